package com.jalrinor.gui.image;

import android.content.Context;

/**
 * The image worker that screens create; subclasses fetch their own kinds of data by overriding
 * processBitmap.
 */
public class ImageFetcher extends ImageResizer {

    public ImageFetcher(Context context, int imageWidth, int imageHeight) {
        super(context, imageWidth, imageHeight);
    }

    public ImageFetcher(Context context, int imageSize) {
        super(context, imageSize);
    }
}
