/*
 * Hosts the drawer screen: a grid showing apps, widgets, contacts or functions, with a category
 * title, a sort control, a search box and an optional banner ad. Filter state lives in
 * MetroRuntimeProperty values. The search box and the category menu update these values and then
 * broadcast an action, while the sort control calls the grid directly. Receivers registered in
 * onResume and removed in onPause turn those broadcasts, and package install, change and removal
 * events, into category or filter updates on the grid and a title refresh. initCache runs in
 * onCreate, ahead of onCreateView, whose scroll listener uses the ImageFetcher that initCache
 * builds.
 */
package com.jalrinor.metro.lib.views.fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalrinor.basic.binding.Property;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.image.ImageCache;
import com.jalrinor.gui.image.ImageFetcher;
import com.jalrinor.gui.material.OnBackPressedListener;
import com.jalrinor.gui.material.PermissionCallback;
import com.jalrinor.gui.text.DelayedTextWatcher;
import com.jalrinor.gui.utils.ApplicationUtils;
import com.jalrinor.mediation.AnalyticsNativeAdCallbackAdapter;
import com.jalrinor.metro.lib.MetroActivity;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.image.MetroImageFetcher;
import com.jalrinor.metro.lib.launcher.IconCache;
import com.jalrinor.metro.lib.license.WinVersionUtils;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.views.drawer.DrawerAppGridView;
import com.jalrinor.metro.lib.views.drawer.AbstractMainDrawer;
import com.jalrinor.metro.lib.views.general.AppDrawerSortView;
import com.jalrinor.metro.lib.views.general.DrawerTitleView;
import com.jalrinor.metro.lib.views.general.Win8RecyclerView;
import com.jalrinor.metro.lib.views.general.Win8WallpaperScrollView;
import com.jalrinor.win8.lib.R;

public class MetroDrawerFragment extends Fragment implements OnBackPressedListener {
    /**
     * Action names shared by senders and the receivers below: sort and category changes go to
     * DrawerUpdateReceiver, search changes go to SearchUpdateReceiver.
     */
    public static final String ACTION_SORT_CHANGED = "com.jalrinor.metro.filter.sort";
    public static final String ACTION_CATEGORY_CHANGED = "com.jalrinor.metro.filter.category";
    public static final String ACTION_SEARCH_CHANGED = "com.jalrinor.metro.filter.text";
    private static final String TAG = Logger.makeLogTag(MetroDrawerFragment.class);
    /**
     * Directory name for the drawer's image cache, passed to ImageCacheParams.
     */
    private static final String IMAGE_CACHE_DIR = "drawer";
    private DrawerAppGridView appDrawerView;
    private DrawerTitleView drawerTitleView;
    private Win8WallpaperScrollView scrollView;
    private BroadcastReceiver drawerUpdateReceiver;
    private BroadcastReceiver searchUpdateReceiver;
    /**
     * Thumbnail size in pixels, read from the dimension resources and given to the image fetcher.
     */
    private int mImageThumbSize;
    private int mImageThumbSpacing;
    private IconCache mIconCache;
    private ImageFetcher mImageFetcher;
    private AdView mAdView;
    private AppDrawerSortView sortView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initCache();
    }

    protected void initCache() {
        FragmentActivity activity = getActivity();

        // The fragment must already be attached, since getActivity() has to be non-null and its
        // application has to be a MetroLauncherLibApplication.
        mIconCache = ((MetroLauncherLibApplication) activity.getApplication()).getIconCache();


        final Resources res = getResources();
        mImageThumbSize = res.getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mImageThumbSpacing = res.getDimensionPixelSize(R.dimen.image_thumbnail_spacing);

        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(activity, IMAGE_CACHE_DIR);

        // Set memory cache to 25% of app memory
        cacheParams.setMemCacheSizePercent(0.25f);

        // The fetcher receives the thumbnail size, and the translucent drawable is shown while an
        // image loads.
        mImageFetcher = new MetroImageFetcher(activity, mImageThumbSize);
        mImageFetcher.setLoadingImage(R.drawable.translucent);

        // The ImageFetcher takes care of loading images into our ImageView children asynchronously
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        // Attaches the cache configured above, with its memory limit of 25%, through the
        // activity's fragment manager.
        mImageFetcher.addImageCache(fragmentManager, cacheParams);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_drawer, container, false);

        this.drawerTitleView = (DrawerTitleView) rootView.findViewById(R.id.main_drawer_start);
        this.sortView = (AppDrawerSortView) rootView.findViewById(R.id.main_sort);
        this.scrollView = (Win8WallpaperScrollView) rootView.findViewById(R.id.main_content_view_scroll_container);
        this.appDrawerView = (DrawerAppGridView) rootView.findViewById(R.id.home_fragment_appdrawer_grid);

        // Sort changes reload the category directly on the grid rather than going through a
        // broadcast.
        sortView.setSortChangeCallback(new AppDrawerSortView.DrawerSortChangeCallback() {
            @Override
            public void onSortChange(int sortOption) {
                appDrawerView.updateCategory();
            }
        });

        appDrawerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                // Settling means a fling is still moving; any other state, idle or dragging,
                // resumes loading.
                if (scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // Before Honeycomb pause image loading on scroll to help with performance
                    if (!ApplicationUtils.hasHoneycomb()) {
                        mImageFetcher.setPauseWork(true);
                    }
                } else {
                    mImageFetcher.setPauseWork(false);
                }
            }
        });

        if (this.scrollView != null) {
            this.scrollView.setVisibility(View.VISIBLE);
        }

        // The loading indicator is hidden at once, and the empty text starts hidden before being
        // handed to the grid as its empty view.
        rootView.findViewById(R.id.drawer_loading).setVisibility(View.GONE);
        View empty = rootView.findViewById(R.id.drawer_text_empty);
        empty.setVisibility(View.GONE);
        if (appDrawerView != null)
            appDrawerView.setEmptyView(empty);

        EditText txtSearch = (EditText) rootView.findViewById(R.id.drawer_edit_search);
        // Each search stores the text and then broadcasts ACTION_SEARCH_CHANGED;
        // SearchUpdateReceiver only hears it while the fragment is resumed, because it is
        // registered in onResume.
        txtSearch.addTextChangedListener(new DelayedTextWatcher() {
            @Override
            protected void performSearch(String search) {
                super.performSearch(search);

                MetroRuntimeProperty.FILTER_SEARCH_CRITERIA.get().setString(TextUtils.toEmptyNullable(search));

                Intent intent = new Intent(ACTION_SEARCH_CHANGED);
                FragmentActivity activity = getActivity();
                // The callback can fire after the fragment detaches, when getActivity() is null;
                // in that case nothing is broadcast or logged.
                if (activity != null) {
                    activity.sendBroadcast(intent);

                    // Obtain the FirebaseAnalytics instance.
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                    Bundle bundle = new Bundle();

                    bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, search);
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
                }
            }
        });

        drawerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });

        // Skipped when the grid reports it is already initialized, so the category load and title
        // update are not repeated.
        if (!appDrawerView.isInitialized()) {
            appDrawerView.updateCategory();
            drawerTitleView.updateText();
        }
        // The flag is set right after showing, so the tap target appears only on the first view
        // creation, while the flag is still false.
        if (!MetroRuntimeProperty.SHOWCASE_DRAWER_CATEGORY.get().getBoolean()) {
            TapTargetView.showFor(getActivity(),
                    TapTarget.forView(drawerTitleView, getString(R.string.showcase_drawer_title), getString(R.string.showcase_drawer_text))
                            .tintTarget(true));

            MetroRuntimeProperty.SHOWCASE_DRAWER_CATEGORY.get().setBoolean(true);
        }

        initAdvertisement(rootView);

        return rootView;
    }

    /**
     * Each category item sets FILTER_SEARCH_CATEGORY and then broadcasts ACTION_CATEGORY_CHANGED,
     * which DrawerUpdateReceiver turns into a category reload and title update.
     */
    private void showPopupMenu(View view) {
        final FragmentActivity activity = getActivity();
        PopupMenu popupMenu = new PopupMenu(activity, view);
        popupMenu.getMenuInflater().inflate(R.menu.popup_drawer, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Logger.d(TAG, "onMenuItemClick");
                boolean result = true;
                int id = item.getItemId();
                Property filterValue = MetroRuntimeProperty.FILTER_SEARCH_CATEGORY.get();

                if (id == R.id.drawer_apps) {
                    filterValue.setInt(AbstractMainDrawer.CATEGORY_APPS);
                } else if (id == R.id.drawer_widgets) {
                    filterValue.setInt(AbstractMainDrawer.CATEGORY_WIDGET);
                } else if (id == R.id.drawer_contacts) {
                    // The category change is broadcast once the permission has been granted
                    result = false;
                    ((MetroActivity) activity).requestPermission(new PermissionCallback() {
                        @Override
                        public void permissionGranted() {
                            // The contacts category is set only once READ_CONTACTS is granted; a
                            // denial leaves the previous category in place.
                            filterValue.setInt(AbstractMainDrawer.CATEGORY_CONTACTS);
                            Context context = getContext();
                            Intent intent = new Intent(ACTION_CATEGORY_CHANGED);
                            context.sendBroadcast(intent);
                        }

                        @Override
                        public void permissionDenied() {

                        }
                    }, Manifest.permission.READ_CONTACTS);

                } else if (id == R.id.drawer_functions) {
                    filterValue.setInt(AbstractMainDrawer.CATEGORY_FUNCTIONS);
                } else {
                    // Unknown ids return false, so the menu event is not consumed and no broadcast
                    // goes out.
                    result = false;
                }

                if (result) {
                    Context context = getContext();
                    Intent intent = new Intent(ACTION_CATEGORY_CHANGED);
                    context.sendBroadcast(intent);
                }
                // Contacts also returns false here, because its broadcast happens later in
                // permissionGranted.
                return result;
            }
        });
        popupMenu.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the stored search text on every resume.
        MetroRuntimeProperty.FILTER_SEARCH_CRITERIA.get().setString("");
        FragmentActivity context = getActivity();


        // Package events carry a package: data URI, and a filter with no data scheme would not
        // match them, so they get their own filter with the package scheme. The same receiver is
        // registered once for each filter.
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        // The custom update action and the sort and category actions carry no data, so they cannot
        // share the package filter.
        IntentFilter filter = new IntentFilter("com.example.win8.drawer.update");
        filter.addAction(ACTION_SORT_CHANGED);
        filter.addAction(ACTION_CATEGORY_CHANGED);
        drawerUpdateReceiver = new DrawerUpdateReceiver();
        context.registerReceiver(drawerUpdateReceiver, filter);
        context.registerReceiver(drawerUpdateReceiver, packageFilter);

        filter = new IntentFilter(ACTION_SEARCH_CHANGED);
        searchUpdateReceiver = new SearchUpdateReceiver();
        context.registerReceiver(searchUpdateReceiver, filter);

        // Refreshes the grid on resume, because the receivers were not registered while the
        // fragment was paused.
        Win8RecyclerView.Adapter adapter = (Win8RecyclerView.Adapter) appDrawerView.getAdapter();
        if (adapter != null)
            adapter.dataSetChanged();

        if (this.mAdView != null)
            this.mAdView.resume();
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause, mirroring onResume, which resumes it after
        // its own setup.
        if (this.mAdView != null)
            this.mAdView.pause();

        super.onPause();
        FragmentActivity context = getActivity();
        // Mirrors the registrations in onResume; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so this relies on
        // onResume having run first.
        context.unregisterReceiver(drawerUpdateReceiver);
        context.unregisterReceiver(searchUpdateReceiver);

    }

    @Override
    public void onDestroy() {
        if (this.mAdView != null) {
            this.mAdView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Back clears the search text and scrolls the grid to its start, and it returns true in
        // every case.
        MetroRuntimeProperty.FILTER_SEARCH_CRITERIA.get().setString("");

        // setScrollX exists only from API 14, hence the version check.
        if (ApplicationUtils.hasIceCreamSandwich() && appDrawerView != null) {
            appDrawerView.setScrollX(0);
        }

        return true;
    }

    /**
     * Sets up the banner advertisement unless the pro version is allowed
     *
     * @param view The view the advertisement element are part of
     */
    private void initAdvertisement(View view) {
        if (!WinVersionUtils.isProAllowed(getActivity())) {
            initAdmobAdvertisement(view);
        }
    }

    private void initAdmobAdvertisement(View view) {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        // The onError override only delegates to super.
        final AnalyticsNativeAdCallbackAdapter adCallback = new AnalyticsNativeAdCallbackAdapter(activity, "Admob Banner") {
            @Override
            public void onError() {
                super.onError();
            }
        };
        adCallback.load();


        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView = (AdView) view.findViewById(R.id.adView);
        // The banner starts hidden; onAdLoaded reveals it, so a failed load takes up no layout
        // space, since GONE views take none.
        mAdView.loadAd(adRequest);
        mAdView.setVisibility(View.GONE);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Logger.w(TAG, "onAdLoaded");
                mAdView.setVisibility(View.VISIBLE);
                // An impression is counted only once an ad is actually shown.
                adCallback.showImpression();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Logger.w(TAG, "onAdFailedToLoad - " + " " + i);

                // Failures are logged with their error code and reported through the analytics
                // callback.
                adCallback.onError();
            }
        });

    }


    /**
     * Handles the custom update, sort, category and package broadcasts by reloading the category,
     * reapplying the filter and refreshing the title. The null checks cover views that the layout
     * did not supply.
     */
    protected class DrawerUpdateReceiver extends BroadcastReceiver {
        private final String TAG = Logger.makeLogTag(DrawerUpdateReceiver.class);

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG, "onReceive");

            if (MetroDrawerFragment.this.appDrawerView != null) {
                MetroDrawerFragment.this.appDrawerView.updateCategory();
                MetroDrawerFragment.this.appDrawerView.updateFilter();

            }

            if (MetroDrawerFragment.this.drawerTitleView != null)
                MetroDrawerFragment.this.drawerTitleView.updateText();
        }
    }

    /**
     * Search changes only reapply the filter and refresh the title; the category stays as it is.
     */
    protected class SearchUpdateReceiver extends BroadcastReceiver {
        private final String TAG = Logger.makeLogTag(SearchUpdateReceiver.class);

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG, "onReceive");

            if (MetroDrawerFragment.this.appDrawerView != null)
                MetroDrawerFragment.this.appDrawerView.updateFilter();

            if (MetroDrawerFragment.this.drawerTitleView != null)
                MetroDrawerFragment.this.drawerTitleView.updateText();
        }
    }

}
