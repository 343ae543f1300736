package com.quavalin.pingit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.a.a.f;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		PingService.isRunning = false;
	}

	static boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(com.google.b.a.a.n.TAG))
			if (item.msg.equals(message))
				return true;
		return false;
	}

	static int imageOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void mainScreenPlotsHistoryAndTracksItsSession() {
		PingHistory history = new PingHistory(context);
		history.open();
		for (int i = 0; i < 50; i++)
			history.addPingValue(i < 10 ? "2000" : "100");
		history.close();

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		List<f> points = MainActivity.pingSeries.points;
		assertEquals(50, points.size());
		assertEquals(1, points.get(0).x, 0);
		assertEquals(2000, points.get(0).y, 0);
		assertEquals(100, points.get(49).y, 0);
		List<f> range = MainActivity.rangeSeries.points;
		assertEquals(10, range.get(0).x, 0);
		assertEquals(50, range.get(1).x, 0);
		assertEquals(100, range.get(1).y, 0);
		assertEquals(R.drawable.ic_play, imageOf((ImageView) activity.findViewById(R.id.bStartStopPingService)));
		assertTrue(logged("event admob onAdLoaded MainActivity null"));
		activity.findViewById(R.id.adView_mainActivity).performClick();
		assertTrue(logged("event admob onAdOpened MainActivity null"));

		SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.pref_appPref), 0);
		assertTrue(appPref.getBoolean("isActive", false));
		assertTrue(logged("activityStart MainActivity"));
		controller.stop();
		assertFalse(appPref.getBoolean("isActive", true));
		assertTrue(logged("activityStop MainActivity"));
	}
}
