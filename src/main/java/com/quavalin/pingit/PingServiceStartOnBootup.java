/*
 * Starts PingService when the boot-completed broadcast arrives and the runOnStartup preference
 * (default false) is on; any other action is ignored.
 */
package com.quavalin.pingit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

public class PingServiceStartOnBootup extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Boolean pref_runOnStartup = PreferenceManager
				.getDefaultSharedPreferences(context).getBoolean(
						context.getString(R.string.pref_key_runOnStartup),
						false);

		String intentAction = intent.getAction();

		if (Intent.ACTION_BOOT_COMPLETED.equals(intentAction)) {
			if (pref_runOnStartup == true) {
				Intent i = new Intent(context, PingService.class);
				context.startService(i);
			}
		}
	}

}
