/*
 * Counts app launches in a private preferences file and uses the count to decide when to ask for a
 * store rating. start is meant to run on every launch. It adds one to the launch count and stamps
 * the first-launch time once. check reads the same file and shows a two-button dialog only when no
 * answer is recorded, at least 7 launches are counted and 3 days have passed since the first
 * launch. Either button records the answer, and the positive one also opens the market page for
 * this package.
 */
package com.quavalin.pingit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;

/**
 * Counts the app's starts and, once it has been used long enough, asks the user once to rate it.
 */
public class AppSession {
	static final String PREFS = "appSession";
	static final String KEY_LAUNCH_COUNT = "launchCount";
	static final String KEY_FIRST_LAUNCH = "firstLaunch";
	static final String KEY_ANSWERED = "answered";
	static final int LAUNCHES_UNTIL_PROMPT = 7;
	static final long DAYS_UNTIL_PROMPT = 3;

	/**
	 * Counts this start, and keeps the time of the first.
	 */
	public static void start(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(KEY_LAUNCH_COUNT, prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1);
		// A stored 0 means no stamp yet, so only the first start writes the time and later starts
		// keep it.
		if (prefs.getLong(KEY_FIRST_LAUNCH, 0) == 0)
			editor.putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
		editor.commit();
	}

	/**
	 * Shows the rating dialog once enough starts and days have passed, unless the user has
	 * answered it before. The context must be an Activity.
	 */
	public static void check(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Example: with a count of 7 and a first launch 4 days ago, all three tests fail and the
		// dialog shows. With a count of 6, or a first launch 2 days ago, it returns early.
		if (prefs.getBoolean(KEY_ANSWERED, false)
				|| prefs.getLong(KEY_LAUNCH_COUNT, 0) < LAUNCHES_UNTIL_PROMPT
				|| System.currentTimeMillis() < prefs.getLong(KEY_FIRST_LAUNCH, 0)
						+ DAYS_UNTIL_PROMPT * DateUtils.DAY_IN_MILLIS)
			return;
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean(KEY_ANSWERED, true).commit();
				if (which == DialogInterface.BUTTON_POSITIVE)
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + context.getPackageName())));
			}
		};
		new AlertDialog.Builder(context).setTitle(R.string.rate_title)
				.setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate_yes, listener)
				.setNegativeButton(R.string.rate_no, listener).show();
	}
}
