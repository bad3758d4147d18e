/*
 * Binds a checkbox's checked state two ways to a Boolean property of a ModelObject. The overridden
 * setChecked() writes every change to the model once a model and property are set. The change
 * listener applies model values that are Boolean and ignores all others. initBinding() moves the
 * listener to the new model and shows that model's current value; attach and detach re-register
 * and drop the listener.
 */
package com.jalrinor.gui.binding;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.jalrinor.basic.network.entity.IObjectChangeListener;
import com.jalrinor.basic.network.entity.ModelObject;
import com.jalrinor.basic.network.entity.ObjectChangeEvent;

public class BindingCheckbox extends AppCompatCheckBox {

    private ModelObject model;
    private String property;
    private IObjectChangeListener changeListener;

    public BindingCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BindingCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BindingCheckbox(Context context) {
        super(context);
        init();
    }

    private void init() {
        changeListener = new IObjectChangeListener() {
            @Override
            public void onChange(ObjectChangeEvent args) {
                String property = (String) args.getInfo().get("property");
                Object value = model.getProperty(property);
                // Non-Boolean values, including null, leave the box unchanged.
                if (value instanceof Boolean) {
                    setChecked((Boolean) value);
                }
            }
        };
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);

        // setChecked can run before any binding exists, so writes to the model wait until both a
        // model and a property are set.
        if (model != null) {
            if (property != null) {
                model.setProperty(property, checked);
            }
        }
    }

    public void initBinding(ModelObject model, String property) {
        if (this.model != null) {
            this.model.removeOnChangeListener(changeListener);
        }

        // Assigned before the null check, so binding null stops updates in both directions.
        this.model = model;

        if (model != null) {
            model.addOnChangeListener(property, changeListener);
            // The property is set before setChecked below, so the initial value is also written
            // back to the model.
            this.property = property;

            Object obj = model.getProperty(property);

            if (obj instanceof Boolean) {
                Boolean value = (Boolean) obj;
                setChecked(value);
            }
        }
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
