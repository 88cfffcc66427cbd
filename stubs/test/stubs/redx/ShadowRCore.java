/*
 * Stand-in for the native half of com.zennenor.android.redx.core.RCore: keeps the process-wide
 * SDK settings and reports what the last stand-in recorder connected to supports. Test-path only.
 */
package stubs.redx;

import com.zennenor.android.redx.RNSOKDeviceInfo;
import com.zennenor.android.redx.RNSOKTotalInfo;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.core.RCore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The settings last for the whole run, like the app's own static state (MainApp sets them once).
 */
@Implements(value = RCore.class, isInAndroidSdk = false)
public class ShadowRCore {
  static volatile int imageFormat = 1;
  static volatile int resolutionWidth = 0;
  static volatile int resolutionHeight = 0;
  static volatile Recorder lastRecorder = null;
  static volatile int oem = 0;

  /** The size frames are converted to: the set resolution, or the frame's own size for 0x0. */
  static RSize convertedSize(RSize original) {
    RecorderStandIn.forThisTest();
    if (resolutionWidth > 0 && resolutionHeight > 0) {
      return new RSize(resolutionWidth, resolutionHeight);
    }
    return original.clone();
  }

  @Implementation
  protected int nativeGetImageFormat() {
    RecorderStandIn.forThisTest();
    return imageFormat;
  }

  @Implementation
  protected int nativeGetLastConnectionType() {
    RecorderStandIn.forThisTest();
    Recorder r = lastRecorder;
    return r != null ? r.connectionType : 0;
  }

  @Implementation
  protected int nativeGetLocalNatType(RString address) {
    RecorderStandIn.forThisTest();
    return 0;
  }

  @Implementation
  protected int nativeGetNatType() {
    RecorderStandIn.forThisTest();
    Recorder r = lastRecorder;
    return r != null ? r.natType : 0;
  }

  @Implementation
  protected boolean nativeGetNVRIsSupport2FA() {
    RecorderStandIn.forThisTest();
    Recorder r = lastRecorder;
    return r != null && r.twoFactor;
  }

  @Implementation
  protected boolean nativeGetNVRIsSupportDualTrackRecording() {
    RecorderStandIn.forThisTest();
    Recorder r = lastRecorder;
    return r != null && r.dualTrack;
  }

  @Implementation
  protected void nativeGetResolution(RSize resolution) {
    RecorderStandIn.forThisTest();
    resolution.set(resolutionWidth, resolutionHeight);
  }

  @Implementation
  protected void nativeSetClientDeviceId(RString id) {
    RecorderStandIn.forThisTest();
  }

  @Implementation
  protected void nativeSetDecodedBufferPoolSize(int count) {
    RecorderStandIn.forThisTest();
  }

  @Implementation
  protected void nativeSetDecodedBufferSize(int size) {
    RecorderStandIn.forThisTest();
  }

  @Implementation
  protected void nativeSetDefaultCharSet(int codePage) {
    RecorderStandIn.forThisTest();
  }

  @Implementation
  protected void nativeSetDewarpingEnable(boolean enable) {
    RecorderStandIn.forThisTest();
  }

  @Implementation
  protected void nativeSetDvrnsServer(RString address, int port) {
    RecorderStandIn.forThisTest();
  }

  @Implementation
  protected void nativeSetEnabledMultiSearchLayout(boolean enable) {
    RecorderStandIn.forThisTest();
  }

  @Implementation
  protected void nativeSetImageFormat(int format) {
    RecorderStandIn.forThisTest();
    imageFormat = format;
  }

  @Implementation
  protected void nativeSetLowNetwork(boolean lowNetwork) {
    RecorderStandIn.forThisTest();
  }

  @Implementation
  protected void nativeSetOEM(int oemCode) {
    RecorderStandIn.forThisTest();
    oem = oemCode;
  }

  /** Logs in to the stand-in account server: error code 0 and the account's recorders, or 1. */
  @Implementation
  protected RNSOKTotalInfo nativeLoginNSOK(RString userId, RString password) {
    RecorderStandIn.forThisTest();
    for (Recorder.Account a : RecorderStandIn.accounts()) {
      if (a.user.equals(userId.toString()) && a.password.equals(password.toString())) {
        RNSOKDeviceInfo[] devices = new RNSOKDeviceInfo[a.recorders.size()];
        for (int i = 0; i < devices.length; i++) {
          Recorder r = RecorderStandIn.recorder(a.recorders.get(i));
          devices[i] = new RNSOKDeviceInfo();
          devices[i]._name.fromString(r.name);
          devices[i]._id.fromString(r.user);
          devices[i]._password.fromString(r.password);
          devices[i]._ipAddress.fromString(r.address);
          devices[i]._isUseFEN = false;
          devices[i]._watchPort = r.watchPort;
        }
        return new RNSOKTotalInfo(devices, a.userLevel, 0);
      }
    }
    return new RNSOKTotalInfo(new RNSOKDeviceInfo[0], 0, 1);
  }

  @Implementation
  protected void nativeSetResolution(RSize resolution) {
    RecorderStandIn.forThisTest();
    resolutionWidth = resolution.width();
    resolutionHeight = resolution.height();
  }
}
