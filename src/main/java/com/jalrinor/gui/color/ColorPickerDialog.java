/*
 * Builds its content from a layout, loads the initial colour into the sliders as HSV, and
 * recomputes the preview from the slider positions after every change. getColor is the single
 * place that turns slider positions back into a colour, and both the preview and the OK button use
 * it.
 */
package com.jalrinor.gui.color;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.jalrinor.gui.R;

/**
 * Dialog to pick an ARGB colour with sliders for hue, saturation, brightness and (if shown)
 * opacity. The old colour stays beside the new one; OK reports the new colour to the listener.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final SeekBar mHue;
    private final SeekBar mSaturation;
    private final SeekBar mValue;
    private final SeekBar mAlpha;
    private final View mAlphaLabel;
    private final View mNewColor;
    private OnColorChangedListener mListener;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_color_picker, null);
        mHue = (SeekBar) view.findViewById(R.id.color_picker_hue);
        mSaturation = (SeekBar) view.findViewById(R.id.color_picker_saturation);
        mValue = (SeekBar) view.findViewById(R.id.color_picker_value);
        mAlpha = (SeekBar) view.findViewById(R.id.color_picker_alpha);
        mAlphaLabel = view.findViewById(R.id.color_picker_alpha_label);
        mNewColor = view.findViewById(R.id.color_picker_new);
        view.findViewById(R.id.color_picker_old).setBackgroundColor(initialColor);

        // Hue stays in degrees while saturation and brightness become whole percents, so they are
        // rounded. Pure red 0xFFFF0000 gives hue 0, saturation 100 and brightness 100, but most
        // colours come back slightly shifted.
        float[] hsv = new float[3];
        Color.colorToHSV(initialColor, hsv);
        mHue.setProgress(Math.round(hsv[0]));
        mSaturation.setProgress(Math.round(hsv[1] * 100));
        mValue.setProgress(Math.round(hsv[2] * 100));
        // The opacity slider gets the initial alpha even while hidden, so showing it later starts
        // from that alpha.
        mAlpha.setProgress(Color.alpha(initialColor));
        // Listeners are attached only after the initial positions are set, so setup fires no
        // callbacks and updateNewColor below paints the preview once.
        for (SeekBar seekBar : new SeekBar[]{mHue, mSaturation, mValue, mAlpha}) {
            seekBar.setOnSeekBarChangeListener(this);
        }
        setAlphaSliderVisible(false);
        updateNewColor();

        setTitle(R.string.color_picker_title);
        setView(view);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onColorChanged(getColor());
                }
            }
        });
        // A null listener means Cancel just closes the dialog without telling mListener.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    /**
     * Without the opacity slider the picked colour is opaque.
     */
    public void setAlphaSliderVisible(boolean visible) {
        mAlpha.setVisibility(visible ? View.VISIBLE : View.GONE);
        mAlphaLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateNewColor();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    public int getColor() {
        // A hidden opacity slider forces full opacity: an initial colour with alpha 0x40 comes
        // back as 0xFF unless setAlphaSliderVisible(true) was called.
        int alpha = mAlpha.getVisibility() == View.VISIBLE ? mAlpha.getProgress() : 0xFF;
        return Color.HSVToColor(alpha, new float[]{mHue.getProgress(), mSaturation.getProgress() / 100f, mValue.getProgress() / 100f});
    }

    private void updateNewColor() {
        mNewColor.setBackgroundColor(getColor());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and for setProgress calls alike, keeping the preview in step.
        updateNewColor();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
