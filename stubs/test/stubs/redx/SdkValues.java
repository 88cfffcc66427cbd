/*
 * Stand-in for the native library's JNI code that fills the SDK's data objects (it writes their
 * @JNIimplement fields, as JNI does). Test-path only.
 */
package stubs.redx;

import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RDeviceInfo;
import com.zennenor.android.redx.RStatus;
import com.zennenor.android.redx.RString;

import java.time.LocalDate;
import java.time.LocalDateTime;

import org.robolectric.util.ReflectionHelpers;

final class SdkValues {
  private SdkValues() {}

  static RString string(String text) {
    RString s = new RString();
    s.fromString(text == null ? "" : text);
    return s;
  }

  static RDate date(LocalDate d) {
    return new RDate(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
  }

  static RDateTime dateTime(LocalDateTime t) {
    RDateTime dt = new RDateTime();
    dt.date().set(t.getYear(), t.getMonthValue(), t.getDayOfMonth());
    dt.time().set(t.getHour(), t.getMinute(), t.getSecond());
    return dt;
  }

  static LocalDate localDate(RDate d) {
    return LocalDate.of(d.year(), d.month(), d.day());
  }

  static LocalDateTime localDateTime(RDateTime dt) {
    return LocalDateTime.of(dt.date().year(), dt.date().month(), dt.date().day(),
        dt.time().hour(), dt.time().minute(), dt.time().second());
  }

  static void set(Object target, String field, Object value) {
    ReflectionHelpers.setField(target, field, value);
  }

  static RStatus status(Recorder r) {
    int n = r.cameras.size();
    RStatus status = new RStatus();
    int[] cameraStatus = new int[n];
    int[] ptz = new int[n];
    int[] alarmOut = new int[n];
    int[] audioIn = new int[n];
    int[] audioOut = new int[n];
    RString[] names = new RString[n];
    for (int i = 0; i < n; i++) {
      Recorder.Camera c = r.cameras.get(i);
      cameraStatus[i] = c.status;
      ptz[i] = c.ptz;
      alarmOut[i] = c.alarmOut;
      audioIn[i] = c.audioIn;
      audioOut[i] = c.audioOut;
      names[i] = string(c.name);
    }
    set(status, "_cameraCount", n);
    set(status, "_cameraStatus", cameraStatus);
    set(status, "_ptz", ptz);
    set(status, "_cameraDescription", names);
    set(status, "_alarmOutCount", alarmOut);
    set(status, "_audioInStatus", audioIn);
    set(status, "_audioOutStatus", audioOut);
    set(status, "_multiStreamStatus", new int[n]);
    set(status, "_lowStreamStatus", new int[n]);
    return status;
  }

  static RDeviceInfo deviceInfo(Recorder r) {
    RDeviceInfo info = new RDeviceInfo();
    info.address().fromString(r.address);
    info.deviceName().fromString(r.name);
    info.productName().fromString(r.productName);
    set(info, "_deviceType", r.deviceType);
    set(info, "_cameraCount", r.cameras.size());
    set(info, "_portAdmin", r.adminPort);
    set(info, "_portWatch", r.watchPort);
    set(info, "_portSearch", r.searchPort);
    set(info, "_portAudio", r.audioPort);
    System.arraycopy(r.macBytes(), 0, info.macAddress(), 0, 6);
    set(info, "_isUnity", r.unity);
    set(info, "_pushSupport", r.push);
    set(info, "_is2FASupport", r.twoFactor);
    set(info, "_supportSearch", !r.hdr1600);
    set(info, "_supportSelfGuard", r.features.contains(105));
    return info;
  }
}
