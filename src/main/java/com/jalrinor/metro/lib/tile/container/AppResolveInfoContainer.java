/*
 * Wraps an installed app's ResolveInfo as a tile adapter. The constructor builds an AppInfo from
 * it using the home activity's icon cache. Clicks either open a preview or launch the app,
 * depending on a runtime preference. Images come from the cached icon bitmap, and if that path
 * throws, the adapter falls back to the image fetcher or a direct drawable lookup.
 */
package com.jalrinor.metro.lib.tile.container;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.image.ImageFetcher;
import com.jalrinor.metro.lib.MetroHomeActivity;
import com.jalrinor.metro.lib.PreviewActivity;
import com.jalrinor.metro.lib.launcher.AppInfo;
import com.jalrinor.metro.lib.launcher.IconCache;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.utils.FastBitmapDrawable;
import com.jalrinor.metro.lib.utils.IntentUtils;
import com.jalrinor.metro.lib.utils.TileUtils;

public class AppResolveInfoContainer extends AbstractTileAdapter<ResolveInfo> {

	private static final String TAG = Logger.makeLogTag(AppResolveInfoContainer.class);

	private AppInfo mAppInfo;


	public AppResolveInfoContainer(Context context, ResolveInfo object) {
		super(context, object);

		// The context must be a MetroHomeActivity; any other context makes this cast throw, so the
		// adapter cannot be built.
		IconCache iconCache = ((MetroHomeActivity)context).getIconCache();

		this.mAppInfo = new AppInfo(context, object, null, iconCache);
	}

	@Override
	public CharSequence getDescription() {
		final AppInfo appInfo = mAppInfo;
		return (appInfo != null)? appInfo.title : null;
	}

	@Override
	public void handleClick(View view) {

		final Context context = getContext();
		final AppInfo appInfo = mAppInfo;

		// When the preview preference is on, the tile only shows the preview screen; otherwise the
		// app's launch intent is started directly from the ResolveInfo.
		if (MetroRuntimeProperty.SYSTEM_SHOWPREVIEW.get().getBoolean()) {						
			PreviewActivity.show(context, appInfo); // Preview Activity
		} else {
			context.startActivity(IntentUtils.readApplicationIntent(data));			
		}	
	}


	@Override
	public void initImage(ImageView imageView) {		

		final Context context = getContext();
		final MetroHomeActivity metroHomeActivity = (MetroHomeActivity) context;

		// Any failure here, such as a null iconBitmap, is logged and handled by the fallback below
		// instead of leaving the tile without an image.
		try {

			final FastBitmapDrawable drawable = metroHomeActivity.createIconDrawable(mAppInfo.iconBitmap);

			final int width = imageView.getWidth();
			final int height = imageView.getHeight();

			imageView.setImageDrawable(drawable);

		} catch (Throwable e ) {
			Logger.e(TAG, e.getMessage(), e);
		
			final ImageFetcher mImageWorker = metroHomeActivity.getImageFetcher();

			// The fetcher is used only while it is not paused; otherwise the drawable is resolved
			// synchronously and set only if it is non-null.
			if (mImageWorker != null && mImageWorker.isPauseWork() == false) {			
				mImageWorker.loadImage(data, imageView);
			} else {
				
				IconCache iconCache = metroHomeActivity.getIconCache();
				final Drawable drawable = TileUtils.getDrawable(context, data);
				
				if (drawable != null) {
					imageView.setImageDrawable(drawable);
					} 			
			}
			
					
		}
	};
}
