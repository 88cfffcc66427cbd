/*
 * Stand-in for the native half of com.zennenor.android.redx.watcher.RWatcher (live video): a
 * Robolectric shadow of its native methods, talking to the stand-in recorders of
 * stubs/recorders.json. Test-path only.
 */
package stubs.redx;

import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.RMotionCommand;
import com.zennenor.android.redx.RNetworkUsage;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.RTemperatureSensorData;
import com.zennenor.android.redx.watcher.RWatcher;
import com.zennenor.android.redx.watcher.RWatcherListener;

import java.time.LocalDateTime;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(value = RWatcher.class, isInAndroidSdk = false)
public class ShadowRWatcher {
  private static final long FRAME_PERIOD_MS = 250;

  @RealObject private RWatcher realWatcher;

  private final Session session = new Session("watcher") {
    @Override
    void onConnected() {
      selected = new boolean[recorder.cameras.size()];
      Arrays.fill(selected, true);
      RWatcherListener l = listener();
      if (l != null) {
        l.onConnected();
      }
      l = listener();
      if (l != null && connected) {
        l.onStatusLoaded(SdkValues.status(recorder));
      }
      startStream(ShadowRWatcher.this::sendFrames, FRAME_PERIOD_MS);
    }

    @Override
    void disconnected(int state, int detail, RDisconnectInfo info) {
      RWatcherListener l = listener();
      if (l != null) {
        l.onDisconnected(state, detail, info);
      }
    }
  };

  private volatile boolean[] selected = new boolean[0];
  private volatile boolean audio = false;

  private RWatcherListener listener() {
    return ReflectionHelpers.getField(realWatcher, "_listener");
  }

  private void sendFrames() {
    Recorder r = session.recorder;
    if (!session.connected || r == null) {
      return;
    }
    RSize org = new RSize(r.videoWidth(), r.videoHeight());
    RSize cvt = ShadowRCore.convertedSize(org);
    boolean[] cameras = selected;
    for (int i = 0; i < cameras.length && i < r.cameras.size(); i++) {
      Recorder.Camera c = r.cameras.get(i);
      RWatcherListener l = listener();
      if (!cameras[i] || c.status != 1 || l == null || !session.connected) {
        continue;
      }
      int format = ShadowRCore.imageFormat;
      long handle = FrameStore.frame(c.color, format, cvt.width(), cvt.height());
      session.bytes += FrameStore.get(handle).length;
      l.onFrameLoaded(i, SdkValues.string(c.name), SdkValues.dateTime(LocalDateTime.now()), handle, cvt.clone(), org.clone());
    }
    if (audio) {
      RWatcherListener l = listener();
      if (l != null) {
        l.onReceiveAudioData(new byte[320]);
      }
    }
  }

  private boolean ptzCamera(int channel) {
    Recorder r = session.recorder;
    return session.connected && r != null && channel >= 0 && channel < r.cameras.size() && r.cameras.get(channel).ptz != 0;
  }

  @Implementation
  protected long create() {
    return System.identityHashCode(this) | 0x100000000L;
  }

  @Implementation
  protected void destroy(long peer) {
    session.shutdown();
  }

  @Implementation
  protected int nativeCameraCount() {
    Recorder r = session.recorder;
    return session.connected && r != null ? r.cameras.size() : 0;
  }

  @Implementation
  protected int nativeConnect(int addressType, RString address, int watchPort, int adminPort, int searchPort,
      RString id, RString password, RString token, boolean unity) {
    return session.connect(addressType, address.toString(), watchPort, id.toString(), password.toString(), false);
  }

  @Implementation
  protected void nativeDisconnect() {
    audio = false;
    session.disconnect();
  }

  @Implementation
  protected boolean nativeGetNetworkUsage(RNetworkUsage usage) {
    SdkValues.set(usage, "_bytes", session.bytes);
    return session.connected;
  }

  @Implementation
  protected boolean nativeIsConnected() {
    return session.connected;
  }

  @Implementation
  protected boolean nativeIsConnecting() {
    return session.connecting;
  }

  @Implementation
  protected boolean nativeIsSupport(int feature) {
    Recorder r = session.recorder;
    return session.connected && r != null && r.features.contains(feature);
  }

  @Implementation
  protected boolean nativeMovePTZ(int channel, int direction, int value) {
    RecorderStandIn.note(session.recorder, "move " + channel + " " + direction + " " + value);
    return ptzCamera(channel);
  }

  @Implementation
  protected boolean nativeRequestTemperatureSensorData() {
    Recorder r = session.recorder;
    if (!session.connected || r == null || !r.features.contains(107)) {
      return false;
    }
    session.post(() -> {
      RTemperatureSensorData[] data = new RTemperatureSensorData[r.temperatures.size()];
      for (int i = 0; i < data.length; i++) {
        data[i] = new RTemperatureSensorData();
        data[i].name().fromString(r.temperatures.get(i).name);
        SdkValues.set(data[i], "_value", r.temperatures.get(i).value);
      }
      RWatcherListener l = listener();
      if (l != null) {
        l.onReceiveTemperatureSensorData(data);
      }
    });
    return true;
  }

  @Implementation
  protected boolean nativeRequestTwoFactorAuthenticationRegister(RString clientId, RString clientName) {
    Recorder r = session.recorder;
    if (!session.connected || r == null) {
      return false;
    }
    String id = clientId.toString();
    session.post(() -> {
      boolean ok = r.twoFactor && RecorderStandIn.registerTwoFactorClient(r, id);
      RWatcherListener l = listener();
      if (l != null) {
        l.onReceiveTwoFactorAuthenticationRegisterResult(ok ? 1 : 0, ok ? 1 : 0);
      }
    });
    return true;
  }

  @Implementation
  protected boolean nativeRequestTwoFactorAuthenticationVerification(RString clientId, RString clientName) {
    Recorder r = session.recorder;
    if (!session.connected || r == null) {
      return false;
    }
    String id = clientId.toString();
    session.post(() -> {
      RWatcherListener l = listener();
      if (l != null) {
        // second value: 0 verified, 1 client not registered, 3 recorder without 2FA
        if (!r.twoFactor) {
          l.onReceiveTwoFactorAuthenticationVerificationResult(0, 3);
        } else {
          l.onReceiveTwoFactorAuthenticationVerificationResult(1, RecorderStandIn.isTwoFactorClient(r, id) ? 0 : 1);
        }
      }
    });
    return true;
  }

  @Implementation
  protected boolean nativeSendSelfGuardCommandRequest(int command) {
    Recorder r = session.recorder;
    if (!session.connected || r == null || !r.features.contains(105)) {
      return false;
    }
    session.post(() -> {
      RWatcherListener l = listener();
      if (l != null && command == 4) {
        l.onReceiveSelfGuardStatus(r.selfGuard);
      }
      l = listener();
      if (l != null) {
        l.onReceiveSelfGuardCommandResponse(command, 0);
      }
    });
    return true;
  }

  @Implementation
  protected boolean nativeSetAlarmOut(int index, boolean on) {
    Recorder r = session.recorder;
    RecorderStandIn.note(r, "alarm " + index + " " + on);
    return session.connected && r != null && index >= 0 && index < r.alarmOutTotal();
  }

  @Implementation
  protected boolean nativeSetCameraList(boolean[] cameras, int count) {
    if (!session.connected) {
      return false;
    }
    selected = Arrays.copyOf(cameras, Math.min(count, cameras.length));
    RecorderStandIn.note(session.recorder, "cameras " + Arrays.toString(selected));
    return true;
  }

  @Implementation
  protected boolean nativeSetMotionCommand(int channel, RMotionCommand command) {
    Recorder r = session.recorder;
    return session.connected && r != null && channel >= 0 && channel < r.cameras.size();
  }

  @Implementation
  protected boolean nativeStartAudio() {
    Recorder r = session.recorder;
    if (!session.connected || r == null || !r.hasAudioIn()) {
      return false;
    }
    RecorderStandIn.note(r, "audio");
    session.post(() -> {
      RWatcherListener l = listener();
      if (l != null) {
        l.onAudioConnected();
      }
      audio = true;
    });
    return true;
  }

  @Implementation
  protected void nativeStopAudio() {
    if (!audio) {
      return;
    }
    audio = false;
    session.post(() -> {
      RWatcherListener l = listener();
      if (l != null) {
        l.onAudioDisconnected(0);
      }
    });
  }

  @Implementation
  protected boolean nativeUsePTZ(int channel, int command, int value) {
    return ptzCamera(channel);
  }

  /** Push-to-talk audio: accepted while the audio is open on a recorder with audio out. */
  @Implementation
  protected boolean nativeSendAudioData(byte[] data, int size) {
    Recorder r = session.recorder;
    if (!session.connected || r == null || !audio) {
      return false;
    }
    for (Recorder.Camera c : r.cameras) {
      if (c.audioOut != 0) {
        RecorderStandIn.note(r, "talk " + size);
        return true;
      }
    }
    return false;
  }

  @Implementation
  protected boolean nativeEnableCapability(int capability) {
    return session.connected;
  }

  @Implementation
  protected boolean nativeSetOption(int channel, int option) {
    Recorder r = session.recorder;
    return session.connected && r != null && channel >= 0 && channel < r.cameras.size();
  }
}
