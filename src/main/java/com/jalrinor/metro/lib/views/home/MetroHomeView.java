/*
 * A home screen layout that inflates its content and adds one CategoryAppGridViewContainer for
 * each stored tile group, in the order the group table returns them. The search button and the
 * arrow button both switch the hosting MetroHomeActivity to app drawer mode; the search button
 * also passes true. updateCategoryViews drops the category containers and rebuilds them from the
 * table. bindRecents2 fills the recent app view from the system's recent tasks.
 */
package com.jalrinor.metro.lib.views.home;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalrinor.basic.network.sqllite.SQLTableException;
import com.jalrinor.basic.utils.ListUtils;
import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.metro.lib.ApplicationInfo;
import com.jalrinor.metro.lib.MetroHomeActivity;
import com.jalrinor.metro.lib.MetroHomeMode;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.data.MetroDao;
import com.jalrinor.metro.lib.data.MetroSQLDataSource;
import com.jalrinor.metro.lib.data.MetroTileGroupEntity;
import com.jalrinor.metro.lib.utils.TileUtils;
import com.jalrinor.metro.lib.views.general.Win8WallpaperScrollView;
import com.jalrinor.win8.lib.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@Deprecated
public class MetroHomeView extends RelativeLayout {

	private final static String TAG = "MetroHomeView";

	private ViewGroup homeContent;

	private Win8WallpaperScrollView scrollView;

	private ImageView arrowDownButton;

	/**
	 * Construct home view with an attribute set.
	 * 
	 * @param context
	 * @param set
	 * @param defStyle
	 */
	public MetroHomeView(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		init();
	}

	public MetroHomeView(Context context, AttributeSet set) {
		super(context, set);
		init();
	}

	public MetroHomeView(Context context) {
		super(context);
		init();
	}

	protected void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_metro_home, this, true);
		// In edit mode only the inflated layout is shown, with no lookups, listeners or data
		// access.
		if (isInEditMode())
			return;
		homeContent = (ViewGroup) findViewById(R.id.main_content_home_view);
		scrollView = (Win8WallpaperScrollView) findViewById(R.id.main_content_view_scroll_container);
		arrowDownButton = (ImageView) findViewById(R.id.metro_home_showappbutton);
		ImageView searchButton = (ImageView) findViewById(R.id.home_image_search);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MetroHomeActivity activity = (MetroHomeActivity) getContext();
				activity.switchMode(MetroHomeMode.APPDRAWER, true);
			}
		});

		scrollView.setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
		scrollView.setFocusable(true);
		scrollView.setFocusableInTouchMode(true);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A touch moves focus to the scroll view; returning false lets the touch go on to
				// normal scrolling.
				v.requestFocusFromTouch();
				return false;
			}
		});
		initCategoryAppViews();

		arrowDownButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MetroHomeActivity activity = (MetroHomeActivity) getContext();
				activity.switchMode(MetroHomeMode.APPDRAWER);
			}
		});
	}

	private void initCategoryAppViews() {
		int tiledHomeGridMargin = (int) getResources().getDimension(R.dimen.metro_grid_margin);
		getResources().getDimension(R.dimen.activity_app_margin);

		// The context must be a MetroHomeActivity whose application is a
		// MetroLauncherLibApplication.
		MetroSQLDataSource ds = ((MetroLauncherLibApplication) ((MetroHomeActivity) getContext()).getApplication()).getDatasource();

		MetroDao tileGroupTable = ds.getTileGroupTable();
		try {
			List<MetroTileGroupEntity> allGroups = tileGroupTable.getAllGroups();
			// When no groups are stored, the data source is initialized and the groups are read
			// once more; if that result is empty, no containers are added.
			if (ListUtils.isNullOrEmpty(allGroups)) {
				ds.initData();
				Log.w(TAG, "Don't know why, but data should already be initialized");
				allGroups = tileGroupTable.getAllGroups();
			}

			int i = 0;
			for (MetroTileGroupEntity entity : allGroups) {
				CategoryAppGridViewContainer gridViewContainer = new CategoryAppGridViewContainer(getContext());
				// Every container after the first gets a left padding of twice the grid margin;
				// for example, a margin of 8 px gives 16 px between groups.
				if (i > 0) {
					gridViewContainer.setPadding(tiledHomeGridMargin * 2, 0, 0, 0);
				}
				CategoryAppGridView gridView = gridViewContainer.getGridView();
				// The group must be set before performInit, because the grid's adapter reads its
				// group id while loading tiles.
				gridViewContainer.setTileGroup(entity.toGroup());
				gridView.performInit();
				homeContent.addView(gridViewContainer);
				i++;
			}
		} catch (SQLTableException e) {
			LogHelper.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Removes all category views and rebuilds them from the stored tile groups.
	 */
	public void updateCategoryViews() {
		// Containers are gathered first and removed afterwards, because removing while indexing
		// would shift later children down and skip some. Children of other types stay.
		Collection<View> views = new ArrayList<View>();
		for (int i = 0; i < homeContent.getChildCount(); i++) {
			View childAt = homeContent.getChildAt(i);
			if (childAt instanceof CategoryAppGridViewContainer) {
				views.add(childAt);
			}
		}
		for (View v : views) {
			homeContent.removeView(v);
		}
		initCategoryAppViews();
	}

	public void bindRecents2() {
		if (recentAppView == null) {
			recentAppView = (RecentAppView) findViewById(R.id.main_apps_recent);
		}

		PackageManager pm = getContext().getPackageManager();
		final ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for up to 12 recent tasks, with no flags.
		int count = 12;
		int flags = 0;
		List<ActivityManager.RecentTaskInfo> recentTasks = am.getRecentTasks(count, flags);
		int numTasks = recentTasks.size();

		ArrayList<ApplicationInfo> recents = new ArrayList<ApplicationInfo>();
		// Walking from the last index back to 0 builds the list in the reverse of the order that
		// getRecentTasks returns.
		for (int i = numTasks - 1; i >= 0; i--) {
			Intent intent = recentTasks.get(i).baseIntent;
			// Skip the "home" activity and only add main app intents
			if (Intent.ACTION_MAIN.equals(intent.getAction()) && !intent.hasCategory(Intent.CATEGORY_HOME)) {
				ApplicationInfo info = getApplicationInfo(pm, intent);
				if (info != null) {
					info.setIntent(intent);
					recents.add(info);
				}
			}
		}
		recentAppView.setRecents(recents);
	}

	private ApplicationInfo getApplicationInfo(PackageManager packageManager, Intent baseIntent) {
		// An intent that resolves to no activity gives null, and the caller leaves that task out.
		ResolveInfo resolveInfo = packageManager.resolveActivity(baseIntent, 0);
		if (resolveInfo == null) {
			return null;
		}
		ApplicationInfo applicationInfo = new ApplicationInfo();
		applicationInfo.setResolveInfo(resolveInfo);
		ActivityInfo activityInfo = resolveInfo.activityInfo;
		applicationInfo.setIcon(TileUtils.getDrawable(getContext(), resolveInfo));
		// The title falls back to the activity's label when it is empty, then to an empty string
		// if it is still null, so callers always get a non-null title.
		if (applicationInfo.getTitle() == null || applicationInfo.getTitle().length() == 0) {
			applicationInfo.setTitle(activityInfo.loadLabel(packageManager));
		}
		if (applicationInfo.getTitle() == null) {
			applicationInfo.setTitle("");
		}
		return applicationInfo;

	}

	private RecentAppView recentAppView;

	public Win8WallpaperScrollView getScrollView() {
		return scrollView;
	}

	public void bindRecents() {
	}
}
