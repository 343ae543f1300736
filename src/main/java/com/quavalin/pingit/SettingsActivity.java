/*
 * Settings screen built from R.xml.settings, with an ad view added as the list footer. The home
 * button finishes the screen. A SettingsPreferenceListener is registered on the default shared
 * preferences in onCreate and unregistered in onDestroy. The activity's own
 * onSharedPreferenceChanged only logs.
 */
package com.quavalin.pingit;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.d_2;

@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	SharedPreferences preferences;
	SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
	public AppLogger logger = new AppLogger(this, "PingIt::SettingsActivity");
	private AdView adView;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		logger.logDebug("onCreate()");

		super.onCreate(savedInstanceState);
		// getActionBar exists only from Honeycomb on, so older platforms keep the plain title bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		addPreferencesFromResource(R.xml.settings);

		adView = new AdView(this);
		adView.setAdSize(com.google.android.gms.ads.e.a);
		adView.setAdUnitId(getString(R.string.adMobUnitId));
		b_2 adRequest = new d_2().a();
		adView.setAdListener(new SettingsAdListener(this));
		adView.a(adRequest);
		// As a footer, the ad scrolls with the preference list.
		getListView().addFooterView(adView);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Kept in a field because shared preferences hold listeners only weakly; this reference
		// keeps it alive until onDestroy.
		preferenceListener = new SettingsPreferenceListener(this);
		preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
	}

	@Override
	public void onDestroy() {
		logger.logDebug("onDestroy()");
		adView.a();
		super.onDestroy();
		preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		logger.logDebug("onOptionsItemSelected");
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up arrow only finishes this activity, going back to the screen below it.
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		adView.b();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.c();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		logger.logDebug("onSharedPreferenceChanged");
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			com.google.b.a.a.n.a().a(this);
		} catch (Exception e) {
			// log error
			logger.logErrorWithDialog(Log.getStackTraceString(e));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			com.google.b.a.a.n.a().b(this);
		} catch (Exception e) {
			// log error
			logger.logErrorWithDialog(Log.getStackTraceString(e));
		}
	}
}
