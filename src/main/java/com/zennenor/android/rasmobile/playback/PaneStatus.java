/*
 * Maps the recorder's integer camera state to an enum with one constant per state and folds both
 * covert levels into one. getValue returns the constant's own number, so COVERT reads back as 3
 * even when 4 came in.
 */
package com.zennenor.android.rasmobile.playback;

/**
 * State of the camera shown in a pane, as the recorder reports it in RStatus.cameraStatus: 0
 * inactive, 1 active, 2 no video, 3 and 4 covert.
 */
public enum PaneStatus {
  INACTIVE(0),
  ACTIVE(1),
  NO_VIDEO(2),
  COVERT(3);

  private final int value;

  PaneStatus(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Both covert levels (3 and 4) give COVERT; an unknown value gives INACTIVE.
   */
  public static PaneStatus fromValue(int value) {
    switch (value) {
      case 1:
        return ACTIVE;
      case 2:
        return NO_VIDEO;
      case 3:
      case 4:
        return COVERT;
      default:
        return INACTIVE;
    }
  }
}
