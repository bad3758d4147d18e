/*
 * Stand-alone activity form of the theme detail screen. It reads the package, name and type
 * extras, builds the matching AbstractTheme, shows its title and icon, and disables options the
 * theme lacks. Pressing apply runs applyTheme directly in the click handler. That step stores the
 * choice in MetroRuntimeProperty, passes the theme to the application, and sets the wallpaper and
 * icon filter when their boxes are checked. Unlike ThemeDetailFragment, it shows no toast and
 * sends no analytics event.
 */
package com.jalrinor.metro.lib.theme;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.jalrinor.basic.utils.Logger;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.win8.lib.R;

import java.io.IOException;

public class ThemeDetailsActivity extends Activity {

	/**
	 * Same key strings as ThemeDetailActivity's constants; ThemeListActivity uses these to fill
	 * extras and fragment arguments for the detail screens.
	 */
	public static String EXTRA_PACKAGE = "com.anddoes.launcher.THEME_PACKAGE_NAME";
	public static String EXTRA_NAME = "com.anddoes.launcher.THEME_NAME";
	public static String EXTRA_TYPE = "com.anddoes.launcher.THEME_TYPE";

	private static final String TAG = Logger.makeLogTag(ThemeDetailsActivity.class);

	private String packageName;
	private String name;
	private String type;
	

	private Button applyButton;

	private CheckBox iconPackCheckBox;
	private CheckBox skinCheckBox;
	private CheckBox fontCheckBox;
	private CheckBox wallPaperCheckBox;

	private Button extraButtonOne;
	private Button extraButtonTwo;
	private Button extraButtonThree;

	private AbstractTheme theme;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_detail);

		Intent intent = getIntent();
		// Without an intent there is nothing to show, so the activity closes before any theme or
		// view setup.
		if (intent == null) {
			finish();
			return;
		}
		packageName = intent.getStringExtra(EXTRA_PACKAGE);
		name = intent.getStringExtra(EXTRA_NAME);
		type = intent.getStringExtra(EXTRA_TYPE);

		// Same type dispatch as ThemeDetailFragment: a null or unknown type gives a MetroIconPack,
		// and its own name replaces the name extra.
		if ("apex_theme".equals(type)) {
			theme = new ApexIconPack(this, packageName);
		} else if ("adw_theme".equals(type)) {
			theme = new ADWIconPack(this, packageName);
		} else if ("lp_theme".equals(type)) {
			theme = new FedeIconPack(this, packageName);
		} else if ("go_theme".equals(type)) {
			theme = new GoIconPack(this, packageName);
		} else {
			theme = new MetroIconPack(this, packageName);
			name = theme.getName();
		}
		theme.loadWallpaper();
		
		setTitle(name);
		getActionBar().setIcon(theme.getIcon());
		
		iconPackCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		skinCheckBox = (CheckBox) findViewById(R.id.checkBox2);
		fontCheckBox = (CheckBox) findViewById(R.id.checkBox3);
		wallPaperCheckBox = (CheckBox) findViewById(R.id.checkBox4);

		applyButton = (Button)findViewById(R.id.button1);

		applyButton.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	           applyTheme();
	         }
	      });

				
		// Only unavailable options are unchecked and disabled; available ones keep their layout
		// state.
		if (iconPackCheckBox != null && !theme.hasIconPack()) {
			iconPackCheckBox.setChecked(false);
			iconPackCheckBox.setEnabled(false);
		}
		if (skinCheckBox != null && !theme.hasSkin()) {
			skinCheckBox.setChecked(false);
			skinCheckBox.setEnabled(false);
		}
		if (fontCheckBox != null && !theme.hasFont()) {
			fontCheckBox.setChecked(false);
			fontCheckBox.setEnabled(false);
		}
		if (wallPaperCheckBox != null && !theme.hasWallpaper()) {
			wallPaperCheckBox.setChecked(false);
			wallPaperCheckBox.setEnabled(false);
		}
	}
	
	protected void applyTheme() {
		 
		// Name, package and type are persisted first, then the theme becomes current in the
		// application.
		MetroRuntimeProperty.THEME_NAME.get().setString(name);
		MetroRuntimeProperty.THEME_PACKAGE.get().setString(packageName);
		MetroRuntimeProperty.THEME_TYPE.get().setString(type);
		 
		MetroLauncherLibApplication application = (MetroLauncherLibApplication)getApplication();
		application.setLauncherTheme(theme);
		
		if (wallPaperCheckBox.isChecked()) {
			int wallpaperID = theme.getWallpaperID();
			// Failures from getDrawable or setBitmap arrive as IOException and are only logged;
			// the icon filter step still runs.
			try {
				Drawable drawable = theme.getDrawable(wallpaperID, 0);
				Bitmap loadedImage = drawableToBitmap(drawable);
				WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
				wallpaperManager.setBitmap(loadedImage);
			} catch (IOException e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
		if (iconPackCheckBox.isChecked()) {
			theme.loadAppFilter();
		}
	}
	
	/**
	 * A BitmapDrawable returns its own bitmap, not a copy. Any other drawable is rendered at its
	 * intrinsic size (at least one pixel per side) into a new ARGB_8888 bitmap. For example,
	 * 1080x1920 gives 1080*1920*4 = 8,294,400 bytes. The drawable must be non-null.
	 */
	protected Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}

		// getIntrinsicWidth and getIntrinsicHeight return -1 for a drawable with no intrinsic
		// size, and createBitmap rejects sizes below 1, hence the floor; such a drawable is drawn
		// at 1x1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The drawable paints only inside its bounds, so these stretch it over the whole new
		// bitmap.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
}
