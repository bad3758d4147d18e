package com.jalrinor.metro.lib.views.general;

import android.view.View;

import com.jalrinor.basic.network.entity.IObjectChangeListener;
import com.jalrinor.basic.network.entity.ObjectChangeEvent;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;

/**
 * Ties a view's visibility to a boolean runtime property. The current value is not applied here;
 * the view changes only when the property reports a change.
 */
public class RuntimeVisibilityAdapter {
    private final IObjectChangeListener visiblityListener;

    public RuntimeVisibilityAdapter(final MetroRuntimeProperty property, final View view) {
        visiblityListener = new IObjectChangeListener() {
            @Override
            public void onChange(final ObjectChangeEvent event) {
                if (property.get().getBoolean()) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        };
        property.addListener(visiblityListener);
    }
}
