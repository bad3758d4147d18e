/*
 * A ViewGroup that shows the adapter's matrix. setAdapter stores the adapter, then rebuilds the
 * children by removing every view and adding each container's view, then requests layout.
 * onMeasure takes the spec size, or the display size when the spec is unspecified, and replaces it
 * with count times cell size when the adapter reports a fixed cell size. onLayout places the view
 * of each occupied cell on a fixed grid of 300-pixel cells with 50-pixel gaps. Touch handling
 * records only the down position, onDrag accepts every drag event, and the mode setters ignore
 * their argument.
 */
package com.gardabex.matrix.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.gardabex.matrix.drag.IDataViewContainer;

public class MatrixGridViewOld extends ViewGroup implements IDragDrop,
		View.OnDragListener, View.OnTouchListener {

	
	private final boolean DEBUG = false;
	private static final String TAG = "MatrixGridView";
	
	/* DEBUG */
	private final boolean 	DEBUG_DRAG_START = false,
							DEBUG_DRAG_DROP = false,
							DEBUG_DRAG_ENDED = false,
							DEBUG_DRAG_ENTER = false,
							DEBUG_DRAG_EXIT = false
							;
	/* MANAGE LAYOUT */
	private final int 	strechmode = 1,
						ordermode = 1,
						dragmode = 1,
						itemOrientation = 1,
						animationMode = 1;

	// the last touch event
	private int lastTouchX;
	private int lastTouchY;

	private int initialX, initialY;

	private MatrixGridViewAdapter adapter;

	public MatrixGridViewOld(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
	}

	public MatrixGridViewOld(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public MatrixGridViewOld(Context context) {
		super(context);
	}

	public void setAdapter(MatrixGridViewAdapter matrixAdapter){
        matrixAdapter.rowCount();
        matrixAdapter.columnCount();

		adapter = matrixAdapter;

        // Children are rebuilt before requestLayout, so the layout pass sees the new views.
        notifyDataSetChanged();

        requestLayout();
        invalidate();
	}

	public synchronized void notifyDataSetChanged() {
	
		// rebuild view...
		
		// 1. detach all children
		clearAllChilrden();

		// 2. add anew
		addChildViews();
		
	}

	protected void applyDefaults(){

        requestLayout();
		
	}

	private void clearAllChilrden(){
		
		// Removes from the highest index downward, so the indices still to be visited are not
		// shifted by earlier removals.
		for (int i = getChildCount(); i >= 0; i--) 
			removeView(getChildAt(i));
		
	}
	
	private void addChildViews(){
		
		// The adapter must be set and its matrix must have at least one column, because matrix[0]
		// gives the row count.
		IDataViewContainer<?>[][] matrix = adapter.getMatrix();
		
		int height = matrix[0].length;
		int width = matrix.length;
		
		for (int row = 0; row < height; row++) {
			for (int column = 0; column < width; column++) {
				
				IDataViewContainer<?> container = matrix[column][row];
				// A container spanning several cells is added at its first one only.
				if(container != null && container.getView().getParent() != this)
					addView(container.getView()); 
				
			}
			
		}
	}


	/**
	 * Lays out every occupied cell, assuming 1x1 containers.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

        if (adapter == null)
            return;

        IDataViewContainer<?>[][] matrix = adapter.getMatrix();

        // Layout runs for every occupied cell, so a container spanning several cells is laid out
        // once per cell and keeps the position of its last cell in row-major order.
        for (int row = 0; row < matrix[0].length; row++) {
			for (int column = 0; column < matrix.length; column++) {

				if(matrix[column][row] != null){
                    layoutAChild(matrix[column][row], column, row);
                }
			}
		}


	}

    private void layoutAChild(IDataViewContainer<?> container, int column, int row) {
        int marginColumn = 50;
        int marginRow = 50;
        int elementWidth = 300;
        int elementHeight = 300;
        // assume an 1x1 layout
        int x = column*(elementWidth +marginColumn);// element width and marginColumn
        int y = row*(elementHeight +marginRow);// element height and marginRow

        View view = container.getView();
        view.getMeasuredWidth();
        view.getMeasuredHeight();
        view.layout(x,y,x+elementWidth,y+elementHeight);


    }


    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Edit mode and a missing adapter both fall back to the default ViewGroup measuring.
		if (isInEditMode()) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		
		if(adapter == null){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			Log.w(TAG,"Adapter was not initialized");
			return;
		}
		
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

		// The display size is used only when a spec is UNSPECIFIED.
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		int height = acknowledgeHeightSize(heightMode, heightSize, display);
		int width = acknowledgeWidthSize(widthMode, widthSize, display);
		
		setMeasuredDimension(width,height);
		
	}
	
	private void adaptChildrenMeasuresToViewSize(int width, int height) {
		
		if (isInEditMode())
			return;

		int rows = adapter.rowCount();
		int columns = adapter.columnCount();
		
		int columnSize = 0; 
		int rowSize = 0;
		
		if (adapter == null || columns == -1 || rows == -1) {
			measureChildren(0, 0);

		} else {
		
			if(adapter.getColumSize() != -1){
				columnSize = adapter.getColumSize();
			}else{
				try{
					// E.g. width 900 with 3 columns gives 300; zero columns throws
					// ArithmeticException, which is caught, leaving columnSize at 0.
					columnSize = width / columns; // an object could have more width
					
				}catch(ArithmeticException e){
					e.printStackTrace();
				}
			}
			
			if(adapter.getRowSize() != -1){
				rowSize = adapter.getRowSize();
			}else{
				// Zero rows uses the whole height as a single row instead of dividing by zero.
				rowSize = rows == 0 ? height/ 1 : height/ rows; // an object could have more height
			}

			try {

				// AT_MOST lets each child stay smaller than the cell but never larger.
				final int childWidthSpec = MeasureSpec.makeMeasureSpec(columnSize,
						MeasureSpec.AT_MOST);
				final int childHeightSpec = MeasureSpec.makeMeasureSpec(rowSize,
						MeasureSpec.AT_MOST);

				measureChildren(childWidthSpec, childHeightSpec);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}

	}
	private int acknowledgeHeightSize(int heightMode, int heightSize, Display display) {
		
		int height;
		
		if(heightMode == MeasureSpec.UNSPECIFIED){
			height = display.getHeight();
		}else{
			height = heightSize;
		}
		
		// A fixed row size overrides the measured height, e.g. 4 rows of 200 give 800 whatever the
		// spec says.
		if(adapter != null && adapter.rowCount() != -1 && adapter.getRowSize() != -1){
			height = adapter.rowCount() * adapter.getRowSize();
		}
		
		return height;
	}
	
	private int acknowledgeWidthSize(int widthMode, int widthSize, Display display) {
		
		int width;
		
		if(widthMode == MeasureSpec.UNSPECIFIED){
			width = display.getWidth();
		}else{
			width = widthSize;
		}
		
		// Same override for width: column count times the fixed column size.
		if(adapter != null && adapter.columnCount() != -1 && adapter.getColumSize() != -1){
			width = adapter.columnCount() * adapter.getColumSize();
		}
		
		return width;
	}
	
	@Override
	public boolean onDrag(View v, DragEvent event) {

		// Returns true for every drag event, which keeps this view receiving the rest of the drag;
		// the action is read but never acted on.
		event.getAction();
		return true;
	}


	@Override
	public boolean onDragEvent(DragEvent event) {

		return super.onDragEvent(event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Masking drops the pointer-index bits before comparing, so only the first pointer's
		// ACTION_DOWN matches, not ACTION_POINTER_DOWN.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			touchDown(event);
		}

		
		// aViewIsDragged returns false, so this listener never consumes the touch.
		if (aViewIsDragged()) {
			return true;
		}


		return false;

	}

	private boolean aViewIsDragged() {
		return false;
	}

	/**
	 * records the position on the down event
	 * 
	 * @param event
	 */
	private void touchDown(MotionEvent event) {

		initialX = (int) event.getRawX(); // raw because of the diff between x and this.x
		initialY = (int) event.getRawY();

		// The last position starts at the same screen point as the initial one.
		lastTouchX = (int) event.getRawX();
		lastTouchY = (int) event.getRawY();

	}
	/**
	 * The mode setters ignore their argument; the mode fields are final and stay 1.
	 */
	public void setStrechmode(int i) {
		
	}
	public void setOrdermode(int ordermode) {
		
	}
	public void setDragmode(int dragmode) {
		
	}


}
