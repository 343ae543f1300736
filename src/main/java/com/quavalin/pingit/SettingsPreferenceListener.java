/*
 * Passes each shared-preference change, with the changed key, straight to the
 * onSharedPreferenceChanged method of the SettingsActivity it was built with.
 */
package com.quavalin.pingit;

import android.content.SharedPreferences;

/**
 * Hands each preference change on to the settings screen.
 */
class SettingsPreferenceListener implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	final SettingsActivity activity;

	SettingsPreferenceListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		activity.onSharedPreferenceChanged(sharedPreferences, key);
	}
}
