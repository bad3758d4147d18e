/*
 * Builds a small drawer tile for one launchable activity, with its icon, its label and a
 * background colour picked at random from the application's colour list. The constructors only
 * store the ResolveInfo and the parent view, so init() must run before the tile is shown, because
 * reloadImage and the listeners use the views it inflates. A tap sends an analytics event and then
 * opens PreviewActivity or starts the app, depending on SYSTEM_SHOWPREVIEW. A long press goes to
 * the parent view when it implements OnLongClickListener, and filter matches the label
 * case-insensitively.
 */
package com.jalrinor.metro.lib.tile.appdrawer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.analytics.AnalyticsManager;
import com.jalrinor.gui.image.ImageFetcher;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.PreviewActivity;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.utils.IntentUtils;
import com.jalrinor.metro.lib.utils.TileUtils;
import com.gardabex.matrix.data.DataViewContainer;
import com.gardabex.matrix.drag.IDataViewContainer;
import com.gardabex.win8.lib.R;

import java.util.List;

/**
 * Single Application Tile
 * 
 * 
 */
public class AppDrawerApplicationTile extends
		DataViewContainer<ResolveInfo> implements
		IDataViewContainer<ResolveInfo> {

	private final ResolveInfo	info;

	private ImageView			imageView;

	private int colorIndex;

	private View.OnClickListener onClickListener;

	/**
	 * Optional icon loader; while it is null or paused, icons are loaded directly through
	 * TileUtils.
	 */
	private ImageFetcher mImageFetcher;

	public AppDrawerApplicationTile(Context context, ResolveInfo pkg) {
		this(context, pkg, null);
	}

	public AppDrawerApplicationTile(Context context, ResolveInfo pkg, ViewGroup listView) {
		super(context);
		// Long presses are forwarded to this parent; with the two-argument constructor it stays
		// null and long presses return false.
		this.parentView = listView;
		info = pkg;
	}

	public void init() {
		init(this.info);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (getVisibility() != View.VISIBLE) {
			return;
		}
	}

	private void init(ResolveInfo info) {
		LayoutInflater inflater =
				(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this tile as root attaches the layout and returns the tile itself, so the
		// listeners set on view below cover the whole tile.
		View view = inflater.inflate(R.layout.view_tile_app_small, this);

		imageView = (ImageView) view.findViewById(R.id.view_app_small_image);
		TextView text = (TextView) view.findViewById(R.id.view_app_small_text);
		ViewGroup container = (ViewGroup) view.findViewById(R.id.view_app_small_image_container);
		
		reloadImage();
		
		final Context context = getContext();
		final MetroLauncherLibApplication application = (MetroLauncherLibApplication) context.getApplicationContext();
		List<Integer> colors = application.getColors();
		// Math.random() is in [0, 1), so the truncated index runs from 0 to size - 1; with 5
		// colours, 0.93 * 5 = 4.65 gives index 4. The list must not be empty, or get throws.
		colorIndex = (int) (Math.random() * colors.size());
		int newColor = colors.get(colorIndex);
		container.setBackgroundColor(newColor);

		PackageManager packageManger = getContext().getPackageManager();
		CharSequence label = info.activityInfo.loadLabel(packageManger);
		text.setText(label);

		MetroRuntimeProperty.TEXT_COLOR.get().getInt();
		text.setTextColor(getResources().getColorStateList(
				R.color.metro_text_color));

		onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsManager.initializeAnalyticsTracker(getContext().getApplicationContext());
				String category = "Drawer";
				String action = "App";
				String label = info.activityInfo.packageName;
				// The package name is sent as the event label, with a value of 0.
				AnalyticsManager.sendEvent(category, action, label, 0L);
	            // The preview setting is read on each tap, so changing it takes effect without
	            // rebuilding the tile.
	            if(MetroRuntimeProperty.SYSTEM_SHOWPREVIEW.getBoolean()) {
	                PreviewActivity.show(getContext(), info);
	            } else {
					// Anything thrown while building or starting the intent is caught and logged,
					// so a failed launch leaves the drawer running.
					try {
						Intent i = IntentUtils.readApplicationIntent(info);
						getContext().startActivity(i);
					} catch (Throwable e) {
						// launch failures are logged
						Log.w("AppDrawerApplicationTile", "Could not start application", e);
					}
	            }
			}
		};
		view.setOnClickListener(onClickListener);
		view.setClickable(true);
		view.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				boolean result=false;
				// When the parent is not a listener this returns false, leaving the long press
				// unconsumed.
				if (parentView instanceof View.OnLongClickListener) {
					View.OnLongClickListener listener = (View.OnLongClickListener)parentView;
					result = listener.onLongClick(v);
				}
				return result;
			}
		});
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Reloading on each change to VISIBLE lets a fetcher that was set or resumed after init
		// take over the icon.
		if(visibility == View.VISIBLE) {
			reloadImage();
		}
	}

	private void reloadImage() {
		// The fetcher is used only when present and not paused; otherwise the drawable is fetched
		// and set right away.
		if(mImageFetcher!=null && !mImageFetcher.isPauseWork()) {
			 mImageFetcher.loadImage(info, imageView);
		} else {
			final Drawable icon = TileUtils.getDrawable(getContext(), info);
			imageView.setImageDrawable(icon);
		}
	}

	@Override
	public boolean filter(String query) {
		// The label is loaded again on each call, and both sides are lower-cased; for example
		// "Camera" matches the query "CAM". An empty query matches every tile, and the query must
		// not be null.
		return TextUtils.toEmptyNullable(info.activityInfo.loadLabel(getContext().getPackageManager())).toLowerCase().contains(query.toLowerCase());
	}

	@Override
	public View initView() {
		// Views are built in init, not here.
		return null;
	}

	@Override
	public ResolveInfo getContainer() {
		return info;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	/**
	 * The fetcher is only used from the next reloadImage, which happens on init or when the tile
	 * next becomes visible.
	 */
	public void setImageFetcher(ImageFetcher mImageFetcher) {
		this.mImageFetcher = mImageFetcher;
	}

	
	
}
