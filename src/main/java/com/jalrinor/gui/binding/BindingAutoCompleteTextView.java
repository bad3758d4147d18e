/*
 * Binds the text of an autocomplete field two ways to one property of a ModelObject. initBinding()
 * puts the converted property value into the text, registers a change listener for later model
 * updates, and adds a TextWatcher that writes each edit back through the converter's reverse
 * direction. Both directions compare values before calling setText, which keeps an edit from
 * echoing back into the text. Attach and detach re-register or drop the model listener.
 * setEditable() turns editing on and off while keeping the key listener and hint so they can be
 * restored.
 */
package com.jalrinor.gui.binding;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.jalrinor.basic.network.entity.IObjectChangeListener;
import com.jalrinor.basic.network.entity.ModelObject;
import com.jalrinor.basic.network.entity.ObjectChangeEvent;
import com.jalrinor.basic.network.entity.ObjectUtils;
import com.jalrinor.basic.utils.TextUtils;

public class BindingAutoCompleteTextView<From> extends AppCompatAutoCompleteTextView {

    private ModelObject model;
    private String property;
    private IObjectChangeListener changeListener;
    private TextWatcher mValidator;
    private TextWatcher bindingWatcher;
    private Converter<From, String> converter;
    /**
     * Tracks the current state so that setEditable(false) saves the key listener and hint only
     * when leaving the editable state.
     */
    private boolean editable = true;
    private KeyListener keyListener;
    private CharSequence hint;

    public BindingAutoCompleteTextView(Context context) {
        super(context);

        init();
    }

    public BindingAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public BindingAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Every instance starts with the string-to-string converter, so the defaultConvert
        // branches run only after setConverter(null).
        setConverter(Converter.STRING_TO_STRING_CONVERTER);
        changeListener = new IObjectChangeListener() {
            @Override
            public void onChange(ObjectChangeEvent args) {
                // The property name comes from the event's info map under "property", not from the
                // property field.
                String property = (String) args.getInfo().get("property");

                String value;
                Converter<From , String> converter = getConverter();
                if (converter != null) {
                    value = converter.convertForward((From) model.getProperty(property));
                } else {
                    value = (String) Converter.defaultConvert(model.getProperty(property), String.class);
                }
                // Skipping equal text matters: setText fires the binding watcher, which would
                // write the same value back into the model.
                if (!ObjectUtils.EqualsNullSafe(value, TextUtils.toEmptyNullable(getText())) ) {
                    setText(value);
                }
            }
        };
        // Saves the widget's initial key listener so that setEditable(true) can restore it.
        this.keyListener = getKeyListener();
        // Suggestions appear after a single typed character.
        setThreshold(1);
    }

    public Converter<From,String> getConverter() {
        return converter;
    }

    public void setConverter(Converter<From, String> converter) {
        this.converter = converter;
    }

    /**
     * Removes the previous model listener and text watcher first, so a rebind leaves one of each;
     * passing a null model just unbinds.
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

        String forward;
        // The watcher below keeps this converter, so setConverter() must be called before
        // initBinding() for edits to use a new converter.
        Converter<From, String> converter = getConverter();
        if (converter != null) {
            forward = converter.convertForward((From) model.getProperty(property));
        } else {
            forward = (String) Converter.defaultConvert(model.getProperty(property), String.class);
        }
        if (!ObjectUtils.EqualsNullSafe(forward, TextUtils.toEmptyNullable(getText())) ) {
            setText(forward);
        }

        bindingWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (converter != null) {
                    model.setProperty(property, converter.convertReverse(TextUtils.toEmptyNullable(s)));
                } else {
                    model.setProperty(property, Converter.defaultConvert(TextUtils.toEmptyNullable(s), String.class));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        addTextChangedListener(bindingWatcher);
    }

    public void setValidator(TextWatcher mValidator) {

        if (this.mValidator != null) {
            removeTextChangedListener(this.mValidator);
        }

        this.mValidator = mValidator;
        addTextChangedListener(this.mValidator);
    }

    /**
     * Removing before adding keeps a single registration when the view is attached again or was
     * already registered by initBinding().
     */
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

    public void setEditable(boolean editable) {

        boolean wasEditable = this.editable;
        this.editable = editable;

        if (editable) {
            setEnabled(true);
            setKeyListener(keyListener);
            setHint(hint);
        } else {
            setEnabled(false);
            // Saved only on the editable-to-disabled transition; a second setEditable(false) would
            // otherwise save the null key listener and null hint set below.
            if (wasEditable) {
                keyListener = getKeyListener();
                hint = getHint();
            }
            setHint(null);
            setKeyListener(null);
        }
    }
}
