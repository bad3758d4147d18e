/*
 * Lists the installed app widget providers in the drawer grid, narrows them by a case-insensitive
 * label search, and pins a chosen widget as a home tile. The constructor reads all providers once
 * into mData and copies them into mFiltered; the Filter rewrites mFiltered, and binding and item
 * counts read only mFiltered. A long press opens a menu that requests a rewarded video, and once
 * rewarded performWidgetAdd allocates and binds a widget id. configureOrAdd then either opens the
 * provider's configure screen or calls performPopupAdd to store the tile. When a bind or configure
 * screen is opened, its result has to reach the static onActivityResult for the chain to continue,
 * with pendingAppWidgetId carrying the id across.
 */
package com.jalrinor.metro.lib.views.drawer;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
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

import com.google.android.gms.ads.reward.RewardItem;
import com.jalrinor.basic.analytics.AnalyticsManager;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.ad.RewardedVideoAdListenerAdapter;
import com.jalrinor.gui.utils.ApplicationUtils;
import com.jalrinor.metro.lib.MetroHomeActivity;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.MetroLauncherState;
import com.jalrinor.metro.lib.appwidget.PagedViewWidget;
import com.jalrinor.metro.lib.appwidget.PendingAddWidgetInfo;
import com.jalrinor.metro.lib.data.MetroDao;
import com.jalrinor.metro.lib.data.Tile;
import com.jalrinor.metro.lib.launcher.WidgetPreviewLoader;
import com.jalrinor.metro.lib.utils.HolographicOutlineHelper;
import com.jalrinor.metro.lib.utils.TileUtils;
import com.jalrinor.metro.lib.views.general.Win8RecyclerView;
import com.jalrinor.win8.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * getFilter hands out the single Filter built in the constructor, so repeated filter calls reuse
 * it and all of them write into the same mFiltered list.
 */
public class WidgetDrawerGridAdapter extends Win8RecyclerView.Adapter<WidgetDrawerGridAdapter.ViewHolder> implements Filterable {
    private static final String TAG = Logger.makeLogTag(WidgetDrawerGridAdapter.class);

    private final HolographicOutlineHelper mHolographicOutlineHelper;
    private Context context;
    /**
     * Full provider list, assigned only in the constructor, so providers installed later appear
     * only in a newly built adapter.
     */
    private List<AppWidgetProviderInfo> mData;
    /**
     * Shown subset, kept as its own mutable copy of mData so publishResults can clear and refill
     * it without touching mData.
     */
    private List<AppWidgetProviderInfo> mFiltered;
    private Filter mFilter;
    private WidgetPreviewLoader widgetPreviewLoader;
    /**
     * The id allocated for the widget whose bind or configure screen is open; a configure screen
     * may be cancelled without naming it.
     */
    private static int pendingAppWidgetId = -1;

    public WidgetDrawerGridAdapter(Context context) {
        this.context = context;
        mHolographicOutlineHelper = new HolographicOutlineHelper();

        mData = AppWidgetManager.getInstance(context).getInstalledProviders();

        mFiltered = new ArrayList<>(mData);
        // Shared loader handed to every cell when it draws its preview.
        widgetPreviewLoader = MetroLauncherState.getInstance().getWidgetCache();

        mFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults oReturn = new FilterResults();
                List<AppWidgetProviderInfo> filtered = new ArrayList<>();
                // The shown list is only changed in publishResults. A null constraint or a search
                // with no matches leaves the grid empty there.

                if (constraint != null) {

                    for (int i = 0; i < mData.size(); i++) {
                        AppWidgetProviderInfo appLabelInfo = mData.get(i);
                        PackageManager pm = context.getPackageManager();

                        // Before Lollipop the public label field holds the name; from Lollipop on,
                        // loadLabel resolves it through the PackageManager.
                        String label = !ApplicationUtils.hasLollipop() ? appLabelInfo.label : appLabelInfo.loadLabel(pm);

                        // Both sides are lowercased so matching ignores case: the constraint "Clo"
                        // matches the label "Clock". An empty constraint matches every label,
                        // since every string contains the empty string.
                        String in = constraint.toString().toLowerCase();

                        if (TextUtils.toEmptyNullable((CharSequence) label).toLowerCase().contains(in))
                            filtered.add(appLabelInfo);
                    }
                    oReturn.values = filtered;
                    oReturn.count = filtered.size();
                }

                return oReturn;

            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // values is only cast when count is positive, because a null constraint leaves
                // values unset.
                if (results.count > 0) {
                    Logger.d(TAG, "Results - FOUND");
                    mFiltered.clear();

                    ArrayList<AppWidgetProviderInfo> filtered = (ArrayList<AppWidgetProviderInfo>) results.values;
                    mFiltered.addAll(filtered);
                } else {
                    Logger.d(TAG, "Results -");
                    mFiltered.clear();
                }

                // Pushes the new contents of mFiltered to the grid once the list has been swapped.
                dataSetChanged();
            }
        };
    }

    // Holds the views of a single widget entry
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView imageView;
        ViewGroup imageContainer;
        PagedViewWidget rootView;

        public ViewHolder(View v) {
            super(v);

            // This listener only logs; onBindViewHolder replaces it on the same root view with the
            // analytics listener.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.d(TAG, "Element " + getPosition() + " clicked.");
                }
            });
            // The root of the inflated layout must be a PagedViewWidget, or this cast throws.
            rootView = (PagedViewWidget) v;
            titleView = (TextView) v.findViewById(R.id.view_app_small_text);
            imageView = (ImageView) v.findViewById(R.id.view_app_small_image);
            imageContainer = (ViewGroup) v.findViewById(R.id.view_app_small_image_container);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public WidgetDrawerGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.apps_customize_widget, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        PagedViewWidget rootView = holder.rootView;
        // position indexes mFiltered, not mData, matching getItemCount, which reads the same list.
        final AppWidgetProviderInfo info = mFiltered.get(position);

        // Each bind retags the recycled cell with the provider it now shows.
        rootView.setTag(new PendingAddWidgetInfo(info, null, null));

        // The cell is filled from the provider and its preview ensured here; onViewRecycled clears
        // it again.
        rootView.applyFromAppWidgetProviderInfo(info, widgetPreviewLoader);
        rootView.ensurePreview();

        // Listeners are set on every bind so that a recycled cell never keeps the previous
        // provider captured in its closures.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.initializeAnalyticsTracker(getContext().getApplicationContext());
                AnalyticsManager.sendEvent("Drawer", "Widget", null, 0L);
            }
        });

        holder.rootView.setClickable(true);

        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no click is also delivered.
                showPopupMenu(v, info);
                return true;
            }
        });
    }

    protected Context getContext() {
        return context;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mFiltered.size();
    }


    /**
     * The context must be a MetroHomeActivity, because the menu callback casts it in order to
     * request the reward.
     */
    protected void showPopupMenu(View view, final AppWidgetProviderInfo newAppWidgetProviderInfo) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.widget_drawer_popupmenu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every menu item takes the same path, since the item id is not checked.
                MetroHomeActivity activity = (MetroHomeActivity) getContext();
                activity.requestReward(new RewardedVideoAdListenerAdapter() {
                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        super.onRewarded(rewardItem);

                        // In this listener the add runs only from onRewarded.
                        performWidgetAdd(context, newAppWidgetProviderInfo);
                    }
                });
                return true;
            }
        });
        popupMenu.show();
    }

    private void performWidgetAdd(Context context, AppWidgetProviderInfo newAppWidgetProviderInfo) {
        AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
        // A new host object using the app's fixed host id; ids allocated through it belong to that
        // host.
        AppWidgetHost mAppWidgetHost = new AppWidgetHost(context, MetroLauncherLibApplication.APPWIDGET_HOST_ID);

        int mAppWidgetId = mAppWidgetHost.allocateAppWidgetId();
        AppWidgetHostView hostView = mAppWidgetHost.createView(context, mAppWidgetId, newAppWidgetProviderInfo);
        hostView.setAppWidget(mAppWidgetId, newAppWidgetProviderInfo);


        // bindAppWidgetIdIfAllowed exists only from API 16, so the bind flow runs only on those
        // versions.
        if (Build.VERSION.SDK_INT >= 16) {

            // When the launcher already holds bind permission, binding succeeds without asking and
            // the flow goes straight on.
            if (mAppWidgetManager.bindAppWidgetIdIfAllowed(mAppWidgetId, newAppWidgetProviderInfo.provider)) {
                configureOrAdd(context, mAppWidgetId, newAppWidgetProviderInfo);
            } else {
                // Not allowed yet: ask the user for the bind permission
                Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
                configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, newAppWidgetProviderInfo.provider);
                try {
                    // Saved before launching, so onActivityResult can still find the id when the
                    // result carries no data.
                    pendingAppWidgetId = mAppWidgetId;
                    ((Activity) context).startActivityForResult(configure, MetroLauncherLibApplication.REQUEST_BIND_APPWIDGET);
                } catch (Throwable e) {
                    // A failure to start the screen, such as a context that is not an Activity, is
                    // only logged and the add stops here.
                    Logger.d(TAG, e.getMessage(), e);
                }

            }
        }
    }

    /**
     * Static so that onActivityResult can reuse it after the bind screen returns, where no adapter
     * instance is at hand.
     */
    private static void configureOrAdd(Context context, int mAppWidgetId, AppWidgetProviderInfo newAppWidgetProviderInfo) {
        // Bound: launch the widget's configuration if it has one, otherwise pin it directly
        if (newAppWidgetProviderInfo.configure != null) {
            Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            configure.setComponent(newAppWidgetProviderInfo.configure);
            configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            // Stored again because a cancelled configure screen may come back without naming the
            // id.
            pendingAppWidgetId = mAppWidgetId;
            ((Activity) context).startActivityForResult(configure, MetroLauncherLibApplication.REQUEST_CREATE_APPWIDGET);
        } else {
            performPopupAdd(context, mAppWidgetId, newAppWidgetProviderInfo);
        }
    }

    /**
     * Handles the answer of the bind screen (REQUEST_BIND_APPWIDGET) or of the widget's configure
     * screen (REQUEST_CREATE_APPWIDGET): a confirmed bind goes on as an allowed one, a confirmed
     * configuration pins the widget, and a cancel stores nothing and frees the allocated id.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The id in the result data takes precedence; with no data or no extra, the saved
        // pendingAppWidgetId is used instead.
        int appWidgetId = data == null ? pendingAppWidgetId : data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingAppWidgetId);
        if (resultCode != Activity.RESULT_OK) {
            // On cancel or failure the id is released from the host and no tile is written.
            new AppWidgetHost(activity, MetroLauncherLibApplication.APPWIDGET_HOST_ID).deleteAppWidgetId(appWidgetId);
            return;
        }
        // The provider is looked up again by id, since the static path keeps no reference to the
        // info object.
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(activity).getAppWidgetInfo(appWidgetId);
        if (requestCode == MetroLauncherLibApplication.REQUEST_BIND_APPWIDGET) {
            // After a granted bind the widget may still need its configure screen, so the same
            // decision as the direct path is made.
            configureOrAdd(activity, appWidgetId, info);
        } else {
            performPopupAdd(activity, appWidgetId, info);
        }
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder.rootView != null) {
            // Clears the cell so a recycled cell does not show the previous provider's content.
            holder.rootView.clear();
        }
    }

    /**
     * Writes an extra-large widget tile whose content is the widget id as text (id 42 is stored as
     * "42"), then broadcasts the home update action.
     */
    private static void performPopupAdd(Context context, int widgetId, AppWidgetProviderInfo appWidgetProviderInfo) {
        String packageName = appWidgetProviderInfo.provider.getPackageName();
        AnalyticsManager.initializeAnalyticsTracker(context.getApplicationContext());
        AnalyticsManager.sendEvent("Pin", "Widget", packageName, 0L);
        try {
            // The context must be an Activity whose application is MetroLauncherLibApplication;
            // otherwise the cast throws, and the catch logs the error and shows the toast.
            Activity mainActivity = (Activity) context;
            MetroLauncherLibApplication app = (MetroLauncherLibApplication) mainActivity.getApplication();
            MetroDao mDAO = app.getDatasource().getTileTable();

            Tile tile = TileUtils.createNewTile(context);

            tile.setTType((long) Tile.TYPE_WIDGET);
            tile.setTContent("" + widgetId);
            tile.setSize(Tile.SIZE_XLARGE);

            mDAO.addData(tile.toEntity());
        } catch (Throwable e) {
            Log.e(TAG, "Error adding Tile", e);
            Toast.makeText(context, "Error adding Tile. Please contact developer", Toast.LENGTH_SHORT).show();
        }
        // Sent outside the try, so listeners for the home update action run whether or not the
        // insert succeeded.
        Intent message = new Intent();
        message.setAction("com.example.win8.home.update");
        ((Activity) context).sendBroadcast(message);
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

}
