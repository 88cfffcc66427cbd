/*
 * Turns touches on the PTZ area into PTZ calls on SearchOptions. Each event goes first to a scale
 * detector and a gesture detector, which handle the pinch, taps and long press, then to onTouch's
 * own drag handling. The fields direction and zoomCommand hold the move or zoom in progress, with
 * -1 for none; they keep gestures from overlapping and tell the finger-up step what to stop.
 */
package com.zennenor.android.rasmobile.activity.ptz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.zennenor.android.rasmobile.activity.search.SearchCallback;
import com.zennenor.android.rasmobile.activity.search.SearchOptions;

/**
 * PTZ by gestures on the PTZ area: a drag pans and tilts towards the finger (direction 0 up to 7
 * up-left, clockwise) until the finger lifts, a pinch zooms, a long press runs auto focus and a
 * double tap an absolute move; a tap asks for the pane mode. Each part works only while its
 * option is on.
 */
public class PtzTouchHandler implements View.OnTouchListener {
    private static final int ZOOM_OUT = 10;
    private static final int ZOOM_IN = 11;
    private static final int AUTO_FOCUS = 20;
    private static final int ABSOLUTE_MOVE = 21;

    private final SearchOptions options;
    private final SearchCallback callback;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;
    /**
     * Pixels a drag must cover from its down point before any direction is sent: 24 dp, which is
     * 48 px at density 2.0.
     */
    private final int slop;

    private boolean moveEnabled = false, zoomEnabled = false, focusEnabled = false, absoluteMoveEnabled = false;
    private float downX, downY;
    private int direction = -1;
    private int zoomCommand = -1;

    public PtzTouchHandler(Context context, SearchOptions options, SearchCallback callback) {
        this.options = options;
        this.callback = callback;
        this.slop = (int) (24 * context.getResources().getDisplayMetrics().density);

        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed only once no second tap follows, so a double tap does not also request
                // the pane mode.
                return PtzTouchHandler.this.options.onPaneModeRequested();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!absoluteMoveEnabled) {
                    return false;
                }
                // Calls usePtz with true and then false for one absolute move; whether the tap
                // counts as handled depends only on the second call's result.
                PtzTouchHandler.this.options.usePtz(ABSOLUTE_MOVE, true, PtzTouchHandler.this.callback);
                return PtzTouchHandler.this.options.usePtz(ABSOLUTE_MOVE, false, PtzTouchHandler.this.callback);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (focusEnabled && direction < 0 && zoomCommand < 0) {
                    PtzTouchHandler.this.options.usePtz(AUTO_FOCUS, true, PtzTouchHandler.this.callback);
                    PtzTouchHandler.this.options.usePtz(AUTO_FOCUS, false, PtzTouchHandler.this.callback);
                }
            }
        });

        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // One zoom per pinch: once zoomCommand is set, further scale steps are ignored
                // until the fingers lift. Steps within 5% of 1.0 are ignored too; for example,
                // 1.08 sends ZOOM_IN and 0.97 sends nothing.
                if (!zoomEnabled || zoomCommand >= 0 || Math.abs(detector.getScaleFactor() - 1.0f) < 0.05f) {
                    return false;
                }
                zoomCommand = detector.getScaleFactor() > 1.0f ? ZOOM_IN : ZOOM_OUT;
                PtzTouchHandler.this.options.usePtz(zoomCommand, true, PtzTouchHandler.this.callback);
                return true;
            }
        });
    }

    /**
     * move: pan/tilt by dragging; zoom: pinch; focus: auto focus by a long press; absoluteMove: by
     * a double tap.
     */
    public void setOptions(boolean move, boolean zoom, boolean focus, boolean absoluteMove) {
        moveEnabled = move;
        zoomEnabled = zoom;
        focusEnabled = focus;
        absoluteMoveEnabled = absoluteMove;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The detectors see the event before the switch, so a zoom started by this very event
        // already blocks the drag check below.
        scaleGestures.onTouchEvent(event);
        gestures.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                if (moveEnabled && event.getPointerCount() == 1 && zoomCommand < 0) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    if (Math.hypot(dx, dy) >= slop) {
                        int next = directionOf(dx, dy);
                        // movePtz is called only when the sector changes, not on every move event;
                        // a drag that swings from right into down-right sends 2 and then 3, with
                        // no stop between them.
                        if (next != direction) {
                            direction = next;
                            options.movePtz(direction, true, callback);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (direction >= 0) {
                    direction = -1;
                    options.stopPtz();
                    options.setCallback(callback);
                }
                if (zoomCommand >= 0) {
                    options.usePtz(zoomCommand, false, callback);
                    zoomCommand = -1;
                    options.setCallback(callback);
                }
                break;
        }
        // Always consumes the event, so the view keeps receiving the rest of the gesture the
        // detectors need.
        return true;
    }

    /**
     * 0 up, 1 up-right, 2 right ... 7 up-left: the 45-degree sector the drag points into.
     */
    private static int directionOf(float dx, float dy) {
        // atan2(dx, -dy) measures clockwise from straight up, because screen y grows downward; a
        // drag to the right (dx 30, dy 0) gives 90 degrees.
        double angle = Math.toDegrees(Math.atan2(dx, -dy));
        if (angle < 0) {
            angle += 360.0;
        }
        // Rounds to the nearest 45-degree sector, and % 8 folds 360 back to up: -45 becomes 315,
        // giving 7; 350 rounds to 8, giving 0.
        return (int) Math.round(angle / 45.0) % 8;
    }
}
