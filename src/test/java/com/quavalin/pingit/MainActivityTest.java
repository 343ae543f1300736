/*
 * Robolectric tests of the main screen. They drive MainActivity through its lifecycle and check
 * the plotted series, dialogs, the start/stop button, the menu, the rating prompt and the y-axis
 * label formatter. Analytics calls are checked through logged, which scans lines logged under
 * com.google.b.a.a.n.TAG, so each expected event is a string like "event category action label
 * value". tearDown resets the static PingService.isRunning flag, because the flag outlives each
 * test and the button image depends on it.
 */
package com.quavalin.pingit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.a.a.f;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		PingService.isRunning = false;
	}

	/**
	 * Returns true if any line under that tag equals the message exactly. The other test classes
	 * reuse it.
	 */
	static boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(com.google.b.a.a.n.TAG))
			if (item.msg.equals(message))
				return true;
		return false;
	}

	/**
	 * Gives the resource id the drawable was created from, so images can be compared by drawable
	 * id.
	 */
	static int imageOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void mainScreenPlotsHistoryAndTracksItsSession() {
		PingHistory history = new PingHistory(context);
		history.open();
		// The ids run from 1 to 50: ids 1 to 10 hold 2000 and ids 11 to 50 hold 100.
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
		// The range line runs from the newest id minus RANGE (50 - 40 = 10) to the newest id, 50.
		// Its level is the average of the newest 40 values, which are all 100.
		assertEquals(10, range.get(0).x, 0);
		assertEquals(50, range.get(1).x, 0);
		assertEquals(100, range.get(1).y, 0);
		assertEquals(R.drawable.ic_play, imageOf((ImageView) activity.findViewById(R.id.bStartStopPingService)));
		assertTrue(logged("event admob onAdLoaded MainActivity null"));
		// Clicking the ad view counts as opening the ad.
		activity.findViewById(R.id.adView_mainActivity).performClick();
		assertTrue(logged("event admob onAdOpened MainActivity null"));

		SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.pref_appPref), 0);
		// isActive is true while the activity is started and is set to false once it stops.
		assertTrue(appPref.getBoolean("isActive", false));
		assertTrue(logged("activityStart MainActivity"));
		controller.stop();
		assertFalse(appPref.getBoolean("isActive", true));
		assertTrue(logged("activityStop MainActivity"));
	}

	/**
	 * Gives the URL last loaded into the dialog's WebView, which is how the help and about pages
	 * are told apart.
	 */
	static String pageOf(Dialog dialog) {
		WebView view = (WebView) shadowOf((android.app.AlertDialog) dialog).getView();
		return shadowOf(view).getLastLoadedUrl();
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Test
	public void firstRunShowsHelpAndAboutAndAnUpgradeAboutOnly() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// On a clean install both pages appear, help first, and the stored version becomes 1.0.
		assertEquals(2, shown.size());
		assertEquals("file:///android_asset/help.html", pageOf(shown.get(0)));
		assertEquals("file:///android_asset/about.html", pageOf(shown.get(1)));
		assertEquals("1.0", prefs().getString(context.getString(R.string.pref_key_version), null));
		assertEquals("1.0", new AppVersionBridge(activity).getAppVersion());

		// A second start with the version already stored shows nothing new, so the count stays at
		// 2.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(2, ShadowDialog.getShownDialogs().size());

		// With an older version stored, the next start shows only the about page and stores 1.0
		// again.
		prefs().edit().putString(context.getString(R.string.pref_key_version), "0.9").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(3, ShadowDialog.getShownDialogs().size());
		assertEquals("file:///android_asset/about.html", pageOf(ShadowDialog.getLatestDialog()));
		assertEquals("1.0", prefs().getString(context.getString(R.string.pref_key_version), null));
	}

	@Test
	public void buttonStartsAndStopsTheService() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ImageView button = (ImageView) activity.findViewById(R.id.bStartStopPingService);
		button.performClick();
		assertEquals("Ping Service Started", ShadowToast.getTextOfLatestToast());
		assertEquals(PingService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertEquals(R.drawable.ic_stop, imageOf(button));
		assertTrue(logged("event ui_action button_press bStartPingService null"));

		// The flag is set by hand because no service actually runs here, so the next click takes
		// the stop branch.
		PingService.isRunning = true;
		button.performClick();
		assertEquals("Ping Service Stopped", ShadowToast.getTextOfLatestToast());
		assertEquals(PingService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		assertEquals(R.drawable.ic_play, imageOf(button));
		assertTrue(logged("event ui_action button_press bStopPingService null"));

		// A new activity shows the stop image because isRunning is still true from the step above.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(R.drawable.ic_stop, imageOf((ImageView) activity.findViewById(R.id.bStartStopPingService)));
	}

	@Test
	public void menuShowsPagesAndOpensSettings() {
		// Storing the current version first keeps the first-run dialogs from showing, so no dialog
		// has been shown yet.
		prefs().edit().putString(context.getString(R.string.pref_key_version), "1.0").commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(3, shadowOf(activity).getOptionsMenu().size());
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuHelp));
		assertEquals("file:///android_asset/help.html", pageOf(ShadowDialog.getLatestDialog()));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuAbout));
		assertEquals("file:///android_asset/about.html", pageOf(ShadowDialog.getLatestDialog()));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuSettings));
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(logged("event ui_action button_press mtHelp null"));
		assertTrue(logged("event ui_action button_press mtAbout null"));
		assertTrue(logged("event ui_action button_press mtSettings null"));
	}

	@Test
	public void ratingIsAskedAfterEnoughStartsAndDaysUntilAnswered() {
		prefs().edit().putString(context.getString(R.string.pref_key_version), "1.0").commit();
		SharedPreferences session = context.getSharedPreferences(AppSession.PREFS, 0);
		// Starting from 5, two starts bring the count to 7. Still no dialog shows, because the
		// first launch was stamped moments ago, not 3 days ago.
		session.edit().putLong(AppSession.KEY_LAUNCH_COUNT, 5).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(7, session.getLong(AppSession.KEY_LAUNCH_COUNT, 0));
		assertNull(ShadowDialog.getLatestDialog());

		// Moving the first launch back 4 days lets the next start show the rating dialog.
		session.edit().putLong(AppSession.KEY_FIRST_LAUNCH, System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.rate_title), shadowOf(dialog).getTitle());
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		// Runs the queued click handling so that the store intent actually gets started.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.quavalin.pingit", store.getDataString());

		// Once the prompt is answered, another start adds no dialog, so the rating dialog is the
		// only one shown.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void labelsNameOnlyTheYSteps() {
		// The y values 0 and 1500 get an "ms" label and 300 gets an empty one. Any x value gives
		// null, so the graph falls back to its own label.
		PingLabelFormatter formatter = new PingLabelFormatter(null);
		assertEquals("0 ms", formatter.a(0, false));
		assertEquals("1500 ms", formatter.a(1500, false));
		assertEquals("", formatter.a(300, false));
		assertNull(formatter.a(250, true));
	}
}
