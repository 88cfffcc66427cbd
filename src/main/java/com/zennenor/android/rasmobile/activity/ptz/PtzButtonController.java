/*
 * Provides one floating PTZ control button that runs in one of two touch modes. In handler mode, a
 * PtzTouchHandler receives every touch. In repeat mode, a long press on a direction button starts
 * a repeated command through the SearchCallback, and lifting the finger stops it. Clicks in either
 * mode forward the view id to the callback. The enabled flag gates both mode switches: until
 * setEnabled(true) is called, switchToRepeat and switchToHandler do nothing. The zoom, focus and
 * absolute-move flags reach the touch handler only when handler mode is entered. The orientation
 * and ePTZ flags are only stored and read back.
 */
package com.zennenor.android.rasmobile.activity.ptz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.zennenor.android.rasmobile.activity.search.SearchCallback;
import com.zennenor.android.rasmobile.activity.search.SearchOptions;
import com.zennenor.android.rasmobile.text.DisplayUtil;

@SuppressLint("ClickableViewAccessibility")
public class PtzButtonController {
    /** 버튼 기능 관련 */
    private SearchCallback callback = null;
    /**
     * Created once in the constructor. It is reconfigured with the controller's current zoom,
     * focus and absolute-move flags each time switchToHandler runs.
     */
    private PtzTouchHandler touchHandler = null;
    private PtzControlButton button = null;
    private View.OnClickListener clickListener = null;
    private View.OnLongClickListener longClickListener = null;
    private View.OnTouchListener touchListener = null;
    public boolean isHandlerMode() {
        return handlerMode;
    }

    /**
     * Shared by the long-click and touch listeners. The long click sets it and a release clears
     * it. While it is false, touchListener lets every event pass through untouched.
     */
    private boolean repeating = false; // 반복 동작(long click동작) 여부.
    /**
     * Becomes false only through switchToRepeat while enabled. Because setEnabled(false) leaves it
     * untouched, a later setEnabled(true) restores whichever mode was last active.
     */
    private boolean handlerMode = true; // 이동 가능 여부.
    /**
     * Starts false, so the button has no touch listener until setEnabled(true) is called.
     */
    private boolean enabled = false; // 버튼 활성화 여부.
    private boolean zoomEnabled = false, focusEnabled = false, absoluteMoveEnabled = false;
    private boolean portraitEnabled = false, landscapeEnabled = false, eptzRunning = false;

    public PtzButtonController(Context context, SearchCallback searchCallback, SearchOptions options) {
        callback = searchCallback;

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A view without an id is sent as the fixed command 11213360 rather than
                // View.NO_ID.
                if (view.getId() == View.NO_ID)
                    callback.onCommand(11213360, null);
                else
                    callback.onCommand(view.getId(), null);
            }
        };

        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                boolean b = false;

                // 방향 버튼
                switch(view.getId()) {
                    // Only these eight direction ids start a repeat. Any other view leaves b
                    // false, so the long click is not consumed.
                    case 11213311:
                    case 11213312:
                    case 11213313:
                    case 11213314:
                    case 11213315:
                    case 11213316:
                    case 11213317:
                    case 11213318:
                        PtzCommandButton ptzCommandButton = (PtzCommandButton) view;
                        if (ptzCommandButton == null)
                            break;

                        repeating = true;
                        int ptz = ptzCommandButton.getPtzCommand();

                        // 방향 명령(0~7)일 때만 반복 전송.
                        if (ptz < 0 ||
                            ptz > 7)
                            break;

                        // REPEAT true starts the repeated command. The matching REPEAT false comes
                        // from touchListener when the finger lifts.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("REPEAT", true);
                        callback.onCommand(view.getId(), bundle);
                        // Returning true consumes the long click, so the platform does not also
                        // fire onClick when the finger lifts.
                        b = true;
                        break;
                }
                return b;
            }
        };

        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // With no repeat running, returning false lets the button's normal press, click
                // and long-click detection proceed.
                if (repeating == false)
                    return false;

                switch(view.getId()) {
                    case 11213311:
                    case 11213312:
                    case 11213313:
                    case 11213314:
                    case 11213315:
                    case 11213316:
                    case 11213317:
                    case 11213318:

                        // MOVE events are ignored, so the repeat continues while the finger drags
                        // and stops only on UP or CANCEL.
                        if (event.getAction() == MotionEvent.ACTION_UP ||
                            event.getAction() == MotionEvent.ACTION_CANCEL) {
                            repeating = false;

                            Bundle bundle = new Bundle();
                            bundle.putBoolean("REPEAT", false);
                            callback.onCommand(view.getId(), bundle);
                        }
                        break;
                }

                // Always false, so the view's own touch handling still runs after the stop command
                // is sent.
                return false;
            }
        };


        // The touch handler is given the same callback, so both modes deliver their commands to
        // one receiver.
        touchHandler = new PtzTouchHandler(context, options, searchCallback);
        touchHandler.setOptions(true, true, true, false);
        button = new PtzControlButton(context);
        button.initialize();
        // Starts hidden until setButtonVisibility is called. No touch listener is attached here;
        // one is attached only once the controller is enabled.
        button.setVisibility(View.INVISIBLE);
        button.setOnClickListener(clickListener);
        button.setOnLongClickListener(longClickListener);
    }

    /** 기능 설정 / 핸들러 관련 */
    public void setEnabled(boolean enabled) {
        // Enabling re-applies the remembered mode without animation. Disabling removes only the
        // touch listener; the click and long-click listeners stay attached.
        this.enabled = enabled;
        if (enabled) {
            if (isHandlerMode()) switchToHandler(false);
            else switchToRepeat(false);
        } else {
            button.setOnTouchListener(null);
            return;
        }
    }

    public View getView() {
        return button;
    }
    public boolean isRepeatMode() {
        return handlerMode == false;
    }
    public boolean isAbsoluteMoveEnabled() {
        return absoluteMoveEnabled;
    }
    public boolean isZoomEnabled() {
        return zoomEnabled;
    }
    public void setAbsoluteMoveEnabled(boolean absoluteMoveEnabled) {
        this.absoluteMoveEnabled = absoluteMoveEnabled;
    }
    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }
    public void setButtonVisibility(int visibility) {
        button.setVisibility(visibility);
    }
    public void setFocusEnabled(boolean focusEnabled) {
        this.focusEnabled = focusEnabled;
    }

    /** PTZ works in portrait, in landscape, and whether it moves the picture (ePTZ) rather than a camera. */
    public void setPortraitEnabled(boolean portraitEnabled) {
        this.portraitEnabled = portraitEnabled;
    }
    public void setLandscapeEnabled(boolean landscapeEnabled) {
        this.landscapeEnabled = landscapeEnabled;
    }
    public void setEptzRunning(boolean eptzRunning) {
        this.eptzRunning = eptzRunning;
    }
    /**
     * True when PTZ works in the current orientation.
     */
    public boolean isPtzActive() {
        // For example, in landscape with portraitEnabled true and landscapeEnabled false, this
        // returns false.
        return DisplayUtil.isPortrait() ? portraitEnabled : landscapeEnabled;
    }
    /**
     * ePTZ moves the picture itself, so no indicator is laid over it.
     */
    public boolean isOverlayHidden() {
        return eptzRunning;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void switchToRepeat(boolean animate) {
        if (enabled) {
            handlerMode = false;
            button.setOnTouchListener(touchListener);
            button.showRepeat(animate);
        }
        else return;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void switchToHandler(boolean animate) {
        if (enabled) {
            handlerMode = true;
            // Pushes the flags most recently set through this controller's setters. A setter
            // called while handler mode is already active takes effect only on the next
            // switchToHandler.
            touchHandler.setOptions(true, zoomEnabled, focusEnabled, absoluteMoveEnabled);
            button.setOnTouchListener(touchHandler);
            button.showHandler(animate);
        }
        else return;
    }
}
