/*
 * Lays out drag-and-drop containers on a column-by-row matrix held by a MatrixGridViewAdapter, and
 * lets the user move them by dragging. Measuring works out a pixel size per cell, either from the
 * adapter's fixed sizes or from the biggest child. Layout then puts each container's view at its
 * origin cell. Touch and platform drag events feed coordinates through performTouchMove into
 * manageSwapPosition, which maps pixels to cells and asks the adapter to move or swap containers.
 * The child index in dragged and the flag movingView form the shared drag state that onDrag,
 * performDrag and performTouchUp set and clear, and adapter changes come back through
 * changeListener, which rebuilds every child view.
 */
package com.gardabex.matrix.grid;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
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

import com.gardabex.matrix.drag.IDataChangeListener;
import com.gardabex.matrix.drag.IDataViewContainer;
import com.gardabex.matrix.utils.ListUtils;
import com.jalrinor.basic.network.entity.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The children are the adapter's containers themselves, and several methods cast a child straight
 * to IDataViewContainer. checkAdapterWithNewMatrix casts every child without a check, so a plain
 * View added as a child makes it throw ClassCastException.
 */
public class MatrixGridView<E extends IDataViewContainer> extends ViewGroup implements View.OnDragListener, View.OnTouchListener, IDragDrop, View.OnLongClickListener {

	protected static final String TAG = "MatrixGridView";
	/**
	 * Action of the broadcast sent on each ACTION_DROP that onDrag handles. The field is public
	 * and not final, so other code can change the action before a drop happens.
	 */
	public static String DRAG_FINISHED_BROADCAST = "com.gardabex.basic.gui.views.HorizontalDragDropGridView.drag";
	protected MatrixGridViewAdapter<E> adapter;
	/**
	 * Grid size in cells, set by computeGridMatrixSize and raised to at least 1 there. onMeasure
	 * always calls it before the methods that divide by these counts.
	 */
	protected int computedColumnCount;
	protected int computedRowCount;
	/**
	 * Pixel size of one cell. layoutChild and getCoorForIndex multiply by it, and
	 * getColumnOfCoordinate and getRowOfCoordinate divide space by it.
	 */
	protected int columnWidthSize;
	protected int rowHeightSize;
	/**
	 * Largest per-cell size of any child, where a multi-cell child's size is divided by its span.
	 * searchBiggestChildMeasures only ever raises these values; only applyDefaults sets them back
	 * to 0.
	 */
	protected int biggestChildWidth;
	protected int biggestChildHeight;

	/**
	 * True from ACTION_DRAG_STARTED, ACTION_DRAG_ENTERED or performDrag until the drag ends, exits
	 * or the touch is lifted. performTouchMove ignores movement while it is false.
	 */
	protected boolean movingView;

	/**
	 * Of these flags, the shown code reads only DEBUG_DRAG_ENDED, DEBUG_DRAG_ENTER and
	 * DEBUG_DRAG_EXIT, and each one gates a toast for its event in onDrag.
	 */
	protected final boolean DEBUG = true;
	protected final boolean DEBUG_DRAG_START = false;
	protected final boolean DEBUG_DRAG_DROP = false;
	protected final boolean DEBUG_DRAG_ENDED = true;
	protected final boolean DEBUG_DRAG_ENTER = true;
	protected final boolean DEBUG_DRAG_LOCATION = false;
	protected final boolean DEBUG_DRAG_EXIT = true;

	/**
	 * Raw screen coordinates of the last ACTION_DOWN. positionForView compares them with on-screen
	 * view locations.
	 */
	protected int initialX;
	protected int initialY;
	protected int lastTouchX;
	protected int lastTouchY;

	/**
	 * Mode switches read by measuring and layout. For strechmode, 3 stretches the width to the
	 * items and 1 splits the space by the adapter's current counts. For dragmode, 2 turns dragging
	 * off. For itemOrientation, 2 centres a child in its cell. animationMode is only stored and
	 * returned.
	 */
	protected int strechmode = 1;
	protected int ordermode = 1;
	protected int dragmode = 1;
	protected int itemOrientation = 1;
	protected int animationMode = 1;
	/**
	 * Durations in milliseconds: one swing of the reorder wobble, and the swap translation.
	 */
	protected int reorderAnimationDuration = 120;
	protected int animation_duration = 1000;
	protected int lastTarget = -1;

	/**
	 * Child index of the view being dragged, or -1 for none. The index is only valid while the
	 * children keep the order addChildViews gave them.
	 */
	protected int dragged = -1;

	public MatrixGridView(Context context) {
		super(context);
		initView();
	}

	public MatrixGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MatrixGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Only the drag listener is registered here. Touches reach onTouch through
	 * onInterceptTouchEvent instead, and long clicks reach this view only if it is set as some
	 * child's listener.
	 */
	protected void initView() {
		setOnDragListener(this);
	}

	/**
	 * Clears the cell sizes and the biggest-child sizes so that the next measure starts from zero;
	 * otherwise the biggest sizes could only grow. The computed counts are kept.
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

	/**
	 * With no adapter set, this only logs a warning and places no child. With an adapter, the
	 * adapter's matrix decides where each child goes.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		l += r;
		if (adapter == null) {
			Log.w(TAG, "Adapter not set");
			if (!isInEditMode()) {
				if (adapter != null) {
					if (ordermode == 1) {
						layoutPageOrderColumn(l);
					} else {
						layoutPageOrderRow(l);
					}
				}
			}
		} else {
			// The matrix is indexed [column][row], and a container spanning several cells appears in
			// each of them. The processed list makes sure each container is laid out once, at the
			// first cell met. Rows are scanned in the outer loop, so the first cell met is in the
			// top row it covers. matrix[0] requires at least one column.
			IDataViewContainer<E>[][] matrix = adapter.getMatrix();
			List<IDataViewContainer<E>> processed = new ArrayList<IDataViewContainer<E>>();
			for (int row = 0; row < matrix[0].length; row++) {
				for (int col = 0; col < matrix.length; col++) {
					IDataViewContainer<E> container = matrix[col][row];
					// Example: a 2x2 container with origin (1,0) fills matrix[1][0], matrix[2][0],
					// matrix[1][1] and matrix[2][1]. It is first met at row 0, column 1 and is
					// laid out there, and its other three cells are skipped because it is already
					// in processed.
					if (container != null && !processed.contains(container)) {
						processed.add(container);
						layoutAChild(container, col, row);
					}
				}
			}
		}
	}

	/**
	 * Fills cells left to right and moves down a row when col reaches computedColumnCount. A
	 * container moves col on by its column span. Example with 3 columns and spans 1, 2, 1: the
	 * first container goes to (0,0), the second to (1,0), col becomes 3 and wraps, and the third
	 * goes to (0,1).
	 */
	protected void layoutPageOrderColumn(int l) {
		int col = 0;
		int row = 0;
		for (int iChild = 0; iChild < adapter.itemCount(); iChild++) {
			layoutAChild(l, col, row, iChild);
			View item = getChildAt(iChild);
			if (item instanceof IDataViewContainer) {
				IDataViewContainer<E> container = (IDataViewContainer<E>) item;
				col += container.getColumnCount();
			} else {
				col++;
			}
			if (col == computedColumnCount) {
				row++;
				col = 0;
			}
		}
	}

	/**
	 * Same walk as layoutPageOrderColumn with the axes swapped: fills top to bottom and moves to
	 * the next column when row reaches computedRowCount.
	 */
	protected void layoutPageOrderRow(int l) {
		int col = 0;
		int row = 0;
		for (int iChild = 0; iChild < adapter.itemCount(); iChild++) {
			layoutAChild(l, col, row, iChild);
			View item = getChildAt(iChild);
			if (item instanceof IDataViewContainer) {
				IDataViewContainer<E> container = (IDataViewContainer<E>) item;
				row += container.getRowCount();
			} else {
				row++;
			}
			if (row == computedRowCount) {
				col++;
				row = 0;
			}
		}
	}

	/**
	 * The old adapter's listener and parent are detached first, so changes to that adapter stop
	 * rebuilding this view. A null adapter is accepted; the rebuild then leaves the view with no
	 * children.
	 */
	public void setAdapter(MatrixGridViewAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.removeChangeListener(changeListener);
			this.adapter.setParent((MatrixGridView) null);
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
	 * Synchronized on this, the same lock onDrag holds, so a rebuild and a drag event can't
	 * interleave. The order is: reset sizes, drop all children, then add the views again in the
	 * order of adapter.getAllData().
	 */
	public synchronized void notifyDataSetChanged() {
		applyDefaults();
		clearAllChilrden();
		addChildViews();
	}

	protected void clearAllChilrden() {
		removeAllViews();
	}

	/**
	 * Like layoutPageOrderRow(int), but reaches each child through its adapter position.
	 */
	protected void layoutPageOrderRow() {
		int col = 0;
		int row = 0;
		for (int iChild = 0; iChild < adapter.itemCount(); iChild++) {
			layoutAChild(col, row, iChild);
			View item = getChildAt(iChild);
			if (item instanceof IDataViewContainer) {
				IDataViewContainer<E> container = (IDataViewContainer<E>) item;
				row += container.getRowCount();
			} else {
				row++;
			}
			if (row == computedRowCount) {
				col++;
				row = 0;
			}
		}
	}

	/**
	 * Like layoutPageOrderColumn(int), but reaches each child through its adapter position.
	 */
	protected void layoutPageOrderColumn() {
		int col = 0;
		int row = 0;
		for (int iChild = 0; iChild < adapter.itemCount(); iChild++) {
			layoutAChild(col, row, iChild);
			View item = getChildAt(iChild);
			if (item instanceof IDataViewContainer) {
				IDataViewContainer<E> container = (IDataViewContainer<E>) item;
				col += container.getColumnCount();
			} else {
				col++;
			}
			if (col == computedColumnCount) {
				row++;
				col = 0;
			}
		}
	}

	/**
	 * Uses the same placement rule as layoutChild, for the child at the given adapter position.
	 */
	private void layoutAChild(int l, int col, int row, int iChild) {
		View childAt = getChildAt(positionOfItem(iChild));
		int offsetLeft = col * columnWidthSize;
		int offsetTop = row * rowHeightSize;
		if (this.itemOrientation == 2) {
			offsetLeft = col * columnWidthSize + (columnWidthSize - childAt.getMeasuredWidth()) / 2;
			offsetTop = row * rowHeightSize + (rowHeightSize - childAt.getMeasuredHeight()) / 2;
		}
		if (childAt.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams params = (MarginLayoutParams) childAt.getLayoutParams();
			offsetLeft += params.leftMargin;
			offsetTop += params.topMargin;
		}
		int startLeft = offsetLeft + this.getPaddingLeft();
		int startTop = offsetTop + this.getPaddingTop();
		int measuredWidth = childAt.getMeasuredWidth();
		int measuredHeight = childAt.getMeasuredHeight();
		// A fixed adapter cell size (anything but -1) replaces the child's measured size in the
		// layout box.
		if ((adapter.getColumSize() != -1)) {
			measuredWidth = adapter.getColumSize();
		}
		if ((adapter.getRowSize() != -1)) {
			measuredHeight = adapter.getRowSize();
		}
		childAt.layout(startLeft, startTop, startLeft + measuredWidth, startTop + measuredHeight);
	}

	/**
	 * Skipped in the layout editor and when no adapter is set. Otherwise the container's view is
	 * placed at the given cell.
	 */
	protected void layoutAChild(IDataViewContainer<E> container, int col, int row) {
		if (isInEditMode() || adapter == null)
			return;
		View item = container.getView();
		layoutChild(col, row, item);
	}

	protected void layoutAChild(int col, int row, int position) {
		layoutChild(col, row, getChildAt(positionOfItem(position)));
	}

	protected void layoutChild(int col, int row, View child) {
		int offsetLeft = col * columnWidthSize;
		int offsetTop = row * rowHeightSize;
		if (itemOrientation == 2) {
			// Centring example: columnWidthSize 100, col 2 and a child 60 wide give offsetLeft =
			// 200 + (100 - 60) / 2 = 220. Then leftMargin and the left padding are added to that.
			offsetLeft = col * columnWidthSize + (columnWidthSize - child.getMeasuredWidth()) / 2;
			offsetTop = row * rowHeightSize + (rowHeightSize - child.getMeasuredHeight()) / 2;
		}
		if (child.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
			offsetLeft += params.leftMargin;
			offsetTop += params.topMargin;
		}
		int startLeft = offsetLeft + getPaddingLeft();
		int startTop = offsetTop + getPaddingTop();
		int measuredWidth = child.getMeasuredWidth();
		int measuredHeight = child.getMeasuredHeight();
		// -1 means the adapter has no fixed size, and then the child's own measured size is kept.
		if ((adapter.getColumSize() != -1)) {
			measuredWidth = adapter.getColumSize();
		}
		if ((adapter.getRowSize() != -1)) {
			measuredHeight = adapter.getRowSize();
		}
		child.layout(startLeft, startTop, startLeft + measuredWidth, startTop + measuredHeight);
	}

	/**
	 * Returns position unchanged when it lies in 0..itemCount-1, and -1 otherwise. Child index and
	 * adapter position are treated as the same thing.
	 */
	protected int positionOfItem(int position) {
		int count = adapter.itemCount();
		int child = 0;
		for (int index = 0; index < count; index++) {
			if (position == index) {
				return child;
			}
			child++;
		}
		return -1;
	}

	protected void addChildViews() {
		if (adapter == null) {
			return;
		}
		for (IDataViewContainer container : adapter.getAllData()) {
			View view = container.getView();
			// Remove from parent if already has a parent view
			ViewGroup parent = (ViewGroup) view.getParent();
			// addView throws IllegalStateException for a view that still has a parent, so the view
			// has to be detached from any other group first.
			if (parent != null) {
				parent.removeView(view);
			}
			// A drag leaves its child INVISIBLE, and a rebuild during a drag would otherwise
			// re-add the view still hidden.
			view.setVisibility(View.VISIBLE);
			addView(view);
		}
	}

	/**
	 * The order of steps matters. Children are measured before the biggest-child search, the
	 * biggest sizes feed the grid's cell counts, and the counts feed the cell sizes. The stretch
	 * and wrap modes then recompute counts and sizes against their own width and height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isInEditMode()) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		if (this.adapter == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			Log.w(TAG, "Adapter was not initialized");
			return;
		}

		// Read modes
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// The default display is read only for an UNSPECIFIED measure mode.
		Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// Take the size of the screen when no size is specified
		widthSize = acknowledgeWidthSize(widthMode, widthSize, display);
		heightSize = acknowledgeHeightSize(heightMode, heightSize, display);

		adaptChildrenMeasuresToViewSize(widthSize, heightSize);
		searchBiggestChildMeasures();
		computeGridMatrixSize(widthSize, heightSize);
		computeColumnsAndRowsSizes(widthSize, heightSize);

		// Stretch to the items, wrap a fixed column count, or keep the acknowledged size
		if (strechmode == 3) {
			measureModeStretch(widthMeasureSpec, heightMeasureSpec);
		} else if (adapter != null && adapter.columnCount() != -1 && strechmode == 1) {
			measureModeWrap(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(widthSize, heightSize);
		}
	}

	/**
	 * For an UNSPECIFIED width spec, the display width is used instead. A fixed adapter column
	 * size then replaces the result outright; for example, a spec of AT_MOST 800 with a column
	 * size of 120 gives 120.
	 */
	protected int acknowledgeWidthSize(int widthMode, int widthSize, Display display) {
		if (widthMode == MeasureSpec.UNSPECIFIED)
			widthSize = display.getWidth();
		if (adapter != null && adapter.getColumSize() != -1) {
			widthSize = adapter.getColumSize();
		}
		return widthSize;
	}

	/**
	 * Same rule as acknowledgeWidthSize, using the display height and the fixed row size.
	 */
	protected int acknowledgeHeightSize(int heightMode, int heightSize, Display display) {
		if (heightMode == MeasureSpec.UNSPECIFIED)
			heightSize = display.getHeight();
		if (adapter != null && adapter.getRowSize() != -1) {
			heightSize = adapter.getRowSize();
		}
		return heightSize;
	}

	/**
	 * The width is the number of columns needed for all children at computedRowCount per column,
	 * times the biggest child width. Example: 7 children, 3 rows and a width of 100 give 7 / 3 = 2
	 * columns, plus 1 for the remainder, so 300. Padding is added only to the measured dimension,
	 * so the cells exclude it.
	 */
	protected void measureModeStretch(int widthMeasureSpec, int heightMeasureSpec) {
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int count = getItemViewCount();
		int parentWidth = (count / computedRowCount) * biggestChildWidth;
		if ((count % computedRowCount) != 0) {
			parentWidth += biggestChildWidth;
		}
		// In ordermode 2 with a fixed row size, the height becomes rows times biggest height
		// instead of the spec size.
		if (this.ordermode == 2 && getAdapter().getRowSize() != -1) {
			heightSize = computedRowCount * biggestChildHeight;
		}
		computeGridMatrixSize(parentWidth, heightSize);
		computeColumnsAndRowsSizes(parentWidth, heightSize);
		setMeasuredDimension(parentWidth + (getPaddingLeft() + getPaddingRight()), heightSize + (getPaddingTop() + getPaddingBottom()));
	}

	/**
	 * Takes the smaller of the configured and the current column and row counts, times the biggest
	 * child size. Example: columnCount 4, current count 2 and a biggest width of 150 give 300,
	 * plus horizontal padding.
	 */
	protected void measureModeWrap(int widthMeasureSpec, int heightMeasureSpec) {
		int width = Math.min(adapter.columnCount(), adapter.getCurrentColumCount()) * biggestChildWidth;
		int height = Math.min(adapter.rowCount(), adapter.getCurrentRowCount()) * biggestChildHeight;
		computeGridMatrixSize(width, height);
		computeColumnsAndRowsSizes(width, height);
		setMeasuredDimension(width + (getPaddingLeft() + getPaddingRight()), height + (getPaddingTop() + getPaddingBottom()));
	}

	/**
	 * Cells under the dragged view are found from its top-left corner (getX/getY) and its span,
	 * not from the finger. If no other container is there, the container moves to the cell under
	 * the finger, provided the adapter finds that cell applicable and free. If exactly one
	 * container is there, it is swapped through animateGap. If there are several, this only checks
	 * whether each one lies inside the dragged footprint.
	 */
	protected void manageSwapPosition(int x, int y) {
		View draggedView = getChildAt(dragged);
		IDataViewContainer<E> dragedContainer = (IDataViewContainer<E>) draggedView;
		int dx = (int) draggedView.getX();
		int dy = (int) draggedView.getY();
		List<IDataViewContainer<E>> targets = getTargetsAtCoordinate(dx, dy, dragedContainer.getColumnCount(), dragedContainer.getRowCount());
		// The dragged container usually still covers some of its own cells, so it is taken out of
		// the targets.
		targets.remove(dragedContainer);
		if (ListUtils.isNullOrEmpty(targets)) {
			Point pointAtCoordinate = getIndexAtCoordinate(x, y);
			int posX = pointAtCoordinate.x;
			int posY = pointAtCoordinate.y;
			if (adapter.isApplicable(dragedContainer, posX, posY)) {
				if (adapter.isMatrixFree(dragedContainer, posX, posY)) {
					Log.d(TAG, "Container would fit: x:" + posX + " y:" + posY);
					Point origin = adapter.getOrigin(dragedContainer);
					Log.d(TAG, "Source: x:" + origin.x + " y:" + origin.y);
					moveContainer(dragedContainer, origin, new Point(posX, posY));
				}
			}
		} else if (targets.size() == 1) {
			IDataViewContainer<E> container = targets.get(0);
			// lastContainerTarget stops each move event from swapping with the same container
			// again, as long as it stays the target.
			if (container != null && container != lastContainerTarget) {
				animateGap(container);
				lastContainerTarget = container;
			}
		} else {
			// Multiple applicable fields
			Point position = getIndexAtCoordinate(dx, dy);
			// Rectangles in cell units. Example: a 2x2 drag at cell (1,1) is Rect(1,1,3,3), and a
			// 1x1 target at (2,1) is Rect(2,1,3,2), which it contains. The loop returns at the
			// first target that is not contained.
			Rect dragged = new Rect(position.x, position.y, position.x + dragedContainer.getColumnCount(), position.y + dragedContainer.getRowCount());
			for (IDataViewContainer<E> target : targets) {
				Point targetOrigin = adapter.getOrigin(target);
				Rect targetRec = new Rect(targetOrigin.x, targetOrigin.y, targetOrigin.x + target.getColumnCount(), targetOrigin.y + target.getRowCount());
				if (!dragged.contains(targetRec)) {
					return;
				}
			}
			Log.d(TAG, "Multiple items would fit");
		}
	}

	/**
	 * Last container handed to animateGap during this drag. performTouchUp and ACTION_DRAG_EXITED
	 * clear it.
	 */
	protected IDataViewContainer<E> lastContainerTarget;
	/**
	 * Set after this view calls startDrag, and read and cleared by notifyDragFinished(container).
	 */
	private boolean initialStarted;

	/**
	 * Delegates to the adapter, so subclasses can step in before a move.
	 */
	protected void moveContainer(IDataViewContainer<E> dragedContainer, Point origin, Point p) {
		adapter.moveContainer(dragedContainer, origin, p);
	}

	/**
	 * Returns the view cast to a container, or null if it does not implement IDataViewContainer.
	 */
	protected IDataViewContainer<E> getContainerOfView(View targetId) {
		if (targetId instanceof IDataViewContainer) {
			return (IDataViewContainer<E>) targetId;
		}
		return null;
	}

	/**
	 * A single instance, so removeChangeListener in setAdapter finds the same object that
	 * addChangeListener registered. Any adapter change rebuilds all child views.
	 */
	protected final IDataChangeListener changeListener = new IDataChangeListener() {

		@Override
		public void onChangeEvent() {
			MatrixGridView.this.notifyDataSetChanged();
		}
	};

	protected void animateGap(IDataViewContainer<E> target) {
		if (target == null) {
			return;
		}
		// If target does not exist return
		View view = findChildView(target);
		if (view == null) {
			return;
		}
		// Return if the view wants to animate draged to the same position
		View draged = getChildAt(dragged);
		if (view.equals(draged)) {
			return;
		}
		// Return if the share at canvas is different
		IDataViewContainer<E> dragedContainer = (IDataViewContainer<E>) draged;
		// Only containers of the same shape are swapped; a 1x2 and a 2x1 container are not. The
		// single & evaluates both comparisons, with the same result as &&.
		boolean sameShape = target.getColumnCount() == dragedContainer.getColumnCount() & target.getRowCount() == dragedContainer.getRowCount();
		if (!sameShape) {
			return;
		}
		// Otherwise animate gap
		// Previous position of target
		Point previousPosition = getCoorForIndex(target);
		// New position of target (there is where will move)
		Point newPosition = getCoorForIndex(dragedContainer);
		// Positions are read before saveNewPositions, because swapItems changes the origins. The
		// start delta works out to (0,0), because previousPosition is itself
		// getCoorForIndex(target). Example with 100x100 cells: the target at (0,0) and the dragged
		// container at (2,1) give a translation from (0,0) to (200,100).
		animateMoveToNewPosition(view, computeTranslationStartDeltaRelativeToRealViewPosition(target, dragedContainer, previousPosition), computeTranslationEndDeltaRelativeToRealViewPosition(previousPosition, newPosition));
		saveNewPositions(dragedContainer, target);
	}

	/**
	 * The set is built with shareInterpolator true, so the set's interpolator applies to both
	 * parts. clearAnimation drops any wobble already running on the view.
	 */
	protected void animateMoveToNewPosition(View view, Point start, Point end) {
		AnimationSet animationSet = new AnimationSet(true);
		Animation rotate = createReorderingAnimation();
		Animation translate = createTranslateAnimation(start, end);
		animationSet.addAnimation(rotate);
		animationSet.addAnimation(translate);
		view.clearAnimation();
		view.startAnimation(animationSet);
	}

	/**
	 * Rocks the view between -2 and +2 degrees around its centre and reverses forever. Only
	 * cancelAnimations or another clearAnimation stops it.
	 */
	protected Animation createReorderingAnimation() {
		Animation rotate = new RotateAnimation(-2, 2, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotate.setRepeatMode(RotateAnimation.REVERSE);
		rotate.setRepeatCount(RotateAnimation.INFINITE);
		rotate.setDuration(reorderAnimationDuration);
		rotate.setInterpolator(new AccelerateDecelerateInterpolator());
		return rotate;
	}

	protected Animation createTranslateAnimation(Point start, Point end) {
		// ABSOLUTE values are pixel offsets from the view's current layout position. fillAfter
		// keeps the view drawn at the end offset, while its layout position stays the same until
		// the next layout.
		TranslateAnimation translate = new TranslateAnimation(TranslateAnimation.ABSOLUTE, start.x, TranslateAnimation.ABSOLUTE, end.x, TranslateAnimation.ABSOLUTE, start.y, TranslateAnimation.ABSOLUTE, end.y);
		translate.setDuration(animation_duration);
		translate.setFillEnabled(true);
		translate.setFillAfter(true);
		translate.setInterpolator(new AccelerateDecelerateInterpolator());
		return translate;
	}

	/**
	 * The adapter swap is the real change. checkAdapterWithNewMatrix only logs cells where the
	 * children and the adapter matrix disagree.
	 */
	protected void saveNewPositions(IDataViewContainer<E> source, IDataViewContainer<E> target) {
		adapter.swapItems(source, target);
		checkAdapterWithNewMatrix();
	}

	@SuppressWarnings("unchecked")
	private void checkAdapterWithNewMatrix() {
		// Builds a second matrix from each child's adapter origin and span, then compares it cell
		// by cell with the adapter's matrix and logs each difference. adapterMatrix[0] requires at
		// least one column.
		IDataViewContainer<E>[][] adapterMatrix = adapter.getMatrix();
		int matrixRows = adapterMatrix[0].length;
		int matrixColumns = adapterMatrix.length;
		IDataViewContainer<E>[][] viewMatrix = new IDataViewContainer[matrixColumns][matrixRows];
		for (int i = 0; i < getChildCount(); i++) {
			IDataViewContainer<E> container = (IDataViewContainer<E>) getChildAt(i);
			Point origin = adapter.getOrigin(container);
			if (origin != null) {
				int colOfCoordinate = origin.x;
				int rowOfCoordinate = origin.y;
				for (int col = colOfCoordinate; col < colOfCoordinate + container.getColumnCount(); col++) {
					for (int row = rowOfCoordinate; row < rowOfCoordinate + container.getRowCount(); row++) {
						viewMatrix[col][row] = container;
					}
				}
			} else {
				Log.e(TAG, "Adapter origin is null:" + container);
			}
		}
		for (int i = 0; i < matrixColumns; i++) {
			for (int k = 0; k < matrixRows; k++) {
				if (!ObjectUtils.EqualsNullSafe(adapterMatrix[i][k],viewMatrix[i][k]))
					Log.d(TAG, "Unequal at col:" + i + ",row:" + k);
			}
		}
	}

	/**
	 * Returns the pixel offset from previousPosition to the target's current cell when the target
	 * differs from the dragged container, and (0,0) otherwise.
	 */
	protected Point computeTranslationStartDeltaRelativeToRealViewPosition(IDataViewContainer<E> target, IDataViewContainer<E> dragedContainer, Point previousPosition) {
		if (viewWasAlreadyMoved(target, dragedContainer))
			return computeTranslationEndDeltaRelativeToRealViewPosition(previousPosition, getCoorForIndex(target));
		return new Point(0, 0);
	}

	/**
	 * The end translation position is compute relative to the view real position. We obtain it subtracting the previous target position from the real position.
	 */
	protected Point computeTranslationEndDeltaRelativeToRealViewPosition(Point targetPosition, Point realViewPosition) {
		// Example: a target position of (100,0) and a real position of (300,100) give (200,100).
		return new Point(realViewPosition.x - targetPosition.x, realViewPosition.y - targetPosition.y);
	}

	/**
	 * Compares each child with the container using equals, which works because a container is
	 * itself a child view. Returns null when the container is not a child of this grid.
	 */
	private View findChildView(IDataViewContainer<E> target) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.equals(target))
				return child;
		}
		return null;
	}

	/**
	 * Returns the absolute coordinates of the origin cell of a container in this gridview
	 *
	 * @param container
	 * @return the point absolute coordinates of the container's origin
	 */
	protected Point getCoorForIndex(IDataViewContainer<E> container) {
		// Example: origin (2,3) with 120x80 cells gives (240,240). Padding and margins are not
		// added, so the point is relative to the padded content area.
		Point origin = adapter.getOrigin(container);
		int y = origin.y;
		int x = origin.x;
		int posX = columnWidthSize * x;
		int posY = rowHeightSize * y;
		return new Point(posX, posY);
	}

	protected IDataViewContainer<E> getTargetAtCoordinate(int x, int y) {
		Point pointAtCoordinate = getIndexAtCoordinate(x, y);
		IDataViewContainer<E> targetAtCoor = getTargetAt(pointAtCoordinate.x, pointAtCoordinate.y);
		return targetAtCoor;
	}

	/**
	 * Collects every distinct container in the block of width by height cells that starts at the
	 * cell under (x,y). A multi-cell container shows up in several cells, hence the contains
	 * check. Example: a 2x1 block at cell (3,0) checks cells (3,0) and (4,0).
	 */
	protected List<IDataViewContainer<E>> getTargetsAtCoordinate(int x, int y, int width, int height) {
		Point coordinate = getIndexAtCoordinate(x, y);
		int firstRow = coordinate.y;
		int firstColumn = coordinate.x;
		List<IDataViewContainer<E>> targets = new ArrayList<IDataViewContainer<E>>();
		for (int col = firstColumn; col < firstColumn + width; col++) {
			for (int row = firstRow; row < firstRow + height; row++) {
				IDataViewContainer<E> targetAt = getTargetAt(col, row);
				if (targetAt != null && !targets.contains(targetAt))
					targets.add(targetAt);
			}
		}
		return targets;
	}

	protected Point getIndexAtCoordinate(int x, int y) {
		// Padding is subtracted because cells start at the padded edge, which matches layoutChild.
		int colOfCoordinate = getColumnOfCoordinate(x - getPaddingLeft());
		int rowOfCoordinate = getRowOfCoordinate(y - getPaddingTop());
		return new Point(colOfCoordinate, rowOfCoordinate);
	}

	protected IDataViewContainer<E> getTargetAt(int col, int row) {
		return adapter.getItemAt(col, row);
	}

	protected void setMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The arguments are used as pixel sizes, not as measure specs. getMinimumWidth and
		// getMinimumHeight exist on View only from API 16, hence the version check.
		int measuredWidth = widthMeasureSpec;
		int measuredHeight = heightMeasureSpec;
		if (Build.VERSION.SDK_INT >= 16) {
			if (widthMeasureSpec < getMinimumWidth()) {
				measuredWidth = getMinimumWidth();
			}
			if (heightMeasureSpec < getMinimumHeight()) {
				measuredHeight = getMinimumHeight();
			}
		}
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/**
	 * The per-cell size of each child is its measured size plus its margins, divided by its span.
	 * Example: a container spanning 2 columns, measured 300 wide with 10 and 10 margins, gives
	 * (300 + 20) / 2 = 160. A fixed adapter size takes the place of the measured size.
	 */
	protected void searchBiggestChildMeasures() {
		for (int iChild = 0; iChild < getItemViewCount(); iChild++) {
			View view = getChildAt(iChild);
			int width = 0;
			int height = 0;
			if (adapter.getRowSize() != -1) {
				height = adapter.getRowSize();
			} else {
				height = view.getMeasuredHeight();
				if (view.getLayoutParams() instanceof MarginLayoutParams) {
					MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
					height += params.topMargin + params.bottomMargin;
				}
				if (view instanceof IDataViewContainer) {
					IDataViewContainer<E> container = (IDataViewContainer<E>) view;
					height = height / container.getRowCount();
				}
				if (biggestChildHeight < height) {
					biggestChildHeight = height;
				}
			}
			if (adapter.getColumSize() != -1) {
				width = adapter.getColumSize();
			} else {
				width = view.getMeasuredWidth();
				if (view.getLayoutParams() instanceof MarginLayoutParams) {
					MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
					width += params.leftMargin + params.rightMargin;
				}
				if (view instanceof IDataViewContainer) {
					IDataViewContainer<E> container = (IDataViewContainer<E>) view;
					width = width / container.getColumnCount();
				}
				if (biggestChildWidth < width) {
					biggestChildWidth = width;
				}
			}
			if (height > biggestChildHeight) {
				biggestChildHeight = height;
			}
			if (width > biggestChildWidth) {
				biggestChildWidth = width;
			}
		}
	}

	/**
	 * Fixed adapter sizes win when both are set. In strechmode 1, the space is split by the
	 * adapter's current counts, with 0 treated as 1; for example, 900 px over 3 current columns
	 * gives 300. In the other modes, the computed counts are used, and those are at least 1.
	 */
	protected void computeColumnsAndRowsSizes(int widthSize, int heightSize) {
		if (isInEditMode()) {
			return;
		}
		if (adapter != null && adapter.getRowSize() != -1 && adapter.getColumSize() != -1) {
			columnWidthSize = adapter.getColumSize();
			rowHeightSize = adapter.getRowSize();
		} else if (strechmode == 1) {
			int currentColumCount = adapter.getCurrentColumCount();
			int currentRowCount = adapter.getCurrentRowCount();
			if (currentRowCount == 0) {
				currentRowCount = 1;
			}
			if (currentColumCount == 0) {
				currentColumCount = 1;
			}
			columnWidthSize = widthSize / currentColumCount;
			rowHeightSize = heightSize / currentRowCount;
		} else {
			columnWidthSize = widthSize / computedColumnCount;
			rowHeightSize = heightSize / computedRowCount;
		}
	}

	/**
	 * With both adapter counts fixed, they are used as is. In ordermode 2, the rows that fit the
	 * height decide the columns; for example, 600 / 150 gives 4 rows, and 10 items give 10 / 4 = 2
	 * columns plus 1 for the remainder, so 3. In ordermode 1 with a fixed column count, rows =
	 * ceil(items / columns). Otherwise it uses as many cells as fit. When the biggest sizes are 0,
	 * the counts keep their previous values.
	 */
	protected void computeGridMatrixSize(int widthSize, int heightSize) {
		if (isInEditMode()) {
			return;
		}
		if (adapter != null && adapter.columnCount() != -1 && adapter.rowCount() != -1) {
			computedColumnCount = adapter.columnCount();
			computedRowCount = adapter.rowCount();
		} else if (adapter != null && adapter.columnCount() == -1 && ordermode == 2) {
			if (biggestChildWidth > 0 && biggestChildHeight > 0) {
				computedRowCount = heightSize / biggestChildHeight;
				if (adapter.itemCount() == 0 || computedRowCount == 0) {
					computedColumnCount = 1;
				} else {
					computedColumnCount = adapter.itemCount() / computedRowCount;
					if ((adapter.itemCount() % computedRowCount) != 0) {
						computedColumnCount++;
					}
				}
			}
		} else if (adapter != null && adapter.columnCount() != -1 && ordermode == 1) {
			if (biggestChildWidth > 0 && biggestChildHeight > 0) {
				computedColumnCount = adapter.columnCount();
				computedRowCount = adapter.itemCount() / computedColumnCount;
				if ((adapter.itemCount() % computedColumnCount) != 0) {
					computedRowCount++;
				}
			}
		} else if (biggestChildWidth > 0 && biggestChildHeight > 0) {
			computedColumnCount = widthSize / biggestChildWidth;
			computedRowCount = heightSize / biggestChildHeight;
		}
		if (computedColumnCount == 0) {
			computedColumnCount = 1;
		}
		if (computedRowCount == 0) {
			computedRowCount = 1;
		}
	}

	protected void adaptChildrenMeasuresToViewSize(int widthSize, int heightSize) {
		if (isInEditMode()) {
			return;
		}
		// x holds the row count and y the column count.
		int x = adapter.rowCount();
		int y = adapter.columnCount();
		if (adapter != null && y != -1 && x != -1) {
			int maxWidth = 0;
			if (adapter.getColumSize() != -1) {
				maxWidth = adapter.getColumSize();
			} else {
				try {
					// Example: 800 px over 4 columns caps each child at AT_MOST 200. A column
					// count of 0 throws ArithmeticException here, which is caught, and maxWidth
					// stays 0.
					maxWidth = widthSize / y;
				} catch (ArithmeticException e) {
					e.printStackTrace();
				}
			}
			int maxHeight = 0;
			if (adapter.getRowSize() != -1) {
				maxHeight = adapter.getRowSize();
			} else {
				maxHeight = ((x == 0) ? heightSize / 1 : heightSize / x);
			}
			try {
				measureChildren(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			// A spec of 0 has mode UNSPECIFIED and size 0, so each child measures to its own
			// desired size.
			measureChildren(0, 0);
		}
	}

	/**
	 * Every child counts as an item view.
	 */
	protected int getItemViewCount() {
		return getChildCount();
	}

	/**
	 * Raw screen coordinates, so that positionForView can compare them with getLocationOnScreen.
	 * touchMove later stores view-relative coordinates in lastTouchX and lastTouchY.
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
	 * Hides the dragged child, because the drag shadow stands in for it, and stops ancestors from
	 * intercepting the gesture. Unless noDrag is set, it starts a platform drag with the child as
	 * local state, which onDrag gets back through getLocalState(). onDrag passes true when a drag
	 * that began elsewhere enters this grid.
	 */
	protected void animateDragged(boolean noDrag) {
		int pivotWidth = biggestChildWidth / 2;
		int pivotHeight = biggestChildHeight / 2;
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f, pivotWidth, pivotHeight);
		scaleAnimation.setDuration(200);
		scaleAnimation.setFillAfter(true);
		scaleAnimation.setFillEnabled(true);
		if (aViewIsDragged()) {
			View child = getChildAt(dragged);
			if (child != null) {
				child.clearAnimation();
				// set invisible, because the drag shadow will appear
				child.setVisibility(View.INVISIBLE);
				disableScroll();
				if (!noDrag) {
					// The clip text is this grid's identity hash code as a string.
					String string = "" + System.identityHashCode(this);
					ClipData.Item item = new ClipData.Item(string);
					String[] mimeTypes = { ClipDescription.MIMETYPE_TEXT_PLAIN };
					ClipData cdata = new ClipData("hashCode", mimeTypes, item);
					startDrag(cdata, new View.DragShadowBuilder(child), child, 0);
					child.setVisibility(View.INVISIBLE);
					initialStarted = true;

				}
			} else {
				Log.w(TAG, "Draged view not found");
			}
		}
	}

	protected boolean aViewIsDragged() {
		return dragged != -1;
	}

	/**
	 * Returns the index of the first child whose on-screen bounds contain initialX and initialY,
	 * or -1. The view argument is not read.
	 */
	protected int positionForView(View view) {
		for (int iChild = 0; iChild < getItemViewCount(); iChild++) {
			View item = getChildAt(iChild);
			if (isPointInsideView(initialX, initialY, item)) {
				return iChild;
			}
		}
		return -1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Every touch passes through onTouch with a null view first. Touches are intercepted only
		// while a child is dragged, so children get them the rest of the time.
		return onTouch(null, event);
	}

	protected boolean isPointInsideView(float x, float y, View view) {
		int location[] = new int[2];
		view.getLocationOnScreen(location);
		int viewX = location[0];
		int viewY = location[1];
		if (pointIsInsideViewBounds(x, y, view, viewX, viewY)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The bounds are exclusive on all sides. Example: a view at x 100 that is 50 wide counts x 101
	 * to 149 as inside, and x 100 and x 150 as outside.
	 */
	protected boolean pointIsInsideViewBounds(float x, float y, View view, int viewX, int viewY) {
		boolean insideOut = x > viewX && x < (viewX + view.getWidth());
		boolean topBottom = y > viewY && y < (viewY + view.getHeight());
		if (insideOut && topBottom) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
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
		// The return value reports the event as consumed only while a child is dragged.
		if (aViewIsDragged()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * DragEvent coordinates here are relative to this view, because it is the listener's target.
	 */
	protected void touchMove(DragEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		performTouchMove(x, y);
	}

	protected void touchMove(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		performTouchMove(x, y);
	}

	protected void performTouchMove(int x, int y) {
		// Both checks are needed: movingView is set for any drag that starts, but dragged is set
		// only when one of this grid's children is dragged. The view is moved first, so
		// manageSwapPosition reads its new getX and getY.
		if (movingView) {
			if (aViewIsDragged()) {
				lastTouchX = x;
				lastTouchY = y;
				moveDraggedView(lastTouchX, lastTouchY);
				manageSwapPosition(lastTouchX, lastTouchY);
			}
		}
	}

	protected void touchUp(DragEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		performTouchUp(x, y);
	}

	protected void touchUp(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		performTouchUp(x, y);
	}

	/**
	 * Shows every child again and clears the drag state. dragged is reset before cancelAnimations,
	 * so the dragged child's animation is cleared too. requestLayout puts the views back on their
	 * matrix cells and undoes moveDraggedView.
	 */
	protected void performTouchUp(int x, int y) {
		if (aViewIsDragged()) {
			View child = getChildAt(dragged);
			if (child != null) {
				child.setVisibility(View.VISIBLE);
			}
			requestLayout();
			movingView = false;
			dragged = -1;
			lastContainerTarget = null;
			cancelAnimations();
			for (int iChild = 0; iChild < getChildCount(); iChild++) {
				View item = getChildAt(iChild);
				item.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Centres the dragged child on the point by laying it out directly; the next layout pass
	 * replaces this. Example: a 200x100 view at (500,300) gets left 400 and top 250.
	 */
	protected void moveDraggedView(int x, int y) {
		View draggedView = getChildAt(dragged);
		int viewWidth = draggedView.getMeasuredWidth();
		int viewHeight = draggedView.getMeasuredHeight();
		int startLeft = x - viewWidth * 1 / 2;
		int startTop = y - viewHeight * 1 / 2;
		draggedView.layout(startLeft, startTop, startLeft + viewWidth, startTop + viewHeight);
	}

	protected int getTargetAtCoor(int x, int y) {
		int colOfCoor = getColumnOfCoordinate(x);
		int rowOfCoor = getRowOfCoordinate(y);
		// Row-major index. Example: with 4 columns, cell (1,2) gives 1 + 2 * 4 = 9. Padding is not
		// subtracted here.
		int finalPosition = colOfCoor + (rowOfCoor * computedColumnCount);
		return positionOfItem(finalPosition);
	}

	protected void cancelAnimations() {
		for (int iChild = 0; iChild < getItemViewCount(); iChild++) {
			// The dragged child keeps its animation while dragged is set.
			if (iChild != dragged) {
				View item = getChildAt(iChild);
				item.clearAnimation();
			}
		}
	}

	/**
	 * Removes all item children and returns them in their old order. addReorderedChildrenToParent
	 * adds them back in that order, so the child indices close up after a removal.
	 */
	protected List<View> cleanUnorderedChildren() {
		List<View> saveChildren = saveChildren();
		removeItemChildren(saveChildren);
		return saveChildren;
	}

	protected void removeItemChildren(List<View> saveChildren) {
		for (View view : saveChildren) {
			removeView(view);
		}
	}

	protected void addReorderedChildrenToParent(List<View> children) {
		for (View view : children) {
			if (view != null) {
				addView(view);
			}
		}
	}

	protected List<View> saveChildren() {
		List<View> children = new ArrayList<View>();
		for (int iChild = 0; iChild < getItemViewCount(); iChild++) {
			View item = getChildAt(iChild);
			// Clearing the animation drops any fillAfter offset, so the view is drawn at its
			// layout position again.
			item.clearAnimation();
			children.add(item);
		}
		return children;
	}

	/**
	 * Counts whole column widths up to x, capped at computedColumnCount. Example: a width of 100
	 * and x = 250 give 2. A negative x gives 0. An x beyond the grid, or a columnWidthSize of 0
	 * with x >= 0, gives computedColumnCount, one past the last column index.
	 */
	protected int getColumnOfCoordinate(int x) {
		int accumX = 0;
		for (int tiles = 1; tiles <= computedColumnCount; tiles++) {
			if (x >= columnWidthSize * tiles) {
				accumX++;
			} else {
				break;
			}
		}
		return accumX;
	}

	/**
	 * Same count as getColumnOfCoordinate, using rowHeightSize and computedRowCount.
	 */
	protected int getRowOfCoordinate(int y) {
		int accumY = 0;
		for (int tiles = 1; tiles <= computedRowCount; tiles++) {
			if (y >= rowHeightSize * tiles) {
				accumY++;
			} else {
				break;
			}
		}
		return accumY;
	}

	/**
	 * Sets how the gridview can grow depending on its contents
	 *
	 * @param mode
	 */
	public void setStrechmode(int mode) {
		// The value is read by onMeasure and computeColumnsAndRowsSizes: 3 stretches to the items
		// and 1 wraps or splits by the current counts. No new layout is requested, so the change
		// takes effect at the next measure.
		this.strechmode = mode;
	}

	/**
	 * Sets how the gridview will disribute its items Can be on rows or on columns
	 *
	 * @param mode
	 */
	public void setOrdermode(int mode) {
		// 2 makes computeGridMatrixSize take the row count from the height. 1 uses the adapter's
		// fixed column count, and it also picks column-first order in the page-order layout
		// helpers.
		this.ordermode = mode;
	}

	public void setAnimationMode(int animationMode) {
		this.animationMode = animationMode;
	}

	public int getAnimationMode() {
		return this.animationMode;
	}

	public void setDragmode(int mode) {
		// 2 makes onDrag return false for every event, and performDrag refuses to start a drag.
		this.dragmode = mode;
	}

	/**
	 * Sets how the items should rest on items bigger than gridview cells
	 *
	 * @param orientation
	 */
	public void setItemOrientation(int orientation) {
		// 2 centres each child in its cell; any other value aligns it to the cell's top-left
		// corner.
		this.itemOrientation = orientation;
	}

	public void disableScroll() {
		// Stops a scrolling ancestor from taking over the gesture while a child is dragged.
		requestDisallowInterceptTouchEvent(true);
	}

	public MatrixGridViewAdapter<E> getAdapter() {
		return adapter;
	}

	@Override
	public boolean onDrag(View v, DragEvent event) {
		// Holds the same lock as notifyDataSetChanged. Returning true keeps this view receiving
		// the drag's later events. ENTERED takes in a container dragged from elsewhere. LOCATION
		// moves the view and swaps containers. DROP restores the children and sends the broadcast.
		// EXITED removes the dragged container from the adapter. ENDED reports the finished drag
		// and clears the state.
		synchronized (this) {

			// Drag offline
			if (dragmode == 2)
				return false;
			switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_STARTED:
				movingView = true;
				break;
			case DragEvent.ACTION_DRAG_LOCATION:
				try {
					// A failure while moving shows a toast and is logged, and the drag goes on.
					touchMove(event);
				} catch (Throwable t) {
					Toast.makeText(getContext(), "Unknown Error, please contact developer", Toast.LENGTH_SHORT).show();
					t.printStackTrace();
				}
				break;
			case DragEvent.ACTION_DROP:
				// touchUp runs first, so the drag state is already cleared when the broadcast goes
				// out.
				touchUp(event);
				Intent intent = new Intent();
				intent.setAction(DRAG_FINISHED_BROADCAST);
				getContext().sendBroadcast(intent);
				break;
			case DragEvent.ACTION_DRAG_ENDED:
				if (DEBUG_DRAG_ENDED) {
					Toast.makeText(getContext(), "ACTION_DRAG_ENDED " + event, Toast.LENGTH_SHORT).show();
				}
				// The first branch runs while this grid still holds the dragged child. Otherwise,
				// the view comes from the drag's local state.
				if (movingView && aViewIsDragged()) {
					View childAt = getChildAt(dragged);
					if (childAt instanceof IDataViewContainer) {
						IDataViewContainer<E> container = (IDataViewContainer<E>) childAt;
						notifyDragFinished(container);
					}
					movingView = false;
					dragged = -1;
					lastTarget = -1;
					cancelAnimations();
				} else {
					View childAt = (View) event.getLocalState();
					if (childAt instanceof IDataViewContainer) {
						IDataViewContainer<E> container = (IDataViewContainer<E>) childAt;
						notifyDragFinished(container);
					}
				}
				notifyDragFinished();
				break;
			case DragEvent.ACTION_DRAG_ENTERED:
				if (DEBUG_DRAG_ENTER) {
					Toast.makeText(getContext(), "MATRIX ACTION_DRAG_ENTERED " + event, Toast.LENGTH_SHORT).show();
				}
				View stateView = (View) event.getLocalState();
				// A container is taken in only when no child here is dragged, the local state is a
				// container and the adapter's limit is not reached. It is detached from its old
				// parent, and dragged is then set to the last adapter position.
				if (!aViewIsDragged() && stateView instanceof IDataViewContainer && !adapter.isLimitReached()) {
					ViewGroup parent = (ViewGroup) stateView.getParent();
					if (parent != null) {
						parent.removeView(stateView);
					}
					IDataViewContainer<E> container = (IDataViewContainer<E>) stateView;
					adapter.addItem(container);
					adapter.setParent(this);
					movingView = true;
					dragged = (adapter.itemCount() - 1);
					animateMoveAllItems();
					animateDragged(true);
				}
				break;
			case DragEvent.ACTION_DRAG_EXITED:
				if (DEBUG_DRAG_EXIT) {
					Toast.makeText(getContext(), "ACTION_DRAG_EXITED " + event, Toast.LENGTH_SHORT).show();
				}
				// Leaving the grid removes the dragged container from the adapter and closes up
				// the children, so the container no longer stays in this grid.
				if (movingView) {
					if (aViewIsDragged()) {
						View childAt = getChildAt(dragged);
						if (childAt instanceof IDataViewContainer) {
							IDataViewContainer<E> container = (IDataViewContainer<E>) childAt;
							adapter.deleteItem(container);
							reorderChildrenWhenDraggedIsDeleted();
							invalidate();
						}
						movingView = false;
						dragged = -1;
						lastContainerTarget = null;
						cancelAnimations();
					}
				}
				break;
			default:
				break;
			}
			return true;
		}
	}

	protected void reorderChildrenWhenDraggedIsDeleted() {
		// Errors while reordering are logged and swallowed; a new layout is requested either way.
		try {
			List<View> freeChildren = cleanUnorderedChildren();
			addReorderedChildrenToParent(freeChildren);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		requestLayout();
	}

	private void deleteEmptyRows() {
		// Asks the adapter to drop empty rows and columns, and logs the counts when they are above
		// 0.
		int deleteEmptyRows = adapter.deleteEmptyRows();
		int deleteEmptyColumns = adapter.deleteEmptyColumns();
		if (deleteEmptyRows > 0) {
			Log.d(TAG, deleteEmptyRows + " rows deleted");
		}
		if (deleteEmptyColumns > 0) {
			Log.d(TAG, deleteEmptyColumns + " columns deleted");
		}
	}

	protected void tellAdapterDraggedIsAdded(View draged) {

	}

	protected void tellAdapterDraggedIsDeleted(Integer dragged) {
	}

	private void notifyDragFinished(IDataViewContainer<E> container) {
		Log.d(TAG, "notifiyDragFinished - Container");
		// Acts only for a drag this grid started through startDrag. The flag is cleared on every
		// call, so the next drag starts fresh.
		if (initialStarted) {
			if (adapter.contains(container)) {
				adapter.addItem(container);
				adapter.setParent(this);
				notifyDataSetChanged();
				requestLayout();
				invalidate();
			}
		}
		initialStarted = false;
	}

	private void notifyDragFinished() {
		Log.d(TAG, "notifiyDragFinished");
	}

	@Override
	public boolean onLongClick(View v) {
		// Starts a drag of the child under the last touch-down point.
		return performDrag(v);
	}

	public boolean performDrag(View view) {
		// positionForView gives the same result on both calls, because initialX and initialY don't
		// change in between. dragged is set before animateDragged, which reads it.
		if (positionForView(view) != -1) {
			if (dragmode != 2) {
				movingView = true;
				dragged = positionForView(view);
				animateMoveAllItems();
				animateDragged();
				return true;
			}
		}
		return false;
	}

	private void animateMoveAllItems() {
	}

	/**
	 * @param target
	 * @param dragedView
	 * @return true if the target is another container than the dragged one
	 */
	protected boolean viewWasAlreadyMoved(IDataViewContainer<E> target, IDataViewContainer<E> dragedView) {
		return dragedView != target;
	}

}
