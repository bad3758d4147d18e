/*
 * Grid layout manager whose left and end padding come from the home screen's margin dimensions
 * instead of the RecyclerView's own padding; without a context both return 0.
 */
package com.jalrinor.metro.lib.views.drawer;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.jalrinor.win8.lib.R;

public class DrawerGridLayoutManager extends GridLayoutManager {

    private Context context;

    public DrawerGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        this.context = context;
    }


    @Override
    public int getPaddingLeft() {
        if (context != null) {
            return (int) context.getResources().getDimension(R.dimen.metro_home_content_margin_left);
        }
        return 0;
    }

    @Override
    public int getPaddingStart() {
        // Start padding still reports the RecyclerView's own left padding, while right padding
        // follows the end margin.
        return super.getPaddingLeft();
    }

    @Override
    public int getPaddingEnd() {
        if (context != null) {
            return (int) context.getResources().getDimension(R.dimen.metro_home_content_margin_right);
        }
        return 0;
    }

    @Override
    public int getPaddingRight() {
        return getPaddingEnd();
    }
}
