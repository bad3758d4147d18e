/*
 * A TextView that scrolls overflowing text as a marquee. Every constructor calls prepare to make
 * the view focusable with marquee ellipsizing. TextView runs a marquee only while the view is
 * focused or selected, which is why focus is reported unconditionally.
 */
package com.jalrinor.mediation.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueTextView
        extends TextView {

    public MarqueTextView(Context context) {
        super(context);
        prepare();
    }

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        prepare();
    }

    public MarqueTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        prepare();
    }

    public MarqueTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        prepare();
    }

    /**
     * This runs from each constructor right after super, so a subclass override executes before
     * that subclass's own fields are initialized.
     */
    protected void prepare() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    // Always report focus so the marquee keeps scrolling
    @Override
    public boolean isFocused() {
        return true;
    }
}
