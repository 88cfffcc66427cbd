/*
 * Holds per-view camera state. init sets the view id and a starting camera, and bindCameras
 * attaches a page and moves the focus to its first camera. update redraws either one camera
 * through the view's VideoController or the whole bound page, and release drops the page.
 */
package com.zennenor.android.rasmobile.activity.videopage.helper;

import android.content.Context;

import com.zennenor.android.rasmobile.activity.videopage.VideoController;
import com.zennenor.android.rasmobile.activity.videopage.VideoControllerManager;
import com.zennenor.android.rasmobile.activity.videopage.VideoPage;

/**
 * Binds cameras to the panes of a page and keeps the camera that has the focus of one video view.
 */
public class CameraHelper {
    private int viewId = 0;
    private int focusedCamera = 0;
    private VideoPage page = null;

    public void init(Context context, int viewId, int camera) {
        this.viewId = viewId;
        this.focusedCamera = camera;
    }

    /**
     * A null or empty array leaves the focus as it was; otherwise the first camera takes it,
     * overriding the one from init.
     */
    public void bindCameras(VideoPage page, int[] cameras) {
        this.page = page;
        page.setCameras(cameras);
        if (cameras != null && cameras.length > 0) {
            focusedCamera = cameras[0];
        }
    }

    public void focusCamera(int camera) {
        focusedCamera = camera;
    }

    public int getFocusedCamera() {
        return focusedCamera;
    }

    public int getViewId() {
        return viewId;
    }

    /**
     * Redraws the bound page after the sound was switched; camera -1 stands for every pane.
     */
    public void update(boolean enabled, int camera) {
        // Any negative camera, not just -1, takes the whole-page branch, and that branch does
        // nothing while no page is bound or after release.
        if (camera >= 0) {
            updateOverlay(camera);
        } else if (page != null) {
            page.refresh();
        }
    }

    public void updateOverlay(int camera) {
        // Looked up by viewId on each call, so it does nothing when no controller is registered
        // under that id.
        VideoController controller = VideoControllerManager.getInstance().get(viewId);
        if (controller != null) {
            controller.refreshCamera(camera);
        }
    }

    public void release() {
        page = null;
    }
}
