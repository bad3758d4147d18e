package com.gardabex.matrix.drag;

import android.content.Context;

/**
 * Data of a GridListView, refilled as a whole by its subclasses.
 */
public abstract class GridListViewAdapter extends HorizontalGridAdapter {

    public GridListViewAdapter(Context context) {
        super(context);
    }

    public void removeAll() {
        for (IDataViewContainer item : allData) {
            item.setParent(null);
        }
        allData.clear();
        performFiltering();
        notifyListeners();
    }
}
