/*
 * A grid tile view wrapping one ResolveInfo for an app drawer. The constructor stores the info and
 * an optional parent grid, then inflates the small app tile layout into itself. It fills that
 * layout with fixed content: a magenta image, the red text "Wuff", a click listener that only
 * logs, and a long-click listener that declines the event.
 */
package com.gardabex.matrix.data;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardabex.matrix.R;
import com.gardabex.matrix.drag.HorizontalDragDropGridView;
import com.gardabex.matrix.drag.IDataViewContainer;

@SuppressWarnings("javadoc")
public class AppDrawerApplicationGridTile extends DataViewContainer<ResolveInfo> implements IDataViewContainer<ResolveInfo> {
	protected static final String	TAG			= AppDrawerApplicationGridTile.class.getSimpleName();

	private int						colorIndex;

	private final ResolveInfo			info;
	private View.OnClickListener	onClickListener;

	public AppDrawerApplicationGridTile(Context context, ResolveInfo _info) {
		// Delegates with a null parent, so parentView stays null for a tile created without a
		// HorizontalDragDropGridView.
		this(context, _info, null);
	}

	public AppDrawerApplicationGridTile(Context context, ResolveInfo _info, HorizontalDragDropGridView _parent) {
		super(context);
		this.parentView = _parent;
		this.info = _info;
		init(info);
	}

	private void init(final ResolveInfo _info) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the layout to the tile and returns the tile, so v is this
		// view itself.
		View v = inflater.inflate(R.layout.view_tile_app_small, this);

		ImageView image = (ImageView) v.findViewById(R.id.view_app_small_image);
		TextView text = (TextView) v.findViewById(R.id.view_app_small_text);

		image.setBackgroundColor(Color.MAGENTA);
		text.setText("Wuff");
		text.setTextColor(Color.RED);

		onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View _v) {
				Log.d(TAG, "Wuff");
			}
		};

		// The listener is also kept in a field so getOnClickListener can hand the same instance
		// out.
		v.setOnClickListener(onClickListener);

		v.setClickable(true);
		v.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(final View _v) {
				// Returning false leaves the long click unconsumed, so the event is not marked as
				// handled here.
				return false;
			}
		});
	}

	@Override
	public ResolveInfo getContainer() {
		return this.info;
	}

	@Override
	public View initView() {
		// Returns null, and the tile's content is built in the constructor instead.
		return null;
	}

	@Override
	public boolean filter(final String _filter) {
		// Accepts every filter string, including null, so the tile is never filtered out.
		return true;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

}
