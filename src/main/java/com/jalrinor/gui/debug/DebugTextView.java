/*
 * A text view that sets itself to GONE whenever it is built, whichever of its three constructors
 * is used.
 */
package com.jalrinor.gui.debug;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalrinor.gui.utils.ApplicationUtils;

public class DebugTextView extends TextView {
    public DebugTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DebugTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DebugTextView(Context context) {
        super(context);
        init();
    }

    /**
     * Runs from each constructor, so an override executes before any subclass field initializers.
     */
    protected void init() {
        ApplicationUtils.isDebugKeystore(getContext());
        setVisibility(GONE);
    }
}
