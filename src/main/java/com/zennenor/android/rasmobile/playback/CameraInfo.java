/*
 * Holds the latest recorder status and the names carried by frames, and derives pane names, states
 * and feature flags from them. Every method locks the object, so the package-private setStatus,
 * setFrameName and reset can run on a different thread from the readers. Panes map one-to-one onto
 * cameras, so each pane argument is used directly as a status camera index. reset empties both
 * sources, so the pane list stays empty until the next status arrives.
 */
package com.zennenor.android.rasmobile.playback;

import android.content.Context;

import com.costar.android.starnet.R;
import com.zennenor.android.redx.RStatus;

/**
 * The cameras of the live session as the recorder's last status describes them. Camera i is shown
 * in pane i.
 */
public class CameraInfo {
  private final RStatus status = new RStatus();
  private String[] frameNames = new String[0];

  synchronized void setStatus(RStatus newStatus) {
    status.set(newStatus);
  }

  /**
   * The name a camera's frames carry, used when the status has no description for it.
   */
  synchronized void setFrameName(int camera, String name) {
    // Grows the array to fit the camera index and keeps earlier names. For example, length 2 and
    // camera 4 give length 5, with slots 2 and 3 left null.
    if (camera >= frameNames.length) {
      String[] names = new String[camera + 1];
      System.arraycopy(frameNames, 0, names, 0, frameNames.length);
      frameNames = names;
    }
    frameNames[camera] = name;
  }

  synchronized void reset() {
    status.set(new RStatus());
    frameNames = new String[0];
  }

  public synchronized int getCameraCount() {
    return status.cameraCount();
  }

  /**
   * The camera's description, else the name its frames carry, else "CAM" and its number (pane 2
   * gives "CAM3").
   */
  public synchronized String[] getPaneNames(Context context) {
    String[] names = new String[status.cameraCount()];
    for (int i = 0; i < names.length; i++) {
      String name = status.cameraDescription(i).toString();
      // An empty description falls back to the frame name only when one was recorded for this
      // index; a recorded empty frame name still falls through to the default below.
      if (name.isEmpty() && i < frameNames.length && frameNames[i] != null) {
        name = frameNames[i];
      }
      if (name.isEmpty()) {
        name = context.getString(R.string.RS_CAM) + (i + 1);
      }
      names[i] = name;
    }
    return names;
  }

  /**
   * The cameras in pane order for the video view with this id.
   */
  public synchronized int[] getCameraList(int viewId) {
    // Identity order: pane i holds camera i for every view.
    int[] cameras = new int[status.cameraCount()];
    for (int i = 0; i < cameras.length; i++) {
      cameras[i] = i;
    }
    return cameras;
  }

  public synchronized PaneStatus getPaneStatus(int pane) {
    return PaneStatus.fromValue(status.cameraStatus(pane));
  }

  /**
   * The PTZ abilities of the pane's camera: 1 pan/tilt, 2 direction and presets, 4 focus, 8 iris,
   * 0x20 zoom, 0x100 auto focus, 0x200 managed by the camera itself.
   */
  public synchronized int getPaneFlags(int viewId, int pane) {
    return status.ptz(pane);
  }

  /** The camera can send sound to listen to. */
  public synchronized boolean isAudioInSupported(int pane) {
    return status.audioInStatus(pane) != 0;
  }

  /** The camera takes sound to play (push to talk). */
  public synchronized boolean isAudioOutSupported(int pane) {
    return status.audioOutStatus(pane) != 0;
  }

  /** The camera sends pictures. */
  public synchronized boolean isCaptureSupported(int pane) {
    return status.isCameraStatusActive(pane);
  }

  /**
   * The kind of recorder the status reports (2: an NVR).
   */
  public synchronized int getRemoteSiteType() {
    return status.remoteSiteType();
  }

  /**
   * The recorder's own output (its beep) comes after the outputs of all cameras.
   */
  public synchronized int getBeepIndex() {
    int index = 0;
    // Sums the alarm-out counts of all cameras. Counts {1, 0, 2} give 3, the index right after
    // pins 0 to 2.
    for (int i = 0; i < status.cameraCount(); i++) {
      index += status.alarmOutCount(i);
    }
    return index;
  }

  /**
   * The recorder numbers its alarm outputs camera after camera (counts {1, 0, 2} give pins
   * {0, 1, 2}). The outputs are the recorder's, so every page lists them all, whichever camera
   * comes first on it.
   */
  public synchronized int[] getAlarmOutIndices(int camera) {
    int[] pins = new int[getBeepIndex()];
    for (int i = 0; i < pins.length; i++) {
      pins[i] = i;
    }
    return pins;
  }
}
