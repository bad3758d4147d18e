/*
 * Drives the colour picker dialog and its preference through Robolectric by moving the hue,
 * saturation, value and alpha seek bars and pressing the positive button. Both tests first check
 * that the dialog opens on red, either passed in or read from shared preferences. The dialog test
 * expects its listener to get an opaque colour even though the alpha bar was moved. The preference
 * test expects the alpha to be kept and the colour stored under the preference's key.
 */
package com.jalrinor.gui.color;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.SeekBar;

import com.jalrinor.gui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Hue 240 with saturation and value at 100 yields pure blue, and hue 120 yields pure green.
     * The alpha bar is set last, and then the positive button is clicked.
     */
    private static void pick(AlertDialog dialog, int hue, int saturation, int value, int alpha) {
        ((SeekBar) dialog.findViewById(R.id.color_picker_hue)).setProgress(hue);
        ((SeekBar) dialog.findViewById(R.id.color_picker_saturation)).setProgress(saturation);
        ((SeekBar) dialog.findViewById(R.id.color_picker_value)).setProgress(value);
        ((SeekBar) dialog.findViewById(R.id.color_picker_alpha)).setProgress(alpha);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs any work the click posted on the main looper, so the listener or preference has
        // been updated before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dialogReportsThePickedColourOpaqueWithoutTheAlphaSlider() {
        // A one-element array lets the anonymous listener write the result, because captured
        // locals must be effectively final.
        final int[] picked = new int[1];
        ColorPickerDialog dialog = new ColorPickerDialog(activity, Color.RED);
        dialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                picked[0] = color;
            }
        });
        dialog.show();
        assertEquals(Color.RED, dialog.getColor());
        pick(dialog, 240, 100, 100, 0x40);
        // The alpha bar was set to 0x40, yet the expected value is the fully opaque Color.BLUE.
        assertEquals(Color.BLUE, picked[0]);
    }

    @Test
    public void preferenceStoresThePickedColourUnderItsKey() {
        PreferenceManager manager = new PreferenceManager(activity, 0);
        PreferenceScreen screen = manager.createPreferenceScreen(activity);
        // Seeds the stored colour so that the dialog opened by the preference starts on red.
        manager.getSharedPreferences().edit().putInt("color_tile1", Color.RED).commit();
        ColorPickerPreference preference = new ColorPickerPreference(activity);
        preference.setKey("color_tile1");
        screen.addPreference(preference);

        preference.onClick();
        ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(Color.RED, dialog.getColor());
        pick(dialog, 120, 100, 100, 0xEE);
        // Here the alpha of 0xEE is kept, so the expected stored int is 0xEE00FF00.
        assertEquals(Color.argb(0xEE, 0, 255, 0), manager.getSharedPreferences().getInt("color_tile1", 0));
    }
}
