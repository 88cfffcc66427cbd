/*
 * Builds, once at construction, the set of live-screen features the recorder's status allows, and
 * afterwards only answers membership queries on it. Camera indices 0 to count-1 feed AUDIO and
 * ALARM_OUT, and index count, one past the last camera, feeds the three recorder-level flags. The
 * set does not follow later status changes, so a new status needs a new object.
 */
package com.zennenor.android.rasmobile.playback;

import com.zennenor.android.redx.RStatus;

import java.util.EnumSet;

/**
 * What the connected recorder offers on the live screen, read from its status. Entries past the
 * last camera in the audio and alarm-out lists belong to the recorder itself: its own audio
 * channels and its beep.
 */
public class CameraCapabilities {

  public enum Capability {
    AUDIO,
    ALARM_OUT,
    ALARM_OUT_BEEP,
    AUDIO_EXTRA_CHANNEL_IN,
    AUDIO_EXTRA_CHANNEL_OUT
  }

  private final EnumSet<Capability> capabilities = EnumSet.noneOf(Capability.class);

  public CameraCapabilities(RStatus status) {
    final int count = status.cameraCount();
    // One camera with audio in or out, or with any alarm output, is enough to set the flag; adding
    // it again leaves the EnumSet unchanged.
    for (int i = 0; i < count; i++) {
      if (status.audioInStatus(i) != 0 || status.audioOutStatus(i) != 0) {
        capabilities.add(Capability.AUDIO);
      }
      if (status.alarmOutCount(i) > 0) {
        capabilities.add(Capability.ALARM_OUT);
      }
    }
    if (status.alarmOutCount(count) > 0) {
      capabilities.add(Capability.ALARM_OUT_BEEP);
    }
    if (status.audioInStatus(count) != 0) {
      capabilities.add(Capability.AUDIO_EXTRA_CHANNEL_IN);
    }
    if (status.audioOutStatus(count) != 0) {
      capabilities.add(Capability.AUDIO_EXTRA_CHANNEL_OUT);
    }
  }

  public boolean isSupported(Capability capability) {
    return capabilities.contains(capability);
  }
}
