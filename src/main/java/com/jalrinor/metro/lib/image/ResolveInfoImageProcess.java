/*
 * Produces the icon bitmap for a launchable activity, preferring a drawable from the application's
 * active launcher theme. If the theme maps the activity to a drawable, that drawable is used. If
 * the theme has no mapping, or there is no theme, the package's own icon is decoded through
 * ImageResizer with the cache given to setImageCache. Any failure leaves the result null, and a
 * null result falls back to the bundled metro_icon.
 */
package com.jalrinor.metro.lib.image;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.gui.image.ImageCache;
import com.jalrinor.gui.image.ImageResizer;
import com.jalrinor.gui.utils.BitmapUtils;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.theme.AbstractTheme;
import com.jalrinor.win8.lib.R;

/** 
 * Image loading implementation for {@link ResolveInfo} inside our specific {@link MetroImageFetcher}.
 * It tries to fetch the MetroIcon from any loaded theme.
 */
public class ResolveInfoImageProcess extends AbstractImageProcess<ResolveInfo> {
    private static final String TAG = LogHelper.makeLogTag(ResolveInfoImageProcess.class);

	private static final boolean DEBUG = false;
    
	private ImageCache imageCache;
    /**
     * Width and height in pixels. Both start from the same thumbnail dimension, so the default is
     * square, and setImageSize may override them after construction.
     */
    protected int mImageWidth = 0;
    protected int mImageHeight = 0;

    /**
     * Creates a new {@link ResolveInfoImageProcess}.
     * Image sizes will be taken from the resources
     * @param context
     */
	public ResolveInfoImageProcess(Context context) {
		super(context);
		Resources resources = context.getResources();
		mImageWidth = resources.getDimensionPixelSize(R.dimen.image_thumbnail_size);
		mImageHeight = resources.getDimensionPixelSize(R.dimen.image_thumbnail_size);
	}
    
    /**
     * Overrides the default image size
     * @param width
     * @param height
     */
    public void setImageSize(int width, int height) {
    	mImageWidth = width;
    	mImageHeight = height;
    }
    
	@Override
	public Bitmap processBitmap(ResolveInfo param) {
		Bitmap bitmap = null;
        
		final Context context = this.getContext();

        // The application context must be a MetroLauncherLibApplication; otherwise this cast
        // throws ClassCastException outside any try block.
        AbstractTheme launcherTheme = ((MetroLauncherLibApplication) 
        		context.getApplicationContext()).getLauncherTheme();
        Resources curResources = context.getResources();

        if (launcherTheme != null) {
        	int density = curResources.getDisplayMetrics().densityDpi;
        	
        	// The theme looks the icon up by activity and screen density, and 0 means it has no
        	// icon for this activity.
        	int drawableId = launcherTheme.getDrawableId(param, density);

            if (drawableId != 0) {
            	PackageManager pm = context.getPackageManager();
                 try {
                     // This call throws when the package cannot be found. The catch below handles
                     // it and leaves bitmap null, so the default icon is used.
                     pm.getResourcesForApplication(param.activityInfo.packageName);
                     Drawable image = launcherTheme.getDrawable(drawableId, density);
                     // A BitmapDrawable already holds a bitmap, which is returned directly; other
                     // drawable kinds are drawn into a new bitmap by BitmapUtils.
                     if (image instanceof BitmapDrawable) {
                         bitmap = ((BitmapDrawable) image).getBitmap();
                     } else {
                         bitmap = BitmapUtils.drawableToBitmap(image);
                     }
                 } catch (Throwable e) {
                 	LogHelper.e(TAG, e.getMessage(), e);
	             }

            } else{
            	// No icon in theme for this activity
            	PackageManager pm = context.getPackageManager();
	            try {
	                Resources resources = pm.getResourcesForApplication(param.activityInfo.packageName);
	                ImageCache cache = this.getImageCache();
					bitmap = ImageResizer.decodeSampledBitmapFromResource(resources, param.getIconResource(),
	    	                mImageWidth, mImageHeight, cache);
	                // Only this path rescales to exactly mImageWidth by mImageHeight; the no-theme
	                // path keeps the decoded size. If decoding returned null, this call throws,
	                // the catch logs it, and bitmap stays null.
	                bitmap = Bitmap.createScaledBitmap(bitmap, mImageWidth, mImageHeight, true);
	            } catch (Throwable e) {
	            	LogHelper.e(TAG, e.getMessage(), e);
	            }
            	
            }
        }  else{
        	// No active theme.
        	PackageManager pm = context.getPackageManager();
        	int resource = param.getIconResource();

            try {
                Resources resources = pm.getResourcesForApplication(param.activityInfo.packageName);
                ImageCache cache = this.getImageCache();
				bitmap = ImageResizer.decodeSampledBitmapFromResource(resources, resource,
    	                mImageWidth, mImageHeight, cache);
            } catch (Throwable e) {
            	LogHelper.e(TAG, e.getMessage(), e);
            }
        }

        // Every failed branch reaches here with null, so a missing package, resource or theme
        // drawable ends in the bundled metro_icon.
        if(bitmap == null)
        {
        	bitmap = BitmapFactory.decodeResource(curResources, R.drawable.metro_icon);
        }
		return bitmap;
	}
	
	/**
	 * Returns null until setImageCache is called; MetroImageFetcher sets it before processing.
	 */
	private ImageCache getImageCache() {
		return imageCache;
	}

	/**
	 * Sets the {@link ImageCache}
	 * @param imageCache
	 */
	public void setImageCache(ImageCache imageCache) {
		this.imageCache = imageCache;
	}
}
