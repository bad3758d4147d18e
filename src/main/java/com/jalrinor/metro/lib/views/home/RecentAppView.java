/*
 * Shows recently used apps as tiles in a fixed six-column, two-row grid inflated from
 * view_apps_recent, and its visibility follows the HOME_SHOWRECENT runtime property. Every
 * constructor runs init, which inflates the layout into this view. Outside the layout editor, init
 * also sizes the grid and hands the property and this view to a RuntimeVisibilityAdapter.
 * setRecents then rebuilds the grid from a list of ApplicationInfo, one RecentAppTile per entry.
 */
package com.jalrinor.metro.lib.views.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.jalrinor.metro.lib.ApplicationInfo;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.tile.home.AbstractMetroTileView;
import com.jalrinor.metro.lib.tile.home.RecentAppTile;
import com.jalrinor.metro.lib.views.general.RuntimeVisibilityAdapter;
import com.jalrinor.win8.lib.R;

import java.util.List;

public class RecentAppView extends LinearLayout {

    /**
     * Six columns by two rows gives exactly 12 cells, the value exposed here.
     */
    public final static int MAX_RECENT_TASKS = 12;
    private final static int COLUMN_COUNT = 6;
    private final static int ROW_COUNT = 2;

    private GridLayout gridLayout;

    public RecentAppView(Context context) {
        super(context);
        init();
    }

    public RecentAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecentAppView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            View recentView = layoutInflater.inflate(R.layout.view_apps_recent, this);
            // The grid lookup and sizing are skipped in the layout editor, so gridLayout stays
            // null there.
            if (!isInEditMode()) {
                gridLayout = (GridLayout)recentView.findViewById(R.id.view_app_recent_grid);
                gridLayout.setColumnCount(COLUMN_COUNT);
                gridLayout.setRowCount(ROW_COUNT);
            }
        }
        if (!isInEditMode()) {
            new RuntimeVisibilityAdapter(MetroRuntimeProperty.HOME_SHOWRECENT, this);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Whatever visibility was requested, the view ends up visible or gone according to the
        // property's current value.
        if (MetroRuntimeProperty.HOME_SHOWRECENT.get().getBoolean()) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    public void setRecents(List<ApplicationInfo> recents) {
        // Earlier tiles are cleared first, so each call shows only the given list, in its order;
        // an empty list leaves the grid empty.
        gridLayout.removeAllViews();
        for (ApplicationInfo recent : recents) {
            AbstractMetroTileView<ApplicationInfo> metroAppTileView = new RecentAppTile(getContext(), recent);
            metroAppTileView.getView();
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(metroAppTileView.getLayoutParams());
            int margin = (int)getContext().getResources().getDimension(R.dimen.activity_app_margin);
            layoutParams.setMargins(margin, margin, margin, margin);
            metroAppTileView.setLayoutParams(layoutParams);
            gridLayout.addView(metroAppTileView);
        }
    }
}
