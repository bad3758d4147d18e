/*
 * Lays out views supplied by an adapter as a grid and lets the user reorder them by dragging.
 * setAdapter registers a change listener, and each data change rebuilds all children in adapter
 * order. onMeasure then measures the children, finds the largest cell, derives the column and row
 * counts, and from those the cell sizes; onLayout places each child by order mode. A drag starts
 * in performDrag and is then driven by onDrag events: each hovered cell is recorded in
 * newPositions and swapped in the adapter, a drop re-adds the children in their new order, and an
 * exit or end without a drop deletes the dragged item. The fields dragged, lastTarget, movingView
 * and newPositions are shared by every step of a drag and are reset together when it finishes.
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

public class HorizontalDragDropGridView<Adapter extends IHorizontalGridAdapter> extends ViewGroup implements
		View.OnDragListener, View.OnTouchListener, View.OnLongClickListener, IHorizonalDragDropGridView<Adapter> {
	/**
	 * Action of the broadcast sent after a drop and again when the drag ends, so a completed drop
	 * delivers it twice.
	 */
	public static String DRAG_FINISHED_BROADCAST = "com.example.basic.gui.views."
			+ HorizontalDragDropGridView.class.getSimpleName() + ".drag";
	private static String TAG = HorizontalDragDropGridView.class.getSimpleName();
	/**
	 * With DEBUG set, each enabled flag below makes the matching drag event show a Toast.
	 */
	protected final boolean DEBUG = true;
	protected final boolean DEBUG_DRAG_START = true;
	protected final boolean DEBUG_DRAG_DROP = true;
	protected final boolean DEBUG_DRAG_ENDED = true;
	protected final boolean DEBUG_DRAG_ENTER = true;
	protected final boolean DEBUG_DRAG_LOCATION = false;
	protected final boolean DEBUG_DRAG_EXIT = true;
	/**
	 * When false, animateMoveAllItems starts no shake animation.
	 */
	protected boolean animateAll = true;
	protected Adapter adapter;
	/**
	 * Largest per-cell size found by searchBiggestChildMeasures. It is only raised during
	 * measuring and is reset to 0 by applyDefaults.
	 */
	protected int biggestChildHeight;
	protected int biggestChildWidth;
	protected int columnWidthSize;
	protected int computedColumnCount;
	protected int computedRowCount;
	/**
	 * Raw screen coordinates of the last ACTION_DOWN. positionForView hit-tests against these, not
	 * against the view it is given.
	 */
	protected int initialX;
	protected int initialY;

	/**
	 * Set from raw coordinates on touch down but from view-local coordinates on move.
	 */
	protected int lastTouchX;
	protected int lastTouchY;
	protected boolean movingView;
	protected int rowHeightSize;
	/**
	 * 3 selects measureModeStretch; 1 selects measureModeWrap when the adapter fixes a column
	 * count, and also selects the row-aware branch of computeColumnsAndRowsSizes.
	 */
	protected int strechmode = 1;
	/**
	 * 1 fills rows left to right (row-major); any other value fills columns top to bottom.
	 */
	protected int ordermode = 1;
	/**
	 * 2 disables dragging in both performDrag and onDrag.
	 */
	protected int dragmode = 1;
	/**
	 * 2 centres each child inside its cell; other values pin it to the cell's top-left corner.
	 */
	protected int itemOrientation = 1;
	protected int animationMode = 1;
	/**
	 * Duration in ms of one swing of the shake rotation; animation_duration is the duration of the
	 * slide into a gap.
	 */
	protected int reorderAnimationDuration = 120;
	protected int animation_duration = 1000;
	/**
	 * Grid index hovered last, or -1. It keeps the gap animation from repeating while the pointer
	 * stays in one cell.
	 */
	protected int lastTarget = -1;
	/**
	 * Child index of the view being dragged, or -1 when no drag is active.
	 */
	protected int dragged = -1;
	/**
	 * Maps a child index to the grid index it will occupy after the drop. A missing key means the
	 * child has not moved. The map is cleared when the children are re-added.
	 */
	protected final SparseIntArray newPositions = new SparseIntArray();
	protected final OnClickListener onClickListener = null;

	/**
	 * Registered with the adapter so that any data change rebuilds every child.
	 */
	protected final IDataChangeListener changeListener = new IDataChangeListener() {

		@Override
		public void onChangeEvent() {
			notifyDataSetChanged();
		}
	};

	public HorizontalDragDropGridView(Context context) {
		super(context);
		initView();
	}

	public HorizontalDragDropGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public HorizontalDragDropGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Clearing the cached sizes makes the next measure pass recompute them from scratch instead of
	 * only letting them grow.
	 */
	protected void applyDefaults() {
		columnWidthSize = 0;
		rowHeightSize = 0;
		biggestChildWidth = 0;
		biggestChildHeight = 0;
		initialX = 0;
		initialY = 0;
		requestLayout();
	}

	@Override
	public void setStrechmode(int streachmode) {
		strechmode = streachmode;
	}

	@Override
	public void setOrdermode(int ordermode) {
		this.ordermode = ordermode;
	}

	public void setAnimationMode(int mode) {
		animationMode = mode;
	}

	public int getAnimationMode() {
		return animationMode;
	}

	@Override
	public void setDragmode(int dragmode) {
		this.dragmode = dragmode;
	}

	@Override
	public void setItemOrientation(int itemOrientation) {
		this.itemOrientation = itemOrientation;
	}

	protected void initView() {
		setOnDragListener(this);

	}

	/**
	 * Nothing is placed in edit mode or without an adapter. The summed edges are handed on as
	 * containerWidth, but child positions come only from the cell sizes.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int i = l + r;
		if (!isInEditMode()) {
			if (adapter != null) {
				if (ordermode == 1) {
					layoutPageOrderColumn(i);
				} else {
					layoutPageOrderRow(i);
				}
			}
		}
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// Detach the old adapter first so its later change events no longer rebuild this view.
		if (this.adapter != null) {
			this.adapter.removeChangeListener(changeListener);
			this.adapter.setParent(null);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.setParent(this);
			adapter.addChangeListener(changeListener);
		}

		notifyDataSetChanged();
		requestLayout();
		invalidate();

	}

	/**
	 * Order matters: sizes are reset, then every child is removed, then fresh views are appended
	 * in adapter order.
	 */
	public synchronized void notifyDataSetChanged() {
		applyDefaults();
		clearAllChilrden();
		addChildViews();
	}

	protected void clearAllChilrden() {
		for (int index = getChildCount(); index >= 0; index--) {
			removeView(getChildAt(index));
		}
	}

	/**
	 * Column-major fill. A container child advances the row by its own row count, and reaching
	 * computedRowCount moves to the next column. With 3 rows, items 0 to 4 land at (col,row)
	 * (0,0), (0,1), (0,2), (1,0) and (1,1).
	 */
	protected void layoutPageOrderRow(int containerWidth) {
		int col = 0;
		int row = 0;
		for (int i = 0; i < adapter.itemCount(); i++) {
			layoutAChild(containerWidth, col, row, i);
			View child = getChildAt(i);
			if (child instanceof IDataViewContainer) {
				row += ((IDataViewContainer) child).getRowCount();
			} else {
				row += 1;
			}
			if (row >= computedRowCount) {
				col++;
				row = 0;
			}
		}

	}

	/**
	 * Row-major fill. With 4 columns, item 5 lands at column 1, row 1. A container spanning 2
	 * columns placed at column 3 pushes col to 5, which wraps to the next row.
	 */
	protected void layoutPageOrderColumn(int containerWidth) {
		int col = 0;
		int row = 0;
		for (int i = 0; i < adapter.itemCount(); i++) {
			layoutAChild(containerWidth, col, row, i);

			View child = getChildAt(i);
			if (child instanceof IDataViewContainer) {
				col += ((IDataViewContainer) child).getColumnCount();
			} else {
				col += 1;
			}
			if (col >= computedColumnCount) {
				row++;
				col = 0;
			}
		}
	}

	/**
	 * positionOfItem maps an item index to the same child index. Example: with 100x80 cells and a
	 * 60x40 child at col 2, row 1, centring gives left 200+20=220 and top 80+20=100, before
	 * margins and padding are added.
	 */
	private void layoutAChild(int containerWidth, int col, int row, int i) {
		View child = getChildAt(positionOfItem(i));
		int childLeft;
		int childTop;
		// orientation 2 centers the child inside its cell
		if (itemOrientation == 2) {
			childLeft = col * columnWidthSize + (columnWidthSize - child.getMeasuredWidth()) / 2;
			childTop = row * rowHeightSize + (rowHeightSize - child.getMeasuredHeight()) / 2;
		} else {
			childLeft = col * columnWidthSize;
			childTop = row * rowHeightSize;
		}
		if (child.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams margins = (MarginLayoutParams) child.getLayoutParams();
			childLeft += margins.leftMargin;
			childTop += margins.topMargin;
		}
		childLeft += getPaddingLeft();
		childTop += getPaddingTop();
		int width;
		int height;

		// A fixed adapter size overrides the child's measured size for the final bounds.
		if (adapter.getColumSize() != -1)
			width = adapter.getColumSize();
		else
			width = child.getMeasuredWidth();
		if (adapter.getRowSize() != -1)
			height = adapter.getRowSize();
		else
			height = child.getMeasuredHeight();

		child.layout(childLeft, childTop, childLeft + width, childTop + height);
	}

	/**
	 * Appending in adapter order keeps child index equal to item index, which every index lookup
	 * in this class relies on.
	 */
	protected void addChildViews() {
		if (adapter == null) return;
		for (int i = 0; i < adapter.itemCount(); i++) {
			addView(adapter.view(i));

		}
	}

	/**
	 * The step order below matters: children must be measured before the largest child is found,
	 * the grid counts divide by that child size, and the cell sizes divide by the counts.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isInEditMode()) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		if (adapter == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			Log.w(TAG, "Adapter was not initialized");
			return;
		}
		int mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
		int mHeightMode = MeasureSpec.getMode(heightMeasureSpec);
		int mWidthSize = MeasureSpec.getSize(widthMeasureSpec);
		int mHeightSize = MeasureSpec.getSize(heightMeasureSpec);

		// The display size is the fallback when the parent leaves a dimension UNSPECIFIED.
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();

		mWidthSize = acknowledgeWidthSize(mWidthMode, mWidthSize, disp);
		mHeightSize = acknowledgeHeightSize(mHeightMode, mHeightSize, disp);
		adaptChildrenMeasuresToViewSize(mWidthSize, mHeightSize);
		searchBiggestChildMeasures();
		computeGridMatrixSize(mWidthSize, mHeightSize);
		computeColumnsAndRowsSizes(mWidthSize, mHeightSize);
		// Stretch mode sizes by row count, wrap mode sizes by content when the adapter fixes a
		// column count, and anything else takes the acknowledged sizes as they are.
		if (strechmode == 3)
			measureModeStretch(widthMeasureSpec, heightMeasureSpec);
		else if (adapter != null && adapter.columnCount() != -1
				&& strechmode == 1) {
			measureModeWrap(widthMeasureSpec, heightMeasureSpec);
		} else {

			setMeasuredDimension(mWidthSize, mHeightSize);
		}
	}

	/**
	 * Sizes to the content. Example: columnCount 4, 10 items, a 100x80 largest cell and 4 computed
	 * columns give width 400, and 10/4=2 rows plus 1 for the remainder give height 240. Counts and
	 * cell sizes are then recomputed for that size, and padding is added only to the measured
	 * dimension.
	 */
	protected void measureModeWrap(int widthMeasureSpec, int heightMeasureSpec) {
		int colCount = adapter.columnCount();
		int width = (colCount > getItemViewCount() ? getItemViewCount() : colCount) * biggestChildWidth;
		int rowCount = getItemViewCount() / computedColumnCount;
		int height = rowCount * biggestChildHeight;
		if (getItemViewCount() % computedColumnCount != 0) {
			height += biggestChildHeight;
		}
		computeGridMatrixSize(width, height);
		computeColumnsAndRowsSizes(width, height);
		setMeasuredDimension(width + (getPaddingLeft() + getPaddingRight()), height
				+ (getPaddingTop() + getPaddingBottom()));
	}

	/**
	 * Keeps the spec height and widens to fit. Example: 7 items in 3 rows with 100-wide cells give
	 * 7/3=2 columns plus 1 for the remainder, so width 300. In order mode 2 with a fixed row size,
	 * the height becomes the rows times the cell height.
	 */
	protected void measureModeStretch(int widthMeasureSpec, int heightMeasureSpec) {
		int h = MeasureSpec.getSize(heightMeasureSpec);
		int height = h;
		int colCount = getItemViewCount() / computedRowCount;
		int width = colCount * biggestChildWidth;
		if (getItemViewCount() % computedRowCount != 0) {
			width += biggestChildWidth;
		}
		if (ordermode == 2) {
			if (getAdapter().getRowSize() != -1) {
				height = biggestChildHeight * computedRowCount;
			}

		}
		computeGridMatrixSize(width, height);
		computeColumnsAndRowsSizes(width, height);
		setMeasuredDimension(width + (getPaddingLeft() + getPaddingRight()), height
				+ (getPaddingTop() + getPaddingBottom()));
	}

	@SuppressWarnings("deprecation")
	protected void setMeasure(int rawWidth, int rawHeight) {
		int w = rawWidth;
		int h = rawHeight;
		// getMinimumWidth and getMinimumHeight exist only from API 16, so the clamp to minimum
		// size is applied only there.
		if (Build.VERSION.SDK_INT >= 16) {
			if (rawWidth < getMinimumWidth()) {
				w = getMinimumWidth();
			}

			if (rawHeight < getMinimumHeight()) {
				h = getMinimumHeight();
			}

			setMeasuredDimension(w, h);
		} else {
			setMeasuredDimension(w, h);
		}

	}

	/**
	 * Returns i unchanged when 0 <= i < itemCount, otherwise -1. For example, i = 7 with 5 items
	 * gives -1.
	 */
	protected int positionOfItem(int i) {
		int posInChildren = 0;
		int children = adapter.itemCount();
		for (int item = 0; item < children; item++) {
			if (i == item)
				return posInChildren;
			posInChildren++;
		}
		return -1;
	}

	/**
	 * UNSPECIFIED falls back to the display height. A fixed adapter row size then replaces the
	 * height whatever the spec said.
	 */
	protected int acknowledgeHeightSize(int mHeightMode, int mHeightSize, Display disp) {
		if (mHeightMode == MeasureSpec.UNSPECIFIED) {
			int mLayoutHeight = disp.getHeight();
			mHeightSize = mLayoutHeight;
		}
		if (adapter != null) {
			if (adapter.getRowSize() != -1)
				mHeightSize = adapter.getRowSize();
		}
		return mHeightSize;
	}

	protected int acknowledgeWidthSize(int mWidthMode, int mWidthSize, Display disp) {
		if (mWidthMode == MeasureSpec.UNSPECIFIED) {
			int mLayoutWidth = disp.getWidth();

			mWidthSize = mLayoutWidth;
		}
		if (adapter != null) {
			if (adapter.getColumSize() != -1)
				mWidthSize = adapter.getColumSize();
		}
		return mWidthSize;
	}

	/**
	 * Each child yields a per-cell size: margins are added, then a container is divided by the
	 * cells it spans. A 300-wide container with 10+10 margins and 3 columns counts as 320/3 = 106.
	 * A fixed adapter size replaces the measured one. The fields are only ever raised here.
	 */
	protected void searchBiggestChildMeasures() {
		int biggestWidth = 0;
		int biggestHeight = 0;
		for (int i = 0; i < getItemViewCount(); i++) {
			View child = getChildAt(i);

			if (adapter.getRowSize() != -1) {
				biggestHeight = adapter.getRowSize();
			} else {
				int childHeight = child.getMeasuredHeight();
				if (child.getLayoutParams() instanceof MarginLayoutParams) {
					MarginLayoutParams margins = (MarginLayoutParams) child.getLayoutParams();
					childHeight += margins.topMargin + margins.bottomMargin;
				}
				if (child instanceof IDataViewContainer) {
					childHeight /= ((IDataViewContainer) child).getRowCount();
				}

				if (biggestHeight < childHeight) {
					biggestHeight = childHeight;
				}
			}

			if (adapter.getColumSize() != -1) {
				biggestWidth = adapter.getColumSize();
			} else {
				int childWidth = child.getMeasuredWidth();
				if (child.getLayoutParams() instanceof MarginLayoutParams) {
					MarginLayoutParams margins = (MarginLayoutParams) child.getLayoutParams();
					childWidth += margins.leftMargin + margins.rightMargin;
				}
				if (child instanceof IDataViewContainer) {
					childWidth /= ((IDataViewContainer) child).getColumnCount();
				}

				if (biggestWidth < childWidth) {
					biggestWidth = childWidth;
				}
			}

			if (biggestHeight > biggestChildHeight) {
				biggestChildHeight = biggestHeight;

			}
			if (biggestWidth > biggestChildWidth) {
				biggestChildWidth = biggestWidth;
			}

		}
	}

	/**
	 * Receives the available width and height in pixels and divides them into cells. Fixed adapter
	 * sizes win outright.
	 */
	protected void computeColumnsAndRowsSizes(int numColumnsPerRow, int numRowsPerColumn) {
		if (isInEditMode()) {
			return;
		}
		if (adapter != null && adapter.getRowSize() != -1 && adapter.getColumSize() != -1) {
			columnWidthSize = adapter.getColumSize();
			rowHeightSize = adapter.getRowSize();

		} else if (strechmode == 1) {
			// computeGridMatrixSize runs first and leaves both counts at least 1, so these
			// divisions are safe. Example: 4 columns with only 3 items divides the width by 3; 10
			// items in 4 columns need 2 rows plus 1 for the remainder, so the height is divided by
			// 3 when computedRowCount is at least that.
			int finalNumColumnsPerRow = computedColumnCount;
			if (adapter != null && adapter.itemCount() < finalNumColumnsPerRow)
				finalNumColumnsPerRow = adapter.itemCount();
			finalNumColumnsPerRow = finalNumColumnsPerRow == 0 ? 1 : finalNumColumnsPerRow;
			int assumedRowCount = computedRowCount;
			int realRowCount = adapter.itemCount() / computedColumnCount;
			if (realRowCount <= assumedRowCount) {
				if (adapter.itemCount() % computedColumnCount != 0)
					assumedRowCount = realRowCount + 1;
				else
					assumedRowCount = realRowCount;
			}
			int realRows = assumedRowCount == 0 ? 1 : assumedRowCount;
			columnWidthSize = numColumnsPerRow / finalNumColumnsPerRow;
			rowHeightSize = numRowsPerColumn / realRows;

		} else {
			// Otherwise the width and height are split evenly over the computed counts.
			columnWidthSize = numColumnsPerRow / computedColumnCount;
			rowHeightSize = numRowsPerColumn / computedRowCount;
		}

	}

	/**
	 * Branch order: both adapter counts fixed; no column count in order mode 2; a fixed column
	 * count in order mode 1; otherwise fit as many largest cells as the size allows.
	 */
	protected void computeGridMatrixSize(int measuredWidth, int measuredHeight) {
		if (isInEditMode()) {
			return;
		}
		// start from the previous values; branches that do not apply keep them
		int calculatedColumns = computedColumnCount;
		int calculatedRows = computedRowCount;
		if (adapter != null && adapter.columnCount() != -1 && adapter.rowCount() != -1) {
			calculatedColumns = adapter.columnCount();
			calculatedRows = adapter.rowCount();

		} else if (adapter != null && adapter.columnCount() == -1 && ordermode == 2) {

			if (biggestChildWidth > 0 && biggestChildHeight > 0) {

				// Example: height 400 and cell height 100 give 4 rows; 10 items then need 10/4=2
				// columns plus 1 for the remainder, so 3.
				calculatedRows = measuredHeight / biggestChildHeight;
				if (adapter.itemCount() == 0 || calculatedRows == 0) {
					// With no items or no fitting row, each item gets a column of its own.
					calculatedColumns = adapter.itemCount();
				} else {
					calculatedColumns = adapter.itemCount() / calculatedRows;
					if (adapter.itemCount() % calculatedRows != 0) {
						calculatedColumns++;
					}
				}
			}

		} else if (adapter != null && adapter.columnCount() != -1 && ordermode == 1) {
			if (biggestChildWidth > 0 && biggestChildHeight > 0) {
				calculatedColumns = adapter.columnCount();

				// Example: 4 columns and 10 items give 2 rows plus 1 for the remainder, so 3 rows.
				calculatedRows = adapter.itemCount() / calculatedColumns;
				if (adapter.itemCount() % calculatedColumns != 0) {
					calculatedRows++;
				}
			}

		} else if (biggestChildWidth > 0 && biggestChildHeight > 0) {
			// there is at least one child and a valid matrix size was delivered
			calculatedColumns = measuredWidth / biggestChildWidth;
			calculatedRows = measuredHeight / biggestChildHeight;

		}

		// Zero is raised to 1 so that later divisions by these counts and modulo operations cannot
		// divide by zero.
		computedColumnCount = calculatedColumns == 0 ? 1 : calculatedColumns;
		computedRowCount = calculatedRows == 0 ? 1 : calculatedRows;

	}

	/**
	 * When the adapter fixes both counts, each child is measured with AT_MOST one cell; for
	 * example, width 400 with 4 columns allows at most 100. Otherwise children measure without
	 * constraint.
	 */
	protected void adaptChildrenMeasuresToViewSize(int mWidthSize, int mHeightSize) {
		if (isInEditMode()) {
			return;
		}
		int rows = adapter.rowCount();
		int cols = adapter.columnCount();

		if ((adapter != null && cols != -1 && rows != -1)) {
			int width = 0;
			int height = 0;
			if (adapter.getColumSize() != -1)
				width = adapter.getColumSize();
			else
				try {
					// A column count of 0 throws here; the exception is caught, so the width stays
					// 0.
					width = mWidthSize / cols;
				} catch (ArithmeticException e) {
					e.printStackTrace();
				}
			if (adapter.getRowSize() != -1)
				height = adapter.getRowSize();
			else {
				if (rows == 0) {
					height = mHeightSize / 1;
				} else
					height = mHeightSize / rows;

			}
			try {
				measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));

			} catch (Throwable ex) {
				ex.printStackTrace();
			}

		} else {
			// UNSPECIFIED is passed as a whole measure spec, giving size 0 with no constraint.
			measureChildren(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

		}
	}

	/**
	 * Every child counts as an item; this class adds no other children.
	 */
	protected int getItemViewCount() {
		return getChildCount();
	}

	@Override
	public boolean performDrag(View view) {
		if (positionForView(view) != -1 && dragmode != 2) {
			movingView = true;
			dragged = positionForView(view);
			animateMoveAllItems();
			animateDragged();
			return true;
		}
		return false;
	}

	@Override
	public boolean onLongClick(View v) {
		return performDrag(v);
	}

	/**
	 * Raw coordinates are needed because isPointInsideView compares against getLocationOnScreen.
	 */
	protected void touchDown(MotionEvent event) {
		initialX = (int) event.getRawX();
		initialY = (int) event.getRawY();
		lastTouchX = (int) event.getRawX();
		lastTouchY = (int) event.getRawY();
	}

	protected void animateDragged() {
		animateDragged(false);

	}

	/**
	 * Hides the dragged child and stops ancestors from intercepting touches. Unless dragStarted is
	 * true, it starts a platform drag with the child as both shadow and local state. Passing true
	 * covers a drag that is already running, such as one entering from outside.
	 */
	protected void animateDragged(boolean dragStarted) {
		// SCALE
		int scaleStartX = biggestChildWidth / 2;
		int scaleStartY = biggestChildHeight / 2;
		ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f, scaleStartX, scaleStartY);
		scaleAnim.setDuration(200);
		scaleAnim.setFillAfter(true);
		scaleAnim.setFillEnabled(true);

		if (aViewIsDragged()) {
			View view = getChildAt(dragged);
			if (view == null) {
				if (DEBUG)
					Log.w(TAG, "Draged view not found");
				return;
			}
			view.clearAnimation();
			view.setVisibility(View.INVISIBLE);
			disableScroll();
			if (!dragStarted) {
				startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(view), view, 0);
			}
		}

	}

	protected boolean aViewIsDragged() {
		return dragged != -1;
	}

	/**
	 * One infinite animation instance is shared by every child, including the dragged one.
	 * cancelAnimations stops it.
	 */
	protected void animateMoveAllItems() {
		if (!animateAll) {
			return;
		}
		Animation animation = createReorderingAnimation();
		// shaking the other cells
		for (int i = 0; i < getItemViewCount(); i++) {
			View view = getChildAt(i);
			view.startAnimation(animation);
		}
	}

	/**
	 * Rocks each view between -2 and +2 degrees around its centre, reversing forever.
	 */
	protected Animation createReorderingAnimation() {
		Animation animation = new RotateAnimation(-2, 2, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setDuration(reorderAnimationDuration);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		return animation;
	}

	protected int positionForView(View v) {
		for (int i = 0; i < getItemViewCount(); i++) {
			View view = getChildAt(i);
			if (isPointInsideView(initialX, initialY, view)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Touches are routed through onTouch. Once a view is dragged, the result is true, so this
	 * group takes over the gesture from its children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return onTouch(null, ev);
	}

	protected boolean isPointInsideView(float x, float y, View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		if (pointIsInsideViewBounds(x, y, view, location[0], location[1]))
			return true;
		return false;
	}

	protected boolean pointIsInsideViewBounds(float x, float y, View view, int left, int top) {
		// Strict comparisons put the edges outside the view. With left 100 and width 50, both x =
		// 100 and x = 150 miss.
		return (x > left && x < (left + view.getWidth())) && (y > top && y < (top + view.getHeight()));
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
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

		if (aViewIsDragged()) {
			return true;
		} else
			return false;
	}

	/**
	 * Drag-location coordinates are relative to this view, matching the cell arithmetic in
	 * manageSwapPosition.
	 */
	protected void touchMove(DragEvent event) {
		if (movingView && aViewIsDragged()) {

			lastTouchX = (int) event.getX();
			lastTouchY = (int) event.getY();

			moveDraggedView(lastTouchX, lastTouchY);

			manageSwapPosition(lastTouchX, lastTouchY);
		}
	}

	protected void touchMove(MotionEvent event) {
		if (movingView && aViewIsDragged()) {

			lastTouchX = (int) event.getX();
			lastTouchY = (int) event.getY();

			moveDraggedView(lastTouchX, lastTouchY);

			manageSwapPosition(lastTouchX, lastTouchY);
		}
	}

	@Override
	public void enableScroll() {
		requestDisallowInterceptTouchEvent(false);
	}

	@Override
	public void disableScroll() {
		requestDisallowInterceptTouchEvent(true);
	}

	/**
	 * Centres the child on the touch point. A touch at (300,200) with a 100x80 child gives bounds
	 * (250,160)-(350,240).
	 */
	protected void moveDraggedView(int touchX, int touchY) {

		View draggedView = getChildAt(dragged);

		int draggedViewWidth = draggedView.getMeasuredWidth();

		int draggedViewHeight = draggedView.getMeasuredHeight();

		int newLeft = touchX - draggedViewWidth * 1 / 2;
		int newTop = touchY - draggedViewHeight * 1 / 2;

		draggedView.layout(newLeft, newTop, newLeft + draggedViewWidth, newTop + draggedViewHeight);
	}

	protected void touchUp(DragEvent event) {
		performTouchUp((int) event.getX(), (int) event.getY());
	}

	protected void touchUp(MotionEvent event) {
		performTouchUp((int) event.getX(), (int) event.getY());
	}

	/**
	 * Without an active drag this is a click, handled only when onClickListener is set. Otherwise
	 * the dragged child is shown again and the children are rebuilt from newPositions. dragged is
	 * reset before cancelAnimations, so every child's animation is cleared.
	 */
	protected void performTouchUp(int x, int y) {
		if (!aViewIsDragged()) {
			if (onClickListener != null) {
				int clicked = getTargetAtCoor(x, y);
				View clickedView = getChildAt(clicked);
				if (clickedView != null) {
					onClickListener.onClick(clickedView);
				}
			}
		} else {
			getChildAt(dragged).setVisibility(View.VISIBLE);
			manageChildrenReordering();
			movingView = false;
			dragged = -1;
			lastTarget = -1;
			cancelAnimations();
		}
	}

	protected void manageChildrenReordering() {
		reorderChildren();
	}

	/**
	 * The final slot is read before addReorderedChildrenToParent clears newPositions; it defaults
	 * to the original index if the view never moved. The adapter deletes that item and then the
	 * view at that slot is removed.
	 */
	protected void reorderChildrenWhenDraggedIsDeleted() {
		Integer draggedAndDeletedPosition = newPositions.get(dragged, dragged);

		List<View> childList = cleanUnorderedChildren();
		addReorderedChildrenToParent(childList);

		tellAdapterDraggedIsDeleted(draggedAndDeletedPosition);

		removeViewAt(draggedAndDeletedPosition);
		requestLayout();

	}

	/**
	 * itemInformationAtPosition returns null for a position outside 0..itemCount-1.
	 */
	protected void tellAdapterDraggedIsDeleted(Integer draggedAndDeletedPosition) {
		ItemPosition itemInfo = itemInformationAtPosition(draggedAndDeletedPosition);
		adapter.deleteItem(itemInfo.itemIndex);
	}

	/**
	 * Only container views are added, and the new child is the adapter's view for its last item.
	 */
	protected void tellAdapterDraggedIsAdded(View addingCandidate) {
		if (addingCandidate instanceof IDataViewContainer) {
			adapter.addItem(((IDataViewContainer) addingCandidate).getContainer());
			addView(adapter.view(adapter.itemCount() - 1));
		}
	}

	protected void reorderChildren() {
		List<View> childList = cleanUnorderedChildren();
		addReorderedChildrenToParent(childList);
		requestLayout();
	}

	/**
	 * Snapshots the children in their current order, then detaches them so they can be re-added in
	 * the new order.
	 */
	protected List<View> cleanUnorderedChildren() {
		List<View> children = saveChildren();
		removeItemChildren(children);
		return children;
	}

	protected void removeItemChildren(List<View> children) {
		for (View child : children) {
			removeView(child);
		}
	}

	/**
	 * The new order is computed before the map is cleared, and empty slots are skipped.
	 */
	protected void addReorderedChildrenToParent(List<View> children) {
		List<View> reorderedChildren = reeorderView(children);
		newPositions.clear();
		for (View child : reorderedChildren) {
			if (child != null)
				addView(child);
		}
	}

	/**
	 * Moved children go to their mapped slot and the rest keep their index. Dragging C (index 2)
	 * onto A's cell leaves {0→2, 2→0}, so [A,B,C] becomes [C,B,A].
	 */
	protected List<View> reeorderView(List<View> children) {
		View[] rearranged = new View[children.size()];
		for (int i = 0; i < children.size(); i++) {
			int newPosition = newPositions.get(i, -1);
			if (childHasMoved(newPosition)) {
				rearranged[newPosition] = children.get(i);
			} else {
				rearranged[i] = children.get(i);
			}
		}
		return new ArrayList<View>(Arrays.asList(rearranged));
	}

	/**
	 * -1 is the default newPositions returns for a child with no entry.
	 */
	protected boolean childHasMoved(int newPosition) {
		if (newPosition != -1)
			return true;
		else
			return false;
	}

	/**
	 * Clearing animations drops the fill-after translations and the shaking, so the re-added views
	 * show at their new layout positions.
	 */
	protected List<View> saveChildren() {
		List<View> children = new ArrayList<View>();
		for (int i = 0; i < getItemViewCount(); i++) {
			View child = getChildAt(i);
			child.clearAnimation();
			children.add(child);
		}
		return children;
	}

	/**
	 * Counts the full column widths at or below the coordinate, capped at computedColumnCount.
	 * With width 100, 250 gives 2; a negative value gives 0; with 4 columns, 1000 gives 4, one
	 * past the last column.
	 */
	protected int getColumnOfCoordinate(int coordinate) {
		int counter = 1;
		int column = 0;
		while (counter <= computedColumnCount) {
			if (coordinate >= (columnWidthSize * counter))
				column++;
			else {
				break;
			}
			counter++;
		}
		return column;
	}

	protected int getRowOfCoordinate(int coordinate) {
		int counter = 1;
		int row = 0;
		while (counter <= computedRowCount) {
			if (coordinate >= (rowHeightSize * counter))
				row++;
			else {
				break;
			}
			counter++;
		}
		return row;
	}

	/**
	 * Padding is subtracted because the cell grid starts inside it.
	 */
	protected int getTargetAtCoor(int x, int y) {
		int column = getColumnOfCoordinate(x - getPaddingLeft());
		int row = getRowOfCoordinate(y - getPaddingTop());
		// Index follows the layout order: row-major in order mode 1 (column 2, row 1 with 4
		// columns gives 6), column-major otherwise. An index past the item count yields -1.
		int target = ordermode == 1 ? column + row * computedColumnCount : row + column * computedRowCount;
		int targetIndex = positionOfItem(target);
		return targetIndex;
	}

	/**
	 * The platform calls this only when the drag listener returns false, which onDrag does only in
	 * drag mode 2.
	 */
	@Override
	public boolean onDragEvent(DragEvent event) {
		if (DEBUG && DEBUG_DRAG_DROP) {
			Toast.makeText(getContext(), "onDragEvent " + event, Toast.LENGTH_SHORT).show();

		}
		return super.onDragEvent(event);
	}

	/**
	 * Moving within one cell does nothing after the first gap animation for that cell.
	 */
	protected void manageSwapPosition(int x, int y) {

		int target = getTargetAtCoor(x, y);
		if (target != -1) {
			if (target != lastTarget) {
				animateGap(target);
				lastTarget = target;
			}
		}
	}

	/**
	 * Finds the child currently shown in the target cell, slides it from there into the dragged
	 * view's current slot, and records the swap. Hovering the dragged view's own slot does
	 * nothing.
	 */
	protected void animateGap(int target) {
		int viewAtPosition = currentViewAtPosition(target);
		if (viewAtPosition == dragged) {
			return;
		}
		View view = getChildAt(viewAtPosition);
		Point coorFull = getCoorForIndex(viewAtPosition);
		Point coorDrag = getCoorForIndex(newPositions.get(dragged, dragged));
		Point startDelta = computeTranslationStartDeltaRelativeToRealViewPosition(target, viewAtPosition, coorFull);
		Point endDelta = computeTranslationEndDeltaRelativeToRealViewPosition(coorFull, coorDrag);
		animateMoveToNewPosition(view, startDelta, endDelta);
		saveNewPositions(target, viewAtPosition);
	}

	/**
	 * Reverse lookup in newPositions. With {0→2, 2→0}, target 2 is held by child 0. If no moved
	 * child claims the target, the child with that index is still there.
	 */
	protected int currentViewAtPosition(int target) {
		int targetCopy = target;
		for (int i = 0; i < newPositions.size(); i++) {
			int movedViewLater = newPositions.valueAt(i);
			if (movedViewLater == target) {
				targetCopy = newPositions.keyAt(i);
				break;
			}

		}
		return targetCopy;
	}

	/**
	 * ABSOLUTE pixel offsets relative to the view's laid-out position. Fill-after keeps the view
	 * displaced until its animation is cleared.
	 */
	protected TranslateAnimation createTranslateAnimation(Point fromCoor, Point toCoor) {
		TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, fromCoor.x, Animation.ABSOLUTE,
				toCoor.x, Animation.ABSOLUTE, fromCoor.y, Animation.ABSOLUTE, toCoor.y);
		translate.setDuration(animation_duration);
		translate.setFillEnabled(true);
		translate.setFillAfter(true);
		translate.setInterpolator(new AccelerateDecelerateInterpolator());
		return translate;
	}

	protected void animateMoveToNewPosition(View view, Point fromCoor, Point toCoor) {
		// Combines the shake with the slide so the view keeps rocking while it moves. Clearing
		// first replaces any earlier slide.
		AnimationSet rotationAndTranslation = new AnimationSet(true);
		Animation rotation = createReorderingAnimation();
		TranslateAnimation translate = createTranslateAnimation(fromCoor, toCoor);
		rotationAndTranslation.addAnimation(rotation);
		rotationAndTranslation.addAnimation(translate);
		view.clearAnimation();
		view.startAnimation(rotationAndTranslation);

	}

	/**
	 * The displaced child takes the dragged view's old slot and the dragged view takes the target.
	 * Example: dragged 2 onto 0 gives {0→2, 2→0}, and the adapter swaps the items at 0 and 2.
	 */
	protected void saveNewPositions(int target, int viewBefore) {
		newPositions.put(viewBefore, newPositions.get(dragged, dragged));
		newPositions.put(dragged, target);
		tellAdapterToSwapDraggedWithTarget(newPositions.get(dragged, dragged), newPositions.get(viewBefore, viewBefore));
	}

	protected void tellAdapterToSwapDraggedWithTarget(int dragged, int target) {
		ItemPosition draggedItem = itemInformationAtPosition(dragged);
		ItemPosition targetItem = itemInformationAtPosition(target);
		if (draggedItem != null && targetItem != null) {
			adapter.swapItems(draggedItem.itemIndex, targetItem.itemIndex);
		}

	}

	/**
	 * index must be within 0..itemCount-1, otherwise itemInformationAtPosition returns null. With
	 * 4 columns in order mode 1, index 5 gives row 1, column 1; other order modes are column-major.
	 */
	protected Point getCoorForIndex(int index) {
		// Coordinates exclude padding, margins and centring, so they are only meaningful as
		// differences between two cells.
		ItemPosition itemInfo = itemInformationAtPosition(index);
		int row = ordermode == 1 ? itemInfo.itemIndex / computedColumnCount : itemInfo.itemIndex % computedRowCount;
		int column = ordermode == 1 ? itemInfo.itemIndex - computedColumnCount * row : itemInfo.itemIndex / computedRowCount;
		int left = column * columnWidthSize;
		int top = row * rowHeightSize;
		return new Point(left, top);
	}

	/**
	 * The offset from the first point to the second.
	 */
	protected Point computeTranslationEndDeltaRelativeToRealViewPosition(Point fromCoordinate, Point toCoordinate) {
		return new Point(toCoordinate.x - fromCoordinate.x, toCoordinate.y - fromCoordinate.y);
	}

	/**
	 * A child already shown outside its own slot starts from the target cell rather than from its
	 * laid-out position. Child 0 shown in cell 2 starts at cell 2's offset from cell 0.
	 */
	protected Point computeTranslationStartDeltaRelativeToRealViewPosition(int target, int viewAtTarget,
			Point coordinates) {
		if (viewWasAlreadyMoved(target, viewAtTarget)) {
			Point startDeltaCoorinate = getCoorForIndex(target);
			return computeTranslationEndDeltaRelativeToRealViewPosition(coordinates, startDeltaCoorinate);
		} else
			return new Point(0, 0);
	}

	protected boolean viewWasAlreadyMoved(int targetList, int realViewPosition) {
		if (realViewPosition != targetList)
			return true;
		return false;
	}

	@Override
	public boolean onDrag(View arg0, DragEvent event) {
		// Returning false in drag mode 2 ends this listener's part in the drag. Every other event
		// returns true.
		synchronized (this) {
			if (dragmode == 2) {
				return false;
			} else
				switch (event.getAction()) {
				case DragEvent.ACTION_DRAG_STARTED:
					if (DEBUG && DEBUG_DRAG_START)
						Toast.makeText(getContext(), "ACTION_DRAG_STARTED " + event, Toast.LENGTH_SHORT).show();
					movingView = true;
					break;
				case DragEvent.ACTION_DRAG_LOCATION:
					if (DEBUG && DEBUG_DRAG_LOCATION)
						Toast.makeText(getContext(), "ACTION_DRAG_LOCATION " + event, Toast.LENGTH_SHORT).show();
					// Any failure while moving is reported by a Toast and swallowed so the drag
					// keeps going.
					try {
						touchMove(event);
					} catch (Throwable ex) {
						Toast.makeText(getContext(), "Unknown Error, please contact developer", Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case DragEvent.ACTION_DROP:
					if (DEBUG && DEBUG_DRAG_DROP)
						Toast.makeText(getContext(), "ACTION_DROP " + event, Toast.LENGTH_SHORT).show();
					// touchUp commits the reorder and resets the drag state, so the end event that
					// follows skips the delete branch.
					touchUp(event);
					Intent intent = new Intent();
					intent.setAction(DRAG_FINISHED_BROADCAST);
					getContext().sendBroadcast(intent);
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					if (DEBUG && DEBUG_DRAG_ENDED)
						Toast.makeText(getContext(), "ACTION_DRAG_ENDED " + event, Toast.LENGTH_SHORT).show();
					// A drag that ends while still active here, because there was no drop on this
					// view, deletes the dragged item from the adapter and removes its view.
					if (movingView && aViewIsDragged()) {
						reorderChildrenWhenDraggedIsDeleted();
						movingView = false;
						dragged = -1;
						lastTarget = -1;
						cancelAnimations();
					}
					notifyDragFinished();
					break;
				case DragEvent.ACTION_DRAG_ENTERED:
					if (DEBUG && DEBUG_DRAG_ENTER)
						Toast.makeText(getContext(), "ACTION_DRAG_ENTERED " + event, Toast.LENGTH_SHORT).show();
					// Accepts a view dragged in from elsewhere only if nothing is being dragged
					// here, the view is a container without a parent, and the adapter is not full.
					// dragged then points at the last item index, and animateDragged(true) hides
					// it without starting a second drag.
					View addingCandidate = (View) event.getLocalState();
					if (!aViewIsDragged() && addingCandidate instanceof IDataViewContainer
							&& !adapter.isLimitReached() && addingCandidate.getParent() == null) {
						adapter.addItem(addingCandidate);

						movingView = true;
						dragged = adapter.itemCount() - 1;
						animateMoveAllItems();

						animateDragged(true);
					}
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					if (DEBUG && DEBUG_DRAG_EXIT)
						Toast.makeText(getContext(), "ACTION_DRAG_EXITED " + event, Toast.LENGTH_SHORT).show();
					// Leaving the grid during a drag deletes the dragged item, just as an end
					// without a drop does.
					if (movingView && aViewIsDragged()) {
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

	protected void notifyDragFinished() {
		Intent intent = new Intent();
		intent.setAction(DRAG_FINISHED_BROADCAST);
		getContext().sendBroadcast(intent);
	}

	protected void cancelAnimations() {
		// Skips the dragged index. Callers reset dragged to -1 before calling, which clears every
		// child.
		for (int i = 0; i < getItemViewCount(); i++) {
			if (i != dragged) {
				getChildAt(i).clearAnimation();
			}

		}
	}

	/**
	 * Wraps an adapter item index returned by itemInformationAtPosition.
	 */
	protected class ItemPosition {
		public int itemIndex;

		public ItemPosition(int itemIndex) {
			this.itemIndex = itemIndex;
		}
	}

	/**
	 * Returns position unchanged as the item index when it is in 0..itemCount-1, otherwise null.
	 */
	protected ItemPosition itemInformationAtPosition(int position) {
		int children = adapter.itemCount();
		int posInChildren = 0;
		for (int item = 0; item < children; item++) {

			if (posInChildren == position) {
				return new ItemPosition(item);
			}
			posInChildren++;
		}
		return null;
	}

	public Adapter getAdapter() {
		return adapter;
	}

	/**
	 * Duration in ms of the slide into a gap; it applies to gaps animated after the call.
	 */
	public void setAnimationDuration(int time) {
		animation_duration = time;
	}

	public void setReorderAnimationDuration(int reorderAnimationDuration) {
		this.reorderAnimationDuration = reorderAnimationDuration;
	}

}
