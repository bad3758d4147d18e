/*
 * Supplies the rows of the home screen's favourites list. The constructor builds the row list once
 * through retrieveFavourites: a leading separator followed by recently used apps. Those apps come
 * from usage statistics when the platform and permission allow it, and from the activity manager's
 * recent tasks otherwise. onBindViewHolder turns each FavouriteBean into either a separator or a
 * content row with an icon, a label and a click action. ViewHolder keeps the looked-up child
 * views, so binding does no view searches.
 */
package com.jalrinor.metro10.launcher.lib;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.utils.ApplicationUtils;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.PreviewActivity;
import com.jalrinor.metro.lib.data.MetroSQLDataSource;
import com.jalrinor.metro.lib.data.MetroTileEntity;
import com.jalrinor.metro.lib.data.Tile;
import com.jalrinor.metro.lib.data.TileEntityUtils;
import com.jalrinor.metro.lib.utils.TileUtils;
import com.jalrinor.metro.lib.views.general.Win8RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class HomeFavouriteAdapter extends Win8RecyclerView.Adapter<HomeFavouriteAdapter.ViewHolder> implements Filterable {

	private final static String TAG = Logger.makeLogTag(HomeFavouriteAdapter.class);

	/**
	 * Used for system services, package lookups, icons and starting activities from rows; the
	 * fragment passes its activity.
	 */
	private Context context;

	/**
	 * Rows in display order; when built by retrieveFavourites, index 0 is always a separator.
	 */
	private List<FavouriteBean> mData;

	public HomeFavouriteAdapter(final Context context) {
		this.context = context;
		mData = retrieveFavourites();
	}

	private synchronized List<FavouriteBean> retrieveFavourites() {
		ArrayList<FavouriteBean> objects = new ArrayList<>();
		// The list starts with a separator row, so it never has fewer than one entry; the home
		// fragment shows the list only when the count is above one.
		FavouriteBean seperatorBean = new FavouriteBean();
		seperatorBean.setSeperator(true);
		objects.add(seperatorBean);


		MetroSQLDataSource datasource = ((MetroLauncherLibApplication)context.getApplicationContext()).getDatasource();
		List<MetroTileEntity> tiles = datasource.getTileTable().getAllTiles();
		for(int i = 0; i < tiles.size(); i++)
		{
			MetroTileEntity metroTileEntity = tiles.get(i);
			Tile tile = metroTileEntity.toTile();
			FavouriteBean appBean = new FavouriteBean();
			appBean.setTileEntity(tile);
			if (i >= 4) {
				break;
			}
		}

		seperatorBean = new FavouriteBean();
		seperatorBean.setSeperator(true);
		boolean hasLollipop = ApplicationUtils.hasLollipop();
		boolean hasUsagePermission = ApplicationUtils.hasUsageAccessPermission(context);
		
		// Usage statistics need Lollipop or later and the usage access permission; without both,
		// recent tasks are used instead.
		if(hasLollipop && hasUsagePermission)
		{
			int count = 0;
			UsageStatsManager usm = (UsageStatsManager)context.getSystemService("usagestats");
			// Asks for everything recorded from time 0 up to now.
			List<UsageStats> recentTasks = usm.queryUsageStats(0, 0, System.currentTimeMillis());
			if(recentTasks != null)
			{
				// Keyed by last-used time, so iteration runs from most to least recently used. An
				// entry with the same timestamp as an earlier one replaces it.
				SortedMap<Long, UsageStats> statsMap = new TreeMap<>(Collections.<Long>reverseOrder());
				for (UsageStats usageStats : recentTasks) {
					statsMap.put(usageStats.getLastTimeUsed(), usageStats);
				}
				
				// An app has one entry per day it was used; only its latest is listed.
				Set<String> listed = new HashSet<>();
				Collection<UsageStats> values = statsMap.values();
				for (UsageStats usageStats : values) {
					String packageName = usageStats.getPackageName();
					if (!listed.add(packageName)) {
						continue;
					}
					// A package for which no ResolveInfo is found is skipped and does not count
					// towards the limit.
					ResolveInfo resolveInfo = TileEntityUtils.retrieveResolveInfo(context, packageName);
					if(resolveInfo != null)
					{
						FavouriteBean appBean = new FavouriteBean();
						appBean.setResolveInfo(resolveInfo);
						objects.add(appBean);
						count++;
						// The check runs after the increment, so the loop stops once 11 apps are
						// added: at count 11, 11 > 10 holds.
						if(count > 10)
						{
							break;
						}
					}
				}
			}
		}
		else
		{
			ActivityManager acm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

			// Asks for at most 12 recent tasks.
			List<ActivityManager.RecentTaskInfo> recentTasks =
					acm.getRecentTasks(12, 0);

			PackageManager pm = context.getPackageManager();
			for (ActivityManager.RecentTaskInfo rti: recentTasks) {
				Intent baseIntent = rti.baseIntent;
				String action = baseIntent.getAction();
				// Only tasks started by a main-action intent are kept, and home-screen tasks are
				// left out; each is resolved to an activity, and unresolvable ones are dropped,
				// with no limit beyond the 12 requested.
				if(Intent.ACTION_MAIN.equals(action))
				{
					if(!baseIntent.hasCategory("android.intent.category.HOME"))
					{
						ResolveInfo resolveInfo = pm.resolveActivity(baseIntent,0);
						if(resolveInfo != null) {
							FavouriteBean appBean = new FavouriteBean();
							appBean.setResolveInfo(resolveInfo);
							objects.add(appBean);
						}
					}
				}
			}
		}
		return objects;
	}

	
	/**
	 * Inflated without attaching to the parent, as RecyclerView adds the item view itself.
	 */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.view_item_favourite, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	/**
	 * Replaces the rows read by getItemCount and onBindViewHolder.
	 */
	public void setData(List<FavouriteBean> objects) {
		mData = objects;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		View contentView = holder.contentView;
		TextView titleView = holder.titleView;
		ImageView imageView = holder.imageView;
		View imageContainerView = holder.imageContainerView;
		View seperatorView = holder.seperatorView;
		FavouriteBean bean = mData.get(position);
		
		// A recycled holder may come from the other kind of row.
		contentView.setVisibility(View.VISIBLE);
		seperatorView.setVisibility(View.GONE);
		// The checks run in a fixed order, so a separator flag wins over any app or tile set on
		// the same bean.
		if(bean.isSeperator())
		{
			contentView.setVisibility(View.GONE);
			seperatorView.setVisibility(View.VISIBLE);
		}
		else if(bean.getResolveInfo() != null)
		{
			// App row: the icon comes from TileUtils and the label from the PackageManager; a tap
			// opens PreviewActivity for the app.
			final ResolveInfo resolveInfo = bean.getResolveInfo();
			Drawable drawable = TileUtils.getDrawable(context, resolveInfo);
			imageView.setImageDrawable(drawable);
			
			PackageManager pm = context.getPackageManager();
			CharSequence label = resolveInfo.loadLabel(pm);
			titleView.setText(label);
			
			contentView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					PreviewActivity.show(context, resolveInfo);
				}
			});
		}
		else if(bean.getTileEntity() != null)
		{
			// Tile row: its title is the description of the tile's container, and a tap opens the
			// system screen where usage access is granted.
			Tile tile = bean.getTileEntity();
			titleView.setText(TileEntityUtils.retrieveContainer(context, tile).getDescription());
			
			contentView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent goToNextActivity = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
					// Starting an activity from a context that is not an Activity requires a new
					// task.
					goToNextActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(goToNextActivity);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}
	
	@Override
	public Filter getFilter() {
		return null;
	}

	// inner class to hold a reference to each item of RecyclerView
	public static class ViewHolder extends RecyclerView.ViewHolder {
		View imageContainerView;
		ImageView imageView;
		TextView titleView;
		View contentView;
		View seperatorView;

		/**
		 * Looks up the row's child views once so each bind reuses them.
		 */
		public ViewHolder(View itemLayoutView) {
			super(itemLayoutView);
			contentView = itemLayoutView.findViewById(R.id.favourite_container);
			titleView = (TextView) itemLayoutView.findViewById(R.id.favourite_text);
			imageView = (ImageView) itemLayoutView.findViewById(R.id.favourite_image);
			imageContainerView = itemLayoutView.findViewById(R.id.favourite_image_container);
			seperatorView = itemLayoutView.findViewById(R.id.favourite_seperator);
		}
	}
}
