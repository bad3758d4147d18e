/*
 * Shows the launcher's built-in function tiles in a recycler list that can be searched, opened or
 * pinned. The constructor takes every BasicApplicationTiles constant except Desktop as a fixed
 * master list and copies it into a visible list. The Filter rebuilds the visible list from the
 * master list by name, and item count, binding and clicks all read that visible list. A click runs
 * the tile's own action. A long press opens a menu whose add entry pins the tile as a function
 * tile only after a rewarded ad grants its reward.
 */
package com.jalrinor.metro.lib.views.drawer;

import android.app.Activity;
import android.content.Context;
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

import com.google.android.gms.ads.reward.RewardItem;
import com.jalrinor.basic.analytics.AnalyticsManager;
import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.ad.RewardedVideoAdListenerAdapter;
import com.jalrinor.metro.lib.MetroHomeActivity;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.data.MetroDao;
import com.jalrinor.metro.lib.data.Tile;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.tiles.BasicApplicationTiles;
import com.jalrinor.metro.lib.utils.TileUtils;
import com.jalrinor.metro.lib.views.general.Win8RecyclerView;
import com.jalrinor.win8.lib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FunctionDrawerAdapter extends Win8RecyclerView.Adapter<FunctionDrawerAdapter.ViewHolder> implements Filterable{
    private static final String TAG = LogHelper.makeLogTag("FunctionDrawerGridAdapter");
    /**
     * Master list, written only in the constructor. The filter always searches this full set, so
     * an earlier query never narrows a later one.
     */
    private List<BasicApplicationTiles> mData;
    /**
     * Visible list that backs getItemCount and onBindViewHolder. publishResults mutates it in
     * place rather than replacing it.
     */
    private List<BasicApplicationTiles> mFiltered;

    /**
     * The popup actions cast this context to MetroHomeActivity and to Activity, so it must be such
     * an activity when those actions run.
     */
    private Context context;

    private Filter mFilter;

    public FunctionDrawerAdapter(Context context) {
        this.context = context;
        BasicApplicationTiles[] tiles = BasicApplicationTiles.values();

        mData = new ArrayList<>(Arrays.asList(tiles));

        // Desktop is left out of both lists, so it is never shown, matched by the filter or pinned
        // from this drawer.
        mData.remove(BasicApplicationTiles.Desktop);

        // This is a separate copy, so clearing or refilling the visible list in publishResults
        // never alters mData.
        mFiltered = new ArrayList<>(mData);

        // Filter
        mFilter = new Filter() {
            // Android's Filter runs this off the UI thread and passes the result to publishResults
            // on the UI thread. That is why this method only reads mData and builds a new list
            // instead of touching mFiltered.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // The visible list is only changed in publishResults. A null constraint or a
                // constraint with no match leaves it empty there.
                if (constraint != null) {
                    List<BasicApplicationTiles> newFilter = new ArrayList<>();

                    for (int i = 0; i < mData.size(); i++) {
                        BasicApplicationTiles currentItem = mData.get(i);
                        getContext().getPackageManager();
                        String simpleName = currentItem.name();

                        // Matching is a case-insensitive substring test on the enum constant name.
                        // A query "TOP" becomes "top" and matches any name containing those
                        // letters in any case, and an empty query matches every entry.
                        String nameStr = constraint.toString().toLowerCase();
                        if (TextUtils.toEmptyNullable((CharSequence) simpleName).toLowerCase().contains(nameStr)) {
                            newFilter.add(currentItem);
                        }
                    }

                    // publishResults branches on count and reads values only when count is
                    // positive.
                    results.values = newFilter;
                    results.count = newFilter.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // Only a non-empty result refills mFiltered. A zero count clears it.
                if (filterResults.count > 0) {
                    Logger.d(TAG, "Results: FOUND");
                    mFiltered.clear();
                    // The unchecked cast holds because performFiltering only ever stores an
                    // ArrayList of tiles in values.
                    mFiltered.addAll((List<BasicApplicationTiles>) filterResults.values);
                } else {
                    Logger.d(TAG, "Results: -");
                    mFiltered.clear();
                }
                dataSetChanged();
            }
        };
    }

    /**
     * Caches the child views of one tile so that binding does not repeat the findViewById lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView titleView;
        ImageView imageView;
        ViewGroup imageContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            // This logging listener is replaced the first time the holder is bound, because
            // onBindViewHolder sets a new click listener on the same itemView.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.d(TAG, "Element " + getPosition() + " clicked.");
                }
            });
            rootView = itemView;
            // All three ids belong to view_tile_app_small, the layout inflated in
            // onCreateViewHolder.
            titleView = (TextView) itemView.findViewById(R.id.view_app_small_text);
            imageView = (ImageView) itemView.findViewById(R.id.view_app_small_image);
            imageContainer = (ViewGroup) itemView.findViewById(R.id.view_app_small_image_container);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so its layout params apply, but attachToRoot is false because
        // RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_tile_app_small, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final View rootView = holder.rootView;
        TextView view = holder.titleView;
        ImageView imageView = holder.imageView;
        ViewGroup imageContainer = holder.imageContainer;

        // The position indexes the filtered list, which matches the count that getItemCount
        // reports.
        final BasicApplicationTiles info = mFiltered.get(position);

        // Get Settings color for text
        int color = MetroRuntimeProperty.TEXT_COLOR.get().getInt();
        // The title is the raw enum constant name. That is the same string the filter matches
        // against and the one stored as tile content when the tile is pinned. The text color is
        // read from the runtime property on every bind.
        view.setText(info.name());
        view.setTextColor(color);


        // Set Icon
        int symbolImage = info.getSymbolImage();
        // -1 marks a tile without a symbol image. The image view is then cleared.
        if (symbolImage != -1) {
            imageView.setImageResource(symbolImage);
        } else {
            imageView.setImageDrawable(null);
        }

        // The cast requires the application context to be a MetroLauncherLibApplication. An empty
        // color list would make colors.get below throw.
        List<Integer> colors = ((MetroLauncherLibApplication) getContext().getApplicationContext()).getColors();
        // The index runs from 0 to size-1. With 5 colors, Math.random()*5 truncates to 0..4. A new
        // color is picked on every bind.
        double v = Math.random() * colors.size();
        imageContainer.setBackgroundColor(colors.get((int) v));

        // Listeners are set again on each bind so that they capture the tile now at this position.
        // A recycled holder therefore never runs the action of its previous tile.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records an analytics event under the tile name, then runs the tile's own action
                // with the adapter's context.
                AnalyticsManager.initializeAnalyticsTracker(getContext().getApplicationContext());
                AnalyticsManager.sendEvent("Drawer", "Function", info.name(), 0L);

                info.performPreviousClick(getContext());
            }
        });
        rootView.setClickable(true);

        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupMenu(v, info);
                // Returning true consumes the long press, so it is not also delivered as a click.
                return true;
            }
        });


    }

    protected Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        return mFiltered.size();
    }

    /**
     * The menu has two handled entries. Hide only shows a not-implemented toast, and add starts a
     * rewarded-ad request. Any other item id returns false, so the item stays unhandled.
     */
    protected void showPopupMenu(View view, final BasicApplicationTiles info) {
        PopupMenu popup = new PopupMenu(getContext(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.function_drawer_popupmenu, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                final boolean handled = false;
                int itemId = item.getItemId();
                if (itemId == R.id.mainapp_popup_hide) {
                    Toast.makeText(getContext(), R.string.feature_not_implemented, Toast.LENGTH_LONG).show();
                    return true;
                }
                if (itemId == R.id.mainapp_popup_add) {
                    ((MetroHomeActivity) getContext()).requestReward(new RewardedVideoAdListenerAdapter() {
                        @Override
                        public void onRewarded(RewardItem reward) {
                            super.onRewarded(reward);
                            performPopupAdd(info);
                        }
                    });

                    return true;
                }
                return handled;
            }
        });
        popup.show();
    }

    /**
     * Writes a new tile of TYPE_FUNCTION whose content is the enum constant name, the same string
     * shown as the title in the drawer.
     */
    private boolean performPopupAdd(BasicApplicationTiles apptile) {
        AnalyticsManager.initializeAnalyticsTracker(getContext().getApplicationContext());
        AnalyticsManager.sendEvent("Pin", "Function", apptile.name(), 0L);

        try {
            // Reaching the tile table casts the context to Activity and its application to
            // MetroLauncherLibApplication. A failed cast lands in the catch below like any other
            // error.
            MetroDao tileTable = ((MetroLauncherLibApplication) ((Activity) context).getApplication()).getDatasource().getTileTable();
            Tile tile = TileUtils.createNewTile(getContext());
            tile.setTType((long) Tile.TYPE_FUNCTION);
            tile.setTContent(apptile.name());
            tileTable.addData(tile.toEntity());
        } catch (Throwable e) {
            Logger.e(TAG, "Error adding Tile", e);
            Toast.makeText(context, "Error adding Tile. Please contact developer", 0).show();
        }
        // The result is false on every path, and the only caller does not use it.
        return false;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }
}
