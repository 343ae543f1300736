/*
 * Foreground service that owns the ping loop. onCreate sets the static isRunning flag, posts the
 * foreground notification and starts a PingTask. On every cycle that task calls pingHost and then
 * showPingNotification, until onDestroy clears the flag. The ongoing notification (id 1) is
 * replaced with each result, and the alert (id 2) is posted only when the connection flips between
 * lost and recovered. connectionState, pingCount and isRunning are static, so they outlive a
 * single service instance.
 */
package com.quavalin.pingit;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.ak;
import android.support.v4.app.aw;

public class PingService extends Service {

	/**
	 * Id 1 is the foreground notification, which showPingNotification overwrites with each ping
	 * result. Id 2 carries only the lost and recovered alerts.
	 */
	private static int foregroundNotificationId = 1;
	private static int statusNotificationId = 2;
	SharedPreferences preferences;
	AppLogger logger = new AppLogger(this);
	/**
	 * Set in onCreate and cleared in onDestroy. PingTask loops on it, and MainActivity reads it
	 * for its button.
	 */
	public static boolean isRunning = false;
	static int pingCount;

	/**
	 * Last result state, with_connection or no_connection, compared with each new result to detect
	 * a change. hideForegroundNotification resets it, so a new run starts as connected.
	 */
	private static String connectionState = "with_connection";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		logger.setEnabled(false);
		logger.setTag("PingIt::PingService");
		logger.logDebug("onCreate()");
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		isRunning = true;
		// Shown before the task starts, so it cannot overwrite the first ping result.
		showForegroundNotification();

		// The loop starts here rather than in onStartCommand, so repeated start requests do not
		// launch a second task.
		PingTask pingTask = new PingTask(this);
		pingTask.execute("");
	}

	@Override
	public void onDestroy() {
		logger.logDebug("onDestroy()");
		isRunning = false;

		NotificationManager mNotificationManager = (NotificationManager) PingService.this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(foregroundNotificationId);
		hideForegroundNotification();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		logger.logDebug("onStartCommand()");
		// START_STICKY asks the system to recreate the service after killing it, which runs
		// onCreate again and restarts the loop.
		return Service.START_STICKY;
	}

	/**
	 * Posts the lost or recovered alert under id 2, replacing the previous one, and only while the
	 * status-notification preference is on. Each default is a string resource parsed as a boolean,
	 * so any text other than true (in any case) means false.
	 */
	private void updateConnectionNotification(String state) {

		Boolean isEnabledInternetStatusNotification = preferences
				.getBoolean(
						getString(R.string.pref_key_isEnabledInternetStatusNotification),
						Boolean.parseBoolean(getString(R.string.pref_default_isEnabledInternetStatusNotification)));

		Boolean isEnabledInternetStatusNotificationVibrate = preferences
				.getBoolean(
						getString(R.string.pref_key_isEnabledInternetStatusNotificationVibrate),
						Boolean.parseBoolean(getString(R.string.pref_default_isEnabledInternetStatusNotificationVibrate)));
		Boolean isEnabledInternetStatusNotificationLed = preferences
				.getBoolean(
						getString(R.string.pref_key_isEnabledInternetStatusNotificationLed),
						Boolean.parseBoolean(getString(R.string.pref_default_isEnabledInternetStatusNotificationLed)));
		
		if (isEnabledInternetStatusNotification) {
			ak mBuilder = new ak(
					PingService.this);
			if (state == "no_connection") {
				if (isEnabledInternetStatusNotificationVibrate)
					mBuilder.a(new long[] { 0, 1000, 200, 500, 200, 200});
				if (isEnabledInternetStatusNotificationLed)
					mBuilder.a(Color.RED, 500, 500);
				mBuilder.a(R.drawable.ic_launcher_gray);
				mBuilder.b(Notification.PRIORITY_HIGH);
				mBuilder.b("Internet Connection Lost");
				mBuilder.d("Internet Connection Lost");
			} else {
				if (isEnabledInternetStatusNotificationVibrate)
					mBuilder.a(new long[] { 0, 200, 200, 500, 200, 1000});
				if (isEnabledInternetStatusNotificationLed)
					mBuilder.a(Color.GREEN, 500, 500);
				mBuilder.a(R.drawable.ic_launcher);
				mBuilder.b(Notification.PRIORITY_HIGH);
				mBuilder.b("Internet Connection Recovered");
				mBuilder.d("Internet Connection Recovered");
			}

			mBuilder
					.a("Ping It");

			// Tapping opens MainActivity through a PendingIntent with request code 0 and
			// FLAG_UPDATE_CURRENT, the same one each notification in this class uses.
			Intent resultIntent = new Intent(this, MainActivity.class);

			aw stackBuilder = aw
					.a(this);
			stackBuilder.a(MainActivity.class);
			stackBuilder.a(resultIntent);
			PendingIntent resultPendingIntent = stackBuilder
					.a(0, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.a(resultPendingIntent);

			NotificationManager mNotificationManager = (NotificationManager) PingService.this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(statusNotificationId,
					mBuilder.a());
		}

	}

	/**
	 * Enters the foreground under id 1, the id showPingNotification later posts to, so the first
	 * ping result replaces this starting text.
	 */
	private void showForegroundNotification() {
		logger.logDebug("showForegroundNotification()");
		ak mBuilder = new ak(PingService.this);
		mBuilder.a(R.drawable.ic_launcher);
		mBuilder.a(getText(R.string.tPingServiceStarted));
		mBuilder.a(true);

		Intent resultIntent = new Intent(this, MainActivity.class);

		aw stackBuilder = aw.a(this);
		stackBuilder.a(MainActivity.class);
		stackBuilder.a(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder.a(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.a(resultPendingIntent);

		startForeground(foregroundNotificationId, mBuilder.a());
	}

	private void hideForegroundNotification() {
		logger.logDebug("hideForegroundNotification()");
		NotificationManager mNotificationManager = (NotificationManager) PingService.this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(foregroundNotificationId);
		mNotificationManager.cancel(statusNotificationId);
		stopForeground(true);
		connectionState = "with_connection";
	}

	/**
	 * Pings the configured host once and returns the output from the last min up to and including
	 * the last ms. Example: output ending in rtt min/avg/max/mdev = 10.1/12.3/14.5/0.8 ms gives
	 * min/avg/max/mdev = 10.1/12.3/14.5/0.8 ms. If the output lacks either word, the result stays
	 * No network connection., which PingTask counts as lost.
	 */
	public String pingHost() {
		String pingResult = "No network connection.";
		String data = pingResult;
		try {
			String host = preferences.getString(
					getString(R.string.pref_key_urlToPing),
					getString(R.string.pref_default_urlToPing)).trim();
			// Allows only letters, digits, dots, underscores, colons and hyphens, with no leading
			// hyphen, so the host cannot add options or extra words to the command.
			if (!isHostName(host)) {
				throw new IllegalArgumentException("Invalid host to ping: "
						+ host);
			}
			String cmd = "ping -c 1 -W 2 -w 2 -q " + host;
			data = new EventTracker(PingService.this).runCommand(
					cmd,false);

			if (data.indexOf("min") >= 0 && data.indexOf("ms") >= 0) {
				pingResult = data.substring(data.lastIndexOf("min"),
						data.lastIndexOf("ms") + 2);
			}

		} catch (Exception e) {
			// fall back to the raw command output, if any
			pingResult = data;
			// The result then becomes data: the raw output if the command returned, otherwise
			// still the No network connection. default. The toast is posted to the main thread by
			// showToast when this runs in PingTask.
			logger.logErrorWithToast(e.getLocalizedMessage());
		}

		return pingResult;
	}

	private static boolean isHostName(String host) {
		return host != null && !host.startsWith("-")
				&& host.matches("[A-Za-z0-9._:-]+");
	}

	/**
	 * Replaces the foreground notification with this result. icon is 1 to 6 for PingTask's latency
	 * bands, or x for a lost ping. The alert is posted only on a change: x after a connected
	 * result posts lost, and any other icon after x posts recovered.
	 */
	public void showPingNotification(String toastMessage,
			String notificationMessage, String icon) {
		logger.logDebug("showPingNotification()");

		ak mBuilder = new ak(PingService.this);

		mBuilder.a(R.drawable.ic_launcher);
		mBuilder.a(toastMessage);
		mBuilder.b(notificationMessage);
		mBuilder.c(String.valueOf(pingCount));
		mBuilder.b(false);

		// update notification status
		if (icon == "x" && connectionState != "no_connection")
			updateConnectionNotification("no_connection");
		else if (icon != "x" && connectionState != "with_connection")
			updateConnectionNotification("with_connection");

		// update connection state
		if (icon == "x")
			connectionState = "no_connection";
		else
			connectionState = "with_connection";

		// Update Ticker Preference
		boolean isEnabledTicker = preferences.getBoolean(
						getString(R.string.pref_key_isEnabledTicker),
						Boolean.parseBoolean(getString(R.string.pref_default_isEnabledTicker)));
		if (isEnabledTicker)
			mBuilder.d(toastMessage);

		// Update Notification Icon
		if (icon == "1")
			mBuilder.a(R.drawable.icon_1);
		else if (icon == "2")
			mBuilder.a(R.drawable.icon_2);
		else if (icon == "3")
			mBuilder.a(R.drawable.icon_3);
		else if (icon == "4")
			mBuilder.a(R.drawable.icon_4);
		else if (icon == "5")
			mBuilder.a(R.drawable.icon_5);
		else if (icon == "6")
			mBuilder.a(R.drawable.icon_6);
		else if (icon == "x")
			mBuilder.a(R.drawable.icon_x);

		Intent resultIntent = new Intent(this, MainActivity.class);

		aw stackBuilder = aw.a(this);
		stackBuilder.a(MainActivity.class);
		stackBuilder.a(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder.a(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.a(resultPendingIntent);

		NotificationManager mNotificationManager = (NotificationManager) PingService.this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		mNotificationManager.notify(foregroundNotificationId, mBuilder.a());

	}

}
