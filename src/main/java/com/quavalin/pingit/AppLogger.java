/*
 * Wraps android.util.Log under a per-instance tag and adds alerts for the user. The error methods
 * always log first, then show a dialog or a toast when alertsEnabled is set. Dialogs are built
 * from the stored Context, so the dialog methods need an Activity context. PingService and
 * PingTask only call the toast and log methods.
 */
package com.quavalin.pingit;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

public class AppLogger {
	private Context context;
	private boolean enabled = false;
	/**
	 * Gates the dialog and the toast in logErrorWithDialog and logErrorWithToast; the Log output
	 * happens either way.
	 */
	private boolean alertsEnabled = true;
	private String tag = "MyApp";

	/**
	 * Shows any view, such as the help or about WebView, in a dialog with a single OK button. The
	 * view must not already have a parent.
	 */
	public void showViewDialog(View view) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.setNeutralButton("OK", null);
		alertDialog.setView(view);
		alertDialog.show();
	}

	public AppLogger(Context context) {
		this.context = context;
	}

	public AppLogger(Context context, String tag) {
		this.context = context;
		this.tag = tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void logErrorWithDialog(String message) {
		logErrorMessage(message);
		if (alertsEnabled)
			showErrorDialog(message);
	}

	public void logErrorWithToast(String message) {
		logErrorMessage(message);
		if (alertsEnabled)
			showToast(message);
	}

	public void showErrorDialog(String message) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.setNeutralButton("OK", null);
		alertDialog.setMessage(message);
		logDebug(message);
		alertDialog.show();
	}

	/**
	 * Called off the main thread, the toast is posted to the main thread, which Toast needs.
	 */
	public void showToast(String message) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(() -> showToast(message));
			return;
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		logDebug(message);
	}

	public void logDebug(String message) {
		Log.d(tag, message);
	}

	public void logErrorMessage(String message) {
		Log.e(tag, message);
	}

}
