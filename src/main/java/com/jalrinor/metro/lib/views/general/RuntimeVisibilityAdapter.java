/*
 * Keeps a view's visibility in step with a boolean runtime property by registering a listener on
 * it. True makes the view VISIBLE and false makes it GONE, but only when the property reports a
 * change.
 */
package com.jalrinor.metro.lib.views.general;

import android.view.View;

import java.lang.ref.WeakReference;

import com.jalrinor.basic.network.entity.IObjectChangeListener;
import com.jalrinor.basic.network.entity.ObjectChangeEvent;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;

public class RuntimeVisibilityAdapter {
    private final IObjectChangeListener visiblityListener;

    public RuntimeVisibilityAdapter(final MetroRuntimeProperty property, final View view) {
        // Held weakly so the listener does not keep the view alive; once it is collected, changes
        // are ignored.
        final WeakReference<View> viewRef = new WeakReference<View>(view);
        visiblityListener = new IObjectChangeListener() {
            @Override
            public void onChange(final ObjectChangeEvent event) {
                final View target = viewRef.get();
                if (target == null) {
                    return;
                }
                if (property.get().getBoolean()) {
                    target.setVisibility(View.VISIBLE);
                } else {
                    target.setVisibility(View.GONE);
                }
            }
        };
        property.addListener(visiblityListener);
    }
}
