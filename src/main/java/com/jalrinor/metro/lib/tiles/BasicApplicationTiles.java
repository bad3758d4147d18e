/*
 * Lists the built-in shortcut tiles; each constant has a tap action, a label and a symbol
 * drawable. performPreviousClick is the tap entry point. It opens the preview screen when the
 * preview preference is on and the tile has a symbol; otherwise it calls performClick.
 * performClick dispatches by constant to a private opener that builds an Intent. The mail,
 * browser, contacts, calendar, maps, messages, file browser and camera openers go through
 * IntentUtils.startIntentLauncher; the others call startActivity directly.
 */
package com.jalrinor.metro.lib.tiles;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.widget.Toast;

import com.jalrinor.basic.utils.LogHelper;
import com.jalrinor.gui.utils.DeveloperUtils;
import com.jalrinor.metro.lib.PreviewActivity;
import com.jalrinor.metro.lib.desktop.MetroDesktopActivity;
import com.jalrinor.metro.lib.prefs.MetroRuntimeProperty;
import com.jalrinor.metro.lib.prefs.SettingsActivity;
import com.jalrinor.metro.lib.utils.IntentUtils;
import com.jalrinor.win8.lib.R;

/**
 * <p>
 * BasicApplicationTiles class.
 * </p>
 */
public enum BasicApplicationTiles {
	Mail,
	Store,
	Internet,
	Contacts,
	Calendar,
	Filebrowser,
	Camera,
	Message,
	Maps,
	Settings,
	ControlPanel,
	Phone,
	Desktop,
	Advertisement;

	public void performPreviousClick(Context context) {
		Boolean showPreview = MetroRuntimeProperty.SYSTEM_SHOWPREVIEW.get()
				.getBoolean();
		// Filebrowser, Desktop and Advertisement have no symbol (-1), so they always skip the
		// preview.
		if (showPreview && getSymbolImage() != -1) {
			PreviewActivity.show(context, this);
		} else {
			performClick(context);
		}
	}

	private void openDesktop(Context context) {
		Intent intent = new Intent(context, MetroDesktopActivity.class);
		context.startActivity(intent);
	}

	public void performClick(Context context) {
		// Advertisement has no case and falls to default, so a click on it does nothing.
		switch (this) {
		case Mail:
			openMail(context);
			break;
		case Store:
			openStore(context);
			break;
		case Internet:
			openInternetBrowser(context);
			break;
		case Contacts:
			openContacts(context);
			break;
		case Calendar:
			openCalendar(context);
			break;
		case Filebrowser:
			this.openFilebrowser(context);
			break;
		case Camera:
			this.openCamera(context);
			break;
		case Message:
			openMessages(context);
			break;
		case Maps:
			openMaps(context);
			break;
		case Settings:
			openSettings(context);
			break;
		case ControlPanel:
			openControlPanel(context);
			break;
		case Phone:
			openPhone(context);
			break;
		case Desktop:
			openDesktop(context);
			break;
		default:
			break;
		}
	}

	private static final String TAG = LogHelper
			.makeLogTag(BasicApplicationTiles.class);
	public static String TILE_PREFIX = "basic_";

	private void openContacts(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				ContactsContract.Contacts.CONTENT_URI);
		IntentUtils.startIntentLauncher(context, intent);
	}

	private void openCalendar(Context context) {
		// ACTION_EDIT with the calendar event item MIME type asks for an app that edits event
		// entries.
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		IntentUtils.startIntentLauncher(context, intent);
	}

	private void openMaps(Context context) {
		// A Location built from a provider name starts at latitude and longitude 0, so the URI
		// becomes geo:0.0,0.0?z=10, a map view at zoom level 10.
		Location myLocation = new Location(context.getResources().getString(
				R.string.app_name));
		double dlong = myLocation.getLongitude();
		double dlat = myLocation.getLatitude();
		Uri uri = Uri.parse("geo:" + dlat + "," + dlong + "?z=10");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		IntentUtils.startIntentLauncher(context, intent);
	}

	private void openMessages(Context context) {
		// From KitKat on, the send intent is pinned to the default SMS app and carries a fixed
		// text; when no default is set, the package stays open for normal resolution. Older
		// versions open messaging through the mms-sms directory type.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			String packageName = Telephony.Sms.getDefaultSmsPackage(context);
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, "Wuff");
			if (packageName != null) {
				sendIntent.setPackage(packageName);
			}
			IntentUtils.startIntentLauncher(context, sendIntent);
		} else {
			Intent sendIntent = new Intent(Intent.ACTION_MAIN);
			sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
			sendIntent.setType("vnd.android-dir/mms-sms");
			IntentUtils.startIntentLauncher(context, sendIntent);
		}
	}

	private void openControlPanel(Context context) {
		// FLAG_ACTIVITY_NEW_TASK lets the start succeed from a non-activity context. openSettings
		// does the same for the launcher's own settings screen.
		Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void openSettings(Context context) {
		Intent intent = new Intent(context, SettingsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void openPhone(Context context) {
		try {
			// ACTION_DIAL with no data opens the dialer without a number. Any failure to start it
			// shows a toast.
			final Intent intent = new Intent(Intent.ACTION_DIAL, null);
			context.startActivity(intent);
		} catch (Throwable e) {
			Toast.makeText(context, R.string.no_application_available,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void openStore(Context context) {
		Intent destApp;
		try {
			// The launch intent of the package com.android.vending is read and started. If either
			// step throws, DeveloperUtils.showDeveloperApps is called instead.
			destApp = IntentUtils.readApplicationIntent(
					context.getApplicationContext(), "com.android.vending");
			context.startActivity(destApp);
		} catch (Throwable e) {
			DeveloperUtils.showDeveloperApps(context);
		}
	}

	private void openMail(Context context) {
		// A mailto URI with ACTION_SENDTO limits handlers to email apps and prefills the
		// recipient.
		Uri uri = Uri.parse("mailto:user@mail.example");
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		IntentUtils.startIntentLauncher(context, intent);
	}

	private void openInternetBrowser(Context context) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("http://www.google.com"));

		IntentUtils.startIntentLauncher(context, intent);
	}

	private void openFilebrowser(Context context) {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("file/*");
			IntentUtils.startIntentLauncher(context, intent);
		} catch (ActivityNotFoundException e) {
		}

	}

	private void openCamera(Context context) {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			IntentUtils.startIntentLauncher(context, intent);
		} catch (Throwable e) {
			Toast.makeText(context, R.string.no_application_available,
					Toast.LENGTH_SHORT).show();
		}
	}

	public String getDescription(Context context) {
		// Desktop and Advertisement have no label string and fall back to the constant name, e.g.
		// "Desktop".
		switch (this) {
		case Mail:
			return context.getString(R.string.quick_mail);
		case Store:
			return context.getString(R.string.quick_store);
		case Internet:
			return context.getString(R.string.quick_browser);
		case Contacts:
			return context.getString(R.string.quick_people);
		case Calendar:
			return context.getString(R.string.quick_calendar);
		case Filebrowser:
			return context.getString(R.string.quick_explorer);
		case Camera:
			return context.getString(R.string.quick_camera);
		case Message:
			return context.getString(R.string.quick_message);
		case Maps:
			return context.getString(R.string.quick_maps);
		case Settings:
			return context.getString(R.string.quick_settings);
		case ControlPanel:
			return context.getString(R.string.quick_control_panel);
		case Phone:
			return context.getString(R.string.quick_phone);
		default:
			break;
		}
		return this.toString();
	}

	public int getSymbolImage() {
		// Returns -1 as the no-symbol marker, which performPreviousClick and getImageSource test
		// for.
		switch (this) {
		case Mail:
			return R.drawable.function_mail;
		case Store:
			return R.drawable.function_store;
		case Internet:
			return R.drawable.function_metro_ie;
		case Contacts:
			return R.drawable.function_people;
		case Calendar:
			return R.drawable.function_calendar;
		case Camera:
			return R.drawable.function_camera;
		case Message:
			return R.drawable.function_message;
		case Maps:
			return R.drawable.function_maps;
		case Settings:
			return R.drawable.function_settings;
		case ControlPanel:
			return R.drawable.audio_knob;
		case Phone:
			return R.drawable.function_phone;
		default:
			return -1;
		}
	}

	/**
	 * The tile's symbol image; a tile without one shows the store image.
	 */
	public int getImageSource() {
		return getSymbolImage() != -1 ? getSymbolImage() : R.drawable.function_store;
	}

}
