/*
 * Turns a stored Tile into a launchable shortcut. Three semicolon-delimited strings drive it. The
 * content holds the intent action and the flattened component. The additional text holds the
 * label, followed by typed extras. The background names a drawable in another package. handleClick
 * rebuilds and starts the intent from these strings. getDescription takes the label, and the image
 * methods resolve the foreign drawable, falling back to the launcher icon.
 */
package com.jalrinor.metro.lib.tile.container;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.basic.utils.Logger;
import com.jalrinor.metro.lib.data.Tile;
import com.jalrinor.win8.lib.R;

public class ShortcutAdapter extends AbstractTileAdapter<Tile> {

	private static final String TAG = Logger.makeLogTag(ShortcutAdapter.class);

	public ShortcutAdapter(Context context, Tile object) {
		super(context, object);
	}

	@Override
	public void handleClick(View view) {

		final String tContent = data.getTContent();
		// The content must hold at least "action;component"; with fewer parts the indexing below
		// throws before any intent is built.
		final String[] tContentParts = tContent.split("\\;");

		final String action = tContentParts[0];
		final String componentString = tContentParts[1];

		final ComponentName component = ComponentName.unflattenFromString(componentString);

		final String addtxt = data.getAddtxt();
		// A null additional text yields no extras, and the loop below then does nothing.
		final String[] addtxtParts = addtxt != null ? addtxt.split("\\;") : new String[0];

		Intent intent = new Intent();
		intent.setAction(action);
		intent.setComponent(component);

		// The loop starts at 1 because part 0 is the label that getDescription returns.
		for (int i = 1; i < addtxtParts.length; i++) {

			final String extra = addtxtParts[i];

			// Each extra is "key#value#type". For example, "count#3#java.lang.Integer" adds the
			// extra "count" with the Integer value 3. A type other than String, Integer or Float
			// adds nothing but is still logged. A value that does not parse as a number throws
			// NumberFormatException.
			final String[] extraParts = extra.split("\\#");
			final String intentKey = extraParts[0];
			final String intentValue = extraParts[1];
			final String intentType = extraParts[2];

			if (intentType.equalsIgnoreCase(String.class.getCanonicalName())) {
				intent.putExtra(intentKey, intentValue);
			} 
			else if (intentType.equalsIgnoreCase(Integer.class.getCanonicalName())) {
				intent.putExtra(intentKey, Integer.valueOf(intentValue));
			} 
			else if (intentType.equalsIgnoreCase(Float.class.getCanonicalName())) {
				intent.putExtra(intentKey, Float.valueOf(intentValue));
			}

			Logger.d(TAG, String.format("%s %s %s", intentKey, intentValue, intentType));

		}

		final Context context = getContext();

		// A failed launch, such as a missing activity, is only logged, so the tap does nothing
		// visible.
		try {
			context.startActivity(intent);
		} catch (Throwable e) {
			Logger.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public CharSequence getDescription() {

		// A null text becomes "", which splits to [""], so the description is then empty instead
		// of null.
		String addtext = data.getAddtxt();
		if (addtext == null) {
			addtext = "";
		}

		String[] addTextParts = addtext.split("\\;");
		return addTextParts[0];
	}

	@Override
	public void initImage(ImageView imageView) {

		// Any exception during lookup, including a malformed background string, ends with the
		// generic launcher icon.
		try {
			performInitImage(imageView);
		} catch (Throwable throwable) {
			Log.e(TAG, throwable.getMessage(), throwable);
			imageView.setImageResource(R.drawable.metro_icon);
		}
	}

	/**
	 * Parses the background as "package:type/name". For example, "com.example:drawable/ic" gives
	 * the package "com.example", the type "drawable" and the name "ic". The resource is then
	 * looked up in that package's resources.
	 */
	protected void performInitImage(ImageView imageView) {

		Resources resources = null;

		final String backgourndData = data.getBackground();

		final Context context = getContext();
		resources = context.getResources();

		final String[] backgourndDataParts = backgourndData.split("\\:");
		final String packageName = backgourndDataParts[0]; // Package

		final String[] imageDataParts = backgourndDataParts[1].split("\\/");
		final String assetType = imageDataParts[0]; // drawable
		final String assetName = imageDataParts[1]; // Image-Name

		// If the package is not installed, resources keeps the launcher's own, and the identifier
		// is then looked up there under the foreign package name.
		try {
			resources = context.getPackageManager().getResourcesForApplication(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			LogHelper.e(TAG, e.getMessage(), e);
		}

		// getIdentifier returns 0 when no such resource exists
		final int resID = resources.getIdentifier(assetName, assetType, packageName);
		if (resID != 0) {

			// A drawable that fails to load is only logged, so the image view keeps whatever it
			// showed before.
			try {
				imageView.setImageDrawable(resources.getDrawable(resID));
			} catch (Throwable throwable) {
				Log.e(TAG, throwable.getMessage(), throwable);
			}

		} else {
			imageView.setImageResource(R.drawable.metro_icon);
		}
	}
}
