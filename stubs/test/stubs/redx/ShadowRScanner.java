/*
 * Stand-in for the native half of com.zennenor.android.redx.scanner.RScanner: a scan of the local
 * network finds the stand-in recorders marked "lan" in stubs/recorders.json; a scan of one
 * address finds the recorder there. Test-path only.
 */
package stubs.redx;

import com.zennenor.android.redx.RScanInfo;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.scanner.RScanner;
import com.zennenor.android.redx.scanner.RScannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(value = RScanner.class, isInAndroidSdk = false)
public class ShadowRScanner {
  private static final int LAN = 2;
  private static final int FINISHED = 0;
  private static final int CANCELLED = 1;
  private static final AtomicInteger threadCount = new AtomicInteger();

  @RealObject private RScanner realScanner;

  private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
    Thread t = new Thread(r, "redx-scanner-" + threadCount.incrementAndGet());
    t.setDaemon(true);
    return t;
  });
  private volatile boolean scanning = false;
  private volatile boolean cancelRequested = false;

  private RScannerListener listener() {
    return ReflectionHelpers.getField(realScanner, "_listener");
  }

  @Implementation
  protected long create() {
    RecorderStandIn.forThisTest();
    return System.identityHashCode(this) | 0x300000000L;
  }

  @Implementation
  protected void destroy(long peer) {
    cancelRequested = true;
    worker.shutdown();
  }

  @Implementation
  protected void nativeClearScanning() {
    cancelRequested = false;
  }

  @Implementation
  protected void nativeDoCancel() {
    if (scanning) {
      cancelRequested = true;
    }
  }

  @Implementation
  protected void nativeDoScan(RScanInfo info) {
    if (scanning || worker.isShutdown()) {
      return;
    }
    int type = ReflectionHelpers.getField(info, "_addressType");
    String address = ((RString) ReflectionHelpers.getField(info, "_address")).toString();
    int port = ReflectionHelpers.getField(info, "_port");
    scanning = true;
    worker.execute(() -> {
      List<Recorder> targets = new ArrayList<>();
      for (Recorder r : RecorderStandIn.recorders()) {
        boolean lanScan = type == LAN && address.isEmpty();
        boolean atAddress = (r.address.equals(address) || r.isNamed(address))
            && (port == r.watchPort || port == r.searchPort || port == r.adminPort || port == 0);
        if (lanScan ? r.lan : atAddress) {
          targets.add(r);
        }
      }
      int found = 0;
      for (Recorder r : targets) {
        if (cancelRequested) {
          break;
        }
        RScannerListener l = listener();
        if (l != null) {
          l.onScanProgress(FINISHED, found);
          l.onDeviceScanned(0, SdkValues.deviceInfo(r));
        }
        found++;
      }
      int status = cancelRequested ? CANCELLED : FINISHED;
      scanning = false;
      RScannerListener l = listener();
      if (l != null) {
        l.onScanFinished(status, found);
      }
    });
  }

  @Implementation
  protected boolean nativeIsCancelRequested() {
    return cancelRequested;
  }

  @Implementation
  protected boolean nativeIsScanning() {
    return scanning;
  }
}
