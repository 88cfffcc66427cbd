/*
 * Holds the shared state for one view id and passes every change on to the panes attached to it.
 * Each setter changes its fields while holding the object's monitor, then calls refresh or
 * refreshCamera after leaving it. Those copy the attached pane list and post a redraw to each
 * matching pane. On the UI thread, each pane then reads its picture, label, badges and zoom back
 * through the synchronized getters. Panes join and leave the list themselves through attach and
 * detach. The page helpers turn a layout type and a page number into slices of the camera list.
 */
package com.zennenor.android.rasmobile.activity.videopage;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.zennenor.android.rasmobile.activity.widget.zoom.ZoomListener;
import com.zennenor.android.rasmobile.activity.videopage.helper.CameraHelper;
import com.zennenor.android.rasmobile.data.FrameInfo;
import com.zennenor.android.rasmobile.device.CameraState;
import com.zennenor.android.rasmobile.device.DeviceRegistry;
import com.zennenor.android.rasmobile.playback.PaneStateManager;
import com.zennenor.android.redx.RVideoDewarpInfo;
import com.zennenor.android.redx.util.PeerMemory;

import java.util.ArrayList;
import java.util.List;

/**
 * State of one video view: which camera each pane shows, the last picture of every camera, names,
 * labels and badges. Frames arrive on the SDK's thread; the panes showing that camera are redrawn
 * on the UI thread.
 */
public class VideoController {

    /**
     * Told when a capture started with VideoPageView.startCapture has been written, or failed.
     * type 11 is a still image file.
     */
    public interface RendererListener {
        void onCaptured(boolean result, String filePath, int type);
    }

    /**
     * Key into DeviceRegistry for this view's camera types, and the id reported to
     * PaneStateManager.
     */
    private final int viewId;
    /**
     * Camera id per pane index: pane i shows cameras[i], and a pane index at or past the length
     * shows none.
     */
    private int[] cameras = new int[0];
    private String[] cameraNames = new String[0];
    /**
     * Keyed by pane index, unlike frames, lastFrames, zoomRects and the audio and talk maps, which
     * are keyed by camera.
     */
    private final SparseArray<String> paneLabels = new SparseArray<>();
    /**
     * Decoded picture per camera, replaced by each frame and dropped by stopStreams, reset and
     * setCameraCount.
     */
    private final SparseArray<Bitmap> frames = new SparseArray<>();
    private final SparseArray<FrameInfo> lastFrames = new SparseArray<>();
    /**
     * A camera with no entry here counts as active in getFrame.
     */
    private final SparseArray<CameraState> states = new SparseArray<>();
    private final SparseArray<ZoomListener> rois = new SparseArray<>();
    private final SparseArray<RectF> zoomRects = new SparseArray<>();
    private final SparseBooleanArray audioPanes = new SparseBooleanArray();
    private final SparseBooleanArray talkPanes = new SparseBooleanArray();
    private final List<VideoPane> panes = new ArrayList<>();

    private VideoPane.PaneListener paneListener = null;
    private VideoScaleDelegate scaleDelegate = null;
    private VideoRoiDelegate roiDelegate = null;
    private CameraHelper cameraHelper = null;

    /**
     * Read by the panes through isActive to show the muted badge.
     */
    private boolean active = true;
    private boolean roiEnabled = false;
    /**
     * false hides every picture through getFrame while frames keep arriving and being stored.
     */
    private boolean videoEnabled = true;
    /**
     * true keeps the video's ratio in the panes; false stretches the picture over the pane.
     */
    private boolean videoRatio = false;
    /**
     * Set by panes during a pinch; while it is false, each pane's refresh puts its own zoom back
     * to 1.
     */
    private boolean zoomed = false;
    private boolean playing = false;
    /**
     * Pane index of the open region panel, -1 when none is open.
     */
    private int roiPane = -1;

    public VideoController(int viewId) {
        this.viewId = viewId;
    }

    /**
     * Copies the frame's pixels (RCore's image format: 1 RGB565, 2 I420) out of the SDK and keeps
     * them as the camera's picture.
     */
    public void setCameraData(FrameInfo frameInfo) {
        final int width = frameInfo.cvtSize.width();
        final int height = frameInfo.cvtSize.height();
        // An empty size or byte count is dropped before any memory is read, so the camera keeps
        // its previous picture.
        if (width <= 0 || height <= 0 || frameInfo.byteSize <= 0) {
            return;
        }

        byte[] data = PeerMemory.allocateByteArray(frameInfo.sequence, frameInfo.byteSize);
        // A failed copy also leaves the previous picture in place.
        if (data == null) {
            return;
        }

        // Decoding happens outside the lock, so the getters the UI thread calls are not held up by
        // it.
        Bitmap bitmap = FrameRenderer.decode(data, width, height, frameInfo.format);

        // Picture, frame info and the playing flag change together under one lock, so a getter
        // never sees a picture from one frame beside the info of another.
        synchronized (this) {
            frames.put(frameInfo.index, bitmap);
            lastFrames.put(frameInfo.index, frameInfo);
            playing = true;
        }
        // Only panes showing this frame's camera are redrawn.
        refreshCamera(frameInfo.index);
    }

    /**
     * A pane has drawn the camera's picture: the texture counts as updated.
     */
    void reportTextureUpdated(int camera) {
        PaneStateManager.getInstance().reportTextureUpdated(viewId, camera);
    }

    /**
     * The last frame the camera sent, or null.
     */
    public synchronized FrameInfo getLastFrame(int camera) {
        return lastFrames.get(camera);
    }

    public synchronized Bitmap getFrame(int camera) {
        // Gives null, and the pane goes black, while video is disabled or the camera's state is
        // anything but ACTIVE; a camera with no state counts as active.
        return (videoEnabled && (states.get(camera) == null || states.get(camera) == CameraState.ACTIVE)) ? frames.get(camera) : null;
    }

    /**
     * The cameras in pane order, without resetting the panes.
     */
    public void setCameraList(int[] cameraIds) {
        synchronized (this) {
            // The clone means that later writes to the caller's array do not change which camera a
            // pane shows.
            cameras = cameraIds.clone();
        }
        refresh();
    }

    public void setCameras(int[] cameraIds) {
        setCameraList(cameraIds);
    }

    public void setCameraState(int id, CameraState state) {
        synchronized (this) {
            states.put(id, state);
        }
        refreshCamera(id);
    }

    public void setCameraStates(CameraState[] cameraStates) {
        synchronized (this) {
            // Keys here are positions in the array, 0 to length-1; states stored under other keys
            // stay as they were.
            for (int i = 0; i < cameraStates.length; i++) {
                states.put(i, cameraStates[i]);
            }
        }
        refresh();
    }

    /**
     * Drops every picture; the panes go black until the next frames.
     */
    public void stopStreams() {
        synchronized (this) {
            frames.clear();
            lastFrames.clear();
            playing = false;
        }
        refresh();
    }

    public void setPaneLabel(int paneIndex, String label) {
        synchronized (this) {
            paneLabels.put(paneIndex, label);
        }
        refresh();
    }

    public void setCameraNames(String[] names) {
        synchronized (this) {
            cameraNames = names.clone();
        }
        refresh();
    }

    /**
     * The label of a pane: the label set for it, else its camera's name.
     */
    public synchronized String getLabel(int paneIndex, int camera) {
        // Example: with no label set for pane 3 and four names, camera 2 gives cameraNames[2],
        // while camera 4 or -1 gives the empty string.
        String label = paneLabels.get(paneIndex);
        if (label == null && camera >= 0 && camera < cameraNames.length) {
            label = cameraNames[camera];
        }
        return label != null ? label : "";
    }

    /**
     * The number of cameras the recorder shows; cameras past it lose their pictures.
     */
    public void setCameraCount(int count) {
        synchronized (this) {
            // Walks backwards because removeAt shifts later entries down. Example: count 4 removes
            // cameras 4 and up, but lastFrames keeps their entries.
            for (int i = frames.size() - 1; i >= 0; i--) {
                if (frames.keyAt(i) >= count) {
                    frames.removeAt(i);
                }
            }
        }
        refresh();
    }

    /**
     * Ends region selection and zoom on every pane.
     */
    public void releaseResources() {
        synchronized (this) {
            // Clearing zoomed makes each pane's next refresh put its pinch zoom back to 1; the
            // region listeners are not told.
            zoomRects.clear();
            zoomed = false;
            roiPane = -1;
        }
        refresh();
    }

    public synchronized void setPaneRoi(int camera, ZoomListener roi) {
        rois.put(camera, roi);
    }

    public void setPaneTalking(int camera, boolean talk) {
        synchronized (this) {
            talkPanes.put(camera, talk);
        }
        refreshCamera(camera);
    }

    public void setPaneAudio(int camera, boolean audio) {
        synchronized (this) {
            audioPanes.put(camera, audio);
        }
        refreshCamera(camera);
    }

    public synchronized boolean isTalking(int camera) {
        // SparseBooleanArray gives false for a camera that was never set.
        return talkPanes.get(camera);
    }

    public synchronized boolean isListening(int camera) {
        return audioPanes.get(camera);
    }

    public void reset() {
        synchronized (this) {
            // Clears pictures, labels, badges and zoom, but keeps the camera list, names, states,
            // delegates, roiPane and the attached panes.
            frames.clear();
            lastFrames.clear();
            paneLabels.clear();
            audioPanes.clear();
            talkPanes.clear();
            zoomRects.clear();
            zoomed = false;
            playing = false;
        }
        refresh();
    }

    public synchronized void setPaneListener(VideoPane.PaneListener listener) {
        paneListener = listener;
    }

    public synchronized VideoPane.PaneListener getPaneListener() {
        return paneListener;
    }

    public synchronized void setScaleDelegate(VideoScaleDelegate delegate) {
        scaleDelegate = delegate;
    }

    public synchronized VideoScaleDelegate getScaleDelegate() {
        return scaleDelegate;
    }

    public synchronized void setRoiDelegate(VideoRoiDelegate delegate) {
        roiDelegate = delegate;
    }

    public synchronized VideoRoiDelegate getRoiDelegate() {
        return roiDelegate;
    }

    /**
     * VideoPageView tells its scroll delegate of page scrolls itself.
     */
    public void setScrollDelegate(VideoScrollDelegate delegate) {
    }

    public synchronized void setCameraHelper(CameraHelper helper) {
        cameraHelper = helper;
    }

    /**
     * The camera that has the focus of the view, the first of the page unless another was
     * focused; 0 without a camera helper.
     */
    public synchronized int getFocusedCamera() {
        return (cameraHelper != null) ? cameraHelper.getFocusedCamera() : 0;
    }

    /**
     * Redraws every pane of this view on the UI thread.
     */
    public void refresh() {
        // Works on a copy of the pane list, so panes may attach or detach while redraws are
        // posted, and postRefresh runs without this object's lock held.
        for (VideoPane pane : getPanes()) {
            pane.postRefresh();
        }
    }

    /**
     * Redraws the panes that show this camera.
     */
    public void refreshCamera(int camera) {
        for (VideoPane pane : getPanes()) {
            // Several panes may show one camera; a camera of -1 matches every pane that shows
            // none.
            if (pane.getCamera() == camera) {
                pane.postRefresh();
            }
        }
    }

    private synchronized List<VideoPane> getPanes() {
        return new ArrayList<>(panes);
    }

    synchronized void attach(VideoPane pane) {
        // A pane attached twice stays in the list once, so one refresh does not redraw it twice.
        if (!panes.contains(pane)) {
            panes.add(pane);
        }
    }

    synchronized void detach(VideoPane pane) {
        panes.remove(pane);
    }

    /**
     * false mutes the sound of the view; the panes show it.
     */
    public void setActive(boolean active) {
        synchronized (this) {
            this.active = active;
        }
        refresh();
    }

    public synchronized boolean isActive() {
        return active;
    }

    /**
     * Turns region selection (smart filter) on the panes on or off; the panel listener set with
     * setPaneRoi hears it.
     */
    public void setRoiEnabled(boolean enabled) {
        ZoomListener roi;
        synchronized (this) {
            roiEnabled = enabled;
            // The listener stored under the open panel's key is told; without one, the listener
            // with the lowest key is used instead.
            roi = (roiPane >= 0) ? rois.get(roiPane) : null;
            if (roi == null && rois.size() > 0) {
                roi = rois.valueAt(0);
            }
        }
        // The listener is called after the lock is released: enabling resets its zoom and
        // disabling clears it.
        if (roi != null) {
            if (enabled) {
                roi.onZoomReset();
            } else {
                roi.onZoomCleared();
            }
        }
        refresh();
    }

    public synchronized boolean isRoiEnabled() {
        return roiEnabled;
    }

    /**
     * The renderer's status of a camera (2 is zoomed); the panes keep their own zoom.
     */
    public void onRenderStatusChanged(int camera, int status) {
    }

    public void setDewarpInfo(int camera, RVideoDewarpInfo info) {
        // Any non-null dewarp info marks the camera as type 2, which getDisplayType reports; null
        // puts it back to 0.
        DeviceRegistry.getInstance().getDevice(viewId).setCameraType(camera, info != null ? 2 : 0);
        refreshCamera(camera);
    }

    /**
     * Cameras on page `page` of a layout: page 1 of the 2x2 layout holds the 5th to 8th camera.
     */
    public synchronized int[] getCameraList(int pageType, int page) {
        // Example with capacity 4, page 1 and six cameras: first is 4 and count is min(4, 6-4)=2,
        // so the list holds cameras[4] and cameras[5]; max keeps count at 0 for a page past the
        // end.
        final int capacity = PageLayoutHelper.getPageLayout(pageType).capacity;
        final int first = page * capacity;
        final int count = Math.max(0, Math.min(capacity, cameras.length - first));
        int[] list = new int[count];
        System.arraycopy(cameras, first, list, 0, count);
        return list;
    }

    public synchronized int getFirstCamera(int pageType, int page) {
        final int first = getFirstPane(pageType, page);
        // Falls back to 0 when the page begins past the last camera.
        return (first < cameras.length) ? cameras[first] : 0;
    }

    public int getFirstPane(int pageType, int page) {
        return page * PageLayoutHelper.getPageLayout(pageType).capacity;
    }

    public synchronized int[] getPaneList(int pageType, int page) {
        // The same slice as getCameraList, but as pane indices: page 1 of a 4-pane layout with six
        // cameras gives {4, 5}.
        final int count = getCameraList(pageType, page).length;
        final int first = getFirstPane(pageType, page);
        int[] list = new int[count];
        for (int i = 0; i < count; i++) {
            list[i] = first + i;
        }
        return list;
    }

    /**
     * 2 for a fisheye camera, else 0.
     */
    public int getDisplayType(int paneIndex) {
        // A pane past the camera list asks for the type of camera -1.
        return DeviceRegistry.getInstance().getDevice(viewId).getCameraType(getCameraAt(paneIndex, -1));
    }

    /**
     * The camera a pane shows, or cameraId when the pane shows none.
     */
    public synchronized int getCameraAt(int paneIndex, int cameraId) {
        return (paneIndex >= 0 && paneIndex < cameras.length) ? cameras[paneIndex] : cameraId;
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public void setVideoEnabled(boolean enabled) {
        synchronized (this) {
            videoEnabled = enabled;
        }
        refresh();
    }

    /**
     * The pane whose region panel is open.
     */
    public synchronized void setRoiPane(int paneIndex) {
        roiPane = paneIndex;
    }

    /**
     * The region panel of the pane is closed again.
     */
    public synchronized void clearRoiPane(int paneIndex) {
        if (roiPane == paneIndex) {
            roiPane = -1;
        }
    }

    /**
     * Back to the whole picture on the pane's camera.
     */
    public void resetPaneZoom(int paneIndex) {
        final int camera = getCameraAt(paneIndex, -1);
        synchronized (this) {
            // The zoom rect belongs to the camera, so every pane showing that camera goes back to
            // the whole picture.
            zoomRects.remove(camera);
        }
        refreshCamera(camera);
    }

    /**
     * The part of the picture shown (fractions of the picture), null for the whole of it.
     */
    public synchronized RectF getZoomRect(int camera) {
        return zoomRects.get(camera);
    }

    public void setZoomRect(int camera, RectF rect) {
        synchronized (this) {
            // A null rect, or one with no width or height, clears the zoom; any other rect is
            // stored as given, not copied.
            if (rect == null || rect.isEmpty()) {
                zoomRects.remove(camera);
            } else {
                zoomRects.put(camera, rect);
            }
        }
        refreshCamera(camera);
    }

    /**
     * Switches the panes between the screen's ratio (picture stretched) and the video's ratio.
     */
    public void toggleAspectRatio() {
        synchronized (this) {
            videoRatio = !videoRatio;
        }
        refresh();
    }

    public synchronized boolean isVideoRatio() {
        return videoRatio;
    }

    public synchronized boolean isZoomed() {
        return zoomed;
    }

    public synchronized void setZoomed(boolean zoomed) {
        // Does not redraw; the panes read the flag on their next refresh.
        this.zoomed = zoomed;
    }
}
