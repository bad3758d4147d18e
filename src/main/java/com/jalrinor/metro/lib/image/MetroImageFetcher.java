/*
 * Turns the data objects handed to the image fetcher into bitmaps, choosing a renderer by each
 * object's runtime type. Launcher entries (ResolveInfo) go to a fresh ResolveInfoImageProcess
 * configured with this fetcher's width, height and image cache. Widget providers
 * (AppWidgetProviderInfo) go to a fresh WidgetPreviewProcess.
 */
package com.jalrinor.metro.lib.image;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.gui.image.ImageCache;
import com.jalrinor.gui.image.ImageFetcher;

/** 
 * Subclass of {@link ImageFetcher} to fetch images for {@link MetroView}'s
 */
public class MetroImageFetcher extends ImageFetcher {
    private static final String TAG = LogHelper.makeLogTag(MetroImageFetcher.class);

	private static final boolean DEBUG = false;

    /**
     * Creates a new {@link MetroImageFetcher}
     * @param context
     * @param imageWidth
     * @param imageHeight
     */
	public MetroImageFetcher(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
		init();
	}

    /**
     * Creates a new {@link MetroImageFetcher}
     * @param context
     * @param imageSize
     */
	public MetroImageFetcher(Context context, int imageSize) {
		super(context, imageSize);
		init();
	}

    protected void init() {
        getContext();
    }

    @Override
    public void loadImage(Object data, ImageView imageView) {
        super.loadImage(data, imageView);
    }

    @Override
    protected Bitmap processBitmap(Object data) {
        final Bitmap bitmap;

        if (data instanceof ResolveInfo) {
            final ResolveInfo resolveInfo = (ResolveInfo) data;
            final ImageCache imageCache = getImageCache();
            // A new process is built for every bitmap. setImageSize replaces the thumbnail size it
            // reads from resources, so icons match this fetcher's requested dimensions.
            final ResolveInfoImageProcess process = new ResolveInfoImageProcess(getContext());
            process.setImageSize(mImageWidth, mImageHeight);
            process.setImageCache(imageCache);
            bitmap = process.processBitmap(resolveInfo);

        } else if (data instanceof AppWidgetProviderInfo) {
            final AppWidgetProviderInfo appWidgetInfo = (AppWidgetProviderInfo) data;
            // Widget previews get neither the fetcher's size nor its cache; their size comes from
            // the spans and limits fixed inside WidgetPreviewProcess.
            bitmap = new WidgetPreviewProcess(getContext()) //
            .processBitmap(appWidgetInfo);
        } else {
            // Any other type, including null, yields a null bitmap.
            bitmap = null;
        }
        return bitmap;
    }
    
}
