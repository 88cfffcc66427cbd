/*
 * Maps a stored integer to one of two Back targets and falls back to the site list for any value
 * it does not know.
 */
package com.zennenor.android.rasmobile.activity.command;

/**
 * Where Back from the live screen leads: the site list (0, also any unknown value) or the
 * Android home screen (1), for a live screen opened from outside the app.
 */
public enum BackwardDestination {
    SITE_LIST_ACTIVITY(0),
    ANDROID_LAUNCHER(1);

    private final int value;

    BackwardDestination(int value) {
        this.value = value;
    }

    /**
     * Scans values() in order: from(1) gives ANDROID_LAUNCHER, while from(5) or from(-1) matches
     * nothing and yields SITE_LIST_ACTIVITY.
     */
    public static BackwardDestination from(int value) {
        for (BackwardDestination destination : values()) {
            if (destination.value == value) {
                return destination;
            }
        }
        return SITE_LIST_ACTIVITY;
    }
}
