/*
 * Binds an EditText's text two ways to one property of a ModelObject. initBinding() shows the
 * converted property value, registers a change listener for model updates, and adds a TextWatcher.
 * That watcher writes every edit back through the converter's reverse direction, or as raw text
 * when no converter is set. Unlike the other text widgets, the listener compares values in model
 * form when a converter exists. Attach and detach re-register and drop the model listener.
 */
package com.jalrinor.gui.binding;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.jalrinor.basic.network.entity.IObjectChangeListener;
import com.jalrinor.basic.network.entity.ModelObject;
import com.jalrinor.basic.network.entity.ObjectChangeEvent;
import com.jalrinor.basic.network.entity.ObjectUtils;
import com.jalrinor.basic.utils.TextUtils;

public class BindingEditText<From> extends AppCompatEditText {

    private ModelObject model;
    private String property;
    private IObjectChangeListener changeListener;
    private TextWatcher mValidator;
    private TextWatcher bindingWatcher;
    private Converter<From, String> converter;

    public BindingEditText(Context context) {
        super(context);
        init();
    }

    public BindingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BindingEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setConverter(Converter.STRING_TO_STRING_CONVERTER);
        changeListener = new IObjectChangeListener() {
            @Override
            public void onChange(ObjectChangeEvent args) {
                String property = (String) args.getInfo().get("property");
                Converter<From, String> converter = getConverter();
                if (converter != null) {

                    String text;
                    text = converter.convertForward((From) model.getProperty(property));
                    // The current text is reverse-converted and compared with the model value, so
                    // text that already means the same value stays as typed. Take a converter that
                    // reads both "07" and "7" as 7: typing "07" sets the model to 7, the event
                    // then compares 7 with 7, and "07" is kept. A plain string check against "7"
                    // would overwrite it.
                    if (!ObjectUtils.EqualsNullSafe(converter.convertReverse(TextUtils.toEmptyNullable(getText())), model.getProperty(property))) {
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
     * Unhooks the old model and watcher first so a rebind leaves one of each; a null model
     * unbinds.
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

        // The watcher captures this converter, so setConverter() must come before initBinding() to
        // affect writes to the model.
        Converter<From, String> converter = getConverter();

        String text;

        if (converter != null) {
            text = converter.convertForward((From) model.getProperty(property));
        } else {
            text = (String) Converter.defaultConvert(model.getProperty(property), String.class);
        }

        // This initial push compares strings, not model values.
        if (!ObjectUtils.EqualsNullSafe(text, TextUtils.toEmptyNullable(getText()))) {
            setText(text);
        }

        bindingWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = TextUtils.toEmptyNullable(s);
                // Without a converter the raw text string is stored, not a defaultConvert result.
                Object value = converter != null ? converter.convertReverse(text) : text;
                model.setProperty(property, value);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        addTextChangedListener(bindingWatcher);
    }

    /**
     * Replaces the previous validator watcher and leaves the binding watcher untouched.
     */
    public void setValidator(TextWatcher mValidator) {

        if (this.mValidator != null) {
            removeTextChangedListener(this.mValidator);
        }

        this.mValidator = mValidator;
        addTextChangedListener(this.mValidator);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (model != null) {
            model.removeOnChangeListener(changeListener);
            model.addOnChangeListener(property, changeListener);
        }
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (model != null) {
            model.removeOnChangeListener(changeListener);
        }
    }
}
