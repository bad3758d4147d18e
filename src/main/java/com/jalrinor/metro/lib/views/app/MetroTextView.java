/*
 * Text view that swaps its typeface for one from MetroFontUtils at construction. It keeps the
 * style of whatever typeface the attributes set, or uses style 0 when none is set; in the layout
 * editor the swap is skipped and the stock font stays.
 */
package com.jalrinor.metro.lib.views.app;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalrinor.metro.lib.utils.MetroFontUtils;

public class MetroTextView extends TextView {

    public MetroTextView(Context context) {
        super(context);
        init();
    }

    public MetroTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MetroTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        if (isInEditMode()) {
            return;
        }
        prepareCustomFont(getContext());
    }

    protected void prepareCustomFont(Context context) {
        if (isInEditMode()) {
            return;
        }
        // getTypeface can be null when no font has been applied yet, so style 0 (normal) is the
        // fallback.
        Typeface old = getTypeface();
        if (old != null) {
            int style = old.getStyle();
            Typeface tf = MetroFontUtils.getTypeFace(context, style);
            setTypeface(tf);
        } else {
            Typeface tf = MetroFontUtils.getTypeFace(context, 0);
            setTypeface(tf);
        }
    }

}
