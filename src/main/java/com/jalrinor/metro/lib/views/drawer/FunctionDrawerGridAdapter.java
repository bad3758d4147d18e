/*
 * Feeds a RecyclerView grid with the BasicApplicationTiles functions and supports text filtering
 * through Android's Filter. The constructor builds the full list mData once and a display copy
 * mFiltered. The filter computes a new match list off the UI thread, and publishResults swaps it
 * into mFiltered, which getItemCount and onBindViewHolder read. Each bound item gets a random
 * background color from the application's palette. A click runs the function, and a long click
 * opens a popup whose add entry pins the function as a home tile through the tile table.
 */
package com.jalrinor.metro.lib.views.drawer;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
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

import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.analytics.AnalyticsManager;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.data.MetroSQLDataSource;
import com.jalrinor.metro.lib.data.Tile;
import com.jalrinor.metro.lib.data.MetroDao;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.tiles.BasicApplicationTiles;
import com.jalrinor.metro.lib.utils.TileUtils;
import com.gardabex.win8.lib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists every BasicApplicationTiles constant except Desktop as a grid. The
 * list can be narrowed by a case-insensitive match on the constant name.
 */
public class FunctionDrawerGridAdapter extends RecyclerView.Adapter<FunctionDrawerGridAdapter.ViewHolder> implements Filterable {

    /**
     * Tag for this adapter's error log, including failures while pinning a tile.
     */
    private static final String TAG = LogHelper
            .makeLogTag("FunctionDrawerGridAdapter");

    /**
     * Holds the views of one inflated view_tile_app_small cell so binding does not repeat
     * findViewById lookups. The logging click listener set here is replaced by onBindViewHolder on
     * the same root view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView titleView;
        ImageView imageView;
        ViewGroup imageContainer;

        public ViewHolder(View v) {
            super(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Element " + getPosition() + " clicked.");
                }
            });

            rootView = v;
            titleView = (TextView) v.findViewById(R.id.view_app_small_text);
            imageView = (ImageView) v.findViewById(R.id.view_app_small_image);
            imageContainer = (ViewGroup) v
                    .findViewById(R.id.view_app_small_image_container);
        }
    }

    /**
     * Context passed to the constructor. performPopupAdd casts it to Activity, so pinning needs an
     * Activity here.
     */
    private Context context;

    /**
     * Full source list, filled once in the constructor and only read afterwards, which lets the
     * filter read it from its worker thread.
     */
    private List<BasicApplicationTiles> mData;

    /**
     * Items currently shown. getItemCount and onBindViewHolder both index into it, so it may
     * change only together with a notifyDataSetChanged call.
     */
    private List<BasicApplicationTiles> mFiltered;

    private Filter mFilter;

    public FunctionDrawerGridAdapter(Context context) {
        super();
        this.context = context;

        // The ArrayList copy is needed because Arrays.asList returns a fixed-size list, and remove
        // on it would throw UnsupportedOperationException.
        BasicApplicationTiles[] values = BasicApplicationTiles.values();
        mData = new ArrayList<BasicApplicationTiles>(Arrays.asList(values));
        mData.remove(BasicApplicationTiles.Desktop);

        // A separate copy, so clearing it in publishResults leaves mData intact.
        mFiltered = new ArrayList<BasicApplicationTiles>(mData);

        mFilter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // mFiltered is only changed in publishResults. A null constraint yields the full
                // list, so the grid is restored.
                if (constraint != null) {
                    ArrayList<BasicApplicationTiles> res = new ArrayList<BasicApplicationTiles>();

                    for (int x = 0; x < mData.size(); x++) {
                        BasicApplicationTiles tile = mData.get(x);
                        getContext().getPackageManager();
                        CharSequence appName = tile.name();
                        String lowerConstraint = constraint.toString()
                                .toLowerCase();
                        String lowerAppName = com.jalrinor.basic.utils.TextUtils
                                .toEmptyNullable(appName).toLowerCase();

                        if (lowerAppName.contains(lowerConstraint)) {
                            res.add(tile);
                        }
                    }

                    filterResults.values = res;
                    filterResults.count = res.size();
                } else {
                    filterResults.values = new ArrayList<BasicApplicationTiles>(mData);
                    filterResults.count = mData.size();
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // A count of 0 clears mFiltered, so no match shows an empty grid.
                if (results.count > 0) {
                	Log.println(Log.INFO, "Results", "FOUND");

                    mFiltered.clear();
                    // The raw cast matches the ArrayList that performFiltering stores in values.
                    mFiltered.addAll((ArrayList) results.values);
                    notifyDataSetChanged();
                } else {
                	Log.println(Log.INFO, "Results", "-");

                    mFiltered.clear();
                    notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_tile_app_small, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final View rootView = holder.rootView;
        TextView titleView = holder.titleView;
        final ImageView photoView = holder.imageView;
        ViewGroup imageContainer = holder.imageContainer;

        // position ranges over getItemCount, which is mFiltered's size, so it stays valid while
        // mFiltered changes only with a notify.
        final BasicApplicationTiles info = mFiltered.get(position);

        MetroRuntimeProperty.TEXT_COLOR.get().getInt();

        CharSequence text = info.name();
        titleView.setText(text);
        int image = info.getSymbolImage();
        // -1 marks a tile without a symbol image. The image view is then cleared.
        if (image != -1) {
            photoView.setImageResource(image);
        } else {
            photoView.setImageDrawable(null);
        }

        Context context = getContext();
        // The application object must be a MetroLauncherLibApplication, and getColors must be
        // non-empty; with zero colors the index is 0 and colors.get(0) throws.
        MetroLauncherLibApplication application = (MetroLauncherLibApplication) context
                .getApplicationContext();
        List<Integer> colors = application.getColors();
        // Index runs from 0 to size - 1. For example, 5 colors give 0..4. A new color is drawn on
        // every bind, so a scrolled-back item can change color.
        int colorIndex = (int) (Math.random() * colors.size());
        int newColor = colors.get(colorIndex);
        imageContainer.setBackgroundColor(newColor);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click sends a Drawer/Function event carrying the constant's name before the
                // tile's own click action runs.
                AnalyticsManager.initializeAnalyticsTracker(getContext()
                        .getApplicationContext());
                AnalyticsManager.sendEvent("Drawer", "Function", info.name(),
                        Long.valueOf(0));
                info.performPreviousClick(getContext());
            }
        });
        rootView.setClickable(true);
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // show menu
                showPopupMenu(v, info);
                // Returning true consumes the long click, so the normal click listener does not
                // also fire.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return mFiltered.size();
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Opens function_drawer_popupmenu anchored to the long-clicked view. The add entry delegates
     * to performPopupAdd and passes its result on as the handled flag, and ids the menu does not
     * know report false.
     */
    protected void showPopupMenu(View v, final BasicApplicationTiles function) {
        PopupMenu popupMenu = new PopupMenu(getContext(), v);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.function_drawer_popupmenu,
                popupMenu.getMenu());
        popupMenu
                .setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        boolean done = true;
                        if (item.getItemId() == R.id.mainapp_popup_hide) {
                            Toast.makeText(getContext(),
                                    "Sorry, not yet completely integrated",
                                    Toast.LENGTH_LONG).show();
                        } else if (item.getItemId() == R.id.mainapp_popup_add) {
                            // add app tile to home screen
                            done = performPopupAdd(function);
                        } else {
                            done = false;
                        }
                        return done;
                    }
                });

        popupMenu.show();
    }

    /**
     * Pins the function as a new home tile and always returns false. The context must be an
     * Activity whose application is a MetroLauncherLibApplication. A failed cast or database error is
     * caught below and shown as a toast.
     */
    private boolean performPopupAdd(BasicApplicationTiles function) {
        AnalyticsManager.initializeAnalyticsTracker(getContext().getApplicationContext());
        AnalyticsManager.sendEvent("Pin", "Function", function.name(),
                Long.valueOf(0));

        // get home data
        try {
        	Activity activity = (Activity) this.context;
            MetroLauncherLibApplication application = (MetroLauncherLibApplication) activity
                    .getApplication();
            MetroSQLDataSource datasource = application.getDatasource();
            MetroDao tileTable = datasource.getTileTable();
            // The new tile starts from TileUtils defaults. It is then marked as a function tile
            // whose content is the enum constant's name, for example "Weather".
            Tile entity = TileUtils.createNewTile(getContext());
            entity.setTType((long) Tile.TYPE_FUNCTION);
            entity.setTContent(function.name());

            tileTable.addData(entity.toEntity());
            return false;
        } catch (Throwable t) {
            Log.e(TAG, "Error adding Tile", t);
            Toast.makeText(context, "Error adding Tile. Please contact developer",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public Filter getFilter() {
        // The same Filter instance is returned on every call, so repeated filter requests share
        // it.
        return mFilter;
    }

}
