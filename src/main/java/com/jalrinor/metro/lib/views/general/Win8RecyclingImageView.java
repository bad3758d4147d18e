package com.jalrinor.metro.lib.views.general;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalrinor.gui.image.RecyclingBitmapDrawable;

/**
 * ImageView which tells {@link RecyclingBitmapDrawable}s whether they are
 * displayed.
 */
public class Win8RecyclingImageView extends ImageView {

    public Win8RecyclingImageView(Context context) {
        super(context);
    }

    public Win8RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Win8RecyclingImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public Win8RecyclingImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * @see android.widget.ImageView#setImageDrawable(android.graphics.drawable.Drawable)
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        // Keep hold of previous Drawable
        final Drawable previousDrawable = getDrawable();



        // Call super to set new Drawable
        super.setImageDrawable(drawable);

        // Notify new Drawable that it is being displayed
        notifyDrawable(drawable, true);
        // The new drawable is marked displayed before the previous one is released. If the same
        // drawable is set again, it receives true and then false.
        notifyDrawable(previousDrawable, false);
    }

    /**
     * Notifies the drawable that it's displayed state has changed.
     */
    private static void notifyDrawable(Drawable drawable,
            final boolean isDisplayed) {
        // Other drawable types are left alone. Null matches neither check, so an empty previous
        // image is ignored.
        if (drawable instanceof RecyclingBitmapDrawable) {
            // The drawable is a RecyclingBitmapDrawable, so notify it
            ((RecyclingBitmapDrawable) drawable).setIsDisplayed(isDisplayed);
        } else if (drawable instanceof LayerDrawable) {
            // The drawable is a LayerDrawable, so recurse on each layer
            final LayerDrawable layerDrawable = (LayerDrawable) drawable;
            // A layer may itself be a LayerDrawable, so recursion reaches RecyclingBitmapDrawables
            // at any depth.
            final int N = layerDrawable.getNumberOfLayers();
            for (int i = 0; i < N; i++) {
                notifyDrawable(layerDrawable.getDrawable(i), isDisplayed);
            }
        }
    }
}
