// Stand-in for the old support library's task stack builder: hands each call on to the
// framework's TaskStackBuilder.
package android.support.v4.app;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

public class aw {
	private final TaskStackBuilder builder;

	private aw(Context context) {
		builder = TaskStackBuilder.create(context);
	}

	public static aw a(Context context) {
		return new aw(context);
	}

	/** Adds the parent stack of the activity. */
	public void a(Class<?> activity) {
		// The support library's TaskStackBuilder returns itself from these adders, but this stub
		// returns nothing.
		builder.addParentStack(activity);
	}

	/** Adds the next intent. */
	public void a(Intent intent) {
		builder.addNextIntent(intent);
	}

	public PendingIntent a(int requestCode, int flags) {
		return builder.getPendingIntent(requestCode, flags);
	}
}
