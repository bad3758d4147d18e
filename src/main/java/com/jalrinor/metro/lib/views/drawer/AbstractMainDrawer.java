/*
 * Base for drawer adapters built on GridListViewAdapter, with a generic item type E passed to the
 * long-press popup hook. It defines seven category ids, 0 through 6, and takes its image fetcher
 * from the hosting activity at construction. The init and popup hooks do nothing here beyond a log
 * line.
 */
package com.jalrinor.metro.lib.views.drawer;

import android.content.Context;
import android.view.View;

import com.jalrinor.basic.network.entity.IObjectChangeListener;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.image.ImageFetcher;
import com.jalrinor.metro.lib.MetroHomeActivity;
import com.gardabex.matrix.drag.GridListViewAdapter;

public abstract class AbstractMainDrawer<E> extends GridListViewAdapter {
    private static final String TAG = "MainAppAdapter";

    /**
     * Matches the number of CATEGORY_ ids below, which run without gaps from 0, so it can size
     * arrays indexed by them.
     */
    public static final int CATEGORY_COUNT = 7;
    public static final int CATEGORY_APPS = 0;
    public static final int CATEGORY_WIDGET = 1;
    public static final int CATEGORY_FUNCTIONS = 2;
    public static final int CATEGORY_LIVE = 3;
    public static final int CATEGORY_CONTACTS = 4;
    public static final int CATEGORY_SETTINGS = 5;
    public static final int CATEGORY_FILES = 6;

    protected IObjectChangeListener listener;
    protected ImageFetcher mImageFetcher;

    protected void init() {
    }

    public AbstractMainDrawer(Context context) {
        super(context);
        // The context must be a MetroHomeActivity; any other context makes this cast throw during
        // construction.
        this.setImageFetcher(((MetroHomeActivity) getContext()).getImageFetcher());
    }

    /**
     * Notify listeners of data changes.
     */
    @Override
    public void notifyListeners() {
        super.notifyListeners();
    }

    protected void showPopupMenu(View view, E info) {
        Logger.d(TAG, "popup not implemented");
    }

    public void setImageFetcher(ImageFetcher mImageFetcher) {
        this.mImageFetcher = mImageFetcher;
    }

    /**
     * Both counts return -1 here rather than a real dimension.
     */
    @Override
    public int columnCount() {
        //The number of columns in this adapter
        return -1;
    }

    @Override
    public int rowCount() {
        //The number of rows in this adapter
        return -1;
    }

}
