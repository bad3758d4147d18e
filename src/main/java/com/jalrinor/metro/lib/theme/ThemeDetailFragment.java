/*
 * Shows one theme's details and applies it on request. onCreate turns the package, name and type
 * arguments into an AbstractTheme, loads its wallpaper and sets the host's title and action bar
 * icon. onCreateView uses that theme to disable options it lacks, so onCreate must have run first.
 * The apply button starts a ProgressTask whose work step calls performApplyTheme: it stores the
 * choice in MetroRuntimeProperty, hands the theme to the application, and applies the wallpaper
 * and icon filter as the checkboxes say. The task's completion step shows a toast.
 */
package com.jalrinor.metro.lib.theme;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.jalrinor.basic.analytics.AnalyticsManager;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.gui.progress.ProgressTask;
import com.jalrinor.gui.utils.ApplicationUtils;
import com.jalrinor.gui.utils.BitmapUtils;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.dummy.DummyContent;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.win8.lib.R;

import java.io.IOException;

/**
 * A fragment representing a single Theme detail screen. This fragment is either
 * contained in a {@link ThemeListActivity} in two-pane mode (on tablets) or a
 * {@link ThemeDetailActivity} on handsets.
 */
public class ThemeDetailFragment extends Fragment {
    private static final String TAG = "ThemeDetailFragment";

	/**
	 * The fragment argument representing the item ID that this fragment
	 * represents.
	 */
	public static final String ARG_ITEM_ID = "item_id";

	private String packageName;
	private String name;
	private String type;

	/**
	 * The dummy content this fragment is presenting.
	 */
	private DummyContent.DummyItem mItem;

	/**
	 * Found in onCreateViewImpl; performApplyTheme reads their checked state, so the view must
	 * exist before applying.
	 */
	private CheckBox iconPackCheckBox;
	private CheckBox skinCheckBox;
	private CheckBox fontCheckBox;
	private CheckBox wallPaperCheckBox;


	/**
	 * Built in onCreate from type and packageName, then shared by view setup, the action bar and
	 * the apply task.
	 */
	private AbstractTheme theme;

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public ThemeDetailFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments must be set before the fragment is created. The keys are ThemeDetailActivity's
		// constants, while ThemeListActivity writes ThemeDetailsActivity's, which hold the same
		// strings, so both are found.
		Bundle arguments = getArguments();
		packageName = arguments.getString(ThemeDetailActivity.EXTRA_PACKAGE);
		name = arguments.getString(ThemeDetailActivity.EXTRA_NAME);
		type = arguments.getString(ThemeDetailActivity.EXTRA_TYPE);

		if (arguments.containsKey(ARG_ITEM_ID)) {
			// Load the dummy content specified by the fragment
			// arguments.
			mItem = DummyContent.ITEM_MAP.get(arguments.getString(ARG_ITEM_ID));
		}
		Activity activity = getActivity();
		// Constant-first equals lets a null or unknown type fall through to MetroIconPack. For
		// example, "go_theme" gives a GoIconPack, while null gives a MetroIconPack whose own name
		// replaces the name argument.
		if ("apex_theme".equals(type)) {
			theme = new ApexIconPack(activity, packageName);
		} else if ("adw_theme".equals(type)) {
			theme = new ADWIconPack(activity, packageName);
		} else if ("lp_theme".equals(type)) {
			theme = new FedeIconPack(activity, packageName);
		} else if ("go_theme".equals(type)) {
			theme = new GoIconPack(activity, packageName);
		} else {
			theme = new MetroIconPack(activity, packageName);
			name = theme.getName();
		}
		// Called once here, before onCreateView asks hasWallpaper and before applying asks
		// getWallpaperID.
		theme.loadWallpaper();
		
	    // The framework action bar can be null; the icon is set only when it exists and
	    // hasJellyBean is true, while the title is always set.
	    ActionBar actionBar = activity.getActionBar();
	    if (actionBar != null) {
	    	Drawable drawable = theme.getIcon();
	    	if (ApplicationUtils.hasJellyBean()) {
	    		actionBar.setIcon(drawable);
	    	}
	    }
	    activity.setTitle(name);		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		try {
			view = onCreateViewImpl(inflater, container, savedInstanceState);
		} catch (Throwable t) {
			Log.e(TAG, t.getMessage(), t);
		}
		return view;
	}

	protected View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_theme_detail, container, false);
		iconPackCheckBox = (CheckBox) rootView.findViewById(R.id.checkBox1);
		skinCheckBox = (CheckBox) rootView.findViewById(R.id.checkBox2);
		fontCheckBox = (CheckBox) rootView.findViewById(R.id.checkBox3);
		wallPaperCheckBox = (CheckBox) rootView.findViewById(R.id.checkBox4);

		Button applyButton = (Button) rootView.findViewById(R.id.button1);

		applyButton.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	           applyTheme();
	         }
	      });
				
		// Only options the theme lacks are unchecked and disabled; the rest keep the layout's
		// initial state. The null checks allow layouts without a given checkbox.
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

		return rootView;
	}
	
	protected void applyTheme() {
		Logger.d(TAG, "applyTheme");
		
		new ProgressTask(getActivity()) {

			@Override
			public Object performProgress(Object[] params) throws Throwable {
				
				performApplyTheme(theme);
				
				return null;
			}
			
	        @Override
	        protected void onPostExecute(Object result) {
	            super.onPostExecute(result);
	            Activity activity = ThemeDetailFragment.this.getActivity();
	            // If the fragment was detached while the task ran, getActivity is null and no
	            // toast is shown.
	            if (ThemeDetailFragment.this.getActivity() != null) {
	            	Toast.makeText(activity, R.string.theme_applied, Toast.LENGTH_SHORT).show();
	            }
	        }
		}.execute();
	}
	
	protected void performApplyTheme(AbstractTheme theme) {
		Logger.d(TAG, "performApplyTheme");
		
		// The stored name is the field, which for the MetroIconPack fallback is the theme's own
		// name rather than the argument.
		MetroRuntimeProperty.THEME_NAME.get().setString(name);
		MetroRuntimeProperty.THEME_PACKAGE.get().setString(packageName);
		MetroRuntimeProperty.THEME_TYPE.get().setString(type);
		 
		MetroLauncherLibApplication application = (MetroLauncherLibApplication)getActivity().getApplication();
		application.setLauncherTheme(theme);
		
		if (wallPaperCheckBox.isChecked()) {
			int wallpaperID = theme.getWallpaperID();
			// An IOException from loading the drawable or from WallpaperManager.setBitmap is only
			// logged, so the icon filter and analytics steps still run.
			try {
				Drawable drawable = theme.getDrawable(wallpaperID, 0);
				Bitmap loadedImage = BitmapUtils.drawableToBitmap(drawable);
				WallpaperManager wallpaperManager = WallpaperManager.getInstance(getActivity());
				wallpaperManager.setBitmap(loadedImage);
			} catch (IOException e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
		if (iconPackCheckBox.isChecked()) {
			theme.loadAppFilter();
		}
		if (fontCheckBox.isChecked()) {
			// Fonts are not applied yet
		}		
		// Sent on every apply, whatever boxes are checked, labelled with the package name.
		AnalyticsManager.sendEvent("Theme", "Apply", packageName);
	}
}
