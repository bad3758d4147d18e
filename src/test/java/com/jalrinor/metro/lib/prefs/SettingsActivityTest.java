/*
 * Drives SettingsActivity through its headers. open clicks the header with a given title and
 * returns the page fragment, and collect flattens a page's preference tree. The tests check the
 * list of headers, that every keyed option on the setting pages has a stored value of the matching
 * type, the Reset and About pages, and the header that starts ThemeListActivity. They also check
 * which fragments are accepted, that a picked colour is stored and announced, and that the
 * orientation setting is applied on resume.
 */
package com.jalrinor.metro.lib.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.TwoStatePreference;

import com.jalrinor.basic.network.entity.IObjectChangeListener;
import com.jalrinor.basic.network.entity.ObjectChangeEvent;
import com.jalrinor.gui.color.ColorPickerPreference;
import com.jalrinor.metro.lib.MetroLauncherLibApplication;
import com.jalrinor.metro.lib.theme.ThemeListActivity;
import com.jalrinor.win8.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * JUnit creates a new test instance for each test, so each test gets a freshly set up
	 * activity.
	 */
	private final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

	private final List<ObjectChangeEvent> heard = new ArrayList<ObjectChangeEvent>();

	// a field: the property holds its listeners weakly
	private final IObjectChangeListener colourListener = heard::add;

	/**
	 * Clicks the header with the given title and answers the page it shows.
	 */
	private PreferenceFragment open(String title) {
		// Walks the header list by position, because onHeaderClick needs both the header and its
		// index.
		for (int i = 0; i < settings.getListAdapter().getCount(); i++) {
			PreferenceActivity.Header header = (PreferenceActivity.Header) settings.getListAdapter().getItem(i);
			if (title.equals(header.title)) {
				settings.onHeaderClick(header, i);
				// Running pending transactions attaches the page now. The page is then taken as
				// fragment 0 of the activity's fragments.
				settings.getFragmentManager().executePendingTransactions();
				return (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
			}
		}
		// A title with no header fails, with the title as the message.
		throw new AssertionError(title);
	}

	/**
	 * Depth first, each group is added along with its children, so category entries appear in the
	 * list too.
	 */
	private static void collect(PreferenceGroup group, List<Preference> found) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			found.add(preference);
			if (preference instanceof PreferenceGroup) {
				collect((PreferenceGroup) preference, found);
			}
		}
	}

	@Test
	public void headersOpenEachPageWithEachOptionBoundToItsSetting() {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < settings.getListAdapter().getCount(); i++) {
			PreferenceActivity.Header header = (PreferenceActivity.Header) settings.getListAdapter().getItem(i);
			// No header carries the pro header's id.
			assertNotEquals(R.id.preference_launcher_pro, header.id);
			titles.add(header.title.toString());
		}
		assertEquals("[Home screen, App drawer, System, Clock, Colours, Themes and icon packs, Reset, Restart the launcher, About]", titles.toString());

		for (String page : new String[] {"Home screen", "App drawer", "System", "Clock", "Colours"}) {
			List<Preference> options = new ArrayList<Preference>();
			collect(open(page).getPreferenceScreen(), options);
			assertTrue(page, options.size() > 0);
			for (Preference option : options) {
				// Entries without a key, such as categories and plain links, are not bound to a
				// setting.
				if (option.getKey() == null) {
					continue;
				}
				// The value is read straight from the preferences map and must exist, so defaults
				// must have been written for every keyed option.
				Object stored = MetroRuntimeProperty.getPreferences(app).getAll().get(option.getKey());
				assertNotNull(option.getKey(), stored);
				// Two-state options must hold a Boolean, IntListPreference and colour options an
				// Integer, and other ListPreferences a String. Any other kind maps to null and
				// fails. The Integer test comes before the String one, so an option that passes
				// both is expected to hold an Integer.
				Class<?> kind = option instanceof TwoStatePreference ? Boolean.class
						: option instanceof IntListPreference || option instanceof ColorPickerPreference ? Integer.class
						: option instanceof ListPreference ? String.class : null;
				assertEquals(option.getKey(), kind, stored.getClass());
			}
		}

		List<Preference> resets = new ArrayList<Preference>();
		collect(open("Reset").getPreferenceScreen(), resets);
		// The Reset page holds four entries, and each entry's intent must resolve to
		// ResetActivity.
		assertEquals(4, resets.size());
		for (Preference reset : resets) {
			Intent intent = reset.getIntent();
			assertEquals(ResetActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		}

		PreferenceFragment about = open("About");
		// The version string is formatted into the title, and the summary reports no licence.
		assertEquals(app.getString(R.string.settings_about_version, "3.0.0.868"),
				about.findPreference(MetroRuntimeProperty.ABOUT_VERSION.getKey()).getTitle());
		assertEquals(app.getString(R.string.license_no_license),
				about.findPreference(MetroRuntimeProperty.ABOUT_LICENSED.getKey()).getSummary());

		// Index 5 is "Themes and icon packs" in the list above. Its click starts ThemeListActivity
		// instead of showing a fragment.
		settings.onHeaderClick((PreferenceActivity.Header) settings.getListAdapter().getItem(5), 5);
		assertEquals(ThemeListActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void onlyTheFragmentsOfTheHeadersAreValid() {
		assertTrue(settings.isValidFragment(SettingsFragment.class.getName()));
		assertTrue(settings.isValidFragment(AboutFragment.class.getName()));
		// The base PreferenceFragment and null are both rejected.
		assertFalse(settings.isValidFragment(PreferenceFragment.class.getName()));
		assertFalse(settings.isValidFragment(null));
	}

	@Test
	public void aPickedColourIsStoredAndReachesTheColourListeners() throws InterruptedException {
		// the application listens to the settings from a second after its start
		Thread.sleep(2000);
		// The listener is stored in a field so that it stays reachable while the property holds
		// it.
		MetroRuntimeProperty.COLOR_UPDATE.get().addListener(colourListener);
		ColorPickerPreference tile1 = (ColorPickerPreference) open("Colours").findPreference(MetroRuntimeProperty.TILE_COLOR1.getKey());
		// as the colour picker reports the colour the user chose
		tile1.onColorChanged(Color.BLUE);

		assertEquals(Color.BLUE, MetroRuntimeProperty.TILE_COLOR1.getInt());
		// One pick yields exactly one event, and the application's colour list then contains the
		// picked colour.
		assertEquals(1, heard.size());
		assertTrue(((MetroLauncherLibApplication) app).getColors().contains(Color.BLUE));
	}

	@Test
	public void theOrientationSettingIsAppliedOnResume() {
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		// Before anything is set, the requested orientation is unspecified.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, controller.get().getRequestedOrientation());

		// The setting is stored as the String form of the int constant. A pause and resume is
		// enough for the activity to apply it.
		MetroRuntimeProperty.SYSTEM_ORIENTATION.setString(String.valueOf(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
		controller.pause().resume();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
	}
}
