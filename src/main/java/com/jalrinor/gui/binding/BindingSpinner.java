/*
 * Binds a spinner's selection two ways to a property of a ModelObject. The converter's forward
 * direction maps the property value to an adapter item, which is found with equals() and then
 * selected. Picking an item writes its reverse-converted value back to the model. The class stores
 * the listener passed to setOnItemSelectedListener() and calls it from the listener that
 * initBinding() installs on the base class, so that stored listener only hears selections after
 * initBinding() has run with a model. Attach and detach re-register and drop the model listener.
 */
package com.jalrinor.gui.binding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.jalrinor.basic.network.entity.IObjectChangeListener;
import com.jalrinor.basic.network.entity.ModelObject;
import com.jalrinor.basic.network.entity.ObjectChangeEvent;

public class BindingSpinner<From, To> extends AppCompatSpinner {

    private ModelObject model;
    private String property;
    private IObjectChangeListener changeListener;
    private Converter<From, To> converter;
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener;

    public BindingSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BindingSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BindingSpinner(Context context) {
        super(context);
        init();
    }

    private void init() {
        setConverter(Converter.STRING_TO_STRING_CONVERTER);
        changeListener = new IObjectChangeListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onChange(ObjectChangeEvent args) {
                String property = (String) args.getInfo().get("property");
                Object index = getConverter() != null ? getConverter().convertForward((From) model.getProperty(property)) :
                        Converter.defaultConvert(model.getProperty(property), String.class);

                // With no match this falls back to position 0, whereas initBinding() leaves the
                // selection unchanged.
                int indexInner = 0;
                for (int i = 0; i < getCount(); i++) {
                    // Items are matched with equals(), so the adapter's items must have the type
                    // the forward conversion returns, for example Strings with the default
                    // converter.
                    if (getItemAtPosition(i).equals(index)) {
                        indexInner = i;
                        break;
                    }
                }

                setSelection(indexInner);
            }
        };
    }

    @SuppressWarnings("unchecked")
    public void initBinding(final ModelObject model, final String property) {
        if (this.model != null) {
            this.model.removeOnChangeListener(changeListener);
        }

        this.model = model;

        if (model == null) {
            return;
        }

        model.addOnChangeListener(property, changeListener);
        this.property = property;

        Converter<From, To> converter = getConverter();
        Object item = converter != null ? converter.convertForward((From) model.getProperty(property)) :
                Converter.defaultConvert(model.getProperty(property), String.class);

        // -1 marks "no match", in which case the current selection stays.
        int index = -1;

        for (int i = 0; i < getCount(); i++) {
            if (getItemAtPosition(i).equals(item)) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            setSelection(index);
        }

        // Calls the base method directly, because this class's override only stores the listener.
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object value = parent.getItemAtPosition(position);
                Converter<From, To> current = getConverter();
                // Reads getConverter() at each selection, so a later setConverter() applies here.
                Object property_value = current != null ? current.convertReverse((To) value) : value;
                model.setProperty(property, property_value);

                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onNothingSelected(parent);
                }
            }
        });
    }

    /**
     * Stores the listener for forwarding instead of installing it, so the binding listener is not
     * replaced.
     */
    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public Converter<From,To> getConverter() {
        return converter;
    }

    public void setConverter(Converter<From, To> converter) {
        this.converter = converter;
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
