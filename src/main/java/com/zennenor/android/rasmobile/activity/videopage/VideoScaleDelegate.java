/*
 * Contract through which a video pane hands a two-finger pinch to its handler, from the start
 * check through each move to the end.
 */
package com.zennenor.android.rasmobile.activity.videopage;

import com.zennenor.android.rasmobile.activity.gesture.ScaleGesture;

/**
 * Pinch on a pane. onScaleStart decides whether the pinch is taken; onScale gets both fingers on
 * every move; cancelScale ends the zoom.
 */
public interface VideoScaleDelegate {
    boolean onScaleStart();
    boolean onScale(ScaleGesture.TouchPoint first, ScaleGesture.TouchPoint second);
    boolean cancelScale();
}
