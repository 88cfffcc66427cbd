/*
 * Polls a DataUsageUpdateDelegate from the view's own message queue. startUpdating records a byte
 * and time baseline and schedules the update runnable, which redraws and reschedules itself every
 * second until stopUpdating. Each refresh turns the bytes received since the previous one into
 * KB/s.
 */
package com.zennenor.android.rasmobile.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the connection type, the receive rate and the frame rate of the running video, read from
 * its delegate once a second while updating.
 */
public class DataUsageView extends TextView {

	public interface DataUsageUpdateDelegate {
		/** 0 none, 1 direct, any other value a relayed connection. */
		int getConnectionType();

		/** Bytes received so far. */
		long getReceivedBytes();

		float getFps();
	}

	private static final long INTERVAL = 1000;

	private DataUsageUpdateDelegate delegate = null;
	private boolean updating = false;
	private long lastBytes = 0;
	private long lastTime = 0;

	private final Runnable update = new Runnable() {
		@Override
		public void run() {
			// Ends the cycle for any run that still arrives after stopUpdating.
			if (!updating) {
				return;
			}
			refresh();
			postDelayed(this, INTERVAL);
		}
	};

	public DataUsageView(Context context) {
		super(context);
		setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		setSingleLine();
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
		setTextColor(Color.WHITE);
		setBackgroundColor(0x80000000);
	}

	public void setDataUsageUpdateDelegate(DataUsageUpdateDelegate delegate) {
		this.delegate = delegate;
	}

	public void startUpdating() {
		// Returning while already updating keeps a second chain of runnables from starting;
		// without a delegate nothing starts.
		if (updating || delegate == null) {
			return;
		}
		updating = true;
		lastBytes = delegate.getReceivedBytes();
		lastTime = SystemClock.elapsedRealtime();
		postDelayed(update, INTERVAL);
	}

	public void stopUpdating() {
		updating = false;
		removeCallbacks(update);
	}

	private void refresh() {
		final long now = SystemClock.elapsedRealtime();
		final long bytes = delegate.getReceivedBytes();
		// A counter that went back (a new connection) counts from zero.
		final long received = bytes >= lastBytes ? bytes - lastBytes : bytes;
		// At least one millisecond, so two refreshes in the same millisecond cannot divide by
		// zero.
		final float seconds = Math.max(now - lastTime, 1) / 1000.0f;
		lastBytes = bytes;
		lastTime = now;

		final String type;
		switch (delegate.getConnectionType()) {
			case 0:
				type = "";
				break;
			case 1:
				type = "Direct ";
				break;
			default:
				type = "Relay ";
				break;
		}
		// E.g. 512000 bytes over 1000 ms shows 500.0 KB/s; Locale.US keeps the decimal point a
		// dot.
		setText(String.format(Locale.US, "%s%.1f KB/s %.1f fps", type, received / 1024.0f / seconds, delegate.getFps()));
	}
}
