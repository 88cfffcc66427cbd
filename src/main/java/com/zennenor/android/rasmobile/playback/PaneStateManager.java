/*
 * Keeps per-view render state in a process-wide map keyed by view id, created on first use, and
 * forwards region changes to the view's VideoController found through VideoControllerManager.
 * Region calls store the rectangle under the lock and then call the controller outside it, so
 * controller work never runs while this object is locked. apply and drawFrame act on the view last
 * named by setLayoutId, not on a passed id. Renderer reports reach the view's Listener on the
 * caller's thread, while captures and the texture notices for drawn frames are posted to the main
 * looper.
 */
package com.zennenor.android.rasmobile.playback;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.zennenor.android.rasmobile.activity.videopage.VideoController;
import com.zennenor.android.rasmobile.activity.videopage.VideoControllerManager;
import com.zennenor.android.rasmobile.data.FrameInfo;
import com.zennenor.android.rasmobile.device.DeviceRegistry;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RVideoDewarpInfo;

/**
 * Render state of each video view (by view id): the region (smart filter) shown, fisheye state,
 * and the listener that hears the renderer's reports for that view.
 */
public class PaneStateManager {

  /**
   * Reports of the renderer for one view. onItemsRequested is asked only of the live screen.
   */
  public interface Listener {
    void onRenderStatusLoaded(int camera, int status);

    void onScreenCaptured(int camera, long handle, int size, RSize imageSize);

    void onTextureUpdated(int camera);

    void onTextureUpdateFailed(int camera);

    void onVideoDewarpInfoLoaded(int camera, RVideoDewarpInfo info);

    default void onItemsRequested(int type, String[] items) {
    }
  }

  /**
   * Fisheye state of one view's cameras.
   */
  public static class DewarpState {
    private final int viewId;

    DewarpState(int viewId) {
      this.viewId = viewId;
    }

    public boolean isFisheye(int camera) {
      // Reads the type from DeviceRegistry on every call, keyed by this view id, so a type set
      // there later is seen at once.
      return DeviceRegistry.getInstance().getDevice(viewId).getCameraType(camera) == 2;
    }

    /**
     * Every camera of the view counts as a plain camera again.
     */
    public void release() {
      DeviceRegistry.getInstance().getDevice(viewId).clear();
    }
  }

  private static class ViewState {
    Listener listener = null;
    RectF zoomRect = null;
    /**
     * Bound to the view id at creation, so the same DewarpState comes back for the view until
     * clear removes its entry.
     */
    DewarpState dewarp;

    ViewState(int viewId) {
      dewarp = new DewarpState(viewId);
    }
  }

  private static final PaneStateManager instance = new PaneStateManager();

  private final SparseArray<ViewState> views = new SparseArray<>();
  /**
   * Posts to the main thread's looper, so posted tasks run there after the current call returns,
   * in the order they were posted.
   */
  private final Handler renderHandler = new Handler(Looper.getMainLooper());
  /**
   * Starts at 0, so apply and drawFrame use view 0 until setLayoutId is called.
   */
  private int layoutId = 0;

  public static PaneStateManager getInstance() {
    return instance;
  }

  private synchronized ViewState state(int viewId) {
    ViewState state = views.get(viewId);
    if (state == null) {
      state = new ViewState(viewId);
      views.put(viewId, state);
    }
    return state;
  }

  /**
   * Unlike state, creates no entry, so reports for an unknown or cleared view are dropped.
   */
  private synchronized Listener listener(int viewId) {
    ViewState state = views.get(viewId);
    return (state != null) ? state.listener : null;
  }

  /**
   * The view whose cameras apply() acts on.
   */
  public synchronized void setLayoutId(int viewId) {
    layoutId = viewId;
  }

  public synchronized void setListener(int viewId, Listener listener) {
    state(viewId).listener = listener;
  }

  /**
   * Forgets everything about the view.
   */
  public synchronized void clear(int viewId) {
    // The next state call makes a fresh entry with no listener and no region. Camera types in
    // DeviceRegistry are kept; only DewarpState.release clears them.
    views.remove(viewId);
  }

  /**
   * Region mode off and the whole picture back.
   */
  public void reset(int viewId) {
    synchronized (this) {
      state(viewId).zoomRect = null;
    }
    // Runs outside the lock; the whole picture returns on the camera that has focus in the view's
    // controller.
    showRegion(viewId, null);
  }

  /**
   * -1 ends region mode (the whole picture comes back); the region move modes 0, 1 and 2 change
   * nothing shown until a region is set.
   */
  public void setMode(int viewId, int mode) {
    if (mode == -1) {
      reset(viewId);
    }
  }

  /**
   * The region is shown at once, so the speed of its moves plays no part here.
   */
  public void setQuality(int viewId, byte quality) {
  }

  /**
   * The region to show, as fractions of the picture (origin and size); a zero size shows the
   * whole picture. ratio is the pane's width over its height.
   */
  public void setZoomRect(int viewId, int index, float x, float y, float width, float height, float ratio) {
    // For example, x 0.25, y 0.25, width 0.5 and height 0.5 give RectF(0.25, 0.25, 0.75, 0.75). A
    // width or height of 0 or less gives null. index and ratio do not enter the rectangle.
    RectF rect = (width > 0 && height > 0) ? new RectF(x, y, x + width, y + height) : null;
    synchronized (this) {
      state(viewId).zoomRect = rect;
    }
    showRegion(viewId, rect);
  }

  /**
   * Shows the current view's region on this camera.
   */
  public void apply(int camera) {
    final int viewId;
    final RectF rect;
    synchronized (this) {
      // Both values are read in one locked block, so the rectangle always belongs to the view read
      // with it.
      viewId = layoutId;
      rect = state(viewId).zoomRect;
    }
    VideoController controller = VideoControllerManager.getInstance().get(viewId);
    // When no controller is registered for the view, nothing is drawn and no error is raised.
    if (controller != null) {
      controller.setZoomRect(camera, rect);
    }
  }

  private void showRegion(int viewId, RectF rect) {
    VideoController controller = VideoControllerManager.getInstance().get(viewId);
    if (controller != null) {
      controller.setZoomRect(controller.getFocusedCamera(), rect);
    }
  }

  /**
   * Regions are fractions of the picture, so its size plays no part here.
   */
  public void setVideoSize(int width, int height) {
  }

  public DewarpState getDewarpInfo(int viewId) {
    // Creates the view's entry when it is missing, through the locked state call.
    return state(viewId).dewarp;
  }

  public void reportRenderStatus(int viewId, int camera, int status) {
    Listener listener = listener(viewId);
    if (listener != null) {
      listener.onRenderStatusLoaded(camera, status);
    }
  }

  public void reportTextureUpdated(int viewId, int camera) {
    Listener listener = listener(viewId);
    if (listener != null) {
      listener.onTextureUpdated(camera);
    }
  }

  /**
   * Draws on the current view a frame the searcher decoded but reported to no listener (one a
   * queued command took), as the renderer draws every decoded frame. Its texture update is queued
   * now, so the listener hears it before any later frame.
   */
  public void drawFrame(final FrameInfo frame) {
    final int viewId;
    synchronized (this) {
      viewId = layoutId;
    }
    VideoController controller = VideoControllerManager.getInstance().get(viewId);
    if (controller != null) {
      controller.setCameraData(frame);
      // Posted only when a controller took the frame; without a controller no texture notice is
      // sent.
      renderHandler.post(new Runnable() {
        @Override
        public void run() {
          reportTextureUpdated(viewId, frame.index);
        }
      });
    }
  }

  /**
   * Hands the camera's last picture of the view to the listener's onScreenCaptured, after the
   * caller has returned; a camera without a picture gets onTextureUpdateFailed.
   */
  public void captureScreen(final int viewId, final int camera) {
    renderHandler.post(new Runnable() {
      @Override
      public void run() {
        Listener listener = listener(viewId);
        VideoController controller = VideoControllerManager.getInstance().get(viewId);
        // The listener and the frame are read on the main thread when the task runs, so a listener
        // set or removed after captureScreen returned still counts.
        FrameInfo frame = (controller != null) ? controller.getLastFrame(camera) : null;
        if (listener == null) {
          return;
        }
        if (frame == null) {
          listener.onTextureUpdateFailed(camera);
        } else {
          // The frame's sequence is passed as the handle, and its byte size is cast to int.
          listener.onScreenCaptured(camera, frame.sequence, (int) frame.byteSize, frame.cvtSize);
        }
      }
    });
  }
}
