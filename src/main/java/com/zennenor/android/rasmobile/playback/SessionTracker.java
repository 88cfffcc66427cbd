/*
 * markConnected stores the elapsed-realtime clock, and markDisconnected logs the difference once
 * and then clears it. A value of 0 means no session is open, so a second markDisconnected, or one
 * after reset, logs nothing.
 */
package com.zennenor.android.rasmobile.playback;

import android.os.SystemClock;
import android.util.Log;

/**
 * Times a session from onConnected to its end and logs how long it lasted.
 */
public class SessionTracker {
  private static final String LOG_TAG = SessionTracker.class.getSimpleName();

  private long connectedAt = 0;

  public synchronized void markConnected() {
    connectedAt = SystemClock.elapsedRealtime();
  }

  public synchronized void markDisconnected() {
    if (connectedAt != 0) {
      Log.i(LOG_TAG, "session lasted " + (SystemClock.elapsedRealtime() - connectedAt) + " ms");
      connectedAt = 0;
    }
  }

  public synchronized void reset() {
    connectedAt = 0;
  }
}
