package com.zennenor.android.rasmobile.playback;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.BrandingUtils;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.data.FrameInfo;
import com.zennenor.android.rasmobile.data.QueryResultCache;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.playback.PlaybackController.CommandQueue.CommandType;
import com.zennenor.android.rasmobile.text.ResourceText;
import com.zennenor.android.redx.EventType;
import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.REvent;
import com.zennenor.android.redx.REventQueryCondition;
import com.zennenor.android.redx.RMotionCommand;
import com.zennenor.android.redx.RNetworkUsage;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RStatus;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.RTemperatureSensorData;
import com.zennenor.android.redx.RTime;
import com.zennenor.android.redx.core.RCore;
import com.zennenor.android.redx.searcher.RSearcher;
import com.zennenor.android.redx.searcher.RSearcherListener;
import com.zennenor.android.redx.util.DomainName;
import com.zennenor.android.redx.watcher.RWatcher;
import com.zennenor.android.redx.watcher.RWatcherListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * RSearcher를 제어합니다.
 */
public class PlaybackController implements RSearcherListener {
  private static final String LOG_TAG = PlaybackController.class.getSimpleName();

  public static class CommandQueue {
    public static class Command {
      /**
       * 커맨드 타입
       */
      public CommandType type = CommandType.UNDEFINED;

      /**
       * 커맨드 액션
       */
      public Runnable action = null;

      public Command(CommandType type, Runnable action) {
        this.type = type;
        this.action = action;
      }
    }

    public void clear() {
      queue.clear();
    }

    public CommandType peekType() {
      // An empty queue reports UNDEFINED, which onFrameLoaded treats as having no command to run.
      CommandType result = CommandType.UNDEFINED;

      if (isEmpty()) {
        result = CommandType.UNDEFINED;
      } else {
        result = queue.element().type;
      }
      return result;
    }

    public boolean isEmpty() {
      return queue.isEmpty();
    }

    /**
     * 커맨드 타입
     */
    public enum CommandType {
      /**
       * 알수없음
       */
      UNDEFINED,
      /**
       * 카메라 리스트를 설정합니다.
       */
      SET_CAMERA_LIST,
      /**
       * 녹화된 날짜의 시간 리스트를 요청합니다.
       */
      REQUEST_TIME_LIST,
      /**
       * REC로 이동합니다.
       */
      MOVE_TO
    }

    private LinkedBlockingQueue<Command> queue = new LinkedBlockingQueue<>();

    public CommandQueue() {
    }

    /**
     * Blocks until a command is available. Returns null only if the thread is interrupted while
     * waiting.
     */
    public Command take() {
      Command cmd = null;
      try {
        cmd = queue.take();
      } catch (InterruptedException e) {
        Log.e(LOG_TAG, e.toString());
        e.printStackTrace();
      }
      return cmd;
    }

    /**
     * 번들을 통해 커맨드를 설정합니다.
     *
     * @param cmd 커맨드 타입
     * @param bundle 번들
     */
    public void enqueue(CommandType cmd, Bundle bundle) {
      try {
        switch (cmd) {
          case SET_CAMERA_LIST:
            // Bundle values are read now, when the command is queued, not when it runs. A missing
            // INITIAL_CAMERA gives 0.
            final int cameraIndex = bundle.getInt("INITIAL_CAMERA", 0);
            queue.put(new Command(cmd, new Runnable() {
              @Override
              public void run() {
                PlaybackController.getInstance().setCamera(cameraIndex);
              }
            }));
            break;
          case REQUEST_TIME_LIST:
            final RDateTime datetime =
                bundle.getParcelable("DATE_TIME");
            queue.put(new Command(cmd, new Runnable() {
              @Override
              public void run() {
                boolean succeeded = PlaybackController.getInstance()
                    .moveToDate(datetime.date(), false);
                if (!succeeded) {
                  // If the date is not in the recorded list, the pending MOVE_TO is discarded so
                  // it never runs against a date that was not loaded.
                  queue.clear();
                }
              }
            }));
            break;
          case MOVE_TO:
            final RDateTime datetime2 =
                bundle.getParcelable("DATE_TIME");
            queue.put(new Command(cmd, new Runnable() {
              @Override
              public void run() {
                PlaybackController.getInstance().moveTo(datetime2.time());
              }
            }));
            break;
          default:
            break;
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
        Log.e(LOG_TAG, e.toString());
      }
    }
  }

  /**
   * 프레임이 없을 때 차례로 이동해 볼 시간 목록.
   */
  public static class HourSequence {
    private RTime time = null;
    private int index = 0;
    private ArrayList<Integer> hours = new ArrayList<>();

    /**
     * 주어진 시간부터 시간차가 작은 순서로 녹화된 시간을 리스트에 추가.
     *
     * @param time 시간
     */
    public HourSequence(RTime time) {
      super();

      this.time = time;
      // Reads the time list from the singleton state, so the list should already have been filled
      // by onReceiveTimeList for the current date.
      boolean[] timeList = PlaybackController.getInstance()
          .getState().getTimeList();
      // The loop runs through every distance from 1 up to 23, so both sides reach the ends of the
      // day. The start hour is always first in the list, whether or not it was recorded, and only
      // once. After it, for each distance the later hour is tried before the earlier one. For
      // example, with a start of 22 the loop checks 23, 21, 20 and so on down to 0.
      int hourCount = 24;
      hours.add(time.hour());

      for (int i = 1; i < hourCount; ++i) {
        int hourPlus = this.time.hour() + i;
        int hourMinus = this.time.hour() - i;
        if (hourPlus < 24) {
          // 하루의 시간 이내이고, 그 시간에 녹화된 적이 있는 시간이면
          if (timeList[hourPlus]) {
            hours.add(hourPlus);
          }
        }
        if (hourMinus >= 0) {
          // 하루의 시간 이내이고, 그 시간에 녹화된 적이 있는 시간이면
          if (timeList[hourMinus]) {
            hours.add(hourMinus);
          }
        }
      }
    }

    /**
     * 다음 시간 가져오기.
     *
     * @return RTime의 다음 시간 또는 null
     */
    public RTime next() {
      if (index < hours.size()) {
        // This changes and returns the same RTime instance the sequence was built with, so the
        // caller's object is changed too.
        time.setHour(hours.get(index++));
        return time;
      } else {
        return null;
      }
    }
  }

  private PlaybackListener listener = null;
  private RSearcher searcher = null;
  private PlaybackState state = new PlaybackState();
  private SessionTracker sessionTracker =
      new SessionTracker();
  private CommandQueue commandQueue =
      new CommandQueue();
  private boolean searchPending = false;
  private boolean closing = false;

  public interface PlaybackListener {
    void onCameraCountReceived(int cameraCount);

    void onDateListUpdated();

    void onTimeListUpdated();

    void onEventListUpdated();

    void onSeekFrame(int index);

    void onNoFrameLoaded();

    void onDisconnected(int disconnectState, int detail, RDisconnectInfo di);

    void onHdr1600Connected();

    void onFrameInfoReceived(FrameInfo frameInfo);

    void runQueued(Runnable task);

    void onDateNotAvailable(RDate date);

    /**
     * onFrameStopped.
     *
     * @param errorCode ERROR CODE
     */
    void onFrameStopped(int errorCode);

    void onNoDates();

    /**
     * 2차 인증 대기 수신.
     */
    void onReceiveWaitingForTwoFactorAuthenticationVerification(int errorCode,
                                                                int retryvalue);
  }

  /**
   * 생성자.
   */
  private PlaybackController() {
  }

  public static final PlaybackController getInstance() {
    return InstanceHolder.instance;
  }

  /**
   * 날짜 이동
   *
   * @param date 날짜
   * @param showRecordedTimeDialog true면 다음 프레임 로딩 시 onSeekFrame 호출
   * @return 성공 : true
   */
  public boolean moveToDate(RDate date, boolean showRecordedTimeDialog) {
    if (searcher == null) {
      return false;
    }

    boolean found = false;
    // The dates from onReceiveDateList must already be present. A date not in that list is
    // reported through onDateNotAvailable and no request is sent.
    for (RDate d : getState().getDates()) {
      if (d.equals(date)) {
        found = true;
        break;
      }
    }
    if (!found) {
      if (listener != null) {
        listener.onDateNotAvailable(date);
      }
      return false;
    }

    requestTimeList(date, showRecordedTimeDialog);
    return true;
  }

  /**
   * 되감기.
   */
  public void rewind() {
    if (searcher == null) {
      return;
    }
    searcher.rewind();
  }

  /**
   * 재생 상태 가져오기.
   */
  public PlaybackState getState() {
    return state;
  }

  /**
   * 카메라 하나만 선택. 범위를 벗어나면 첫 번째 카메라.
   */
  public void setCamera(int cameraIndex) {
    if (searcher == null) {
      return;
    }

    // Only -1 and indexes at or past the count are mapped to camera 0. cameraCount must already be
    // above 0, as set by onConnected, or the array below has no slot 0.
    if (cameraIndex == -1 || cameraIndex >= state.cameraCount) {
      cameraIndex = 0;
    }
    state.cameraIndex = cameraIndex;
    boolean[] cameraList = new boolean[state.cameraCount];
    Arrays.fill(cameraList, false);
    cameraList[cameraIndex] = true;
    state.cameraEnabled = cameraList;
    searcher.setCameraList(cameraList);
  }

  /**
   * true/false 카메라 리스트 설정.
   */
  public void setCameraList(boolean[] cameraList) {
    if (searcher == null) {
      return;
    }

    // The state index follows the first selected camera. If none are selected, the previous index
    // is kept.
    for (int i = 0; i < cameraList.length; i++) {
      if (cameraList[i]) {
        state.cameraIndex = i;
        break;
      }
    }
    state.cameraEnabled = cameraList.clone();
    searcher.setCameraList(cameraList);
  }

  /**
   * RTime 설정.
   */
  public void setTime(RTime time) {
    state.createHourSequence(time);
  }

  /**
   * 재생 이벤트 리스너 설정.
   */
  public void setListener(PlaybackListener listener) {
    this.listener = listener;
  }

  /**
   * 움직임 커맨드들 설정.
   *
   * @param type 커맨드 유형
   * @param command 커맨드
   * @return 성공: true, 실패: false
   */
  public boolean setMotionCommand(int type, RMotionCommand command) {
    if (searcher == null) {
      return false;
    }
    return searcher.setMotionCommand(type, command);
  }

  /**
   * 속도 설정.
   *
   * @param speed 속도
   */
  public void setSpeed(int speed) {
    if (searcher == null) {
      return;
    }
    searcher.setSpeed(speed);
  }

  /**
   * 재생 중지.
   */
  public void stop() {
    if (searcher == null) {
      return;
    }
    searcher.stop();
  }

  /**
   * PTZ 사용 설정.
   *
   * @return 성공: true, 실패: false
   */
  public boolean usePTZ(int camera, int code, int value) {
    if (searcher == null) {
      return false;
    }

    return searcher.usePTZ(camera, code, value);
  }

  /**
   * 카메라 숫자 가져오기.
   *
   * @return 카메라 개수
   */
  public int getCameraCount() {
    return (searcher != null) ? searcher.cameraCount() : ((watcher != null) ? watcher.cameraCount() : 0);
  }

  /**
   * RSearcher에 연결.
   *
   * @param siteInfo 사이트 정보
   * @param extras 이동할 날짜와 카메라 인덱스를 담은 번들
   * @return RSearcher.connect의 결과, RSearcher가 없으면 -1
   */
  public int connect(SiteInfo siteInfo, Bundle extras) {
    if (searcher == null) {
      return -1;
    }

    // Session bookkeeping is reset before the start commands are queued. The queued commands are
    // only consumed by later onFrameLoaded callbacks.
    searchPending = false;
    closing = false;
    sessionTracker.reset();

    this.state.siteInfo = siteInfo;

    if (extras.containsKey("DATE_TIME")) {
      commandQueue.enqueue(CommandType.SET_CAMERA_LIST, extras);
      commandQueue.enqueue(CommandType.REQUEST_TIME_LIST, extras);
      commandQueue.enqueue(CommandType.MOVE_TO, extras);
    }

    boolean useVRNS = this.state.siteInfo.isUseDvrns();

    // The dual-stream choice is applied only under a managed network policy, and it must be set
    // before connect.
    if (BrandingUtils.OemBranding.isNetworkPolicyManaged()) {
      searcher.setPlayDualStream(
          AppSettings.getInstance().getUseSecondStream() == 1);
    }

    SiteInfo info = SiteInfo.copyOf(this.state.siteInfo);
    // The cached query is applied to info, not to state.siteInfo, and it is info's fields that are
    // sent to connect.
    QueryResultCache.getInstance().applyCachedQuery(info);

    return searcher.connect(
        useVRNS ? 1 : 0,
        info.getAddress(),
        info.getSearchPort(),
        info.getUserId(),
        info.getPassword(),
        info.getConnectToken(),
        info.isUnity(),
        info.isPasswordEncrypted());
  }

  /**
   * RSearcher를 설정.
   */
  public synchronized void startSearcher() {
    if (searcher == null) {
      searcher = new RSearcher();
      searcher.setListener(this);
    }
  }

  public synchronized void stopSearcher() {
    if (searcher != null) {
      // The listener is detached before destroy so no callback reaches this controller after the
      // searcher is gone. Both methods lock the instance so start and stop do not overlap.
      searcher.setListener(null);
      searcher.destroy();
      searcher = null;
    }
  }

  /**
   * RSearcher를 연결해제.
   */
  public void disconnect() {
    if (searcher == null) {
      disconnectWatcher();
      return;
    }

    closing = true;
    searcher.disconnect();
  }

  /**
   * 스트림 빨리감기.
   */
  public void fastForward() {
    if (searcher == null) {
      return;
    }

    searcher.fastforward();
  }

  /**
   * 네트워크 사용량
   *
   * @param usage 사용량을 받을 객체
   * @return 성공 = true, 실패 = false
   */
  public boolean getNetworkUsage(RNetworkUsage usage) {
    return (searcher != null) ? searcher.getNetworkUsage(usage) : false;
  }

  /**
   * 이벤트 종류 얻기.
   *
   * @return 이벤트 타입
   */
  public List<EventType> getSupportedEvents() {
    if (searcher == null) {
      return new ArrayList<EventType>();
    }

    int[] eventTypeIds = searcher.getSupportEvents();
    List<EventType> eventTypes = new ArrayList<EventType>();

    for (int id : eventTypeIds) {
      eventTypes.add(EventType.fromInteger(id));
    }

    return eventTypes;
  }

  /**
   * 연결되어 있으면 true
   */
  public boolean isConnected() {
    return (searcher != null) ? searcher.isConnected() : (watcher != null && watcher.isConnected());
  }

  /**
   * 연결 중이면 true
   */
  public boolean isConnecting() {
    return (searcher != null) ? searcher.isConnecting() : (watcher != null && watcher.isConnecting());
  }

  /**
   * 검색 대기 여부
   */
  public boolean isSearchPending() {
    return searchPending;
  }

  /**
   * 사용자가 연결 해제를 요청한 뒤이면 true.
   */
  public boolean isClosing() {
    return closing;
  }

  /**
   * 녹화된 날짜가 count개 이상이면 true.
   */
  public boolean hasRecords(int count) {
    RDate[] dates = state.getDates();
    return dates != null && dates.length >= count;
  }

  /**
   * HDR1600 장비에 연결되어 있으면 true.
   */
  public boolean isHdr1600() {
    return (searcher != null) ? searcher.isHdr1600() : false;
  }

  /**
   * 기능 지원 여부.
   */
  public boolean isSupported(int query) {
    return (searcher != null) ? searcher.isSupport(query) : false;
  }

  /**
   * 연결되면 호출.
   */
  @Override
  public void onConnected() {
    sessionTracker.markConnected();

    int cameraCount = getCameraCount();
    state.cameraCount = cameraCount;
    if (listener != null) {
      // HDR1600 devices get onHdr1600Connected instead of the camera count, and their frames are
      // never forwarded as FrameInfo.
      if (isHdr1600()) {
        listener.onHdr1600Connected();
      } else {
        listener.onCameraCountReceived(cameraCount);
      }
    }
  }

  /**
   * 연결이 끊어지면 호출.
   */
  @Override
  public void onDisconnected(int disconnectState, int detail, RDisconnectInfo di) {
    sessionTracker.markDisconnected();

    if (listener != null) {
      // The listener is notified before the state is reset, so during the callback it still sees
      // the old site, dates and camera names.
      listener.onDisconnected(disconnectState, detail, di);
    }

    state.reset();
    sessionTracker.reset();
    // Clearing the queue keeps commands from the lost session from running on the next
    // connection's frames.
    commandQueue.clear();
  }

  /**
   * 2차 인증 대기 수신.
   *
   * @param errorcode 에러 코드
   * @param retryvalue 재시도 횟수
   */
  @Override
  public void onReceiveWaitingForTwoFactorAuthenticationVerification(
      int errorcode, int retryvalue) {
    if (listener != null) {
      listener.onReceiveWaitingForTwoFactorAuthenticationVerification(errorcode,
          retryvalue);
    }
  }

  /**
   * 프레임이 로딩되면 호출.
   *
   * @param source 카메라 인덱스
   * @param name 카메라 명
   * @param dateTime 날짜 정보
   */
  @Override
  public void onFrameLoaded(int source, RString name, RDateTime dateTime,
                            long frameState, RSize videoSize, RSize customSize, int timezone) {
    // 프레임이 로딩되었다면 시간 시퀀스 해제
    state.clearHourSequence();

    if (!commandQueue.isEmpty()) {
      CommandQueue.Command command = null;
      CommandType type = commandQueue.peekType();

      // When a connect bundle held DATE_TIME, the queue holds SET_CAMERA_LIST, REQUEST_TIME_LIST
      // and MOVE_TO in that order. The first loaded frame runs the first two together, and MOVE_TO
      // waits for the next frame load. The second take() relies on connect always enqueuing the
      // pair, because take() blocks on an empty queue.
      if (type == CommandType.SET_CAMERA_LIST) {
        command = commandQueue.take();

        if (listener != null) {
          // The command is taken even when no listener is set, so without a listener the action is
          // dropped rather than retried.
          listener.runQueued(command.action);
        }

        command = commandQueue.take();

        if (listener != null) {
          listener.runQueued(command.action);
        }

        // Returning here means this frame is not reported through onFrameInfoReceived or
        // onSeekFrame, and its camera name is not stored.
        PaneStateManager.getInstance().drawFrame(new FrameInfo(source, name, dateTime, frameState,
            videoSize, customSize));
        return;
      } else if (type == CommandType.MOVE_TO) {
        command = commandQueue.take();

        if (listener != null) {
          listener.runQueued(command.action);
        }

        PaneStateManager.getInstance().drawFrame(new FrameInfo(source, name, dateTime, frameState,
            videoSize, customSize));
        return;
      }
    }

    // This is a one-shot flag set by requestTimeList with its dialog flag. Only the next frame
    // load without a queued command consumes it.
    if (state.seekPending) {
      if (listener != null) {
        listener.onSeekFrame(source);
      }

      state.seekPending = false;
      return;
    }

    // source indexes a fixed array of 64 names, so it must be below 64. An empty name falls back
    // to the RS_CAM text with a 1-based number, for example source 2 gives RS_CAM plus "3".
    state.cameraNames[source] = name.toString();
    if (state.cameraNames[source].isEmpty()) {
      state.cameraNames[source] = ResourceText.getText(R.string.RS_CAM) + (source + 1);
    }

    if (isHdr1600()) {
      return;
    }

    if (listener != null) {
      listener.onFrameInfoReceived(new FrameInfo(source,
          state.cameraNames[source], dateTime, frameState, videoSize, customSize));
    }
  }

  /**
   * 프레임이 정지되면 호출.
   *
   * @param errorCode 에러 코드
   */
  @Override
  public void onFrameStopped(int errorCode) {
    if (listener != null) {
      listener.onFrameStopped(errorCode);
    }
  }

  /**
   * 프레임이 로딩되지 않았을 때 호출.
   */
  @Override
  public void onNoFrameLoaded() {
    // Each time no frame loads, the next hour from the sequence is tried. The listener hears
    // onNoFrameLoaded only when the sequence is absent or used up. onFrameLoaded clears the
    // sequence, which ends the chain once a frame appears.
    if (this.state.getDates() == null
        || this.state.getDates().length == 0) {
      if (listener != null) {
        listener.onNoDates();
      }
    } else {
      RTime nextHour = this.state.getNextHour();
      if (nextHour != null) {
        getInstance().moveToHour(nextHour);
      } else {
        if (listener != null) {
          listener.onNoFrameLoaded();
        }
      }
    }
  }

  /**
   * 날짜 리스트를 받으면 호출.
   *
   * @param dates 날짜 배열
   */
  @Override
  public void onReceiveDateList(RDate[] dates) {
    state.dates = dates;
    if (listener != null) {
      listener.onDateListUpdated();
    }
  }

  /**
   * 이벤트 리스트를 받으면 호출.
   *
   * @param events 이벤트 배열
   */
  @Override
  public void onReceiveEventList(REvent[] events) {
    state.events = events;
    if (listener != null) {
      listener.onEventListUpdated();
    }
  }

  /**
   * 분 정보를 얻으면 호출.
   *
   * @param date 날짜 정보
   * @param minutes 분
   */
  @Override
  public void onReceiveMinuteList(RDateTime date, byte[] minutes) {
    // Not Used
  }

  /**
   * 시간 리스트를 받으면 호출.
   *
   * @param timeList 시간대들
   */
  @Override
  public void onReceiveTimeList(boolean[] timeList) {
    // Exactly 24 hours are copied into the existing array, so a shorter input throws. References
    // obtained earlier from getTimeList keep seeing the new values.
    System.arraycopy(timeList, 0, state.timeList, 0, 24);
    if (listener != null) {
      listener.onTimeListUpdated();
    }
  }

  public boolean movePTZ(int camera, int direction, int value) {
    if (searcher == null) {
      return false;
    }
    return searcher.movePTZ(camera, direction, value);
  }

  /**
   * 'time'으로 이동.
   */
  public void moveTo(RTime time) {
    if (searcher == null) {
      return;
    }
    searcher.moveTo(time);
  }

  /**
   * 녹화 데이터 중 첫 번째 프레임으로 이동.
   */
  public void moveToFirst() {
    if (searcher == null) {
      return;
    }
    searcher.moveToFirst();
  }

  /**
   * 해당 시간대로 이동.
   */
  public void moveToHour(RTime time) {
    if (searcher == null) {
      return;
    }
    searcher.moveToHour(time);
  }

  /**
   * 재생 리스트의 마지막 프레임으로 이동.
   */
  public void moveToLast() {
    if (searcher == null) {
      return;
    }
    searcher.moveToLast();
  }

  /**
   * 프레임 이동.
   *
   * @param time 이동할 시간
   */
  public void seekTo(RTime time) {
    if (searcher == null) {
      return;
    }
    state.createHourSequence(time);
    searcher.moveTo(time);
  }

  /**
   * 다음 프레임으로 이동.
   */
  public void moveToNext() {
    if (searcher == null) {
      return;
    }
    searcher.moveToNext();
  }

  /**
   * 이전 프레임으로 이동.
   */
  public void moveToPrevious() {
    if (searcher == null) {
      return;
    }
    searcher.moveToPrevious();
  }

  /**
   * 현재 프레임에서 재생 시작.
   */
  public void play() {
    if (searcher == null) {
      return;
    }
    searcher.play();
  }

  /**
   * 이벤트 질의 요청.
   */
  public void queryEvents(REventQueryCondition condition) {
    if (searcher == null) {
      return;
    }
    // Events read as null from the time the query is sent until onReceiveEventList delivers the
    // result.
    state.events = null;
    state.eventCondition = condition;
    searcher.queryEvent(condition);
  }

  /**
   * 요청된 날짜의 시간 리스트 요청.
   *
   * @param date 날짜 정보
   * @param openTimeListDialog true면 다음 프레임 로딩 시 onSeekFrame 호출
   */
  public void requestTimeList(RDate date, boolean openTimeListDialog) {
    if (searcher == null) {
      return;
    }
    if (openTimeListDialog) {
      state.seekPending = true;
    }
    searcher.requestTimeList(date);
  }

  /**
   * 싱글턴 인스턴스 보관
   */
  private static final class InstanceHolder {
    /**
     * Created on the first getInstance call. The JVM's class initialisation makes this single
     * creation thread-safe.
     */
    private static final PlaybackController instance = new PlaybackController();
  }

  public static class PlaybackState {
    private SiteInfo siteInfo = null;
    private int cameraIndex;

    /**
     * 카메라 이름 배열.
     */
    private final String[] cameraNames = new String[64];

    /**
     * 녹화된 날짜를 담고 있는 배열.
     */
    private RDate[] dates = null;

    /**
     * 녹화된 날짜의 시간대들를 담고 있는 배열.
     */
    private boolean[] timeList = new boolean[24];

    /**
     * 마지막으로 설정한 카메라 리스트.
     */
    private boolean[] cameraEnabled = new boolean[0];

    private REvent[] events = null;
    private REventQueryCondition eventCondition = null;
    private boolean seekPending = false;
    private HourSequence hourSequence = null;
    private int cameraCount = 0;

    public PlaybackState() {
      reset();
    }

    private void createHourSequence(RTime time) {
      // A null time leaves any existing sequence in place.
      if (time != null) {
        hourSequence = new HourSequence(time);
      }
    }

    public void clearHourSequence() {
      hourSequence = null;
    }

    public REvent[] getEvents() {
      return events;
    }

    public String[] getCameraNames() {
      String[] names = new String[cameraCount];
      // cameraCount must not exceed 64, the size of cameraNames.
      System.arraycopy(cameraNames, 0, names, 0, cameraCount);
      return names;
    }

    public RTime getNextHour() {
      RTime time = null;
      if (hourSequence != null) {
        time = hourSequence.next();
      }
      return time;
    }

    public REventQueryCondition getEventCondition() {
      return eventCondition;
    }

    public RDate[] getDates() {
      return dates;
    }

    public boolean[] getTimeList() {
      return timeList;
    }

    public boolean[] getCameraEnabled() {
      return cameraEnabled;
    }

    public void reset() {
      siteInfo = null;

      for (int i = 0; i < cameraNames.length; ++i) {
        cameraNames[i] = ResourceText.getText(R.string.RS_CAM) + (i + 1);
      }

      dates = null;
      Arrays.fill(timeList, false);
      events = null;
      eventCondition = null;
      seekPending = false;

      hourSequence = null;

      cameraEnabled = new boolean[0];
      cameraCount = 0;
    }

    public SiteInfo getSiteInfo() {
      return siteInfo;
    }
  }

  // ===============================================================================================
  // Live watch: the members below run the live session on an RWatcher.
  // ===============================================================================================

  /**
   * Events of the live session, called on the SDK's threads.
   */
  public interface Callback {
    void onCapabilitiesLoaded(int cameraCount, CameraCapabilities capabilities);

    void onRefreshRequested();

    void onFrameReceived(FrameInfo frameInfo);

    void onDisconnected(int rnetError, int connectionState, RDisconnectInfo info);

    void onAudioConnected();

    void onAudioDisconnected(int reason);

    void onReceiveSelfGuardStatus(int status);

    void onReceiveSelfGuardCommandResponse(int status, int msgId);

    void onReceiveTemperatureSensorData(RTemperatureSensorData[] temperatureSensorData);
  }

  /** Sound of the live session: 8 kHz mono 16-bit PCM both ways. */
  private static final int AUDIO_SAMPLE_RATE = 8000;

  private RWatcher watcher = null;
  private Callback callback = null;
  private SiteInfo liveSite = null;
  private final CameraInfo cameraInfo = new CameraInfo();
  private final LiveAudio liveAudio = new LiveAudio();
  private boolean releaseRequested = false;
  private boolean streaming = false;
  private boolean dewarping = false;
  private int selectedPane = 0;

  private final RWatcherListener watcherListener = new RWatcherListener() {
    @Override
    public void onConnected() {
      cameraInfo.reset();
    }

    /**
     * The first status completes the connection (capabilities); every status refreshes the
     * cameras.
     */
    @Override
    public void onStatusLoaded(RStatus status) {
      final boolean first = cameraInfo.getCameraCount() == 0;
      cameraInfo.setStatus(status);
      Callback listener = callback;
      if (listener == null) {
        return;
      }
      if (first) {
        listener.onCapabilitiesLoaded(status.cameraCount(), new CameraCapabilities(status));
      }
      listener.onRefreshRequested();
    }

    @Override
    public void onDisconnected(int errorCode, int detail, RDisconnectInfo info) {
      streaming = false;
      liveAudio.stop();
      Callback listener = callback;
      if (listener != null) {
        listener.onDisconnected(errorCode, detail, info);
      }
    }

    @Override
    public void onFrameLoaded(int camera, RString name, RDateTime dateTime, long frame, RSize cvtSize, RSize orgSize) {
      cameraInfo.setFrameName(camera, name.toString());
      Callback listener = callback;
      if (listener != null) {
        listener.onFrameReceived(new FrameInfo(camera, name, dateTime, frame, cvtSize, orgSize));
      }
    }

    @Override
    public void onAudioConnected() {
      Callback listener = callback;
      if (listener != null) {
        listener.onAudioConnected();
      }
    }

    @Override
    public void onAudioDisconnected(int errorCode) {
      streaming = false;
      liveAudio.stop();
      Callback listener = callback;
      if (listener != null) {
        listener.onAudioDisconnected(errorCode);
      }
    }

    @Override
    public void onReceiveAudioData(byte[] data) {
      liveAudio.play(data);
    }

    @Override
    public void onReceiveSelfGuardStatus(int status) {
      Callback listener = callback;
      if (listener != null) {
        listener.onReceiveSelfGuardStatus(status);
      }
    }

    @Override
    public void onReceiveSelfGuardCommandResponse(int command, int result) {
      Callback listener = callback;
      if (listener != null) {
        listener.onReceiveSelfGuardCommandResponse(command, result);
      }
    }

    @Override
    public void onReceiveTemperatureSensorData(RTemperatureSensorData[] data) {
      Callback listener = callback;
      if (listener != null) {
        listener.onReceiveTemperatureSensorData(data);
      }
    }
  };

  /**
   * Plays what the recorder sends while listening, and sends the microphone while talking.
   */
  private class LiveAudio {
    private AudioTrack track = null;
    private Thread talker = null;
    private volatile boolean listening = false;
    private volatile boolean talking = false;

    synchronized void setListening(boolean on) {
      listening = on;
      if (!on && track != null) {
        track.pause();
        track.flush();
      }
    }

    synchronized void play(byte[] data) {
      if (!listening) {
        return;
      }
      if (track == null) {
        int size = AudioTrack.getMinBufferSize(AUDIO_SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        track = new AudioTrack(AudioManager.STREAM_MUSIC, AUDIO_SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
            AudioFormat.ENCODING_PCM_16BIT, Math.max(size, data.length), AudioTrack.MODE_STREAM);
      }
      if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
        track.play();
      }
      track.write(data, 0, data.length);
    }

    synchronized void setTalking(boolean on) {
      if (on == talking) {
        return;
      }
      talking = on;
      if (on) {
        talker = new Thread(new Runnable() {
          @Override
          public void run() {
            talk();
          }
        }, "LiveTalk");
        talker.start();
      } else if (talker != null) {
        talker.interrupt();
        talker = null;
      }
    }

    /**
     * Reads the microphone until talking ends and sends each chunk to the recorder.
     */
    private void talk() {
      int size = Math.max(AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
          AudioFormat.ENCODING_PCM_16BIT), 1600);
      AudioRecord recorder;
      try {
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, AUDIO_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, size);
        recorder.startRecording();
      } catch (RuntimeException e) {
        Log.e(LOG_TAG, "microphone: " + e);
        return;
      }
      byte[] buffer = new byte[size];
      try {
        while (talking && !Thread.currentThread().isInterrupted()) {
          int read = recorder.read(buffer, 0, buffer.length);
          RWatcher session = watcher;
          if (read > 0 && session != null) {
            session.sendAudioData(Arrays.copyOf(buffer, read));
          }
          if (read <= 0) {
            Thread.sleep(20);
          }
        }
      } catch (InterruptedException e) {
        // talking ended
      } finally {
        recorder.stop();
        recorder.release();
      }
    }

    synchronized void stop() {
      setTalking(false);
      listening = false;
      if (track != null) {
        track.release();
        track = null;
      }
    }
  }

  /**
   * Connects the live session; below 0 when the attempt cannot start. onCapabilitiesLoaded or
   * onDisconnected follows.
   */
  public int connect(SiteInfo siteInfo) {
    synchronized (this) {
      if (watcher == null) {
        watcher = new RWatcher();
        watcher.setListener(watcherListener);
      }
    }

    releaseRequested = false;
    streaming = false;
    selectedPane = 0;
    liveSite = siteInfo;
    cameraInfo.reset();

    if (siteInfo.isUseDvrns() && DomainName.isInternetAvailable()) {
      RCore.getInstance().setDvrnsServer(AppSettings.getInstance().getDvrnsAddress(),
          AppSettings.getInstance().getDvrnsPort());
    }

    return watcher.connect(siteInfo.isUseDvrns() ? 1 : 0,
        siteInfo.getAddress(),
        siteInfo.getPort(),
        siteInfo.getUserId(),
        siteInfo.getPassword(),
        siteInfo.getConnectToken(),
        siteInfo.isUnity());
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  /**
   * True after the live session was closed on request, until the next connect.
   */
  public boolean isReleaseRequested() {
    return releaseRequested;
  }

  private void disconnectWatcher() {
    if (watcher == null) {
      return;
    }
    releaseRequested = true;
    streaming = false;
    liveAudio.stop();
    watcher.disconnect();
  }

  public CameraInfo getCameraInfo() {
    return cameraInfo;
  }

  /**
   * The first camera of the last selection (0 before any); audio and talk go to it.
   */
  public int getSelectedPane() {
    return selectedPane;
  }

  /**
   * The kind of recorder: 2 for an NVR.
   */
  public int getRemoteSiteType() {
    return cameraInfo.getRemoteSiteType();
  }

  /**
   * A site that offers no playback search is watched only.
   */
  public boolean isReadOnly() {
    return liveSite != null && !liveSite.isSupportSearch();
  }

  /**
   * True while the recorder's audio is open (after startStreams, until stopStreams or its end).
   */
  public boolean isStreaming() {
    return streaming;
  }

  public void startStreams() {
    if (watcher == null) {
      return;
    }
    streaming = watcher.startAudio();
  }

  public void stopStreams() {
    if (watcher == null) {
      return;
    }
    streaming = false;
    liveAudio.stop();
    watcher.stopAudio();
  }

  /**
   * Stops all pictures and sound of the live session.
   */
  public void releaseAll() {
    if (watcher == null) {
      return;
    }
    int count = cameraInfo.getCameraCount();
    watcher.setCameraList(new boolean[count], count);
    if (streaming) {
      stopStreams();
    }
  }

  /**
   * Only the cameras set true send pictures; the first of them becomes the selected pane.
   */
  public void setCameraSelection(boolean[] cameras) {
    if (watcher == null) {
      return;
    }
    for (int i = 0; i < cameras.length; i++) {
      if (cameras[i]) {
        selectedPane = i;
        break;
      }
    }
    watcher.setCameraList(cameras, cameras.length);
  }

  /**
   * Listening to the selected camera; false when it cannot be switched (no audio open, or no
   * sound from that camera).
   */
  public boolean setAudioEnabled(boolean enabled) {
    if (!streaming || (enabled && !cameraInfo.isAudioInSupported(selectedPane))) {
      return false;
    }
    liveAudio.setListening(enabled);
    return true;
  }

  /**
   * Talking to the selected camera (push to talk); false when it cannot be switched.
   */
  public boolean setTalkEnabled(boolean enabled) {
    if (!streaming || (enabled && !cameraInfo.isAudioOutSupported(selectedPane))) {
      return false;
    }
    liveAudio.setTalking(enabled);
    return true;
  }

  /** Listening to the recorder's own audio channel. */
  public void setNvrAudio(boolean enabled) {
    if (streaming) {
      liveAudio.setListening(enabled);
    }
  }

  /** Talking on the recorder's own audio channel. */
  public void setNvrTalk(boolean enabled) {
    if (streaming) {
      liveAudio.setTalking(enabled);
    }
  }

  /**
   * Zoom, focus, iris and the like on a pane's camera (PTZUseCommand codes); value 1 starts, 0
   * stops or makes one step.
   */
  public boolean sendPtz(int pane, int code, int value) {
    return (watcher != null) && watcher.usePTZ(pane, code, value);
  }

  /**
   * Pan/tilt of a pane's camera: direction 0-7, 8 stops; value 1 moves while held, 0 one step.
   */
  public boolean sendDirection(int pane, int direction, int value) {
    return (watcher != null) && watcher.movePTZ(pane, direction, value);
  }

  public boolean sendMotion(int pane, RMotionCommand command) {
    return (watcher != null) && watcher.setMotionCommand(pane, command);
  }

  public void setAlarmOut(int pin, boolean on) {
    if (watcher != null) {
      watcher.setAlarmOut(pin, on);
    }
  }

  /**
   * The beep is the recorder's own alarm output, after those of the cameras.
   */
  public void setAlarmBeep(boolean on) {
    if (watcher != null) {
      watcher.setAlarmOut(cameraInfo.getBeepIndex(), on);
    }
  }

  /**
   * Fisheye pictures come dewarped, or back as the lens sees them.
   */
  public void toggleDewarp() {
    dewarping = !dewarping;
    RCore.getInstance().setDewarpingEnable(dewarping);
  }

  /**
   * Asks for the temperature sensors; onReceiveTemperatureSensorData answers.
   */
  public void toggleTemperature() {
    if (watcher != null) {
      watcher.requestTemperatureSensorData();
    }
  }

  /**
   * Whether the recorder has a feature (105 self-guard, 107 temperature sensors).
   */
  public boolean hasFeature(int feature) {
    return (watcher != null) && watcher.isSupport(feature);
  }

  public void enableCapability(int capability) {
    if (watcher != null) {
      watcher.enableCapability(capability);
    }
  }

  /**
   * The item the user picked from a list the recorder offered for a camera.
   */
  public void setOption(int camera, int option) {
    if (watcher != null) {
      watcher.setOption(camera, option);
    }
  }

  public boolean fillNetworkUsage(RNetworkUsage usage) {
    return (watcher != null) && watcher.getNetworkUsage(usage);
  }

  /**
   * Some camera of the recorder can be moved (PTZ).
   */
  public boolean isPtzSupported() {
    for (int i = 0; i < cameraInfo.getCameraCount(); i++) {
      if (cameraInfo.getPaneFlags(0, i) != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * The recorder can capture sound (some camera has audio).
   */
  public boolean isCaptureSupported() {
    for (int i = 0; i < cameraInfo.getCameraCount(); i++) {
      if (cameraInfo.isAudioInSupported(i) || cameraInfo.isAudioOutSupported(i)) {
        return true;
      }
    }
    return false;
  }
}
