/*
 * Keeps every grid item in allData and shows the grid filteredData, which performFiltering
 * rebuilds after each add, delete and swap. Positions passed in by the grid always refer to
 * filteredData. Adding sets the item's parent to the adapter's grid and tells the change
 * listeners. Deleting clears the item's parent without telling anyone. Swapping exchanges the two
 * items inside allData and then tells the swap listeners. The columnCount and rowCount that
 * isLimitReached relies on come from subclasses.
 */
package com.gardabex.matrix.drag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * List-backed data of a drag and drop grid. Adding items tells the change listeners, unless
 * notifications are disabled; swaps tell the swap listeners. A deleted item's view is removed by
 * the grid itself.
 */
public abstract class HorizontalGridAdapter implements IHorizontalGridAdapter<IDataViewContainer> {

    protected Context context;
    protected List<IDataViewContainer> allData = new ArrayList<IDataViewContainer>();
    /**
     * Starts as the very same list object, so without a filter every change to allData shows at
     * once.
     */
    protected List<IDataViewContainer> filteredData = allData;
    protected Collection<IDataSwapListener> swapListeners = new ArrayList<IDataSwapListener>();
    private final List<IDataChangeListener> changeListeners = new ArrayList<IDataChangeListener>();
    private boolean notificationEnabled = true;
    private ViewGroup parent;

    public HorizontalGridAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Items added later get this parent in addItem; here the items already held are moved over.
     */
    @Override
    public void setParent(ViewGroup parent) {
        this.parent = parent;
        for (IDataViewContainer container : allData) {
            container.setParent(parent);
        }
    }

    public ViewGroup getParent() {
        return parent;
    }

    @Override
    public void addChangeListener(IDataChangeListener listener) {
        changeListeners.add(listener);
    }

    @Override
    public void removeChangeListener(IDataChangeListener listener) {
        changeListeners.remove(listener);
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }

    public void notifyListeners() {
        if (notificationEnabled) {
            // Iterates a copy, so a listener may add or remove listeners during the callback
            // without a ConcurrentModificationException.
            for (IDataChangeListener listener : new ArrayList<IDataChangeListener>(changeListeners)) {
                listener.onChangeEvent();
            }
        }
    }

    /**
     * Sets filteredData from allData; without a filter both are the same list.
     */
    protected void performFiltering() {
        filteredData = allData;
    }

    @Override
    public void addItem(IDataViewContainer item) {
        allData.add(item);
        item.setParent(parent);
        performFiltering();
        notifyListeners();
    }

    @Override
    public void deleteItem(int index) {
        // The index is a filtered position. The item is looked up first and then removed from
        // allData by equals, since its position there can differ.
        IDataViewContainer item = filteredData.get(index);
        allData.remove(item);
        item.setParent(null);
        performFiltering();
    }

    @Override
    public void swapItems(int from, int to) {
        // Maps filtered positions to allData positions: with allData [A,B,C,D] filtered to [B,D],
        // swapItems(0,1) swaps positions 1 and 3, giving [A,D,C,B]. indexOf takes the first equal
        // item.
        Collections.swap(allData, allData.indexOf(filteredData.get(from)), allData.indexOf(filteredData.get(to)));
        performFiltering();
        for (IDataSwapListener listener : swapListeners) {
            // Listeners receive the filtered positions, not the allData ones.
            listener.onSwapEvent(from, to);
        }
    }

    public IDataViewContainer getItem(int position) {
        return filteredData.get(position);
    }

    public List<IDataViewContainer> getAllData() {
        return allData;
    }

    @Override
    public View view(int index) {
        return getItem(index).getView();
    }

    @Override
    public int itemCount() {
        return filteredData.size();
    }

    @Override
    public int getColumSize() {
        return -1;
    }

    @Override
    public int getRowSize() {
        return -1;
    }

    /**
     * Whether a grid of fixed columns and rows has as many items as cells.
     */
    @Override
    public boolean isLimitReached() {
        // With 4 columns and 3 rows the limit is reached at 12 items; if either count is -1 it is
        // never reached.
        return columnCount() != -1 && rowCount() != -1 && itemCount() >= columnCount() * rowCount();
    }
}
