/*
 * Preference category that fills itself with one color chooser per stored tile color. init scans
 * every stored preference and picks keys starting with "color_tile" whose values are integers. It
 * titles them "Color1", "Color2" and so on, in the iteration order of getAll's map, which is not
 * guaranteed to follow key order. init is not called from the constructors, so the category stays
 * empty until a caller runs it.
 */
package com.jalrinor.metro.lib.prefs;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

import com.jalrinor.gui.color.widget.ColorChooserPreference;

import java.util.Map;

public class ColorCategory extends PreferenceCategory {
    public ColorCategory(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public ColorCategory(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        int colorIt = 1;
        for (final Map.Entry<String, ?> entry : MetroRuntimeProperty.getPreferences(getContext()).getAll().entrySet()) {
            if (entry.getKey().startsWith("color_tile") && entry.getValue() instanceof Integer) {
                final ColorChooserPreference colorPrefs = new ColorChooserPreference(getContext());
                colorPrefs.setKey(entry.getKey());
                colorPrefs.setTitle("Color" + colorIt);
                addPreference(colorPrefs);
                colorIt++;
            }
        }
    }

}
