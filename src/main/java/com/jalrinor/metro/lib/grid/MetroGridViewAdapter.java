package com.jalrinor.metro.lib.grid;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import com.gardabex.matrix.data.IMetroViewContainer;
import com.gardabex.matrix.data.MetroViewComparator;
import com.gardabex.matrix.grid.DataViewStorageHelper;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 
 * Adapter for the {@link MetroGridView} that holds its items and builds the grid layout.
 */
public class MetroGridViewAdapter<E> {
	private static final String TAG = "MetroGridViewAdapter";
	private final List<IMetroViewContainer<E>> data;
	private final DataViewStorageHelper<E> matrixHelper;
	private MetroGridView<IMetroViewContainer<E>> parent;
	/**
	 * Stays -1 until setOverwriteRowCount is called; the value is handed unchanged to every
	 * MetroGridBuilder.
	 */
	private int overwriteRowCount = -1;
	protected Context context;

	/**
	 * Initialize adapter with the given context
	 * @param context
	 */
	public MetroGridViewAdapter(Context context) {
		this.context = context;
        data = new ArrayList<IMetroViewContainer<E>>();
        @SuppressWarnings("unchecked")
		IMetroViewContainer<E>[][] matrix = (IMetroViewContainer<E>[][])Array.newInstance(IMetroViewContainer.class, 20, 8);
        matrixHelper = new DataViewStorageHelper<E>(matrix);
        matrixHelper.setCanExtend(true);
    }

	/**
	 * Returns the {@link IMetroViewContainer} at the given index
	 * @param index
	 * @return
	 */
    public IMetroViewContainer<E> getContainerAt(final int index) {
        return data.get(index);
    }

    /**
     * Returns count of all items
     * @return
     */
    public int getChildCount() {
        return data.size();
    }

    /**
     * Returns {@link List} with all underlying data
     * @return
     */
    public List<IMetroViewContainer<E>>getData() {
    	// This is the live list, not a copy. After changing it directly, call notifyDataSetChanged
    	// so the layout is rebuilt.
    	return data;
    }
    
    /**
     * Sorts the underlying data
     */
    private void sort() {
    	MetroViewComparator<E> comparator = new MetroViewComparator<E>();
    	Collections.sort(data, comparator);
    	// Renumbers the items 0..n-1 in sorted order. insertItemAt relies on each item's index
    	// matching its list position.
    	int index = 0;
    	for(IMetroViewContainer<E> container : data) {
    		container.setIndex(index);
    		index++;
    	}
    }
    
    /**
     * Adds a new {@link IMetroViewContainer} with default build of the layout
     * @param newItem
     */
    public void addItem(IMetroViewContainer<E> newItem) {
    	addItem(newItem, true);
    }
    
    /**
     * Adds a new {@link IMetroViewContainer}
     * @param newItem The new item
     * @param now Is an direct call of buildLayout() wanted?
     */
    public void addItem(IMetroViewContainer<E> newItem, boolean now) {
    	// The parent may still be null here; setParent later assigns it to every item already in
    	// the list.
    	newItem.setParent(parent);
    	this.data.add(newItem);
    	// Passing false lets several items be added with one rebuild; the caller must then call
    	// buildLayout or notifyDataSetChanged.
    	if(now)
        	buildLayout();
    }
    
    /**
     * Removes an {@link IMetroViewContainer}
     * @param item
     */
    public void removeItem(IMetroViewContainer<E> item) {
    	this.data.remove(item);
    	buildLayout();
    }
    
    /**
     * Notifies the adapter about data changes
     */
    public void notifyDataSetChanged() {
    	buildLayout();
    }

    public void buildLayout() {
    	// Sorting first gives the builder the items in comparator order with fresh indices. A new
    	// builder is made on every call over the same shared helper.
    	sort();
        MetroGridBuilder matrixBuilder = new MetroGridBuilder(matrixHelper, data);
        matrixBuilder.setOverwriteRowCount(overwriteRowCount);
        matrixBuilder.build();
    }
    
    /**
     * Sets the parent {@link MetroGridView} und reinitializes all {@link IMetroViewContainer}
     * @param p
     */
    public void setParent(final MetroGridView<IMetroViewContainer<E>> p) {
    	this.parent = p;
    	for(IMetroViewContainer<E> i : data) {
    		i.setParent(p);	
    	}
    }
    
    /**
     * Returns the origin {@link Point} of the given item inside the underlying {@link DataViewStorageHelper}
     * @param view
     * @return
     */
    public Point getOrigin(IMetroViewContainer view) {
    	return matrixHelper.getOrigin(view);
    }
    
    /**
     * Returns how much columns are created
     * @return
     */
    public int getCurrentColumCount() {
    	return matrixHelper.getCurrentColumnCount();
    }
    
    /**
     * Returns how much rows are created
     * @return
     */
    public int getCurrentRowCount() {
    	return matrixHelper.getCurrentRowCount();
    }
    
    /**
     * Checks the given item
     * @param view
     * @return True if the item is present
     */
    public boolean contains(IMetroViewContainer view) {
    	return matrixHelper.contains(view);
    }
    
    public DataViewStorageHelper<E> getMatrixHelper() {
    	return matrixHelper;
    }
    
	public IMetroViewContainer<E> getItemAt(final int x, final int y) {
        return (IMetroViewContainer<E>) matrixHelper.getItemAt(x, y);
    }
	
	/**
	 * Insert an item at the given position
	 * @param container the new Item
	 * @param pos the new position
	 */
	public void insertItemAt(IMetroViewContainer container, int pos) {
		// Only index values change here; the list order follows at the next sort in buildLayout.
		// Indices must match list positions, and pos must be inside the list, or data.get throws.
		int i = container.getIndex();
		if(i < pos) {
			// Moving 2 to 5: positions 2..5 get indices 1..4, then the moved item is set to 5.
			for(int ii = i; ii<=pos; ii++) {
				data.get(ii).setIndex(ii-1);
			}
		} else if(i > pos) {
			// Moving 5 to 2: positions 2..5 get indices 3..6, then the moved item is reset to 2.
			for(int ii = pos; ii<=i; ii++) {
				data.get(ii).setIndex(ii + 1);
			}
		} else {
			Log.d(TAG, "THE HELL");
		}
		container.setIndex(pos);
		buildLayout();
	}

	/**
	 * Overwrites the rowCount of building the layout
	 * @param overwriteRowCount
	 */
	public void setOverwriteRowCount(int overwriteRowCount) {
		// Rebuilds only when the value actually changes.
		if(overwriteRowCount != this.overwriteRowCount) {
			this.overwriteRowCount = overwriteRowCount;
			buildLayout();
		}
	}

	/**
	 * Returns the {@link Context} of the {@link MetroGridViewAdapter}
	 * @return
	 */
	public Context getContext() {
		return context;
	}
}
