/*
 * Shows live video from one site chosen by intent extras, and turns touch, menu and control-bar
 * input into camera, PTZ, audio, alarm and capture requests on the shared PlaybackController. When
 * the site is found, onCreate builds the listeners first and then the view tree that receives
 * them, and opens connection type 1. PlaybackController and PaneStateManager report back through
 * the callback methods, several of which post a numbered message-bus event that onMessage then
 * handles. Capability flags from event 80160001, the page type and the first pane's flags decide
 * which buttons and menu items are enabled, and applyPaneState recomputes them. smartFilterOn,
 * ptzCommand and ptzSpeed are shared by the menu, the ROI and zoom listeners and the command
 * handler, and page switches from the menu and toolbar reset them.
 */
package com.zennenor.android.rasmobile.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.AppFeatureFlags;
import com.zennenor.android.rasmobile.AppInfo;
import com.zennenor.android.rasmobile.BrandingUtils;
import com.zennenor.android.rasmobile.ExtraCommands;
import com.zennenor.android.rasmobile.OemId;
import com.zennenor.android.rasmobile.activity.command.BackwardDestination;
import com.zennenor.android.rasmobile.activity.command.CommandSupport;
import com.zennenor.android.rasmobile.activity.control.AlarmOutView;
import com.zennenor.android.rasmobile.activity.control.DefaultVideoPageView;
import com.zennenor.android.rasmobile.activity.control.PushToTalkButton;
import com.zennenor.android.rasmobile.activity.control.TemperatureDataPopup;
import com.zennenor.android.rasmobile.activity.control.WatchControlView;
import com.zennenor.android.rasmobile.activity.dialog.AudioChoiceDialog;
import com.zennenor.android.rasmobile.activity.dialog.CameraListDialog;
import com.zennenor.android.rasmobile.activity.dialog.DialogManager;
import com.zennenor.android.rasmobile.activity.dialog.ItemSelectDialog;
import com.zennenor.android.rasmobile.activity.dialog.MenuDialog;
import com.zennenor.android.rasmobile.activity.dialog.TitleVideoDialog;
import com.zennenor.android.rasmobile.activity.gesture.ScaleGesture;
import com.zennenor.android.rasmobile.activity.search.SearchCallback;
import com.zennenor.android.rasmobile.activity.search.SearchOptions;
import com.zennenor.android.rasmobile.activity.videopage.PageTypes;
import com.zennenor.android.rasmobile.activity.videopage.VideoController;
import com.zennenor.android.rasmobile.activity.videopage.VideoPageView;
import com.zennenor.android.rasmobile.activity.videopage.VideoRoiDelegate;
import com.zennenor.android.rasmobile.activity.videopage.VideoScaleDelegate;
import com.zennenor.android.rasmobile.activity.videopage.VideoScrollDelegate;
import com.zennenor.android.rasmobile.activity.videopage.VideoViewFactory;
import com.zennenor.android.rasmobile.activity.widget.DataUsageView;
import com.zennenor.android.rasmobile.activity.widget.IconTextButton;
import com.zennenor.android.rasmobile.activity.widget.SelfGuardView;
import com.zennenor.android.rasmobile.activity.widget.TitleVideoView;
import com.zennenor.android.rasmobile.activity.widget.zoom.ZoomListener;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.data.ConnectionState;
import com.zennenor.android.rasmobile.data.FrameInfo;
import com.zennenor.android.rasmobile.data.ListEntry;
import com.zennenor.android.rasmobile.data.QueryResultCache;
import com.zennenor.android.rasmobile.data.SessionRegistry;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteRepository;
import com.zennenor.android.rasmobile.playback.CameraCapabilities;
import com.zennenor.android.rasmobile.playback.CameraInfo;
import com.zennenor.android.rasmobile.playback.PaneStatus;
import com.zennenor.android.rasmobile.playback.PaneStateManager;
import com.zennenor.android.rasmobile.playback.PlaybackController;
import com.zennenor.android.rasmobile.text.DeviceUtil;
import com.zennenor.android.rasmobile.text.DisplayUtil;
import com.zennenor.android.rasmobile.text.FpsCounter;
import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.RMotionCommand;
import com.zennenor.android.redx.RNetworkUsage;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RTemperatureSensorData;
import com.zennenor.android.redx.RVideoDewarpInfo;
import com.zennenor.android.redx.core.RCore;
import com.zennenor.android.redx.watcher.PTZUseCommand;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as its own PlaybackController callback and PaneStateManager listener. onConnect registers
 * both before connecting. onDisconnect clears the pane-state listener, and onDestroy clears the
 * controller callback. Search, capture and PTZ results come back through the SearchCallback side,
 * onCommand.
 */
public class WatchActivity extends SiteChangeListener implements SearchCallback, PlaybackController.Callback, PaneStateManager.Listener {

    private static final String TAG = WatchActivity.class.getSimpleName();

    /**
     * Read from the BACKWARD_ACTIVITY_DESTINATION extra. When it is ANDROID_LAUNCHER, both the
     * final Back branch and event 80160003 start the home screen with a new-task intent instead of
     * returning to the previous activity.
     */
    private BackwardDestination backwardActivity = BackwardDestination.SITE_LIST_ACTIVITY;
    private TitleVideoView titleView = null;
    private DataUsageView dataUsageView = null;
    private SelfGuardView selfGuardView = null;
    private WatchControlView controlBar = null;
    private View bottomSpacer = null;

    /**
     * Stays empty until event 80160001, when initCameraIndices fills it with 0 to n-1. Its length
     * serves as the camera count for paging, for the size of the selection array and for clamping
     * initialCamera.
     */
    private int[] cameraIndices = new int[]{};

    /**
     * Copied from the capability booleans of event 80160001. They enable the audio and alarm
     * buttons and decide whether the alarm dialog and the stream toggle act at all.
     */
    private boolean supportAudio = false;
    private boolean supportAlarmOut = false;
    private boolean supportAlarmBeep = false;
    /**
     * These two flags decide whether the options menu and the long-press pane menu offer capture
     * and smart filter. applyPaneState recomputes them. saveCapture clears captureAvailable for
     * the duration of a capture.
     */
    private boolean captureAvailable = false;
    private boolean smartFilterAvailable = false;

    private ListEntry site = null;

    /**
     * Comes from the INITIAL_CAMERA extra. Event 80160001 resets it to 0 when it is not below the
     * camera count; for example, 10 with 8 cameras becomes 0.
     */
    private int initialCamera = 0;
    /**
     * Set by applyPaneState to the first pane of the page when that pane has nonzero flags on page
     * type 0, and -1 otherwise. All direction and PTZ commands in onCommand are sent to this pane.
     */
    private int focusedPane = -1;

    /**
     * Flipped by command 11213113. While it is true, the smart-filter menu item only shows a toast
     * and changes nothing.
     */
    private boolean scaleMode = false;
    /**
     * Set on event 80160001 when the first page has type 0. The next frame posts event 80160020
     * once and clears it.
     */
    private boolean needsRefresh = false;

    /**
     * Used only when AppFeatureFlags.fpsEnabled. The data-usage delegate reads its rate through
     * getFps.
     */
    private FpsCounter fpsCounter = new FpsCounter();

    /**
     * The pane selected when audio connected. On event 80160060 that pane's audio and talk marks
     * are cleared as well, when it is no longer the first camera of the page.
     */
    private int audioCamera = 0;
    private PushToTalkButton touchButton = null;

    private boolean extraAudioIn = false;
    private boolean extraAudioOut = false;
    /**
     * Set to Camera or NVR by switchToCamera or switchToNvr, and set to null on audio disconnect.
     * Page changes stop the audio stream only when this is not NVR, so NVR audio survives a page
     * change.
     */
    private PushToTalkButton.PttMode viewType = null;

    private SearchOptions motionListener = null;
    private DefaultVideoPageView videoView = null;
    private VideoPageView.VideoScreenListener videoScreenListener = null;
    private VideoScaleDelegate scaleDelegate = null;
    private VideoRoiDelegate roiDelegate = null;
    private VideoScrollDelegate scrollDelegate = null;
    private ZoomListener ptzListener = null;

    /**
     * The page type shown before a double tap jumped to page type 0 for a single pane. Back
     * returns to it, and -1 means there is nothing to return to.
     */
    private int lastPageType = -1;

    /**
     * Comes from the INITIAL_LAYOUT extra. Event 80160001 opens that page type only when
     * PageTypes.Helper reports it as supported; otherwise only the camera list is set.
     */
    private int initialLayout = -1;

    /**
     * onLeave sets this to true and onReturn sets it to false. onDestroy calls super.onLeave only
     * while it is true.
     */
    private boolean eventsRegistered = false;

    /**
     * Minutes from AppSettings.getTimeInterval. Zero disables the timer, because every start and
     * restart checks for a nonzero value first.
     */
    private int idleMinutes = 0;
    private CountDownTimer idleTimer;

    /**
     * Created once in initVideoLayout. onPaneFocusChanged shows them in turn, as
     * useVideoRatioToast selects.
     */
    Toast screenRatioToast;
    Toast videoRatioToast;
    boolean useVideoRatioToast = false;

    /**
     * ptzSpeed is sent to PaneStateManager.setQuality cast to a byte, and starts at 100.
     * ptzCommand is the mode given to setMode, where -1 turns it off. Each page-type switch and
     * ROI clear resets speed to 100 and command to 0.
     */
    private int ptzSpeed = 100;
    private int ptzCommand = -1;
    private boolean smartFilterOn = false;

    /**
     * True only for G2CLIENT_URI entries. On event 80160001 an initial camera above the
     * controller's camera count then drops both the initial layout and the initial camera.
     */
    private boolean g2ClientSite = false;
    private PendingState pendingStatus = new PendingState();

    /**
     * Defers showing the preset control for one pane. applyPaneState arms it, and onFrameReceived
     * calls refreshIfPending with each frame's index. Both values are atomics, so the writer and
     * the reader need no lock.
     */
    private class PendingState {
        private AtomicBoolean pending = new AtomicBoolean(false);
        private AtomicInteger pane = new AtomicInteger(-1);

        public void setPending(boolean pending, int pane) {
            this.pane.set(pane);
            this.pending.set(pending);
        }

        public void refreshIfPending(int pane) {
            if (this.pane.get() != pane) {
                return;
            }
            // getAndSet clears the flag while reading it, so several frames for the same pane show
            // the preset control only once for each arming.
            if (this.pending.getAndSet(false)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        controlBar.setPresetVisible(true, true);
                    }
                });
            }
        }
    }

    @Override
    public void onVideoDewarpInfoLoaded(int pane, RVideoDewarpInfo info) {
        // Without dewarp support the info is dropped and the controls are left unchanged.
        // updateControls goes to the UI thread because it touches the control bar.
        if (BrandingUtils.FeatureToggles.isDewarpSupported()) {
            videoView.setDewarpInfo(pane, info);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateControls();
                }
            });
        }
    }

    @Override
    public void onRenderStatusLoaded(int camera, int status) {
        this.videoView.onRenderStatusChanged(camera, status);
    }

    @Override
    public void onTextureUpdated(int id) {
        this.videoView.updateOverlay(id);
    }

    @Override
    public void onTextureUpdateFailed(int id) {
    }

    /**
     * The captured frame is handed to the view, which presumably completes the capture that
     * saveCapture started through startCapture.
     */
    @Override
    public void onScreenCaptured(final int camera, long handle, int dataSize, RSize size) {
        this.videoView.renderPendingFrame(camera, handle, dataSize, size);
    }

    @Override
    public void onItemsRequested(int type, String[] items) {
        // The items are forwarded as event 80160040, which onMessage shows as an
        // ItemSelectDialog.
        Bundle extras = new Bundle();
        extras.putStringArray("STRING_ARRAY", items);
        MessageBusActivity.postMessage(80160040, extras);
    }

    @SuppressLint("DefaultLocale")
    private void updateVisibleCameras() {
        // Builds one flag per camera and marks each camera that the view places on the current
        // page. For example, with 4 cameras and a page showing cameras 2 and 3, the controller
        // receives {false, false, true, true}.
        int[] paneList = this.videoView.getCameraListInCurrentPage();

        boolean[] selections = new boolean[this.cameraIndices.length];
        Arrays.fill(selections, false);

        for (int candidate : paneList) {
            selections[candidate] = true;
        }

        PlaybackController.getInstance().setCameraSelection(selections);

        if (AppFeatureFlags.fpsEnabled) {
            // The frame counter restarts whenever the set of visible cameras changes.
            fpsCounter.reset();
            fpsCounter.start();
        }
    }

    private void releaseVideo() {
        // Releases every stream at once; onDisconnect calls this before the controller
        // disconnects.
        PlaybackController.getInstance().releaseAll();

        if (AppFeatureFlags.fpsEnabled) {
            fpsCounter.reset();
        }
    }

    private void switchPageType(int type) {
        // The view reports which page of the new type holds the current first pane, so the view
        // changes to that page and not to page 0.
        int pane = this.videoView.getFirstPaneInCurrentPage();
        int page = this.videoView.findPageIndex(type, pane);

        this.videoView.changePage(type, page);
    }

    /**
     * Runs for event 80160050, which onAudioConnected posts, and only while connected and
     * streaming. With no extra audio channel it goes straight to camera audio. With one, page type
     * 0 and camera support ask the user through AudioChoiceDialog; otherwise NVR audio is used.
     */
    private void enableAudio() {
        if (PlaybackController.getInstance().isConnected() && PlaybackController.getInstance().isStreaming()) {
            CameraInfo cameraInfo = PlaybackController.getInstance().getCameraInfo();
            int pane = PlaybackController.getInstance().getSelectedPane();

            if (!extraAudioIn && !extraAudioOut) {
                switchToCamera();
            } else if (this.videoView.getPageType() == 0 && (cameraInfo.isAudioInSupported(pane) || cameraInfo.isAudioOutSupported(pane))) {
                AudioChoiceDialog.show(this, new AudioChoiceDialog.AudioChoiceListener() {
                    @Override
                    public void onCancel() {
                        if (PlaybackController.getInstance().isStreaming()) {
                            // Cancelling the choice re-sends toolbar id 11213112, which onCommand
                            // handles by stopping the streams that onAudioConnected reported.
                            controlBar.onToolbarSelected(11213112);
                        }
                    }

                    @Override
                    public void onNvr() {
                        switchToNvr();
                    }

                    @Override
                    public void onCamera() {
                        switchToCamera();
                    }
                });
            } else {
                switchToNvr();
            }
        }
    }

    /**
     * Set on every press from requestPermissionIfNeeded, and by onRequestPermissionsResult for request
     * 5555. A release is ignored unless it is true, so presses and releases stay paired.
     */
    boolean audioPermitted = false;
    /**
     * Drives push-to-talk. A press mutes listening and starts talking, and a release reverses
     * that. Which controller calls run depends on viewType, which switchToCamera or switchToNvr
     * set when audio connected.
     */
    private IconTextButton.Listener touchButtonListener = new IconTextButton.Listener() {
        @Override
        public void onTouchReleased() {
            // A release after a press that lacked permission does nothing, so no talk session is
            // ended that was never started.
            if (!audioPermitted) {
                return;
            }

            if (!PlaybackController.getInstance().isStreaming()) {
                return;
            }

            if (viewType == PushToTalkButton.PttMode.Camera) {
                // The pane's talk and audio marks change only when the controller reports that the
                // switch succeeded, so the view matches the controller's state.
                if (PlaybackController.getInstance().setTalkEnabled(false)) {
                    videoView.setPaneTalking(videoView.getFirstCameraInCurrentPage(), false);
                }

                if (PlaybackController.getInstance().setAudioEnabled(true)) {
                    videoView.setPaneAudio(videoView.getFirstCameraInCurrentPage(), true);
                }
            } else if (viewType == PushToTalkButton.PttMode.NVR) {
                PlaybackController.getInstance().setNvrTalk(false);
                PlaybackController.getInstance().setNvrAudio(true);
            }
        }

        @Override
        public void onTouchPressed() {
            // This dialog goes to requestPermissionIfNeeded with request code 5555. The grant result
            // arrives in onRequestPermissionsResult.
            AlertDialog.Builder builder = new AlertDialog.Builder(WatchActivity.this);
            builder.setTitle(R.string.RS_ANDROID_PERMISSION_DENIED);
            builder.setMessage(R.string.RS_ANDROID_PERMISSION_RECORD_AUDIO_MSG);
            builder.setPositiveButton(R.string.RS_OK, null);

            audioPermitted = requestPermissionIfNeeded(Manifest.permission.RECORD_AUDIO, 5555, builder.create());
            if (!audioPermitted) {
                return;
            }

            if (!PlaybackController.getInstance().isStreaming()) {
                return;
            }

            // On press, camera mode turns setAudioEnabled off and setTalkEnabled on for the first
            // camera of the page, and NVR mode does the same through the NVR calls. A release does
            // the opposite.
            if (viewType == PushToTalkButton.PttMode.Camera) {
                if (PlaybackController.getInstance().setAudioEnabled(false)) {
                    videoView.setPaneAudio(videoView.getFirstCameraInCurrentPage(), false);
                }

                if (PlaybackController.getInstance().setTalkEnabled(true)) {
                    videoView.setPaneTalking(videoView.getFirstCameraInCurrentPage(), true);
                }
            } else if (viewType == PushToTalkButton.PttMode.NVR) {
                PlaybackController.getInstance().setNvrAudio(false);
                PlaybackController.getInstance().setNvrTalk(true);
            }
        }
    };

    private void saveCapture() {
        // Passes the site name to the view's capture. The listener toasts the result, restores
        // captureAvailable and rebuilds the menu. The two lines after this call hide the capture
        // item until that callback runs.
        this.videoView.startCapture(this, this.site.getName(), new VideoController.RendererListener() {
            @Override
            public void onCaptured(boolean result, final String filePath, int type) {
                final Toast filePathToast = Toast.makeText(WatchActivity.this, filePath, Toast.LENGTH_SHORT);
                final Toast statusToast = Toast.makeText(WatchActivity.this, getString(result ? R.string.RS_SAVE_IMAGE_SUCCESS : R.string.RS_SAVE_IMAGE_FAIL), Toast.LENGTH_SHORT);

                if (result) {
                    filePathToast.show();
                    // Only a capture of type 11, a still image file, is announced to the media
                    // scanner, by broadcasting its file URI.
                    if (type == 11) {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        File file = new File(filePath);
                        Uri contentUri = Uri.fromFile(file);
                        mediaScanIntent.setData(contentUri);
                        sendBroadcast(mediaScanIntent);
                    }
                }

                // On success the file-path toast shows first and is replaced by the status toast
                // 2000 ms later. On failure only the status toast appears.
                if (result) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            filePathToast.cancel();
                            statusToast.show();
                        }

                    }, 2000);
                } else {
                    statusToast.show();
                }

                captureAvailable = true;
                WatchActivity.this.invalidateOptionsMenu();
            }
        });
        captureAvailable = false;
        this.invalidateOptionsMenu();
    }

    private void switchToCamera() {
        // Listening is switched on only for panes that support audio in, and the push-to-talk
        // button is shown only for audio out. A pane with neither leaves viewType set to Camera
        // but shows nothing.
        viewType = PushToTalkButton.PttMode.Camera;
        CameraInfo cameraInfo = PlaybackController.getInstance().getCameraInfo();
        int pane = PlaybackController.getInstance().getSelectedPane();

        if (cameraInfo.isAudioInSupported(pane)) {
            controlBar.getAudioControl().setAudioActive(true);
            PlaybackController.getInstance().setAudioEnabled(true);
            videoView.setPaneAudio(videoView.getFirstCameraInCurrentPage(), true);
        }
        if (cameraInfo.isAudioOutSupported(pane)) {
            touchButton.setType(viewType);
            touchButton.setVisibility(View.VISIBLE);
        }
    }

    private void switchToNvr() {
        // Mirrors switchToCamera but uses the NVR's extra channels: extraAudioIn starts NVR
        // listening and extraAudioOut shows the push-to-talk button in NVR mode.
        viewType = PushToTalkButton.PttMode.NVR;
        if (extraAudioIn) {
            controlBar.getAudioControl().setAudioActive(true);
            PlaybackController.getInstance().setNvrAudio(true);
        }

        if (extraAudioOut) {
            touchButton.setType(viewType);
            touchButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateControls() {
        // The single entry point for refreshing the control bar. It passes the view's own zoom
        // state, whereas onScaleStart calls applyPaneState with false directly.
        applyPaneState(this.videoView.isZoomed());
    }

    /**
     * Recomputes every control-bar state from the current page and the first pane's flags.
     * updateControls passes videoView.isZoomed() as zoomed. While it is true, the control
     * strip is hidden and the page, audio and PTZ controls are all disabled. The method always
     * ends with invalidateOptionsMenu.
     */
    private void applyPaneState(boolean zoomed) {
        int pageType = this.videoView.getPageType();
        boolean validPage = pageType == 0;
        int pane = this.videoView.getFirstPaneInCurrentPage();
        // The page buttons need more than one camera. Next page also needs more cameras than the
        // page holds: 9 cameras on a 4-pane page enables it, and 4 cameras on a 4-pane page does
        // not.
        boolean isEnabled = this.cameraIndices.length > 1;
        boolean nextPageEnabled = this.cameraIndices.length > 1 && this.videoView.getPaneCapacityInCurrentPage() < this.cameraIndices.length;
        // The NVR's extra channels show the audio button on any page. Camera audio needs page type
        // 0, supportAudio and the first pane's isCaptureSupported.
        boolean showAudio = (extraAudioIn || extraAudioOut) || (validPage && supportAudio && PlaybackController.getInstance().getCameraInfo().isCaptureSupported(pane));

        if (validPage) {
            // Capture and smart filter are offered only while the single pane of page type 0 is
            // ACTIVE; any other page type turns both off.
            boolean active = PlaybackController.getInstance().getCameraInfo().getPaneStatus(pane) == PaneStatus.ACTIVE;
            this.captureAvailable = active;
            this.smartFilterAvailable = active;
        } else {
            this.captureAvailable = false;
            this.smartFilterAvailable = false;
        }

        // With only one camera the page controls are hidden. The setPageButtonEnabled(false) call
        // below also keeps them disabled.
        if (!isEnabled) {
            this.controlBar.hidePageControls();
        }

        if (zoomed) {
            validPage = false;
            isEnabled = false;
            nextPageEnabled = false;
            showAudio = false;
        }

        this.controlBar.setControlsVisible(!zoomed);
        this.controlBar.setPageButtonEnabled(isEnabled);
        this.controlBar.setNextPageEnabled(nextPageEnabled);
        this.controlBar.setAudioButtonEnabled(showAudio);

        // The toolbar mode takes the camera count, and the page button stays enabled only when the
        // control bar has a page indicator.
        if (isEnabled) {
            if (this.controlBar.hasPageIndicator()) {
                this.controlBar.setToolbarMode(this.cameraIndices.length);
                this.controlBar.setPageButtonEnabled(true);
            } else {
                this.controlBar.setPageButtonEnabled(false);
            }
        }

        CameraInfo info = PlaybackController.getInstance().getCameraInfo();

        // The pane counts as PTZ-capable only when it is not zoomed, is on page type 0, and has
        // camera info with nonzero flags for this device and pane.
        boolean paneValid = !zoomed && validPage && info != null && info.getPaneFlags(this.videoView.getDeviceId(), pane) != 0;

        if (info != null && paneValid) {
            this.focusedPane = pane;

            int paneFlags = info.getPaneFlags(this.videoView.getDeviceId(), this.focusedPane);

            // Bit 0x200 implies the other two permissions as well. Flags 0x200 give controls,
            // direction and edge management; 0x1 gives controls only; 0x2 gives direction only.
            boolean controlsAllowed = (paneFlags & 1) != 0 || (paneFlags & 0x200) != 0;
            boolean directionAllowed = (paneFlags & 2) != 0 || (paneFlags & 0x200) != 0;
            boolean edgeManagementAllowed = (paneFlags & 0x200) != 0;

            // A pane with edge management never offers smart filter, so the menu is rebuilt at
            // once without that item.
            if (edgeManagementAllowed) {
                this.smartFilterAvailable = false;
                this.invalidateOptionsMenu();
            }

            controlBar.setPtzMode(controlsAllowed, directionAllowed, edgeManagementAllowed);

            controlBar.setDirectionEnabled(controlsAllowed);
            controlBar.setZoomFlag((paneFlags & 0x20) != 0);
            controlBar.setFocusNearEnabled((paneFlags & 4) != 0);
            controlBar.setIrisOpenEnabled((paneFlags & 8) != 0);
            controlBar.setPresetFlag(directionAllowed);
            controlBar.setAutoFocusEnabled((paneFlags & 0x100) != 0);
            // NVR mode is chosen when the controller's remote site type is 2.
            controlBar.setNvrMode(PlaybackController.getInstance().getRemoteSiteType() == 2);

            if (edgeManagementAllowed) {
                // shown once the dewarp info for this pane has arrived
                pendingStatus.setPending(true, pane);
            } else if (this.smartFilterOn) {
                pendingStatus.setPending(false, -1);
                controlBar.setPresetVisible(true, false);
            } else {
                pendingStatus.setPending(false, -1);
                // Without smart filter on, the preset control appears when any basic PTZ bit (0x1,
                // 0x20, 0x2, 0x200) is set. The focus, iris, autofocus and 0x2000 bits count only
                // when extended PTZ is supported, so flags 0x4 alone show it only then.
                controlBar.setPresetVisible(true, (paneFlags & 1) != 0
                        || (paneFlags & 0x20) != 0
                        || (paneFlags & 2) != 0
                        || (paneFlags & 0x200) != 0
                        || (BrandingUtils.FeatureToggles.isExtendedPtzSupported()
                        && ((paneFlags & 4) != 0
                        || (paneFlags & 8) != 0
                        || (paneFlags & 0x100) != 0
                        || (paneFlags & 0x2000) != 0
                ))
                );
            }
        } else {
            // Without a PTZ-capable pane every PTZ control is switched off, focusedPane becomes
            // -1, and any pending preset display is cancelled.
            this.pendingStatus.setPending(false, -1);
            this.focusedPane = -1;
            this.controlBar.setPresetVisible(false, false);
            this.controlBar.setPtzMode(false, false, false);
            this.controlBar.setDirectionEnabled(false);
            this.controlBar.setZoomFlag(false);
            this.controlBar.setFocusNearEnabled(false);
            this.controlBar.setIrisOpenEnabled(false);
            this.controlBar.setPresetFlag(false);
            this.controlBar.setAutoFocusEnabled(false);
        }

        // The alarm button needs alarm out or beep support and no zoom; the PTZ check below can
        // still disable it.
        this.controlBar.setAlarmButtonEnabled(!zoomed && (this.supportAlarmOut || this.supportAlarmBeep));

        // These two checks override the alarm and audio button states set above. onScrollStopped
        // repeats the same checks, so the two places must stay in step.
        if (!PlaybackController.getInstance().isPtzSupported()){controlBar.setAlarmButtonEnabled(false);}
        if(!PlaybackController.getInstance().isCaptureSupported()){controlBar.setAudioButtonEnabled(false);}

        invalidateOptionsMenu();
    }

    private static final int NETWORK_TYPE_WIFI = 1;
    private static final int NETWORK_TYPE_3G = 2;
    private static final int NETWORK_TYPE_NO = 3;

    /**
     * Wi-Fi maps to NETWORK_TYPE_WIFI and mobile to NETWORK_TYPE_3G. Any other type, or no
     * active network, gives NETWORK_TYPE_NO.
     */
    public static int getNetworkType(Context pContext) {
        // Only the active network is checked; the idle timer's onFinish uses the result to tell
        // mobile data apart from other networks.
        ConnectivityManager mConnMan = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetInfo = mConnMan.getActiveNetworkInfo();
        if (mNetInfo != null) {
            if (mNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_TYPE_WIFI;
            } else if (mNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return NETWORK_TYPE_3G;
            }
        }
        return NETWORK_TYPE_NO;
    }

    /**
     * Fills the array only on the first call, so a later event 80160001 with a different count
     * keeps the first array. A length of 4 gives {0, 1, 2, 3}.
     */
    private void initCameraIndices(int length) {
        if (this.cameraIndices.length == 0) {
            this.cameraIndices = new int[length];
            for (int i = 0; i < length; i++) {
                this.cameraIndices[i] = i;
            }
        }
    }

    /**
     * Creates the five listener objects that initVideoLayout hands to the video view and the
     * control bar. onCreate calls this first, because the views would otherwise receive null
     * listeners.
     */
    private void initListeners() {
        this.videoScreenListener = new VideoPageView.VideoScreenListener() {
            @Override
            public void onPaneFocusChanged(int viewId, int camera) {
                // Only an active pane reacts. Each call shows one of the two ratio toasts,
                // alternating between them, cancels it after 500 ms, and resets the pane.
                if (isFinishing()) {
                    return;
                }
                // Panes that are not ACTIVE ignore focus changes, so neither toast shows and the
                // aspect ratio stays as it is.
                if (PlaybackController.getInstance().getCameraInfo().getPaneStatus(camera) == PaneStatus.ACTIVE) {
                    if (useVideoRatioToast) {
                        videoRatioToast.show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                videoRatioToast.cancel();
                            }
                        }, 500);
                    } else {
                        screenRatioToast.show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                screenRatioToast.cancel();
                            }
                        }, 500);
                    }
                    useVideoRatioToast = !useVideoRatioToast;
                    videoView.toggleAspectRatio();
                }
            }

            @Override
            public void onPaneDoubleTapped(int paneIndex) {
                if (isFinishing()) {
                    return;
                }
                // On page type 0 a double tap toggles mute. On any other page it stops non-NVR
                // audio, remembers the page type for Back, and shows the tapped pane alone in page
                // type 0.
                if (WatchActivity.this.videoView.getPageType() == 0) {
                    WatchActivity.this.videoView.toggleMute();
                } else {
                    if (PlaybackController.getInstance().isStreaming() && viewType != PushToTalkButton.PttMode.NVR) {
                        // audio is in listening state so we should force to stop audio pipeling.
                        controlBar.onToolbarSelected(11213112);
                    }
                    WatchActivity.this.lastPageType = WatchActivity.this.videoView.getPageType();
                    WatchActivity.this.videoView.changePage(0, paneIndex);
                }
            }

            @Override
            public void onPaneLongPressed(int viewId) {
                if (isFinishing()) {
                    return;
                }
                // Phones only: tablets and OEMs with the pane menu disabled get no long-press
                // menu.
                if (DeviceUtil.isTablet()) return;
                if (!BrandingUtils.OemCapabilities.isPaneMenuEnabled()) return;

                // Each menu row position maps to an action key. For example, when the site is not
                // read-only and capture is available, row 0 maps to 1000 (search) and row 1 to
                // 1010 (capture), and the page-type rows follow, keyed by their page-type numbers.
                final ArrayList<String> titleList = new ArrayList<String>();
                final TreeMap<Integer, Integer> actionMap = new TreeMap<Integer, Integer>();

                // A restricted activity offers no search, capture or smart-filter rows; page types
                // and audio can still appear.
                if (!WatchActivity.this.isRestricted()) {
                    if (!PlaybackController.getInstance().isReadOnly()) {
                        titleList.add(BrandingUtils.FenStrings.getSearchLabel());
                        actionMap.put(titleList.size() - 1, 1000);
                    }
                    if (WatchActivity.this.captureAvailable) {
                        titleList.add(WatchActivity.this.getString(R.string.RS_CAPTURE));
                        actionMap.put(titleList.size() - 1, 1010);
                    }

                    if (BrandingUtils.FeatureToggles.isSmartFilterSupported() && WatchActivity.this.smartFilterAvailable) {
                        final String item = WatchActivity.this.smartFilterOn ? WatchActivity.this.getString(R.string.RS_SMART_FILTER)
                                + " " + WatchActivity.this.getString(R.string.RS_OFF) : WatchActivity.this.getString(R.string.RS_SMART_FILTER);
                        titleList.add(item);
                        actionMap.put(titleList.size() - 1, 1020);
                    }
                }

                // Page-type rows appear only with more than one camera, and each row's key is the
                // page type itself, which the click handler treats as a switch.
                if (WatchActivity.this.cameraIndices.length > 1) {
                    for (final int supportedPageType : WatchActivity.this.videoView.getAvailablePageTypes()) {
                        titleList.add(PageTypes.Helper.getPageTypeName(WatchActivity.this, supportedPageType));
                        actionMap.put(titleList.size() - 1, supportedPageType);
                    }
                }

                if (WatchActivity.this.controlBar.isAudioAvailable()) {
                    titleList.add(WatchActivity.this.getString(R.string.RS_AUDIO));
                    actionMap.put(titleList.size() - 1, 11213112);
                }

                final int listCount = titleList.size();
                // When no row qualifies, no dialog is shown at all.
                if (listCount == 0) {
                    return;
                }
                final String[] items = titleList.toArray(new String[listCount]);

                MenuDialog.show(WatchActivity.this, items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row index the user tapped is looked up in actionMap; every row added
                        // above has a key, so the lookup finds one.
                        int key = actionMap.get(which);

                        // Keys 0 to 3 are page types. They reset ROI and PTZ state and the layout Back
                        // returns to before switching. Any other page type would only dismiss the
                        // dialog.
                        if (key == 0 || key == 1 || key == 2 || key == 3) {
                            lastPageType = -1;
                            roiDelegate.clearRoi();
                            smartFilterOn = false;
                            ptzSpeed = 100;
                            ptzCommand = 0;
                            switchPageType(key);
                        } else if (key == 1000 || key == 1010 || key == 1020 || key == 1030) {
                            handleMenuItem(key);
                        } else if (key == 11213112) {
                            onCommand(key, null);
                        }
                        // The dialog is dismissed after every choice, including keys that match no
                        // branch.
                        DialogManager.getInstance().dismissCurrent();
                    }
                });
            }

            @Override
            public void onPageChanged(int pageType, int pageIndex, boolean refresh) {
                if (isFinishing()) {
                    return;
                }
                // The selected pane is compared with the new page index to decide whether the
                // current audio belongs to a pane that stays on screen.
                int selPane = PlaybackController.getInstance().getSelectedPane();
                boolean foundPane = false;

                // The current audio survives only when the new page type is 0 and its index is the
                // selected pane. Otherwise an active non-NVR audio session is stopped.
                if (pageType == 0 && pageIndex == selPane) {
                    foundPane = true;
                }

                if (controlBar.isAudioActive() && !foundPane && PlaybackController.getInstance().isStreaming() && viewType != PushToTalkButton.PttMode.NVR) {
                    // audio is in listening state so we should force to stop audio pipeline.
                    controlBar.onToolbarSelected(11213112);
                }

                // The camera selection is sent 150 ms after the page change, while the control bar
                // updates at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateVisibleCameras();
                    }
                }, 150);
                updateControls();
            }
        };

        // The SearchOptions implementation given to WatchControlView.create. Direction and PTZ
        // calls target the first pane of the current page, and motion commands target the first
        // camera.
        this.motionListener = new SearchOptions() {
            @Override
            public boolean usePtz(int command, boolean flag, SearchCallback callback) {
                int paneId = WatchActivity.this.videoView.getFirstPaneInCurrentPage();
                // The flag becomes the controller's value: 1 on a press, 0 on a release.
                boolean allow = PlaybackController.getInstance().sendPtz(paneId, command, flag ? 1 : 0);

                // The repeat event is raised only when the index differs from the last command, so
                // holding a button does not raise it again. usePtz sends before raising the event;
                // movePtz raises it before sending.
                if (command != this.getLastCommand()) {
                    Bundle b = new Bundle();
                    b.putBoolean("REPEAT", true);
                    callback.onCommand(this.toEventId(command), b);
                }

                // The last command is recorded only when the controller accepted: the index on a
                // press, -1 on a release.
                if (allow) {
                    this.setLastCommand(flag ? command : -1);
                }

                return allow;
            }

            @Override
            public boolean stopPtz() {
                int paneId = WatchActivity.this.videoView.getFirstPaneInCurrentPage();
                // Stopping sends direction 8 with value 0, the same call that sendDirectionCommand
                // makes for a release or an explicit stop.
                return PlaybackController.getInstance().sendDirection(paneId, 8, 0);
            }

            @Override
            public boolean movePtz(int pCmdIndex, boolean flag, SearchCallback pCB) {
                int paneId = WatchActivity.this.videoView.getFirstPaneInCurrentPage();

                if (pCmdIndex != this.getLastCommand()) {
                    Bundle b = new Bundle();
                    b.putBoolean("REPEAT", true);
                    pCB.onCommand(toEventId(pCmdIndex), b);
                }

                boolean allow = PlaybackController.getInstance().sendDirection(paneId, pCmdIndex, flag ? 1 : 0);

                if (allow) {
                    this.setLastCommand(flag ? pCmdIndex : -1);
                }

                return allow;
            }

            @Override
            public boolean sendMotionCommand(RMotionCommand cmd) {
                int paneId = WatchActivity.this.videoView.getFirstCameraInCurrentPage();

                // Motion coordinates are normalized against the view's screen size before they are
                // sent.
                cmd.normalize(WatchActivity.this.videoView.getScreenWidth(), WatchActivity.this.videoView.getScreenHeight());

                return PlaybackController.getInstance().sendMotion(paneId, cmd);
            }

            @Override
            public void setCallback(SearchCallback callback) {
                // Reports the last command with REPEAT false. When that event reaches
                // sendDirectionCommand or sendPtzCommand, REPEAT false takes their stop branch.
                Bundle b = new Bundle();
                b.putBoolean("REPEAT", false);
                callback.onCommand(this.toEventId(this.getLastCommand()), b);
            }

            @Override
            public boolean onPaneModeRequested() {
                WatchActivity.this.videoView.toggleMute();
                return true;
            }
        };

        this.scaleDelegate = new VideoScaleDelegate() {
            @Override
            public boolean onScale(ScaleGesture.TouchPoint a, ScaleGesture.TouchPoint b) {
                int paneId = WatchActivity.this.videoView.getFirstCameraInCurrentPage();
                // The scale command is built from the two touch positions, normalized to the
                // screen size and sent to the first camera of the page.
                RMotionCommand motionCommand = RMotionCommand.createScaleCommand(a.getPosition(), b.getPosition());
                motionCommand.normalize(WatchActivity.this.videoView.getScreenWidth(), WatchActivity.this.videoView.getScreenHeight());

                return PlaybackController.getInstance().sendMotion(paneId, motionCommand);
            }

            @Override
            public boolean cancelScale() {
                int paneId = WatchActivity.this.videoView.getFirstCameraInCurrentPage();
                RMotionCommand motionCommand = RMotionCommand.createScaleStopCommand();

                // Scrolling is unlocked before the stop is sent; onScaleStart also unlocks it, so
                // a pinch never leaves scrolling locked.
                WatchActivity.this.videoView.setScrollLock(false);
                return PlaybackController.getInstance().sendMotion(paneId, motionCommand);
            }

            @Override
            public boolean onScaleStart() {
                // A pinch is refused while the view is already zoomed or smart filter is on.
                // Otherwise controls are recomputed as if not zoomed.
                if (WatchActivity.this.videoView.isZoomed() || WatchActivity.this.smartFilterOn) {
                    return false;
                }
                WatchActivity.this.videoView.setScrollLock(false);
                applyPaneState(false);
                return true;
            }
        };

        this.ptzListener = new ZoomListener() {
            @Override
            public void onZoomModeChanged(int type) {
                // The values -1, 0 and 1 are forwarded as they are; any other value is sent as 2.
                // ptzCommand still keeps the raw value, which onZoomReset, onQualityChanged and the ROI
                // callbacks resend unmapped.
                if (type == -1) {
                    PaneStateManager.getInstance().setMode(WatchActivity.this.videoView.getDeviceId(), -1);
                } else if (type == 0) {
                    PaneStateManager.getInstance().setMode(WatchActivity.this.videoView.getDeviceId(), 0);
                } else if (type == 1) {
                    PaneStateManager.getInstance().setMode(WatchActivity.this.videoView.getDeviceId(), 1);
                } else {
                    PaneStateManager.getInstance().setMode(WatchActivity.this.videoView.getDeviceId(), 2);
                }
                ptzCommand = type;
            }

            @Override
            public void onZoomReset() {
                // Resends the remembered mode and speed, clears the zoom rectangle to all zeros,
                // and marks the selected pane for ROI.
                PaneStateManager.getInstance().setMode(WatchActivity.this.videoView.getDeviceId(), ptzCommand);
                PaneStateManager.getInstance().setQuality(WatchActivity.this.videoView.getDeviceId(), (byte)ptzSpeed);
                PaneStateManager.getInstance().setZoomRect(WatchActivity.this.videoView.getDeviceId(), 0, 0, 0, 0 , 0, 0);
                WatchActivity.this.videoView.setRoiPane(PlaybackController.getInstance().getSelectedPane());
            }

            @Override
            public void onZoomCleared() {
                // Clears the ROI mark and the zoom of the selected pane only; PaneStateManager's
                // mode is left unchanged.
                WatchActivity.this.videoView.clearRoiPane(PlaybackController.getInstance().getSelectedPane());
                WatchActivity.this.videoView.resetPaneZoom(PlaybackController.getInstance().getSelectedPane());
            }

            @Override
            public void onQualityChanged(int value) {
                // The new speed is sent at once with the current mode and remembered for later
                // resends from onZoomReset and the ROI callbacks.
                PaneStateManager.getInstance().setMode(WatchActivity.this.videoView.getDeviceId(), ptzCommand);
                PaneStateManager.getInstance().setQuality(WatchActivity.this.videoView.getDeviceId(), (byte)value);
                ptzSpeed = value;
            }
        };

        this.roiDelegate = new VideoRoiDelegate() {
            @Override
            public boolean onRoiChanged(float x1, float y1, float x2, float y2, int width, int height) {
                // The view's aspect ratio goes along with the rectangle; 1920 by 1080 gives about
                // 1.78.
                float ratio = (float) width / height;
                // Mode and speed are resent before each rectangle, so the rectangle arrives after
                // them.
                PaneStateManager.getInstance().setMode(WatchActivity.this.videoView.getDeviceId(), ptzCommand);
                PaneStateManager.getInstance().setQuality(WatchActivity.this.videoView.getDeviceId(), (byte)ptzSpeed);
                // setZoomRect receives the origin (x1, y1) and the size (x2 - x1, y2 - y1). Corners
                // (0.2, 0.1) and (0.6, 0.5) give a 0.4 by 0.4 region.
                PaneStateManager.getInstance().setZoomRect(WatchActivity.this.videoView.getDeviceId(), 0, x1, y1, x2 - x1, y2 - y1, ratio);
                return false;
            }

            @Override
            public boolean onRoiStart() {
                PaneStateManager.getInstance().setMode(WatchActivity.this.videoView.getDeviceId(), ptzCommand);
                PaneStateManager.getInstance().setQuality(WatchActivity.this.videoView.getDeviceId(), (byte)ptzSpeed);
                return false;
            }

            @Override
            public boolean clearRoi() {
                // Clearing the ROI unlocks scrolling, releases view resources and sets mode -1.
                // The callers reset smartFilterOn, ptzSpeed and ptzCommand themselves.
                WatchActivity.this.videoView.setScrollLock(false);
                WatchActivity.this.videoView.releaseResources();
                PaneStateManager.getInstance().setMode(WatchActivity.this.videoView.getDeviceId(), -1);
                return false;
            }
        };

        this.scrollDelegate = new VideoScrollDelegate() {
            @Override
            public boolean onScrollStarted() {
                // A scroll hides or disables every control for its duration, and onScrollStopped
                // restores them.
                controlBar.setControlsVisible(false);
                controlBar.setPresetVisible(false, true);
                controlBar.setAudioButtonEnabled(false);
                controlBar.setAlarmButtonEnabled(false);
                controlBar.setPageButtonEnabled(false);
                controlBar.setNextPageEnabled(false);

                return false;
            }

            @Override
            public boolean onScrollStopped() {
                // Uses the flags of the first camera, not the first pane. The preset control shows
                // again only when those flags are nonzero on page type 0.
                int paneFlags = PlaybackController.getInstance().getCameraInfo().getPaneFlags(videoView.getDeviceId(), videoView.getFirstCameraInCurrentPage());
                boolean ptzAvailable = paneFlags != 0 && videoView.getPageType() == 0;

                WatchActivity.this.videoView.setScrollLock(false);
                WatchActivity.this.controlBar.setControlsVisible(true);
                WatchActivity.this.controlBar.setPresetVisible(ptzAvailable, ptzAvailable);
                WatchActivity.this.controlBar.setAudioButtonEnabled((WatchActivity.this.extraAudioIn || WatchActivity.this.extraAudioOut)
                        || (WatchActivity.this.supportAudio && PlaybackController.getInstance().getCameraInfo().isCaptureSupported(videoView.getFirstPaneInCurrentPage())));
                // Unlike applyPaneState, this does not check zoom, so after a scroll the alarm
                // button depends only on alarm support and the PTZ check below.
                WatchActivity.this.controlBar.setAlarmButtonEnabled(WatchActivity.this.supportAlarmOut || WatchActivity.this.supportAlarmBeep);

                if (!PlaybackController.getInstance().isPtzSupported()){controlBar.setAlarmButtonEnabled(false);}
                if(!PlaybackController.getInstance().isCaptureSupported()){controlBar.setAudioButtonEnabled(false);}

                // Page and next-page buttons follow the same rules as in applyPaneState: more than
                // one camera, and more cameras than the page holds.
                WatchActivity.this.controlBar.setPageButtonEnabled(WatchActivity.this.cameraIndices.length > 1);
                WatchActivity.this.controlBar.setNextPageEnabled(WatchActivity.this.cameraIndices.length > 1
                        && WatchActivity.this.videoView.getPaneCapacityInCurrentPage() < WatchActivity.this.cameraIndices.length);
                return false;
            }
        };
    }

    /**
     * A call with no REPEAT key sends one step with value 0. REPEAT true sends value 1 for any
     * direction except 8. REPEAT false, or direction 8, sends direction 8 with value 0. For
     * example, 11213311 pressed sends (pane, 0, 1), and its release sends (pane, 8, 0).
     */
    private void sendDirectionCommand(int paneId, int direction, Bundle extras) {
        if (extras != null) {
            extras.containsKey("MOTION_COMMAND");
        }
        if (extras != null && extras.containsKey("REPEAT")) {
            if (extras.getBoolean("REPEAT") && direction != 8) {
                PlaybackController.getInstance().sendDirection(paneId, direction, 1);
            } else {
                PlaybackController.getInstance().sendDirection(paneId, 8, 0);
            }
        } else {
            PlaybackController.getInstance().sendDirection(paneId, direction, 0);
        }
    }

    /**
     * Follows the same three cases as sendDirectionCommand. Command 17 and REPEAT false send
     * PTZUseCommand.getStopCommand(command) with value 0, so each command's stop comes from that
     * table.
     */
    private void sendPtzCommand(int paneId, int command, Bundle extras) {
        if (extras != null) {
            extras.containsKey("MOTION_COMMAND");
        }
        if (extras != null && extras.containsKey("REPEAT")) {
            if (extras.getBoolean("REPEAT") && command != 17) {
                PlaybackController.getInstance().sendPtz(paneId, command, 1);
            } else {
                PlaybackController.getInstance().sendPtz(paneId, PTZUseCommand.getStopCommand(command), 0);
            }
        } else {
            PlaybackController.getInstance().sendPtz(paneId, command, 0);
        }
    }

    /**
     * Handles the shared action ids 1000 to 1030 from both the options menu and the long-press
     * menu. It returns false for any other id, so onOptionsItemSelected falls through to the
     * superclass.
     */
    private boolean handleMenuItem(int id) {
        if (id == 1000) {
            // Without a site, or with an empty name, search is replaced by the home activity.
            String siteKey = this.site != null? this.site.getName() : "";

            Intent intent;
            if (siteKey.length() > 0) {
                int camera = this.videoView.getFirstCameraInCurrentPage();
                intent = new Intent(this, SearchActivity.class);
                Bundle extras = new Bundle();
                extras.putString("SITE_INFO_SITEKEY", siteKey);
                // A temporary entry is passed as TEMPORAL_DEVICE whatever its own entry type is;
                // the layout extra is always -1.
                extras.putString("HOST_INFO_TYPE", (this.site.isTemporary() ? ListEntry.EntryType.TEMPORAL_DEVICE : this.site.getEntryType()).name());
                extras.putInt("INITIAL_CAMERA", camera);
                extras.putInt("INITIAL_LAYOUT", -1);
                intent.putExtras(extras);
            } else {
                intent = new Intent(WatchActivity.this, BaseActivity.getHomeActivity());
            }

            // Scale and ROI are cancelled and their delegates set to null before leaving, so
            // onDestroy finds nothing left to cancel.
            if (this.scaleDelegate != null) {
                this.scaleDelegate.cancelScale();
                this.scaleDelegate = null;
            }

            if (this.roiDelegate != null) {
                this.roiDelegate.clearRoi();
                this.roiDelegate = null;
            }

            // The view is closed and the next activity started before this connection is closed
            // and the activity finished.
            this.videoView.close();

            this.startActivity(intent);
            this.disconnect(1);
            this.finish();
            return true;
        } else {
            if (id == 1010) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.RS_ANDROID_PERMISSION_DENIED);
                builder.setMessage(R.string.RS_ANDROID_PERMISSION_WRITE_EXTERNAL_STORAGE_MSG);
                builder.setPositiveButton(R.string.RS_OK, null);

                // When requestPermissionIfNeeded returns false, the capture starts later from
                // onRequestPermissionsResult if request 1010 is granted.
                if(requestPermissionIfNeeded(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1010, builder.create())) {
                    saveCapture();
                }

                return true;
            } else if (id == 1020) {
                Resources resources = getResources();
                resources.getDisplayMetrics();

                // In scale mode smart filter cannot be toggled, and the menu label stays
                // unchanged.
                if (scaleMode) {
                    Toast.makeText(this.videoView.getContext(), "PTZing...", Toast.LENGTH_SHORT).show();
                } else {
                    if (!smartFilterOn) {
                        // start roi(ptz)
                        videoView.setScrollLock(true);
                        ptzCommand = 0;
                        PaneStateManager.getInstance().setMode(this.videoView.getDeviceId(), ptzCommand);
                        PaneStateManager.getInstance().setQuality(videoView.getDeviceId(), (byte)ptzSpeed);
                    } else {
                        // stop roi(ptz)
                        videoView.setScrollLock(false);
                        ptzCommand = -1;
                        PaneStateManager.getInstance().setMode(this.videoView.getDeviceId(), ptzCommand);
                        videoView.releaseResources();
                    }
                    // The flag flips after the mode is sent: turning on locks scrolling with mode
                    // 0 and the current speed; turning off unlocks, sends mode -1 and releases
                    // view resources.
                    smartFilterOn = !smartFilterOn;
                    this.videoView.setRoiEnabled(smartFilterOn);

                    // Landscape with smart filter on hides the preset control. Otherwise it is
                    // shown when the first camera has any flags, and never hidden by this branch.
                    if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && smartFilterOn) {
                        controlBar.setPresetVisible(false, false);
                    } else {
                        boolean ptzAvailable = PlaybackController.getInstance().getCameraInfo().getPaneFlags(this.videoView.getDeviceId(), this.videoView.getFirstCameraInCurrentPage()) != 0;
                        if (ptzAvailable) {
                            controlBar.setPresetVisible(true, true);
                        }
                    }

                    // The selected pane is registered again with the zoom listener, so later zoom
                    // callbacks apply to it.
                    this.videoView.setPaneRoi(PlaybackController.getInstance().getSelectedPane(), this.ptzListener);
                }
                return true;
            } else if (id == 1030) {
                PlaybackController.getInstance().toggleTemperature();
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Portrait shows the title bar, the data usage, the spacer and the self-guard views, and
        // puts the 192 dp push-to-talk button bottom-centre above the control bar. Landscape hides
        // them and pins the button to the video's bottom-right corner with 15 dp margins.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams params;
            this.setTitleBarVisible(true);

            // A rotation counts as activity and restarts the idle countdown from its full length.
            if (this.idleMinutes != 0) {
                this.idleTimer.cancel();
                this.idleTimer.start();
            }

            this.videoView.setOnLongClickListener(null);
            this.dataUsageView.setVisibility(View.VISIBLE);
            this.bottomSpacer.setVisibility(View.VISIBLE);
            this.selfGuardView.setVisibility(View.VISIBLE);
            this.controlBar.updateLayoutForRotation(newConfig.orientation);
            params = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(192.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.setMargins(0, 0, 0, DisplayUtil.dpToPx(WatchControlView.getFixedHeight()));

            this.touchButton.setLayoutParams(params);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams params;
            this.setTitleBarVisible(false);

            if (this.idleMinutes != 0) {
                this.idleTimer.cancel();
                this.idleTimer.start();
            }

            this.dataUsageView.setVisibility(View.GONE);
            this.bottomSpacer.setVisibility(View.GONE);
            this.selfGuardView.setVisibility(View.INVISIBLE);
            this.controlBar.updateLayoutForRotation(newConfig.orientation);
            params = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(192.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, this.videoView.getId());
            params.addRule(RelativeLayout.ALIGN_RIGHT, this.videoView.getId());
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.setMargins(0, 0, DisplayUtil.dpToPx(15.0F), DisplayUtil.dpToPx(15.0F));

            this.touchButton.setLayoutParams(params);
        }
    }

    @Override
    protected int getTitleDrawableRes() {
        return R.drawable.common_title_screen;
    }

    @Override
    protected ViewGroup createTitleView() {
        // The title bar's Back opens the home activity first when not logged in. In every case it
        // then disconnects type 1 and finishes.
        this.titleView = new TitleVideoView(this);
        this.titleView.setId(11210100);
        this.titleView.setOnTitleVideoListener(new TitleVideoView.OnTitleVideoListener() {
            @Override
            public void onBackClicked() {
                if(!BaseActivity.isLoggedIn()) {
                    Intent intent = new Intent(WatchActivity.this, BaseActivity.getHomeActivity());
                    startActivity(intent);
                }

                disconnect(1);
                WatchActivity.this.finish();
            }

            @Override
            public void onInfoClicked() {
                new TitleVideoDialog(WatchActivity.this).show();
            }
        });
        return this.titleView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners must exist before initVideoLayout runs further down.
        this.initListeners();

        if (this.getIntent() != null) {
            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                String siteKey = extras.getString("SITE_INFO_SITEKEY");

                this.initialCamera = extras.getInt("INITIAL_CAMERA", 0);
                this.initialLayout = extras.getInt("INITIAL_LAYOUT", -1);

                // The host type chooses where the entry is looked up. An unmatched or missing type
                // leaves site null, so no layout is built and no connection starts.
                if (ListEntry.EntryType.LAYOUT.name().equalsIgnoreCase(extras.getString("HOST_INFO_TYPE"))) {
                    this.site = SessionRegistry.getInstance().findLayout(siteKey);
                } else if (ListEntry.EntryType.DEVICE.name().equalsIgnoreCase(extras.getString("HOST_INFO_TYPE"))) {
                    this.site = SiteRepository.getInstance().findSite(siteKey);
                } else if (ListEntry.EntryType.TEMPORAL_DEVICE.name().equalsIgnoreCase(extras.getString("HOST_INFO_TYPE"))) {
                    this.site = ConnectionState.getInstance().getTempEntry();
                } else if (ListEntry.EntryType.G2CLIENT_URI.name().equalsIgnoreCase(extras.getString("HOST_INFO_TYPE"))) {
                    this.site = SiteRepository.getInstance().findSite(siteKey);
                    this.g2ClientSite = true;
                }

                // An absent extra is read as 0 and passed to BackwardDestination.from.
                this.backwardActivity = BackwardDestination.from(extras.getInt("BACKWARD_ACTIVITY_DESTINATION"));
            }
        }

        if (this.site != null) {
            this.initVideoLayout();

            // Temporary entries show an empty title instead of their name.
            final String caption = this.site.isTemporary() ? "" : this.site.getName();
            this.titleView.setText(caption);
            // Connection type 1 is the only type this activity handles; onConnect and onDisconnect
            // return false for any other.
            this.connect(this, 1, this.site);

            // A NAT-type provider is set only for DEVICE entries, because only they are cast to
            // SiteInfo for an address.
            if (this.site.getEntryType() == ListEntry.EntryType.DEVICE) {
                setNatTypeProvider(new NatTypeProvider() {
                    @Override
                    public int getLocalNatType() {
                        return RCore.getInstance().getLocalNatType(((SiteInfo) site).getAddress());
                    }

                    @Override
                    public int getNatType() {
                        return RCore.getInstance().getNatType();
                    }
                });
            }
        }
    }

    @Override
    protected void onLeave() {
        this.eventsRegistered = true;
    }

    @Override
    protected void onReturn() {
        this.eventsRegistered = false;
    }

    @Override
    protected void registerMessages() {
        // Every event here has a case in onMessage and a matching unregister call below; adding an
        // event needs all three.
        this.registerMessage(80160001);
        this.registerMessage(80160002);
        this.registerMessage(80160003);
        this.registerMessage(80160010);
        this.registerMessage(80160020);
        this.registerMessage(80160040);
        this.registerMessage(80160041);
        this.registerMessage(80160042);
        this.registerMessage(80160050);
        this.registerMessage(80160060);
    }

    @Override
    public void unregisterMessages() {
        this.unregisterMessage(80160001);
        this.unregisterMessage(80160002);
        this.unregisterMessage(80160003);
        this.unregisterMessage(80160010);
        this.unregisterMessage(80160020);
        this.unregisterMessage(80160040);
        this.unregisterMessage(80160041);
        this.unregisterMessage(80160042);
        this.unregisterMessage(80160050);
        this.unregisterMessage(80160060);
    }

    @Override
    public void onMessage(int eventType, Bundle extras) {
        switch (eventType) {
            case 80160001:
                // Event 80160001 comes from onCapabilitiesLoaded; its extras carry the camera
                // count and capability flags.
                this.endConnecting(1);

                if (this.g2ClientSite && this.initialCamera > PlaybackController.getInstance().getCameraCount()) {
                    this.initialLayout = -1;
                    this.initialCamera = 0;
                }

                if (extras != null) {
                    int cameraCount = extras.getInt("CAMERA_COUNT");

                    this.initCameraIndices(cameraCount);
                    this.supportAudio = extras.getBoolean("SUPPORT_AUDIO");
                    this.supportAlarmOut = extras.getBoolean("SUPPORT_ALARM_OUT");
                    this.supportAlarmBeep = extras.getBoolean("SUPPORT_ALARM_BEEP");
                    this.extraAudioIn = extras.getBoolean("SUPPORT_AUDIO_EXTRA_CHANNEL_IN");
                    this.extraAudioOut = extras.getBoolean("SUPPORT_AUDIO_EXTRA_CHANNEL_OUT");
                    // Clamps the initial camera to the count just received: with 8 cameras, 8 or
                    // more becomes 0.
                    this.initialCamera = this.initialCamera >= this.cameraIndices.length ? 0 : this.initialCamera;

                    if (PageTypes.Helper.isLayoutSupported(this.initialLayout)) {
                        this.videoView.setCamerasAndPage(this.cameraIndices, this.initialLayout, this.initialCamera);
                    } else {
                        this.videoView.setCameras(this.cameraIndices);
                    }

                    // Capture, smart filter and the first-frame refresh start enabled only when
                    // the first page is type 0.
                    boolean isDefaultPage = this.videoView.getPageType() == 0;

                    this.captureAvailable = isDefaultPage;
                    this.smartFilterAvailable = isDefaultPage;
                    this.needsRefresh = isDefaultPage;

                    this.invalidateOptionsMenu();
                }

                this.dataUsageView.startUpdating();

                // For these two OEM ids the controller also gets capabilities 2 and 4 switched on.
                if (AppInfo.getOem() == OemId.OEM_ID_SCSKT || AppInfo.getOem() == OemId.OEM_ID_IRAS_KOREA) {
                    PlaybackController.getInstance().enableCapability(2);
                    PlaybackController.getInstance().enableCapability(4);
                }
                break;
            case 80160002: {
                // Event 80160002 comes from onDisconnected with an error reason. Usage updates
                // stop before the disconnect is shown.
                this.dataUsageView.stopUpdating();
                int reason = 0;
                RDisconnectInfo info = null;
                if (extras != null) {
                    reason = extras.getInt("DISCONNECTED_REASON");
                    info = extras.getParcelable("DISCONNECTED_INFO_ATTACHMENT");
                }
                this.showDisconnected(1, reason, info);
                // The closing toast is posted to the handler, so it runs after showDisconnected.
                this.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        String caption = AppInfo.getOem() == OemId.OEM_ID_SCSKT? "실시간을 마칩니다." : WatchActivity.this.getString(R.string.RS_WATCH_CONNECTION_CLOSED);
                        Toast.makeText(WatchActivity.this, caption, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            }
            case 80160003:
                // Event 80160003 comes from onDisconnected when a release was requested with no
                // error, so it ends the screen quietly.
                this.disconnect(1);
                //change Activity to home
                if (backwardActivity == BackwardDestination.ANDROID_LAUNCHER) {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                }
                this.finish();
                break;
            case 80160010:
                // Event 80160010 comes from onRefreshRequested. With low-network mode or read-only
                // access the camera selection is sent again before the view's count, names and
                // list are refreshed.
                if (AppSettings.getInstance().isUseLowNetwork() || PlaybackController.getInstance().isReadOnly()) {
                    this.updateVisibleCameras();
                }

                this.videoView.setCameraCount(PlaybackController.getInstance().getCameraInfo().getCameraCount());
                this.videoView.setCameraNames(PlaybackController.getInstance().getCameraInfo().getPaneNames(this));
                this.videoView.setCameraList(PlaybackController.getInstance().getCameraInfo().getCameraList(this.videoView.getDeviceId()));

                this.updateControls();
                break;
            case 80160040:
                // Event 80160040 comes from onItemsRequested. The chosen index goes to setOption
                // for the first camera of the page.
                ItemSelectDialog.show(this, extras.getStringArray("STRING_ARRAY"), new ItemSelectDialog.Listener() {
                    @Override
                    public void onItemSelected(int condition) {
                        PlaybackController.getInstance().setOption(videoView.getFirstCameraInCurrentPage(), condition);
                    }
                });
                break;
            case 80160050:
                this.enableAudio();
                break;
            case 80160060: {
                // Event 80160060 comes from onAudioDisconnected. It hides push-to-talk, forgets
                // the mode, and clears audio and talk marks on both the first camera and
                // audioCamera.
                this.touchButton.setVisibility(View.GONE);
                this.viewType = null;
                int firstCamera = this.videoView.getFirstCameraInCurrentPage();
                if (this.audioCamera != firstCamera) {
                    this.videoView.setPaneAudio(this.audioCamera, false);
                    this.videoView.setPaneTalking(this.audioCamera, false);
                }
                this.videoView.setPaneAudio(firstCamera, false);
                this.videoView.setPaneTalking(firstCamera, false);
                this.controlBar.getAudioControl().reset();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onFrameReceived(FrameInfo frameInfo) {
        // The video size of the pane state follows each frame's original size.
        PaneStateManager.getInstance().setVideoSize(frameInfo.orgSize.width(), frameInfo.orgSize.height());

        // Each frame toggles the counter between start and stop when it is enabled.
        if (AppFeatureFlags.fpsEnabled) {
            if (!this.fpsCounter.isRunning()) {
                this.fpsCounter.start();
            } else {
                this.fpsCounter.stop();
            }
        }

        if (this.needsRefresh) {
            this.needsRefresh = false;
            MessageBusActivity.postMessage(80160020, null);
        }

        // The view receives every frame after the refresh check, whichever pane it belongs to.
        this.videoView.setCameraData(frameInfo);

        if (BrandingUtils.FeatureToggles.isDewarpSupported()) {
            // With dewarp support, a frame for the pane armed by applyPaneState shows the preset
            // control once.
            this.pendingStatus.refreshIfPending(frameInfo.index);
        }
    }

    @Override
    public boolean onConnect(ListEntry site, int connectionType) {
        if (connectionType != 1) {
            return false;
        }
        // Callbacks and the pane-state listener are registered before connect, so results from the
        // connection reach this activity.
        PlaybackController.getInstance().setCallback(this);
        PaneStateManager.getInstance().setListener(this.videoView.getDeviceId(), this);
        SiteInfo info = (SiteInfo) site;
        // The controller is given the result of SiteInfo.copyOf with cached query results applied,
        // not the stored entry itself.
        SiteInfo cache = SiteInfo.copyOf(info);

        QueryResultCache.getInstance().applyCachedQuery(cache);

        int response = PlaybackController.getInstance().connect(cache);

        // A negative response disconnects and shows an error. Its code is shown only for DEVICE
        // entries that use DVRNS; all others show 0.
        if (response < 0) {
            PlaybackController.getInstance().disconnect();

            boolean usesDvrns = (site.getEntryType() == ListEntry.EntryType.DEVICE) ? info.isUseDvrns() : false;
            this.showConnectionError(connectionType, !usesDvrns ? 0 : response, null);
            return false;
        }

        return true;
    }

    @Override
    public boolean onDisconnect(int connectionType) {
        if (connectionType != 1) {
            return false;
        }

        // The pane state listener is cleared and removed, and the dewarp info released, before
        // the controller disconnects.
        PaneStateManager.getInstance().setListener(this.videoView.getDeviceId(), null);
        PaneStateManager.getInstance().clear(this.videoView.getDeviceId());
        if (PaneStateManager.getInstance().getDewarpInfo(this.videoView.getDeviceId()) != null) {
            PaneStateManager.getInstance().getDewarpInfo(this.videoView.getDeviceId()).release();
        }

        // When the controller is neither connected nor connecting, only the pane state is cleared
        // and true is still returned.
        if (!PlaybackController.getInstance().isConnected() && !PlaybackController.getInstance().isConnecting()) {
            return true;
        }
        releaseVideo();
        PlaybackController.getInstance().disconnect();
        return true;
    }

    @SuppressLint("NewApi")
    protected void initVideoLayout() {
        // Builds the whole view tree in code: a bottom spacer sized like the control bar, a video
        // area above it holding the video view, an overlay for control-bar dialogs and the
        // push-to-talk button, the control bar at the bottom, data usage at the top right and
        // self-guard at the top left.
        RelativeLayout rootLayout = new RelativeLayout(this);

        if (BrandingUtils.OemCapabilities.usesBackgroundImage() && !BrandingUtils.OemCapabilities.isBackgroundDisabled()) {
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
            rootLayout.setBackgroundResource(R.drawable.live_p_back);
        } else {
            rootLayout.setBackgroundColor(Color.BLACK);
        }

        this.setContentView(rootLayout);

        DisplayMetrics metricsDisplay = this.getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams paramsBottomSpacer;
        this.bottomSpacer = new View(this);
        // Id 99 is what the video area's ABOVE rule refers to, so it ends where the control bar
        // begins.
        this.bottomSpacer.setId(99);
        this.bottomSpacer.setBackgroundColor(Color.TRANSPARENT);
        // The spacer height is the control bar's fixed height in dp times the screen density; 60
        // dp at density 2 would give 120 px.
        paramsBottomSpacer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (WatchControlView.getFixedHeight() * metricsDisplay.density));
        paramsBottomSpacer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        rootLayout.addView(this.bottomSpacer, paramsBottomSpacer);

        RelativeLayout.LayoutParams paramsVideoView,
                paramsVideoLayout,
                paramsControlLayout,
                paramsControlBar,
                paramsTouchButton,
                paramsDataUsageView, paramsSelfGuardView;

        RelativeLayout videoLayout = new RelativeLayout(this);
        paramsVideoLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsVideoLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramsVideoLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsVideoLayout.addRule(RelativeLayout.ABOVE, 99);
        rootLayout.addView(videoLayout, paramsVideoLayout);

        paramsVideoView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsVideoView.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The same new id goes to PaneStateManager and to the video view; getDeviceId presumably
        // reports it back for every PaneStateManager call.
        final int newViewId = VideoViewFactory.getInstance().createViewId(this);
        PaneStateManager.getInstance().setLayoutId(newViewId);
        this.videoView = new DefaultVideoPageView(newViewId, this);
        this.videoView.setBackgroundColor(Color.BLACK);
        this.videoView.setOnVideoScreenChangedListener(this.videoScreenListener);
        this.videoView.setPaneRoi(PlaybackController.getInstance().getSelectedPane(), ptzListener);
        this.videoView.setVideoScaleDelegate(this.scaleDelegate);
        this.videoView.setVideoRoiDelegate(this.roiDelegate);
        this.videoView.setVideoScrollDelegate(this.scrollDelegate);
        videoLayout.addView(this.videoView, paramsVideoView);

        RelativeLayout dialogLayout = new RelativeLayout(this);
        paramsControlLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        paramsControlLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoLayout.addView(dialogLayout, paramsControlLayout);

        paramsTouchButton = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(192.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsTouchButton.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Tablets put push-to-talk above the control bar; phones pin it to the video's
        // bottom-right corner, the same placements onConfigurationChanged uses for portrait and
        // landscape.
        if (DeviceUtil.isTablet()) {
            paramsTouchButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            paramsTouchButton.setMargins(0, 0, 0, (int) (WatchControlView.getFixedHeight() * metricsDisplay.density));
        } else {
            paramsTouchButton.addRule(RelativeLayout.ALIGN_RIGHT, this.videoView.getId());
            paramsTouchButton.addRule(RelativeLayout.ALIGN_BOTTOM, this.videoView.getId());
            paramsTouchButton.setMargins(0, 0, DisplayUtil.dpToPx(15.0F), DisplayUtil.dpToPx(15.0F));
        }

        this.touchButton = new PushToTalkButton(this);
        this.touchButton.setVisibility(View.GONE);
        this.touchButton.setLayoutParams(paramsTouchButton);
        this.touchButton.setOnTouchableButtonListener(this.touchButtonListener);
        videoLayout.addView(this.touchButton);

        paramsControlBar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsControlBar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The control bar receives the overlay layout for its dialogs and motionListener for PTZ
        // and motion.
        this.controlBar = WatchControlView.create(this, this, dialogLayout, this.motionListener);
        rootLayout.addView(this.controlBar, paramsControlBar);

        dataUsageView = new DataUsageView(this);
        dataUsageView.setDataUsageUpdateDelegate(new DataUsageView.DataUsageUpdateDelegate() {
            private float lastRate = 0;
            private RNetworkUsage usage = new RNetworkUsage();

            @Override
            public int getConnectionType() {
                // DEVICE entries that use DVRNS report RCore's last connection type, direct
                // devices report 1, and every other entry type reports 0.
                if (site.getEntryType() == ListEntry.EntryType.DEVICE) {
                    if (((SiteInfo) site).isUseDvrns()) {
                        return RCore.getInstance().getLastConnectionType();
                    } else {
                        return 1;
                    }
                }

                return 0;
            }

            @Override
            public long getReceivedBytes() {
                // Reports 0 bytes when the controller cannot fill the usage record.
                if (PlaybackController.getInstance().fillNetworkUsage(usage)) {
                    return usage.bytes();
                }
                return 0;
            }

            @Override
            public float getFps() {
                float fps = WatchActivity.this.fpsCounter.getFps();
                // A zero rate keeps the last nonzero value, so the display does not fall to 0
                // between measurements.
                if (fps != 0) {
                    lastRate = fps;
                }
                return lastRate;
            }
        });

        CommandSupport.getInstance().register(ExtraCommands.TAG, ExtraCommands.extraCommand);
        dataUsageView.setClickable(true);
        dataUsageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click triggers the extra command only while it is not already enabled.
                if (CommandSupport.getInstance().isEnabled(ExtraCommands.TAG)) {
                    return;
                }
                CommandSupport.getInstance().trigger(ExtraCommands.TAG);
            }
        });

        paramsDataUsageView = new RelativeLayout.LayoutParams(DisplayUtil.getButtonWidth(), DisplayUtil.dpToPx(20.0F));
        paramsDataUsageView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsDataUsageView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rootLayout.addView(dataUsageView, paramsDataUsageView);

        selfGuardView = new SelfGuardView(this);
        paramsSelfGuardView = new RelativeLayout.LayoutParams(DisplayUtil.getButtonWidth(), DisplayUtil.dpToPx(20.0F));
        paramsSelfGuardView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsSelfGuardView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rootLayout.addView(selfGuardView, paramsSelfGuardView);

        // Phones start with the landscape layout and tablets with portrait, matching the two
        // branches of onConfigurationChanged.
        if (!DeviceUtil.isTablet()) {
            setTitleBarVisible(false);
            this.dataUsageView.setVisibility(View.INVISIBLE);
            this.selfGuardView.setVisibility(View.GONE);
            this.bottomSpacer.setVisibility(View.GONE);
            this.controlBar.updateLayoutForRotation(Configuration.ORIENTATION_LANDSCAPE);
        } else {
            this.dataUsageView.setVisibility(View.VISIBLE);
            this.selfGuardView.setVisibility(View.VISIBLE);
            this.bottomSpacer.setVisibility(View.VISIBLE);
            this.videoView.setOnLongClickListener(null);
            this.controlBar.updateLayoutForRotation(Configuration.ORIENTATION_PORTRAIT);
        }

        this.idleMinutes = AppSettings.getInstance().getTimeInterval();
        // The countdown lasts idleMinutes times 60 000 ms, so 5 minutes gives 300 000 ms, with 1 s
        // ticks that do nothing. Touch-up, rotation and capability loading start or restart it.
        this.idleTimer = new CountDownTimer(this.idleMinutes * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // When it expires on mobile data the activity disconnects and finishes with result
                // 11218126. On any other network it simply starts again.
                if (WatchActivity.getNetworkType(getBaseContext()) == NETWORK_TYPE_3G) {
                    WatchActivity.this.disconnect(1);
                    WatchActivity.this.setResult(11218126);
                    WatchActivity.this.finish();
                } else if (idleMinutes != 0) {
                    idleTimer.cancel();
                    idleTimer.start();
                }
            }
        };

        screenRatioToast = Toast.makeText(getBaseContext(), R.string.RS_SCREEN_RATIO, Toast.LENGTH_SHORT);
        videoRatioToast = Toast.makeText(getBaseContext(), R.string.RS_VIDEO_RATIO, Toast.LENGTH_SHORT);
    }

    @Override
    public void onDisconnected(int rnetError, int connectionState, RDisconnectInfo info) {
        int event;
        Bundle extras;

        // With no error and a release requested, event 80160003 closes the screen. Any other case
        // posts 80160002 with the reason and optional info.
        if (rnetError == 0 && PlaybackController.getInstance().isReleaseRequested()) {
            event = 80160003;
            extras = null;
        } else {
            int error = rnetError;

            // Error 4 in connection state 5 or above is reported as 2000: error 4 in state 6 gives
            // 2000, and in state 3 stays 4.
            if (rnetError == 4 && connectionState >= 5) {
                error = 2000;
            }

            extras = new Bundle();
            extras.putInt("DISCONNECTED_REASON", error);
            if (info != null) {
                extras.putParcelable("DISCONNECTED_INFO_ATTACHMENT", info);
            }
            event = 80160002;
        }

        MessageBusActivity.postMessage(event, extras);

        if(AppFeatureFlags.fpsEnabled){
            this.fpsCounter.reset();
        }
    }

    @Override
    public void onAudioConnected() {
        // The selected pane is recorded before event 80160050, which enableAudio handles on the
        // message side.
        this.audioCamera = PlaybackController.getInstance().getSelectedPane();
        MessageBusActivity.postMessage(80160050, null);
    }

    @Override
    public void onAudioDisconnected(int reason) {
        MessageBusActivity.postMessage(80160060, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The superclass always sees the event, but true is returned regardless of its result.
        // Each finger lift restarts the idle countdown.
        super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (this.idleMinutes != 0) {
                this.idleTimer.cancel();
                this.idleTimer.start();
            }
        }
        return true;
    }

    @Override
    public void onCapabilitiesLoaded(int cameraCount, CameraCapabilities capabilities) {
        // The idle timer starts here. The capability flags are then packed and posted as 80160001,
        // where onMessage copies them into fields.
        if (this.idleMinutes != 0 && this.idleTimer != null) {
            this.idleTimer.start();
        }

        if(AppFeatureFlags.fpsEnabled){
            this.fpsCounter.reset();
            this.fpsCounter.start();
        }

        Bundle extras = new Bundle();
        boolean supportAudio = capabilities.isSupported(CameraCapabilities.Capability.AUDIO);
        boolean supportAlarmOut = capabilities.isSupported(CameraCapabilities.Capability.ALARM_OUT);
        boolean supportAlarmBeep = capabilities.isSupported(CameraCapabilities.Capability.ALARM_OUT_BEEP);
        boolean supportExtraAudioIn = capabilities.isSupported(CameraCapabilities.Capability.AUDIO_EXTRA_CHANNEL_IN);
        boolean supportExtraAudioOut = capabilities.isSupported(CameraCapabilities.Capability.AUDIO_EXTRA_CHANNEL_OUT);

        // These keys are the ones event 80160001 reads back in onMessage; renaming one requires
        // changing both places.
        extras.putInt("CAMERA_COUNT", cameraCount);
        extras.putBoolean("SUPPORT_AUDIO", supportAudio);
        extras.putBoolean("SUPPORT_ALARM_OUT", supportAlarmOut);
        extras.putBoolean("SUPPORT_ALARM_BEEP", supportAlarmBeep);
        extras.putBoolean("SUPPORT_AUDIO_EXTRA_CHANNEL_IN", supportExtraAudioIn);
        extras.putBoolean("SUPPORT_AUDIO_EXTRA_CHANNEL_OUT", supportExtraAudioOut);

        MessageBusActivity.postMessage(80160001, extras);
    }

    @Override
    public void onNetworkReady(int pLoginType, int pLoginErrorType) {
        // Only login type 1 reloads the site.
        if (pLoginType == 1)
            this.reloadSite();
    }

    @Override
    public void onDelayedReconnect(int pConnectionType) {
        if (pConnectionType == 1) {
            // reloadSite runs 250 ms later on the java.util.Timer thread, not the UI thread. The
            // timer is cancelled from its task, so its thread ends after this one run.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    WatchActivity.this.reloadSite();
                }
            }, 250);
        }
    }

    @Override
    public void onRefreshRequested() {
        // Posts event 80160010, so the refresh runs in onMessage.
        MessageBusActivity.postMessage(80160010, null);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on every invalidate, so each item reflects the current flags. The
        // ids match those handleMenuItem handles.
        menu.clear();

        if (!PlaybackController.getInstance().isReadOnly() && this.site != null) {
            menu.add(0, 1000, 0, BrandingUtils.FenStrings.getSearchLabel()).setIcon(R.drawable.common_menu_search);
        }

        if (captureAvailable) {
            menu.add(0, 1010, 0, this.getString(R.string.RS_CAPTURE)).setIcon(R.drawable.common_menu_capture);
        }

        if (BrandingUtils.FeatureToggles.isSmartFilterSupported() && smartFilterAvailable) {
            final String item = this.smartFilterOn ? this.getString(R.string.RS_SMART_FILTER)
                + " " + this.getString(R.string.RS_OFF) : this.getString(R.string.RS_SMART_FILTER);
            menu.add(0, 1020, 0, item);
        }

        // The temperature item needs controller feature 107 and one of two OEM ids; handleMenuItem
        // toggles temperature for id 1030.
        if ((PlaybackController.getInstance().hasFeature(107))
                && (OemId.OEM_ID_IRAS_KOREA == AppInfo.getOem() || OemId.OEM_ID_SCSKT == AppInfo.getOem())) {
            menu.add(0, 1030, 0, "온도");
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both menus route through handleMenuItem, so ids it does not handle go to the superclass.
        final boolean ret = this.handleMenuItem(item.getItemId());
        if (ret) {
            return ret;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG, "onRequestPermissionsResult");
        // Request 5555 comes from a push-to-talk press, and a grant sets audioPermitted. Request
        // 1010 comes from capture, and a grant starts saveCapture. Denials are only logged.
        if (requestCode == 5555) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "onRequestPermissionsResult granted");
                audioPermitted = true;
                return;
            }
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_DENIED) {
                return;
            }
        } else {
            if (requestCode != 1010) {
                return;
            }
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "onRequestPermissionsResult granted");
                saveCapture();
                return;
            }
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_DENIED) {
                return;
            }
        }
        Log.i(TAG, "onRequestPermissionsResult denied");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause that is not already finishing disconnects and finishes, so the live session
        // never outlives the visible screen.
        if (!WatchActivity.this.isFinishing()) {
            WatchActivity.this.disconnect(1);
            WatchActivity.this.finish();
        }

    }

    @Override
    public void onBackPressed() {
        // Back unwinds one level at a time: cancel a zoom, close an open panel, return to the
        // remembered page type, and only then clear ROI, disconnect and leave.
        if (this.scaleDelegate != null && this.videoView.isZoomed()) {
            this.scaleDelegate.cancelScale();
        } else if (!this.controlBar.isClosed()) {
            this.controlBar.closePanel();
        } else if (PageTypes.Helper.isLayoutSupported(WatchActivity.this.lastPageType)) {
            // Each remembered page type 0 to 3 is replayed as its toolbar id, 11213210 to
            // 11213213, the same ids onCommand handles for page switches.
            if (this.lastPageType == 0) {
                this.controlBar.onToolbarSelected(11213210);
            } else if (this.lastPageType == 1) {
                this.controlBar.onToolbarSelected(11213211);
            } else if (this.lastPageType == 2) {
                this.controlBar.onToolbarSelected(11213212);
            } else if (this.lastPageType == 3) {
                this.controlBar.onToolbarSelected(11213213);
            }
        } else {
            if (this.roiDelegate != null) {
                this.roiDelegate.clearRoi();
                this.smartFilterOn = false;
                this.ptzSpeed = 100;
                this.ptzCommand = -1;
            }

            disconnect(1);

            if (backwardActivity == BackwardDestination.ANDROID_LAUNCHER) {
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: stop the idle timer, stop streams, disconnect, undo the leave hook,
        // cancel scale and ROI, detach the controller callback, and close the view before the
        // superclass.
        if (this.idleMinutes != 0 && this.idleTimer != null) {
            this.idleTimer.cancel();
        }
        this.idleTimer = null;

        if (PlaybackController.getInstance().isStreaming()) {
            PlaybackController.getInstance().stopStreams();
        }

        if (PlaybackController.getInstance().isConnected() || PlaybackController.getInstance().isConnecting()) {
            disconnect(1);
        }

        if (this.eventsRegistered) {
            super.onLeave();
        }

        if (this.scaleDelegate != null) {
            this.scaleDelegate.cancelScale();
            this.scaleDelegate = null;
        }

        if (this.roiDelegate != null) {
            this.roiDelegate.clearRoi();
            this.roiDelegate = null;
            this.smartFilterOn = false;
            this.ptzSpeed = 100;
            this.ptzCommand = 0;
        }

        PlaybackController.getInstance().setCallback(null);

        this.videoView.close();
        super.onDestroy();
    }

    @Override
    public void onCommand(int command, Bundle extras) {
        // Handles toolbar ids from the control bar and the long-press menu. Each id either toggles
        // a state, switches pages, opens a dialog, or maps to a direction or PTZ code for the
        // focused pane.
        if (command == 11213360) {
            this.videoView.toggleMute();
        } else if (command == 11213110) {
            this.lastPageType = -1;
        } else if (command == 11213111) {
            // Opening the camera list resets ROI and PTZ state before the dialog appears, whether
            // or not a page is chosen.
            this.roiDelegate.clearRoi();
            this.smartFilterOn = false;
            this.ptzSpeed = 100;
            this.ptzCommand = 0;

            final int pane = this.videoView.getFirstPaneInCurrentPage();
            CameraListDialog.show(this, pane, this.videoView.getPaneListInCurrentPage().length, PlaybackController.getInstance().getCameraInfo().getPaneNames(this), new CameraListDialog.CameraListListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onSelect(int currentPage, int panesPerPage) {
                    // The chosen page covers panes page times per-page up to the next page: page 2
                    // with 4 per page covers 8 to 11. When the current pane is among them, non-NVR
                    // audio is stopped.
                    int firstPane = currentPage * panesPerPage;
                    int endPane = firstPane + panesPerPage;
                    if (pane >= firstPane && pane < endPane) {
                        // if audio is in listening state we should force to stop.
                        if (PlaybackController.getInstance().isStreaming() && viewType != PushToTalkButton.PttMode.NVR) {
                            controlBar.onToolbarSelected(11213112);
                        }
                    }
                    videoView.setScrollLock(false);
                    videoView.changePage(videoView.getPageType(), currentPage);
                }
            });
        } else if (command == 11213112) {
            // The stream toggle acts only when some audio capability exists; otherwise the command
            // is ignored.
            if ((this.supportAudio || this.extraAudioIn || this.extraAudioOut)) {
                if (!PlaybackController.getInstance().isStreaming()) {
                    PlaybackController.getInstance().startStreams();
                } else {
                    PlaybackController.getInstance().stopStreams();
                }
            }
        } else if (command == 11213113) {
            this.scaleMode = !this.scaleMode;
            this.roiDelegate.clearRoi();
            this.smartFilterOn = false;
            this.ptzSpeed = 100;
            this.ptzCommand = 0;

            if (this.scaleMode) {
                this.videoView.setScrollLock(true);
            } else {
                this.videoView.setScrollLock(this.videoView.isZoomed());
            }

            int firstCamera = this.videoView.getFirstCameraInCurrentPage();
            // On a fisheye camera, leaving scale mode sends a scale stop and entering it sends a
            // dewarp stop.
            if (PaneStateManager.getInstance().getDewarpInfo(this.videoView.getDeviceId()).isFisheye(firstCamera)) {
                RMotionCommand motionCommand = !this.scaleMode ? RMotionCommand.createScaleStopCommand()
                        : RMotionCommand.createDewarpStopCommand();
                this.motionListener.sendMotionCommand(motionCommand);
            }
        } else if (command == 11213114) {
            final AlarmOutView alarmOutView;
            int[] pins = null;
            boolean[] stateList = null;

            if (this.supportAlarmOut) {
                pins = PlaybackController.getInstance().getCameraInfo().getAlarmOutIndices(this.videoView.getFirstCameraInCurrentPage());

                // The state array is sized by the last pin index plus one: pins {0, 2, 5} give 6
                // entries, all starting false.
                final int pinCount = pins[pins.length - 1] + 1;
                stateList = new boolean[pinCount];

                Arrays.fill(stateList, false);
            }

            alarmOutView = new AlarmOutView(this, pins, stateList, this.supportAlarmBeep, new AlarmOutView.Listener() {
                @Override
                public void onAlarmOutChanged(int pin, boolean isOn) {
                    if (supportAlarmOut) {
                        PlaybackController.getInstance().setAlarmOut(pin, isOn);
                    }
                }

                @Override
                public void onBeepChanged(boolean isOn) {
                    if (supportAlarmBeep) {
                        PlaybackController.getInstance().setAlarmBeep(isOn);
                    }
                }
            });

            DialogManager.getInstance().show(new DialogManager.DialogFactory() {
                @Override
                public Dialog create() {
                    final AlertDialog.Builder itemSelectDialog = new AlertDialog.Builder(WatchActivity.this);
                    itemSelectDialog.setTitle(getString(R.string.RS_ALARM_OUT));
                    itemSelectDialog.setView(alarmOutView);
                    itemSelectDialog.setPositiveButton(getString(R.string.RS_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Pressing OK also turns the beep off when beep is supported.
                            DialogManager.getInstance().dismissCurrent();
                            if (supportAlarmBeep) {
                                PlaybackController.getInstance().setAlarmBeep(false);
                            }
                        }
                    });
                    return itemSelectDialog.create();
                }
            });
        } else if (command == 11213121) {
            // Turns camera listening off for the first camera and clears its mark; 11213122 below
            // does the same for talking.
            this.videoView.setPaneAudio(this.videoView.getFirstCameraInCurrentPage(), false);
            this.controlBar.getAudioControl().setAudioActive(false);
            PlaybackController.getInstance().setAudioEnabled(false);
        } else if (command == 11213122) {
            this.videoView.setPaneTalking(this.videoView.getFirstCameraInCurrentPage(), false);
            this.controlBar.getAudioControl().setVideoActive(false);
            PlaybackController.getInstance().setTalkEnabled(false);
        } else if (command == 11213210) {
            // Each page-type command resets ROI and PTZ state first. It switches, stops non-NVR
            // audio and forgets the Back target only when the page type differs from the current
            // one.
            this.roiDelegate.clearRoi();
            this.smartFilterOn = false;
            this.ptzSpeed = 100;
            this.ptzCommand = 0;

            if (this.videoView.getPageType() != 0) {
                this.lastPageType = -1;

                if (PlaybackController.getInstance().isStreaming() && viewType != PushToTalkButton.PttMode.NVR) {
                    // audio is in listening state so we should force to stop audio pipeling.
                    this.controlBar.onToolbarSelected(11213112);
                }
                this.switchPageType(0);
            }
        } else if (command == 11213211) {
            this.roiDelegate.clearRoi();
            this.smartFilterOn = false;
            this.ptzSpeed = 100;
            this.ptzCommand = 0;

            if (this.videoView.getPageType() != 1) {
                this.lastPageType = -1;

                if (PlaybackController.getInstance().isStreaming() && viewType != PushToTalkButton.PttMode.NVR) {
                    // audio is in listening state so we should force to stop audio pipeling.
                    this.controlBar.onToolbarSelected(11213112);
                }
                this.switchPageType(1);
            }
        } else if (command == 11213212) {
            this.roiDelegate.clearRoi();
            this.smartFilterOn = false;
            this.ptzSpeed = 100;
            this.ptzCommand = 0;

            if (this.videoView.getPageType() != 2) {
                this.lastPageType = -1;

                if (PlaybackController.getInstance().isStreaming() && viewType != PushToTalkButton.PttMode.NVR) {
                    // audio is in listening state so we should force to stop audio pipeling.
                    this.controlBar.onToolbarSelected(11213112);
                }
                this.switchPageType(2);
            }
        } else if (command == 11213213) {
            this.roiDelegate.clearRoi();
            this.smartFilterOn = false;
            this.ptzSpeed = 100;
            this.ptzCommand = 0;

            if (this.videoView.getPageType() != 3) {
                this.lastPageType = -1;

                if (PlaybackController.getInstance().isStreaming() && viewType != PushToTalkButton.PttMode.NVR) {
                    // audio is in listening state so we should force to stop audio pipeling.
                    this.controlBar.onToolbarSelected(11213112);
                }
                this.switchPageType(3);
            }
        } else if (command == 11213311) {
            // Toolbar ids 11213311 to 11213319 map in order to directions 0 to 8, so 8 is the stop
            // direction.
            this.sendDirectionCommand(this.focusedPane, 0, extras);
        } else if (command == 11213312) {
            this.sendDirectionCommand(this.focusedPane, 1, extras);
        } else if (command == 11213313) {
            this.sendDirectionCommand(this.focusedPane, 2, extras);
        } else if (command == 11213314) {
            this.sendDirectionCommand(this.focusedPane, 3, extras);
        } else if (command == 11213315) {
            this.sendDirectionCommand(this.focusedPane, 4, extras);
        } else if (command == 11213316) {
            this.sendDirectionCommand(this.focusedPane, 5, extras);
        } else if (command == 11213317) {
            this.sendDirectionCommand(this.focusedPane, 6, extras);
        } else if (command == 11213318) {
            this.sendDirectionCommand(this.focusedPane, 7, extras);
        } else if (command == 11213319) {
            this.sendDirectionCommand(this.focusedPane, 8, extras);
        } else if (command == 11213330) {
            PlaybackController.getInstance().toggleDewarp();
        } else if (command == 11213331) {
            // Ids 11213331 to 11213339 map to PTZ codes. Codes 20 and 21 are sent with null
            // extras, so they always go as a single step with value 0.
            this.sendPtzCommand(this.focusedPane, 11, extras);
        } else if (command == 11213332) {
            this.sendPtzCommand(this.focusedPane, 10, extras);
        } else if (command == 11213333) {
            this.sendPtzCommand(this.focusedPane, 12, extras);
        } else if (command == 11213334) {
            this.sendPtzCommand(this.focusedPane, 13, extras);
        } else if (command == 11213335) {
            this.sendPtzCommand(this.focusedPane, 14, extras);
        } else if (command == 11213336) {
            this.sendPtzCommand(this.focusedPane, 15, extras);
        } else if (command == 11213337) {
            this.sendPtzCommand(this.focusedPane, 20, null);
        } else if (command == 11213338) {
            this.sendPtzCommand(this.focusedPane, 17, extras);
        } else if (command == 11213339) {
            this.sendPtzCommand(this.focusedPane, 21, null);
        }
    }

    @Override
    public void onReceiveSelfGuardStatus(int status) {
        Runnable command;
        // Statuses 1, 2 and 0 each show their message and store the status in
        // iotDialogActivity.selfGuardStatus on the UI thread; any other value is ignored.
        if (status == 1) {
            command = new Runnable() {
                @Override
                public void run() {
                    selfGuardView.show(getString(R.string.RS_SELF_GUARD_ON), -1);
                    iotDialogActivity.selfGuardStatus = 1;
                }
            };
        } else if (status == 2) {
            command = new Runnable() {
                @Override
                public void run() {
                    selfGuardView.show(getString(R.string.RS_SELF_GUARD_OFF_V2), -1);
                    iotDialogActivity.selfGuardStatus = 2;
                }
            };
        } else if (status == 0) {
            command = new Runnable() {
                @Override
                public void run() {
                    selfGuardView.show(getString(R.string.RS_SELF_GUARD_UNKNOWN), -1);
                    iotDialogActivity.selfGuardStatus = 0;
                }
            };
        } else {
            return;
        }
        runOnUiThread(command);
    }

    @Override
    public void onReceiveTemperatureSensorData(final RTemperatureSensorData[] temperatureSensorData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<RTemperatureSensorData> list = new ArrayList<>();
                Collections.addAll(list, temperatureSensorData);

                CharSequence[] items = new CharSequence[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    items[i] = list.get(i).name() + " " + list.get(i).value();
                }

                // The popup is shown only when at least one sensor reading arrived, and
                // DialogManager creates the dialog from the factory.
                if (!list.isEmpty()) {
                    final TemperatureDataPopup view = new TemperatureDataPopup(getBaseContext(), list);
                    DialogManager.getInstance().show(new DialogManager.DialogFactory() {
                        @Override
                        public Dialog create() {
                            final AlertDialog.Builder itemSelectDialog = new AlertDialog.Builder(WatchActivity.this);
                            itemSelectDialog.setView(view);
                            itemSelectDialog.setCancelable(true);
                            return itemSelectDialog.create();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onReceiveSelfGuardCommandResponse(int status, int msgId) {
    }
}
