/*
 * Stand-in for one network session of the native device SDK with a stand-in recorder: a worker
 * thread that runs the session's steps and calls the Java listener in order, as the native
 * library's threads do. Test-path only.
 */
package stubs.redx;

import com.zennenor.android.redx.RDisconnectInfo;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

abstract class Session {
  /** Connect failure details: nothing at address:port, login refused. */
  static final int DETAIL_NO_ANSWER = 2;
  static final int DETAIL_LOGIN_REFUSED = 5;
  static final int STATE_CLOSED = 1;
  static final int STATE_LOST = 2;
  static final int STATE_CONNECT_FAILED = 4;

  private static final AtomicInteger threadCount = new AtomicInteger();

  final ScheduledExecutorService worker;
  volatile Recorder recorder = null;
  volatile boolean connecting = false;
  volatile boolean connected = false;
  volatile long bytes = 0;
  /** Steps posted and not run yet. */
  final AtomicInteger pending = new AtomicInteger();
  private ScheduledFuture<?> stream = null;

  Session(String kind) {
    RecorderStandIn.forThisTest();
    worker = Executors.newSingleThreadScheduledExecutor(r -> {
      Thread t = new Thread(r, "redx-" + kind + "-" + threadCount.incrementAndGet());
      t.setDaemon(true);
      return t;
    });
  }

  /** Runs a step on the session's thread; a step posted in an earlier test is dropped. */
  void post(Runnable step) {
    Object test = RecorderStandIn.currentTest();
    if (worker.isShutdown()) {
      return;
    }
    pending.incrementAndGet();
    try {
      worker.execute(() -> {
        try {
          if (RecorderStandIn.currentTest() == test) {
            step.run();
          }
        } finally {
          pending.decrementAndGet();
        }
      });
    } catch (RejectedExecutionException e) {
      pending.decrementAndGet();
    }
  }

  /** Repeats a step every periodMs on the session's thread until stopStream(). */
  synchronized void startStream(Runnable step, long periodMs) {
    stopStream();
    if (!worker.isShutdown()) {
      stream = worker.scheduleWithFixedDelay(step, periodMs, periodMs, TimeUnit.MILLISECONDS);
    }
  }

  synchronized void stopStream() {
    if (stream != null) {
      stream.cancel(false);
      stream = null;
    }
  }

  /**
   * Checks the target and credentials and starts connecting. Returns 0 when started, -1 for a
   * bad address or port, -201 for an unknown VRNS name.
   */
  int connect(int addressType, String address, int port, String user, String password, boolean search) {
    // a session object kept from an earlier test (in an app singleton) may connect first in this one
    RecorderStandIn.forThisTest();
    if (connected || connecting) {
      return -1;
    }
    if (address == null || address.isEmpty() || port <= 0) {
      return -1;
    }
    Recorder named = RecorderStandIn.byDvrnsName(address);
    if (named == null && addressType == 1 && !RecorderStandIn.knowsAddress(address)) {
      return -201;
    }
    Recorder target = named;
    if (target == null) {
      for (Recorder r : RecorderStandIn.recorders()) {
        boolean portMatches = search ? (port == r.searchPort || (r.unity && port == r.watchPort)) : port == r.watchPort;
        if (r.address.equals(address) && portMatches) {
          target = r;
          break;
        }
      }
    }
    final Recorder found = target;
    connecting = true;
    RecorderStandIn.open(this);
    RecorderStandIn.used(this);
    post(() -> {
      if (!connecting) {
        return;
      }
      if (found == null) {
        fail(STATE_CONNECT_FAILED, DETAIL_NO_ANSWER);
      } else if (!found.user.equals(user) || !found.password.equals(password)) {
        recorder = found;
        fail(STATE_CONNECT_FAILED, DETAIL_LOGIN_REFUSED);
      } else {
        recorder = found;
        connecting = false;
        connected = true;
        ShadowRCore.lastRecorder = found;
        onConnected();
      }
    });
    return 0;
  }

  private void fail(int state, int detail) {
    connecting = false;
    connected = false;
    RecorderStandIn.closed(this);
    disconnected(state, detail, detail == DETAIL_LOGIN_REFUSED ? new RDisconnectInfo() : null);
  }

  /** Closes on request; onDisconnected(1, 0) follows. */
  void disconnect() {
    if (!connected && !connecting) {
      return;
    }
    connected = false;
    connecting = false;
    stopStream();
    RecorderStandIn.closed(this);
    post(() -> disconnected(STATE_CLOSED, 0, null));
  }

  /** The recorder went away; onDisconnected(2, 6) follows. */
  void lose() {
    if (!connected) {
      return;
    }
    connected = false;
    stopStream();
    RecorderStandIn.closed(this);
    post(() -> disconnected(STATE_LOST, 6, new RDisconnectInfo()));
  }

  /** Forgets the session without callbacks (a new test starts); the object stays usable. */
  void abandon() {
    connected = false;
    connecting = false;
    recorder = null;
    stopStream();
    RecorderStandIn.closed(this);
  }

  /** Ends the thread after the steps already posted. */
  void shutdown() {
    connected = false;
    connecting = false;
    stopStream();
    RecorderStandIn.closed(this);
    worker.shutdown();
  }

  abstract void onConnected();

  abstract void disconnected(int state, int detail, RDisconnectInfo info);
}
