/*
 * Horizontal taskbar strip that fills itself from view_desktop_taskbar and takes the system color
 * from runtime settings at 70% opacity. Each constructor ends in init, so all three ways of
 * creating the view get the same setup.
 */
package com.jalrinor.metro.lib.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.win8.lib.R;

public class TaskbarView extends LinearLayout{
	public TaskbarView(final Context context,final AttributeSet attrs,final int defStyle){
		super(context, attrs, defStyle);
		init();
	}

	public TaskbarView(final Context context,final AttributeSet attrs){
		super(context, attrs);
		init();
	}

	public TaskbarView(final Context context){
		super(context);
		init();
	}

	protected void init(){
		// In the layout editor preview, inflation and styling are skipped and the view stays an
		// empty layout.
		if(isInEditMode()) return;
		final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(layoutInflater != null){
			// Inflating with this as root attaches the taskbar children directly to this layout.
			LayoutInflater.from(getContext()).inflate(R.layout.view_desktop_taskbar, this);
		}
		setBackgroundColor(MetroRuntimeProperty.SYSTEM_COLOR.get().getInt());
		// Alpha applies to the whole view, children included, not just the background color.
		setAlpha(0.7f);
		setOrientation(LinearLayout.HORIZONTAL);
	}
}
