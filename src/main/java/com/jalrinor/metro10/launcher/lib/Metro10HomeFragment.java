/*
 * Home screen fragment for this launcher, built on MetroHomeFragment's hooks. It installs a swipe
 * adapter in which an upward swipe from the bottom hides the app bar and opens the app drawer. It
 * also fills homeContent with one category grid per stored tile group, hides the watch and leaves
 * the charm bar hook empty. In onCreateView and again in onResume, it shows the favourites list
 * only when usage access is granted and the adapter has more than its leading separator.
 */
package com.jalrinor.metro10.launcher.lib;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrinor.basic.network.sqllite.SQLTableException;
import com.jalrinor.basic.utils.ListUtils;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.utils.ApplicationUtils;
import com.jalrinor.metro.lib.MetroHomeActivity;
import com.jalrinor.metro.lib.MetroHomeMode;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.data.MetroDao;
import com.jalrinor.metro.lib.data.MetroSQLDataSource;
import com.jalrinor.metro.lib.data.MetroTileGroupEntity;
import com.jalrinor.metro.lib.views.fragments.MetroHomeFragment;
import com.jalrinor.metro.lib.views.home.CategoryAppGridView;

import java.util.List;

public class Metro10HomeFragment extends MetroHomeFragment {

    private final static String TAG = Logger.makeLogTag(Metro10HomeFragment.class);
    
    private RecyclerView recyclerView;
    
    /**
     * Both are looked up in onCreateView and stay null in a layout without the favourites views.
     */
    private View favouriteContainer;

    @Override
    protected void initSwipeAdapter() {
        swipeAdapter = new Metro10HomeSwipeAdapter();
    }

    protected class Metro10HomeSwipeAdapter extends MetroHomeSwipeAdapter {

        @Override
        protected void init() {
            setBotEnabled(true);
        }

        @Override
        public void onBottomToTopSwipe() {
            appBar.hide();
            FragmentActivity activity = getActivity();
            // The drawer switch happens only when the host is a MetroHomeActivity; otherwise the
            // swipe just hides the app bar.
            if (activity instanceof MetroHomeActivity) {
                ((MetroHomeActivity) activity).switchMode(MetroHomeMode.APPDRAWER);
            }
        }

        @Override
        public void hideViews() {
            appBar.hide();
        }
    }

    @Override
    protected void initCategoryAppViews() {
        // Read once and converted to whole pixels by truncation, e.g. 12.75 becomes 12.
        int metroGridMargin = (int) getResources().getDimension(R.dimen.metro_grid_margin);

        FragmentActivity activity = getActivity();
        MetroSQLDataSource datasource = ((MetroLauncherLibApplication)((MetroHomeActivity) activity).getApplication()).getDatasource();
        MetroDao tileGroupTable = datasource.getTileGroupTable();
        try {
            List<MetroTileGroupEntity> tileGroupEntities = tileGroupTable.getAllGroups();
            // An empty or missing group list makes it seed the data through initData and read the
            // groups again.
            if(ListUtils.isNullOrEmpty(tileGroupEntities)) {
                datasource.initData();
                Log.w(TAG, "Don't know why, but data should already be initialized");
                tileGroupEntities = tileGroupTable.getAllGroups();
            }
            int count = 0;
            for (MetroTileGroupEntity tileGroupEntity : tileGroupEntities) {
                Category10AppGridViewContainer categoryAppGridViewContainer = new Category10AppGridViewContainer(activity);
                // Every grid but the first gets a left gap of twice the margin, e.g. 24 pixels for
                // a 12-pixel margin, to space the groups apart.
                if (count > 0) {
                    categoryAppGridViewContainer.setPadding(metroGridMargin * 2, 0, 0, 0);
                }

                CategoryAppGridView gridView = categoryAppGridViewContainer.getGridView();

                // The grid is initialised only after its container has been given the group.
                categoryAppGridViewContainer.setTileGroup(tileGroupEntity.toGroup());

                gridView.performInit();

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                homeContent.addView(categoryAppGridViewContainer, layoutParams);
                count++;
            }


        } catch (SQLTableException e) {
            // A table failure is logged and ends the loop, leaving any grids already added in
            // place.
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Left empty, so this home screen sets up no charm bar.
     */
    @Override    
    protected void initCharmbar() {
        
    }

    /**
     * This home screen shows no watch, whatever the clock settings: the one of the shared layout
     * stays hidden.
     */
    @Override    
    protected void updateWatch() {
        rootView.findViewById(R.id.main_watch).setVisibility(View.GONE);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the shared layout; the favourites views are looked up in its
        // result.
        View ret = super.onCreateView(inflater, container, savedInstanceState);
        
        favouriteContainer = ret.findViewById(R.id.main_content_favourite_container);
        recyclerView = (RecyclerView) ret.findViewById(R.id.main_content_favourite);
        FragmentActivity activity = getActivity();
        // Layouts without the favourites container skip this setup; where the container exists,
        // the list view is expected too.
        if(favouriteContainer != null)
        {
            if(ApplicationUtils.hasUsageAccessPermission(activity))
            {
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                recyclerView.setLayoutManager(layoutManager);
                HomeFavouriteAdapter mAdapter = new HomeFavouriteAdapter(activity);
                recyclerView.setAdapter(mAdapter);
                // The first row is always a separator, so a count above one means at least one app
                // row.
                if(mAdapter.getItemCount() > 1) {
                    favouriteContainer.setVisibility(View.VISIBLE);
                } else {

                    favouriteContainer.setVisibility(View.GONE);
                }
            } else {
                favouriteContainer.setVisibility(View.GONE);
            }
        }

        return ret;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Rechecks usage access on every resume, since it can be granted in settings while this screen
     * is away. The adapter is built here only if it is missing.
     */
    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if(favouriteContainer != null)
        {
            if(ApplicationUtils.hasUsageAccessPermission(activity))
            {
                if(recyclerView.getAdapter() == null) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                    recyclerView.setAdapter(new HomeFavouriteAdapter(activity));
                }
                // An existing adapter is not rebuilt, so its rows are those read when it was
                // created; only the visibility is recomputed from them.
                favouriteContainer.setVisibility(recyclerView.getAdapter().getItemCount() > 1 ? View.VISIBLE : View.GONE);
            } else {
                favouriteContainer.setVisibility(View.GONE);
            }
        }
    }
}
