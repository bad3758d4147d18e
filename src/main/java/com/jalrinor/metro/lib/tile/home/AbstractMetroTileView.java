/*
 * Provides a square, coloured home-screen tile view that wraps a data object. Construction
 * inflates the tile layout, sets text and image through abstract hooks, and picks a random slot in
 * the application's colour list. It then sizes the view from column and row counts and wires click
 * and long-click handlers. The colour slot is re-read on each visibility change and colour-change
 * callback, so palette updates repaint the tile. Subclasses supply the click handling, the
 * description and the image, and may mark the tile to overlay a selection frame.
 */
package com.jalrinor.metro.lib.tile.home;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrinor.basic.analytics.AnalyticsManager;
import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.gui.utils.ColorUtils;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.win8.lib.R;
import com.gardabex.matrix.data.DataViewContainer;

import java.util.List;

public abstract class AbstractMetroTileView<E> extends DataViewContainer<E> implements IColorChangeListener {
	
	private static final String TAG = LogHelper.makeLogTag(AbstractMetroTileView.class);
	
	protected final E data;
	/**
	 * The colour currently painted, refreshed from the list entry at colorIndex.
	 */
	protected int tileColor;
	/**
	 * Index into the application's colour list, chosen once at construction and then kept, so a
	 * tile keeps its slot when the palette changes.
	 */
	protected int colorIndex;
	/**
	 * The inflated root; because the layout is inflated into this view, it is this container
	 * itself, and it carries the background and listeners.
	 */
	protected View tileView;
	protected ImageView imageView;
	protected boolean marked;
		
	/**
	 * performInit runs inside this constructor, so an override runs before any subclass field
	 * initializers have been assigned.
	 */
	public AbstractMetroTileView(Context context,E data, ViewGroup parentView, int columnCount) {
		super(context);
		this.data = data;
		this.columnCount = columnCount;
		this.parentView = parentView;		
		// A generated unique id together with enabled saving lets the framework save and restore
		// this view's state by id.
		this.setId(View.generateViewId());
		this.setSaveEnabled(true);
		performInit();
	}

	protected void performInit() {
		initView();
	}
	
	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		try {
			super.dispatchRestoreInstanceState(container);
		} catch (IllegalArgumentException e) {
			Log.e(TAG,e.getMessage(),e);
			AnalyticsManager.initializeAnalyticsTracker(getContext());
			AnalyticsManager.sendException(e);
		}
	};
	
	/**
	 * The shorter constructors default to a null parent and a column count of 1.
	 */
	public AbstractMetroTileView(Context context,E data,ViewGroup parentView) {
		this(context, data,parentView, 1);
	}

	public AbstractMetroTileView(Context context,E data) {
		this(context, data,null);
	}

	public AbstractMetroTileView(Context context,E data,int columnCount) {
		this(context, data,null, columnCount);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * The text and image views are filled through the abstract hooks, so subclasses must be ready
	 * to answer them during construction.
	 */
	protected View createView() {
		final E currentData = data;
		final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View root = layoutInflater.inflate(R.layout.view_metro_tile, this);
		root.findViewById(R.id.view_metro_tile);
		imageView = (ImageView) findViewById(R.id.view_metro_tile_image);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		((TextView) findViewById(R.id.view_metro_tile_text)).setText(getDescription(currentData));
		initImage(currentData, imageView);
		return root;
	}

	/**
	 * The order matters: the colour index must exist before configureColor reads it. The size is
	 * half the app size per cell plus two margins between cells. With an app size of 100 px, a
	 * margin of 4 px, 2 columns and 1 row, the width is 50*2 + 4*2*1 = 108 and the height is 50*1
	 * + 0 = 50.
	 */
	@Override
	public View initView() {
		tileView = createView();
		generateIndex();
		configureColor();
		final Resources resources = getContext().getResources();
		
		final int defaultActivitiesWidthSize = (int) resources.getDimension(R.dimen.activity_app_size);
		final int defaultActivitiesHeightSize = (int) resources.getDimension(R.dimen.activity_app_size);
		
		final int lateralHalfSize = defaultActivitiesWidthSize / 2;
		final int longitudinalHalfSize = defaultActivitiesHeightSize / 2;
		
		final int defaultActivitiesMargin = (int) resources.getDimension(R.dimen.activity_app_margin);
		
		int width = longitudinalHalfSize * getColumnCount() + defaultActivitiesMargin * 2 * (getColumnCount() - 1);
		int height = lateralHalfSize * getRowCount() + defaultActivitiesMargin * 2 * (getRowCount() - 1);
		MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(width, height);
		layoutParams.setMargins(defaultActivitiesMargin, defaultActivitiesMargin, defaultActivitiesMargin, defaultActivitiesMargin);
		setLayoutParams(layoutParams);
		
		configureClick();
		configureLongClick();		
		
		return this;
	}

	protected void configureColor() {
		// Requires the context to be an Activity whose application is a
		// MetroLauncherLibApplication; otherwise the casts throw.
		final Activity activity = (Activity)getContext();
		final MetroLauncherLibApplication app = (MetroLauncherLibApplication) activity.getApplication();
		final List<Integer> colors = app.getColors();			
		final int color = colors.get(colorIndex);
		setTileColor(color);
	}

	private List<Integer> generateIndex() {
		final Activity activity = (Activity)getContext();
		final MetroLauncherLibApplication app = (MetroLauncherLibApplication) activity.getApplication();
		final List<Integer> colors = app.getColors();			
		// Yields an index from 0 to size-1. An empty
		// list makes colors.get throw in configureColor.
		colorIndex = (int) (Math.random() * colors.size());
		return colors;
	}

	private void configureClick() {
		tileView.setFocusable(true);
		tileView.setClickable(true);
		tileView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleClick(v);
			}
		});
	}

	/**
	 * While home dragging is locked, the long press is not consumed. Otherwise it is forwarded to
	 * the parent, but only when the parent is a long-click listener.
	 */
	protected void configureLongClick() {
		tileView.setLongClickable(true);
		tileView.setOnLongClickListener(new OnLongClickListener() {			
			@Override
			public boolean onLongClick(View v) {
				if(MetroRuntimeProperty.HOME_DRAG_LOCKED.get().getBoolean()) {
					return false;
				}
				return (parentView instanceof OnLongClickListener) ?

						((OnLongClickListener) parentView).onLongClick(v) : false;			
			}
		});
	}
	
	/**
	 * Performs the same parent delegation as the listener, but without the drag-lock check.
	 */
	protected boolean onLongClick(View v) {
		return (parentView instanceof OnLongClickListener) ?
				((OnLongClickListener) parentView).onLongClick(v) : false;		
	}
	
	abstract protected void handleClick(View v);
	
	abstract protected CharSequence getDescription(E data);
	
	abstract protected void initImage(E data, ImageView imageView);
	
	/**
	 * Always false here; a subclass returning true gets the selection nine-patch layered over a
	 * gradient background.
	 */
	protected boolean isMarked() {
		return false;
	}
		
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);	
		performVisibilityChanged();
	}
	
	/**
	 * The list is fetched again each time, so a changed palette takes effect. A list shorter than
	 * colorIndex + 1 makes get throw.
	 */
	protected void performVisibilityChanged() {	
		
		final Activity activity = (Activity)getContext();
		final MetroLauncherLibApplication app = (MetroLauncherLibApplication) activity.getApplication();
		final List<Integer> colors = app.getColors();
		
		final int color = colors.get(colorIndex);
		
		setTileColor(color);	
	}

	@Override
	public E getContainer(){
		return data;
	}
	
	public void setTileColor(int tileColor) {
		this.tileColor = tileColor;
		updateTileColor();
	}

	protected void updateTileColor() {	
		// The gradient runs left to right from tileColor to a version brightened by a factor of
		// 1.5. It needs the preference and API 16 or later, because setBackground exists only from
		// there. Otherwise a flat colour is used and the marked overlay is not drawn.
		if(MetroRuntimeProperty.TILE_GRADIENT_COLOR.get().getBoolean() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			int[] color = new int[2];
			color[0] =tileColor;
			color[1] =ColorUtils.brighter(color[0], 1.5F);
			Drawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, color);	
			
			if(isMarked()) {
			  // The selection bitmap's nine-patch chunk is reused, so the frame stretches over the
			  // tile while its borders keep their size.
			  Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tile_selection);
			  byte[] chunk = bitmap.getNinePatchChunk();
			  NinePatch ninePatch = new NinePatch(bitmap, chunk, null);
			  LayerDrawable layer = new LayerDrawable(new Drawable[] { drawable , new NinePatchDrawable(getResources(), ninePatch)});
			  drawable = layer;
			}
			tileView.setBackground(drawable);		
		} else {
			tileView.setBackgroundColor(tileColor);
		}
	}

	public int getTileColor() {
		return tileColor;
	}

	@Override
	public String toString() {
		// Delegates to the data object, so null data makes this throw.
		return getContainer().toString();
	}

	@Override
	public void colorChanged() {
		performVisibilityChanged();
	}
	
	@Override
	public boolean filter(String filter){
		return true;
	}	
}
