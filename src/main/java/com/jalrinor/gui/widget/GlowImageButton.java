/*
 * ImageButton that draws a soft white glow over itself while pressed. onTouchEvent turns the
 * drawGlow flag on for a down event and off for up or cancel, then redraws. draw paints a blurred
 * circle on top of the normal button whenever the flag is set. Each constructor builds the same
 * paint.
 */
package com.jalrinor.gui.widget;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class GlowImageButton extends ImageButton {

	boolean drawGlow = false;
	
	Paint paint;
	
	public GlowImageButton(Context context) {
		super(context);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
		paint.setColor(Color.WHITE);
		// White at alpha 50 of 255 with a normal blur of radius 15 gives a faint halo rather than
		// a solid disc.
		paint.setAlpha(50);
	}
	
	public GlowImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
		paint.setColor(Color.WHITE);
		paint.setAlpha(50);
	}
	
	public GlowImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
		paint.setColor(Color.WHITE);
		paint.setAlpha(50);
	}
	
	
	
	@Override
	public void draw(Canvas canvas) {
		
		super.draw(canvas);
		
		if (drawGlow) {
			// The circle is centered with radius half the width, so a 96 x 96 button gets radius
			// 48 at (48, 48).
			canvas.drawCircle(getWidth()/2, getHeight()/2, getWidth()/2, paint);
		}
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			drawGlow = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			drawGlow = false;
		}
		
		// Move and other events leave the flag unchanged; the view is still invalidated on every
		// event.
		invalidate();
		
		return super.onTouchEvent(event);
	}
}
