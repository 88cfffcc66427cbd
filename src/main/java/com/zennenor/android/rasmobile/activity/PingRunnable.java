/*
 * When run, starts a PingTask that pings host and reports the result to activity.
 */
package com.zennenor.android.rasmobile.activity;

class PingRunnable implements Runnable {
	final SettingsActivity activity;
	final String host;
	PingRunnable(SettingsActivity activity, String host) {
		this.activity = activity;
		this.host = host;
	}
	@Override
	public void run() {
		new PingTask(this).execute();
	}
}
