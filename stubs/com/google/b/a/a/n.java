// Stand-in for the analytics library's tracker: nothing is sent anywhere, each call is logged
// under one tag.
package com.google.b.a.a;

import android.app.Activity;
import android.util.Log;

public class n {
	public static final String TAG = "Analytics";
	private static final n instance = new n();

	public static n a() {
		return instance;
	}

	/** Starts tracking the activity. */
	public void a(Activity activity) {
		Log.i(TAG, "activityStart " + activity.getClass().getSimpleName());
	}

	/** Stops tracking the activity. */
	public void b(Activity activity) {
		Log.i(TAG, "activityStop " + activity.getClass().getSimpleName());
	}

	/** Sends an event. */
	public void a(String category, String action, String label, Long value) {
		Log.i(TAG, "event " + category + " " + action + " " + label + " " + value);
	}
}
