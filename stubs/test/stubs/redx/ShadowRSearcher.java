/*
 * Stand-in for the native half of com.zennenor.android.redx.searcher.RSearcher (playback
 * search): a Robolectric shadow of its native methods that answers from the recorded dates, hours
 * and events of the stand-in recorders in stubs/recorders.json. Test-path only.
 */
package stubs.redx;

import com.zennenor.android.redx.EventType;
import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.REvent;
import com.zennenor.android.redx.REventQueryCondition;
import com.zennenor.android.redx.RMotionCommand;
import com.zennenor.android.redx.RNetworkUsage;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.RTime;
import com.zennenor.android.redx.searcher.RSearcher;
import com.zennenor.android.redx.searcher.RSearcherListener;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(value = RSearcher.class, isInAndroidSdk = false)
public class ShadowRSearcher {
  private static final long PLAY_PERIOD_MS = 250;
  private static final int MAX_EVENTS = 100;
  private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

  @RealObject private RSearcher realSearcher;

  /** Recorded hours by date, from the data file. */
  private final TreeMap<LocalDate, TreeSet<Integer>> recorded = new TreeMap<>();
  private volatile boolean[] selected = new boolean[0];
  private volatile LocalDate currentDate = null;
  private volatile LocalDateTime position = null;
  private volatile int direction = 1;
  private volatile int stepSeconds = 1;

  private final Session session = new Session("searcher") {
    @Override
    void onConnected() {
      recorded.clear();
      for (Recorder.Recording rec : recorder.recordings) {
        recorded.put(LocalDate.parse(rec.date), new TreeSet<>(rec.hours));
      }
      selected = new boolean[recorder.cameras.size()];
      Arrays.fill(selected, true);
      RSearcherListener l = listener();
      if (l != null) {
        l.onConnected();
      }
      sendDateList();
      if (!recorded.isEmpty()) {
        LocalDate last = recorded.lastKey();
        currentDate = last;
        position = last.atTime(recorded.get(last).last(), 0, 0);
        sendFrames();
      } else if (l != null) {
        // nothing recorded: the first load finds no frame
        l.onNoFrameLoaded();
      }
    }

    @Override
    void disconnected(int state, int detail, RDisconnectInfo info) {
      RSearcherListener l = listener();
      if (l != null) {
        l.onDisconnected(state, detail, info);
      }
    }
  };

  private RSearcherListener listener() {
    return ReflectionHelpers.getField(realSearcher, "_listener");
  }

  private boolean isRecorded(LocalDateTime t) {
    TreeSet<Integer> hours = recorded.get(t.toLocalDate());
    return hours != null && hours.contains(t.getHour());
  }

  /** First recorded moment at or after t, or null. */
  private LocalDateTime recordedFrom(LocalDateTime t) {
    if (isRecorded(t)) {
      return t;
    }
    for (LocalDate d : recorded.tailMap(t.toLocalDate(), true).keySet()) {
      for (int h : recorded.get(d)) {
        LocalDateTime start = d.atTime(h, 0, 0);
        if (start.isAfter(t)) {
          return start;
        }
      }
    }
    return null;
  }

  /** Last recorded moment at or before t, or null. */
  private LocalDateTime recordedUntil(LocalDateTime t) {
    if (isRecorded(t)) {
      return t;
    }
    for (LocalDate d : recorded.headMap(t.toLocalDate(), true).descendingKeySet()) {
      for (int h : recorded.get(d).descendingSet()) {
        LocalDateTime end = d.atTime(h, 59, 59);
        if (end.isBefore(t)) {
          return end;
        }
      }
    }
    return null;
  }

  private void sendDateList() {
    RDate[] dates = new RDate[recorded.size()];
    int i = 0;
    for (LocalDate d : recorded.keySet()) {
      dates[i++] = SdkValues.date(d);
    }
    RSearcherListener l = listener();
    if (l != null) {
      l.onReceiveDateList(dates);
    }
  }

  private void sendFrames() {
    Recorder r = session.recorder;
    LocalDateTime at = position;
    if (r == null || at == null) {
      return;
    }
    currentDate = at.toLocalDate();
    RSize org = new RSize(r.videoWidth(), r.videoHeight());
    RSize cvt = ShadowRCore.convertedSize(org);
    boolean[] cameras = selected;
    for (int i = 0; i < cameras.length && i < r.cameras.size(); i++) {
      Recorder.Camera c = r.cameras.get(i);
      RSearcherListener l = listener();
      if (!cameras[i] || c.status != 1 || l == null || !session.connected) {
        continue;
      }
      long handle = FrameStore.frame(c.color, ShadowRCore.imageFormat, cvt.width(), cvt.height());
      session.bytes += FrameStore.get(handle).length;
      l.onFrameLoaded(i, SdkValues.string(c.name), SdkValues.dateTime(at), handle, cvt.clone(), org.clone(), 0);
    }
  }

  /** Playback (play, fast forward, reverse or a step) has stopped; a load ends with its frames. */
  private void stopped(int error) {
    RSearcherListener l = listener();
    if (l != null) {
      l.onFrameStopped(error);
    }
  }

  /** Shows the frames at t, or reports that nothing is recorded there. */
  private void seek(LocalDateTime t) {
    if (t != null && isRecorded(t)) {
      position = t;
      sendFrames();
    } else {
      RSearcherListener l = listener();
      if (l != null) {
        l.onNoFrameLoaded();
      }
    }
  }

  /** Moves by seconds (skipping unrecorded hours); false at either end of the recording. */
  private boolean step(int seconds) {
    LocalDateTime at = position;
    if (at == null) {
      return false;
    }
    LocalDateTime next = at.plusSeconds(seconds);
    next = seconds >= 0 ? recordedFrom(next) : recordedUntil(next);
    if (next == null) {
      return false;
    }
    position = next;
    sendFrames();
    return true;
  }

  private void startPlaying() {
    if (!session.connected) {
      return;
    }
    session.startStream(() -> {
      if (!session.connected) {
        return;
      }
      if (!step(direction * stepSeconds)) {
        session.stopStream();
        stopped(1);
      }
    }, PLAY_PERIOD_MS);
  }

  private LocalDateTime onCurrentDate(RTime time) {
    LocalDate d = currentDate;
    if (d == null) {
      return null;
    }
    return d.atTime(LocalTime.of(time.hour(), time.minute(), time.second()));
  }

  @Implementation
  protected long create() {
    return System.identityHashCode(this) | 0x200000000L;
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
  protected int nativeConnect(int addressType, RString address, int port, RString id, RString password,
      RString token, int codec, boolean unity, boolean passwordEncrypted) {
    return session.connect(addressType, address.toString(), port, id.toString(), password.toString(), true);
  }

  @Implementation
  protected void nativeDisconnect() {
    session.disconnect();
  }

  @Implementation
  protected void nativeFastforward(int speed) {
    direction = 1;
    stepSeconds = 2 << Math.max(0, speed);
    session.post(this::startPlaying);
  }

  @Implementation
  protected boolean nativeGetNetworkUsage(RNetworkUsage usage) {
    SdkValues.set(usage, "_bytes", session.bytes);
    return session.connected;
  }

  @Implementation
  protected int[] nativeGetSupportEvents() {
    TreeSet<Integer> codes = new TreeSet<>();
    codes.add(EventType.MOTION.toInteger());
    codes.add(EventType.ALARM_IN.toInteger());
    codes.add(EventType.VIDEO_LOSS.toInteger());
    Recorder r = session.recorder;
    if (r != null) {
      for (Recorder.Event e : r.events) {
        codes.add(e.type);
      }
    }
    return codes.stream().mapToInt(Integer::intValue).toArray();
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
  protected boolean nativeIsHdr1600() {
    Recorder r = session.recorder;
    return session.connected && r != null && r.hdr1600;
  }

  @Implementation
  protected boolean nativeMovePTZ(int channel, int type, int speed) {
    Recorder r = session.recorder;
    return session.connected && r != null && channel >= 0 && channel < r.cameras.size() && r.cameras.get(channel).ptz != 0;
  }

  @Implementation
  protected void nativeMoveTo(RTime time) {
    RTime t = new RTime();
    t.set(time);
    session.post(() -> seek(onCurrentDate(t)));
  }

  @Implementation
  protected void nativeMoveToFirst() {
    session.post(() -> seek(recorded.isEmpty() ? null
        : recorded.firstKey().atTime(recorded.firstEntry().getValue().first(), 0, 0)));
  }

  @Implementation
  protected void nativeMoveToHour(RTime time) {
    RTime t = new RTime();
    t.set(time);
    session.post(() -> seek(onCurrentDate(t)));
  }

  @Implementation
  protected void nativeMoveToLast() {
    session.post(() -> seek(recorded.isEmpty() ? null
        : recorded.lastKey().atTime(recorded.lastEntry().getValue().last(), 59, 59)));
  }

  @Implementation
  protected void nativeMoveToNext() {
    session.post(() -> stopped(step(1) ? 0 : 1));
  }

  @Implementation
  protected void nativeMoveToPrevious() {
    session.post(() -> stopped(step(-1) ? 0 : 1));
  }

  @Implementation
  protected void nativePlay() {
    direction = 1;
    session.post(this::startPlaying);
  }

  @Implementation
  protected void nativeQueryEvent(REventQueryCondition query) {
    REventQueryCondition q = REventQueryCondition.create(query);
    session.post(() -> {
      Recorder r = session.recorder;
      if (r == null) {
        return;
      }
      LocalDateTime begin = SdkValues.localDateTime(q.begin());
      LocalDateTime end = SdkValues.localDateTime(q.end());
      List<Integer> codes = new ArrayList<>();
      for (int code : q.events()) {
        codes.add(code);
      }
      List<Recorder.Event> found = new ArrayList<>();
      for (Recorder.Event e : r.events) {
        LocalDateTime t = LocalDateTime.parse(e.time, TIME);
        boolean camera = e.camera < q.cameras().length && q.cameras()[e.camera];
        if (camera && !t.isBefore(begin) && !t.isAfter(end) && (codes.isEmpty() || codes.contains(e.type))) {
          found.add(e);
        }
      }
      found.sort((a, b) -> a.time.compareTo(b.time));
      if (found.size() > MAX_EVENTS) {
        found = found.subList(found.size() - MAX_EVENTS, found.size());
      }
      REvent[] events = new REvent[found.size()];
      for (int i = 0; i < events.length; i++) {
        Recorder.Event e = found.get(i);
        events[i] = new REvent();
        SdkValues.set(events[i], "_camera", e.camera);
        events[i].dateTime().set(SdkValues.dateTime(LocalDateTime.parse(e.time, TIME)));
        SdkValues.set(events[i], "_type", e.type);
        events[i].label().fromString(e.label);
        SdkValues.set(events[i], "_networkAlarmUserType", e.networkAlarmUserType);
        events[i].networkAlarmLabel().fromString(e.label);
      }
      RSearcherListener l = listener();
      if (l != null) {
        l.onReceiveEventList(events);
      }
    });
  }

  @Implementation
  protected void nativeRequestTimeList(RDate date) {
    LocalDate d = SdkValues.localDate(date);
    session.post(() -> {
      currentDate = d;
      boolean[] hours = new boolean[24];
      TreeSet<Integer> recordedHours = recorded.get(d);
      if (recordedHours != null) {
        for (int h : recordedHours) {
          hours[h] = true;
        }
      }
      RSearcherListener l = listener();
      if (l != null) {
        l.onReceiveTimeList(hours);
      }
    });
  }

  @Implementation
  protected void nativeRewind(int speed) {
    direction = -1;
    stepSeconds = 2 << Math.max(0, speed);
    session.post(this::startPlaying);
  }

  @Implementation
  protected void nativeSetCameraList(boolean[] camera) {
    boolean[] cameras = camera.clone();
    session.post(() -> {
      selected = cameras;
      if (session.connected && position != null) {
        sendFrames();
      }
    });
  }

  @Implementation
  protected boolean nativeSetMotionCommand(int channel, RMotionCommand command) {
    Recorder r = session.recorder;
    return session.connected && r != null && channel >= 0 && channel < r.cameras.size();
  }

  @Implementation
  protected void nativeSetPlayDualStream(boolean lowRes) {
  }

  @Implementation
  protected void nativeSetSpeed(int speed) {
    if (speed != 0) {
      direction = speed < 0 ? -1 : 1;
      stepSeconds = Math.max(1, Math.abs(speed) / 10);
    }
  }

  @Implementation
  protected void nativeStop() {
    session.post(() -> {
      session.stopStream();
      stopped(0);
    });
  }

  @Implementation
  protected boolean nativeUsePTZ(int channel, int type, int speed) {
    return nativeMovePTZ(channel, type, speed);
  }
}
