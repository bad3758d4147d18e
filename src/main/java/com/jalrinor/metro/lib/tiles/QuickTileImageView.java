/*
 * Adapts one BasicApplicationTiles constant into an image button for the drag-and-drop grid. The
 * grid reaches it only through setParent, which must run before getView, because inflation and the
 * long-click handler both use that grid. A tap runs the tile's preview-aware click. A long press
 * is forwarded to the grid's own long-click handling unless the home screen is drag-locked.
 */
package com.jalrinor.metro.lib.tiles;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.win8.lib.R;
import com.gardabex.matrix.drag.DataViewContainerAdapter;
import com.gardabex.matrix.drag.HorizontalDragDropGridView;

/**
 * <p>
 * QuickTileImageView class.
 * </p>
 */
public class QuickTileImageView extends
		DataViewContainerAdapter<BasicApplicationTiles> {

	private HorizontalDragDropGridView gridView;
	private final Context context;
	private final BasicApplicationTiles tile;

	/**
	 * <p>
	 * Constructor for QuickTileImageView.
	 * </p>
	 * 
	 * @param applicationTiles
	 *            a {@link BasicApplicationTiles} object.
	 * @param dataGridView
	 *            a {@link com.gardabex.matrix.drag.HorizontalDragDropGridView}
	 *            object.
	 */
	public QuickTileImageView(Context context,
			BasicApplicationTiles applicationTiles,
			HorizontalDragDropGridView dataGridView) {
		this.context = context;
		tile = applicationTiles;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			tile.performPreviousClick(context);
		}
	};

	@Override
	public View getView() {
		// The context is cast to Activity to get its inflater, so this adapter must be built with
		// an activity. Inflating against the grid without attaching gives the button layout params
		// from the grid. Their size is then copied into margin params with the same margin on all
		// four sides.
		ImageButton vi = (ImageButton) ((Activity) context)
				.getLayoutInflater().inflate(R.layout.basic_tile_view,
						gridView, false);

		vi.setImageResource(tile.getImageSource());
		vi.setOnClickListener(clickListener);

		int margin = (int) context.getResources().getDimension(
				R.dimen.activity_app_margin);

		ViewGroup.LayoutParams layoutParams = vi.getLayoutParams();
		ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(layoutParams);
		marginParams.setMargins(margin, margin, margin, margin);

		vi.setLayoutParams(marginParams);

		vi.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (MetroRuntimeProperty.HOME_DRAG_LOCKED.get().getBoolean()) {
					return false;
				}
				return gridView.onLongClick(gridView);
			}
		});

		return vi;
	}

	@Override
	public BasicApplicationTiles getContainer() {
		return tile;
	}

	@Override
	public void setParent(ViewGroup parent) {
		super.setParent(parent);
		gridView = (HorizontalDragDropGridView) parent;
	}
}
