/*
 * Shows hour, minute and second number pickers in an alert dialog and hands the chosen values to a
 * listener when Save is pressed. The constructor inflates the layout, sets the picker ranges and
 * wires the buttons. onClick reads the pickers and reports them. The save and restore methods
 * carry the three values across instance state.
 */
package com.jalrinor.gui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.jalrinor.gui.R;

public class DurationPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    /**
     * Receives the selected duration: hour from 0 to 24, minute and second from 0 to 59, as set by
     * the picker ranges.
     */
    public interface OnDurationSetListener {
        void onDurationSet(int hour, int minute, int second);
    }

    private final NumberPicker mHourPicker;
    private final NumberPicker mMinutePicker;
    private final NumberPicker mSecondPicker;
    private final OnDurationSetListener mCallback;

    /**
     * Bundle keys for the three picker values in saved instance state.
     */
    private static final String HOUR = "hour";
    private static final String MINUTE = "minute";
    private static final String SECOND = "second";

    /**
     * Uses the light Holo theme by delegating to the protected constructor.
     */
    public DurationPickerDialog(Context context, OnDurationSetListener callBack, int hour, int minute, int second, int titleResId) {
        this(context, THEME_HOLO_LIGHT, callBack, hour, minute, second, titleResId);
    }

    protected DurationPickerDialog(Context context, int theme, OnDurationSetListener callBack, int hour, int minute, int second, int titleResId) {
        super(context, theme);
        mCallback = callBack;

        setTitle(titleResId);
        setButton(BUTTON_POSITIVE, context.getText(R.string.save), this);
        // Cancel has no listener, so only Save reaches onClick.
        setButton(BUTTON_NEGATIVE, context.getText(R.string.cancel), (DialogInterface.OnClickListener) null);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_duration, null);
        setView(view);

        mHourPicker = (NumberPicker) view.findViewById(R.id.dialog_duration_hour);
        mMinutePicker = (NumberPicker) view.findViewById(R.id.dialog_duration_min);
        mSecondPicker = (NumberPicker) view.findViewById(R.id.dialog_duration_sec);

        mHourPicker.setMinValue(0);
        mHourPicker.setMaxValue(24);
        mMinutePicker.setMinValue(0);
        mMinutePicker.setMaxValue(59);
        mSecondPicker.setMinValue(0);
        mSecondPicker.setMaxValue(59);
        // Long-pressing the hour picker steps it every 100 ms, and its wheel stops at 0 and 24
        // instead of wrapping.
        mHourPicker.setOnLongPressUpdateInterval(100);
        mHourPicker.setWrapSelectorWheel(false);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mCallback != null) {
            // Clearing focus commits any value still being typed into a picker's text field, so
            // getValue returns that value.
            mHourPicker.clearFocus();
            mMinutePicker.clearFocus();
            mSecondPicker.clearFocus();

            int hour = mHourPicker.getValue();
            int minute = mMinutePicker.getValue();
            int second = mSecondPicker.getValue();

            mCallback.onDurationSet(hour, minute, second);
            dialog.dismiss();
        }
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt(HOUR, mHourPicker.getValue());
        state.putInt(MINUTE, mMinutePicker.getValue());
        state.putInt(SECOND, mSecondPicker.getValue());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 for a missing key, so a state without these entries resets the pickers
        // to zero.
        int hour = savedInstanceState.getInt(HOUR);
        int minute = savedInstanceState.getInt(MINUTE);
        int second = savedInstanceState.getInt(SECOND);
        mHourPicker.setValue(hour);
        mMinutePicker.setValue(minute);
        mSecondPicker.setValue(second);
    }

}
