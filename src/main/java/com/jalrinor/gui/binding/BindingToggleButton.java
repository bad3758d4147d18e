/*
 * Binds a switch both ways to one property of a ModelObject. initBinding registers a change
 * listener on the model and copies the current Boolean value into the switch. Later model changes
 * flow through that listener into setChecked, which writes the state back to the bound property
 * once a model is set. The listener is dropped when the view is detached and registered again when
 * it is attached.
 */
package com.jalrinor.gui.binding;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.jalrinor.basic.network.entity.IObjectChangeListener;
import com.jalrinor.basic.network.entity.ModelObject;
import com.jalrinor.basic.network.entity.ObjectChangeEvent;

public class BindingToggleButton extends SwitchCompat {
    private ModelObject model;

    private IObjectChangeListener changeListener;

    private String property;

    public BindingToggleButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BindingToggleButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BindingToggleButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        changeListener = new IObjectChangeListener() {
            @Override
            public void onChange(ObjectChangeEvent event) {
                // Reads the changed property's name from the event info and applies its value only
                // if it is a Boolean; any other type leaves the switch as it is.
                String p = (String) event.getInfo().get("property");
                Object value = model.getProperty(p);
                if (value instanceof Boolean) {
                    setChecked((Boolean) value);
                }
            }
        };
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Both are null until initBinding runs, so toggles made before binding change only the
        // view.
        if ((model != null) && (property != null)) {
            model.setProperty(property, checked);
        }
    }

    /**
     * Detaches from the previous model first so it can no longer drive this view; a null model
     * leaves the view unbound and stops writes.
     */
    public void initBinding(ModelObject model, String property) {
        if (this.model != null) {
            this.model.removeOnChangeListener(changeListener);
        }

        this.model = model;
        if (model != null) {
            model.addOnChangeListener(property, changeListener);
            this.property = property;
            // For example, binding to a model whose "enabled" property is true checks the switch,
            // and setChecked then writes true back to that property.
            Object value = model.getProperty(property);
            if (value instanceof Boolean) {
                setChecked((Boolean) value);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (model != null) {
            // Removing before adding keeps the listener from being registered twice when attach
            // follows initBinding.
            model.removeOnChangeListener(changeListener);
            model.addOnChangeListener(property, changeListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (model != null) {
            model.removeOnChangeListener(changeListener);
        }
    }
}
