package com.gardabex.matrix.drag;

import android.view.View;

/**
 * A grid whose items can be dragged to other places.
 */
public interface IHorizonalDragDropGridView<A extends IHorizontalGridAdapter> {

    void setStrechmode(int strechmode);

    void setOrdermode(int ordermode);

    void setDragmode(int dragmode);

    void setItemOrientation(int itemOrientation);

    void setAdapter(A adapter);

    boolean performDrag(View view);

    void enableScroll();

    void disableScroll();
}
