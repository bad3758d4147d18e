/*
 * Bottom sidebar offering actions on the currently marked home-screen tile: app info, shrink,
 * enlarge, unpin and background color. Each action looks the tile up by the id in the TILE_MARKED
 * runtime property through the tile table of the application's datasource and logs an analytics
 * event. The size, unpin and color actions then write the entity back or delete it and send the
 * home update broadcast so the home screen redraws. markChanged shows the bar when a positive tile
 * id is marked and hides it otherwise, and show decides whether the info button is offered. The
 * context must be a MetroHomeActivity whose application is a MetroLauncherLibApplication, since
 * every handler casts to those types.
 */
package com.jalrinor.metro.lib.views.general;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.jalrinor.basic.analytics.AnalyticsManager;
import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.basic.utils.TextUtils;
import com.jalrinor.gui.color.ColorPickerDialog;
import com.jalrinor.gui.utils.ApplicationUtils;
import com.jalrinor.metro.lib.MetroHomeActivity;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.data.MetroDao;
import com.jalrinor.metro.lib.data.MetroTileEntity;
import com.jalrinor.metro.lib.data.Tile;
import com.jalrinor.metro.lib.prefs.MetroProperties;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.tile.home.IMarkListener;
import com.jalrinor.win8.lib.R;

public class AppSettingsBar extends SidebarView implements IMarkListener {
	private static final String TAG = LogHelper.makeLogTag(AppSettingsBar.class);

	private View appInfo;

	protected void initLayout() {
		// Hidden at once so the bar starts off-screen until a tile is marked.
		hideImmediate();

		// Listener initialisieren
		appInfo = findViewById(R.id.appbar_info);
		appInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Context ctx = getContext();
				MetroLauncherLibApplication app = (MetroLauncherLibApplication) ((MetroHomeActivity) ctx).getApplication();
				final MetroDao tileTable = app.getDatasource().getTileTable();

				try {
					// An exception from the lookup, or from using a missing entity, is caught
					// below and only logged, so the click then has no effect.
					MetroTileEntity data = tileTable.getDataByGID(MetroRuntimeProperty.TILE_MARKED.get().getInt());

					int type = (int) data.getType().longValue();
					// Tile types other than 1 pass through the switch with no action.
					switch (type) {
					// App tile
					case 1:
						AnalyticsManager.initializeAnalyticsTracker(ctx.getApplicationContext());
						AnalyticsManager.sendEvent("Appsettings", "Info", data.getContent(), 0L);

						ApplicationUtils.showInfo(ctx, data.getContent());
						break;
					}
				} catch (Throwable exc) {
					Logger.e(TAG, exc.getMessage(), exc);
				}
			}
		});

		findViewById(R.id.appbar_smaller).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MetroLauncherLibApplication app = (MetroLauncherLibApplication) ((MetroHomeActivity) getContext()).getApplication();
				final MetroDao tileTable = app.getDatasource().getTileTable();

				try {
					MetroTileEntity data = tileTable.getDataByGID(MetroRuntimeProperty.TILE_MARKED.get().getInt());

					AnalyticsManager.initializeAnalyticsTracker(getContext().getApplicationContext());
					AnalyticsManager.sendEvent("Appsettings", "Smaller", data.getContent(), 0L);

					// The size value is only lowered while above 0, so 0 is the floor; the update
					// broadcast is sent even when nothing changed.
					Long size = data.getSize();
					if (size > 0) {
						data.setSize(size - 1);
						tileTable.updateData(data);
					}

					Intent updateIntent = new Intent();
					updateIntent.setAction("com.example.win8.home.update");
					getContext().sendBroadcast(updateIntent);

				} catch (Throwable exc) {
					Logger.e(TAG, exc.getMessage(), exc);
				}
			}
		});

		findViewById(R.id.appbar_larger).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MetroLauncherLibApplication app = (MetroLauncherLibApplication) ((MetroHomeActivity) getContext()).getApplication();
				final MetroDao tileTable = app.getDatasource().getTileTable();

				MetroTileEntity data = tileTable.getDataByGID(MetroRuntimeProperty.TILE_MARKED.get().getInt());

				AnalyticsManager.initializeAnalyticsTracker(getContext().getApplicationContext());
				AnalyticsManager.sendEvent("Appsettings", "Larger", data.getContent(), 0L);

				// The increment is capped at the last index of Tile.widths only once it exceeds 5;
				// for example, with 8 widths, size 4 becomes 5 unchecked, while size 7 becomes 8
				// and then min(8, 7) = 7.
				int size = (int) data.getSize().longValue();
				int sizes = Tile.widths.length;
				size++;
				size = (size > 5) ? Math.min(size, sizes - 1) : size;
				data.setSize((long) size);
				tileTable.updateData(data);

				Intent updateIntent = new Intent();
				updateIntent.setAction("com.example.win8.home.update");
				getContext().sendBroadcast(updateIntent);
			}
		});

		findViewById(R.id.appbar_unpin).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MetroLauncherLibApplication app = (MetroLauncherLibApplication) ((MetroHomeActivity) getContext()).getApplication();
				final MetroDao tileTable = app.getDatasource().getTileTable();

				try {
					MetroTileEntity data = tileTable.getDataByGID(MetroRuntimeProperty.TILE_MARKED.get().getInt());
					// The entity is turned into a Tile and back into an entity for removal, and
					// the tile's content supplies the analytics label.
					Tile tile = data.toTile();

					AnalyticsManager.initializeAnalyticsTracker(getContext().getApplicationContext());
					AnalyticsManager.sendEvent("Appsettings", "Unpin", tile.getTContent(), 0L);

					tileTable.removeData(tile.toEntity());

					Intent updateIntent = new Intent();
					updateIntent.setAction("com.example.win8.home.update");
					getContext().sendBroadcast(updateIntent);
				} catch (Throwable exc) {
					Logger.e(TAG, exc.getMessage(), exc);
				}

				// hide sits after the try block, so the bar closes whether or not the removal
				// succeeded.
				hide();
			}
		});

		findViewById(R.id.appbar_color).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MetroLauncherLibApplication app = (MetroLauncherLibApplication) ((MetroHomeActivity) getContext()).getApplication();

				try {
					final MetroDao tileTable = app.getDatasource().getTileTable();
					final MetroTileEntity data = tileTable.getDataByGID(MetroRuntimeProperty.TILE_MARKED.get().getInt());

					AnalyticsManager.initializeAnalyticsTracker(getContext().getApplicationContext());
					AnalyticsManager.sendEvent("Appsettings", "Color", data.getContent(), 0L);

					// Backgrounds are stored as the decimal string of an ARGB int (see the
					// listener below); opaque black is used when the stored value is empty or
					// fails to parse, the parse error being swallowed.
					Integer color = Integer.valueOf(0xff000000);
					if (!TextUtils.isEmpty(data.getBackground())) {
						try {
							color = Integer.valueOf(data.getBackground());
						} catch (Throwable exc) {
						}
					}

					ColorPickerDialog cpd = new ColorPickerDialog(getContext(), color);
					cpd.setAlphaSliderVisible(true);
					// On a chosen color: stores it as a decimal string, clears the mark to -1 in
					// both the runtime property and MetroProperties, then broadcasts the update.
					cpd.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
						@Override
						public void onColorChanged(final int color) {
							data.setBackground(String.valueOf(color));
							tileTable.updateData(data);

							MetroRuntimeProperty.TILE_MARKED.get().setInt(-1);
							MetroProperties.TILE_MARKED.postValue(-1);

							Intent updateIntent = new Intent();
							updateIntent.setAction("com.example.win8.home.update");
							getContext().sendBroadcast(updateIntent);
						}
					});
					cpd.show();
				} catch (Throwable exc) {
					Logger.e(TAG, exc.getMessage(), exc);
				}

			}
		});

		// The bar's background follows the system color; onVisibilityChanged reapplies it on every
		// visibility change so a changed system color shows up.
		int color = MetroRuntimeProperty.SYSTEM_COLOR.get().getInt();
		setBackgroundColor(color);
	}

	@Override
	public synchronized void show() {
		super.show();

		AnalyticsManager.initializeAnalyticsTracker(getContext().getApplicationContext());
		AnalyticsManager.sendEvent("Sidebar", "Show", "Settingsbar", 0L);

		MetroLauncherLibApplication app = (MetroLauncherLibApplication) ((MetroHomeActivity) getContext()).getApplication();
		final MetroDao tileTable = app.getDatasource().getTileTable();

		try {
			// Only type 1 tiles show the info button; if the lookup fails, the button keeps
			// whatever visibility it had before.
			MetroTileEntity tile = tileTable.getDataByGID(MetroRuntimeProperty.TILE_MARKED.get().getInt());
			// Info is only offered for app tiles
			if ((int) tile.getType().longValue() == 1) {
				appInfo.setVisibility(View.VISIBLE);
			} else {
				appInfo.setVisibility(View.GONE);
			}
		} catch (Throwable exc) {
			LogHelper.e(TAG, exc.getMessage(), exc);
		}
	}

	@Override
	protected String getMovingDirection() {
		return "y";
	}

	@Override
	public void hide() {
		super.hide();
	}

	public AppSettingsBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AppSettingsBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppSettingsBar(Context context) {
		super(context);
	}

	@Override
	protected SidebarDirection getSidebarDirection() {
		return SidebarDirection.BOTTOM;
	}

	@Override
	protected View inflateLayout(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.view_main_appbar, this);
		return view;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		int color = MetroRuntimeProperty.SYSTEM_COLOR.get().getInt();
		view.setBackgroundColor(color);
	}

	@Override
	public void markChanged() {
		// Marked ids are taken to be positive; 0 or -1 (the value the color action writes) means
		// no tile is marked and hides the bar.
		if (MetroRuntimeProperty.TILE_MARKED.get().getInt() > 0) {
			show();
		} else {
			hide();
		}
	}
}
