/*
 * Forwards analytics events through one static call and runs shell commands, logging any failure
 * through an AppLogger under a fixed tag. runCommand reads the process's standard output to its
 * end before waiting for the process to exit, collecting one line per newline.
 */
package com.quavalin.pingit;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Sends analytics events and runs commands on the device.
 */
public class EventTracker {
	private AppLogger logger;

	public EventTracker(Context context) {
		logger = new AppLogger(context, "PingIt::EventTracker");
	}

	public static void sendEvent(String category, String action, String label,
			Long value) {
		com.google.b.a.a.n.a().a(category, action, label, value);
	}

	/**
	 * Runs the command, through su when asRoot is set, and returns what it printed on standard
	 * output. A command that cannot run gives "".
	 */
	public String runCommand(String command, boolean asRoot) {
		StringBuilder output = new StringBuilder();
		try {
			Process process = asRoot ? Runtime.getRuntime().exec(
					new String[] { "su", "-c", command }) : Runtime.getRuntime().exec(command);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null)
				output.append(line).append('\n');
			reader.close();
			process.waitFor();
		} catch (Exception e) {
			logger.logErrorMessage(Log.getStackTraceString(e));
		}
		// Trimming drops the last newline. If an exception happens partway through, the lines read
		// so far are still returned.
		return output.toString().trim();
	}
}
