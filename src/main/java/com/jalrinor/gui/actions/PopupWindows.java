package com.jalrinor.gui.actions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Base of the message popups: wraps a PopupWindow that shows the subclass's content view. A touch
 * outside the popup or the back key closes it.
 */
public class PopupWindows {

    private final Context mContext;
    protected PopupWindow mWindow;
    private View mContentView;

    public PopupWindows(Context context) {
        mContext = context;
        mWindow = new PopupWindow(context);
    }

    /**
     * Prepares the window; subclasses call it right before showing it.
     */
    protected void preShow() {
        if (mContentView == null) {
            throw new IllegalStateException("setContentView must be called before the popup is shown");
        }
        // A background is needed for outside touches and the back key to close the window.
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setTouchable(true);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        mWindow.setContentView(mContentView);
    }

    public void setContentView(View root) {
        mContentView = root;
        mWindow.setContentView(root);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mWindow.setOnDismissListener(listener);
    }

    public void dismiss() {
        mWindow.dismiss();
    }

    public Context getContext() {
        return mContext;
    }
}
