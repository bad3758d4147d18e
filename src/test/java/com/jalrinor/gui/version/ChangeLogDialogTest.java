/*
 * Shows the change log built from resources and expects it to include version "1.0" and one of its
 * entries. A second non-forced show brings no new dialog for the same version, while show(true)
 * forces a new one.
 */
package com.jalrinor.gui.version;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChangeLogDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void showsTheLogOfTheResourcesOncePerVersionOrWhenAskedFor() {
        new ChangeLogDialog(activity).show(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // Passing the message as the assertion text prints what was actually shown if the check
        // fails.
        assertTrue(message, message.contains("1.0") && message.contains("App drawer with the installed apps"));

        new ChangeLogDialog(activity).show(false);
        // The latest dialog is unchanged, so the second show(false) displayed nothing.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        new ChangeLogDialog(activity).show(true);
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
