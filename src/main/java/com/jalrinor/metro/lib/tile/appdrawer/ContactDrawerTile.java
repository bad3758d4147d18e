/*
 * Builds a small drawer tile for one ContactBean, showing the contact's name over an image with a
 * random background colour from the application's colour list. The constructor inflates the layout
 * and wires the listeners at once, so the tile is usable as soon as it is created. A tap sends a
 * "Drawer"/"Contact" analytics event and then calls the bean's performClick, and a long press goes
 * to the parent view when it implements OnLongClickListener. filter matches the name
 * case-insensitively.
 */
package com.jalrinor.metro.lib.tile.appdrawer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.analytics.AnalyticsManager;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.tile.bean.ContactBean;
import com.gardabex.matrix.data.DataViewContainer;
import com.gardabex.matrix.drag.IDataViewContainer;
import com.gardabex.win8.lib.R;

import java.util.List;

/**
 * Single Contact Tile
 * 
 * 
 */
public class ContactDrawerTile extends
		DataViewContainer<ContactBean> implements
		IDataViewContainer<ContactBean> {

	private final ContactBean	contactBean;

	private int colorIndex;

	private View.OnClickListener onClickListener;

	public ContactDrawerTile(Context context, ContactBean pkg) {
		this(context, pkg, null);
	}

	public ContactDrawerTile(Context context, ContactBean pkg, ViewGroup listView) {
		super(context);
		this.parentView = listView;
		contactBean = pkg;
		init(pkg);
	}

	private void init(final ContactBean contactBean) {
		LayoutInflater inflater =
				(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_tile_contact_small, this);

		ImageView image = (ImageView) view.findViewById(R.id.view_app_small_image);
		TextView text = (TextView) view.findViewById(R.id.view_app_small_text);

		// The context must be an Activity whose application is a MetroLauncherLibApplication, or
		// these casts throw ClassCastException.
		Activity a = (Activity) getContext();
		final MetroLauncherLibApplication application = (MetroLauncherLibApplication) a.getApplication();
		List<Integer> colors = application.getColors();
		// The index is truncated from [0, size), so it always falls within the list. With 3
		// colours, 0.5 * 3 = 1.5 gives index 1.
		colorIndex = (int) (Math.random() * colors.size());
		int newColor = colors.get(colorIndex);
		// Here the colour goes on the image itself, not on a separate container.
		image.setBackgroundColor(newColor);

		CharSequence label = contactBean.getName();
		text.setText(label);

		onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsManager.initializeAnalyticsTracker(getContext().getApplicationContext());
				String category = "Drawer";
				String action = "Contact";
				// No label is passed, so the event does not identify which contact was tapped.
				AnalyticsManager.sendEvent(category, action, null, 0L);
				contactBean.performClick(getContext());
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
		// Both sides are lower-cased, so "Anna" matches "ANN". An empty query matches every
		// contact, and a null query throws.
		return TextUtils.toEmptyNullable(contactBean.getName()).toLowerCase().contains(query.toLowerCase());
	}


	@Override
	public View initView() {
		// Views are built in the constructor, not here.
		return null;
	}

	@Override
	public ContactBean getContainer() {
		return contactBean;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}
}
