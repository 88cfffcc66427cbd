/*
 * Extends the shared video page for playback. Each frame handed to setCameraData updates a
 * last-frame timestamp and the pane label. Per-camera queries and zoom resets go through the
 * VideoController that VideoControllerManager keeps for this page's device id, and do nothing when
 * there is none. The page also remembers the scale delegate, so pinch zoom can be switched off and
 * back on. It tracks a full-screen flag that drives the activity window's fullscreen flag.
 */
package com.zennenor.android.rasmobile.activity.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.zennenor.android.rasmobile.activity.videopage.VideoController;
import com.zennenor.android.rasmobile.activity.videopage.VideoControllerManager;
import com.zennenor.android.rasmobile.activity.videopage.VideoPageView;
import com.zennenor.android.rasmobile.activity.videopage.VideoScaleDelegate;
import com.zennenor.android.rasmobile.data.FrameInfo;

/**
 * The playback video page: a VideoPageView that also keeps the recording time of the frames shown,
 * can switch pinch zoom off and shows the page full screen.
 */
@SuppressLint("ViewConstructor")
public class SearchVideoPageView extends VideoPageView {
	/**
	 * Volatile, so a read from another thread sees the latest write made by setCameraData.
	 */
	private volatile long lastFrameTime = 0;
	/**
	 * The delegate last set through setVideoScaleDelegate, kept so that setGestureEnabled can
	 * restore it after passing null.
	 */
	private VideoScaleDelegate scaleDelegate = null;
	private boolean fullScreen = false;

	public SearchVideoPageView(int layoutId, Context context) {
		super(layoutId, context, 0);
	}

	private VideoController getController() {
		// This is null when the manager holds no controller for this device, which every caller
		// checks.
		return VideoControllerManager.getInstance().get(getDeviceId());
	}

	@Override
	public void setCameraData(FrameInfo frameInfo) {
		super.setCameraData(frameInfo);
		// Written for every camera, so on a multi-pane page it follows whichever pane received a
		// frame last.
		lastFrameTime = frameInfo.timeMillis;
		setPaneLabel(frameInfo.index, frameInfo.name + " " + frameInfo.time);
	}

	/**
	 * The recording time (DateTimeConverter milliseconds) of the last frame of any camera, 0 before
	 * the first one.
	 */
	public long getLastFrameTime() {
		return lastFrameTime;
	}

	/**
	 * The recording time of the camera's last frame, 0 if it has none.
	 */
	public long getFrameTime(int camera) {
		VideoController controller = getController();
		FrameInfo frame = (controller != null) ? controller.getLastFrame(camera) : null;
		return (frame != null) ? frame.timeMillis : 0;
	}

	public void refreshPane(int camera) {
		VideoController controller = getController();
		if (controller != null) {
			controller.refreshCamera(camera);
		}
	}

	/**
	 * Shows the camera's whole picture again.
	 */
	public void resetZoomRect(int camera) {
		VideoController controller = getController();
		if (controller != null) {
			controller.setZoomRect(camera, null);
		}
	}

	/**
	 * Ends a pinch zoom and shows the camera's whole picture.
	 */
	public void resetPaneScale(int camera) {
		VideoController controller = getController();
		if (controller != null) {
			// setZoomed takes no camera, so it acts on the whole controller; the rect reset only
			// touches this camera.
			controller.setZoomed(false);
			controller.setZoomRect(camera, null);
		}
	}

	/**
	 * Ends a pinch zoom and shows the whole picture of the first camera of the page.
	 */
	public void resetZoom() {
		resetPaneScale(getFirstCameraInCurrentPage());
	}

	/**
	 * Takes the region panel away from the camera.
	 */
	public void closeZoomBar(int camera) {
		setPaneRoi(camera, null);
	}

	@Override
	public void setVideoScaleDelegate(VideoScaleDelegate delegate) {
		scaleDelegate = delegate;
		super.setVideoScaleDelegate(delegate);
	}

	/**
	 * Pinch zoom reaches the scale delegate only while enabled.
	 */
	public void setGestureEnabled(boolean enabled) {
		// Null goes to both the page and the controller to cut off pinch handling; scaleDelegate
		// itself is left as is, so passing true restores it.
		VideoScaleDelegate delegate = enabled ? scaleDelegate : null;
		super.setVideoScaleDelegate(delegate);
		VideoController controller = getController();
		if (controller != null) {
			controller.setScaleDelegate(delegate);
		}
	}

	/**
	 * Hides or shows the status bar over the page.
	 */
	public void toggleFullScreen() {
		// The context must be an Activity, or the cast below throws; the flag is kept here and is
		// never read back from the window.
		fullScreen = !fullScreen;
		if (fullScreen) {
			((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Leaves full screen.
	 */
	public void exitLayoutMode() {
		// When full screen is already off, this does nothing.
		if (fullScreen) {
			toggleFullScreen();
		}
	}
}
