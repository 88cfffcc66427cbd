/*
 * Pings the host held by a PingRunnable off the UI thread, then shows "ping host : success" or
 * "failure" as a toast over the owning activity.
 */
package com.zennenor.android.rasmobile.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.zennenor.android.redx.util.DomainName;

class PingTask extends AsyncTask<String, Void, Boolean> {
	final PingRunnable runnable;
	PingTask(PingRunnable runnable) {
		super();
		this.runnable = runnable;
	}
	@Override
	protected Boolean doInBackground(String... params) {
		// An empty host fails at once without calling DomainName.ping.
		return !runnable.host.isEmpty() && DomainName.ping(runnable.host);
	}
	@Override
	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		Toast.makeText(runnable.activity, String.format("ping %s : %s", runnable.host, success ? "success" : "failure"), Toast.LENGTH_SHORT).show();
	}
}
