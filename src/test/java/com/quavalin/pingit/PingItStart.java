/*
 * Command-line driver that runs the app inside Robolectric and prints what a user would see. main
 * runs the single test through JUnit, prints any failure traces and exits with 0 or 1. run stores
 * the host and optional interval preferences, starts MainActivity and clicks the button. It then
 * builds PingService from the intent that click recorded. Next it pumps the main looper until each
 * round adds a plotted point, printing the series, the range line and notifications 1 and 2.
 * Finally it clicks again and destroys the service.
 */
package com.quavalin.pingit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.a.a.f;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Starts the app in Robolectric from the command line (see README): launches MainActivity, taps
 * start, lets the ping loop run -Drounds rounds against -Dhost, then taps stop.
 */
@RunWith(RobolectricTestRunner.class)
public class PingItStart {
	private Application app;
	private int toasts;

	public static void main(String[] args) {
		// Sets the property to false only when it is not already set, so a value passed with -D on
		// the command line wins.
		if (System.getProperty("robolectric.usePreinstrumentedJars") == null)
			System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(PingItStart.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		app = RuntimeEnvironment.getApplication();
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
		// The host defaults to localhost. The interval is written only when it is given, otherwise
		// the stored value stays.
		editor.putString(app.getString(R.string.pref_key_urlToPing), System.getProperty("host", "localhost"));
		if (System.getProperty("interval") != null)
			editor.putString(app.getString(R.string.pref_key_pingInterval), System.getProperty("interval"));
		editor.commit();

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ImageView button = (ImageView) activity.findViewById(R.id.bStartStopPingService);
		System.out.println("screen: button " + name(MainActivityTest.imageOf(button))
				+ ", " + MainActivity.pingSeries.points.size() + " points plotted");
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			System.out.println("dialog: " + MainActivityTest.pageOf(dialog));

		int before = MainActivity.pingSeries.points.size();
		button.performClick();
		// Robolectric records started services without running them, so the service is built from
		// the recorded intent and its start command is delivered by hand.
		ServiceController<PingService> service = Robolectric
				.buildService(PingService.class, shadowOf(activity).getNextStartedService()).create();
		service.startCommand(0, 1);
		step();
		System.out.println("tapped start: button " + name(MainActivityTest.imageOf(button)));
		for (int round = 1; round <= Integer.getInteger("rounds", 3); round++) {
			// Waits up to 1200 steps, at least a minute at 50 ms each, for the point count to
			// reach before + round. On a timeout it carries on and prints whatever is plotted.
			for (int i = 0; i < 1200 && MainActivity.pingSeries.points.size() < before + round; i++)
				step();
			// One extra step runs anything queued after the new point appeared, before printing.
			step();
			List<f> plotted = MainActivity.pingSeries.points;
			f last = plotted.get(plotted.size() - 1);
			List<f> range = MainActivity.rangeSeries.points;
			System.out.println("round " + round + ": " + plotted.size() + " points, newest (" + last.x + ", "
					+ last.y + "), range line (" + range.get(0).x + ", " + range.get(0).y + ") to ("
					+ range.get(1).x + ", " + range.get(1).y + ")");
			printNotification(1);
			printNotification(2);
		}

		button.performClick();
		// The stop click is only recorded by Robolectric, so the service is destroyed by hand to
		// match it.
		service.destroy();
		step();
		System.out.println("tapped stop: button " + name(MainActivityTest.imageOf(button))
				+ ", notifications left: " + shadowOf(notifications()).size());
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private String name(int id) {
		return app.getResources().getResourceEntryName(id);
	}

	/** Runs the main thread's due tasks one by one, printing each toast they show. */
	private void step() throws InterruptedException {
		// The pause gives work running off the main thread time to post its results to the main
		// looper.
		Thread.sleep(50);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		while (true) {
			// The count is checked before each task and once more when idle, so each rise is
			// printed once. If several toasts appeared between checks, only the newest one's text
			// is shown.
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
			}
			if (looper.isIdle())
				return;
			looper.runOneTask();
		}
	}

	private void printNotification(int id) {
		Notification notification = shadowOf(notifications()).getNotification(id);
		// Prints nothing for an id with no posted notification.
		if (notification != null)
			System.out.println("  notification " + id + ": " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
					+ " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + " | "
					+ notification.extras.getCharSequence(Notification.EXTRA_INFO_TEXT) + " | "
					+ name(notification.getSmallIcon().getResId()));
	}
}
