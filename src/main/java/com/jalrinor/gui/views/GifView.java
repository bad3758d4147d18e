/*
 * Plays an animated image with android.graphics.Movie inside a View. A setAnimatedDrawable
 * overload decodes the image. Each onDraw then picks the frame from the time elapsed since the
 * first draw, places it by the orientation field, and calls invalidate so the next frame follows.
 * Nothing is drawn until a movie has been set, and setDuration only matters for images that report
 * a zero duration.
 */
package com.jalrinor.gui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {
	public enum Orientation {
		LEFT, RIGHT, CENTER, TOP, BOTTOM
	}

	/**
	 * Position of the movie in the view. Right or centered.
	 */
	protected Orientation orientation = Orientation.CENTER;
	private static final boolean DECODE_STREAM = true;
	private int duration = 100;

	private long mMovieStart;

	private Movie mMovie;

	public GifView(Context context) {
		super(context);
		init();
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Movie cannot draw on a hardware-accelerated canvas, so the view renders in a software
		// layer.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setAnimatedDrawable(int gif_resource_id) {
		// Resetting the start to 0 makes the next onDraw restart from the first frame; the
		// byte-array overload keeps the old start.
		mMovieStart = 0;

		InputStream is = getContext().getResources().openRawResource(gif_resource_id);

		try {
			mMovie = Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// nothing more to release
			}
		}
	}

	public void setAnimatedDrawable(byte[] array) {

		mMovie = Movie.decodeByteArray(array, 0, array.length);
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) { // first time
			mMovieStart = now;
		}
		if (mMovie != null) {

			int dur = mMovie.duration();
			if (dur == 0) {
				dur = duration;
			}

			// The elapsed time wraps around the loop length: 2500 ms after the start, a 1000 ms
			// movie shows frame time 500.
			int relTime = (int) ((now - mMovieStart) % dur);

			mMovie.setTime(relTime);

			int x = getAnimatedX();
			int y = getAnimatedY();

			mMovie.draw(canvas, x, y);

			this.invalidate();
		}
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	private int getAnimatedY() {
		int y = getHeight() - mMovie.height();
		// TOP and BOTTOM fall to the default branch too, so the movie is always centered
		// vertically; a 400 px view with a 100 px movie gives y 150.
		switch (this.orientation) {
		case LEFT:
		case RIGHT:
		case CENTER:
		default:
			y /= 2;
		}
		return y;
	}

	private int getAnimatedX() {
		int x = getWidth() - mMovie.width();
		switch (this.orientation) {
		case RIGHT:
			x = getWidth() - mMovie.width();
			break;
		case CENTER:
		default:
			x /= 2;
		}
		return x;
	}
}
