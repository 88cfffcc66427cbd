/*
 * Shows one device's cameras as a row of pages inside a VideoPager, each page a grid of panes
 * sized by PageLayoutHelper. setCamerasAndPage hands the cameras to the device's VideoController
 * and picks a page type, and setPage builds one VideoPage per page group into the pager's
 * container. After a rebuild or a page move, either a one-shot global layout listener or the
 * pager's page-changed callback binds the current page's cameras through CameraHelper and reports
 * the page to the VideoScreenListener; pageChanging decides which of the two does it. Most other
 * methods look up the VideoController registered for deviceId and forward to it, doing nothing
 * when none is registered.
 */
package com.zennenor.android.rasmobile.activity.videopage;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zennenor.android.rasmobile.BrandingUtils;
import com.zennenor.android.rasmobile.activity.videopage.helper.CameraHelper;
import com.zennenor.android.rasmobile.activity.widget.zoom.ZoomListener;
import com.zennenor.android.rasmobile.data.FrameInfo;
import com.zennenor.android.rasmobile.device.CameraState;
import com.zennenor.android.rasmobile.device.DeviceRegistry;
import com.zennenor.android.rasmobile.text.DeviceUtil;
import com.zennenor.android.rasmobile.text.DisplayUtil;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RVideoDewarpInfo;
import com.zennenor.android.redx.util.PeerMemory;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoPageView extends FrameLayout {
    private static final String TAG = VideoPageView.class.getSimpleName();

    /**
     * Callbacks to the host. Focus and long-press report this view's id (its hashCode, set in the
     * constructor); double-tap reports the pane index.
     */
    public interface VideoScreenListener {
        void onPageChanged(int pageType, int pageIndex, boolean refresh);
        void onPaneFocusChanged(int viewId, int camera);
        void onPaneDoubleTapped(int paneIndex);
        void onPaneLongPressed(int viewId);
    }

    private VideoScreenListener videoScreenListener = null;
    private VideoPane.PaneListener paneListener = null;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;
    private VideoScaleDelegate scaleDelegate = null;
    private VideoRoiDelegate roiDelegate = null;
    private VideoScrollDelegate scrollDelegate = null;
    private CameraHelper cameraHelper = null;

    /**
     * Audio state, starting on; toggleMute and toggleAudioMode flip it and pass it to
     * VideoController.setActive.
     */
    private boolean soundOn = true;

    /**
     * Length of the array last given to setCamerasAndPage. setPage derives the page count from it,
     * and onDoubleTapped drops indices at or past it.
     */
    private int cameraCount = 0;
    private VideoPager pager;
    private LinearLayout pageContainer;
    /**
     * Types offered for the current camera count; setCamerasAndPage replaces the list, and
     * getAvailablePageTypes hands out this same object.
     */
    private List<Integer> availablePageTypes = new ArrayList<>();
    /**
     * VideoPage views keyed by page index, rebuilt by setPage and read by updatePaneCameras.
     */
    private SparseArray<VideoPage> pages = new SparseArray<>();

    /**
     * Current layout type; -1 until the first setPage.
     */
    private int pageType = -1;
    /**
     * Type before the latest setPage or orientation change; the pager callback treats a difference
     * from pageType as a reason to refresh.
     */
    private int lastPageType = -1;
    /**
     * True from a changePage that moves or retypes the page until the pager reports the change.
     * While it is set, the layout listener stays silent, so the pager callback alone reports the
     * new page.
     */
    private AtomicBoolean pageChanging = new AtomicBoolean(false);
    /**
     * Set on an orientation change and handed to the next changePage that actually moves or
     * retypes the page, then cleared.
     */
    private boolean pendingRefresh = false;
    /**
     * Set by startCapture and taken by the next renderPendingFrame, so a renderer is used for at
     * most one pending frame.
     */
    FrameRenderer pendingRenderer = null;

    /**
     * Key into VideoControllerManager and DeviceRegistry, and passed to CameraHelper.init and each
     * VideoPage.
     */
    private final int deviceId;
    /**
     * Compared in setCamerasAndPage to pick the default layout.
     */
    private final int modelCode;

    /**
     * Nests a wrap-content LinearLayout for the pages inside a VideoPager centred in this view.
     * initPaneListener runs first so the listener exists before setCamerasAndPage hands it to the
     * controller.
     */
    public VideoPageView(int id, Context context, int code) {
        super(context);

        setKeepScreenOn(true);

        deviceId = id;
        modelCode = code;

        initPaneListener();
        // This id is what onPaneFocusChanged and onPaneLongPressed report.
        setId(hashCode());
        setBackgroundColor(Color.TRANSPARENT);

        pageContainer = new LinearLayout(context);
        pageContainer.setGravity(Gravity.CENTER_VERTICAL);
        pageContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pageContainer.setBackgroundColor(Color.TRANSPARENT);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        pager = new VideoPager(context);
        pager.addView(pageContainer);
        pager.setLayoutParams(params);
        pager.setBackgroundColor(Color.TRANSPARENT);

        cameraHelper = new CameraHelper();
        cameraHelper.init(context, id, 0);

        addView(pager);
    }

    /**
     * Uses the call each API level offers: removeOnGlobalLayoutListener from Jelly Bean on,
     * removeGlobalOnLayoutListener before that.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void removeLayoutListener() {
        if (DeviceUtil.isJellyBeanOrAbove()) {
            pageContainer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            pageContainer.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    }

    /**
     * Arms a one-shot listener for the container's next global layout and mutes the pager's own
     * callbacks until then. When it fires, it unregisters itself and unmutes the pager. Unless
     * changePage has a move pending, it then reports the current page with refresh set and binds
     * its cameras; with a move pending, both are left to the pager's page-changed callback.
     */
    private void addLayoutListener() {
        pager.setSkipNotifyListener(true);

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                removeLayoutListener();
                pager.setSkipNotifyListener(false);

                if (!pageChanging.get()) {
                    if (videoScreenListener != null) {
                        videoScreenListener.onPageChanged(pageType, pager.getCurrentPage(), true);
                    }

                    if (!updatePaneCameras(pager.getCurrentPage())) {
                        Log.w(TAG, "onVideoPageChanged failed");
                    }
                }
            }
        };

        pageContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Adapts pane events from the controller to the VideoScreenListener and drops them while no
     * listener is set.
     */
    private void initPaneListener() {
        paneListener = new VideoPane.PaneListener() {
            @Override
            public void onFocusChanged(int camera) {
                if (videoScreenListener != null) {
                    videoScreenListener.onPaneFocusChanged(getId(), camera);
                }
            }

            @Override
            public void onDoubleTapped(int index) {
                // Indices at or past the camera count are not forwarded.
                if (index >= cameraCount) {
                    return;
                }

                if (videoScreenListener != null) {
                    videoScreenListener.onPaneDoubleTapped(index);
                }
            }

            @Override
            public void onLongPressed(int index) {
                // The pane index is not passed on; the host gets this view's id.
                if (videoScreenListener != null) {
                    videoScreenListener.onPaneLongPressed(getId());
                }
            }
        };
    }

    /**
     * Posted so the move runs after the current call returns, once setPage's pages and layout
     * params are in place. The container that changePage hid is shown again only after moveToPage.
     */
    private void postPageUpdate(final int pageIndex, final boolean refresh) {
        post(new Runnable() {
            @Override
            public void run() {
                pager.moveToPage(pageIndex, refresh);
                pageContainer.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * The camera list is taken for the pager's current page and is null without a controller,
     * while the VideoPage is looked up by the argument. Returns false when no VideoPage has that
     * index, that is, when the index is at or past the count setPage built.
     */
    private boolean updatePaneCameras(int page) {
        int[] cameraList = getCameraListInCurrentPage();
        VideoPage view = pages.get(page);
        if (view == null) {
            return false;
        }

        cameraHelper.bindCameras(view, cameraList);
        view.refresh();

        return true;
    }

    /**
     * Like most methods below, forwards to the VideoController registered for deviceId and does
     * nothing when none is.
     */
    public void setCameraData(FrameInfo frameInfo) {
        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        if (pc != null) {
            pc.setCameraData(frameInfo);
        }
    }

    public void setCameraList(int[] cameraIds) {
        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        if (pc != null) {
            pc.setCameraList(cameraIds);
        }
    }

    public void setCameraState(int id, CameraState state) {
        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        if (pc != null) {
            pc.setCameraState(id, state);
        }
    }

    public void setPaneInfos(CameraState[] states) {
        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        if (pc != null) {
            pc.setCameraStates(states);
        }
    }

    public void stopStreams() {
        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        if (pc != null) {
            pc.stopStreams();
        }
    }

    public void setPaneLabel(int paneIndex, String label) {
        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        if (pc != null) {
            pc.setPaneLabel(paneIndex, label);
        }
    }

    public void setCameraNames(String[] names) {
        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        if (pc != null) {
            pc.setCameraNames(names);
        }
    }

    public void setCameraCount(int count) {
        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        if (pc != null) {
            pc.setCameraCount(count);
        }
    }

    /**
     * Copies dataSize bytes from the native handle into a Java array through PeerMemory, wraps the
     * array and renders it as ARGB_8888 at the given size; without a pending renderer the frame is
     * dropped.
     */
    public void renderPendingFrame(int cameraId, long handle, int dataSize, RSize size) {
        FrameRenderer renderer = pendingRenderer;
        pendingRenderer = null;

        if (renderer != null) {
            byte[] data = PeerMemory.allocateByteArray(handle, dataSize);
            ByteBuffer buffer = ByteBuffer.wrap(data);
            ((Buffer) buffer).position(0);

            renderer.render(size.width(), size.height(), Bitmap.Config.ARGB_8888, buffer);
        }
    }

    public void updateCameraFocus(int id) {
        cameraHelper.focusCamera(id);
    }

    public void releaseResources() {
        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        if (pc != null) {
            pc.releaseResources();
        }
    }

    /**
     * pageChanging is set only when the index or the type differs from the current one, so a call
     * that changes neither does nothing and keeps pendingRefresh for later. A new type first
     * rebuilds the pages through setPage; then the container is hidden and the move is posted with
     * the pending refresh flag.
     */
    public void changePage(int type, int index) {
        pageChanging.set(index != pager.getCurrentPage() || pageType != type);

        if (pageType != type) {
            setPage(type);
        }

        if (pageChanging.get()) {
            pageContainer.setVisibility(INVISIBLE);
            postPageUpdate(index, pendingRefresh);
            pendingRefresh = false;
        }
    }

    public void setPaneRoi(int cameraId, ZoomListener v) {
        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        if (pc != null) {
            pc.setPaneRoi(cameraId, v);
        }
    }

    public void setPaneTalking(int cameraId, boolean talking) {
        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        if (pc != null) {
            pc.setPaneTalking(cameraId, talking);
        }
    }

    public void setPaneAudio(int cameraId, boolean listening) {
        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        if (pc != null) {
            pc.setPaneAudio(cameraId, listening);
        }
    }

    /**
     * Detaches the controller from this view, removes it from the manager and drops the pager's
     * page callback. The CameraHelper is released even when no controller is registered.
     */
    public void close() {
        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        if (pc != null) {
            pc.reset();
            pc.setPaneListener(null);
            pc.setScaleDelegate(null);
            pc.setCameraHelper(null);

            VideoControllerManager.getInstance().remove(deviceId);
            pager.setOnPageChangedListener(null);
        }

        cameraHelper.release();
    }

    public void refresh() {
        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        if (pc != null) {
            pc.refresh();
        }
    }

    /**
     * Flips the audio state and sends it to the controller. CameraHelper gets the page's first
     * camera only on the one-pane layout (type 0), and -1 otherwise.
     */
    public void toggleMute() {
        boolean newState = !soundOn;

        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        if (pc != null) {
            pc.setActive(newState);
        }

        soundOn = newState;

        final int index = (pageType == 0) ? getFirstCameraInCurrentPage() : -1;

        cameraHelper.update(soundOn, index);
    }

    /**
     * Same flip as toggleMute, without updating CameraHelper.
     */
    public void toggleAudioMode() {
        boolean newState = !soundOn;

        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        if (pc != null) {
            pc.setActive(newState);
        }

        soundOn = newState;
    }

    public void setRoiEnabled(boolean enabled) {
        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        if (pc != null) {
            pc.setRoiEnabled(enabled);
        }
    }

    public void updateOverlay(int cameraId) {
        cameraHelper.updateOverlay(cameraId);
    }

    public void onRenderStatusChanged(int camera, int status) {
        // Status 2 (zoomed) locks scrolling, and this call never unlocks it.
        if (status == 2 && !pager.isScrollLocked()) {
            pager.setScrollLock(true);
        }

        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        if (pc != null) {
            pc.onRenderStatusChanged(camera, status);
        }

        // CameraHelper.focusCamera is called for every status, not only 2.
        cameraHelper.focusCamera(camera);
    }

    public void setDewarpInfo(int cameraId, RVideoDewarpInfo videoDewarpInfo) {
        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        if (pc != null) {
            pc.setDewarpInfo(cameraId, videoDewarpInfo);
        }
    }

    /**
     * The same list object setCamerasAndPage stored, not a copy.
     */
    public final List<Integer> getAvailablePageTypes() {
        return availablePageTypes;
    }

    /**
     * The result is null when no controller is registered.
     */
    public final int[] getCameraListInCurrentPage() {
        int page = pager.getCurrentPage();

        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        return (pc != null ? pc.getCameraList(pageType, page) : null);
    }

    public int getCurrentPage() {
        return pager.getCurrentPage();
    }

    /**
     * 0 when no controller is registered, as in getFirstPaneInCurrentPage.
     */
    public final int getFirstCameraInCurrentPage() {
        int page = pager.getCurrentPage();

        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        return (pc != null ? pc.getFirstCamera(pageType, page) : 0);
    }

    public final int getFirstPaneInCurrentPage() {
        int page = pager.getCurrentPage();

        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        return (pc != null ? pc.getFirstPane(pageType, page) : 0);
    }

    public int getPageType() {
        return pageType;
    }

    public final int getPaneCapacityInCurrentPage() {
        PageLayout layout = PageLayoutHelper.getPageLayout(pageType);
        return layout.capacity;
    }

    public final int[] getPaneListInCurrentPage() {
        int page = pager.getCurrentPage();

        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        return (pc != null ? pc.getPaneList(pageType, page) : null);
    }

    /**
     * Depends on DisplayUtil.isPortrait and the current type; for type 2 PageLayoutHelper rounds
     * the height down to a multiple of 3.
     */
    public final int getScreenHeight() {
        return PageLayoutHelper.getLayoutHeight(DisplayUtil.isPortrait(), pageType);
    }

    public final int getScreenWidth() {
        return PageLayoutHelper.getLayoutWidth(DisplayUtil.isPortrait(), pageType);
    }

    /**
     * Starts a FrameRenderer for the display type of the current page's first pane and keeps it
     * for the next renderPendingFrame; without a controller nothing starts.
     */
    public void startCapture(Context context, String siteName, VideoController.RendererListener listener) {
        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        if (pc != null) {
            final int id = getFirstPaneInCurrentPage();
            int displayType = pc.getDisplayType(id);

            FrameRenderer renderer = new FrameRenderer(context, siteName, cameraHelper, displayType, listener);
            renderer.start();

            pendingRenderer = renderer;
        }
    }

    public final int getCameraAt(int paneIndex, int cameraId) {
        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        return (pc != null ? pc.getCameraAt(paneIndex, cameraId) : 0);
    }

    public int getDeviceId() {
        return deviceId;
    }

    /**
     * Resizes the pager to the current type's page size for the new orientation and leaves the
     * pages as built. In portrait the page width serves as its height, because portrait pages are
     * square: both pane sides come from the short side, for example 1080 / 2 = 540 on the 2x2
     * grid, giving 1080 x 1080.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ||
            newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            boolean portrait = (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);

            PageLayout layout = PageLayoutHelper.getPageLayout(pageType);
            Point pageSize = (portrait ? layout.portraitPageSize : layout.landscapePageSize);

            int w = pageSize.x;
            int h = (portrait ? layout.portraitPageSize.x : layout.landscapePageSize.y);

            // lastPageType is set equal to pageType, so the pager callback's refresh can come only
            // from a page move; pendingRefresh carries the refresh to the next changePage instead.
            lastPageType = pageType;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
            params.gravity = Gravity.CENTER;

            pager.setLayoutParams(params);
            pager.updatePageWidth(w);
            pendingRefresh = true;
        }
    }

    /**
     * -1 is never an offered type, so the default layout is chosen.
     */
    public void setCameras(int[] cameraIds) {
        setCamerasAndPage(cameraIds, -1, 0);
    }

    /**
     * Resets the controller and hands it the cameras together with the listener, delegates and
     * CameraHelper held at this moment, so the delegate setters must run first to take effect. A
     * null array changes nothing; an empty one resets the controller but sets no page.
     */
    public void setCamerasAndPage(int[] cameraIds, int pageType, int index) {
        if (cameraIds == null) {
            return;
        }

        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        if (pc != null) {
            pc.reset();
            pc.setCameras(cameraIds);
            pc.setPaneListener(paneListener);
            pc.setScaleDelegate(scaleDelegate);
            pc.setRoiDelegate(roiDelegate);
            pc.setScrollDelegate(scrollDelegate);
            pc.setCameraHelper(cameraHelper);
        }

        // Set before setPage or changePage, since the page count is derived from it.
        cameraCount = cameraIds.length;

        availablePageTypes = PageLayoutHelper.buildPageTypeList(cameraIds.length);
        if (!availablePageTypes.isEmpty()) {
            // A requested type that is offered is kept, capped at 1 when branding limits layouts,
            // and the index, a pane index, becomes a page: type 1 with index 6 gives page 6 / 4 =
            // 1. changePage rebuilds the pages only when the type differs from the current one.
            if (pageType != -1 && availablePageTypes.contains(pageType)) {
                if (pageType >= 2 && BrandingUtils.OemBranding.isLayoutLimited()) {
                    pageType = 1;
                }

                int paneGroup = PageLayoutHelper.getPaneGroup(pageType, index);
                changePage(pageType, paneGroup);
            } else {
                if (BrandingUtils.OemBranding.usesAlternateDefaultLayout() && modelCode == 11212420) {
                    setPage(availablePageTypes.get(availablePageTypes.size() <= 1 ? 0 : 1));
                } else {
                    setPage(availablePageTypes.get(availablePageTypes.size()-1));  // set max page.
                }
            }
        }
    }

    public boolean isPlaying() {
        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        return (pc != null ? pc.isPlaying() : false);
    }

    /**
     * Also installs the pager's page and scroll callbacks, so setVideoScrollDelegate must be
     * called before the pager reports scrolling.
     */
    public void setOnVideoScreenChangedListener(VideoScreenListener listener) {
        videoScreenListener = listener;

        pager.setOnPageChangedListener(new VideoPager.OnPageChangedListener() {
            @Override
            public void onPageChanged(int prev, int curr) {
                // A failed bind clears pageChanging so that a later global layout can report the
                // page.
                if (!updatePaneCameras(curr)) {
                    pageChanging.set(false);
                    return;
                }

                if (videoScreenListener != null) {
                    // Refresh when the type changed at the latest setPage, or when the page index
                    // moved.
                    boolean refresh = ((lastPageType != -1 && lastPageType != pageType) || prev != curr);
                    videoScreenListener.onPageChanged(pageType, curr, refresh);

                    pageChanging.set(false);
                }
            }
        });

        pager.setOnPageScrollChangedListener(new VideoPager.OnPageScrollChangedListener() {
            @Override
            public void onPageScrollChanged(boolean scroll) {
                if (scroll) {
                    scrollDelegate.onScrollStarted();
                } else {
                    scrollDelegate.onScrollStopped();
                }
            }
        });
    }

    /**
     * The layout listener is re-armed before the pages are replaced, so the first layout of the
     * new pages reports the page and binds cameras. One VideoPage is built per page group, at
     * least one even with no cameras, and the pager is sized to one page, with that width passed
     * as its page width.
     */
    public void setPage(int type) {
        removeLayoutListener();
        addLayoutListener();

        lastPageType = pageType;
        pageType = type;

        boolean portrait = DisplayUtil.isPortrait();

        PageLayout layout = PageLayoutHelper.getPageLayout(type);
        pageContainer.removeAllViews();
        pages.clear();

        int pageCount = PageLayoutHelper.getPageCount(pageType, cameraCount);
        for (int i = 0; i < pageCount; i++) {
            final VideoPage page = new VideoPage(getContext(), deviceId, i, layout, portrait);
            page.setBackgroundColor(Color.TRANSPARENT);
            pageContainer.addView(page);
            pages.append(i, page);
        }

        Point pageSize = (portrait ? layout.portraitPageSize : layout.landscapePageSize);
        int w = pageSize.x;
        int height = (portrait ? layout.portraitPageSize.x : layout.landscapePageSize.y);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, height);
        params.gravity = Gravity.CENTER;

        pager.setLayoutParams(params);
        pager.setPageWidth(w);
        pager.requestLayout();
    }

    public void setScrollLock(boolean lock) {
        pager.setScrollLock(lock);

        // Releasing the lock a pinch zoom set ends that zoom.
        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        if (!lock && pc != null && pc.isZoomed()) {
            pc.setZoomed(false);
            pc.refresh();
        }
    }

    /**
     * True while a pinch zoom holds the pages still.
     */
    public boolean isZoomed() {
        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        return (pc != null && pc.isZoomed() && pager.isScrollLocked());
    }

    /**
     * The page of a layout type that holds the pane.
     */
    public int findPageIndex(int type, int pane) {
        return PageLayoutHelper.getPaneGroup(type, pane);
    }

    /**
     * Switches the panes between the screen's and the video's aspect ratio.
     */
    public void toggleAspectRatio() {
        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        if (pc != null) {
            pc.toggleAspectRatio();
        }
    }

    public void setVideoRoiDelegate(VideoRoiDelegate delegate) {
        roiDelegate = delegate;
    }

    public void setVideoScaleDelegate(VideoScaleDelegate v) {
        scaleDelegate = v;
    }

    public void setVideoScrollDelegate(VideoScrollDelegate v) {
        scrollDelegate = v;
    }

    /**
     * True only on the one-pane layout, when DeviceRegistry reports camera type 2 for the page's
     * first camera.
     */
    public boolean isFisheyePage() {
        boolean isFisheye = false;
        if (pageType == 0) {
            int cameraId = getFirstCameraInCurrentPage();
            isFisheye = (DeviceRegistry.getInstance().getDevice(deviceId).getCameraType(cameraId) == 2);
        }

        return isFisheye;
    }

    public void setVideoEnabled(boolean enabled) {
        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        if (pc != null) {
            pc.setVideoEnabled(enabled);
        }
    }

    public void setRoiPane(int paneIndex) {
        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        if (pc != null) {
            pc.setRoiPane(paneIndex);
        }
    }

    public void clearRoiPane(int paneIndex) {
        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        if (pc != null) {
            pc.clearRoiPane(paneIndex);
        }
    }

    public void resetPaneZoom(int paneIndex) {
        VideoController pc = VideoControllerManager.getInstance().get(deviceId);
        if (pc != null) {
            pc.resetPaneZoom(paneIndex);
        }
    }
}
