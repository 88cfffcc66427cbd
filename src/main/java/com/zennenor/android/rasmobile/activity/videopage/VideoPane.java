/*
 * Draws one camera's picture and reads everything it shows from the VideoController registered for
 * its view id on each refresh. Its own state is only its pinch zoom, the drag rectangle and the
 * last bitmap shown. refresh runs on the UI thread, either directly or through postRefresh when
 * the controller changes something from another thread. The pane joins the controller's redraw
 * list when attached to a window and leaves it when detached. Every touch stops here: while region
 * selection is on, one-finger touches draw a rectangle; otherwise they feed the pinch and tap
 * detectors.
 */
package com.zennenor.android.rasmobile.activity.videopage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.gesture.ScaleGesture;
import com.zennenor.android.rasmobile.playback.PaneStateManager;

/**
 * One cell of a page: the picture of its camera with the camera's name on top and the audio, talk
 * and mute badges below. A tap, double tap and long press go to the view's pane listener, a pinch
 * to its scale delegate, and a drag while region selection is on to its region delegate.
 */
@SuppressLint("ViewConstructor")
public class VideoPane extends FrameLayout {

    public interface PaneListener {
        void onFocusChanged(int camera);
        void onDoubleTapped(int paneIndex);
        void onLongPressed(int paneIndex);
    }

    private final int viewId;
    private final int paneIndex;
    /**
     * -1 means the pane shows no camera.
     */
    private int camera = -1;

    private final ImageView image;
    /**
     * The last bitmap put on screen, compared by identity to tell a new frame from a redraw of the
     * same one.
     */
    private Bitmap shownFrame;
    private final TextView label;
    private final TextView badge;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;
    private final Paint roiPaint = new Paint();

    /**
     * Drag rectangle in fractions of the pane, 0 to 1; non-null only between a down and the
     * following up or cancel.
     */
    private RectF dragRect = null;
    /**
     * The latest touch event, which onScale reads for the two finger positions.
     */
    private MotionEvent lastEvent = null;
    /**
     * Pinch zoom of this pane alone, kept between 1 and 4.
     */
    private float zoom = 1.0f;

    public VideoPane(Context context, int viewId, int paneIndex) {
        super(context);
        this.viewId = viewId;
        this.paneIndex = paneIndex;

        setBackgroundColor(Color.BLACK);
        setWillNotDraw(false);

        image = new ImageView(context);
        addView(image, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setTextSize(12.0f);
        label.setPadding(6, 2, 6, 2);
        addView(label, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        badge = new TextView(context);
        badge.setTextColor(Color.YELLOW);
        badge.setTextSize(11.0f);
        badge.setPadding(6, 2, 6, 2);
        addView(badge, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));

        roiPaint.setStyle(Paint.Style.STROKE);
        roiPaint.setStrokeWidth(3.0f);
        roiPaint.setColor(Color.GREEN);

        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The detector reports taps and long presses only after the down event is taken.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                VideoPane.PaneListener listener = getPaneListener();
                if (listener != null) {
                    // A single tap reports the camera, while a double tap or long press below
                    // reports the pane index.
                    listener.onFocusChanged(camera);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                VideoPane.PaneListener listener = getPaneListener();
                if (listener != null) {
                    listener.onDoubleTapped(VideoPane.this.paneIndex);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                VideoPane.PaneListener listener = getPaneListener();
                if (listener != null) {
                    listener.onLongPressed(VideoPane.this.paneIndex);
                }
            }
        });

        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            private boolean taken = false;

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                VideoController controller = getController();
                VideoScaleDelegate delegate = (controller != null) ? controller.getScaleDelegate() : null;
                // A pinch counts only if the delegate accepts it at its start; otherwise onScale
                // ignores the whole gesture.
                taken = (delegate != null) && delegate.onScaleStart();
                return taken;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                VideoController controller = getController();
                VideoScaleDelegate delegate = (controller != null) ? controller.getScaleDelegate() : null;
                // Two pointers are needed in the latest event so the delegate gets both finger
                // positions.
                if (!taken || delegate == null || lastEvent == null || lastEvent.getPointerCount() < 2) {
                    return false;
                }

                ScaleGesture.TouchPoint first = new ScaleGesture.TouchPoint(lastEvent.getX(0), lastEvent.getY(0));
                ScaleGesture.TouchPoint second = new ScaleGesture.TouchPoint(lastEvent.getX(1), lastEvent.getY(1));
                if (delegate.onScale(first, second)) {
                    // Example: zoom 3 times a factor of 1.5 is 4.5, held at 4; pinching in from
                    // 1.2 by 0.5 gives 0.6, held at 1.
                    zoom = Math.max(1.0f, Math.min(4.0f, zoom * detector.getScaleFactor()));
                    image.setPivotX(detector.getFocusX());
                    image.setPivotY(detector.getFocusY());
                    // Any pane zoomed past 1 marks the whole controller as zoomed.
                    controller.setZoomed(zoom > 1.0f);
                    // Reported like the renderer would: status 2 is a zoomed camera.
                    PaneStateManager.getInstance().reportRenderStatus(viewId, camera, zoom > 1.0f ? 2 : 0);
                    refresh();
                }
                // Returning true makes the detector measure the next factor from the current span,
                // even when the delegate declined this step.
                return true;
            }
        });
    }

    private VideoController getController() {
        return VideoControllerManager.getInstance().get(viewId);
    }

    private VideoPane.PaneListener getPaneListener() {
        VideoController controller = getController();
        return (controller != null) ? controller.getPaneListener() : null;
    }

    public int getCamera() {
        return camera;
    }

    public void setCamera(int camera) {
        this.camera = camera;
        refresh();
    }

    public void postRefresh() {
        // View.post runs refresh on the UI thread, so controller setters may call this from any
        // thread.
        post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    /**
     * Shows the controller's current picture, label and badges for this pane's camera.
     */
    public void refresh() {
        VideoController controller = getController();
        // With no controller or no camera, the pane is cleared to its black background.
        if (controller == null || camera < 0) {
            image.setImageDrawable(null);
            label.setText("");
            badge.setText("");
            return;
        }

        Bitmap frame = controller.getFrame(camera);
        // Redrawing the same bitmap for a label or badge change reports no texture update.
        boolean newFrame = frame != shownFrame;
        shownFrame = frame;
        // FIT_CENTER keeps the video's ratio with black bars; FIT_XY stretches the picture to the
        // pane.
        image.setScaleType(controller.isVideoRatio() ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.FIT_XY);
        if (frame != null) {
            image.setImageBitmap(frame);
            if (newFrame) {
                // Like a texture drawn at the next frame, a new picture is reported after what
                // the UI thread already has queued.
                final int shown = camera;
                post(new Runnable() {
                    @Override
                    public void run() {
                        controller.reportTextureUpdated(shown);
                    }
                });
            }
        } else {
            image.setImageDrawable(null);
        }

        // The pinch zoom lasts only while the controller's zoomed flag is set, so releaseResources
        // or reset put it back to 1.
        if (!controller.isZoomed()) {
            zoom = 1.0f;
        }
        RectF rect = controller.getZoomRect(camera);
        // Example: a region at left 0.25, top 0.25, 0.5 by 0.5 in a 400 by 300 pane gives scale 2
        // and pivot (200, 150), which puts the region's top-left corner at the pane's top-left.
        // The 0.999 cap keeps the divisor above 0 for a region as wide or tall as the picture.
        // Before layout the pane has no size, so the pinch zoom is used instead.
        if (rect != null && getWidth() > 0 && getHeight() > 0) {
            // The region fills the pane: scale by its inverse size about its own corner.
            float scale = Math.min(1.0f / rect.width(), 1.0f / rect.height());
            image.setPivotX(rect.left * getWidth() / (1.0f - Math.min(rect.width(), 0.999f)));
            image.setPivotY(rect.top * getHeight() / (1.0f - Math.min(rect.height(), 0.999f)));
            image.setScaleX(scale);
            image.setScaleY(scale);
        } else {
            image.setScaleX(zoom);
            image.setScaleY(zoom);
        }

        label.setText(controller.getLabel(paneIndex, camera));

        // Joins the audio, talk and muted texts with single spaces; the badge is empty when none
        // of them applies.
        StringBuilder text = new StringBuilder();
        if (controller.isListening(camera)) {
            text.append(getResources().getString(R.string.RS_AUDIO));
        }
        if (controller.isTalking(camera)) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(getResources().getString(R.string.RS_PUSH_TO_TALK));
        }
        if (!controller.isActive()) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(getResources().getString(R.string.RS_AUDIO)).append(' ').append(getResources().getString(R.string.RS_OFF));
        }
        badge.setText(text.toString());
        // Redraws the pane itself, where dispatchDraw paints any drag rectangle.
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a controller already registered for the view id at this point learns of the pane
        // and can redraw it.
        VideoController controller = getController();
        if (controller != null) {
            controller.attach(this);
        }
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        VideoController controller = getController();
        if (controller != null) {
            // Once detached, the pane no longer gets redraws posted by the controller.
            controller.detach(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The pane takes every touch, so the picture, label and badge children never see one.
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stored before the detectors run, so onScale reads this same event's pointers.
        lastEvent = event;
        VideoController controller = getController();

        // Only one-finger touches draw a region; a second finger goes to the pinch detector even
        // while region selection is on.
        if (controller != null && controller.isRoiEnabled() && event.getPointerCount() == 1) {
            return onRoiTouch(controller, event);
        }

        scaleGestures.onTouchEvent(event);
        // Taps and long presses are not detected while a pinch is going on.
        if (!scaleGestures.isInProgress()) {
            gestures.onTouchEvent(event);
        }
        return true;
    }

    /**
     * A drag draws the region; on release the delegate gets its corners as fractions of the pane.
     */
    private boolean onRoiTouch(VideoController controller, MotionEvent event) {
        VideoRoiDelegate delegate = controller.getRoiDelegate();
        // Max with 1 avoids a division by zero before layout; clamping keeps drags past the edges
        // inside 0 to 1, e.g. x 500 in a 400-wide pane gives 1.
        final float x = clampFraction(event.getX() / Math.max(1, getWidth()));
        final float y = clampFraction(event.getY() / Math.max(1, getHeight()));

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragRect = new RectF(x, y, x, y);
                if (delegate != null) {
                    delegate.onRoiStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragRect != null) {
                    dragRect.right = x;
                    dragRect.bottom = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragRect != null) {
                    dragRect.right = x;
                    dragRect.bottom = y;
                    // sort swaps the corners, so a drag up or to the left still gives left below
                    // right and top below bottom.
                    dragRect.sort();
                    // A tap without a move leaves a rect with no width or height, which isEmpty
                    // rejects, so no region is sent.
                    if (delegate != null && !dragRect.isEmpty()) {
                        // The corners go as fractions, together with the pane's size in pixels.
                        delegate.onRoiChanged(dragRect.left, dragRect.top, dragRect.right, dragRect.bottom, getWidth(), getHeight());
                    }
                }
                dragRect = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragRect = null;
                break;
        }
        invalidate();
        return true;
    }

    private static float clampFraction(float value) {
        return value < 0.0f ? 0.0f : (value > 1.0f ? 1.0f : value);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the rectangle sits over the picture and the labels.
        if (dragRect != null) {
            canvas.drawRect(dragRect.left * getWidth(), dragRect.top * getHeight(),
                    dragRect.right * getWidth(), dragRect.bottom * getHeight(), roiPaint);
        }
    }
}
