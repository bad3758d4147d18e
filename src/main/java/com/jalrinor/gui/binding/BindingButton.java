/*
 * Binds a button's label two ways to one property of a ModelObject. initBinding() shows the
 * converted property value, registers a change listener for later model updates, and adds a
 * TextWatcher. That watcher writes every label change, including setText() from code, back through
 * the converter's reverse direction. Before each setText the new label is compared with the
 * current one, which keeps a model update from echoing back to the model. onAttachedToWindow and
 * onDetachedFromWindow re-register and drop the model listener.
 */
package com.jalrinor.gui.binding;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.jalrinor.basic.network.entity.IObjectChangeListener;
import com.jalrinor.basic.network.entity.ModelObject;
import com.jalrinor.basic.network.entity.ObjectChangeEvent;
import com.jalrinor.basic.network.entity.ObjectUtils;
import com.jalrinor.basic.utils.TextUtils;

public class BindingButton<From> extends AppCompatButton {

    private ModelObject model;
    private String property;
    private IObjectChangeListener changeListener;
    private TextWatcher mValidator;
    private TextWatcher bindingWatcher;
    private Converter<From, String> converter;

    public BindingButton(Context context) {
        super(context);
        init();
    }

    public BindingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BindingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // Sets the default converter; the defaultConvert branches run only once setConverter(null)
        // has been called.
        setConverter(Converter.STRING_TO_STRING_CONVERTER);
        changeListener = new IObjectChangeListener() {
            @Override
            public void onChange(ObjectChangeEvent args) {
                // Reads the changed property's name from the event's info map.
                String property = (String) args.getInfo().get("property");
                Converter<From, String> converter = getConverter();
                if (converter != null) {

                    String text;
                    text = converter.convertForward((From) model.getProperty(property));
                    // An equal label is left alone, since setText would fire the watcher and write
                    // the same value back to the model.
                    if (!ObjectUtils.EqualsNullSafe(text, TextUtils.toEmptyNullable(getText()))) {
                        setText(text);
                    }
                } else {
                    String text = (String) Converter.defaultConvert(model.getProperty(property), String.class);
                    if (!ObjectUtils.EqualsNullSafe(text, TextUtils.toEmptyNullable(getText()))) {
                        setText(text);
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

    /**
     * Drops the old listener and watcher so a rebind leaves one of each; passing null unbinds and
     * stops there.
     */
    public void initBinding(final ModelObject model, final String property) {
        if (this.model != null) {
            this.model.removeOnChangeListener(changeListener);
        }
        if (bindingWatcher != null) {
            removeTextChangedListener(bindingWatcher);
            bindingWatcher = null;
        }

        this.model = model;

        if (model == null) {
            return;
        }

        model.addOnChangeListener(property, changeListener);
        this.property = property;

        // The watcher captures this converter. A later setConverter() changes how model updates
        // are shown, but not how label changes are written back.
        Converter<From, String> converter = getConverter();

        String text;

        if (converter != null) {
            text = converter.convertForward((From) model.getProperty(property));
        } else {
            text = (String) Converter.defaultConvert(model.getProperty(property), String.class);
        }

        if (!ObjectUtils.EqualsNullSafe(text, TextUtils.toEmptyNullable(getText()))) {
            setText(text);
        }

        // Fires on every text change, whether typed or set from code.
        bindingWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = TextUtils.toEmptyNullable(s);
                // The model receives the converter's reverse value, or the default conversion when
                // no converter is set.
                Object value;
                if (converter != null) {
                    value = converter.convertReverse(text);
                } else {
                    value = Converter.defaultConvert(text, String.class);
                }
                model.setProperty(property, value);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        addTextChangedListener(bindingWatcher);
    }

    /**
     * Replaces the previous validator watcher; the binding watcher stays in place.
     */
    public void setValidator(TextWatcher mValidator) {

        if (this.mValidator != null) {
            removeTextChangedListener(this.mValidator);
        }

        this.mValidator = mValidator;
        addTextChangedListener(this.mValidator);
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
