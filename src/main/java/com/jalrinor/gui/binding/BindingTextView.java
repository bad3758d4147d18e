/*
 * Shows one property of a ModelObject as text, one way from model to view. initBinding() registers
 * a change listener and displays the current value. Both paths convert with the converter's
 * forward direction, or with defaultConvert to String when no converter is set, and call setText
 * only when the text differs. Unlike the other binding widgets, init() sets no default converter,
 * so defaultConvert is used until setConverter() is called.
 */
package com.jalrinor.gui.binding;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalrinor.basic.network.entity.IObjectChangeListener;
import com.jalrinor.basic.network.entity.ModelObject;
import com.jalrinor.basic.network.entity.ObjectChangeEvent;
import com.jalrinor.basic.network.entity.ObjectUtils;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.utils.ThreadUtils;

public class BindingTextView<From> extends AppCompatTextView {

    private static final String TAG = Logger.makeLogTag(BindingTextView.class);
    private ModelObject model;
    private String property;
    private IObjectChangeListener changeListener;
    private Converter<From, String> converter;

    public BindingTextView(Context context) {
        super(context);
        init();
    }

    public BindingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BindingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        changeListener = new IObjectChangeListener() {
            @Override
            public void onChange(ObjectChangeEvent args) {
                String property = (String) args.getInfo().get("property");
                String value;
                // Reads the converter at each event, so setConverter() after binding affects later
                // updates but not text already shown.
                Converter<From , String> converter = BindingTextView.this.getConverter();
                if (converter != null) {
                    value = converter.convertForward((From) model.getProperty(property));
                } else {
                    value = (String)Converter.defaultConvert(model.getProperty(property), String.class);
                }
                if (!ObjectUtils.EqualsNullSafe(value, TextUtils.toEmptyNullable(getText()))) {
                    // Off the UI thread the update is only logged and skipped, so the text keeps
                    // its old value until a later change arrives on the UI thread or initBinding()
                    // runs there.
                    if (ThreadUtils.isUIThread()) {
                        setText(value);
                    } else {
                        Log.e(TAG, "Only the original thread that created a view hierarchy can touch its views.\n" +
                                                   "    android.view.ViewRootImpl$CalledFromWrongThreadException: Only the original thread " +
                                                   "that created a view hierarchy can touch its views.");
                    }
                }
            }
        };
    }

    public Converter<From,String> getConverter() {
        return converter;
    }

    public void setConverter(Converter<From, String> converter) {
        this.converter = converter;
    }

    public void initBinding(final ModelObject model, final String property) {
        if (this.model != null) {
            this.model.removeOnChangeListener(changeListener);
        }

        this.model = model;

        // A null model leaves the old listener removed and the current text in place.
        if (model == null) {
            return;
        }

        model.addOnChangeListener(property, changeListener);
        this.property = property;

        String value;

        Converter<From, String> converter = getConverter();

        if (converter != null) {
            value = converter.convertForward((From) model.getProperty(property));
        } else {
            value = (String) Converter.defaultConvert(model.getProperty(property), String.class);
        }

        if (!ObjectUtils.EqualsNullSafe(value, TextUtils.toEmptyNullable(getText()))) {

            if (ThreadUtils.isUIThread()) {
                setText(value);
            } else {
                Log.e(TAG, "Only the original thread that created a view hierarchy can touch its views.\n" +
                                           "    android.view.ViewRootImpl$CalledFromWrongThreadException: Only the original thread " +
                                           "that created a view hierarchy can touch its views.");
            }
        }
    }

    /**
     * Remove-then-add keeps one listener registration across repeated attaches.
     */
    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (model != null) {
            model.removeOnChangeListener(changeListener);
            model.addOnChangeListener(property, changeListener);
        }
    }

    /**
     * A detached view stops receiving model updates until it is attached again.
     */
    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (model != null) {
            model.removeOnChangeListener(changeListener);
        }
    }
}
