/*
 * Main screen: it draws the ping history as a scrollable graph, starts and stops PingService, and
 * shows help and about pages in WebView dialogs. onCreate loads the stored values from PingHistory
 * into two static series. PingTask keeps appending to those series while the isActive flag, set in
 * onStart and cleared in onStop, is true. The stored version preference drives the first-run
 * dialogs: help appears while it is empty, about appears when it differs from the installed
 * version, and storeVersion then records the current version. The start/stop button reads the
 * static PingService.isRunning flag to choose its action and icon.
 */
package com.quavalin.pingit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.a.a.f;
import com.a.a.m;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.d_2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class MainActivity extends Activity {

	/**
	 * Saves the installed versionName under pref_key_version. If the lookup fails it saves an
	 * empty string, so showHelpDialog treats the next launch as a first run.
	 */
	public void storeVersion() {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(MainActivity.this);
		String currentVersion = "";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			currentVersion = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			logger.logErrorWithDialog(Log.getStackTraceString(e));
		}
		pref.edit()
				.putString(getString(R.string.pref_key_version),
						currentVersion).commit();
	}

	/**
	 * Passed as the forced argument. The dialog methods compare it by reference with the forced
	 * constant. That works because autoboxing true always yields the same Boolean.TRUE instance.
	 */
	static final Boolean forced = true;
	static final Boolean notForced = false;

	/**
	 * Shows about.html, with JavaScript on and AppVersionBridge attached, when forced or when the
	 * stored version differs from the installed one. A null stored value also differs, so a first
	 * run shows it too.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void showAboutDialog(Boolean forced) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(MainActivity.this);
		String version = pref.getString(getString(R.string.pref_key_version),
				null);
		String currentVersion = "";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			currentVersion = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			logger.logErrorWithDialog(Log.getStackTraceString(e));
		}
		if (!currentVersion.equals(version) || forced == this.forced) {
			WebView wv = new WebView(this);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.addJavascriptInterface(new AppVersionBridge(this), "Android");
			wv.loadUrl("file:///android_asset/about.html");
			logger.showViewDialog(wv);
		}

	}

	/**
	 * Shows help.html when forced, or when no version is stored yet (null or empty). That is the
	 * first launch, before storeVersion has run.
	 */
	public void showHelpDialog(Boolean forced) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(MainActivity.this);
		String version = pref.getString(getString(R.string.pref_key_version),
				null);
		if (version == null || version.length() == 0 || forced == this.forced) {
			WebView wv = new WebView(this);
			wv.loadUrl("file:///android_asset/help.html");
			logger.showViewDialog(wv);
		}
	}

	private AdView adView;
	private PingHistory pingHistory;
	AppLogger logger = new AppLogger(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mainactivity);
		logger.setTag("PingIt::MainActivity");
		logger.logDebug("onCreate()");

		// Ping Series
		pingSeries = new com.a.a.j(new f[0]);
		// Both series are static so PingTask can append to them from the service; each onCreate
		// replaces them with new, empty series.
		rangeSeries = new com.a.a.j(new f[0]);

		// graph
		com.a.a.b graphView = new com.a.a.n(this, "");

		rangeSeries.a().a = Color.RED;
		rangeSeries.a().b = 5;

		graphView.a(pingSeries);
		graphView.a(rangeSeries);
		graphView.setScrollable(true);
		graphView.setScalable(true);

		graphView.b(0, 40);
		graphView.getGraphViewStyle().a(m.HORIZONTAL);
		graphView.getGraphViewStyle().c(4);
		graphView.getGraphViewStyle().d(7);
		graphView.getGraphViewStyle().f(100);

		graphView.getGraphViewStyle().a(Align.RIGHT);
		graphView.getGraphViewStyle().a(20f);
		graphView.a(1500, 0);
		graphView.setShowHorizontalLabels(false);
		// PingLabelFormatter labels only the 250 ms steps on the y axis; horizontal labels are
		// turned off.
		graphView.setCustomLabelFormatter(new PingLabelFormatter(this));

		LinearLayout layout = findViewById(R.id.graph_layout);
		layout.addView(graphView);

		// History is read only once, here. Values stored while the activity is inactive reach the
		// graph only through this read on a later onCreate.
		pingHistory = new PingHistory(MainActivity.this);
		pingHistory.open();
		List<PingValue> pingValues = pingHistory.getPingValues();
		long rangeLevel = pingHistory.getRangeLevel();
		pingHistory.close();
		logger.logDebug("pingValues.size() = " + pingValues.size());
		// The range line needs the newest id, so it is only seeded when history is non-empty.
		// Example: newest id 100 and range level 30 give a segment from (60, 30) to (100, 30).
		// PingTask uses the same RANGE offset.
		if (pingValues.size() > 0) {
			rangeSeries
					.a(new f[] {
							new f(pingValues.get(pingValues.size() - 1)
									.getId() - PingHistory.RANGE, rangeLevel),
							new f(pingValues.get(pingValues.size() - 1)
									.getId(), rangeLevel) });
		}
		// Each stored value is plotted at its row id, parsed as a double, so a lost ping stored as
		// 2000 plots at 2000.
		for (PingValue pingValue : pingValues) {
			pingSeries
					.a(new f(pingValue
							.getId(), Double
							.parseDouble(pingValue
									.getValue())),
							true);
		}

		// Force the overflow menu even on devices with a hardware menu key
		try {
			ViewConfiguration config = ViewConfiguration.get(MainActivity.this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (final Exception e) {
			// Any reflection failure, such as the field not existing, is only toasted, and
			// onCreate carries on.
			logger.logErrorWithToast(Log.getStackTraceString(e));
		}

		// The icon shows what a press will do: play while the service is stopped, stop while it
		// runs.
		if (PingService.isRunning == false)
			((ImageView) findViewById(R.id.bStartStopPingService))
					.setImageResource(R.drawable.ic_play);
		else
			((ImageView) findViewById(R.id.bStartStopPingService))
					.setImageResource(R.drawable.ic_stop);

		// Both dialogs compare against the version stored by the previous launch, so storeVersion
		// must run after them.
		showHelpDialog(notForced);
		showAboutDialog(notForced);
		storeVersion();

		adView = findViewById(R.id.adView_mainActivity);
		b_2 adRequest = new d_2().a();
		adView.setAdListener(new MainAdListener(this));
		adView.a(adRequest);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_mainactivity, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		adView.a();
		super.onDestroy();
		logger.logDebug("onDestroy()");
	}

	/**
	 * Makes overflow items show their icons by calling the private setOptionalIconsVisible through
	 * reflection. It does this only for the action bar feature and a menu whose class is
	 * MenuBuilder.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Show icons in the overflow menu
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method method = menu.getClass().getDeclaredMethod(
							"setOptionalIconsVisible", Boolean.TYPE);
					method.setAccessible(true);
					method.invoke(menu, true);
				} catch (NoSuchMethodException e) {
					logger.logErrorWithToast("onMenuOpened: "
							+ Log.getStackTraceString(e));
				} catch (Exception e) {
					// A missing method is only toasted; any other reflection failure is rethrown
					// and ends the activity with an exception.
					throw new RuntimeException(e);
				}
			}
		}
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Each menu handler sends a ui_action event. Help and About pass forced, so their dialog
		// appears whatever version is stored.
		case R.id.menuHelp:
			EventTracker.sendEvent("ui_action", "button_press", "mtHelp",
					null);
			showHelpDialog(forced);
			break;
		case R.id.menuAbout:
			EventTracker.sendEvent("ui_action", "button_press", "mtAbout",
					null);
			showAboutDialog(forced);
			break;
		case R.id.menuSettings:
			EventTracker.sendEvent("ui_action", "button_press", "mtSettings",
					null);
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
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
	protected void onStart() {
		super.onStart();
		try {
			com.google.b.a.a.n.a().a(this);
			// app is active
			SharedPreferences preferences = getSharedPreferences(
					getString(R.string.pref_appPref), MODE_PRIVATE);
			// isActive tells PingTask that the static graph series may be appended to; onStop
			// clears it.
			preferences.edit().putBoolean("isActive", true).commit();
		} catch (Exception e) {
			logger.logErrorWithDialog(Log.getStackTraceString(e));
		}

		AppSession.start(MainActivity.this);
		AppSession.check(MainActivity.this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			com.google.b.a.a.n.a().b(this);
			SharedPreferences preferences = getSharedPreferences(
					getString(R.string.pref_appPref), MODE_PRIVATE);
			preferences.edit().putBoolean("isActive", false).commit();
		} catch (Exception e) {
			logger.logErrorWithDialog(Log.getStackTraceString(e));
		}
	}

	public static com.a.a.j pingSeries;
	public static com.a.a.j rangeSeries;

	/**
	 * Starting a service that is already running only reaches onStartCommand, so the ping loop
	 * begun in PingService.onCreate does not start twice.
	 */
	public void startPingService(View view) {
		logger.logDebug("startPingService()");
		logger.showToast("Ping Service Started");
		EventTracker.sendEvent("ui_action", "button_press", "bStartPingService",
				null);
		Intent intent = new Intent(this, PingService.class);
		startService(intent);
	}

	public void startStopPingService(View view) {
		logger.logDebug("startStopPingService()");
		if (PingService.isRunning == false)
			startPingService(null);
		else
			stopPingService(null);
		// isRunning has not changed yet at this point. The service's onCreate or onDestroy runs
		// later on this same main thread, so the check still sees the old state and the icons are
		// swapped to show the new one. Example: while stopped, isRunning is false, a start is
		// requested, and the stop icon is set.
		if (PingService.isRunning == false)
			((ImageView) findViewById(R.id.bStartStopPingService))
					.setImageResource(R.drawable.ic_stop);
		else
			((ImageView) findViewById(R.id.bStartStopPingService))
					.setImageResource(R.drawable.ic_play);
	}

	/**
	 * Stopping leads to PingService.onDestroy, which clears isRunning, so PingTask leaves its loop
	 * after its current sleep.
	 */
	public void stopPingService(View view) {
		logger.logDebug("stopPingService()");
		logger.showToast("Ping Service Stopped");
		EventTracker.sendEvent("ui_action", "button_press", "bStopPingService",
				null);
		Intent intent = new Intent(this, PingService.class);
		stopService(intent);
	}
}
