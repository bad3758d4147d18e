/*
 * Shows the launcher drawer as a horizontally scrolling grid whose content switches between apps,
 * contacts, widgets and functions. updateCategory reads the stored category, makes sure a layout
 * manager exists and installs the matching adapter through setAdapter. setAdapter moves the
 * empty-view observer from the old adapter to the new one. onMeasure derives how many tile rows
 * fit in the height and rebuilds the grid layout manager when that count changes by more than one.
 * updateFilter forwards the stored search text to the current adapter when it supports filtering.
 */
package com.jalrinor.metro.lib.views.drawer;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.utils.ApplicationUtils;
import com.jalrinor.gui.utils.CrashReporting;
import com.jalrinor.metro.lib.MetroHomeActivity;
import com.jalrinor.metro.lib.launcher.AppInfo;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.views.general.Win8RecyclerView;
import com.jalrinor.win8.lib.R;

import java.util.ArrayList;

public class DrawerAppGridView extends Win8RecyclerView {

    /**
     * Number of off-screen item views kept for reuse while scrolling app tiles.
     */
    public static final int CACHE_SIZE = 30;
    private static final String TAG = Logger.makeLogTag(DrawerAppGridView.class);
    private Win8RecyclerView.Adapter mAdapter;
    protected RecyclerView.LayoutManager mLayoutManager;
    private View emptyView;
    /**
     * Height of one tile in pixels, used by onMeasure to count rows; the app, contact and widget
     * init methods set it before requesting a new layout.
     */
    int itemHeight;

    /**
     * Row count the current layout manager was built with; starting at 8 means a first measure of
     * 7 to 9 rows keeps it.
     */
    private int rows = 8;

    private long lastPrepare = 0L;

    public DrawerAppGridView(Context context) {
        super(context);
        init();
    }

    public DrawerAppGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawerAppGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    protected void init() {
    }

    /**
     * Only Filterable adapters, such as ContactDrawerAdapter, are filtered; other adapters keep
     * their full list.
     */
    public void updateFilter() {
        final RecyclerView.Adapter adapter = this.getAdapter();
        if (adapter instanceof Filterable) {
            Filter filter = ((Filterable) adapter).getFilter();
            filter.filter(MetroRuntimeProperty.FILTER_SEARCH_CRITERIA.get().getString());
        }
    }

    protected void initApps() {
        Logger.d(TAG, "initApps");
        final Context currentContext = getContext();
        // getDimension returns pixels as a float and the cast truncates, e.g. 96.7 becomes 96.
        itemHeight = (int) (currentContext.getResources().getDimension(R.dimen.activity_drawer_tile_height));
        requestLayout();

        this.setItemViewCacheSize(CACHE_SIZE);
        // The context must be a MetroHomeActivity, which supplies the app list.
        final MetroHomeActivity homeActivity = (MetroHomeActivity) currentContext;
        ArrayList<AppInfo> apps = homeActivity.getApplications();
        ApplicationDrawerAdapter toSet = new ApplicationDrawerAdapter(currentContext, apps);
        mAdapter = toSet;
        this.setAdapter(mAdapter);
        try {
            // An IllegalStateException from this call is logged and also sent to crash reporting.
            mAdapter.dataSetChanged();
        } catch (IllegalStateException e) {
            Logger.e(TAG, e.getMessage(), e);
            CrashReporting.logException(e);
        }
    }

    protected void initContacts() {
        Logger.d(TAG, "initContacts");
        final Context currentContext = getContext();
        ContactDrawerAdapter toSet = new ContactDrawerAdapter(currentContext);
        mAdapter = toSet;
        setAdapter(mAdapter);
        itemHeight = (int) (getResources().getDimension(R.dimen.activity_drawer_tile_height));
        requestLayout();
    }

    protected void initWidgets() {
        Logger.d(TAG, "initWidgets");
        final Context currentContext = getContext();

        // Widget tiles use their own height, so the row count is recomputed on the next measure.
        itemHeight = (int) (currentContext.getResources().getDimension(R.dimen.activity_drawer_widget_height));
        WidgetDrawerGridAdapter toSet = new WidgetDrawerGridAdapter(currentContext);
        final MetroHomeActivity homeActivity = (MetroHomeActivity) getContext();
        mAdapter = toSet;
        setAdapter(mAdapter);
        requestLayout();
        invalidate();
    }

    @Override
    public void setScrollX(int value) {
        // Ignores the requested value and returns the grid to its first item; with any other
        // layout manager it does nothing.
        if (mLayoutManager != null && mLayoutManager instanceof DrawerGridLayoutManager) {
            ((DrawerGridLayoutManager) mLayoutManager).scrollToPositionWithOffset(0, 0);
        }
    }


    protected void initBasics() {
        final Context currentContext = getContext();
        FunctionDrawerAdapter toSet = new FunctionDrawerAdapter(currentContext);
        mAdapter = toSet;
        this.setAdapter(mAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mH = this.getMeasuredHeight();
        Logger.v(TAG, "Measured height: " + mH);
        // Rows come from the height inside the padding, e.g. 1000 px with 20 px top and bottom
        // padding and 96 px tiles gives 960 / 96 = 10 rows.
        int h = mH - this.getPaddingBottom() - this.getPaddingTop();
        // Guards the division below when no init method has set a height yet.
        if (itemHeight <= 0) {
            itemHeight = (int) (getResources().getDimension(R.dimen.activity_drawer_tile_height));
        }
        int rows = h / itemHeight;
        // A change of exactly one row keeps the current layout manager and the stored count, e.g.
        // 8 to 9 keeps it while 8 to 10 rebuilds it.
        boolean reset = Math.abs(rows - this.rows) > 1;
        if (reset) {
            this.rows = rows;
            Logger.d(TAG, "onMeasure: rows:" + this.rows);
            prepareLayoutManager();
        }
    }

    private synchronized void prepareLayoutManager() {
        this.lastPrepare = System.currentTimeMillis();
        Logger.d(TAG, "prepareLayoutManager");
        // In a horizontal grid the span count is the number of rows; a height smaller than one
        // tile gives 0 rows, raised to 1 because GridLayoutManager rejects spans below 1.
        int cols = Math.max(rows, 1);
        Context c = this.getContext();
        mLayoutManager = new DrawerGridLayoutManager(c, cols, RecyclerView.HORIZONTAL, false);
        DrawerGridLayoutManager mL = (DrawerGridLayoutManager) mLayoutManager;
        // Replacing the layout manager lays out the current items again in the new number of rows.
        setLayoutManager(mL);
    }

    public boolean isInitialized() {
        return mAdapter != null;
    }

    public void updateCategory() {
        try {
            updateCategoryImpl();
        } catch (Throwable ignore) {
            Logger.e(TAG, ignore.getMessage(), ignore);
        }

    }

    public void updateCategoryImpl() {
        int pos = MetroRuntimeProperty.FILTER_SEARCH_CATEGORY.get().getInt();
        // Below Jelly Bean every stored position from 1 up is shifted by one, so a stored 1
        // selects the category that 2 selects on newer versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN && pos >= 1) {
            pos++;
        }
        // A layout manager is built here if onMeasure has not made one yet, so the adapter is
        // never set on a grid without one.
        if (mLayoutManager == null) {
            prepareLayoutManager();
        }
        switch (pos) {
            case AbstractMainDrawer.CATEGORY_APPS:
                initApps();
                break;

            case AbstractMainDrawer.CATEGORY_WIDGET:
                if (ApplicationUtils.hasJellyBean()) {
                    initWidgets();
                } else {
                    // Without Jelly Bean the current adapter stays and only a toast is shown.
                    Toast.makeText(getContext(), "Sorry, Android 4.1 required", Toast.LENGTH_SHORT).show();
                }
                break;
            case AbstractMainDrawer.CATEGORY_FUNCTIONS:
                initBasics();
                break;
            // Live and unknown categories both fall back to the app grid.
            case AbstractMainDrawer.CATEGORY_LIVE:
                initApps();
                break;
            case AbstractMainDrawer.CATEGORY_CONTACTS:
                initContacts();
                break;
            default:
                initApps();
                break;
        }
    }

    /**
     * Moves the observer from the old adapter to the new one, so only the adapter on screen drives
     * the empty view. RecyclerView throws IllegalStateException when an observer is unregistered
     * without being registered or is registered twice; both cases are logged.
     */
    public void setAdapter(final Win8RecyclerView.Adapter adapter) {
        RecyclerView.Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            try {
                oldAdapter.unregisterAdapterDataObserver(observer);
            } catch (IllegalStateException e) {
                Logger.e(TAG, e.getMessage(), e);
            }
        }

        super.setAdapter(adapter);

        if (adapter != null) {
            // Runs before the observer is registered; the checkIfEmpty call at the end covers the
            // initial state.
            adapter.dataSetChanged();
            try {
                adapter.registerAdapterDataObserver(observer);
            } catch (IllegalStateException e) {
                Logger.e(TAG, e.getMessage(), e);
            }

        }

        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    /**
     * Only callbacks that can change the item count are overridden; range changes and moves keep
     * the count.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    /**
     * Shows the empty view and hides the grid when the adapter has no items, and the reverse
     * otherwise; it does nothing until both an empty view and an adapter are set.
     */
    void checkIfEmpty() {
        if (emptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? View.VISIBLE : View.GONE);
            setVisibility(emptyViewVisible ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            // Any exception thrown while laying out children is logged instead of propagating.
            super.onLayout(changed, l, t, r, b);
        } catch (Throwable ignore) {
            Logger.e(TAG, ignore.getMessage(), ignore);
        }
    }
}
