/*
 * A home screen grid that shows the tiles of one tile group, loads them from the tile table and
 * writes their positions back after drags. The group is set through setTileGroup, usually by the
 * enclosing container, before performInit. performInit builds a CategoryAppGridAdapter bound to
 * the same group and fills it with tiles made by createTile. When a drag finishes, every tile's
 * adapter origin and this group's id are stored, and swapContainer stores a pair of tiles with
 * their coordinates exchanged.
 */
package com.jalrinor.metro.lib.views.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.jalrinor.basic.registry.InjectionRegistry;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.anim.Rotate3dAnimation;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.data.MetroDao;
import com.jalrinor.metro.lib.data.MetroSQLDataSource;
import com.jalrinor.metro.lib.data.MetroTileEntity;
import com.jalrinor.metro.lib.data.Tile;
import com.jalrinor.metro.lib.data.TileGroup;
import com.jalrinor.metro.lib.grid.MetroGridViewAdapter;
import com.jalrinor.metro.lib.prefs.MetroProperties;
import com.jalrinor.metro.lib.tile.home.AdvertisementTile;
import com.jalrinor.metro.lib.tile.home.DesktopTile;
import com.jalrinor.metro.lib.tile.home.FilebrowserTile;
import com.jalrinor.metro.lib.tile.home.TileEntityTile;
import com.jalrinor.metro.lib.tile.home.WidgetTile;
import com.jalrinor.metro.lib.tiles.BasicApplicationTiles;
import com.gardabex.matrix.drag.IDataViewContainer;

import java.util.Iterator;
import java.util.List;

public class CategoryAppGridView extends AbstractAppGridView {
	private static final String TAG = "CategoryAppGridView";

	public CategoryAppGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CategoryAppGridView(Context context, AttributeSet set) {
		super(context, set);
	}

	public CategoryAppGridView(Context context) {
		super(context);
	}

	@Override
	public void init() {
		super.init();
		setDragEnabled(true);
	}

	/**
	 * Initializes the adapter with the tiles of this view's group.
	 */
	@Override
	public void performInit() {
		// The order matters: initAdapter reads tileGroup, so setTileGroup must have run before
		// this.
		initAdapter();
		initUpdateBroadcastReceiver();
	}

	protected void initAdapter() {

		MetroGridViewAdapter<Tile> adapter = createAdapter();
		TileEntityTile first = null;

		// Only rows stored with this grid's group id are loaded, in the order the query returns
		// them.
		MetroDao tileDao = ((MetroLauncherLibApplication) ((Activity) getContext()).getApplication()).getDatasource().getTileTable();
		for (MetroTileEntity entity : tileDao.getTilesByGroupID(tileGroup.getGid())) {
			Tile tile = entity.toTile();
			TileEntityTile tileEntityTile = createTile(getContext(), tile);
			// createTile returns null for an unknown type; that row is left out, and first still
			// points at the earlier tile, so the chain links its neighbours around the gap.
			if (tileEntityTile == null) {
				continue;
			}

			// chain focus navigation from the previous tile to this one
			if (first != null) {
				// For tiles A, B and C, A's down and right point to B and B's left and up point to
				// A; B's down and right point to C and C's left and up point to B. Nothing sets
				// the first tile's left and up targets or the last tile's down and right targets.
				first.setNextFocusDownId(tileEntityTile.getId());
				first.setNextFocusRightId(tileEntityTile.getId());

				tileEntityTile.setNextFocusLeftId(first.getId());
				tileEntityTile.setNextFocusUpId(first.getId());
			}
			adapter.addItem(tileEntityTile, false);
			first = tileEntityTile;
		}

		// The adapter is notified once, after the loop, and only then attached to the view.
		adapter.notifyDataSetChanged();
		setAdapter(adapter);
	}

	private void initTiles(MetroHorizontalGridAdapter adapter, List<Tile> tiles) {
	}

	private void initTiles2(MetroHorizontalGridAdapter adapter, List<Tile> tiles) {
		for (Tile tile : tiles) {
			// Notification is switched off before each add, and each tile is placed at the grid x
			// and y stored in its Tile.
			adapter.setNotificationEnabled(false);
			TileEntityTile t = createTile(getContext(), tile);
			if (t != null) {
				adapter.addItem(t, t.getContainer().getGridX().intValue(), t.getContainer().getGridY().intValue());
			}
		}
	}

	/**
	 * Creates a new tile for the entry.
	 * 
	 * @param context
	 * @param _tile
	 * @return the created tile, or null for an unknown type
	 */
	public static TileEntityTile createTile(Context context, Tile _tile) {

		TileEntityTile tile;
		// For the four content-based types the content must be non-null, because the equals checks
		// below call it.
		int type = _tile.getTType().intValue();
		String name = _tile.getTContent();
		switch (type) {
		// An app tile logs, then falls through to the shared branch of function, contact and
		// shortcut tiles.
		case Tile.TYPE_APP:
			Logger.d(TAG, "init app Tile " + name);
		case Tile.TYPE_FUNCTION:
		case Tile.TYPE_CONTACT:
		case Tile.TYPE_SHORTCUT:

			// The content is compared with the names of the BasicApplicationTiles constants; any
			// other content gives a plain TileEntityTile.
			if (name.equals(BasicApplicationTiles.Filebrowser.name())) {
				tile = new FilebrowserTile(context, _tile);
			} else if (name.equals(BasicApplicationTiles.Desktop.name())) {
				tile = new DesktopTile(context, _tile);
			} else if (name.equals(BasicApplicationTiles.Advertisement.name())) {
				tile = InjectionRegistry.get().getInstance(AdvertisementTile.class, context, _tile);
			} else {
				tile = new TileEntityTile(context, _tile);
			}
			break;
		// A widget tile, whatever the content.
		case Tile.TYPE_WIDGET:
			tile = new WidgetTile(context, _tile);
			break;
		default:
			Log.e(TAG, "error creating tile");
			return null;
		}
		return tile;
	}

	protected void animateMoveToNewPosition(View container, Point oldPos, Point newPos) {

		AnimationSet anim = new AnimationSet(true);
		// Clearing first stops any animation still running on the container before the new set
		// starts.
		container.clearAnimation();
		container.startAnimation(anim);
	}

	protected Animation createTranslateAnimation2(Point oldPos, Point newPos) {
		// Builds a flip about the point newPos. The second rotation turns from 0 to 90 degrees
		// during the first 500 ms. The first rotation, delayed by its 500 ms offset, turns from 90
		// back to 0 between 500 and 1000 ms. Fill after keeps the end state; oldPos is never read.
		AnimationSet anim = new AnimationSet(false);
		float fromDegrees = 90f;
		float toDegrees = 0;
		float centerX = newPos.x;
		float centerY = newPos.y;
		float depthZ = 310;
		boolean reverse = false;
		Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY, depthZ, reverse);
		rotation.setDuration(500);
		rotation.setStartOffset(500);
		rotation.setFillBefore(false);
		rotation.setFillAfter(true);
		anim.addAnimation(rotation);

		fromDegrees = 0;
		toDegrees = 90;
		centerX = newPos.x;
		centerY = newPos.y;
		depthZ = 310;
		reverse = true;
		rotation = new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY, depthZ, reverse);
		rotation.setDuration(500);
		anim.setFillAfter(true);
		anim.addAnimation(rotation);
		anim.setFillEnabled(true);
		anim.setFillAfter(true);
		anim.setFillBefore(true);
		return anim;
	}

	protected void moveContainer(IDataViewContainer container, Point oldPos, Point newPos) {
		// Stores the new grid position and this grid's group id, so a tile dropped here from
		// another group becomes part of this one. oldPos is not read and may be null.
		Tile dContainer = ((TileEntityTile) container).getContainer();
		MetroSQLDataSource ds = ((MetroLauncherLibApplication) ((Activity) getContext()).getApplication()).getDatasource();
		dContainer.setGridX((long) newPos.x);
		dContainer.setGridY((long) newPos.y);
		dContainer.setGroupID(tileGroup.getGid());
		ds.getTileTable().updateData(dContainer.toEntity());
	}

	protected void saveNewPositions(IDataViewContainer draggedContainer, IDataViewContainer targetContainer) {
		swapContainer(draggedContainer, targetContainer);
	}

	protected void swapContainer(IDataViewContainer draggedContainer, IDataViewContainer targetContainer) {

		TileEntityTile draggedTile = (TileEntityTile) draggedContainer;
		TileEntityTile targetTile = (TileEntityTile) targetContainer;
		Tile draggedData = draggedTile.getContainer();
		Tile targetData = targetTile.getContainer();
		MetroSQLDataSource ds = ((MetroLauncherLibApplication) ((Activity) getContext()).getApplication()).getDatasource();
		// The dragged tile's old position is copied first because the next two lines overwrite it.
		// Example: a dragged tile at (1,2) and a target at (3,0) end at (3,0) and (1,2).
		Point oldPos = new Point(draggedData.getGridX().intValue(), draggedData.getGridY().intValue());
		draggedData.setGridX(targetData.getGridX());
		draggedData.setGridY(targetData.getGridY());

		targetData.setGridX((long) oldPos.x);
		targetData.setGridY((long) oldPos.y);

		// Both rows are written with this grid's group id, even if the dragged tile came from
		// another group.
		draggedData.setGroupID(tileGroup.getGid());
		targetData.setGroupID(tileGroup.getGid());

		MetroDao tileTable = ds.getTileTable();
		tileTable.updateData(draggedData.toEntity());
		tileTable.updateData(targetData.toEntity());
	}

	protected void moveContainer2(IDataViewContainer container, Point oldPos, Point newPos) {
		// Same as moveContainer, except that the tile's group id is left as it is.
		Tile dContainer = ((TileEntityTile) container).getContainer();
		MetroSQLDataSource ds = ((MetroLauncherLibApplication) ((Activity) getContext()).getApplication()).getDatasource();
		dContainer.setGridX((long) newPos.x);
		dContainer.setGridY((long) newPos.y);
		ds.getTileTable().updateData(dContainer.toEntity());
	}

	@Override
	protected void manageSwapPosition(int oldPositionId, int newPositionId) {
		super.manageSwapPosition(oldPositionId, newPositionId);
	}

	/**
	 * Stores the place of every tile of this grid after a drag. Each store sits in its own try
	 * block, so one failing tile is logged and the loop goes on with the rest.
	 */
	@Override
	protected void notifyDragFinished() {
		// Every item is cast to TileEntityTile, so the adapter must hold only such tiles. The
		// position stored for each tile is the adapter's getOrigin for it.
		Iterator iterator = getAdapter().getData().iterator();
		while (iterator.hasNext()) {
			TileEntityTile tileEntityTile = (TileEntityTile) iterator.next();
			try {
				moveContainer(tileEntityTile, null, getAdapter().getOrigin(tileEntityTile));
			} catch (Throwable e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
	}

	protected MetroGridViewAdapter<Tile> createAdapter() {
		// The new adapter takes the current tileGroup, so the group must be set before initAdapter
		// calls this.
		CategoryAppGridAdapter adapter = new CategoryAppGridAdapter(getContext());
		adapter.setTileGroup(tileGroup);
		return adapter;
	}

	public void setTileGroup(TileGroup tileGroup) {
		this.tileGroup = tileGroup;
		// An adapter made earlier is updated too, so tiles added later get the new group id. The
		// cast expects the adapter that createAdapter builds.
		if(getAdapter() != null){
			((CategoryAppGridAdapter)getAdapter()).setTileGroup(tileGroup);
		}
	}

	public TileGroup getTileGroup() {
		return tileGroup;
	}

	private TileGroup tileGroup;

	/**
	 * DRAG_ACTIVE turns true when a drag starts and false on a drop or when the drag ends; other events leave it
	 * unchanged. The base class still handles every event.
	 */
	@Override
	public boolean onDrag(View view, DragEvent event) {
		switch (event.getAction()) {
		case DragEvent.ACTION_DRAG_STARTED:
			MetroProperties.DRAG_ACTIVE.postValue(true);
			break;
		case DragEvent.ACTION_DROP:
		case DragEvent.ACTION_DRAG_ENDED:
			MetroProperties.DRAG_ACTIVE.postValue(false);
			break;
		default:
			break;
		}
		return super.onDrag(view, event);
	}
}
