/*
 * Category grid container that lays out vertically, wraps its own size and holds one
 * CategoryAppGridView filling it; the home fragment builds one per tile group.
 */
package com.jalrinor.metro10.launcher.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.jalrinor.metro.lib.views.home.CategoryAppGridView;
import com.jalrinor.metro.lib.views.home.CategoryAppGridViewContainer;

public class Category10AppGridViewContainer extends CategoryAppGridViewContainer {

    public Category10AppGridViewContainer(Context context) {
        super(context);
    }

    public Category10AppGridViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Category10AppGridViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces the parent's init by setting the inherited gridView field to a new grid; the home
     * fragment later takes the grid from getGridView() and calls performInit on it.
     */
    @Override
    public void init() {
        setOrientation(VERTICAL);
        LayoutParams wrapParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(wrapParams);
        
        gridView = new CategoryAppGridView(getContext());
        LayoutParams matchParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(gridView, matchParams);
    }
}
