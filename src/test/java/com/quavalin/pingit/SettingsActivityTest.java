/*
 * Checks that the settings screen offers all eight preferences, stores the interval default, shows
 * the status notification box checked by default and reports the ad load. It also checks that
 * preference changes reach the activity only while the activity is alive. changes counts the
 * "onSharedPreferenceChanged" lines logged under the SettingsActivity tag, so each forwarded
 * change shows up as one line.
 */
package com.quavalin.pingit;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import java.util.function.LongSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void settingsEditEveryPreferenceAndHandChangesToTheScreen() {
		Context context = RuntimeEnvironment.getApplication();
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity activity = controller.get();
		int[] keys = { R.string.pref_key_urlToPing, R.string.pref_key_pingInterval,
				R.string.pref_key_isEnabledTicker, R.string.pref_key_isEnabledToastNotification,
				R.string.pref_key_isEnabledInternetStatusNotification,
				R.string.pref_key_isEnabledInternetStatusNotificationVibrate,
				R.string.pref_key_isEnabledInternetStatusNotificationLed, R.string.pref_key_runOnStartup };
		for (int key : keys)
			assertNotNull(activity.findPreference(context.getString(key)));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The interval default is already in the shared preferences after setup, without the user
		// opening that preference.
		assertEquals(context.getString(R.string.pref_default_pingInterval),
				prefs.getString(context.getString(R.string.pref_key_pingInterval), null));
		assertTrue(((CheckBoxPreference) activity.findPreference(
				context.getString(R.string.pref_key_isEnabledInternetStatusNotification))).isChecked());
		assertTrue(MainActivityTest.logged("event admob onAdLoaded SettingsActivity null"));

		LongSupplier changes = () -> ShadowLog.getLogsForTag("PingIt::SettingsActivity").stream()
				.filter(item -> item.msg.equals("onSharedPreferenceChanged")).count();
		// One commit of a changed value gives exactly one forwarded change.
		prefs.edit().putString(context.getString(R.string.pref_key_urlToPing), "localhost").commit();
		assertEquals(1, changes.getAsLong());

		// The home item finishes the activity.
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		prefs.edit().putString(context.getString(R.string.pref_key_urlToPing), "example.invalid").commit();
		// After destroy the count stays at 1, so the change made after destroy never reaches the
		// activity.
		assertEquals(1, changes.getAsLong());
	}
}
