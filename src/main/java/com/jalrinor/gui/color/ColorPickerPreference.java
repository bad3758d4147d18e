/*
 * Keeps the colour both in mValue, which starts black, and in the preference store. Every change,
 * whether from the dialog or from a default value, goes through onColorChanged.
 */
package com.jalrinor.gui.color;

import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.view.View;

import com.jalrinor.gui.R;

/**
 * Preference holding an ARGB colour int under its key. A click opens a ColorPickerDialog on the
 * stored colour; the picked colour is stored and shown in the row's swatch.
 */
public class ColorPickerPreference extends Preference implements ColorPickerDialog.OnColorChangedListener {

    private int mValue = Color.BLACK;

    public ColorPickerPreference(Context context) {
        super(context);
        setWidgetLayoutResource(R.layout.preference_color_swatch);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            // The stored colour wins; black is used only when nothing was persisted.
            mValue = getPersistedInt(mValue);
        } else if (defaultValue != null) {
            // A default is routed through onColorChanged so the change listener can veto it and it
            // is persisted like a picked colour.
            onColorChanged((Integer) defaultValue);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        View swatch = view.findViewById(R.id.color_swatch);
        // The swatch is skipped if the bound layout lacks that id.
        if (swatch != null) {
            swatch.setBackgroundColor(mValue);
        }
    }

    @Override
    protected void onClick() {
        ColorPickerDialog dialog = new ColorPickerDialog(getContext(), getPersistedInt(mValue));
        dialog.setAlphaSliderVisible(true);
        dialog.setOnColorChangedListener(this);
        dialog.show();
    }

    @Override
    public void onColorChanged(int color) {
        if (callChangeListener(color)) {
            mValue = color;
            persistInt(color);
            // notifyChanged rebinds the row so onBindView repaints the swatch; a vetoed colour
            // changes nothing.
            notifyChanged();
        }
    }
}
