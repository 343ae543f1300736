/*
 * Robolectric tests of PingService's loop, its notifications, the stored history and the boot
 * receiver. They use real hosts: localhost for success, a name under .invalid that never resolves,
 * and a name containing a space that is rejected. start writes the host and an interval of "1",
 * then creates the service. waitUntil drains the main looper every 50 ms for up to 200 tries,
 * about 10 seconds, before asserting. Notification 1 carries each ping result and notification 2
 * the connection-status alerts.
 */
package com.quavalin.pingit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.a.a.f;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PingServiceTest {
	private Application context;
	private SharedPreferences prefs;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void tearDown() throws InterruptedException {
		PingService.isRunning = false;
		// lets the loop end its round, or the next test's service would revive it
		Thread.sleep(1500);
	}

	private void set(int key, Object value) {
		// Booleans are stored as booleans. Any other value is cast to String, so other types throw
		// ClassCastException.
		if (value instanceof Boolean)
			prefs.edit().putBoolean(context.getString(key), (Boolean) value).commit();
		else
			prefs.edit().putString(context.getString(key), (String) value).commit();
	}

	private ServiceController<PingService> start(String host) {
		set(R.string.pref_key_urlToPing, host);
		set(R.string.pref_key_pingInterval, "1");
		return Robolectric.buildService(PingService.class).create();
	}

	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Opens a fresh PingHistory on each call, so rows the service wrote are read back.
	 */
	private List<PingValue> history() {
		PingHistory history = new PingHistory(context);
		history.open();
		List<PingValue> values = history.getPingValues();
		history.close();
		return values;
	}

	private Notification notification(int id) {
		return shadowOf(notifications).getNotification(id);
	}

	private static String text(Notification notification, String key) {
		// String.valueOf turns a missing extra into "null" instead of failing.
		return String.valueOf(notification.extras.getCharSequence(key));
	}

	@Test
	public void pingLoopNotifiesStoresAndPlotsEachRound() throws Exception {
		set(R.string.pref_key_isEnabledToastNotification, true);
		set(R.string.pref_key_isEnabledTicker, true);
		Robolectric.buildActivity(MainActivity.class).setup();
		ServiceController<PingService> service = start("localhost");
		assertTrue(PingService.isRunning);
		// Waits for the first plotted point and a shown toast.
		waitUntil(() -> MainActivity.pingSeries.points.size() == 1 && ShadowToast.getTextOfLatestToast() != null);

		Notification result = notification(1);
		String title = text(result, Notification.EXTRA_TITLE);
		// The title, the toast and the ticker must all carry the same "PING = n ms" text.
		assertTrue(title, title.matches("PING = [0-9.]+ ms"));
		assertEquals(title, ShadowToast.getTextOfLatestToast());
		assertEquals(title, result.tickerText.toString());
		assertTrue(text(result, Notification.EXTRA_TEXT).contains(" 20"));
		assertEquals(R.drawable.icon_1, result.getSmallIcon().getResId());
		assertNotNull(text(result, Notification.EXTRA_INFO_TEXT));

		List<PingValue> values = history();
		assertEquals(1, values.size());
		long id = values.get(0).getId();
		double ms = Double.parseDouble(values.get(0).getValue());
		f point = MainActivity.pingSeries.points.get(0);
		assertEquals(id, point.x, 0);
		assertEquals(ms, point.y, 0);
		List<f> range = MainActivity.rangeSeries.points;
		// The range line starts RANGE (40) ids before the newest id and sits at the rounded value
		// of the only ping.
		assertEquals(id - 40, range.get(0).x, 0);
		assertEquals(Math.round(ms), range.get(1).y, 0);

		service.destroy();
		assertFalse(PingService.isRunning);
		// Destroying the service clears the flag, removes every notification and stops the
		// foreground state.
		assertEquals(0, shadowOf(notifications).size());
		assertTrue(shadowOf(service.get()).isForegroundStopped());
	}

	@Test
	public void lostAndRecoveredConnectionAreAlertedOnce() throws Exception {
		// The unresolvable host fails, so notification 2 reports the lost connection, notification
		// 1 shows icon_x and 2000 is stored as the failed value.
		ServiceController<PingService> service = start("nonexistent.invalid");
		waitUntil(() -> notification(2) != null);
		Notification lost = notification(2);
		assertEquals("Internet Connection Lost", text(lost, Notification.EXTRA_TEXT));
		assertNotNull(lost.vibrate);
		assertEquals(R.drawable.icon_x, notification(1).getSmallIcon().getResId());
		assertEquals("2000", history().get(0).getValue());

		// After the alert is cancelled, another failed round must not post it again, so the alert
		// is raised once per change of state.
		notifications.cancel(2);
		waitUntil(() -> history().size() == 2);
		assertNull(notification(2));
		set(R.string.pref_key_urlToPing, "localhost");
		waitUntil(() -> notification(2) != null);
		assertEquals("Internet Connection Recovered", text(notification(2), Notification.EXTRA_TEXT));
		service.destroy();
	}

	@Test
	public void invalidHostIsRefusedShownAndCountedAsFailure() throws Exception {
		set(R.string.pref_key_isEnabledInternetStatusNotification, false);
		ServiceController<PingService> service = start("bad host");
		waitUntil(() -> history().size() == 2);
		assertEquals("Invalid host to ping: bad host", ShadowToast.getTextOfLatestToast());
		// The rejected host is stored as 2000 like any other failure, and the toast names the
		// host.
		assertEquals("2000", history().get(1).getValue());
		assertEquals(R.drawable.icon_x, notification(1).getSmallIcon().getResId());
		assertNull(notification(2));
		service.destroy();
	}

	@Test
	public void bootStartsTheServiceOnlyWhenRunOnStartupIsOn() {
		// Run-on-startup has not been enabled yet, so boot starts nothing.
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(context).getNextStartedService());

		set(R.string.pref_key_runOnStartup, true);
		// Any action other than boot is ignored, even with the setting on.
		new PingServiceStartOnBootup().onReceive(context, new Intent(Intent.ACTION_DATE_CHANGED));
		assertNull(shadowOf(context).getNextStartedService());
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PingService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
	}
}
