/*
 * Shows the device's launcher activities in a RecyclerView grid, minus any whose package name is
 * part of this app's own, and lets the user filter, launch, pin or uninstall them. The constructor
 * loads and sorts mData once. mFiltered is the list that getItemCount and onBindViewHolder read,
 * and only the Filter clears and refills it. Each bind sets the label, the icon, a random palette
 * color and per-item click and long-click handlers. When setImageFetcher has supplied a fetcher,
 * icons are loaded through it; otherwise each bind loads the drawable directly.
 */
package com.jalrinor.metro.lib.views.drawer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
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

import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.analytics.AnalyticsManager;
import com.jalrinor.gui.image.ImageFetcher;
import com.jalrinor.gui.image.ImageWorker;
import com.jalrinor.gui.utils.ApplicationUtils;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.PreviewActivity;
import com.jalrinor.metro.lib.data.MetroSQLDataSource;
import com.jalrinor.metro.lib.data.Tile;
import com.jalrinor.metro.lib.data.MetroDao;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.utils.IntentUtils;
import com.jalrinor.metro.lib.utils.TileUtils;
import com.gardabex.win8.lib.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ApplicationDrawerGridAdapter extends RecyclerView.Adapter<ApplicationDrawerGridAdapter.ViewHolder>
                                          implements Filterable {
    //  =======================================================================
    //  Nested Class
    //  =======================================================================
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * References to the row's child views, looked up once per inflated view so that binding
         * only has to set their content.
         */
        View rootView;
        TextView titleView;
        ImageView imageView;
        ViewGroup imageContainer;
        public ViewHolder(View v) {
            super(v);
            // This listener only logs. onBindViewHolder later sets a new click listener on the
            // same view, and a View keeps just one OnClickListener, so this one is replaced once
            // the row is bound.
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Element " + getPosition() + " clicked.");
                }
            });
            rootView = v;
            titleView = (TextView) v.findViewById(R.id.view_app_small_text);
            imageView = (ImageView) v.findViewById(R.id.view_app_small_image);
            imageContainer = (ViewGroup) v.findViewById(R.id.view_app_small_image_container);
        }
    }
    //  =======================================================================
    //  Members
    //  =======================================================================
    private static final String TAG = "AppDrawerGridAdapter";
    /**
     * mData holds every launchable entry in sorted order and is only read after construction.
     * mFiltered holds the entries currently shown.
     */
    private List<ResolveInfo> mData, mFiltered;
    // Context
    private Context context;
    /**
     * Null until setImageFetcher is called. While it is null, onBindViewHolder loads each icon
     * directly.
     */
    private ImageFetcher mImageFetcher;
    private Filter mFilter;
    //  =======================================================================
    //  Constructor
    //  =======================================================================
    public ApplicationDrawerGridAdapter(Context context) {
        this.context = context;
        // The order matters. sortData reads mData, so mData must be loaded first. mFiltered is
        // copied only after sorting, so the unfiltered grid shows the sorted order.
        mData = retrieveApplications();
        sortData(context);
        // A separate list, so the clear() in publishResults never empties mData, and every
        // filtering pass starts again from the full set.
        mFiltered = new ArrayList<>(this.mData);
        mFilter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Android runs performFiltering off the main thread. Each label is lowercased and
                // tested for containing the lowercased constraint, so "ma" keeps "Gmail". An empty
                // constraint keeps every entry, because any string contains "".
                FilterResults f = new FilterResults();
                // A null constraint returns a zero count, and publishResults then leaves the grid
                // empty.
                if (constraint != null) {
                    ArrayList<ResolveInfo> res = new ArrayList<ResolveInfo>();
                    for (int x=0; x < mData.size(); x++) {
                        ResolveInfo resolveInfo = mData.get(x);
                        PackageManager packageManger = getContext().getPackageManager();
                        CharSequence appName = resolveInfo.activityInfo.loadLabel(packageManger);
                        String lowerConstraint = constraint.toString().toLowerCase();
                        String lowerAppName = TextUtils.toEmptyNullable(appName).toLowerCase();
                        if(lowerAppName.contains(lowerConstraint)) {
                            res.add(resolveInfo);
                        }
                    }
                    f.values=res;
                    f.count = res.size();
                }
                return f;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With a zero count, mFiltered is emptied, so the grid is refreshed to show no
                // entries.
                if (results.count>0) {
                    // Runs on the main thread. results.values is read only when count is positive,
                    // which happens only for a non-null constraint that matched at least one
                    // label.
                    Log.println(Log.INFO,"Results","FOUND");
                    mFiltered.clear();
                    mFiltered.addAll((ArrayList<ResolveInfo>) results.values);
                    notifyDataSetChanged();
                } else {
                    Log.println(Log.INFO,"Results","-");
                    mFiltered.clear();
                    notifyDataSetChanged();
                }
            }
        };
    }
    //  =======================================================================
    //  Data Methods
    //  =======================================================================
    private List<ResolveInfo> retrieveApplications() {
        Log.d(TAG, "retrieveApplications()");
        PackageManager manager = getContext().getPackageManager();
        // MAIN plus LAUNCHER matches the activities that appear as launchable app icons.
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> mAllApplications = manager.queryIntentActivities(mainIntent, 0);
        Collection<ResolveInfo> toRemove = new ArrayList<>();
        for (ResolveInfo resolveInfo : mAllApplications) {
            // This is a substring test: an entry is dropped when its package name occurs anywhere
            // inside this app's package name, which includes this app's own launcher entry.
            if(getContext().getPackageName().contains(resolveInfo.activityInfo.packageName)) {
                toRemove.add(resolveInfo);
            }
        }
        // Matches are collected first and removed after the loop, because removing from the list
        // while iterating over it would throw ConcurrentModificationException.
        mAllApplications.removeAll(toRemove);
        // Display-name order is only a baseline here. sortData re-sorts mData right after this
        // returns.
        Collections.sort(mAllApplications, new ResolveInfo.DisplayNameComparator(manager));
        return mAllApplications;
    }
    private void sortData(final Context context) {
        if (mData != null) {
            try {
                // Setting values 1 to 3 sort by label, and 4 sorts by modification date, newest
                // first. Any other value makes compare return 0 for every pair, and since
                // Collections.sort is stable, the display-name order from retrieveApplications is
                // kept.
                final int drawerSort = MetroRuntimeProperty.DRAWER_SORT.get().getInt();
                Collections.sort(mData, new Comparator<ResolveInfo>() {
                    @Override
                    public int compare(ResolveInfo lhs, ResolveInfo rhs) {
                        int result = 0;
                        switch(drawerSort) {
                            case 1:
                            case 2:
                            case 3: {// By label
                                PackageManager pm = context.getPackageManager();
                                String leftLabel = TextUtils.toEmptyNullable(lhs.loadLabel(pm));
                                String rightLabel = TextUtils.toEmptyNullable(rhs.loadLabel(pm));
                                // String.compareTo is case-sensitive, so "Zoo" sorts before
                                // "apple".
                                result = leftLabel.compareTo(rightLabel);
                                break;
                            }
                            case 4: {// Most recently modified first
                                long installedLeft = ApplicationUtils.getLastModificationDate(context, lhs);
                                long installedRight = ApplicationUtils.getLastModificationDate(context, rhs);
                                // The arguments are swapped to get descending order. With left 100
                                // and right 200, 200 compared to 100 gives 1, so the older left
                                // entry goes after the right one.
                                result = Long.valueOf(installedRight).compareTo(installedLeft);
                                break;
                            }
                        }
                        return result;
                    }
                });
            } catch(Throwable t) {
                // A failure while reading the setting or comparing is only logged, and
                // construction continues with mData as it stands.
                Log.e(TAG, t.getMessage(), t);
            }
        }
    }
    //  =======================================================================
    //  Adapter Methods
    //  =======================================================================
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // The parent is passed so the row gets its layout params, but attachToRoot is false
        // because RecyclerView attaches the view itself.
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the layout
        View view = inflater.inflate(R.layout.view_tile_app_small, parent, false);
        // Return a new holder instance
        ViewHolder result = new ViewHolder(view);
        return result;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        View rootView = holder.rootView;
        TextView titleView = holder.titleView;
        ImageView photoView = holder.imageView;
        ViewGroup imageContainer = holder.imageContainer;
        ResolveInfo info;
        try {
            // A position outside mFiltered is logged, and the holder keeps whatever it showed
            // before.
            info = mFiltered.get(position);
        } catch(IndexOutOfBoundsException ex) {
            Log.e(TAG, ex.getMessage(), ex);
            return;
        }
        MetroRuntimeProperty.TEXT_COLOR.get().getInt();
        Context context = getContext();
        PackageManager packageManger = context.getPackageManager();
        CharSequence text = info.activityInfo.loadLabel(packageManger);
        titleView.setText(text);
        try {
            // Called before anything is loaded, so work started for this recycled view's previous
            // entry is cancelled before the new load begins.
            ImageWorker.cancelWork(photoView);
            int width = photoView.getWidth();
            int height = photoView.getHeight();
            // A view that has not been measured yet reports 0 by 0. In that case the fetcher keeps
            // its previous size instead of getting a zero size.
            if (mImageFetcher != null && width > 0 && height > 0) {
                mImageFetcher.setImageSize(width, height);
            }
            if (mImageFetcher != null) {
                mImageFetcher.loadImage(info, photoView);
            } else {
                // Without a fetcher the icon is loaded directly on the main thread on every bind.
                Drawable loadIcon = TileUtils.getDrawable(context, info);
                photoView.setImageDrawable(loadIcon);
            }
        } catch (Throwable t) {
            // Image failures are only logged. The label is already set, and the color and
            // listeners below are still applied.
            Log.e(TAG, t.getMessage(), t);
        }
        // Generate a random color
        MetroLauncherLibApplication application = (MetroLauncherLibApplication) this.context.getApplicationContext();
        List<Integer> colors = application.getColors();
        if (!colors.isEmpty()) {
            // Math.random() returns a value in [0,1), so with 5 colors the product lies in [0,5)
            // and the cast gives an index from 0 to 4. The same entry can get a different color
            // each time it is rebound.
            int colorIndex = (int) (Math.random() * colors.size());
            int newColor = colors.get(colorIndex).intValue();
            imageContainer.setBackgroundColor(newColor);
        }
        // The listener captures info, the entry bound now, so a recycled view always opens its
        // current entry.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.initializeAnalyticsTracker(context.getApplicationContext());
                String category = "Drawer";
                String action = "App";
                String label = info.activityInfo.packageName;
                AnalyticsManager.sendEvent(category, action, label, 0L);
                // Reset search runtime
                MetroRuntimeProperty.FILTER_SEARCH_CRITERIA.get().setString("");
                // When preview is on, the entry opens in the preview screen instead of being
                // launched directly.
                if(MetroRuntimeProperty.SYSTEM_SHOWPREVIEW.getBoolean()) {
                    PreviewActivity.show(context, info);
                } else {
                    Intent i = IntentUtils.readApplicationIntent(info);
                    context.startActivity(i);
                }
            }
        });
        rootView.setClickable(true);
        // Returning true consumes the long press, so the click listener does not fire as well.
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupMenu(v, info);
                return true;
            }
        });
    }
    //  =======================================================================
    //  Getters / Setters
    //  =======================================================================
    protected Context getContext() {
        return context;
    }
    //  =======================================================================
    //  Implementation
    //  =======================================================================
    @Override
    public int getItemCount() {
        return mFiltered.size();
    }
    // =======================================================================
    // Call-Back
    // =======================================================================
    protected void showPopupMenu(View v, final ResolveInfo info) {
        PopupMenu popupMenu = new PopupMenu(getContext(), v);
        popupMenu.getMenuInflater().inflate(R.menu.mainapp_popupmenu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                boolean result = true;
                Context context = getContext();
                if(item.getItemId() == R.id.mainapp_popup_hide) {
                    // TODO: Not yet completely implemented
                    Toast.makeText(context, "Sorry, not yet completely integrated", Toast.LENGTH_LONG).show();
                } else if(item.getItemId() == R.id.mainapp_popup_remove) {
                    // startActivity only requests the uninstall screen. The drawer update
                    // broadcast therefore goes out right away, before the user confirms or
                    // cancels.
                    String packageName = info.activityInfo.applicationInfo.packageName;
                    Uri packageURI = Uri.parse("package:"+packageName);
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                    context.startActivity(uninstallIntent);
                    Intent intent = new Intent();
                    intent.setAction("com.gardabex.win8.drawer.update");
                    context.sendBroadcast(intent);
                } else if(item.getItemId() == R.id.mainapp_popup_add) {
                    // performPopupAdd always returns true, so the add item always counts as
                    // handled.
                    result = performPopupAdd(info);
                } else if(item.getItemId() == R.id.mainapp_popup_info) {
                    ApplicationUtils.showInfo(context, info);
                } else {
                    // Items not handled here return false, so the click is not treated as
                    // consumed.
                    result = false;
                }
                return result;
            }
        });
        popupMenu.show();
    }
    /**
     * Records a pin event, then stores a new tile of type 1 whose content is the package name.
     * Requires context to be an Activity whose application is MetroLauncherLibApplication. That cast
     * runs outside the try block, so a mismatch throws to the caller. A database error only logs
     * and shows a toast. The home update broadcast is sent either way, and the menu click always
     * counts as handled.
     */
    private boolean performPopupAdd(final ResolveInfo info) {
        // The pin event is sent before the insert, so it is recorded even when storing the tile
        // fails.
        AnalyticsManager.initializeAnalyticsTracker(getContext().getApplicationContext());
        String category = "Pin";
        String action = "App";
        String label = info.activityInfo.packageName;
        AnalyticsManager.sendEvent(category, action, label, 0L);
        Activity activity = (Activity) context;
        MetroLauncherLibApplication application = (MetroLauncherLibApplication) activity.getApplication();
        try {
            MetroSQLDataSource datasource = application.getDatasource();
            MetroDao tileTable = datasource.getTileTable();
            Tile entity = TileUtils.createNewTile(getContext());
            entity.setTType((long) Tile.TYPE_APP);
            entity.setTContent(info.activityInfo.packageName);
            tileTable.addData(entity.toEntity());
        } catch(Throwable t) {
            Log.e(TAG, "Error adding Tile", t);
            Toast.makeText(this.context, "Error adding Tile. Please contact developer", Toast.LENGTH_SHORT).show();
        }
        Intent intent = new Intent();
        intent.setAction("com.example.win8.home.update");
        getContext().sendBroadcast(intent);
        return true;
    }
    @Override
    public Filter getFilter() {
        // Each call returns the same Filter instance, so every filtering pass reads the same mData
        // and rewrites the same mFiltered.
        return mFilter;
    }
    public void setImageFetcher(ImageFetcher imageFetcher) {
        // Only affects rows bound after this call. Rows already on screen keep their icons until
        // they are rebound.
        this.mImageFetcher = imageFetcher;
    }
}
