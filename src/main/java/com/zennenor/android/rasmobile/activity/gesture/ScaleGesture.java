/*
 * Holds one pinch touch point as an RPointF built from raw x and y values.
 */
package com.zennenor.android.rasmobile.activity.gesture;

import com.zennenor.android.redx.RPointF;

/**
 * Finger positions of a pinch on a video pane, in pane pixels.
 */
public class ScaleGesture {

    public static class TouchPoint {
        /**
         * Final and returned as is, so every call gives the same RPointF instance.
         */
        private final RPointF position;

        public TouchPoint(float x, float y) {
            position = new RPointF(x, y);
        }

        public RPointF getPosition() {
            return position;
        }
    }
}
