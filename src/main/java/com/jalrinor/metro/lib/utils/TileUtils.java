/*
 * Helpers for launcher tiles. They store a widget ID per tile in shared preferences and draw app
 * icons into square bitmaps of the app_icon_size dimension. They also find app icons through the
 * launcher theme or the package manager, and create a new medium tile in the last tile group.
 * createIconBitmap reuses one static Canvas and Rect and guards both by locking the canvas.
 * createNewTile reads groups and tiles from the application's data source. It opens a new unnamed
 * group once the last group holds ten or more tiles. Then it passes the existing tiles, and after
 * them the new one, to a grid builder over a 10 by 8 matrix.
 */
package com.jalrinor.metro.lib.utils;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.jalrinor.basic.network.sqllite.SQLTableException;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.data.MetroDao;
import com.jalrinor.metro.lib.data.MetroSQLDataSource;
import com.jalrinor.metro.lib.data.MetroTileEntity;
import com.jalrinor.metro.lib.data.MetroTileGroupEntity;
import com.jalrinor.metro.lib.data.Tile;
import com.jalrinor.metro.lib.grid.MetroGridBuilder;
import com.jalrinor.metro.lib.theme.AbstractTheme;
import com.jalrinor.win8.lib.R;
import com.gardabex.matrix.drag.IMetroGridContainer;
import com.gardabex.matrix.grid.ExpandableMatrixStorageHelper;

import java.lang.reflect.Array;
import java.util.List;

public class TileUtils {

	public static final String TAG = "TileUtils";
	
	/**
	 * This is scratch state for createIconBitmap and is only touched while holding the sCanvas
	 * lock.
	 */
	private static final Rect sOldBounds = new Rect();
    private static final Canvas sCanvas = new Canvas();
    
	public static void writePackage(Context context, int tile, AppWidgetProviderInfo appWidget, int appWidgetId) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		SharedPreferences.Editor editor = sharedPref.edit();
		// For tile 5 and widget ID 42, this stores key "tile_5" with value "widget_42"; commit()
		// writes synchronously.
		editor.putString("tile_"+tile, "widget_"+appWidgetId);
		editor.commit();
	}
    
	private static int getIconBitmapSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
    }
	
    /**
     * Resize the label icon in order to have the same size than if the image is rendered as grid/list item
     * 
     * @return resized and ready to draw label icon
     */
    public static Bitmap createIconBitmap(Drawable icon, Context context) {
        synchronized (sCanvas) { // we share the statics :-(
            final int size = getIconBitmapSize(context);

            if (icon instanceof PaintDrawable) {
                PaintDrawable painter = (PaintDrawable) icon;
                // Once given intrinsic sizes equal to the target, a PaintDrawable passes through
                // the ratio step below as a full square.
                painter.setIntrinsicWidth(size);
                painter.setIntrinsicHeight(size);
            } else if (icon instanceof BitmapDrawable) {
                // Ensure the bitmap has a density.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                // A bitmap with no density is bound to the display density, so its intrinsic size
                // is reported in display pixels.
                if (bitmap.getDensity() == Bitmap.DENSITY_NONE) {
                    bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
                }
            } else if (icon == null) {
            	return null;
            }
            int sourceWidth = icon.getIntrinsicWidth();
            int sourceHeight = icon.getIntrinsicHeight();
            int scaledWidth = size;
            int scaledHeight = size;

            // With size 48, a 96x48 icon gets height 48/(96/48)=24 and is drawn 48x24 at top 12. A
            // 48x96 icon becomes 24x48 at left 12. Square icons, or icons without positive
            // intrinsic sizes, fill the whole 48x48.
            if (sourceWidth > 0 && sourceHeight > 0) {
                // There are intrinsic sizes.
                if (sourceWidth > sourceHeight) {
                    int ratio = (int) (size / (((float) sourceWidth) / sourceHeight));
                    scaledWidth = size;
                    scaledHeight = ratio;
                } else if (sourceHeight > sourceWidth) {
                    scaledWidth = (int) ((((float) sourceWidth) / (float) sourceHeight) * size);
                    scaledHeight = size;
                }
            }

            // no intrinsic size --> use default size
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            final Canvas canvas = sCanvas;
            canvas.setBitmap(bitmap);

            final int left = (size - scaledWidth) / 2;
            final int top = (size - scaledHeight) / 2;

            // The drawable's own bounds are saved and restored around drawing, so the caller's
            // drawable keeps its layout.
            Rect oldBounds = sOldBounds;
            oldBounds.set(icon.getBounds());
            icon.setBounds(left, top, left + scaledWidth, top + scaledHeight);
            icon.draw(canvas);
            icon.setBounds(oldBounds);
            // Detaching the bitmap stops the shared canvas from holding it between calls.
            canvas.setBitmap(null);

            return bitmap;
        }
    }
    
    public static Drawable getDrawable(Context context, ResolveInfo info) {
		if (info == null) return null;
		// The application context must be a MetroLauncherLibApplication, or this cast throws
		// ClassCastException.
		AbstractTheme launcherTheme = ((MetroLauncherLibApplication)context.getApplicationContext()).getLauncherTheme();
		Drawable logo = null;
		
		// if there is a substitute theme installed
		if (launcherTheme != null) {
			int dpi = context.getResources().getDisplayMetrics().densityDpi;
			// A theme drawable for this activity at the current density takes precedence; a null
			// result falls through to the activity's logo.
			int drawableId = launcherTheme.getDrawableId(info, dpi);
			logo = launcherTheme.getDrawable(drawableId, dpi);
		}
		
		// if not found
		if (logo == null) {
			String themePackageName = info.activityInfo.packageName;
			PackageManager packageManager = context.getPackageManager();
			// loadLogo returns null when neither the activity nor its application declares a logo,
			// so this method can return null.
			logo = info.activityInfo.loadLogo(packageManager);
		}

		return logo;
	}

	/**
	 * The density-aware lookup is only used from API 15 on; otherwise the application icon is loaded.
	 */
	@SuppressWarnings("OverlyBroadCatchBlock")
	public static Drawable getIconFromPackageName(String appPackageName, Context context) {
		PackageManager lPackageManager = context.getPackageManager();
        if(Build.VERSION.SDK_INT >= 15) {
			try {

				int dpi = context.getResources().getDisplayMetrics().densityDpi;
				PackageInfo packageInfo = lPackageManager.getPackageInfo(appPackageName, 0);
				// A context for the other package gives access to its resources, which allows the
				// density-specific lookup below.
				Context otherContext = context.createPackageContext(appPackageName, Context.CONTEXT_IGNORE_SECURITY);
				Resources res = otherContext.getResources();
				int iconId = packageInfo.applicationInfo.icon;
				if(iconId != 0) {
					Drawable icon = res.getDrawableForDensity(iconId, dpi);
					if(icon != null) return icon;
				}
				// If the exact-density icon is missing, xhigh, high and TV densities are tried in
				// that order. A NotFoundException only skips that density.
				int[] densities = new int[] { DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_TV };
				for(int density : densities) {
					Drawable icon;
					try {
						icon = res.getDrawableForDensity(packageInfo.applicationInfo.icon, density);
						if(icon != null) return icon;
					} catch (Resources.NotFoundException notfound) {
						Logger.d(TAG, "NameNotFound for" + appPackageName + " @ density: " + density );
					}
				}

			} catch (PackageManager.NameNotFoundException e) {
				Logger.e(TAG, e.getMessage(), e);
			} catch (NullPointerException e) {
				Logger.e(TAG, e.getMessage(), e);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
		// Reached below API 15 or when every density lookup failed or threw. It loads the standard
		// application icon, or returns null if the package is not found.
		try {
			ApplicationInfo applicationInformation = lPackageManager.getApplicationInfo(appPackageName, PackageManager.GET_META_DATA);
			return applicationInformation.loadIcon(lPackageManager);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}


    public static Tile createNewTile(Context context) throws SQLTableException {
        MetroLauncherLibApplication app = ((MetroLauncherLibApplication) context.getApplicationContext());

        MetroSQLDataSource datasource = app.getDatasource();
        MetroDao metroTileGroupDao = datasource.getTileGroupTable();
        MetroDao metroTileDao = datasource.getTileTable();

        List<MetroTileGroupEntity> mGroups = metroTileGroupDao.getAllGroups();
		// The last group in the list receives the tile; an empty list makes this index -1 and
		// throws.
		MetroTileGroupEntity groupEntity = mGroups.get(mGroups.size() -1);
		Long groupID = groupEntity.getId();
		List<MetroTileEntity> tiles = metroTileDao.getTilesByGroupID(groupID);
		// A last group with ten or more tiles triggers a new unnamed group, whose ID comes from
		// addData; its tile list is then read again from the DAO.
		if (tiles.size() > 9) {
			groupEntity = new MetroTileGroupEntity();
			groupEntity.setName("");
			groupEntity.setId(metroTileGroupDao.addData(groupEntity));
			groupID = groupEntity.getId();
			tiles = metroTileDao.getTilesByGroupID(groupID);
		}

		// The matrix is created with dimensions 10 and 8 in that order. Existing tiles of the
		// chosen group are added to the builder before the new tile.
		IMetroGridContainer[][] connected = (IMetroGridContainer[][]) Array.newInstance(IMetroGridContainer.class, 10, 8);
		ExpandableMatrixStorageHelper storageHelper = new ExpandableMatrixStorageHelper(connected);
		MetroGridBuilder gridBuilder = new MetroGridBuilder(storageHelper);

		for (MetroTileEntity metroTileEntity : tiles) {
			gridBuilder.addTile(new IMetroGridContainer<Tile>() {
				@Override
				public Tile getContainer() {
					// Each call converts the entity again, so column and row counts are read from
					// a fresh Tile every time.
					return metroTileEntity.toTile();
				}

				@Override
				public int getColumnCount() {
					return (int) metroTileEntity.toTile().getWidth().longValue();
				}

				@Override
				public int getRowCount() {
					return (int) metroTileEntity.toTile().getHeight().longValue();
				}
			});
		}

        Tile resultTile = new Tile();
		resultTile.setGroupID(groupID);
		resultTile.setSize(Tile.SIZE_MEDIUM);
		List<Integer> allTileColors = app.getColors();
		// Index is floor(random * size), so with 8 colors it is 0..7; one color always gives
		// index 0. The colour int is stored as a decimal string.
		resultTile.setBackground(String.valueOf(allTileColors.get((int) (Math.random() * allTileColors.size())).intValue()));

		gridBuilder.addTile(new IMetroGridContainer<Tile>() {
			@Override
			public Tile getContainer() {
				return resultTile;
			}

			@Override
			public int getColumnCount() {
				return (int) resultTile.getWidth().longValue();
			}

			@Override
			public int getRowCount() {
				return (int) resultTile.getHeight().longValue();
			}
		});
        
        return resultTile;
    }
}
