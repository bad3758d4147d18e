/*
 * Shows the date picker dialog fragment under the tag "date", recreates the activity as a rotation
 * would, and expects the new activity's fragment manager to hold the fragment with its dialog
 * still showing.
 */
package com.jalrinor.gui.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DatePickerFragmentTest {

	@Test
	public void theDialogIsShownAgainAfterARotation() {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		DatePickerFragment picker = new DatePickerFragment();
		picker.setContext(controller.get());
		picker.setDate(0L);
		picker.show(controller.get().getSupportFragmentManager(), "date");
		// Idling commits the show transaction, so the fragment exists before the recreate.
		shadowOf(Looper.getMainLooper()).idle();

		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();

		// After recreate, controller.get() returns the new activity, so this lookup uses the
		// rebuilt fragment manager.
		DialogFragment shown = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("date");
		assertTrue(shown.getDialog().isShowing());
	}
}
