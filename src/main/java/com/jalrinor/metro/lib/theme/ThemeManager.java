/*
 * Loads an icon pack's resources from another installed package, or from this app's own resources
 * when the name is "default", and looks up drawables, colors, booleans and strings by resource
 * name. The constructor gets the Resources and AssetManager. loadAppFilter then reads an appfilter
 * XML once: first from the compiled xml resources, and if that fails, from an asset file parsed
 * with SAX. This fills componentDrawables, drawablesF and scaleFactor. Lookups by ResolveInfo
 * first try the component map, then fall back to a drawable named after the activity class. All
 * lookups return null, 0 or false when the resources could not be loaded.
 */
package com.jalrinor.metro.lib.theme;

import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;

import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.basic.utils.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParserException;

public class ThemeManager {
	private static final String TAG = LogHelper.makeLogTag(ThemeManager.class);
	/**
	 * Theme keys that ThemeUtils.createTheme compares against to choose an icon-pack class.
	 */
	public static final String ADW_THEME = "adw_theme";
	public static final String APEX_THEME = "apex_theme";
	public static final String GO_THEME = "go_theme";
	public static final String LP_THEME = "lp_theme";
	private final Context context;
	private String currentTheme;
	/**
	 * Null when the package's resources could not be loaded; every public lookup checks this first
	 * and returns an empty value.
	 */
	protected Resources res;
	protected AssetManager baseAssets;
	private AssetManager assetManager;
	private final String appPackageName;
	/**
	 * drawablesF receives the iconback and iconmask images through registerItemDrawable;
	 * drawablesG and drawablesH are filled only through their forwarders, and all three are
	 * cleared when a resource load starts.
	 */
	protected final ArrayList<Drawable> drawablesF;
	protected final ArrayList<Drawable> drawablesG;
	protected final ArrayList<Drawable> drawablesH;
	/**
	 * Maps a "ComponentInfo{package/class}" string to a drawable resource name in the pack.
	 */
	protected HashMap<String, String> componentDrawables;
	/**
	 * Set after the first loadAppFilter call whatever its outcome, so later calls return false
	 * without parsing again.
	 */
	private boolean initialized = false;
	public int displayHeight;
	public int displayWidth;
	/**
	 * Taken from the factor attribute of a scale tag, or 1.0 when that tag lacks the attribute;
	 * stays 0 if no scale tag was read.
	 */
	public float scaleFactor;

	public ThemeManager(Context c, String packageName) {
		PackageManager pm = c.getPackageManager();
		this.appPackageName = packageName;
		this.context = c;
		// Any failure here, such as the package not being installed, leaves res and assetManager
		// null instead of failing construction.
		try {
			if (packageName.equals("default")) {
				this.res = c.getResources();
			} else {
				this.res = pm.getResourcesForApplication(packageName);
			}
			this.assetManager = res.getAssets();
		} catch (Throwable e) {
			LogHelper.e(TAG, e.getMessage(), e);
			this.res = null;
			this.assetManager = null;
		}

		// The lists and map are created even after a failed load, so later clear, add and lookup
		// calls never meet null fields.
		drawablesF = new ArrayList<Drawable>();
		drawablesG = new ArrayList<Drawable>();
		drawablesH = new ArrayList<Drawable>();
		componentDrawables = new HashMap<String, String>();
	}

	/**
	 * Returns a uniform index in [0, l), for example 0, 1 or 2 for l = 3; for zero or negative l
	 * it returns 0, because nextInt would throw there.
	 */
	public static int randomIndex(int l) {
		if (l > 0)
			return new SecureRandom().nextInt(l);
		return 0;
	}

	protected int getDrawableID(String key) {
		return getResourceID(key, "drawable");
	}

	private Drawable getDrawable(String key, int density) {
		int resourceID = getResourceID(key, "drawable");
		return getDrawable(resourceID, density);
	}

	/**
	 * Density 0 asks for the resource at its default density; on API 17 and later a nonzero
	 * density (such as the screen's densityDpi) picks that density's variant, and older releases
	 * ignore it.
	 */
	public final Drawable getDrawable(int resId, int density) {
		if (this.res == null) {
			return null;
		}
		if (resId == 0) {
			return null;
		}
		Drawable d;
		if (density == 0) {
			d = this.res.getDrawable(resId);
		} else if (Build.VERSION.SDK_INT >= 17) {
			d = this.res.getDrawableForDensity(resId, density);
		} else {
			d = this.res.getDrawable(resId);
		}
		return d;
	}

	public final boolean readBooleanValue(String name) {
		if (this.res == null) {
			return false;
		}
		int id;
		try {
			id = getResourceID(name, "bool");
		} catch (Exception e) {
			return false;
		}
		if (id == 0) {
			return false;
		} else {
			return this.res.getBoolean(id);
		}
	}

	/**
	 * getIdentifier searches the pack's own package and gives 0 for an unknown name, so 0 means
	 * not found, just as it does for null resources or an empty name.
	 */
	protected final int getResourceID(String resourceName, String type) {
		if (res != null && !TextUtils.isEmpty(resourceName)) {
			try {
				return this.res.getIdentifier(resourceName, type, this.appPackageName);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
				return 0;
			}
		}
		return 0;
	}

	/**
	 * These package-level forwarders let other classes in this package add drawables to the three
	 * lists through the non-public register methods.
	 */
	static void forwardRegisterF(ThemeManager themeManager, String name, int density) {
		themeManager.registerItemDrawable(name, density);
	}

	static void forwardRegisterG(ThemeManager themeManager, String name, int density) {
		themeManager.registerDrawableG(name, density);
	}

	/**
	 * Empty names, unknown resources and drawables that fail to load are skipped without any
	 * error.
	 */
	protected void registerItemDrawable(String name, int density) {
		if (!TextUtils.isEmpty(name)) {
			int resID = getResourceID(name, "drawable");
			if (resID != 0) {
				Drawable d = getDrawable(resID, density);
				if (d != null) {
					drawablesF.add(d);
				}
			}
		}
	}

	static void forwardRegisterH(ThemeManager themeManager, String name, int density) {
		themeManager.registerDrawableH(name, density);
	}

	private void registerDrawableG(String name, int density) {
		if (!TextUtils.isEmpty(name)) {
			int resID = getResourceID(name, "drawable");
			if (resID != 0) {
				Drawable d = getDrawable(resID, density);
				if (d != null) {
					drawablesG.add(d);
				}
			}
		}
	}

	private void registerDrawableH(String name, int density) {
		if (!TextUtils.isEmpty(name)) {
			int resID = getResourceID(name, "drawable");
			if (resID != 0) {
				Drawable d = getDrawable(resID, density);
				if (d != null) {
					drawablesH.add(d);
				}
			}
		}
	}

	public final int getColor(String key) {
		if (this.res == null) {
			return 0;
		}
		int resId;
		try {
			resId = getResourceID(key, "color");
		} catch (Exception e) {
			return 0;
		}
		if (resId == 0) {
			return 0;
		} else {
			return this.res.getColor(resId);
		}
	}

	/**
	 * The density comes from this app's display metrics; the asset file is tried only when the
	 * resource path returns false.
	 */
	public boolean loadAppFilter() {
		boolean result = false;
		if (initialized) {
			return false;
		}
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int density = metrics.densityDpi;
		result = loadAppFilterFromRessource(density);
		if (!result) {
			result = loadAppFilterFromAssets(density);
		}
		initialized = true;
		return result;
	}

	/**
	 * Returns false when res is null, when density is 0, or when the pack has no xml/appfilter.
	 * The lists are cleared before that last check. Once a parser exists it returns true even if
	 * parsing stopped on an error, so in that case the asset fallback is skipped.
	 */
	private boolean loadAppFilterFromRessource(int density) {
		if (this.res == null) {
			return false;
		}
		if (density == 0) {
			return false;
		}

		int appfilterId = getResourceID("appfilter", "xml");
		this.drawablesF.clear();
		this.drawablesG.clear();
		this.drawablesH.clear();
		if (appfilterId == 0) {
			return false;
		}
		XmlResourceParser parser = res.getXml(appfilterId);
		try {
			while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlResourceParser.START_TAG) {
					if (parser.getName().equals("item")) {
						// An item needs both attributes to be kept; a later item with the same
						// component replaces the earlier mapping.
						String component = parser.getAttributeValue(null, "component");
						String drawable = parser.getAttributeValue(null, "drawable");
						if (!TextUtils.isEmpty(component) && !TextUtils.isEmpty(drawable)) {
							componentDrawables.put(component, drawable);
						}
					} else if (parser.getName().equals("iconback")) {
						// Only the first attribute is checked, so <iconback img1="a" img2="b">
						// registers only "a". Both iconback and iconmask images go into
						// drawablesF.
						if (parser.getAttributeName(0).startsWith("img")) {
							registerItemDrawable(parser.getAttributeValue(0), density);
						}
					} else if (parser.getName().equals("iconmask")) {
						if (parser.getAttributeName(0).startsWith("img")) {
							registerItemDrawable(parser.getAttributeValue(0), density);
						}
					} else if (parser.getName().equals("scale")) {
						try {
							scaleFactor = parser.getAttributeFloatValue(null, "factor", 1.0f);
						} catch (Throwable e) {
							Logger.e(TAG, e.getMessage(), e);
						}
					}
				}
				parser.next();
			}
		} catch (XmlPullParserException e) {
			Logger.e(TAG, e.getMessage(), e);
		} catch (IOException e) {
			Logger.e(TAG, e.getMessage(), e);
		} finally {
			// Closed on every exit from the loop, whether it ended normally or on an error.
			parser.close();
		}
		return true;
	}

	/**
	 * Opens appfilter.xml from the pack's assets, decodes it as UTF-8 and sends its SAX events to
	 * an AssetContentHandler that is given this manager and the density. It returns true only if
	 * parsing completes; a missing file is logged and gives false.
	 */
	private boolean loadAppFilterFromAssets(int density) {
		if (this.assetManager == null) {
			return false;
		}
		boolean result = false;
		InputStream ris = null;
		try {
			ris = assetManager.open("appfilter.xml");
		} catch (IOException ex) {
			Logger.e(TAG, ex.getMessage(), ex);
		}
		if (ris != null) {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				AssetContentHandler handler = new AssetContentHandler(this, density);
				xr.setContentHandler(handler);
				xr.parse(new InputSource(new InputStreamReader(ris, "UTF-8")));
				result = true;
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			} finally {
				try {
					ris.close();
				} catch (IOException ex) {
					Logger.e(TAG, ex.getMessage(), ex);
				}
			}
		}
		return result;
	}

	public final Drawable getDrawable(ResolveInfo ri) {
		return getDrawable(ri, 0);
	}

	/**
	 * A component mapping from appfilter takes priority; the name-based lookup is the fallback
	 * when no mapped drawable resolves.
	 */
	public final int getDrawableId(ResolveInfo ri, int density) {
		int result = getDrawableIDByComponent(ri, density);
		if (result == 0) {
			result = getDrawableIDByName(ri, density);
		}
		return result;
	}

	public final Drawable getDrawable(ResolveInfo ri, int density) {
		Drawable result = getDrawableByComponent(ri, density);
		if (result == null) {
			result = getDrawableByName(ri, density);
		}
		return result;
	}

	public final Drawable getDrawableByName(ResolveInfo ri, int density) {
		PackageItemInfo activityInfo;
		if (null == ri || (activityInfo = ri.activityInfo) == null || activityInfo.name == null) {
			return null;
		}
		// An activity named org.demo.Main looks up a drawable named "org_demo_main".
		return getDrawable(activityInfo.name.toLowerCase(Locale.US).replace(".", "_"), density);
	}

	public final int getDrawableIDByName(ResolveInfo ri, int density) {
		PackageItemInfo activityInfo;
		if (null == ri || (activityInfo = ri.activityInfo) == null || activityInfo.name == null) {
			return 0;
		}
		return getDrawableID(activityInfo.name.toLowerCase(Locale.US).replace(".", "_"));
	}

	protected final int getDrawableIDByComponent(ResolveInfo ri, int density) {
		if (null == ri) {
			return 0;
		}
		PackageItemInfo activityInfo = ri.activityInfo;
		if (activityInfo == null || activityInfo.name == null || activityInfo.packageName == null) {
			return 0;
		}
		// This matches the ComponentName.toString format, for example
		// ComponentInfo{org.demo/org.demo.Main}; the appfilter component attribute must match it
		// exactly.
		String compValue = "ComponentInfo{" + activityInfo.packageName + "/" + activityInfo.name + "}";
		if (componentDrawables.containsKey(compValue)) {
			return getDrawableID(componentDrawables.get(compValue));
		}
		return 0;
	}

	protected final Drawable getDrawableByComponent(ResolveInfo ri, int density) {
		if (null == ri) {
			return null;
		}
		PackageItemInfo activityInfo = ri.activityInfo;
		if (activityInfo == null || activityInfo.name == null || activityInfo.packageName == null) {
			return null;
		}
		String compValue = "ComponentInfo{" + activityInfo.packageName + "/" + activityInfo.name + "}";
		if (componentDrawables.containsKey(compValue)) {
			return getDrawable(componentDrawables.get(compValue), density);
		}
		return null;
	}

	public final String readStringValue(String key) {
		if (this.res == null) {
			return null;
		}
		int resId;
		try {
			resId = getResourceID(key, "string");
		} catch (Exception e) {
			return null;
		}
		if (resId == 0) {
			return null;
		} else {
			return this.res.getString(resId);
		}
	}

	/**
	 * Density 0 makes getDrawable use the resource's default density.
	 */
	public final Drawable getDrawable(String key) {
		return getDrawable(key, 0);
	}

}
