/*
 * Contract a pager calls through at both ends of a page swipe.
 */
package com.zennenor.android.rasmobile.activity.videopage;

/**
 * Told when a page swipe starts and when the pager comes to rest.
 */
public interface VideoScrollDelegate {
    boolean onScrollStarted();
    boolean onScrollStopped();
}
