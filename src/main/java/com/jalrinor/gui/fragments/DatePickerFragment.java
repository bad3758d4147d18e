package com.jalrinor.gui.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * setContext and setCallback must be called before the dialog is shown. These fields are not kept
 * in savedInstanceState, so they are null after the fragment is recreated; the dialog is then
 * built on the fragment's activity.
 */
public class DatePickerFragment extends DialogFragment {
	private Date date;
	private DatePickerDialog.OnDateSetListener callback;
	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setDate(long date) {
		this.date = new Date(date);
	}

	public void setCallback(DatePickerDialog.OnDateSetListener callback) {
		this.callback = callback;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Without a date the dialog opens on today. Calendar.MONTH is zero-based, which is what
		// DatePickerDialog expects.
		final Calendar c = Calendar.getInstance();
		if (date != null) {
			c.setTime(date);
		}
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dialog = new DatePickerDialog(context != null ? context : getActivity(), callback, year, month, day);
		return dialog;
	}
}
