// Stand-in for the old support library's notification builder: hands each call on to the
// framework's Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

@SuppressWarnings("deprecation")
public class ak {
	private final Notification.Builder builder;

	/**
	 * Every setter here returns nothing, whereas the support library's NotificationCompat.Builder
	 * setters return the builder so calls can be chained.
	 */
	public ak(Context context) {
		builder = new Notification.Builder(context);
	}

	/** Small icon. */
	public void a(int icon) {
		builder.setSmallIcon(icon);
	}

	/** Title. */
	public void a(CharSequence title) {
		builder.setContentTitle(title);
	}

	/** Text. */
	public void b(CharSequence text) {
		builder.setContentText(text);
	}

	/** Info. */
	public void c(CharSequence info) {
		builder.setContentInfo(info);
	}

	/** Ticker. */
	public void d(CharSequence ticker) {
		builder.setTicker(ticker);
	}

	/** Ongoing. */
	public void a(boolean ongoing) {
		builder.setOngoing(ongoing);
	}

	/** Auto-cancel. */
	public void b(boolean autoCancel) {
		builder.setAutoCancel(autoCancel);
	}

	/** Priority. */
	public void b(int priority) {
		builder.setPriority(priority);
	}

	/** Vibration pattern. */
	public void a(long[] pattern) {
		builder.setVibrate(pattern);
	}

	/** LED colour and timing. */
	public void a(int argb, int onMs, int offMs) {
		builder.setLights(argb, onMs, offMs);
	}

	/** Content intent. */
	public void a(PendingIntent intent) {
		builder.setContentIntent(intent);
	}

	public Notification a() {
		return builder.build();
	}
}
