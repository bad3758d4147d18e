package com.jalrinor.metro.lib.components;

import android.view.View;

import com.jalrinor.basic.network.entity.IObjectChangeListener;
import com.jalrinor.basic.network.entity.ObjectChangeEvent;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;

public class RuntimeVisibilityAdapter {
	/**
	 * Visibility is only applied when the property reports a change, not at construction; GONE
	 * also frees the view's layout space.
	 */
	public RuntimeVisibilityAdapter(final MetroRuntimeProperty property, final View view){
		property.addListener(new IObjectChangeListener() {
			
			@Override
			public void onChange(ObjectChangeEvent e) {
				if(property.getBoolean()){
					view.setVisibility(View.VISIBLE);
				} else {
					view.setVisibility(View.GONE);
				}
			}
		});
	}
}
