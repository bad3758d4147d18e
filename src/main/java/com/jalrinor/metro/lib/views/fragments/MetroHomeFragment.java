/*
 * Builds the launcher home screen: it inflates the layout, fills the scrolling content with one
 * grid container per tile group read from the app's SQL data source, and rebuilds those containers
 * whenever a "com.example.win8.home.update" broadcast arrives. On non-TV devices, swipes on the
 * scroll view go to the inner swipe adapter, which shows or hides the charm bar, app bar, device
 * bar and watch according to runtime properties, or switches the activity to app drawer mode.
 * onCreate must run first: it builds the image fetcher and swipe adapter that onCreateView and the
 * lifecycle methods use. The fetcher is paused and flushed in onPause, resumed in onResume and
 * closed in onDestroy. The broadcast receiver lives from onCreate to onDestroy, so it can outlive
 * the view.
 */
package com.jalrinor.metro.lib.views.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.jalrinor.basic.network.entity.ObjectUtils;
import com.jalrinor.basic.network.sqllite.SQLTableException;
import com.jalrinor.basic.utils.ListUtils;
import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.image.ImageCache;
import com.jalrinor.gui.image.ImageFetcher;
import com.jalrinor.gui.material.OnBackPressedListener;
import com.jalrinor.gui.material.util.LoginAndAuthHelper;
import com.jalrinor.gui.swipe.SwipeAdapter;
import com.jalrinor.gui.utils.ApplicationUtils;
import com.jalrinor.metro.lib.MetroHomeActivity;
import com.jalrinor.metro.lib.MetroHomeMode;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.data.MetroDao;
import com.jalrinor.metro.lib.data.MetroSQLDataSource;
import com.jalrinor.metro.lib.data.MetroTileGroupEntity;
import com.jalrinor.metro.lib.image.MetroImageFetcher;
import com.jalrinor.metro.lib.launcher.IconCache;
import com.jalrinor.metro.lib.prefs.MetroProperties;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.views.general.CharmBar;
import com.jalrinor.metro.lib.views.general.SidebarDirection;
import com.jalrinor.metro.lib.views.general.SidebarView;
import com.jalrinor.metro.lib.views.general.SidebarVisibilityListener;
import com.jalrinor.metro.lib.views.general.UserAccountView;
import com.jalrinor.metro.lib.views.general.Win8WallpaperScrollView;
import com.jalrinor.metro.lib.views.general.WinWatch;
import com.jalrinor.metro.lib.views.home.CategoryAppGridView;
import com.jalrinor.metro.lib.views.home.CategoryAppGridViewContainer;
import com.jalrinor.win8.lib.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Back presses are always consumed here, and the login callbacks only refresh the account view.
 */
public class MetroHomeFragment extends Fragment implements OnBackPressedListener, LoginAndAuthHelper.Callbacks {

    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    /**
     * Name handed to ImageCacheParams for this fragment's own image cache.
     */
    private static final String IMAGE_CACHE_DIR = "home";

    private static final String TAG = Logger.makeLogTag(MetroHomeFragment.class);

    protected View rootView;

    protected View allAppsButton;

    protected MetroHomeSwipeAdapter swipeAdapter;

    protected View allAppsIcon;

    protected SidebarView appBar;
    protected UserAccountView userAccountView;
    protected Win8WallpaperScrollView scrollView;

    /**
     * Holds the category containers; updateCategoryViews removes only CategoryAppGridViewContainer
     * children, so any other children stay. It stays null until onCreateView runs.
     */
    protected ViewGroup homeContent;
    /**
     * Registered on the activity in onCreate and unregistered from the same activity in onDestroy.
     */
    private HomeUpdateReceiver homeUpdateReceiver;
    private CharmBar charmBar;
    private IconCache mIconCache;
    private ImageFetcher mImageFetcher;
    private SidebarView deviceBar;
    private WinWatch winwatch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initCache and initSwipeAdapter have to run here, before onCreateView, which passes
        // swipeAdapter to the scroll view and relies on the fetcher in later lifecycle calls.
        initCache();

        initSwipeAdapter();

        FragmentActivity activity = getActivity() ;

        // The receiver is registered on the activity, so broadcasts can arrive before the view
        // exists or after it is gone; HomeUpdateReceiver checks homeContent for that reason.
        IntentFilter filter = new IntentFilter("com.example.win8.home.update");
        homeUpdateReceiver = new HomeUpdateReceiver();
        activity.registerReceiver(homeUpdateReceiver, filter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        // Bound to the view lifecycle, so the observer stops when the view is destroyed. When drag
        // is active the content animates to 0.95 scale, otherwise back to 1, over 300 ms on both
        // axes together.
        MetroProperties.DRAG_ACTIVE.observe(lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean active) {
                float scale = 1f;
                if (active) {
                    scale = 0.95f;
                }
                if (homeContent != null) {
                    // might be null, if we set it here too early
                    if (isVisible() && isAdded()) {
                        ObjectAnimator scaleDown1 = ObjectAnimator.ofFloat(homeContent, "scaleX", scale);
                        ObjectAnimator scaleDown2 = ObjectAnimator.ofFloat(homeContent, "scaleY", scale);
                        scaleDown1.setDuration(300);
                        scaleDown2.setDuration(300);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.play(scaleDown1).with(scaleDown2);
                        // A failure to start the animation is logged and swallowed, so a drag
                        // state change never throws out of the observer.
                        try {
                            animatorSet.start();
                        } catch (Throwable e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }
                }
            }
        });

    }

    protected void initSwipeAdapter() {
        swipeAdapter = new MetroHomeSwipeAdapter();
    }

    /**
     * Needs an attached activity whose application is a MetroLauncherLibApplication, because of
     * the casts. The memory cache gets a quarter, via setMemCacheSizePercent(0.25f), and the
     * fetcher uses the thumbnail dimension as its image size.
     */
    protected void initCache() {
        FragmentActivity activity = getActivity();

        mIconCache = ((MetroLauncherLibApplication) activity.getApplication()).getIconCache();
        final Resources res = getResources();
        mImageThumbSize = res.getDimensionPixelSize(com.jalrinor.win8.lib.R.dimen.image_thumbnail_size);
        mImageThumbSpacing = res.getDimensionPixelSize(com.jalrinor.win8.lib.R.dimen.image_thumbnail_spacing);

        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(activity, IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.25f);

        // The ImageFetcher takes care of loading images into our ImageView children asynchronously
        mImageFetcher = new MetroImageFetcher(activity, mImageThumbSize);

        mImageFetcher.setLoadingImage(com.jalrinor.win8.lib.R.drawable.translucent);
        FragmentManager fm = activity.getSupportFragmentManager();
        mImageFetcher.addImageCache(fm, cacheParams);
    }


    @Override
    public void onResume() {
        super.onResume();

        Logger.d(TAG, "onResume");
        // Undoes what onPause set, so image loads run normally again.
        mImageFetcher.setExitTasksEarly(false);
        mImageFetcher.setPauseWork(false);

        // Each resume scrolls the home content back to its start; the API check guards setScrollX.
        if (ApplicationUtils.hasIceCreamSandwich()) {
            if (scrollView != null) {
                scrollView.setScrollX(0);
            }
        }

        // In sidebar watch mode the watch is hidden on return and reappears only with the charm
        // bar.
        if (ObjectUtils.EqualsNullSafe(
                MetroRuntimeProperty.WATCH_BEHAVIOR.get().getString(),
                WinWatch.WATCH_BEHAVE_SIDEBAR)) {
            if (winwatch != null) {
                winwatch.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Pending image tasks are told to exit early and the cache is flushed while the fragment
        // is not visible. The charm bar is closed so it is not still open on return.
        mImageFetcher.setPauseWork(false);
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();

        if (charmBar != null) {
            charmBar.hide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Close the cache
        mImageFetcher.closeCache();

        FragmentActivity activity = getActivity();

        activity.unregisterReceiver(homeUpdateReceiver);
    }

    /**
     * Pixel size read from resources in initCache and used as the fetcher's image size.
     */
    private int mImageThumbSize;
    private int mImageThumbSpacing;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The casts below assume the layout declares these ids with these view types.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        charmBar = (CharmBar) rootView.findViewById(R.id.main_charmbar);
        deviceBar = (SidebarView) rootView.findViewById(R.id.main_devicebar);
        appBar = (SidebarView) rootView.findViewById(R.id.main_appsettingsbar);
        winwatch = (WinWatch) rootView.findViewById(R.id.main_watch);

        homeContent = (ViewGroup) rootView.findViewById(R.id.main_content_home_view);
        scrollView = (Win8WallpaperScrollView) rootView.findViewById(R.id.main_content_view_scroll_container);

        allAppsButton = rootView.findViewById(R.id.metro_home_showappbutton);
        allAppsIcon = rootView.findViewById(R.id.home_image_search);
        userAccountView = (UserAccountView) rootView.findViewById(R.id.main_useraccount);

        // TV devices get no touch swipe handling. On other devices a touch gives the scroll view
        // focus, and returning false lets the scroll view still handle the event.
        if (ApplicationUtils.isTVDevice(getActivity())) {
            Logger.d(TAG, "Running on a TV Device");
        } else {
            Logger.d(TAG, "Running on a non-TV Device");

            scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            scrollView.setFocusable(true);
            scrollView.setFocusableInTouchMode(true);

            scrollView.setSwipeListener(swipeAdapter);
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.requestFocusFromTouch();
                    return false;
                }
            });
        }

        // Focus starts on the all apps button, and D-pad down or right from the scroll view moves
        // there.
        allAppsButton.requestFocus();
        scrollView.setNextFocusDownId(R.id.metro_home_showappbutton);
        scrollView.setNextFocusRightId(R.id.metro_home_showappbutton);

        // The icon and the button both open the app drawer, but the icon calls the switchMode
        // overload with an extra true argument.
        allAppsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MetroHomeActivity homeActivity = (MetroHomeActivity) getActivity();
                homeActivity.switchMode(MetroHomeMode.APPDRAWER, true);
            }
        });

        allAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MetroHomeActivity homeActivity = (MetroHomeActivity) getActivity();
                homeActivity.switchMode(MetroHomeMode.APPDRAWER);
            }
        });

        // Filled once here; later refreshes come from the auth callbacks through setupAccountBox.
        userAccountView.updateAccount();


        // These calls need the views found above: homeContent for the groups, charmBar, deviceBar
        // and winwatch for the charm bar, and winwatch for updateWatch.
        initCategoryAppViews();

        initCharmbar();

        updateWatch();

        return rootView;
    }

    /**
     * Moves the charm bar to the left edge and sets its direction to left only when the position
     * property is left and the device is at Jelly Bean MR1 or later, which removeRule needs.
     * Otherwise the charm bar keeps its place in the layout.
     */
    protected void initCharmbar() {
        if (ObjectUtils.EqualsNullSafe(
                MetroRuntimeProperty.SYSTEM_CHARMBAR_POSITION.get().getString(),
                CharmBar.POSITION_LEFT)) {
            if (ApplicationUtils.hasJellyBeanMR1()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) charmBar.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                if (charmBar != null) {
                    charmBar.setLayoutParams(layoutParams);
                    charmBar.setSidebarDirection(SidebarDirection.LEFT);
                }

                homeContent.requestLayout();
            }
        }

        // The watch always shows with the charm bar. It hides with the charm bar only in sidebar
        // watch mode, so in other modes it stays visible.
        SidebarVisibilityListener visibilityListener = new SidebarVisibilityListener() {
            @Override
            public void show() {
                winwatch.show();
            }

            @Override
            public void hide() {
                if (ObjectUtils.EqualsNullSafe(
                        MetroRuntimeProperty.WATCH_BEHAVIOR.get().getString(),
                        WinWatch.WATCH_BEHAVE_SIDEBAR)) {
                    winwatch.hide();
                }
            }
        };

        charmBar.setVisibilityListener(visibilityListener);

        // The devices action swaps the charm bar for the device bar.
        charmBar.setDevicesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                charmBar.hide();
                deviceBar.show();
            }
        });
    }

    /**
     * Any activity started from this fragment closes the charm bar, so it is not left open behind
     * the launched screen.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);

        // Hide the charmbar
        charmBar.hide();
    }

    /**
     * With the watch turned off, or in sidebar mode, it becomes invisible, and in sidebar mode the
     * charm bar later brings it back. Otherwise its visibility is left as the layout sets it.
     */
    protected void updateWatch() {
        winwatch.refreshPosition();
        if (!MetroRuntimeProperty.HOME_SHOWWATCH.get().getBoolean()) {
            winwatch.setVisibility(View.INVISIBLE);
        } else {
            if (ObjectUtils.EqualsNullSafe(
                    MetroRuntimeProperty.WATCH_BEHAVIOR.get().getString(),
                    WinWatch.WATCH_BEHAVE_SIDEBAR)) {
                winwatch.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Appends one container per group in list order, so callers must first remove the old ones, as
     * updateCategoryViews does. If the table returns null or no groups, initData seeds it and the
     * groups are read again. A SQLTableException is logged and ends the loop, keeping any
     * containers already added.
     */
    protected void initCategoryAppViews() {
        Logger.d(TAG, "initCategoryAppViews");

        int margin = (int) getResources().getDimension(R.dimen.metro_grid_margin);

        MetroHomeActivity activity = (MetroHomeActivity) getActivity();
        MetroSQLDataSource datasource = ((MetroLauncherLibApplication) activity.getApplication()).getDatasource();
        MetroDao  _groupTable = datasource.getTileGroupTable();

        try {
            List<MetroTileGroupEntity> entities = _groupTable.getAllGroups();

            if (ListUtils.isNullOrEmpty(entities)) {
                datasource.initData();
                Log.w(TAG, "Don't know why, but data should already be initialized");
                entities = _groupTable.getAllGroups();
            }

            int counter = 0;
            for(MetroTileGroupEntity entity : entities) {
                CategoryAppGridViewContainer container = new CategoryAppGridViewContainer(activity);
                // Only the first container has no left gap; for example, a margin of 8 px gives
                // every later container 16 px of left padding.
                if (counter > 0) {
                    // Add padding for all elements, but not for the first
                    container.setPadding(margin * 2, 0, 0, 0);
                }
                CategoryAppGridView gridView = container.getGridView();
                container.setTileGroup(entity.toGroup());

                gridView.performInit();

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                homeContent.addView(container, params);

                counter++;
            }

        } catch (SQLTableException e) {
            LogHelper.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Children are collected before removal because removing inside the index loop shifts the
     * children: with two containers, removing index 0 moves the second to index 0, and i = 1 then
     * ends the loop, leaving it behind.
     */
    public void updateCategoryViews() {

        Logger.d(TAG, "updateCategoryViews");

        Collection<View> removalViews = new ArrayList();

        for(int i=0; i < homeContent.getChildCount(); i++) {
            View v = homeContent.getChildAt(i);
            if (v instanceof CategoryAppGridViewContainer) {
                removalViews.add(v);
            }
        }

        for (View v : removalViews) {
            homeContent.removeView(v);
        }

        initCategoryAppViews();
    }

    /**
     * Always returns true, so back is never passed on; it only closes the sidebars through
     * hideViews.
     */
    @Override
    public boolean onBackPressed() {

        if (ApplicationUtils.hasIceCreamSandwich()) {
        }
        swipeAdapter.hideViews();
        return true;
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and may change views; the
     * null check skips broadcasts that arrive while no view exists.
     */
    protected class HomeUpdateReceiver extends BroadcastReceiver {

        private static final String TAG = "AppsIntentReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG, "onReceive");
            if (homeContent != null) {
                updateCategoryViews();
            }
        }
    }

    @Override
    public void onPlusInfoLoaded(String accountName) {
        // Skipped when the fragment is detached. onAuthSuccess makes no such check and relies on
        // the null check in setupAccountBox.
        if (getActivity() != null) {
            setupAccountBox();
        }
    }

    @Override
    public void onAuthSuccess(String accountName, boolean newAuth) {
        setupAccountBox();
    }

    @Override
    public void onAuthFailure(String accountName) {
    }

    /**
     * userAccountView is null before onCreateView, so a login callback that arrives early does
     * nothing.
     */
    protected void setupAccountBox() {
        if (userAccountView != null) {
            userAccountView.updateAccount();
        }
    }


    /**
     * Receives the scroll view's swipe events on non-TV devices; every handler hides the app bar
     * before acting.
     */
    public class MetroHomeSwipeAdapter extends SwipeAdapter {


        protected MetroHomeSwipeAdapter() {
        }

        /**
         * Right and bottom swipes are always enabled, and left swipes only when the charm bar sits
         * on the left.
         */
        @Override
        protected void init() {
            setRightEnabled(true);
            setBotEnabled(true);
            if (ObjectUtils.EqualsNullSafe(MetroRuntimeProperty.SYSTEM_CHARMBAR_POSITION.get().getString(), CharmBar.POSITION_LEFT)) {
                setLeftEnabled(true);
            }

        }

        /**
         * Opens the charm bar, and the watch with it, only when the charm bar is on the right.
         */
        @Override
        public void onRightToLeftSwipe() {
            appBar.hide();

            if (ObjectUtils.EqualsNullSafe(
                    MetroRuntimeProperty.SYSTEM_CHARMBAR_POSITION.get().getString(),
                    CharmBar.POSITION_RIGHT)) {
                charmBar.show();
                winwatch.show();
            }
        }

        /**
         * The instanceof check also covers a detached fragment, since getActivity() then gives
         * null.
         */
        @Override
        public void onBottomToTopSwipe() {
            appBar.hide();
            charmBar.hide();

            FragmentActivity activity = MetroHomeFragment.this.getActivity();
            if (activity instanceof MetroHomeActivity) {
                MetroHomeActivity res = (MetroHomeActivity) activity;
                res.switchMode(MetroHomeMode.APPDRAWER);
            }
        }

        @Override
        public void onLeftToRightSwipe() {
            // super runs first; then the charm bar opens only when it is on the left, mirroring
            // onRightToLeftSwipe.
            super.onLeftToRightSwipe();
            appBar.hide();

            if (ObjectUtils.EqualsNullSafe(
                    MetroRuntimeProperty.SYSTEM_CHARMBAR_POSITION.get().getString(),
                    CharmBar.POSITION_LEFT)) {
                charmBar.show();
                winwatch.show();
            }

        }

        @Override
        public void hideViews() {
            appBar.hide();
            charmBar.hide();
            // The watch stays only where updateWatch shows it: shown, and not in sidebar mode.
            if (!MetroRuntimeProperty.HOME_SHOWWATCH.get().getBoolean() || ObjectUtils.EqualsNullSafe(
                    MetroRuntimeProperty.WATCH_BEHAVIOR.get().getString(),
                    WinWatch.WATCH_BEHAVE_SIDEBAR)) {
                winwatch.hide();
            }
            deviceBar.hide();
        }
    }

    /**
     * Null until onCreate has run initCache.
     */
    public ImageFetcher getImageFetcher() {
        return mImageFetcher;
    }

}
