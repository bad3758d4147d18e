/*
 * Builds a preview bitmap for an app widget provider. processBitmap asks getWidgetPreview for a 4
 * by 4 span capped at 200 by 200 pixels. When the provider declares a preview image, that image is
 * drawn scaled to fit. Otherwise a default background and the provider app's icon are drawn
 * centred. Span sizes come from estimateCellWidth and estimateCellHeight, and all drawing goes
 * through renderDrawableToBitmap, which restores each drawable's bounds after use.
 */
package com.jalrinor.metro.lib.image;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.win8.lib.R;

/** 
 * Creates widget preview bitmaps
 */
public class WidgetPreviewProcess extends AbstractImageProcess<AppWidgetProviderInfo> {
    private static final String TAG = LogHelper.makeLogTag(WidgetPreviewProcess.class);

    private final int mAppIconSize;
	/**
	 * Fraction of the app icon size used as padding around the icon in fallback previews; with a
	 * 48 px icon the padding is 12 px.
	 */
	private final float sWidgetPreviewIconPaddingPercentage = 0.25f;
	private final Drawable mDefaultWidgetBackground;
	private int mDragViewMultiplyColor;

	/**
	 * Creates a new {@link WidgetPreviewProcess}
	 * @param context
	 */
	public WidgetPreviewProcess(Context context) {
		super(context);
		final Resources resources = context.getResources();
        mAppIconSize = resources.getDimensionPixelSize(R.dimen.app_icon_size);
        mDefaultWidgetBackground = resources.getDrawable(R.drawable.default_widget_preview_holo);
	}

	@Override
	public Bitmap processBitmap(AppWidgetProviderInfo param) {
		// Fixed spans: with 4 columns estimateCellWidth gives 1600, so the 200 pixel limits are
		// what bound the result.
		int[] cellSpans = new int[] { 4, 4 };
		return getWidgetPreview(param.provider, param.previewImage, param.icon, 
				cellSpans[0], cellSpans[1], 200, 200);
	}

    public Bitmap getWidgetPreview(ComponentName provider, int previewImage, int icon, int cellHSpan,
            int cellVSpan, int maxWidth, int maxHeight) {

        String packageName = provider.getPackageName();
        // A negative limit means no limit.
        if (maxWidth < 0) maxWidth = Integer.MAX_VALUE;
        if (maxHeight < 0) maxHeight = Integer.MAX_VALUE;

        Drawable drawable = null;
        // 0 means the provider declares no preview image. A declared image that fails to load is
        // logged and then treated like none.
        if (previewImage != 0) {
            drawable = getContext().getPackageManager().getDrawable(packageName, previewImage, null);
            if (drawable == null) {
                Log.w(TAG, "Can't load widget preview drawable 0x" +
                        Integer.toHexString(previewImage) + " for provider: " + provider);
            }
        }

        int bitmapWidth;
        int bitmapHeight;
        boolean widgetPreviewExists = (drawable != null);
        if (widgetPreviewExists) {
            bitmapWidth = drawable.getIntrinsicWidth();
            bitmapHeight = drawable.getIntrinsicHeight();
            // Real previews are only ever scaled down. Each limit becomes the smaller of the
            // caller's value and the span estimate, e.g. min(200, 1600) = 200.
            maxWidth = Math.min(maxWidth, estimateCellWidth(cellHSpan));
            maxHeight = Math.min(maxHeight, estimateCellHeight(cellVSpan));
        } else {
            bitmapWidth = estimateCellWidth(cellHSpan);
            bitmapHeight = estimateCellHeight(cellVSpan);
            // Square spans are sized from the app icon plus padding
            if (cellHSpan == cellVSpan) {
                // Square spans replace the span estimate with icon plus padding. For a 48 px icon
                // and spans above 1 this gives 48 + 12 * 4 = 96 px square, while a 1x1 span uses
                // two paddings, 72 px. Non-square spans keep the estimate.
                int paddingScale = 2;
                if (cellHSpan > 1) {
                    paddingScale = 4;
                }
                int padding = (int) (mAppIconSize * sWidgetPreviewIconPaddingPercentage);
                bitmapWidth = mAppIconSize + padding * paddingScale;
                bitmapHeight = bitmapWidth;
            }
        }

        // A single factor keeps the aspect ratio: fit the width first, then shrink further if the
        // height still overflows. An 800 by 400 preview with 200 by 200 limits gets 0.25 and
        // becomes 200 by 100.
        float scale = 1f;
        if (bitmapWidth > maxWidth) {
            scale = maxWidth / (float) bitmapWidth;
        }
        if (bitmapHeight * scale > maxHeight) {
            scale = maxHeight / (float) bitmapHeight;
        }
        if (scale != 1f) {
            bitmapWidth = (int) (scale * bitmapWidth);
            bitmapHeight = (int) (scale * bitmapHeight);
        }
        Bitmap preview = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

        if (widgetPreviewExists) {
            renderDrawableToBitmap(drawable, preview, 0, 0, bitmapWidth, bitmapHeight);
        } else {
            int padding = (int) (mAppIconSize * sWidgetPreviewIconPaddingPercentage);
            // The icon shrinks only when the bitmap is smaller than icon plus two paddings and is
            // never enlarged. In the 96 px case, 96 / 72 is capped at 1.
            float iconScale = Math.min((float) Math.min(bitmapWidth,  bitmapHeight)
                            / (mAppIconSize + 2 * padding), 1f);

            // Render a default background for spans larger than 1x1
            if (cellHSpan != 1 || cellVSpan != 1) {
                renderDrawableToBitmap(mDefaultWidgetBackground, preview, 0, 0,
                        bitmapWidth, bitmapHeight);
            }
            try {
                // Centres the icon. bitmapWidth / 2 is integer division, so with 96 px and a 48 px
                // icon the offset is 48 - 24 = 24.
                float offset = bitmapWidth / 2 - (mAppIconSize * iconScale) / 2;
                float hoffset = bitmapHeight / 2 - (mAppIconSize * iconScale) / 2;

	           	PackageManager packageManager = getContext().getPackageManager();
	    		Drawable appIcon = null;
	    		try {
	    			// If the provider's application info cannot be read, the error is logged and
	    			// the bundled metro_icon is drawn instead.
	    			ApplicationInfo ai = packageManager.getApplicationInfo(provider.getPackageName(), 0);
	    			appIcon = ai.loadIcon(getContext().getPackageManager());
	    		} catch (Throwable t) {
	    			LogHelper.e(TAG, t.getMessage(), t);
	    		}
	    		if(appIcon == null) {
	    			Resources resources = getContext().getResources();
	    			appIcon = resources.getDrawable(R.drawable.metro_icon);
	    		}
	    		
                renderDrawableToBitmap(appIcon, preview,
                		(int) (offset),
                		(int) (hoffset),
                        (int) (mAppIconSize * iconScale),
                        (int) (mAppIconSize * iconScale));
            } catch (Resources.NotFoundException e) {
                // A missing icon resource is ignored
            }
        }
        
        return preview;
    }

    private void renderDrawableToBitmap(Drawable d, Bitmap bitmap, int x, int y, int w, int h){
    	renderDrawableToBitmap(d, bitmap, x, y, w, h, 1f, -1);
    }
    private void renderDrawableToBitmap(Drawable d, Bitmap bitmap, int x, int y, int w, int h,
            float scale, int multiplyColor) {
        if (bitmap != null) {
            Canvas c = new Canvas(bitmap);
            c.scale(scale, scale);
            // The bounds are saved and restored so that shared drawables, such as the default
            // background, keep their own bounds for later use.
            Rect oldBounds = d.copyBounds();
            d.setBounds(x, y, x + w, y + h);
            d.draw(c);
            d.setBounds(oldBounds); // Restore the bounds
            // -1 skips the multiply pass; the six-argument overload passes -1 and scale 1.
            if (multiplyColor != -1) {
                c.drawColor(mDragViewMultiplyColor, PorterDuff.Mode.MULTIPLY);
            }
            // Detaches the bitmap from the canvas once drawing is done.
            c.setBitmap(null);
        }
    }

    
    /**
     * Each span unit counts as 100 + 300 = 400 pixels, so 4 spans give 1600.
     */
    public int estimateCellHeight(int minHeight) {
        return minHeight * 100 + minHeight * 300;
    }
    public int estimateCellWidth(int minWidth) {
        return minWidth * 100 + minWidth * 300;
    }
}
