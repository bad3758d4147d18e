/*
 * Shows installed apps as small tiles in a recycler view, with a title filter and a long-press
 * menu. The constructor sorts the given list by the DRAWER_SORT setting and copies it into
 * mFiltered, which getItemCount and onBindViewHolder read; the Filter replaces mFiltered's
 * contents with title matches. Each bound row is either an app, whose click counts the launch and
 * opens a preview or the app, or an ad slot filled later through a mediation manager. The view tag
 * records which kind a row holds, so late ad callbacks can tell the row was reused.
 */
package com.jalrinor.metro.lib.views.drawer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalrinor.basic.analytics.AnalyticsManager;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.utils.ApplicationUtils;
import com.jalrinor.gui.utils.CrashReporting;
import com.jalrinor.mediation.INativeAd;
import com.jalrinor.mediation.INativeAdCallback;
import com.jalrinor.metro.lib.MetroActivity;
import com.jalrinor.metro.lib.MetroHomeActivity;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.PreviewActivity;
import com.jalrinor.metro.lib.ad.MetroNativeMediationManager;
import com.jalrinor.metro.lib.ad.RewardAdItem;
import com.jalrinor.metro.lib.ad.RewardCallback;
import com.jalrinor.metro.lib.data.ApplicationInfoEntity;
import com.jalrinor.metro.lib.data.MetroDao;
import com.jalrinor.metro.lib.data.Tile;
import com.jalrinor.metro.lib.launcher.AppInfo;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.utils.FastBitmapDrawable;
import com.jalrinor.metro.lib.utils.IntentUtils;
import com.jalrinor.metro.lib.utils.TileUtils;
import com.jalrinor.metro.lib.views.general.Win8RecyclerView;
import com.jalrinor.win8.lib.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter to bind applications to the drawer list.
 *
 */
public class ApplicationDrawerAdapter extends Win8RecyclerView.Adapter<ApplicationDrawerAdapter.ViewHolder> implements Filterable {

    private static final String TAG = Logger.makeLogTag(ApplicationDrawerAdapter.class);

    private static final String AD_TAG = "Advertisement";

    private Context context;
    /**
     * Full list in sort order, while mFiltered is the subset on screen. Menu removals update both
     * so a later filter does not bring the entry back.
     */
    private List<AppInfo> mData;
    private List<AppInfo> mFiltered;
    private Filter mFilter;

    private final int AD_STEPS = 30;
    private final int AD_START = 5;
    /**
     * Background colors taken from the application object; one is picked at random on each bind.
     */
    protected List<Integer> colors;

    /**
     * @param tiles the applications to bind, may be {@code null}.
     */
    public ApplicationDrawerAdapter(Context context, final List<AppInfo> tiles) {
        this.context = context;
        mData = tiles;
        // The application context must be a MetroLauncherLibApplication or this cast throws.
        colors = ((MetroLauncherLibApplication) context.getApplicationContext()).getColors();

        // Sorting happens once, before the copy below, so mFiltered starts in the same order as
        // mData.
        sortData(context);

        if (mData != null) {
            // A separate list, so clearing mFiltered in publishResults leaves mData intact.
            mFiltered = new ArrayList<>(mData);
        } else {
            mFiltered = new ArrayList<>();
        }

        mFilter = new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                Filter.FilterResults filterResults = new Filter.FilterResults();
                // performFiltering runs on a worker thread and publishResults on the UI thread.
                // The shown list is only changed in publishResults. A null constraint returns
                // count 0.
                if (constraint != null) {
                    List<AppInfo> list = new ArrayList<>();
                    // The loop walks a copy of mData taken on the worker thread rather than the
                    // live list.
                    List<AppInfo> source = new ArrayList<>(mData);
                    for (int i = 0; i < source.size(); i++) {
                        AppInfo app = source.get(i);
                        PackageManager pm = getContext().getPackageManager();
                        CharSequence title = app.title;
                        // Matching is a case-insensitive substring test on the title, with a null
                        // title treated as empty. Example: constraint "Ma" becomes "ma" and title
                        // "Maps" becomes "maps", which contains it, so Maps is kept; an empty
                        // constraint matches every title.
                        String filter = constraint.toString().toLowerCase();
                        String content = TextUtils.toEmptyNullable(title).toLowerCase();
                        if (content.contains(filter)) {
                            list.add(app);
                        }
                    }
                    filterResults.values = list;
                    filterResults.count = list.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                Logger.d(TAG, "publishResults" + results.count);
                // With no match or a null constraint, the list is left empty.
                mFiltered.clear();
                if (results.count > 0) {
                    // When count is above 0, values holds the ArrayList built in performFiltering.
                    mFiltered.addAll((ArrayList<AppInfo>) results.values);
                }
                dataSetChanged();
            }
        };

    }

    public ApplicationDrawerAdapter(Context context) {
        // retrieveApplications returns an empty list, so this constructor starts with no entries.
        this(context, retrieveApplications(context));
    }

    public static List<AppInfo> retrieveApplications(Context context) {
        return new ArrayList<AppInfo>();
    }

    /**
     * Queries activities that handle MAIN with the LAUNCHER category, drops entries tied to this
     * app's package name and sorts the rest by label. A missing package manager or a failed query
     * yields an empty list; a failed sort returns the list unsorted.
     */
    public static List<ResolveInfo> retrieveActivityList(Context context) {
        Logger.d(TAG, "retrieveApplications");
        final PackageManager packageManager = context.getPackageManager();

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // get a list of installed apps.
        List<ResolveInfo> packages = new ArrayList<>();

        if (packageManager != null) {
            try {
                packages = packageManager.queryIntentActivities(mainIntent, 0);
            } catch (Throwable e) {
                Logger.d(TAG, e.getMessage(), e);
            }
        }

        // Matches are collected first and removed after the loop, so the list is not changed while
        // it is being iterated.
        Collection to_remove = new ArrayList(); // Hide metro app, not needed.
        for (ResolveInfo info : packages) {
            // The test is whether this app's package name contains the entry's package name, so
            // this app's own package and any package whose name is a substring of it are removed.
            if (context.getPackageName().contains(info.activityInfo.packageName)) {
                to_remove.add(info);
            }
        }
        packages.removeAll(to_remove);

        try {
            // DisplayNameComparator loads each entry's label through the package manager to
            // compare them.
            Collections.sort(packages, new ResolveInfo.DisplayNameComparator(packageManager));
        } catch (Throwable e) {
            Logger.e(TAG, e.getMessage(), e);
        }
        return packages;
    }

    /**
     * Returns the modification time of the app's installed APK file in milliseconds, or -1 when
     * the package is not found.
     */
    private long getLastModificationDate(Context context, AppInfo app) {
        PackageManager packageManager = context.getPackageManager();

        long lastModDate = -1;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(app.componentName.getPackageName(), 0);
            final String appFile = applicationInfo.sourceDir;
            lastModDate = new File(appFile).lastModified();
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, e.getMessage(), e);
        }

        return lastModDate;
    }

    private void sortData(final Context context) {
        if (mData == null) {
            return;
        }
        try {
            // Modes 1 to 3 sort by title, mode 4 by newest APK first and mode 5 by most launches
            // first. Any other value makes all entries compare equal, and because Collections.sort
            // is stable the order of equal entries stays as given.
            final int drawerSort = MetroRuntimeProperty.DRAWER_SORT.get().getInt();
            // ret is a long so the mode 4 and 5 results fit; Long.compare returns only -1, 0 or 1
            // and String.compareTo an int, so the cast to int keeps the sign.
            Collections.sort(mData, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo entity, AppInfo o2) {
                    long ret = 0;
                    switch (drawerSort) {
                        case 1:
                        case 2:
                        case 3:
                            ret = TextUtils.toEmptyNullable(entity.title).compareTo(TextUtils.toEmptyNullable(o2.title));
                            break;
                        case 4:
                            // Most recently modified first
                            long entityDate = getLastModificationDate(context, entity);
                            ret = Long.compare(getLastModificationDate(context, o2), entityDate);
                            break;
                        case 5:
                            // Most used first
                            ret = Long.compare(o2.useCount, entity.useCount);
                            break;
                    }
                    return (int) ret;
                }
            });
        } catch (Throwable t) {
            // A failure in the property read or the sort is logged and construction goes on with
            // mData as it stands.
            Log.e(TAG, t.getMessage(), t);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_tile_app_small, viewGroup, false);
        return new ViewHolder(v);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        View view = viewHolder.rootView;
        final TextView titleView = viewHolder.titleView;
        TextView subtitleView = viewHolder.subtitleView;
        ImageView imageView = viewHolder.imageView;
        final ViewGroup imageContainer = viewHolder.imageContainer;
        AppInfo app = null;
        try {
            // A position past the filtered list ends the bind, and the row keeps showing what it
            // last held.
            app = mFiltered.get(position);
        } catch (IndexOutOfBoundsException ex) {
            Log.e(TAG, ex.getMessage(), ex);
            return;
        }
        Logger.v(TAG, "Recycle position " + position + "(" + view.getTag() + ") :'" + titleView.getText() + "' with '" + app.title + "'");
        // Rows are reused for both kinds, so the tag is reset on every bind; the ad callbacks read
        // it to detect that an ad row has since become an app row.
        if (app.isAdvertisement()) {
            view.setTag(AD_TAG);
            bindAdvertisement(viewHolder);
        } else {
            view.setTag(app.title);
            bindApplication(viewHolder, app);
        }

        try {
            final int size = colors.size();
            // Picks an index from 0 to size-1. With 5 colors, random*5 truncates to 0..4. An empty
            // color list makes get throw, which is caught below, and the row keeps its previous
            // background.
            int rand = (int) (Math.random() * size);
            imageContainer.setBackgroundColor(colors.get(rand));
        } catch (IndexOutOfBoundsException ex) {
            Logger.e(TAG, ex.getMessage(), ex);
        }
    }

    private void bindApplication(ViewHolder viewHolder, final AppInfo info) {
        // Each bind sets every child view because the holder may have shown an ad before, and
        // bindAdvertisement made the subtitle and ad-choices icon visible.
        ViewGroup view = (ViewGroup) viewHolder.rootView;
        TextView titleView = viewHolder.titleView;
        TextView subtitleView = viewHolder.subtitleView;
        ImageView imageView = viewHolder.imageView;
        ViewGroup imageContainer = viewHolder.imageContainer;

        // Hide the not used subtitle
        subtitleView.setVisibility(View.GONE);

        // Hide Ad Icon
        ViewGroup adchoices = (ViewGroup) view.findViewById(R.id.adview_adchoices);
        if (adchoices != null) {
            adchoices.setVisibility(View.GONE);
        }

        final int textColor = MetroRuntimeProperty.TEXT_COLOR.get().getInt();
        final Context context = getContext();

        titleView.setText(info.title);
        titleView.setTextColor(textColor);

        try {
            // The context must be a MetroActivity to build the icon drawable; a failed cast or
            // build is logged and the image keeps its previous drawable.
            FastBitmapDrawable childDrawable = ((MetroActivity) context).createIconDrawable(info.iconBitmap);
            final int width = imageView.getWidth();
            final int height = imageView.getHeight();
            imageView.setImageDrawable(childDrawable);
        } catch (Throwable e) {
            Logger.e(TAG, e.getMessage(), e);
        }
        // Replaces the logging listener set in the ViewHolder constructor.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Click flow: track analytics, count the launch, clear the saved search text, then
                // show the preview or start the app directly, depending on SYSTEM_SHOWPREVIEW.
                AnalyticsManager.initializeAnalyticsTracker(context.getApplicationContext());
                ComponentName componentName = info.componentName;
                if (componentName == null) {
                    // Nothing to launch
                    return;
                }
                final String packageName = componentName.getPackageName();
                AnalyticsManager.sendEvent("Drawer", "App", packageName);
                // Counted before launching, so the stored count rises even if starting the
                // activity below fails.
                performCountLaunch(info);

                // Clears only the stored search setting; this adapter's filtered list is not
                // touched here.
                MetroRuntimeProperty.FILTER_SEARCH_CRITERIA.get().setString("");

                // Determine if preview is configured or not
                if (MetroRuntimeProperty.SYSTEM_SHOWPREVIEW.get().getBoolean()) {
                    PreviewActivity.show(context, info);
                } else {
                    try {
                        Intent i = IntentUtils.readApplicationIntent(packageName, componentName.getClassName());
                        context.startActivity(i);
                    } catch (Throwable e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }

            }
        });
        view.setClickable(true);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupMenu(v, info);
                // Returning true consumes the long press, so releasing the finger does not also
                // fire the click listener.
                return true;
            }
        });
    }

    /**
     * Shows the loading text and sponsored subtitle at once, then asks a new mediation manager for
     * the next ad. The callback fills in the title and icon only when an ad arrives.
     */
    private void bindAdvertisement(ViewHolder viewHolder) {
        final ViewGroup view = (ViewGroup) viewHolder.rootView;
        final TextView titleView = viewHolder.titleView;
        final TextView subtitleView = viewHolder.subtitleView;
        final ImageView photoView = viewHolder.imageView;

        titleView.setText(R.string.adview_loading);
        subtitleView.setText(R.string.adview_sponsored);
        subtitleView.setVisibility(View.VISIBLE);

        // Show Ad Icon
        ViewGroup adchoices = (ViewGroup) view.findViewById(R.id.adview_adchoices);
        if (adchoices != null) {
            adchoices.setVisibility(View.VISIBLE);
        }

        final Context context = getContext();
        MetroNativeMediationManager mediationManager = new MetroNativeMediationManager(context, new INativeAdCallback() {
            // Title of the loaded ad, kept only for the impression log.
            String titleForAd;

            @Override
            public void displayAd(INativeAd ad) {
                Logger.d(TAG, "displayAd");
                try {
                    if (ad == null) {
                        Logger.w(TAG, "Nothing to do, ad is empty");
                        return;
                    }
                    // The row may have been rebound to an app while the ad loaded; its tag then
                    // holds the app title and the ad is dropped.
                    if (!TextUtils.equals(view.getTag().toString(), AD_TAG)) {
                        Logger.w(TAG, "Nothing to do, ad is recycled");
                        return;
                    }
                    titleForAd = ad.getTitle();
                    String iconUrl = ad.getIconUrl();
                    titleView.setText(titleForAd);
                    try {
                        // Glide shows the launcher icon until the ad icon has loaded.
                        Glide.with(context)
                                .load(iconUrl)
                                .placeholder(R.drawable.ic_launcher)
                                .into(photoView);
                    } catch (Throwable t) {
                        Logger.e(TAG, t.getMessage(), t);
                    }
                    ad.registerView(view);
                } catch (Throwable e) {
                    // Any failure while filling the row is logged and reported here rather than
                    // thrown back to the ad callback's caller.
                    Logger.e(TAG, e.getMessage(), e);
                    CrashReporting.logException(e);
                }
            }

            @Override
            public void onError() {
                Logger.d(TAG, "onError");
                if (!TextUtils.equals(view.getTag().toString(), AD_TAG)) {
                    Logger.w(TAG, "Nothing to do, ad is recycled");
                    return;
                }
                // Display error
                titleView.setText(R.string.adview_native_error);
            }

            @Override
            public void showImpression() {
                Logger.d(TAG, "showImpression: " + titleForAd);
            }

            @Override
            public void adClicked() {
                // nothing to do
                Logger.d(TAG, "adClicked");
            }

            @Override
            public void load() {
                Logger.d(TAG, "load");
            }
        });
        mediationManager.setAdView(view);
        mediationManager.loadNext();
    }

    // Provide a reference to the views for each data item
// Complex data items may need more than one view per item, and
// you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView titleView;
        TextView subtitleView;
        ImageView imageView;
        ViewGroup imageContainer;

        /**
         * Looks up the child views once per holder so binds do not repeat findViewById.
         */
        public ViewHolder(View rootView) {
            super(rootView);
            // This listener only logs; bindApplication replaces it on app rows.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.d(TAG, "Element " + getPosition() + " clicked.");
                }
            });
            this.rootView = rootView;
            titleView = (TextView) rootView.findViewById(R.id.view_app_small_text);
            subtitleView = (TextView) rootView.findViewById(R.id.view_app_small_subtitle);
            imageView = (ImageView) rootView.findViewById(R.id.view_app_small_image);
            imageContainer = (ViewGroup) rootView.findViewById(R.id.view_app_small_image_container);
        }

    }

    protected Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so the rows shown follow the last filter result.
        return mFiltered.size();
    }

    /**
     * Shows the remove, hide, pin and info menu for a row. Remove, hide and pin act only when the
     * host MetroHomeActivity calls onRewarded on the passed callback; info opens at once.
     */
    protected void showPopupMenu(View v, final AppInfo info) {
        PopupMenu popup = new PopupMenu(getContext(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.mainapp_popupmenu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Context context = getContext();
                int itemId = item.getItemId();
                // Ads have no package to act on, so every menu item is left unhandled for them and
                // false is returned.
                if (!info.isAdvertisement()) {
                    final String packageName = info.componentName.getPackageName();
                    if (itemId == R.id.mainapp_popup_remove) {
                        ((MetroHomeActivity) getContext()).requestReward(new RewardCallback() {
                            @Override
                            public void onRewarded(RewardAdItem reward) {
                                performRemove(context, packageName);
                                // Removed from both lists so the row disappears now and does not
                                // return with the next filter.
                                mData.remove(info);
                                mFiltered.remove(info);
                                notifyDataSetChanged();
                            }
                        });
                        return true;
                    } else if (itemId == R.id.mainapp_popup_hide) {
                        ((MetroHomeActivity) getContext()).requestReward(new RewardCallback() {
                            @Override
                            public void onRewarded(RewardAdItem reward) {
                                performHide(packageName);
                                mData.remove(info);
                                mFiltered.remove(info);
                                notifyDataSetChanged();
                            }
                        });
                        return true;
                    } else if (itemId == R.id.mainapp_popup_add) {
                        AnalyticsManager.initializeAnalyticsTracker(getContext().getApplicationContext());
                        // The pin event is sent as soon as the item is chosen, before any reward
                        // is granted.
                        AnalyticsManager.sendEvent("Pin", "App", info.componentName.getPackageName(), 0L);
                        ((MetroHomeActivity) getContext()).requestReward(new RewardCallback() {
                            @Override
                            public void onRewarded(RewardAdItem reward) {
                                performPopupAdd(info);
                            }
                        });
                        return true;
                    } else if (itemId == R.id.mainapp_popup_info) {
                        AnalyticsManager.sendEvent("Drawer Detail", "Info", packageName);
                        ApplicationUtils.showInfo(context, packageName);
                        return true;
                    }
                }
                return false;
            }
        });

        popup.show();
    }


    /**
     * Marks the package hidden in the stored app info. When no entry exists, a new one is built
     * for the package; setHidden then applies to both the new and the stored entry.
     */
    private void performHide(String packageName) {

        AnalyticsManager.sendEvent("Drawer Detail", "Hide", packageName);

        // Mark to hide
        MetroDao dao = ((MetroLauncherLibApplication) context.getApplicationContext()).getDatasource().getTileTable();
        ApplicationInfoEntity info = dao.getApplicationInfo(packageName);
        if (info == null) {
            info = new ApplicationInfoEntity(packageName, null, 0l, 0l, true);
        }
        info.setHidden(true);
        dao.updateApplicationInfo(info);
    }

    /**
     * Counts a launch from the drawer in the app's stored entry and in the shown one.
     */
    private void performCountLaunch(AppInfo app) {
        // componentName must be non-null; the click handler returns before calling this when it is
        // null.
        String packageName = app.componentName.getPackageName();
        MetroDao dao = ((MetroLauncherLibApplication) context.getApplicationContext()).getDatasource().getTileTable();
        ApplicationInfoEntity info = dao.getApplicationInfo(packageName);
        if (info == null) {
            info = new ApplicationInfoEntity(packageName, null, 0l, 0l, false);
        }
        // Example: a stored count of 4 becomes 5 and lastUsed is set to now; the same 5 is copied
        // into the shown entry so sort mode 5 sees it without a reload.
        info.setUseCount(info.getUseCount() + 1);
        info.setLastUsed(System.currentTimeMillis());
        dao.updateApplicationInfo(info);
        app.useCount = info.getUseCount();
    }

    /**
     * Opens the system uninstall screen for the package, then broadcasts the drawer update action.
     * startActivity returns at once, so the broadcast goes out before the user confirms or
     * cancels.
     */
    private void performRemove(Context context, String packageName) {
        Uri targetUrl = Uri.parse("package:" + packageName);
        Intent intent;
        if (ApplicationUtils.hasAPILevel29()) {
            intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, targetUrl);
        } else {
            intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, targetUrl);
        }
        context.startActivity(intent);

        // Broadcast change
        intent = new Intent();
        intent.setAction("com.example.win8.drawer.update");
        context.sendBroadcast(intent);

        AnalyticsManager.sendEvent("Drawer Detail", "Remove", packageName);

    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Adds a home tile of app type whose content is the package name. The context must be a
     * MetroActivity whose application is a MetroLauncherLibApplication. A failure shows an error
     * toast, but the home update broadcast is sent in both cases and the result is always true.
     */
    private boolean performPopupAdd(AppInfo info) {
        MetroLauncherLibApplication app = (MetroLauncherLibApplication) ((MetroActivity) context).getApplication();
        try {
            MetroDao tableTile = app.getDatasource().getTileTable();
            Tile tile = TileUtils.createNewTile(getContext());
            tile.setTType((long) Tile.TYPE_APP);
            tile.setTContent(info.componentName.getPackageName());
            tableTile.addData(tile.toEntity());
            Toast.makeText(context, R.string.tile_add_success, Toast.LENGTH_SHORT).show();
        } catch (Throwable t) {
            Logger.e(TAG, "Error adding Tile", t);
            CrashReporting.logException(t);
            Toast.makeText(context, R.string.error_add_tile, Toast.LENGTH_SHORT).show();
        }

        // Broadcast change
        Intent intent = new Intent();
        intent.setAction("com.example.win8.home.update");
        getContext().sendBroadcast(intent);
        return true;
    }

}
