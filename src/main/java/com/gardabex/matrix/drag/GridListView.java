/*
 * A ViewGroup that lays its adapter's item views out on a grid and lets the user reorder them by
 * dragging, using the platform drag-and-drop framework. onMeasure finds the largest child cell and
 * derives the grid counts and cell sizes; onLayout then places each child by its index, in
 * column-first or row-first order. A long click, or a drag entering from elsewhere, sets dragged,
 * starts wobble animations and the platform drag. Drag-location events map the pointer to a cell,
 * record pending moves in newPositions and ask the adapter to swap items; drop or drag end
 * rebuilds the child order from newPositions. The fields dragged, lastTarget, movingView and
 * newPositions hold the drag state and are reset together, while the cell geometry from the last
 * measure pass is reused by hit-testing and animations.
 */
package com.gardabex.matrix.drag;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GridListView<Adapter extends IHorizontalGridAdapter> extends ViewGroup implements
		View.OnDragListener, View.OnTouchListener, View.OnLongClickListener, IHorizonalDragDropGridView<Adapter>
{
	
	/**
	 * Broadcast action sent on ACTION_DROP and again through notifyDragFinished when the drag
	 * ends.
	 */
	public static String DRAG_FINISHED_BROADCAST = "com.gardabex.basic.gui.views.HorizontalDragDropGridView.drag";
	private static String	TAG				= "HorizontalDragDropGridView";
	protected Adapter		adapter;
	
	/**
	 * Pixel size of one grid cell, set during measuring and reused by layout, hit-testing and gap
	 * animations.
	 */
	protected int			columnWidthSize;
	protected int			rowHeightSize;
	
	/**
	 * Grid dimensions; computeGridMatrixSize raises each to at least 1, so the divisions by them
	 * that follow a measure pass cannot divide by zero.
	 */
	protected int			computedColumnCount;
	protected int			computedRowCount;
	
	/**
	 * Largest per-cell child size, including margins and divided by the span for containers. It
	 * only grows in searchBiggestChildMeasures and is reset to 0 by applyDefaults, so it holds the
	 * maximum seen since the last data change.
	 */
	protected int				biggestChildWidth;
	protected int				biggestChildHeight;
	
	/**
	 * These flags gate the debug toasts shown in onDrag.
	 */
	protected final boolean	DEBUG						= true;
	protected final boolean	DEBUG_DRAG_START			= true;
	protected final boolean	DEBUG_DRAG_DROP				= true;
	protected final boolean	DEBUG_DRAG_ENDED			= true;
	protected final boolean	DEBUG_DRAG_ENTER			= true;
	protected final boolean	DEBUG_DRAG_LOCATION			= false;
	protected final boolean	DEBUG_DRAG_EXIT				= true;
	
	/**
	 * Raw screen coordinates of the last ACTION_DOWN; positionForView hit-tests against these, not
	 * against the view it is given.
	 */
	protected int			initialX;
	protected int			initialY;
	/**
	 * True while a drag is running; performTouchMove ignores moves unless it is set.
	 */
	protected boolean		movingView;
	
	/**
	 * When false, animateMoveAllItems starts no wobble on the items.
	 */
	protected boolean			animateAll					= true;
	
	protected int				strechmode					= 1;									// 1 => wrap to the children if the adapter fixes the column count, 3 => stretch to the item count, otherwise use the measured size
	protected int				ordermode					= 1;									// 1 => col first, i.e. fill columns one after another on the same row; 2 => row first, i.e. fill rows; this mode is used when the column count is -1 in the adapter
	protected int				dragmode					= 1;									// 1 => allow drag operation, 2 => deny drag operation
	protected int				itemOrientation				= 1;									// 2 => center; any other value => top-left
	/**
	 * Only stored and returned by its accessors.
	 */
	protected int				animationMode				= 1;
	
	/**
	 * Length of one wobble swing; the swing reverses forever until cleared.
	 */
	protected int				reorderAnimationDuration	= 120;									// animation duration in milliseconds
	/**
	 * Length of the slide that moves a displaced item into the gap.
	 */
	protected int				animation_duration			= 1000;									// animation duration in milliseconds
	protected int				lastTouchX;
	protected int				lastTouchY;
	
	/**
	 * Cell index last animated during this drag, or -1; it stops the same gap being re-animated on
	 * every location event.
	 */
	protected int				lastTarget					= -1;
	/**
	 * Child index of the dragged view, or -1 when nothing is dragged; aViewIsDragged tests exactly
	 * this value.
	 */
	protected int				dragged						= -1;
	
	/**
	 * Maps a child's index before the drop to the slot it takes after the reorder. It is filled by
	 * saveNewPositions and cleared once the children are re-added.
	 */
	protected final SparseIntArray	newPositions		= new SparseIntArray();
	/**
	 * Receives taps that end without a drag (see performTouchUp).
	 */
	protected final OnClickListener	onClickListener;
	
	/**
	 * Any change reported by the adapter rebuilds every child view from scratch.
	 */
	protected final IDataChangeListener	changeListener	= new IDataChangeListener(){
															
															@Override
															public void onChangeEvent()
															{
																
																notifyDataSetChanged();
															}
														};
	
	/**
	 * Each constructor leaves the click listener null and registers this view as its own drag
	 * listener through initView.
	 */
	public GridListView(Context context)
	{
		
		super(context);
		onClickListener = null;
		initView();
	}
	
	public GridListView(Context context, AttributeSet attrs)
	{
		
		super(context, attrs);
		
		onClickListener = null;
		initView();
	}
	
	public GridListView(Context context, AttributeSet attrs, int defStyle)
	{
		
		super(context, attrs, defStyle);
		
		onClickListener = null;
		initView();
	}
	
	/**
	 * Clears the cached sizes so the next measure pass finds the biggest child again from zero
	 * instead of keeping stale maxima.
	 */
	protected void applyDefaults()
	{
		
		columnWidthSize = 0;
		rowHeightSize = 0;
		biggestChildWidth = 0;
		biggestChildHeight = 0;
		initialX = 0;
		initialY = 0;
		requestLayout();
	}
	
	@Override
	public void setStrechmode(int strechmode)
	{
		
		this.strechmode = strechmode;
	}
	
	@Override
	public void setOrdermode(int ordermode)
	{
		
		this.ordermode = ordermode;
	}
	
	public void setAnimationMode(int animationMode)
	{
		
		this.animationMode = animationMode;
	}
	
	public int getAnimationMode()
	{
		
		return animationMode;
	}
	
	@Override
	public void setDragmode(int dragmode)
	{
		
		this.dragmode = dragmode;
	}
	
	@Override
	public void setItemOrientation(int itemOrientation)
	{
		
		this.itemOrientation = itemOrientation;
	}
	
	protected void initView()
	{
		
		// Makes the drag events delivered to this view, including drags started by other views,
		// arrive in onDrag.
		setOnDragListener(this);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		
		// startX is handed to the layout helpers, which place children only from the computed cell
		// sizes.
		int startX = l + r;
		// In the layout editor, or without an adapter, children are left unpositioned.
		if (!isInEditMode() && adapter != null)
		{
			// check ordermode
			if (ordermode == 1)
			{
				layoutPageOrderColumn(startX);
			}
			else
			{
				layoutPageOrderRow(startX);
			}
		}
	}
	
	@Override
	public void setAdapter(Adapter adapter)
	{
		
		// The old adapter is detached (listener removed, parent cleared) before the new one is
		// attached, so only one adapter drives this view. With a null adapter the rebuild below
		// only removes the children.
		if (this.adapter != null)
		{
			this.adapter.removeChangeListener(changeListener);
			//make sure that the old adapter doesn't respond any more
			this.adapter.setParent(null);
		}
		this.adapter = adapter;
		if (this.adapter != null)
		{
			// tell adapter which view to edit
			this.adapter.setParent(this);
			this.adapter.addChangeListener(changeListener);
		}
		notifyDataSetChanged();
		requestLayout();
		invalidate();
	}
	
	/**
	 * Synchronized on this, the same monitor onDrag locks, so a rebuild triggered by the adapter
	 * cannot interleave with drag handling. Defaults are reset first, then the children are
	 * removed and re-added in adapter order.
	 */
	synchronized public void notifyDataSetChanged()
	{
		
		applyDefaults();
		clearAllChilrden();
		addChildViews();
		
	}
	
	protected void clearAllChilrden()
	{
		
		// Walks from the end so each removal does not shift the indices still to be visited.
		for (int i = getChildCount(); i >= 0; i--)
		{
			View v = getChildAt(i);
			removeView(v);
		}
		
	}
	
	/**
	 * Fills each column top to bottom before moving right. Example with computedRowCount 3 and
	 * five single-cell items: (col,row) = (0,0),(0,1),(0,2),(1,0),(1,1). A container advances row
	 * by its row span instead of 1.
	 */
	protected void layoutPageOrderRow(int wdithMeasureSpec)
	{
		
		int col = 0;
		int row = 0;
		
		for (int i = 0; i < adapter.itemCount(); i++)
		{
			layoutAChild(wdithMeasureSpec, col, row, i);
			View item = getChildAt(i);
			// Container children advance the row by their span. A new column starts once row
			// reaches computedRowCount.
			if (item instanceof IDataViewContainer)
				row = row + ((IDataViewContainer) item).getRowCount();
			else
				row++;
			if (row >= computedRowCount)
			{
				col++;
				row = 0;
			}
		}
		
	}
	
	/**
	 * Fills each row left to right before moving down. Example with computedColumnCount 3 and five
	 * items: (0,0),(1,0),(2,0),(0,1),(1,1). A container advances col by its column span.
	 */
	protected void layoutPageOrderColumn(int wdithMeasureSpec)
	{
		
		int col = 0;
		int row = 0;
		
		for (int i = 0; i < adapter.itemCount(); i++)
		{
			layoutAChild(wdithMeasureSpec, col, row, i);
			View item = getChildAt(i);
			// Container children advance the column by their span. A new row starts once col
			// reaches computedColumnCount.
			if (item instanceof IDataViewContainer)
				col = col + ((IDataViewContainer) item).getColumnCount();
			else
			{
				col++;
			}
			if (col >= computedColumnCount)
			{
				row++;
				col = 0;
			}
		}
		
	}
	
	/**
	 * Left and top come from the cell origin plus the child's left and top margins plus padding.
	 * With itemOrientation 2 the child is centred in its cell, e.g. columnWidthSize 100, child 60
	 * wide, col 2 gives 200 + 20 = 220. A fixed adapter column or row size replaces the measured
	 * width or height in the final bounds.
	 */
	private void layoutAChild(int wdithMeasureSpec, int col, int row, int i)
	{
		
		int left = 0, top = 0;
		View item;
		item = getChildAt(positionOfItem(i));
		if (itemOrientation == 2)
		{
			left = col * columnWidthSize + (columnWidthSize - item.getMeasuredWidth()) / 2;
			top = row * rowHeightSize + (rowHeightSize - item.getMeasuredHeight()) / 2;
		}
		else
		{
			left = col * columnWidthSize;
			top = row * rowHeightSize;
		}
		if (item.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
		{
			MarginLayoutParams params = (MarginLayoutParams) item.getLayoutParams();
			left += params.leftMargin;
			top += params.topMargin;
		}
		int startLeft = left + getPaddingLeft();
		int startTop = top + getPaddingTop();
		int width = item.getMeasuredWidth();
		int height = item.getMeasuredHeight();
		if (adapter.getColumSize() != -1)
		{
			width = adapter.getColumSize();
		}
		if (adapter.getRowSize() != -1)
		{
			height = adapter.getRowSize();
		}
		item.layout(startLeft, startTop, startLeft + width, startTop + height);
	}
	
	/**
	 * Child index i always holds adapter.view(i); later index arithmetic relies on this one-to-one
	 * order.
	 */
	protected void addChildViews()
	{
		
		if (adapter == null) return;
		for (int i = 0; i < adapter.itemCount(); i++)
		{
			addView(adapter.view(i));
		}
	}
	
	/**
	 * The order matters: children are measured first so searchBiggestChildMeasures reads fresh
	 * sizes, the grid counts need the biggest child, and the cell sizes need the grid counts. The
	 * stretch and wrap modes then recompute both from their own totals.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		
		if (isInEditMode())
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		
		if (adapter == null)
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			Log.w(TAG, "Adapter was not initialized");
			return;
		}
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		// The display size is only consulted when a dimension's spec is UNSPECIFIED.
		Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		widthSize = acknowledgeWidthSize(widthMode, widthSize, display);
		heightSize = acknowledgeHeightSize(heightMode, heightSize, display);
		
		adaptChildrenMeasuresToViewSize(widthSize, heightSize);
		
		searchBiggestChildMeasures();
		
		computeGridMatrixSize(widthSize, heightSize);
		
		computeColumnsAndRowsSizes(widthSize, heightSize);
		
		// check mode of view measuration(fix, wrap, stretch)
		if (strechmode == 3)
		{
			measureModeStretch(widthMeasureSpec, heightMeasureSpec);
		}
		else if (adapter != null && adapter.columnCount() != -1 && strechmode == 1)
		{
			measureModeWrap(widthMeasureSpec, heightMeasureSpec);
		}
		else
		{
			setMeasuredDimension(widthSize, heightSize);
		}
		
	}
	
	/**
	 * Sizes the view to exactly fit the items. Example with columnCount 4, six items and biggest
	 * cell 80x50: width 4*80 = 320, rows 6/4 = 1 plus 1 for the remainder, height 100. With only
	 * three items the width shrinks to 240.
	 */
	protected void measureModeWrap(int widthMeasureSpec, int heightMeasureSpec)
	{
		
		int columns = adapter.columnCount();
		if (getItemViewCount() < adapter.columnCount())
		{
			columns = getItemViewCount();
		}
		int widthSize = columns * biggestChildWidth;
		int rows = getItemViewCount() / computedColumnCount;
		int heightSize = rows * biggestChildHeight;
		if (getItemViewCount() % computedColumnCount != 0)
		{
			heightSize += biggestChildHeight;
		}
		computeGridMatrixSize(widthSize, heightSize);
		computeColumnsAndRowsSizes(widthSize, heightSize);
		setMeasuredDimension(widthSize + (getPaddingLeft() + getPaddingRight()), heightSize
				+ (getPaddingTop() + getPaddingBottom()));
	}
	
	/**
	 * Width grows with the number of columns needed to hold every item in computedRowCount rows.
	 * Example with seven items, three rows and biggest width 80: 7/3 = 2 gives 160, and the
	 * remainder adds one more column for 240. Height keeps the spec size unless ordermode is 2
	 * with a fixed row size.
	 */
	protected void measureModeStretch(int widthMeasureSpec, int heightMeasureSpec)
	{
		
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int widthSize = getItemViewCount() / computedRowCount * biggestChildWidth;
		if ((getItemViewCount()) % computedRowCount != 0)
		{
			widthSize += biggestChildWidth;
		}
		if (ordermode == 2)
		{
			if (getAdapter().getRowSize() != -1)
			{
				heightSize = computedRowCount * biggestChildHeight;
			}
		}
		computeGridMatrixSize(widthSize, heightSize);
		computeColumnsAndRowsSizes(widthSize, heightSize);
		setMeasuredDimension(widthSize + (getPaddingLeft() + getPaddingRight()), heightSize
				+ (getPaddingTop() + getPaddingBottom()));
	}
	
	/**
	 * getMinimumWidth and getMinimumHeight exist on View only from API 16, hence the version
	 * check.
	 */
	protected void setMeasure(int w, int h)
	{
		
		int minW = w;
		int minH = h;
		
		/*
		 * Check against our minimum height and width
		 */
		if (Build.VERSION.SDK_INT >= 16)
		{
			if (w < getMinimumWidth()) minW = getMinimumWidth();
			if (h < getMinimumHeight()) minH = getMinimumHeight();
		}
		setMeasuredDimension(minW, minH);
	}
	
	/**
	 * Returns i unchanged when 0 <= i < itemCount, and -1 otherwise (including negative i);
	 * callers use -1 as "no item".
	 */
	protected int positionOfItem(int i)
	{
		
		int itemCount = adapter.itemCount();
		int k = 0;
		
		for (int j = 0; j < itemCount; j++)
		{
			
			if (i == j)
			{
				return k;
			}
			
			k++;
		}
		
		return -1;
	}
	
	protected int acknowledgeHeightSize(int heightMode, int heightSize, Display display)
	{
		
		// Mode 0 is MeasureSpec.UNSPECIFIED, so the display height is used. A fixed adapter row
		// size then overrides either value, leaving the height as one row.
		if (heightMode == 0)
		{
			heightSize = display.getHeight();
		}
		if (adapter != null && adapter.getRowSize() != -1)
		{
			heightSize = adapter.getRowSize();
		}
		return heightSize;
	}
	
	protected int acknowledgeWidthSize(int widthMode, int widthSize, Display display)
	{
		
		// Same rule as the height: display width when UNSPECIFIED, then a fixed adapter column
		// size wins.
		if (widthMode == 0)
		{
			widthSize = display.getWidth();
		}
		if (adapter != null && adapter.getColumSize() != -1)
		{
			widthSize = adapter.getColumSize();
		}
		return widthSize;
	}
	
	/**
	 * A fixed adapter row or column size replaces the measured one. Otherwise margins are added
	 * and a container's size is split over its span, e.g. a container 200 wide with margins 5 and
	 * 5 spanning two columns counts as (200+10)/2 = 105 per cell.
	 */
	protected void searchBiggestChildMeasures()
	{
		
		for (int i = 0; i < getItemViewCount(); i++)
		{
			int cellWidth = 0;
			int cellHeight = 0;
			View child = getChildAt(i);
			// if we don't fix the size of the rows and columns try to compute
			// it
			if (adapter.getRowSize() != -1)
			{
				cellHeight = adapter.getRowSize();
			}
			else
			{
				cellHeight = child.getMeasuredHeight();
				
				if (child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
				{
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child
							.getLayoutParams();
					cellHeight += params.topMargin + params.bottomMargin;
				}
				if (child instanceof IDataViewContainer)
					cellHeight /= ((IDataViewContainer) child).getRowCount();
			}
			// search for the biggest child measures
			if (cellHeight > biggestChildHeight)
			{
				biggestChildHeight = cellHeight;
			}
			// same as above for the column with
			if (adapter.getColumSize() != -1)
			{
				cellWidth = adapter.getColumSize();
			}
			else
			{
				cellWidth = child.getMeasuredWidth();
				
				if (child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
				{
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child
							.getLayoutParams();
					cellWidth += params.leftMargin + params.rightMargin;
				}
				if (child instanceof IDataViewContainer)
					cellWidth /= ((IDataViewContainer) child).getColumnCount();
			}
			if (cellWidth > biggestChildWidth)
			{
				biggestChildWidth = cellWidth;
			}
			
		}
		
	}
	
	protected void computeColumnsAndRowsSizes(int widthSize, int heightSize)
	{
		
		if (isInEditMode()) return;
		
		// Fixed sizes from the adapter take precedence over anything derived from the view size.
		if (adapter != null && adapter.getRowSize() != -1 && adapter.getColumSize() != -1)
		{
			// use size given by adapter
			this.columnWidthSize = adapter.getColumSize();
			rowHeightSize = adapter.getRowSize();
		}
		else if (strechmode == 1)
		{
			// Divides by the cells actually used rather than the grid capacity. Example: width
			// 400, computedColumnCount 4, three items gives cc = 3 and columnWidthSize 133; rows
			// 3/4 = 0 is within rc, so rc becomes 0+1 = 1 and one row takes the full height.
			int cc = computedColumnCount;
			if (adapter != null && adapter.itemCount() < cc)
				cc = adapter.itemCount();
			if(cc == 0) cc = 1;
			int rc = computedRowCount;
			if(adapter.itemCount()/computedColumnCount<=rc){
				rc = adapter.itemCount()%computedColumnCount==0?adapter.itemCount()/computedColumnCount:adapter.itemCount()/computedColumnCount+1;
			}
			if (rc == 0) rc = 1;
			this.columnWidthSize = widthSize / cc;
			rowHeightSize = heightSize / rc;
		}
		else
		{
			// divided width and height by the matrix size
			this.columnWidthSize = widthSize / this.computedColumnCount;
			rowHeightSize = heightSize / this.computedRowCount;
			
		}
		
	}
	
	/**
	 * The branches are tried in order: adapter gives both counts; adapter gives no column count in
	 * ordermode 2; adapter gives a column count in ordermode 1; otherwise fit as many biggest
	 * cells as the space allows. Example for ordermode 2: height 300, biggest height 100 gives
	 * three rows, and seven items give 7/3 = 2 plus 1, so three columns. While no biggest size is
	 * known yet, the earlier counts are kept.
	 */
	protected void computeGridMatrixSize(int widthSize, int heightSize)
	{
		
		if (isInEditMode()) return;
		
		if (adapter != null && adapter.columnCount() != -1 && adapter.rowCount() != -1)
		{
			// If number of columns and rows is given by the adapter take it
			this.computedColumnCount = adapter.columnCount();
			this.computedRowCount = adapter.rowCount();
		}
		else if (adapter != null && adapter.columnCount() == -1 && ordermode == 2)
		{
			if (biggestChildWidth > 0 && biggestChildHeight > 0)
			{
				this.computedRowCount = heightSize / biggestChildHeight;
				if (adapter.itemCount() != 0 && computedRowCount != 0)
				{
					this.computedColumnCount = adapter.itemCount() / computedRowCount;
					if (adapter.itemCount() % computedRowCount != 0)
					{
						this.computedColumnCount++;
					}
				}
				else
				{
					this.computedColumnCount = adapter.itemCount();
				}
			}
		}
		else if (adapter != null && adapter.columnCount() != -1 && ordermode == 1)
		{
			if (biggestChildWidth > 0 && biggestChildHeight > 0)
			{
				this.computedColumnCount = adapter.columnCount();
				this.computedRowCount = adapter.itemCount()/computedColumnCount;
				if(adapter.itemCount() % computedColumnCount != 0 ) computedRowCount++;
			}
		}
		else if (biggestChildWidth > 0 && biggestChildHeight > 0)
		{
			// compute a matrix that fits inside the ViewGroup
			
			this.computedColumnCount = widthSize / biggestChildWidth;
			this.computedRowCount = heightSize / biggestChildHeight;
		}
		
		if (this.computedColumnCount == 0) computedColumnCount = 1;
		if (computedRowCount == 0) computedRowCount = 1;
	}
	
	/**
	 * Only when the adapter fixes both grid counts are children limited to a cell via AT_MOST
	 * specs, e.g. width 400 with four columns allows at most 100 each.
	 */
	protected void adaptChildrenMeasuresToViewSize(int widthSize, int heightSize)
	{
		
		if (isInEditMode()) return;
		
		int rows = adapter.rowCount();
		int columns = adapter.columnCount();
		if (adapter != null && columns != -1 && rows != -1)
		{
			// If we should use the adapter height to resize as creterium
			int cellWidth = 0;
			int cellHeight = 0;
			if (adapter.getColumSize() != -1)
			{
				cellWidth = adapter.getColumSize();
			}
			else
			// if we don't fix the size of the rows and columns try to compute
			// it, with the ParentView with
			{
				try
				{
					cellWidth = widthSize / columns;
				}
				catch (ArithmeticException e)
				{
					e.printStackTrace();
				}
			}
			if (adapter.getRowSize() != -1)
			{
				cellHeight = adapter.getRowSize();
			}
			else
			{
				if (rows == 0)
					cellHeight = heightSize / 1;
				else
					cellHeight = heightSize / rows;
			}
			try
			{
				this.measureChildren(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.AT_MOST));
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			/* Neutralize the measure by assigning them to zero */
			this.measureChildren(0, 0);
		}
	}
	
	protected int getItemViewCount()
	{
		
		return getChildCount();
	}
	
	/**
	 * The touched item is found from the last touch-down coordinates, not from v; returning true
	 * consumes the long click.
	 */
	@Override
	public boolean performDrag(final View v)
	{
		
		if (positionForView(v) != -1 && dragmode != 2)
		{
			movingView = true;
			dragged = positionForView(v);
			animateMoveAllItems();
			animateDragged();
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onLongClick(View v)
	{
		
		return performDrag(v);
	}
	
	protected void touchDown(MotionEvent event)
	{
		
		initialX = (int) event.getRawX();
		initialY = (int) event.getRawY();
		lastTouchX = (int) event.getRawX();
		lastTouchY = (int) event.getRawY();
	}
	
	protected void animateDragged()
	{
		
		animateDragged(false);
	}
	
	/**
	 * Nothing happens unless a child is marked dragged. With dontStartDrag false, the platform
	 * drag starts with the view as local state, which onDrag later reads, and the original is
	 * hidden so only the shadow moves. true is passed when a platform drag is already running.
	 */
	protected void animateDragged(boolean dontStartDrag)
	{
		
		int x = 0, y = 0;
		x = biggestChildWidth / 2;
		y = biggestChildHeight / 2;
		
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.4f, 1f, 1.4f, x, y);
		scaleAnimation.setDuration(200);
		scaleAnimation.setFillAfter(true);
		scaleAnimation.setFillEnabled(true);
		
		if (!aViewIsDragged()) { return; }
		final View v = getChildAt(dragged);
		if (v == null)
		{
			Log.w(TAG, "Draged view not found");
			return;
		}
		v.clearAnimation();
		// disallow the scrollview to take care of childs touch events
		disableScroll();
		if (!dontStartDrag)
		{
			// start the platform drag and drop with a shadow of the dragged view
			startDrag(ClipData.newPlainText("", ""), new DragShadowBuilder(v), v, 0);
			v.setVisibility(View.INVISIBLE);
		}
	}
	
	protected boolean aViewIsDragged()
	{
		
		return !(dragged == -1);
	}
	
	protected void animateMoveAllItems()
	{
		
		if (!animateAll) return;
		// A single Animation instance is shared by every child.
		Animation animation = createReorderingAnimation();
		for (int i = 0; i < getItemViewCount(); i++)
		{
			getChildAt(i).startAnimation(animation);
		}
	}
	
	protected Animation createReorderingAnimation()
	{
		
		// Rotates between -2 and +2 degrees around the view's centre.
		Animation animation = new RotateAnimation(-2, +2, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setDuration(reorderAnimationDuration);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		return animation;
	}
	
	/**
	 * Returns the first child whose on-screen bounds contain the last touch-down point, or -1.
	 */
	protected int positionForView(View v)
	{
		
		for (int i = 0; i < getItemViewCount(); i++)
			if (isPointInsideView(initialX, initialY, getChildAt(i))) return i;
		return -1;
	}
	
	/**
	 * Routing interception through onTouch records the touch-down before children see it, and once
	 * a view is dragged it returns true to take over the rest of the gesture.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		
		return onTouch(null, ev);
	}
	
	/**
	 * Screen coordinates are compared with raw touch coordinates; the strict comparisons in
	 * pointIsInsideViewBounds mean points on a border do not count as inside.
	 */
	protected boolean isPointInsideView(float x, float y, View view)
	{
		
		int location[] = new int[2];
		view.getLocationOnScreen(location);
		int viewX = location[0];
		int viewY = location[1];
		if (pointIsInsideViewBounds(x, y, view, viewX, viewY)) { return true; }
		return false;
	}
	
	protected boolean pointIsInsideViewBounds(float x, float y, View view, int viewX, int viewY)
	{
		
		return x > viewX && x < (viewX + view.getWidth()) && y > viewY && y < (viewY + view.getHeight());
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		
		// Masking keeps only the action code, dropping the pointer index bits.
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			touchDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			touchMove(event);
			break;
		case MotionEvent.ACTION_UP:
			touchUp(event);
			break;
		}
		if (aViewIsDragged())
		{
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Drag event coordinates are relative to this view, unlike the raw screen coordinates stored
	 * by touchDown.
	 */
	protected void touchMove(DragEvent event)
	{
		
		int currentX = (int) event.getX();
		int currentY = (int) event.getY();
		performTouchMove(currentX, currentY);
	}
	
	protected void touchMove(MotionEvent event)
	{
		
		int currentX = (int) event.getX();
		int currentY = (int) event.getY();
		performTouchMove(currentX, currentY);
	}
	
	/**
	 * Ignored unless a drag is active; otherwise the view follows the pointer and the cell under
	 * it is checked for a new gap.
	 */
	protected void performTouchMove(int currentX, int currentY)
	{
		
		if (!movingView || !aViewIsDragged()) { return; }
		lastTouchX = currentX;
		lastTouchY = currentY;
		moveDraggedView(currentX, currentY);
		manageSwapPosition(lastTouchX, lastTouchY);
	}
	
	@Override
	public void enableScroll()
	{
		
		requestDisallowInterceptTouchEvent(false);
	}
	
	@Override
	public void disableScroll()
	{
		
		requestDisallowInterceptTouchEvent(true);
	}
	
	/**
	 * Centres the dragged child on the pointer by laying it out directly, e.g. w 80 at x 200 gives
	 * left 160; the next layout pass puts it back on the grid.
	 */
	protected void moveDraggedView(int x, int y)
	{
		
		View v = getChildAt(dragged);
		int w = v.getMeasuredWidth();
		int h = v.getMeasuredHeight();
		int l = x - (1 * w / 2);
		int t = y - (1 * h / 2);
		v.layout(l, t, l + w, t + h);
	}
	
	protected void touchUp(DragEvent event)
	{
		
		int currentX = (int) event.getX();
		int currentY = (int) event.getY();
		performTouchUp(currentX, currentY);
	}
	
	protected void touchUp(MotionEvent event)
	{
		
		int currentX = (int) event.getX();
		int currentY = (int) event.getY();
		performTouchUp(currentX, currentY);
	}
	
	/**
	 * The dragged view is made visible and the children reordered while dragged and newPositions
	 * still hold the drag, and only then is the state reset. cancelAnimations runs after dragged
	 * is -1, so it clears every child.
	 */
	protected void performTouchUp(int currentX, int currentY)
	{
		
		if (aViewIsDragged())
		{
			getChildAt(dragged).setVisibility(View.VISIBLE);
			manageChildrenReordering();
			
			movingView = false;
			dragged = -1;
			lastTarget = -1;
			cancelAnimations();
		}
		else if (onClickListener != null)
		{
			// A tap without a drag is mapped to the child in the tapped cell.
			View v = getChildAt(getTargetAtCoor(currentX, currentY));
			if (v != null) onClickListener.onClick(v);
			
		}
	}
	
	protected void manageChildrenReordering()
	{
		
		reorderChildren();
	}
	
	/**
	 * The dragged view's final slot is read before the reorder, because
	 * addReorderedChildrenToParent clears newPositions; the adapter item and the view at that slot
	 * are then removed.
	 */
	protected void reorderChildrenWhenDraggedIsDeleted()
	{
		
		Integer draggedPosition = newPositions.get(dragged, dragged);
		addReorderedChildrenToParent(cleanUnorderedChildren());
		tellAdapterDraggedIsDeleted(draggedPosition);
		removeViewAt(draggedPosition);
		requestLayout();
		
	}
	
	protected void tellAdapterDraggedIsDeleted(Integer draggedPosition)
	{
		
		ItemPosition p = itemInformationAtPosition(draggedPosition);
		adapter.deleteItem(p.itemIndex);
	}
	/**
	 * Only containers are added; the view for the adapter's new last item is appended as a child.
	 */
	protected void tellAdapterDraggedIsAdded(View v)
	{
		if (v instanceof IDataViewContainer)
		{
			adapter.addItem(((IDataViewContainer)v).getContainer());
			addView(adapter.view(adapter.itemCount()-1));
		}
	}
	
	protected void reorderChildren()
	{
		
		addReorderedChildrenToParent(cleanUnorderedChildren());
		requestLayout();
	}
	
	/**
	 * Removes all item children and returns them in their current order, with animations already
	 * cleared by saveChildren.
	 */
	protected List<View> cleanUnorderedChildren()
	{
		
		List<View> children = saveChildren();
		removeItemChildren(children);
		return children;
	}
	
	protected void removeItemChildren(List<View> children)
	{
		
		for (View child : children)
			removeView(child);
	}
	
	protected void addReorderedChildrenToParent(List<View> children)
	{
		
		List<View> childrenReordered = reeorderView(children);
		newPositions.clear();
		
		for (View child : childrenReordered)
			if (child != null) addView(child);
	}
	
	/**
	 * Each child goes to its recorded slot or keeps its own index. Example with three children and
	 * newPositions {0→2, 2→0}: the result is [child2, child1, child0]. Slots left empty stay null
	 * and are skipped when re-adding.
	 */
	protected List<View> reeorderView(List<View> children)
	{
		
		View[] newOrder = new View[children.size()];
		for (int i = 0; i < children.size(); i++)
		{
			int newPosition = newPositions.get(i, -1);
			if (childHasMoved(newPosition))
				newOrder[newPosition] = children.get(i);
			else
				newOrder[i] = children.get(i);
		}
		List<View> childrenReordered = new ArrayList<View>(Arrays.asList(newOrder));
		return childrenReordered;
	}
	
	protected List<View> saveChildren()
	{
		
		List<View> children = new ArrayList<View>();
		for (int i = 0; i < getItemViewCount(); i++)
		{
			View child = getChildAt(i);
			child.clearAnimation();
			children.add(child);
		}
		return children;
	}
	
	/**
	 * Counts the column boundaries at or left of x, capped at computedColumnCount, e.g.
	 * columnWidthSize 100 and x 250 give 2, and a negative x gives 0.
	 */
	protected int getColumnOfCoordinate(int x)
	{
		int c = 0;
		for (int i = 1; i <= computedColumnCount && x >= columnWidthSize * i; i++)
		{
			c++;
		}
		return c;
	}
	
	protected int getRowOfCoordinate(int y)
	{
		
		// Same counting as for columns, using rowHeightSize.
		int r = 0;
		for (int j = 1; j <= computedRowCount && y >= rowHeightSize * j; j++)
		{
			r++;
		}
		return r;
	}
	
	protected int getTargetAtCoor(int currentX, int currentY)
	{
		
		int c = getColumnOfCoordinate(currentX - getPaddingLeft());
		int r = getRowOfCoordinate(currentY - getPaddingTop());
		// Row-major cell index, e.g. c=1, r=2 with 3 columns gives 7; column-major in ordermode 2.
		int i = ordermode == 1 ? c + (r * computedColumnCount) : r + (c * computedRowCount);
		// Becomes -1 when the cell index lies outside the item range.
		int child = positionOfItem(i);
		return child;
	}
	
	/**
	 * Shows a toast for each event. Because the drag listener set in initView always returns true,
	 * the platform does not call this for drag events on this view.
	 */
	@Override
	public boolean onDragEvent(DragEvent event)
	{
		
		Toast.makeText(getContext(), "onDragEvent " + event, Toast.LENGTH_SHORT).show();
		
		return super.onDragEvent(event);
	}
	
	/**
	 * Animates only when the pointer enters a different valid cell than last time.
	 */
	protected void manageSwapPosition(int currentX, int currentY)
	{
		
		int child = getTargetAtCoor(currentX, currentY);
		if (child != -1 && child != lastTarget)
		{
			animateGap(child);
			lastTarget = child;
		}
	}
	
	/**
	 * Finds the child currently occupying the target cell, taking earlier moves into account, and
	 * slides it towards the dragged view's current slot before recording the swap. Nothing happens
	 * if that occupant is the dragged view itself.
	 */
	protected void animateGap(int target)
	{
		
		int currentViewAtPosition = currentViewAtPosition(target);
		
		if (currentViewAtPosition == dragged) return;
		View view = getChildAt(currentViewAtPosition);
		Point targetCoor = getCoorForIndex(currentViewAtPosition);
		Point start = getCoorForIndex(newPositions.get(dragged, dragged));
		Point startDelta = computeTranslationStartDeltaRelativeToRealViewPosition(target,
				currentViewAtPosition, targetCoor);
		Point endDelta = computeTranslationEndDeltaRelativeToRealViewPosition(targetCoor, start);
		animateMoveToNewPosition(view, startDelta, endDelta);
		
		saveNewPositions(target, currentViewAtPosition);
		
	}
	
	/**
	 * Reverse lookup in newPositions: the child whose recorded slot is target, e.g. {4→1} maps
	 * target 1 to 4. If none was moved there, the child with that index is assumed to be in place.
	 */
	protected int currentViewAtPosition(int target)
	{
		
		for (int i = 0; i < newPositions.size(); i++)
		{
			if (newPositions.valueAt(i) == target)
			{
				target = newPositions.keyAt(i);
				break;
			}
		}
		return target;
	}
	
	protected Animation createTranslateAnimation(Point startDelta, Point endDelta)
	{
		
		TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, startDelta.x,
				Animation.ABSOLUTE, endDelta.x, Animation.ABSOLUTE, startDelta.y,
				Animation.ABSOLUTE, endDelta.y);
		animation.setDuration(animation_duration);
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		return animation;
	}
	
	/**
	 * The shared interpolator combines the wobble and the slide; clearing first replaces the
	 * wobble already running on the view.
	 */
	protected void animateMoveToNewPosition(View view, Point startDelta, Point endDelta)
	{
		
		AnimationSet set = new AnimationSet(true);
		Animation reorderAnimation = createReorderingAnimation();
		Animation translateAnimation = createTranslateAnimation(startDelta, endDelta);
		set.addAnimation(reorderAnimation);
		set.addAnimation(translateAnimation);
		
		view.clearAnimation();
		view.startAnimation(set);
	}
	
	/**
	 * The displaced view takes the dragged view's current slot, and the dragged view takes the
	 * target. Example: dragged 2 still at slot 2, target 5 held by child 5 gives {5→2, 2→5}, and
	 * the adapter is asked to swap items 5 and 2.
	 */
	protected void saveNewPositions(int target, int currentViewAtPosition)
	{
		
		newPositions.put(currentViewAtPosition, newPositions.get(dragged, dragged));
		newPositions.put(dragged, target);
		tellAdapterToSwapDraggedWithTarget(newPositions.get(dragged, dragged), newPositions.get(currentViewAtPosition,currentViewAtPosition));
	}
	
	protected void tellAdapterToSwapDraggedWithTarget(int dragged, int target)
	{
		
		ItemPosition d = itemInformationAtPosition(dragged);
		ItemPosition t = itemInformationAtPosition(target);
		// Either lookup is null when its index is outside the item range, and then no swap is
		// made.
		if(d == null || t == null) return;
		adapter.swapItems(d.itemIndex, t.itemIndex);
	}
	
	/**
	 * Index to the top-left of its cell, row-major in ordermode 1 and column-major otherwise.
	 * Example: index 7 with 3 columns in ordermode 1 gives column 1, row 2, i.e.
	 * (columnWidthSize, 2*rowHeightSize). targetIndex must lie in [0, itemCount).
	 */
	protected Point getCoorForIndex(int targetIndex)
	{
		// itemInformationAtPosition returns the same index while it is within range.
		ItemPosition position = itemInformationAtPosition(targetIndex);
		int target = position.itemIndex;
		int j = ordermode == 1 ? target / computedColumnCount : target % computedRowCount;
		int i = ordermode == 1 ? target - (j * computedColumnCount) : target / computedRowCount;
		Point coor = new Point(i * columnWidthSize, j * rowHeightSize);
		return coor;
	}
	
	/**
	 * Offset from refPoint to endPoint, used as the translation end relative to the view's
	 * laid-out position.
	 */
	protected Point computeTranslationEndDeltaRelativeToRealViewPosition(Point refPoint,
			Point endPoint)
	{
		
		Point endDelta = new Point(endPoint.x - refPoint.x, endPoint.y - refPoint.y);
		return endDelta;
	}
	
	/**
	 * If the occupant was already moved, the slide starts from its current displaced offset, so it
	 * does not jump back to its own cell first.
	 */
	protected Point computeTranslationStartDeltaRelativeToRealViewPosition(int target,
			int currentViewAtTarget, Point targetCoor)
	{
		
		Point startDelta = new Point(0, 0);
		if (viewWasAlreadyMoved(target, currentViewAtTarget))
		{
			Point start = getCoorForIndex(target);
			Point endDelta = computeTranslationEndDeltaRelativeToRealViewPosition(targetCoor, start);
			startDelta = endDelta;
		}
		return startDelta;
	}
	
	/**
	 * Synchronized with notifyDataSetChanged. Returning true for every event keeps this view
	 * receiving the rest of the drag.
	 */
	@Override
	public boolean onDrag(View v, DragEvent e)
	{
		
		synchronized (this)
		{
			switch (e.getAction())
			{
			case DragEvent.ACTION_DRAG_STARTED:
				if (DEBUG && DEBUG_DRAG_START)
					Toast.makeText(getContext(), "ACTION_DRAG_STARTED " + e, Toast.LENGTH_SHORT).show();
				movingView = true;
				break;
			case DragEvent.ACTION_DRAG_ENTERED:
			{
				if (DEBUG && DEBUG_DRAG_ENTER)
					Toast.makeText(getContext(), "ACTION_DRAG_ENTERED " + e, Toast.LENGTH_SHORT).show();
				// The local state is the view passed to startDrag. An outside view is accepted
				// only if nothing is dragged here yet, it is a container, the adapter has room,
				// and it has no parent. Then dragged points at the adapter's last item index, and
				// the wobble starts without starting a second platform drag.
				View localView = (View) e.getLocalState();
				// Check if is dragable and if view is already known (is
				// instanceof IDataViewContainer)
				if (!aViewIsDragged() && localView instanceof IDataViewContainer && !adapter.isLimitReached() && localView.getParent() == null)
				{
					// Notify adapter
					adapter.addItem(localView);
					// Manage swapping of the view to the Drop target
					movingView = true;
					dragged = adapter.itemCount() - 1;
					animateMoveAllItems();
					animateDragged(true);
				}
				break;
			}
			case DragEvent.ACTION_DRAG_ENDED:
				if (DEBUG && DEBUG_DRAG_ENDED)
					Toast.makeText(getContext(), "ACTION_DRAG_ENDED " + e, Toast.LENGTH_SHORT).show();
				// Remove the released object from the adapter if it is still dragged
				if (movingView && aViewIsDragged())
				{
					// Delete current view from adapter
					reorderChildrenWhenDraggedIsDeleted();
					movingView = false;
					dragged = -1;
					lastTarget = -1;
					cancelAnimations();
				}
				notifyDragFinished();
				break;
			case DragEvent.ACTION_DRAG_LOCATION:
				// Manage swapping of the view to the Drop target
				try
				{
					touchMove(e);
				}
				catch (Throwable ex)
				{
					Toast.makeText(getContext(), "Unknown Error, please contact developer", Toast.LENGTH_SHORT).show();
					ex.printStackTrace();
				}
				break;
			case DragEvent.ACTION_DROP:
				if (DEBUG && DEBUG_DRAG_DROP)
					Toast.makeText(getContext(), "ACTION_DROP " + e, Toast.LENGTH_SHORT).show();
				// touchUp commits the reorder and resets the state; the broadcast here is sent
				// again by notifyDragFinished when ACTION_DRAG_ENDED follows.
				touchUp(e);
				Intent intent = new Intent();
				intent.setAction(DRAG_FINISHED_BROADCAST);
				getContext().sendBroadcast(intent);
				break;
			case DragEvent.ACTION_DRAG_EXITED:
				if (DEBUG && DEBUG_DRAG_EXIT)
					Toast.makeText(getContext(), "ACTION_DRAG_EXITED " + e, Toast.LENGTH_SHORT).show();
				// $REVIEW: Why is removed the released object? Remove if
				// not required
				if (movingView && aViewIsDragged())
				{
					// Delete current view from adapter
					reorderChildrenWhenDraggedIsDeleted();
					movingView = false;
					dragged = -1;
					lastTarget = -1;
					cancelAnimations();
				}
				break;
			}
			return true;
		}
	}
	
	protected void notifyDragFinished()
	{
		
		Intent intent = new Intent();
		intent.setAction(DRAG_FINISHED_BROADCAST);
		getContext().sendBroadcast(intent);
	}
	
	/**
	 * The dragged view keeps its animation; with dragged at -1, every child is cleared.
	 */
	protected void cancelAnimations()
	{
		
		for (int i = 0; i < getItemViewCount(); i++)
		{
			if (i != dragged) getChildAt(i).clearAnimation();
		}
	}
	
	/**
	 * Wraps target itself when it lies in [0, itemCount), otherwise returns null.
	 */
	protected ItemPosition itemInformationAtPosition(int target)
	{
		
		int itemCount = adapter.itemCount();
		int k = 0;
		for (int j = 0; j < itemCount; j++)
		{
			if (k == target) { return new ItemPosition(j); }
			k++;
		}
		return null;
	}
	
	/**
	 * Holds an adapter item index for the swap, delete and coordinate helpers.
	 */
	protected class ItemPosition
	{
		
		public int	itemIndex;
		
		public ItemPosition(int itemIndex)
		{
			
			this.itemIndex = itemIndex;
		}
	}
	
	public Adapter getAdapter()
	{
		
		return adapter;
	}
	
	public void setAnimationDuration(int animation_duration)
	{
		
		this.animation_duration = animation_duration;
	}
	
	public void setReorderAnimationDuration(int reorderAnimationDuration)
	{
		
		this.reorderAnimationDuration = reorderAnimationDuration;
	}
	
	protected boolean childHasMoved(int newPosition)
	{
		return !(newPosition == -1);
	}
	
	/**
	 * True when some other child was recorded into the target slot, meaning the cell's occupant
	 * has already been displaced.
	 */
	protected boolean viewWasAlreadyMoved(int target, int currentViewAtTarget)
	{
		return !(currentViewAtTarget == target);
	}
	
}
//EOF
