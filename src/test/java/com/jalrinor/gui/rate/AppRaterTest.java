/*
 * Calls AppRater.app_launched repeatedly and uses the last alert dialog Robolectric saw to tell
 * whether a prompt appeared. The tests expect no prompt before the seventh launch and none after
 * the negative button. They also expect a prompt once the first launch lies three days back, and
 * after the neutral button only after seven more launches.
 */
package com.jalrinor.gui.rate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private AlertDialog launch(int times) {
        for (int i = 0; i < times; i++) {
            AppRater.app_launched(activity);
        }
        // Returns null if no dialog was ever shown. A result that is the same object as before
        // means no new prompt appeared.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void asksOnTheSeventhLaunchAndNotAgainAfterNoThanks() {
        assertNull(launch(6));
        AlertDialog dialog = launch(1);
        assertNotNull(dialog);
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        // Twenty more launches bring no new dialog after the negative answer.
        assertSame(dialog, launch(20));
    }

    @Test
    public void asksOnceThreeDaysHavePassedAndCountsAgainAfterLater() {
        // A first launch two days back is not enough for one launch to trigger the prompt.
        activity.getSharedPreferences(AppRater.PREF_NAME, 0).edit()
                .putLong("date_firstlaunch", System.currentTimeMillis() - 2 * DAY).commit();
        assertNull(launch(1));
        activity.getSharedPreferences(AppRater.PREF_NAME, 0).edit()
                .putLong("date_firstlaunch", System.currentTimeMillis() - 3 * DAY).commit();
        AlertDialog dialog = launch(1);
        assertNotNull(dialog);

        click(dialog, AlertDialog.BUTTON_NEUTRAL);
        // Six launches after the neutral answer show nothing new, and the seventh shows a fresh
        // dialog, so the count restarted.
        assertSame(dialog, launch(6));
        assertNotSame(dialog, launch(1));
    }
}
