package com.jalrinor.metro.lib.image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Makes the bitmap for one kind of item (an app, a widget preview) for the image fetcher.
 */
public abstract class AbstractImageProcess<T> {

	private final Context context;

	public AbstractImageProcess(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public abstract Bitmap processBitmap(T param);
}
