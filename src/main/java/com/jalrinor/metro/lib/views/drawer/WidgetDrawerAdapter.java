/*
 * Builds a drawer entry for every installed app widget provider and lets a long press start
 * binding one to the launcher's widget host and pinning it as a tile. init inflates one view per
 * provider, loads its image and tags it with a pending-add record. It then adds the view to the
 * drawer, with notifications switched off until all views are added. The popup action allocates a
 * widget id and then does one of three things: binds the widget directly, hands off to the system
 * bind or configure screen with a request code, or pins it at once. Pinning stores a widget tile
 * carrying the id and sends a desktop update broadcast.
 */
package com.jalrinor.metro.lib.views.drawer;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.jalrinor.basic.analytics.AnalyticsManager;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.utils.ApplicationUtils;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.appwidget.PagedViewWidget;
import com.jalrinor.metro.lib.appwidget.PendingAddWidgetInfo;
import com.jalrinor.metro.lib.data.MetroDao;
import com.jalrinor.metro.lib.data.Tile;
import com.jalrinor.metro.lib.utils.HolographicOutlineHelper;
import com.jalrinor.metro.lib.utils.TileUtils;
import com.jalrinor.win8.lib.R;
import com.gardabex.matrix.drag.IDataViewContainer;

import java.util.List;

@Deprecated
public class WidgetDrawerAdapter extends AbstractMainDrawer<AppWidgetProviderInfo> {

    private static final String TAG = Logger.makeLogTag(WidgetDrawerAdapter.class);
    private final HolographicOutlineHelper mHolographicOutlineHelper = new HolographicOutlineHelper();

    public WidgetDrawerAdapter(Context context) {
        super(context);
    }

    protected void init(ViewGroup main) {
        // Existing items are removed before reloading. Notifications stay off during the loop, and
        // listeners are notified once after it.
        removeAll();
        setNotificationEnabled(false);

        // Load widgets
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(getContext());

        @SuppressWarnings("unchecked")
        List<AppWidgetProviderInfo> widgets = widgetManager.getInstalledProviders();
        for (int i = 0; i < widgets.size(); i++) {
            Logger.d(TAG, "Loading Widget " + i + "/" + widgets.size());
            AppWidgetProviderInfo widget = widgets.get(i);

            // Requires the context to be an Activity. The inflater is fetched again for each
            // widget.
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            // The view is inflated against main for its layout params without being attached, and
            // addItem below adds it to the drawer.
            PagedViewWidget view = (PagedViewWidget) inflater.inflate(R.layout.apps_customize_widget,
                    main, false);

            PendingAddWidgetInfo createItemInfo = new PendingAddWidgetInfo(widget, null, null);
            int cellSpans[] = getSpanForWidget(widget, widget.provider, null);

            // The tag carries the pending-add record built from this provider's info.
            view.setTag(createItemInfo);

            // The measured time covers only the loadImage call and is only logged.
            long startTime = System.nanoTime();


            ImageView imageView = view.getPagedViewWidgetImageView();

            mImageFetcher.loadImage(widget, imageView);
            long duration = System.nanoTime() - startTime;
            Logger.d(TAG, "Bitmap duration took " + duration + "ns");


            // Listeners
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The handler reads the provider back from the view's container rather than
                    // from the loop variable. A view that is not an IDataViewContainer leaves the
                    // press unhandled.
                    if (v instanceof IDataViewContainer) {
                        IDataViewContainer container = (IDataViewContainer) v;
                        AppWidgetProviderInfo info = (AppWidgetProviderInfo) container.getContainer();
                        showPopupMenu(v, info);
                        return true;
                    }
                    return false;
                }
            });
            addItem(view);
        }


        setNotificationEnabled(true);
        notifyListeners();
    }

    /**
     * Converts the widget's minimum size into whole cells of activity_app_size, adding the default
     * widget padding on ICS MR1 and later. With minWidth 250, padding 8+8 and a 100px cell, the
     * width is 266, which spans 266/100 = 2 cells. A minHeight of 40 plus 16 is raised to 100 by
     * Math.max, so each span is at least 1, and integer division rounds down.
     */
    private int[] getSpanForWidget(AppWidgetProviderInfo info, ComponentName component,
                                   int[] inSpanXY) {
        int minWidth = info.minWidth;
        int minHeight = info.minHeight;
        if (ApplicationUtils.hasIceCreamSandwichMR1()) {
            Rect padding = AppWidgetHostView.getDefaultPaddingForWidget(
                    context, component, null);
            minWidth += padding.left + padding.right;
            minHeight += padding.top + padding.bottom;
        }
        int dimension = (int) getContext().getResources().getDimension(R.dimen.activity_app_size);
        int spanWidth = Math.max(minWidth, dimension);
        int spanHeight = Math.max(minHeight, dimension);
        return new int[]{spanWidth / dimension, spanHeight / dimension};
    }

    @Override
    protected void showPopupMenu(View view, final AppWidgetProviderInfo info) {
        PopupMenu popup = new PopupMenu(getContext(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.widget_drawer_popupmenu, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Bind App Widget
                AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(getContext());
                AppWidgetHost mAppWidgetHost = new AppWidgetHost(getContext(), MetroLauncherLibApplication.APPWIDGET_HOST_ID);

                int mAppWidgetId = mAppWidgetHost.allocateAppWidgetId();


                AppWidgetHostView hostView = mAppWidgetHost.createView(getContext(), mAppWidgetId, info);
                hostView.setAppWidget(mAppWidgetId, info);

                // bind the appwidget
                if (ApplicationUtils.hasJellyBean()) {

                    // On Jelly Bean and later the bind is first tried silently. It succeeds only
                    // when the launcher already holds permission to bind widgets from this
                    // provider.
                    boolean allowed = mAppWidgetManager.bindAppWidgetIdIfAllowed(mAppWidgetId, info.provider);
                    if (allowed) {
                        // A widget with a configure activity is sent there first under
                        // REQUEST_CREATE_APPWIDGET, and no tile is written here for it. Only a
                        // widget without one is pinned immediately.
                        if (info.configure != null) {
                            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                            intent.setComponent(info.configure);
                            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                            ((Activity) getContext()).startActivityForResult(intent, MetroLauncherLibApplication.REQUEST_CREATE_APPWIDGET);
                        } else {
                            performPopupAdd(getContext(), mAppWidgetId, info);
                        }
                    } else {
                        // bind the appwidgetid
                        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
                        // Without permission, the system bind screen is started with the allocated
                        // id and provider under REQUEST_BIND_APPWIDGET. No tile is written on this
                        // path.
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.provider);
                        ((Activity) getContext()).startActivityForResult(intent, MetroLauncherLibApplication.REQUEST_BIND_APPWIDGET);
                    }
                } else {
                    // Below Jelly Bean the allocated id is released and the item is reported as
                    // unhandled.
                    mAppWidgetHost.deleteAppWidgetId(mAppWidgetId);
                    return false;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Stores the widget id as the tile's text content. The tile is created at SIZE_XLARGE whatever
     * the widget's cell span.
     */
    private void performPopupAdd(Context context, int mAppWidgetId, AppWidgetProviderInfo info) {
        String packageName = info.provider.getPackageName();
        AnalyticsManager.initializeAnalyticsTracker(getContext().getApplicationContext());
        AnalyticsManager.sendEvent("Pin", "Widget", packageName, 0L);

        try {
            MetroDao tileTable = ((MetroLauncherLibApplication) ((Activity) getContext()).getApplication())
                    .getDatasource().getTileTable();
            Tile tile = TileUtils.createNewTile(getContext());
            tile.setTType((long) Tile.TYPE_WIDGET);
            tile.setTContent(String.valueOf(mAppWidgetId));
            tile.setSize(Tile.SIZE_XLARGE);
            tileTable.addData(tile.toEntity());
        } catch (Throwable e) {
            // Errors are logged and shown in a toast but not rethrown. The update broadcast below
            // is therefore sent whether or not the insert succeeded.
            Log.e(TAG, "Error adding Tile", e);
            Toast.makeText(context, "Error adding Tile. Please contact developer", 0).show();
        }

        // Update desktop
        Intent intent = new Intent();
        // The broadcast uses only an action string with no explicit component, so any receiver
        // registered for that action gets it.
        intent.setAction("com.example.win8.home.update");
        getContext().sendBroadcast(intent);
    }

}
