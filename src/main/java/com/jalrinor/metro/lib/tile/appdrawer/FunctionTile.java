/*
 * Builds a drawer tile for one BasicApplicationTiles entry, reusing the contact tile layout: an
 * optional symbol image, the entry's description as text and a random background colour from the
 * application's colour list. The constructor inflates and wires everything at once. A tap sends a
 * "Drawer"/"Function" event labelled with the entry's name() and then calls performPreviousClick
 * on it, while a long press goes to the parent view when it implements OnLongClickListener. filter
 * searches the description.
 */
package com.jalrinor.metro.lib.tile.appdrawer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.analytics.AnalyticsManager;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.tiles.BasicApplicationTiles;
import com.gardabex.matrix.data.DataViewContainer;
import com.gardabex.matrix.drag.IDataViewContainer;
import com.gardabex.win8.lib.R;

import java.util.List;
import java.util.Locale;

/**
 * Single Function Tile
 * 
 * 
 */
public class FunctionTile extends
		DataViewContainer<BasicApplicationTiles> implements
		IDataViewContainer<BasicApplicationTiles> {

	private final BasicApplicationTiles	info;

	private int colorIndex;

	private View.OnClickListener onClickListener;

	public FunctionTile(final Context context, BasicApplicationTiles basicTile) {
		this(context, basicTile, null);
	}

	public FunctionTile(final Context context, final BasicApplicationTiles basicTile, final ViewGroup listView) {
		super(context);
		parentView = listView;
		info = basicTile;
		init(info);
	}

	private void init(final BasicApplicationTiles basicTile) {
		LayoutInflater inflater =
				(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_tile_contact_small, this);

		ImageView image = (ImageView) view.findViewById(R.id.view_app_small_image);
		TextView text = (TextView) view.findViewById(R.id.view_app_small_text);

		// -1 means the entry has no symbol, and the image keeps whatever the layout gives it.
		int icon = basicTile.getSymbolImage();
		if (icon != -1) {
			image.setImageResource(icon);
		}

		// The context must be an Activity whose application is a MetroLauncherLibApplication, or
		// the casts throw.
		Activity a = (Activity) getContext();
		final MetroLauncherLibApplication application = (MetroLauncherLibApplication) a.getApplication();
		List<Integer> colors = application.getColors();
		// The index runs from 0 to size - 1; with 4 colours, 0.3 * 4 = 1.2 gives index 1.
		colorIndex = (int) (Math.random() * colors.size());
		int newColor = colors.get(colorIndex);
		image.setBackgroundColor(newColor);

		CharSequence label = basicTile.getDescription(getContext());
		text.setText(label);

		onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsManager.initializeAnalyticsTracker(getContext().getApplicationContext());
				String category = "Drawer";
				String action = "Function";
				String label = basicTile.name();
				AnalyticsManager.sendEvent(category, action, label, 0L);
				// info is the same object as basicTile, which the constructor stored before
				// calling init.
				info.performPreviousClick(getContext());
			}
		};
		view.setOnClickListener(onClickListener);
		view.setClickable(true);
		view.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				boolean result=false;
				if (parentView instanceof View.OnLongClickListener) {
					View.OnLongClickListener listener = (View.OnLongClickListener)parentView;
					result = listener.onLongClick(v);
				}
				return result;
			}
		});
	}

	@Override
	public boolean filter(String query) {
		// The description is lower-cased with the configuration locale and the query with the
		// default locale; the match is exact only when the two agree.
		Configuration config = getResources().getConfiguration();
		Locale current = config.locale;
		return TextUtils.toEmptyNullable(info.getDescription(getContext())).toLowerCase(current).contains(query.toLowerCase());
	}


	@Override
	public View initView() {
		// Views are built in the constructor, not here.
		return null;
	}

	@Override
	public BasicApplicationTiles getContainer() {
		return info;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}
}
