/*
 * A ViewGroup that places tiles from a MetroGridViewAdapter on a grid of equal cells and lets the
 * user drag them to new positions, either within this grid or in from another grid. setAdapter
 * hands the adapter this view and rebuilds the children from adapter.getData() in list order.
 * onMeasure then measures the children, derives the largest single-cell size from them, caps the
 * row count and passes it to the adapter, and computes the cell width and height that onLayout and
 * the coordinate lookups use. When drag is enabled, a long click records the tile's index in
 * dragged and starts a system drag; the drag events reaching onDrag then move the view, reorder it
 * through adapter.insertItemAt, and end by setting dragged back to -1.
 */
package com.jalrinor.metro.lib.grid;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import com.jalrinor.basic.utils.Logger;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.gardabex.matrix.data.DataViewContainer;
import com.gardabex.matrix.data.IMetroViewContainer;
import com.gardabex.matrix.drag.IDataViewContainer;
import com.gardabex.matrix.grid.IDragDrop;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MetroGridView<E extends IMetroViewContainer>
        extends ViewGroup
        implements View.OnDragListener, View.OnTouchListener, IDragDrop, View.OnLongClickListener {

    private static final String TAG = "MetroGridView";
    /**
     * These debug flags only decide whether a Toast is shown for one drag phase; init sets every
     * one of them to false.
     */
    protected boolean DEBUG = false;
    protected boolean DEBUG_DRAG_START = false;
    protected boolean DEBUG_DRAG_DROP = false;
    protected boolean DEBUG_DRAG_ENDED = false;
    protected boolean DEBUG_DRAG_ENTER = false;
    protected boolean DEBUG_DRAG_LOCATION = false;
    protected boolean DEBUG_DRAG_EXIT = false;
    /**
     * While false, performDrag does nothing and onDrag returns false, so the grid neither starts
     * nor accepts drags.
     */
    protected boolean dragEnabled = false;
    /**
     * Pixel size of one grid cell. computeColumnsAndRowsSizes sets it, applyDefaults resets it to
     * 0, and coordinate lookups and layoutChildAt read it.
     */
    protected int rowHeightSize;
    protected int columnWidthSize;
    /**
     * The last spec sizes onMeasure computed with; a change in them forces a full grid
     * recomputation.
     */
    protected int heightSize;
    protected int widthSize;
    protected MetroGridViewAdapter<E> adapter;
    protected int computedRowCount;
    protected int maxRows;
    /**
     * The largest per-cell width and height found among the children. They only grow during a
     * search, so applyDefaults must zero them first.
     */
    protected int biggestChildWidth;
    protected int biggestChildHeight;
    protected int initialX;
    protected int initialY;
    protected int lastTouchX;
    protected int lastTouchY;
    /**
     * Child index of the tile being dragged, or -1 when no drag is running. It is shared by every
     * drag and touch handler.
     */
    protected int dragged = -1;
    /**
     * Time in ms of the last reorder; manageSwapPosition ignores new targets for 500 ms after it.
     */
    private long lastSwap = 0;

    public MetroGridView(final Context context) {
        super(context);
        init();
    }

    public MetroGridView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MetroGridView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Registers this grid as its own drag listener, so drag events over it reach onDrag.
     */
    protected void init() {
        DEBUG = false;
        DEBUG_DRAG_START = false;
        DEBUG_DRAG_DROP = false;
        DEBUG_DRAG_ENDED = false;
        DEBUG_DRAG_ENTER = false;
        DEBUG_DRAG_LOCATION = false;
        DEBUG_DRAG_EXIT = false;
        setOnDragListener(this);
    }

    /**
     * The raw adapter type is stored as MetroGridViewAdapter<E>. notifyDataSetChanged zeroes the
     * cell sizes, so the layout request that follows makes onMeasure recompute them.
     */
    public void setAdapter(final MetroGridViewAdapter adapter) {
        this.adapter = adapter;
        adapter.setParent(this);
        notifyDataSetChanged();
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onLongClick(final View v) {
        return performDrag(v);
    }

    /**
     * Returns true only when drag is enabled and v is in the adapter data. Because onLongClick
     * returns this value, true consumes the long click.
     */
    public boolean performDrag(final View v) {
        if (dragEnabled) {
            Log.d(TAG, v.toString());
            dragged = positionForView(v);
            if (dragged != -1) {
                // false means a new system drag is started with v as its local state.
                animateDragged(v, false);
                return true;
            }
        }
        return false;
    }

    /**
     * The data index doubles as the child index because addChildViews adds the views in data
     * order. It is -1 when v is not in the list.
     */
    private int positionForView(final View v) {
        return adapter.getData().indexOf(v);
    }

    /**
     * Always returns false, so the touch is not consumed and the view's own handling, such as the
     * long click, still runs. ACTION_DOWN records nothing here.
     */
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            break;

        case MotionEvent.ACTION_MOVE:
            touchMove(event);
            break;

        case MotionEvent.ACTION_UP:
            touchUp(event);
            break;
        }
        return false;
    }

    /**
     * Returning false while drag is disabled makes this view receive no further events of that
     * drag. Every other case returns true, which keeps the events coming.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean onDrag(final View v, final DragEvent event) {

        if (!dragEnabled) {
            return false;
        }

        final int action = event.getAction();
        View localState = null;

        switch (action) {
        case DragEvent.ACTION_DRAG_STARTED:
            Log.d(TAG, "ACTION_DRAG_STARTED");
            if (DEBUG_DRAG_START) {
                Toast.makeText(getContext(), "ACTION_DRAG_STARTED " + event, Toast.LENGTH_SHORT).show();
            }
            break;

        case DragEvent.ACTION_DRAG_LOCATION:
            if (DEBUG_DRAG_LOCATION) {
                Toast.makeText(getContext(), "ACTION_DRAG_LOCATION " + event, Toast.LENGTH_SHORT).show();
            }
            try {
                // Drag coordinates are local to this view. A failure during the move shows a Toast
                // instead of propagating.
                touchMove(event);
            } catch (final Throwable e) {
                Toast.makeText(getContext(), "Unknown Error, please contact developer", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            break;

        case DragEvent.ACTION_DRAG_EXITED:
            Log.d(TAG, "ACTION_DRAG_EXITED");
            break;

        case DragEvent.ACTION_DROP:
            Log.d(TAG, "ACTION_DROP");
            if (DEBUG_DRAG_DROP) {
                Toast.makeText(getContext(), "ACTION_DROP " + event, Toast.LENGTH_SHORT).show();
            }
            // A drop ends the drag the same way a touch release does.
            touchUp(event);
            break;

        case DragEvent.ACTION_DRAG_ENDED:
            Log.d(TAG, "ACTION_DRAG_ENDED");
            if (DEBUG_DRAG_ENDED) {
                Toast.makeText(getContext(), "ACTION_DRAG_ENDED " + event, Toast.LENGTH_SHORT).show();
            }
            // If this grid still holds a dragged index, the tile is shown again and the children
            // are rebuilt from the adapter order that the swaps produced. Otherwise only the
            // subclass hook runs.
            if (aViewIsDragged()) {

                final View view = getChildAt(dragged);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                    if (view instanceof IDataViewContainer) {
                        notifyDragFinished((IDataViewContainer<E>) view);
                    }
                    requestLayout();
                }
                // Cleared also when the dragged tile has moved to another grid.
                dragged = -1;
            } else {
                notifyDragFinished();
            }
            break;

        case DragEvent.ACTION_DRAG_ENTERED:
            Log.d(TAG, "ACTION_DRAG_ENTERED");

            if (DEBUG_DRAG_ENTER) {
                Toast.makeText(getContext(), "MATRIX " + "ACTION_DRAG_ENTERED " + event, Toast.LENGTH_SHORT).show();
            }

            // The local state is the view that was passed to startDrag in animateDragged.
            localState = (View) event.getLocalState();
            // The tile is taken over only when this grid has no drag of its own running, as
            // happens when a tile dragged from another grid enters it.
            if (!aViewIsDragged()) {
                if (localState instanceof IMetroViewContainer) {

                    final IMetroViewContainer<E> entry = (IMetroViewContainer<E>) localState;

                    // The view must leave its old parent and that grid's adapter before it can be
                    // appended here.
                    final ViewGroup parent = (ViewGroup) localState.getParent();
                    if (parent != null) {
                        parent.removeView(localState);

                        if (parent instanceof MetroGridView) {
                            final MetroGridViewAdapter<E> fromAdapter = ((MetroGridView<E>) parent).getAdapter();
                            fromAdapter.removeItem(entry);
                        }
                    }

                    // The entry is appended, so its index is the old count: a grid holding 3 tiles
                    // gives the newcomer index 3 and sets dragged to 3.
                    final int childCount = adapter.getChildCount();

                    entry.setParent(this);
                    entry.setIndex(childCount);

                    adapter.addItem(entry);

                    // Re-adding the children from the data makes the new entry child number
                    // childCount, which dragged then points to.
                    notifyDataSetChanged();

                    dragged = childCount;
                    getChildAt(childCount);
                    // direct is true because the system drag is still running, so the view is only
                    // hidden and no second drag is started.
                    animateDragged(true);
                    Log.d(TAG, "Wuff");
                }
            }
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * Rebuilds the children in the adapter's current order and then calls the subclass hook.
     */
    private void notifyDragFinished(final IDataViewContainer<E> view) {
        applyDefaults();
        clearAllChilrden();
        addChildViews();
        notifyDragFinished();
    }

    protected void notifyDragFinished() {
        // Hook for subclasses; does nothing by default
    }

    /**
     * Records raw screen coordinates, unlike the move and release overloads, which use view-local
     * ones.
     */
    protected void touchDown(final MotionEvent event) {
        initialX = (int) event.getRawX();
        initialY = (int) event.getRawY();
        lastTouchX = (int) event.getRawX();
        lastTouchY = (int) event.getRawY();
    }

    /**
     * These overloads convert a drag or motion event to integer view-local coordinates and share
     * one implementation.
     */
    protected void touchUp(final DragEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        performTouchUp(x, y);
    }

    protected void touchUp(final MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        performTouchUp(x, y);
    }

    protected void touchMove(final DragEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        performTouchMove(x, y);
    }

    protected void touchMove(final MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        performTouchMove(x, y);
    }

    /**
     * Ends a drag. The layout request puts the moved view back into its adapter cell, overriding
     * the direct layout from moveDraggedView, and every child is made visible again.
     */
    private void performTouchUp(final int x, final int y) {
        if (aViewIsDragged()) {

            View v = getChildAt(dragged);

            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }

            requestLayout();

            dragged = -1;

            for (int i = 0; i < getChildCount(); i++) {
                v = getChildAt(i);
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * While a drag runs, the view follows the pointer first, and its new position is then used to
     * test for a reorder.
     */
    protected void performTouchMove(final int x, final int y) {
        if (aViewIsDragged()) {
            lastTouchX = x;
            lastTouchY = y;

            moveDraggedView(lastTouchX, lastTouchY);

            manageSwapPosition(lastTouchX, lastTouchY);
        }
    }

    /**
     * The target is chosen by the centre of the dragged view, not by the pointer. For a view at
     * x=100 with width 200 and 150 px columns, the centre is 200, which is column 1.
     */
    @SuppressWarnings("unchecked")
    protected void manageSwapPosition(final int x, final int y) {
        final View v = getChildAt(dragged);
        final IMetroViewContainer<E> draggedContainer = (IMetroViewContainer<E>) v;

        final float indexX = v.getX() + v.getWidth() / 2;
        final float indexY = v.getY() + v.getHeight() / 2;

        final IMetroViewContainer<E> container = getTargetAtCoordinate((int) indexX, (int) indexY);
        final long curTime = System.currentTimeMillis();
        // The 500 ms guard stops two tiles from swapping back and forth while the centre sits on a
        // cell border.
        final boolean recentlySwapped = (curTime - lastSwap) < 500;
        if (container != null && container != draggedContainer && !recentlySwapped) {
            lastSwap = curTime;

            final Object source = draggedContainer.getContainer();
            final Object target = container.getContainer();
            Logger.d(TAG, "Source: " + source.toString() + " index:" + draggedContainer.getIndex());
            Logger.d(TAG, "Target: " + target.toString() + " index:" + container.getIndex());
            Logger.d(TAG, "######");

            // The dragged entry moves to the target's index, and the layout request places every
            // tile at its new origin.
            adapter.insertItemAt(draggedContainer, container.getIndex());
            requestLayout();
        }
    }

    /**
     * Retrieves the list of MetroViewEntries which are affected by this coordinate
     * 
     * @param x
     * @param y
     * @param columnSpan
     * @param rowSpan
     * @return the distinct entries covered by the span starting at the coordinate
     */
    protected List<IMetroViewContainer<E>> getTargetsAtCoordinate(final int x, final int y, final int columnSpan,
            final int rowSpan) {
        // Each cell in the span rectangle is checked, starting at the cell that contains the
        // coordinate. A tile covering several cells is listed once, and a zero span gives an empty
        // list.
        final Point point = getIndexAtCoordinate(x, y);
        final int row = point.y;
        final int column = point.x;

        final List<IMetroViewContainer<E>> ret = new ArrayList<IMetroViewContainer<E>>();

        IMetroViewContainer<E> tmp = null;

        for (int i = column; i < column + columnSpan; i++) {
            for (int j = row; j < row + rowSpan; j++) {
                tmp = getTargetAt(i, j);

                if (tmp != null && !ret.contains(tmp)) {
                    ret.add(tmp);
                }
            }
        }
        return ret;
    }

    /**
     * Retrieves the primary MetroViewEntry which is affected by this coordinate
     * 
     * @param x
     * @param y
     * @return the entry at the grid cell containing the coordinate
     */
    protected IMetroViewContainer<E> getTargetAtCoordinate(final int x, final int y) {
        final Point point = getIndexAtCoordinate(x, y);
        return getTargetAt(point.x, point.y);
    }

    /**
     * Callers treat a null result as an empty cell.
     */
    protected IMetroViewContainer<E> getTargetAt(final int column, final int row) {
        return adapter.getItemAt(column, row);
    }

    protected Point getIndexAtCoordinate(final int x, final int y) {
        final int column = getColumnOfCoordinate(x);
        final int row = getRowOfCoordinate(y);
        return new Point(column, row);
    }

    /**
     * Counts the column borders at or left of x, capped at the column count. With 100 px columns
     * and 4 columns, x=250 gives 2 and x=1000 gives 4. A zero cell width, as after applyDefaults,
     * gives the column count for any x of 0 or more.
     */
    protected int getColumnOfCoordinate(final int x) {
        int columCount = 0;
        for (int i = 1; i <= adapter.getCurrentColumCount() && x >= columnWidthSize * i; i++) {
            columCount++;
        }
        return columCount;
    }

    /**
     * Works the same way as the column lookup, using the row height and row count.
     */
    protected int getRowOfCoordinate(final int y) {
        int rowCount = 0;
        for (int i = 1; i <= adapter.getCurrentRowCount() && y >= rowHeightSize * i; i++) {
            rowCount++;
        }
        return rowCount;
    }

    /**
     * Centres the child on the point using its measured size. For x=300 and a width of 200, it
     * spans 200 to 400. This layout holds until the next layout pass.
     */
    protected void moveDraggedView(final int x, final int y) {
        final View child = getChildAt(dragged);

        final int left = x - (child.getMeasuredWidth() * 1 / 2);
        final int top = y - (child.getMeasuredHeight() * 1 / 2);
        final int right = child.getMeasuredWidth() + left;
        final int bottom = child.getMeasuredHeight() + top;

        child.layout(left, top, right, bottom);
    }

    /**
     * Zeroing the cell sizes makes the next onMeasure recompute the whole grid. The children are
     * then rebuilt from the adapter data.
     */
    public synchronized void notifyDataSetChanged() {
        applyDefaults();
        clearAllChilrden();
        addChildViews();
    }

    protected void addChildViews() {
        final Iterator<IMetroViewContainer<E>> iterator = adapter.getData().iterator();
        while (iterator.hasNext()) {

            // Each adapter entry supplies the view that becomes a child.
            final View data = iterator.next().getView();

            final ViewGroup parent = (ViewGroup) data.getParent();

            // A view that already has a parent must be removed from it first, since
            // ViewGroup.addView rejects such a view.
            if (parent != null) {
                parent.removeView(data);
            }

            data.setVisibility(View.VISIBLE);
            addView(data);
        }
    }

    protected void clearAllChilrden() {
        removeAllViews();
    }

    /**
     * onMeasure treats columnWidthSize == 0 as the signal to recompute, and the biggest sizes must
     * start at 0 because searchBiggestChildMeasures only raises them.
     */
    private void applyDefaults() {
        columnWidthSize = 0;
        rowHeightSize = 0;
        this.biggestChildWidth = 0;
        this.biggestChildHeight = 0;
        requestLayout();
    }

    /**
     * Looks up the view of the current dragged index and delegates to the overload below.
     */
    protected void animateDragged(final boolean direct) {
        if (aViewIsDragged()) {
            final View v = getChildAt(dragged);
            animateDragged(v, direct);
        }
    }

    protected void animateDragged(final View v, final boolean direct) {
        Log.d(TAG, "animateDragged");
        final int startOffsetX = biggestChildWidth / 2;
        final int startOffsetY = biggestChildHeight / 2;
        final ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.4f, 1, 1.4f, startOffsetX, startOffsetY);
        scaleAnimation.setDuration(200);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setFillEnabled(true);

        if (aViewIsDragged()) {

            if (v == null) {
                Log.w(TAG, "Dragged view not found");
                return;
            }

            // The tile is hidden in place, and during a system drag only its shadow is visible.
            v.clearAnimation();
            v.setVisibility(View.INVISIBLE);

            // Asks the parents not to intercept touches, so a scrolling container does not take
            // over the gesture.
            disableScroll();

            // The ClipData carries this grid's identity hash as plain text, and v becomes the
            // local state that a receiving grid reads on ACTION_DRAG_ENTERED.
            if (!direct) {
                final String id = System.identityHashCode(this) + "";
                final ClipData data = new ClipData("hashCode", new String[] { "text/plain" }, new ClipData.Item(id));
                final DragShadowBuilder builder = new DragShadowBuilder(v);

                startDrag(data, builder, v, 0);
                v.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Sets the disallow-intercept flag on this view's parents.
     */
    public void disableScroll() {
        requestDisallowInterceptTouchEvent(true);
    }

    protected boolean aViewIsDragged() {
        return dragged != -1;
    }

    /**
     * Edit mode and a missing adapter both fall back to the default ViewGroup measurement.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        if (isInEditMode()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (adapter == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            Log.w(TAG, "Adapter was not initialized");
            return;
        }

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec); // exactly,
                                                                     // at_most,
                                                                     // unspecified
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();

        final int localWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int localHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        final int localWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int localHeightSize = MeasureSpec.getSize(heightMeasureSpec);

        // A full recomputation runs when either spec size differs from the stored one, or when
        // applyDefaults has zeroed the cell width.
        final boolean widthChange = this.widthSize != localWidthSize;
        final boolean heigthChange = this.heightSize != localHeightSize;
        // The order matters: children are measured first, the biggest child comes from those
        // measures, the row count from the biggest child, and cell sizes from the counts the
        // adapter then reports. Cell sizes reset by applyDefaults are computed again.
        if (widthChange || heigthChange || columnWidthSize == 0) {
            this.widthSize = localWidthSize;
            this.heightSize = localHeightSize;
            adaptChildrenMeasuresToViewSize(localWidthSize, localHeightSize);
            searchBiggestChildMeasures();
            computeGridMatrixSize(localWidthSize, localHeightSize);
            computeColumnsAndRowsSizes(localWidthSize, localHeightSize);

            if (adapter != null) {
                measureAdapter(widthMeasureSpec, heightMeasureSpec);
            } else {
                setMeasuredDimension(localWidthSize, localHeightSize);
            }
        } else {
            // With unchanged sizes, the measured size is computed again from the stored
            // biggest-child sizes without measuring the children again.
            measureAdapter(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * For an UNSPECIFIED spec the display width is returned; for any other mode the spec size is
     * returned unchanged.
     */
    protected int acknowledgeWidthSize(final int widthMode, final int widthSize, final Display display) {
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            // Less than SDK VERSION 13 don't have a Display.getSize(point)
            // method
            if (Integer.valueOf(Build.VERSION.SDK_INT) < 13) {
                return display.getWidth();
            } else {
                final Point point = new Point();
                display.getSize(point);
                return point.x;
            }
        }
        return widthSize;
    }

    /**
     * Works like the width variant, using the display height.
     */
    protected int acknowledgeHeightSize(final int heightMode, final int heightSize, final Display display) {
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            // Less than SDK VERSION 13 don't have a Display.getSize(point)
            // method
            if (Build.VERSION.SDK_INT < 13) {
                return display.getHeight();
            } else {
                final Point point = new Point();
                display.getSize(point);
                return point.y;
            }
        }
        return heightSize;
    }

    /**
     * The row count is the padded height divided by the biggest cell height, capped by the runtime
     * maximum. For example, 1000 px minus 40 px padding over 240 px gives 4 rows, or 3 if the cap
     * is 3. It is skipped while there are no measured children.
     */
    protected void computeGridMatrixSize(final int widthSize, final int heightSize) {
        if (isInEditMode()) {
            return;
        }

        final int verticalPadding = getVerticalPadding(this);

        final int availableHeight = heightSize - verticalPadding;

        if (biggestChildHeight > 0) {
            computedRowCount = availableHeight / biggestChildHeight;

            final int maxRows = MetroRuntimeProperty.CATEGORY_MAX_ROWS.get().getInt();
            if (computedRowCount > maxRows) {
                computedRowCount = maxRows;
            }

            adapter.setOverwriteRowCount(computedRowCount);
        }
    }

    /**
     * Cell sizes divide the whole spec size by the adapter's counts. For example, 1080 px over 4
     * columns gives 270 px columns.
     */
    private void computeColumnsAndRowsSizes(final int widthSize, final int heightSize) {
        if (isInEditMode()) {
            return;
        }

        int columCount = adapter.getCurrentColumCount();
        int rowCount = adapter.getCurrentRowCount();

        // prevent "Dividy by zero" crashes
        if (rowCount == 0) {
            rowCount = 1;
        }

        if (columCount == 0) {
            columCount = 1;
        }

        columnWidthSize = widthSize / columCount;
        rowHeightSize = heightSize / rowCount;
    }

    /**
     * A tile spanning several cells is divided by its span. A 500 px tall tile with 20 px padding
     * spanning 2 rows counts as 260 px per row. The fields keep the maximum over all children.
     */
    protected void searchBiggestChildMeasures() {
        int widthMax = 0;
        int heightMax = 0;
        for (int i = 0; i < getChildCount(); i++) {

            final View child = getChildAt(i);

            // Padding and margins count towards the child's cell size
            int padding = getVerticalPadding(child);

            int height = child.getMeasuredHeight() + padding;

            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                final MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                height += params.topMargin;
                height += params.bottomMargin;
            }

            final boolean divideable = child instanceof IDataViewContainer;

            if (divideable) {
                final IDataViewContainer<?> tmp = (IDataViewContainer<?>) child;
                height = height / tmp.getRowCount();
            }

            if (heightMax < height) {
                heightMax = height;
            }

            final int horizontalPadding = getHorizontalPadding(child);

            int width = child.getMeasuredWidth() + horizontalPadding;
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                final MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                width += params.leftMargin + params.rightMargin;
            }

            if (divideable) {
                final IDataViewContainer<?> tmp = (IDataViewContainer<?>) child;
                width = width / tmp.getColumnCount();
            }

            if (widthMax < width) {
                widthMax = width;
            }

            if (heightMax > biggestChildHeight) {
                biggestChildHeight = heightMax;
            }
            if (widthMax > biggestChildWidth) {
                biggestChildWidth = widthMax;
            }

        }
    }

    /**
     * The measured size ignores the specs: 4 columns of 270 px give a width of 1080, and the rows
     * times the biggest height plus the vertical padding give the height.
     */
    protected void measureAdapter(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int rows = Math.min(adapter.getCurrentRowCount(), adapter.getCurrentRowCount()) * biggestChildHeight;

        final int paddingHorizontal = getHorizontalPadding(this);
        final int paddingVertical = getVerticalPadding(this);

        final int widthEnd = adapter.getCurrentColumCount() * biggestChildWidth;
        final int heightEnd = rows + paddingVertical;

        setMeasuredDimension(widthEnd, heightEnd);
    }

    protected int getVerticalPadding(final View v) {
        return v.getPaddingTop() + v.getPaddingBottom();
    }

    /**
     * From API 17 the start and end padding are used, so right-to-left layouts count the correct
     * sides.
     */
    protected int getHorizontalPadding(final View v) {

        int paddingHorizontal = 0;

        if (Integer.valueOf(Build.VERSION.SDK_INT) >= 17) {
            paddingHorizontal = paddingHorizontal + v.getPaddingStart() + v.getPaddingEnd();
        } else {
            paddingHorizontal = paddingHorizontal + v.getPaddingLeft() + v.getPaddingRight();
        }
        return paddingHorizontal;
    }

    /**
     * Each adapter entry is placed at the cell the adapter reports as its origin. Entries without
     * an origin are skipped, and only IDataViewContainer entries are laid out.
     */
    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        if (adapter == null) {
            Log.w(TAG, "Adapter not set");
            return;
        }

        final Iterator<IMetroViewContainer<E>> iterator = adapter.getData().iterator();

        while (iterator.hasNext()) {
            final IMetroViewContainer<E> entry = iterator.next();

            final Point origin = this.adapter.getOrigin(entry);

            if (origin == null) {
                Log.d(TAG, "This is bullshit");
                continue;
            }

            final int columnPosition = origin.x;
            final int rowPosition = origin.y;

            if (entry instanceof IDataViewContainer) {
                final DataViewContainer target = (DataViewContainer) entry;
                layoutChildAt(target, columnPosition, rowPosition);
            }
        }
    }

    /**
     * For column 2 with 270 px cells, an 8 px left margin and 16 px start padding, the left edge
     * is 540 + 8 + 16 = 564. The right and bottom edges come from the measured size.
     */
    private void layoutChildAt(final DataViewContainer target, final int pos, final int row) {
        int left = pos * columnWidthSize;
        int top = row * rowHeightSize;

        if (target.getLayoutParams() instanceof MarginLayoutParams) {
            final MarginLayoutParams marginLayoutParams = (MarginLayoutParams) target.getLayoutParams();
            left = left + marginLayoutParams.leftMargin;
            top = top + marginLayoutParams.topMargin;
        }

        if (Build.VERSION.SDK_INT >= 17) {
            left += getPaddingStart();
        } else {
            left += getPaddingLeft();
        }
        top += getPaddingTop();

        final int right = left + target.getMeasuredWidth();
        final int bottom = top + target.getMeasuredHeight();

        target.layout(left, top, right, bottom);
    }

    /**
     * The local names are swapped: columCount holds the row count and rowCount holds the column
     * count. So the width is split by columns and the height by rows, as AT_MOST limits; 1080 px
     * over 4 columns allows each child at most 270 px.
     */
    protected void adaptChildrenMeasuresToViewSize(final int widthSize, final int heightSize) {
        if (isInEditMode()) {
            return;
        }

        int columCount = adapter.getCurrentRowCount();
        int rowCount = adapter.getCurrentColumCount();
        int newChildWidth = 0;
        try {
            // With zero columns the division fails, the error is printed and the width limit stays
            // 0.
            newChildWidth = widthSize / rowCount;
        } catch (final ArithmeticException e) {
            e.printStackTrace();
        }

        int divisionBase = 0;
        if (columCount == 0) {
            divisionBase = 1;
        } else {
            divisionBase = columCount;
        }

        final int newChildHeight = heightSize / divisionBase;
        final int childHeightSpec = MeasureSpec.makeMeasureSpec(newChildHeight, MeasureSpec.AT_MOST);
        try {

            final int newChildW = MeasureSpec.makeMeasureSpec(newChildWidth, MeasureSpec.AT_MOST);
            measureChildren(newChildW, childHeightSpec);
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the column and row are multiples of the tile's span. A 2x2 tile fits at
     * column 2, row 4 but not at column 1.
     */
    protected boolean isApplicable(final IDataViewContainer<E> target, final int column, final int row) {
        boolean applicable = true;

        applicable &= column % target.getColumnCount() == 0;
        applicable &= row % target.getRowCount() == 0;

        return applicable;
    }

    /**
     * Enables or disables both starting drags here and accepting drags entering this grid.
     */
    public void setDragEnabled(final boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public boolean isDragEnabled() {
        return this.dragEnabled;
    }

    public MetroGridViewAdapter<E> getAdapter() {
        return adapter;
    }

}
