/*
 * Shows or hides a view whenever a boolean runtime property reports a change, using VISIBLE for
 * true and GONE for false.
 */
package com.jalrinor.metro.lib.components;

import android.view.View;

import java.lang.ref.WeakReference;

import com.jalrinor.basic.network.entity.IObjectChangeListener;
import com.jalrinor.basic.network.entity.ObjectChangeEvent;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;

public class RuntimeVisibilityAdapter {
	public RuntimeVisibilityAdapter(final MetroRuntimeProperty property, final View view){
		// The listener holds the view only weakly, so registering it does not keep the view alive.
		final WeakReference<View> viewRef = new WeakReference<View>(view);
		property.addListener(new IObjectChangeListener() {
			
			@Override
			public void onChange(ObjectChangeEvent e) {
				// Once the view has been collected, later change events are ignored.
				final View target = viewRef.get();
				if (target == null) {
					return;
				}
				// The visibility changes only on change events, not when the adapter is
				// constructed.
				if(property.getBoolean()){
					target.setVisibility(View.VISIBLE);
				} else {
					target.setVisibility(View.GONE);
				}
			}
		});
	}
}
