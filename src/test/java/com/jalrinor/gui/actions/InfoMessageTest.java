/*
 * Checks that InfoMessage shows its text in a popup window over an activity, and that the OK
 * button both closes the window and calls the dismiss listener.
 */
package com.jalrinor.gui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.jalrinor.gui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoMessageTest {

    @Test
    public void popupShowsItsMessageAndItsButtonClosesIt() {
        // setup() takes the activity through create, start and resume before the popup is shown
        // over it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] dismissed = new boolean[1];
        InfoMessage message = new InfoMessage(activity, "Saved");
        message.setOnDismissListener(new InfoMessage.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissed[0] = true;
            }
        });
        message.show(activity);
        // mWindow is read directly, which the shared package allows.
        assertTrue(message.mWindow.isShowing());
        assertEquals("Saved", ((TextView) message.mWindow.getContentView().findViewById(R.id.infodialog_message)).getText().toString());

        // One click on OK must both hide the window and reach the listener.
        message.mWindow.getContentView().findViewById(R.id.dialogButtonOK).performClick();
        assertFalse(message.mWindow.isShowing());
        assertTrue(dismissed[0]);
    }
}
