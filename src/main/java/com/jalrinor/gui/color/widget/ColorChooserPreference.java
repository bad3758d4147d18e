package com.jalrinor.gui.color.widget;

import android.content.Context;

import com.jalrinor.gui.color.ColorPickerPreference;

/**
 * Colour preference of the colour category; it picks and stores colours as ColorPickerPreference
 * does.
 */
public class ColorChooserPreference extends ColorPickerPreference {

    public ColorChooserPreference(Context context) {
        super(context);
    }
}
