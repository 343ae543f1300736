/*
 * Runs the ping loop for PingService on a background thread until isRunning is cleared. Each cycle
 * pings, derives the average latency and an icon, updates the notification, then sleeps for the
 * set interval. Graph points and toasts go through publishProgress, so onProgressUpdate handles
 * them on the main thread. There each value is stored in PingHistory and, while MainActivity is
 * active, appended to its static series.
 */
package com.quavalin.pingit;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.a.a.f;

class PingTask extends AsyncTask<String, String, String> {

	final PingService service;

	PingTask(PingService service) {
		this.service = service;
	}

	@Override
	protected String doInBackground(String... params) {
		String toastMessage = "";
		String data = "";
		String icon = "";
		// statistics[1] carries the latency text sent to the graph and keeps its value from one
		// cycle to the next.
		String[] statistics = { "", "No network connection." };
		while (service.isRunning == true) {
			service.pingCount++;
			data = service.pingHost();

			try {
				// A lost ping is recorded as 2000, above the highest 1500 label.
				if (data.indexOf("No network connection.") >= 0
						|| data.indexOf("100% packet loss") >= 0) {
					icon = "x";
					toastMessage = "No network connection.";
					statistics[1] = "2000";
				} else {

					// Takes the average from the summary. Example: = 10.1/12.3/14.5/0.8 ms splits
					// into [= 10.1, 12.3, 14.5, 0.8 ms], so the average is 12.3 and the icon is 1;
					// 600 would give icon 3, and 1300 icon 6.
					statistics = data.substring(data.lastIndexOf("=")).split("/");
					toastMessage = "PING = " + statistics[1] + " ms";
					icon = Double.parseDouble(statistics[1]) <= 250 ? "1" : Double
							.parseDouble(statistics[1]) <= 500 ? "2"
							: Double.parseDouble(statistics[1]) <= 750 ? "3"
									: Double.parseDouble(statistics[1]) <= 1000 ? "4"
											: Double.parseDouble(statistics[1]) <= 1250 ? "5"
													: "6";
				}
			} catch (NumberFormatException e) {
				// log error
				service.logger.logErrorWithToast(e.getLocalizedMessage());
			}

			publishProgress("graph", statistics[1]);

			// The output of the date command is passed on as the notification message.
			String notificationMessage = new EventTracker(service).runCommand(
					"date", false);

			service.showPingNotification(toastMessage, notificationMessage, icon);

			if (service.preferences
							.getBoolean(
									service.getString(R.string.pref_key_isEnabledToastNotification),
									Boolean.parseBoolean(service.getString(R.string.pref_default_isEnabledToastNotification)))
							) {

				
				publishProgress("toast", toastMessage);
			}

			String pref_key_pingInterval_value = service.preferences
					.getString(service.getString(R.string.pref_key_pingInterval),
							service.getString(R.string.pref_default_pingInterval));

			try {	
				// The interval preference is in seconds, so 5 sleeps 5000 ms. A non-integer value
				// is toasted and this sleep is skipped.
				Thread.sleep(Integer.parseInt(pref_key_pingInterval_value) * 1000);
			} catch (NumberFormatException e) {
				// log error
				service.logger.logErrorWithToast(e.getLocalizedMessage());
			} catch (InterruptedException e) {
				// log error
				service.logger.logErrorWithToast(e.getLocalizedMessage());
			}
		}
		
		
		return null;

	}

	@Override
	protected void onProgressUpdate(String... strings) {
		service.logger.logDebug("onProgressUpdate()");
		service.logger.logDebug("strings[0] = " + strings[0]
				+ " strings[1] = " + strings[1]);
		if (strings[0].equals("toast")) {
			service.logger.showToast(strings[1]);
		} else if (strings[0].equals("graph")) {

			// Runs on the main thread. Each graph update stores the value and reads the range
			// level again before the optional update on screen.
			PingHistory pingHistory = new PingHistory(service);
			pingHistory.open();
			long pingId = pingHistory.addPingValue(strings[1]);

			long rangeLevel = pingHistory.getRangeLevel();

			pingHistory.close();

			SharedPreferences sharedPreferences = service
					.getSharedPreferences(
							service.getString(R.string.pref_appPref), Context.MODE_PRIVATE);
			boolean isActive = sharedPreferences.getBoolean("isActive", false);
			// The static series are touched only while MainActivity is between onStart and onStop,
			// as shown by its isActive flag. The range segment spans the last RANGE ids, matching
			// MainActivity.
			if (isActive) {
					MainActivity.pingSeries.a(
							new f(pingId, Double
									.parseDouble(strings[1])), true);

					MainActivity.rangeSeries
							.a(new f[] {
									new f(pingId - PingHistory.RANGE,
											rangeLevel),
									new f(pingId, rangeLevel) });
				
			}
		}
	}

}
