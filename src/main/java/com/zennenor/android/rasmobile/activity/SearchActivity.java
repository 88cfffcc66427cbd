/*
 * Drives the recorded-video search screen: it connects to a site through PlaybackController, shows
 * frames in a SearchVideoPageView and keeps the SearchPanel transport controls in step with
 * playback. Playback callbacks often arrive off the UI thread, so most are turned into message ids
 * through MessageBusActivity.postMessage and handled in onMessage, or wrapped in runOnUiThread.
 * User input comes in three ways: onCommand for panel button ids, onMenuAction for the options and
 * long-press menu, and the pane gestures of ScreenChangeListener. The static PlaybackState holds
 * the last command state that updateControls and the gesture handlers read. The fields roiCommand,
 * paneQuality and smartFilterOn are shared with the zoom and ROI delegates and are passed to
 * PaneStateManager. onCreate must run initListeners before initLayout, because the layout hands
 * those listeners to the video view, and only then connects.
 */
package com.zennenor.android.rasmobile.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import com.zennenor.android.rasmobile.AppInfo;
import com.zennenor.android.rasmobile.AppFeatureFlags;
import com.zennenor.android.rasmobile.BrandingUtils;
import com.zennenor.android.rasmobile.ExtraCommands;
import com.zennenor.android.rasmobile.OemId;
import com.zennenor.android.rasmobile.activity.command.CommandSupport;
import com.zennenor.android.rasmobile.activity.dialog.CameraListDialog;
import com.zennenor.android.rasmobile.activity.dialog.DialogManager;
import com.zennenor.android.rasmobile.activity.dialog.MenuDialog;
import com.zennenor.android.rasmobile.activity.dialog.TitleVideoDialog;
import com.zennenor.android.rasmobile.activity.gesture.ScaleGesture;
import com.zennenor.android.rasmobile.activity.search.PlaybackSpeed;
import com.zennenor.android.rasmobile.activity.search.PlaybackSpeedOverlay;
import com.zennenor.android.rasmobile.activity.search.SearchCallback;
import com.zennenor.android.rasmobile.activity.search.SearchOptions;
import com.zennenor.android.rasmobile.activity.search.SearchPanel;
import com.zennenor.android.rasmobile.activity.search.SearchVideoPageView;
import com.zennenor.android.rasmobile.activity.videopage.PageTypes;
import com.zennenor.android.rasmobile.activity.videopage.VideoController;
import com.zennenor.android.rasmobile.activity.videopage.VideoPageView;
import com.zennenor.android.rasmobile.activity.videopage.VideoRoiDelegate;
import com.zennenor.android.rasmobile.activity.videopage.VideoScaleDelegate;
import com.zennenor.android.rasmobile.activity.videopage.VideoScrollDelegate;
import com.zennenor.android.rasmobile.activity.videopage.VideoViewFactory;
import com.zennenor.android.rasmobile.activity.widget.DataUsageView;
import com.zennenor.android.rasmobile.activity.widget.TitleVideoView;
import com.zennenor.android.rasmobile.activity.widget.zoom.ZoomListener;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.data.ConnectionState;
import com.zennenor.android.rasmobile.data.DeviceIdStore;
import com.zennenor.android.rasmobile.data.FrameInfo;
import com.zennenor.android.rasmobile.data.ListEntry;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteRepository;
import com.zennenor.android.rasmobile.device.CameraState;
import com.zennenor.android.rasmobile.playback.PaneStateManager;
import com.zennenor.android.rasmobile.playback.PlaybackController;
import com.zennenor.android.rasmobile.playback.RegistrationMode;
import com.zennenor.android.rasmobile.text.DisplayUtil;
import com.zennenor.android.rasmobile.text.DisplayUtils;
import com.zennenor.android.rasmobile.text.FpsCounter;
import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.RMotionCommand;
import com.zennenor.android.redx.RNetworkUsage;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RTime;
import com.zennenor.android.redx.RVideoDewarpInfo;
import com.zennenor.android.redx.core.RCore;
import com.zennenor.android.redx.util.DateTimeConverter;
import com.zennenor.android.redx.watcher.PTZUseCommand;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SearchActivity extends SiteChangeListener
	implements SearchCallback, PlaybackController.PlaybackListener, PaneStateManager.Listener
{
	/**
	 * Log tag for the messages written by this class.
	 */
	private static final String TAG = SearchActivity.class.getSimpleName();
	/**
	 * Fixed at WATCH, so in onReceiveWaitingForTwoFactorAuthenticationVerification the branch that
	 * only shows the not-registered text is taken only if this value is changed.
	 */
	private static final SearchMode SEARCH_MODE = SearchMode.WATCH;
	/**
	 * Static, so it is shared by every instance of this screen. While it is false, onCommand
	 * ignores all commands and onMessage skips its date and stream checks. It is cleared when a
	 * child screen or the home screen is started, and set again in onResume and onActivityResult.
	 */
	private static boolean isActive = true;
	public static boolean isEnabled = true;
	/**
	 * Created in initLayout. onPaneFocusChanged shows it every second tap, alternating with
	 * screenRatioToast.
	 */
	Toast videoRatioToast;
	/**
	 * Event time returned by the event list screen. onPageChanged seeks to it while
	 * returnFromEvent is set.
	 */
	private RDateTime searchDateTime;
	/**
	 * Idle countdown built in initLayout. Touch-up events and orientation changes restart it only
	 * when idleTimeoutMinutes is not zero.
	 */
	private CountDownTimer idleTimer;
	Toast screenRatioToast;
	/**
	 * Idle timeout in minutes, read from AppSettings in initLayout. A value of 0 turns off every
	 * restart of idleTimer.
	 */
	private int idleTimeoutMinutes = 0;
	/**
	 * Picks which ratio toast the next focus change shows. It flips on each call.
	 */
	boolean showVideoRatio = false;
	/**
	 * Set by onNoFrameLoaded and cleared by each received frame. While it is true, focus taps do
	 * not toggle the aspect ratio.
	 */
	boolean noFrame = false;

	/* View */
	private TitleVideoView titleVideoView = null;
	/**
	 * Shows received bytes and fps in the top-right corner in portrait. It is hidden in landscape.
	 */
	private DataUsageView dataUsageView = null;
	/**
	 * Transport, layout and fisheye controls. updateControls enables or disables its buttons for
	 * each playback state.
	 */
	private SearchPanel searchControlBar = null;
	/**
	 * Empty view with the fixed panel height at the bottom, id 99. The video area is laid out
	 * above it, and it is hidden in landscape.
	 */
	private View spacerView = null;
	/**
	 * Speed badge placed over the video view. Rewind and fast-forward show it when a speed bundle
	 * is given.
	 */
	private PlaybackSpeedOverlay overlayView = null;

	/* Data */
	private int[] cameraIndexes = new int[0];
	/**
	 * Site resolved in onCreate from the intent extras. It stays null when the extras are missing
	 * or the key is unknown, and onCreate then shows the unsupported-product alert.
	 */
	private SiteInfo siteInfo = null;
	/**
	 * Date of the last shown frame, filled just before the calendar screen opens.
	 */
	private RDate searchDate = null;
	/**
	 * Result of PlaybackController.hasRecords(1) after the camera count arrives. Together with
	 * non-empty dates it enables setting a search date.
	 */
	private boolean hasRecords = true;
	/**
	 * True while this screen has handed control to another one. onDestroy calls super.onLeave only
	 * when it is set.
	 */
	private boolean isNavigating = false;
	/**
	 * Camera to show first, taken from INITIAL_CAMERA (-1 when absent). When the camera count
	 * arrives it is reset to 0 if it is out of range.
	 */
	private int initialCamera = -1;

	/* Miscellaneous */
	private boolean firstFrame = true;
	/**
	 * False until the first onPageChanged. That first call only moves to initialCamera and does
	 * not start playback.
	 */
	private boolean isGridReady = false;
	/**
	 * Set by updateAllCameras. Once it is set, onNoFrameLoaded no longer retries with every camera
	 * and reports no data instead.
	 */
	private boolean pendingFullSync = false;
	/**
	 * Counts frames between start and stop calls when the fps feature flag is on. The data usage
	 * view reads its value.
	 */
	private FpsCounter fpsCounter = new FpsCounter();
	/**
	 * Set when the event list or calendar screen is started, so that onPause does not disconnect
	 * and finish. onResume clears it.
	 */
	private boolean isLaunchingChild = false;
	/**
	 * True when the intent's host type is G2CLIENT_URI. The first out-of-page frame then uses
	 * pendingCamera to pick the page, and clears the flag.
	 */
	private boolean isG2Client = false;
	/**
	 * Copy of INITIAL_CAMERA that is used for the G2 client page jump.
	 */
	private int pendingCamera = 0;
	/**
	 * When set, the first, last and camera-select commands first call moveToDate and reserve
	 * themselves in pendingCommand. They run again after the seek finishes.
	 */
	private boolean skipRequired = false;
	/**
	 * Command id waiting for the 100160050 message. 0 means none is waiting.
	 */
	private int pendingCommand = 0;
	/**
	 * Dewarp toggle state, flipped by command 11213515.
	 */
	private boolean isDewarpOn = false;
	/**
	 * Target camera of the PTZ commands. The dewarp toggle sets it to the first camera of the
	 * current page, and it stays -1 until then.
	 */
	private int selectedCamera = -1;
	/**
	 * Whether the capture entry is offered. It is false while a capture is running and off
	 * single-pane pages.
	 */
	private boolean isCapturable = false;
	/**
	 * Computed in the ready (-10) state of updateControls. It is true only on a single-pane page
	 * whose camera is not a fisheye.
	 */
	private boolean isSmartFilterAvailable = false;
	/**
	 * True once a frame has arrived. It is cleared by a layout change or a no-frame event, and the
	 * smart filter entries require it.
	 */
	private boolean frameLoaded = false;
	private boolean smartFilterOn = false;
	/**
	 * Quality sent to PaneStateManager as a byte. It is reset to 100 whenever the ROI state is
	 * cleared.
	 */
	private int paneQuality = 100;
	/**
	 * Pane mode passed to PaneStateManager.setMode. The smart filter and layout resets use -1 for
	 * off and 0 for on, and onZoomModeChanged stores the raw zoom type here.
	 */
	private int roiCommand = -1;
	private boolean returnFromEvent = false;
	/**
	 * Delegate handed to SearchPanel. It routes motion and PTZ requests to the first pane of the
	 * current page.
	 */
	private SearchOptions searchOptions = null;
	private SearchVideoPageView videoView = null;
	private ScreenChangeListener screenChangeListener = null;
	private VideoScaleDelegate scaleListener = null;
	private VideoRoiDelegate roiListener = null;
	private VideoScrollDelegate scrollListener = null;
	private ZoomListener zoomListener = null;
	/**
	 * Layout requested through INITIAL_LAYOUT. It is forced to 0 when the OEM branding does not
	 * allow layout selection.
	 */
	private int initialLayout = -1;
	/**
	 * Page type shown before a double tap switched to a single pane. onBackPressed returns to it,
	 * and the layout commands clear it to -1.
	 */
	private int lastPageType = -1;
	/**
	 * Makes the title bar back button act only once. A second tap while the polling thread runs
	 * does nothing.
	 */
	private boolean titleVideoTriggered = false;
	/**
	 * Two-factor verification session. It is created on demand when the site needs verification,
	 * and released in onDestroy.
	 */
	RegistrationMode twoFactorSession = null;
	/**
	 * Callbacks of the two-factor session. onConnected starts the verify step with this device's
	 * id and name, and onVerificationResult ends the session.
	 */
	RegistrationMode.Listener twoFactorCallback = new RegistrationMode.Listener()
	{
		@Override
		public void onVerificationResult(final int result, int reason)
		{
			SearchActivity.this.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Any result other than 1 shows the verification failure text, and the session
					// is closed either way.
					if (1 != result)
					{
						SearchActivity.this.setStatusText(SearchActivity.this.getString(R.string.RS_TFA_WAITING_MSG_IF_VERIFICATION_FAILED));
					}
				}
			});
			RegistrationMode session = SearchActivity.this.twoFactorSession;
			if (session != null)
			{
				session.cancel();
			}
		}

		@Override
		public void onConnected()
		{
			SearchActivity.this.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Runs only after connect, which happens once twoFactorSession is set.
					SearchActivity.this.twoFactorSession.startVerify(DeviceIdStore.getDeviceId(SearchActivity.this),
							AppSettings.getInstance().getDeviceName());
				}
			});
		}

		@Override
		public void onDisconnected(int region, int reason, RDisconnectInfo nativeInfo) {}

		@Override
		public void onReceiveTwoFactorAuthenticationRegisterResult(int result, int reason) {}
	};

	private boolean isCapturable()
	{
		return isCapturable;
	}

	/**
	 * Turns a PTZ movement button into movePTZ calls. With a REPEAT bundle that is true, it sends
	 * the command with value 1. When REPEAT is false, or the command is 8, it sends 8 with value
	 * 0. Example: command 2 with REPEAT true gives movePTZ(camera, 2, 1); command 2 without a
	 * bundle gives movePTZ(camera, 2, 0).
	 */
	private void sendPtzCommand(int camera, int controlCommand, Bundle bundle)
	{
		int value = 0;
		PlaybackController controller;
		if (bundle != null && bundle.containsKey("REPEAT"))
		{
			// Releasing the button (or command 8) sends the stop command
			if (!bundle.getBoolean("REPEAT") || controlCommand == 8)
			{
				PlaybackController.getInstance().movePTZ(camera, 8, 0);
				return;
			}
			controller = PlaybackController.getInstance();
			value = 1;
		} else
		{
			controller = PlaybackController.getInstance();
		}
		controller.movePTZ(camera, controlCommand, value);
	}

	/**
	 * Handles the four menu ids built by onPrepareOptionsMenu and by the long-press menu. It
	 * returns true when the id is handled, so onOptionsItemSelected skips super for it.
	 */
	private boolean onMenuAction(int id)
	{
		switch (id)
		{
			/* Live view */
			case 1000:
			{
				// Playback stops before the live screen is prepared.
				PlaybackController.getInstance().stop();
				ListEntry entry = siteInfo;
				String siteKey;
				if (entry != null)
				{
					siteKey = entry.getName();
				} else
				{
					siteKey = "";
				}
				Intent intent;
				// An empty key means no site is known, so the user goes to the home activity
				// instead of the live screen.
				if (siteKey.length() > 0)
				{
					int camera = this.videoView.getFirstCameraInCurrentPage();
					intent = new Intent(this, WatchActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("SITE_INFO_SITEKEY", siteKey);
					// Temporal sites are passed as TEMPORAL_DEVICE so the next screen takes them
					// from ConnectionState, as onCreate here does.
					bundle.putString("HOST_INFO_TYPE",
							(siteInfo.isTemporary() ? ListEntry.EntryType.TEMPORAL_DEVICE : siteInfo.getEntryType()).name());
					bundle.putInt("INITIAL_CAMERA", camera);
					bundle.putInt("INITIAL_LAYOUT", -1);
					intent.putExtras(bundle);
				} else
				{
					intent = new Intent(this, BaseActivity.getHomeActivity());
				}
				// Zoom and ROI are undone before videoView.close, because the delegates work on
				// the video view.
				if (this.roiListener != null)
				{
					this.roiListener.clearRoi();
					this.roiListener = null;
				}
				if (this.scaleListener != null)
				{
					this.scaleListener.cancelScale();
					this.scaleListener = null;
				}
				// The video view closes before the next activity starts. This screen is then
				// marked inactive and disconnected before finish, so commands that arrive late are
				// ignored.
				this.videoView.close();
				startActivity(intent);
				isActive = false;
				disconnect(2);
				finish();
				return true;
			}

			/* Capture */
			case 1010:
			{
				// This dialog is passed in to be shown when the storage permission is refused.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.RS_ANDROID_PERMISSION_DENIED);
				builder.setMessage(R.string.RS_ANDROID_PERMISSION_WRITE_EXTERNAL_STORAGE_MSG);
				builder.setPositiveButton(R.string.RS_OK, null);
				// When the permission is already held, the capture is saved now. Otherwise a grant
				// later reaches onRequestPermissionsResult with request code 1010, which calls
				// saveCapture.
				if (requestPermissionIfNeeded("android.permission.WRITE_EXTERNAL_STORAGE", 1010, builder.create()))
				{
					saveCapture();
				}
				return true;
			}

			/* Smart filter on/off */
			case 1020:
			{
				Resources resources = getResources();
				// The branch tests the old value, because the flag is flipped only after the pane
				// has been updated. Turning the filter on locks scrolling and pushes mode 0 with
				// the current quality. Turning it off clears the mode and resets the zoom, and
				// unlocks scrolling unless playback is running (state 2).
				if (!this.smartFilterOn)
				{
					this.roiCommand = 0;
					this.videoView.setScrollLock(true);
					PaneStateManager.getInstance().setMode(this.videoView.getDeviceId(), this.roiCommand);
					PaneStateManager.getInstance().setQuality(this.videoView.getDeviceId(), (byte) this.paneQuality);
				} else
				{
					this.roiCommand = -1;
					if (PlaybackState.getState() != 2)
					{
						this.videoView.setScrollLock(false);
					}
					PaneStateManager.getInstance().setMode(this.videoView.getDeviceId(), -1);
					this.videoView.resetZoom();
				}
				// The new mode takes effect only after apply and a repaint of the first camera on
				// the page.
				PaneStateManager.getInstance().apply(this.videoView.getFirstCameraInCurrentPage());
				this.videoView.refreshPane(this.videoView.getFirstCameraInCurrentPage());
				this.smartFilterOn = !this.smartFilterOn;
				this.videoView.setRoiEnabled(this.smartFilterOn);
				// For a fisheye camera, the fisheye button is disabled while the filter is on in
				// landscape, and enabled in every other case.
				if (PaneStateManager.getInstance().getDewarpInfo(this.videoView.getDeviceId())
						.isFisheye(this.videoView.getFirstCameraInCurrentPage()))
				{
					if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && this.smartFilterOn)
					{
						this.searchControlBar.setFisheyeEnabled(false);
					} else
					{
						this.searchControlBar.setFisheyeEnabled(true);
					}
				}
				this.videoView.setPaneRoi(this.videoView.getFirstCameraInCurrentPage(), this.zoomListener);
				return true;
			}

			/* Playback speed */
			case 1130:
			{
				// Labels passed to the speed dialog, slowest first.
				String[] speeds = {"HALF", "x1", "x2", "x4", "x8", "x16"};
				DialogManager.getInstance().show(new SearchSpeedDialog(this, speeds));
				return true;
			}
		}
		return false;
	}

	private int getPendingCommand()
	{
		return this.pendingCommand;
	}

	/**
	 * Marks playback as loading (100), then enables only the cameras shown on the current page.
	 * Example: 4 cameras with a page showing cameras 2 and 3 gives [false, false, true, true].
	 * Every page camera index must be below cameraIndexes.length, or the array write throws. It
	 * also restarts the fps count.
	 */
	private void updateVisibleCameras()
	{
		setPlaybackState(100);
		int[] currentCameras = this.videoView.getCameraListInCurrentPage();
		boolean[] cameraState = new boolean[this.cameraIndexes.length];
		Arrays.fill(cameraState, false);
		for (int cameraIndex : currentCameras)
		{
			cameraState[cameraIndex] = true;
		}
		PlaybackController.getInstance().setCameraList(cameraState);
		if (AppFeatureFlags.fpsEnabled)
		{
			this.fpsCounter.stop();
			this.fpsCounter.start();
		}
	}

	/**
	 * Enables every camera and jumps to the last record. It sets pendingFullSync first, so that
	 * onNoFrameLoaded makes this full retry only once.
	 */
	private void updateAllCameras(int cameraCount)
	{
		this.pendingFullSync = true;
		boolean[] cameraState = new boolean[cameraCount];
		Arrays.fill(cameraState, true);
		PlaybackController.getInstance().setCameraList(cameraState);
		PlaybackController.getInstance().moveToLast();
		if (AppFeatureFlags.fpsEnabled)
		{
			this.fpsCounter.stop();
			this.fpsCounter.start();
		}
	}

	private void setPendingCommand(int command)
	{
		this.pendingCommand = command;
	}

	/**
	 * Finds the page of the new layout that contains the current first pane, so the same camera
	 * stays on screen across the layout change.
	 */
	private void moveToPane(int pageType)
	{
		int firstPane = this.videoView.getFirstPaneInCurrentPage();
		int pageIndex = this.videoView.findPageIndex(pageType, firstPane);
		this.videoView.refresh();
		this.videoView.changePage(pageType, pageIndex);
	}

	/**
	 * Sends a PTZ use command. A held button (REPEAT true) sends the command with value 1, except
	 * command 17. A release, or command 17, is mapped by PTZUseCommand.getStopCommand and sent
	 * with value 0. Example: 11 with REPEAT true gives usePTZ(camera, 11, 1); with REPEAT false it
	 * gives the stop command for 11 with 0.
	 */
	private void sendPtzRepeat(int camera, int useCommand, Bundle bundle)
	{
		int value = 0;
		PlaybackController controller;
		if (bundle != null && bundle.containsKey("REPEAT"))
		{
			if (bundle.getBoolean("REPEAT") && useCommand != 17)
			{
				controller = PlaybackController.getInstance();
				value = 1;
			} else
			{
				useCommand = PTZUseCommand.getStopCommand(useCommand);
				controller = PlaybackController.getInstance();
			}
		} else
		{
			controller = PlaybackController.getInstance();
		}
		controller.usePTZ(camera, useCommand, value);
	}

	/**
	 * Uses the resetAll path, which disables every transport and event search button and leaves
	 * PlaybackState unchanged.
	 */
	private void refreshControls()
	{
		updateControls(PlaybackState.getState(), true);
	}

	/**
	 * Starts an asynchronous capture and hides the capture entry until the callback turns it back
	 * on. On success, the saved path is shown first and the result text replaces it after 2
	 * seconds. On failure, only the result text is shown.
	 */
	private void saveCapture()
	{
		this.videoView.startCapture(this, this.siteInfo.getName(), new VideoController.RendererListener()
		{
			@Override
			public void onCaptured(boolean success, String path, int captureType)
			{
				final Toast pathToast = Toast.makeText(SearchActivity.this, path, Toast.LENGTH_SHORT);
				final Toast resultToast = Toast.makeText(SearchActivity.this,
						getString(success ? R.string.RS_SAVE_IMAGE_SUCCESS : R.string.RS_SAVE_IMAGE_FAIL),
						Toast.LENGTH_SHORT);
				if (success)
				{
					pathToast.show();
					// Capture type 11 makes the saved file known to the media scanner through the
					// scan broadcast.
					if (captureType == 11)
					{
						Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
						intent.setData(Uri.fromFile(new File(path)));
						SearchActivity.this.sendBroadcast(intent);
					}
				}
				if (success)
				{
					// Show the result after the saved path
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							pathToast.cancel();
							resultToast.show();
						}
					}, 2000L);
				} else
				{
					resultToast.show();
				}
				// The capture entry comes back whatever the result, so another capture can be
				// tried.
				SearchActivity.this.isCapturable = true;
				SearchActivity.this.invalidateOptionsMenu();
			}
		});
		this.isCapturable = false;
		invalidateOptionsMenu();
	}

	/**
	 * Records the new state in PlaybackState and enables the controls for it. Callers on the UI
	 * thread use it as the single way to change state.
	 */
	private synchronized void setPlaybackState(int state)
	{
		updateControls(state, false);
	}

	/**
	 * With resetAll it only disables buttons and does not record a state. Otherwise swapState
	 * stores the new state and returns the old one, and some cases react to that transition. Both
	 * methods are synchronized, so the swap and the button updates for one call are not
	 * interleaved with another call on this instance.
	 */
	private synchronized void updateControls(int state, boolean resetAll)
	{
		if (resetAll)
		{
			this.searchControlBar.setMoveFirstEnabled(false);
			this.searchControlBar.setRewindEnabled(false);
			this.searchControlBar.setStepBackwardEnabled(false);
			this.searchControlBar.setPlayPauseEnabled(false);
			this.searchControlBar.setStepForwardEnabled(false);
			this.searchControlBar.setFastForwardEnabled(false);
			this.searchControlBar.setMoveLastEnabled(false);
			this.searchControlBar.setEventSearchEnabled(false);
			return;
		}
		// Example: ready (-10) following fast forward (3) gives previousState 3, so the panel is
		// told that playback stopped.
		int previousState = PlaybackState.swapState(state);
		RDate[] dates = PlaybackController.getInstance().getState().getDates();
		// Derived flags. Example: one camera with dates gives canControlLayout false, so in the
		// no-data case scrolling is locked and layout changes are off. canChangeCamera also needs
		// the OEM branding to allow layout selection.
		boolean hasDates = dates != null && dates.length > 0;
		boolean canSetSearchDate = this.hasRecords && hasDates;
		boolean canControlLayout = this.cameraIndexes.length > 1 && hasDates;
		boolean canChangeCamera = BrandingUtils.OemBranding.isLayoutSelectable() && canControlLayout;
		switch (state)
		{
			// No data: every transport button is off, while the search buttons follow the derived
			// flags.
			case -100:
			{
				this.searchControlBar.setMoveFirstEnabled(false);
				this.searchControlBar.setRewindEnabled(false);
				this.searchControlBar.setStepBackwardEnabled(false);
				this.searchControlBar.setStepForwardEnabled(false);
				this.searchControlBar.setFastForwardEnabled(false);
				this.searchControlBar.setMoveLastEnabled(false);
				this.searchControlBar.setPlayPauseEnabled(false);
				this.searchControlBar.setSearchEnabled(canSetSearchDate, hasDates, canControlLayout, canChangeCamera);
				if (canChangeCamera)
				{
					this.searchControlBar.setCameraCount(this.cameraIndexes.length);
				}
				this.videoView.setScrollLock(!canControlLayout);
				return;
			}

			// Ready: every transport button is on. The previous state decides which panel callback
			// runs. After a step, seek, loading or ready state it calls onStepStopped. After play,
			// fast forward or rewind it calls onPlaybackStopped. After any other state it calls
			// neither.
			case -10:
			{
				this.searchControlBar.setMoveFirstEnabled(true);
				this.searchControlBar.setRewindEnabled(true);
				this.searchControlBar.setStepBackwardEnabled(true);
				this.searchControlBar.setPlayPauseEnabled(true);
				if (previousState != -4 && previousState != -1 && previousState != 1 && previousState != 4
						&& previousState != 0 && previousState != -10 && previousState != 100 && previousState != 101)
				{
					if (previousState == 2 || previousState == 3 || previousState == -3)
					{
						this.searchControlBar.onPlaybackStopped();
					}
				} else
				{
					this.searchControlBar.onStepStopped();
				}
				this.searchControlBar.setStepForwardEnabled(true);
				this.searchControlBar.setFastForwardEnabled(true);
				this.searchControlBar.setMoveLastEnabled(true);
				this.searchControlBar.setSearchEnabled(canSetSearchDate, hasDates, canControlLayout, canChangeCamera);
				if (canChangeCamera)
				{
					this.searchControlBar.setCameraCount(this.cameraIndexes.length);
				}
				if (!this.smartFilterOn)
				{
					this.videoView.setScrollLock(false);
				}
				boolean availableFisheye;
				// The fisheye controls need a connected controller, dewarp support and a
				// single-pane page. The assignment below overwrites isSmartFilterAvailable, so it
				// ends true only when the page is single-pane and the camera is not a fisheye.
				if (PlaybackController.getInstance().isConnected() && BrandingUtils.FeatureToggles.isDewarpSupported()
						&& this.videoView.getPageType() == 0)
				{
					availableFisheye = PaneStateManager.getInstance().getDewarpInfo(this.videoView.getDeviceId())
							.isFisheye(this.videoView.getFirstCameraInCurrentPage());
					this.isSmartFilterAvailable = !availableFisheye;
				} else
				{
					availableFisheye = false;
				}
				if (this.videoView.getPageType() == 0 && !availableFisheye)
				{
					this.isSmartFilterAvailable = true;
				} else
				{
					this.isSmartFilterAvailable = false;
				}
				this.searchControlBar.setFisheyeEnabled(availableFisheye);
				this.searchControlBar.setFisheyeVisible(availableFisheye);
				return;
			}

			// First, last and step moves: every transport button is off, but scrolling stays free.
			case -4:
			case -1:
			case 1:
			case 4:
			{
				this.searchControlBar.setMoveFirstEnabled(false);
				this.searchControlBar.setRewindEnabled(false);
				this.searchControlBar.setStepBackwardEnabled(false);
				this.searchControlBar.setPlayPauseEnabled(false);
				this.searchControlBar.setStepForwardEnabled(false);
				this.searchControlBar.setFastForwardEnabled(false);
				this.searchControlBar.setMoveLastEnabled(false);
				this.searchControlBar.setEventSearchEnabled(false);
				this.videoView.setScrollLock(false);
				return;
			}

			// Playing: only the button for the current direction stays on, so a repeated press can
			// change the speed. Example: state -3 leaves only rewind on, and state 2 leaves none
			// on. Scrolling is locked.
			case -3:
			case 2:
			case 3:
			{
				this.searchControlBar.setMoveFirstEnabled(false);
				this.searchControlBar.setRewindEnabled(state == -3);
				this.searchControlBar.setStepBackwardEnabled(false);
				this.searchControlBar.setStepForwardEnabled(false);
				this.searchControlBar.setFastForwardEnabled(state == 3);
				this.searchControlBar.setMoveLastEnabled(false);
				this.searchControlBar.setEventSearchEnabled(false);
				this.videoView.setScrollLock(true);
				return;
			}

			// Pause disables the buttons only when coming from a playing state (2, 3 or -3).
			// Otherwise it returns with the buttons unchanged.
			case 0:
			{
				if (previousState != 2 && previousState != 3 && previousState != -3)
				{
					return;
				}
				this.searchControlBar.setRewindEnabled(false);
				this.searchControlBar.setFastForwardEnabled(false);
				this.searchControlBar.setPlayPauseEnabled(false);
				return;
			}

			// Waiting and loading also hide the fisheye controls, then share the all-disabled
			// handling of unknown states.
			case -200:
			case 100:
				this.searchControlBar.setFisheyeEnabled(false);
				this.searchControlBar.setFisheyeVisible(false);
				// falls through
			default:
			{
				this.searchControlBar.setMoveFirstEnabled(false);
				this.searchControlBar.setRewindEnabled(false);
				this.searchControlBar.setStepBackwardEnabled(false);
				this.searchControlBar.setPlayPauseEnabled(false);
				this.searchControlBar.setStepForwardEnabled(false);
				this.searchControlBar.setFastForwardEnabled(false);
				this.searchControlBar.setMoveLastEnabled(false);
				this.searchControlBar.setEventSearchEnabled(false);
				this.videoView.setScrollLock(true);
				break;
			}
		}
	}

	/**
	 * @return 1 for Wi-Fi, 2 for mobile data, 3 otherwise
	 */
	public static int getNetworkType(Context context)
	{
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// A null active network gives 3, and so does any type other than Wi-Fi or mobile.
		if (activeNetworkInfo != null)
		{
			if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
			{
				return 1;
			}
			if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
			{
				return 2;
			}
		}
		return 3;
	}

	/**
	 * Fills cameraIndexes with the identity mapping on the first call only. Its length is used as
	 * the camera count across this class. Example: a count of 3 gives [0, 1, 2]. Later counts are
	 * ignored.
	 */
	private void initCameraList(int cameraCount)
	{
		if (this.cameraIndexes.length == 0)
		{
			this.cameraIndexes = new int[cameraCount];
			for (int i = 0; i < cameraCount; i++)
			{
				this.cameraIndexes[i] = i;
			}
		}
	}

	/**
	 * Builds every delegate that initLayout hands to the video view and the panel, so it must run
	 * before initLayout.
	 */
	private void initListeners()
	{
		// Pane gesture handler. Its pendingTask is read by onPageChanged through runPendingTask.
		this.screenChangeListener = new ScreenChangeListener()
		{
			// A focus change toggles the aspect ratio and shows the matching toast for 500 ms. It
			// is ignored while no frame is shown.
			@Override
			public void onPaneFocusChanged(int page, int paneIndex)
			{
				if (isFinishing())
				{
					return;
				}
				if (!noFrame)
				{
					if (showVideoRatio)
					{
						videoRatioToast.show();
						new Handler().postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								videoRatioToast.cancel();
							}
						}, 500L);
						showVideoRatio = false;
					} else
					{
						screenRatioToast.show();
						new Handler().postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								screenRatioToast.cancel();
							}
						}, 500L);
						showVideoRatio = true;
					}
					videoView.toggleAspectRatio();
				}
			}

			// On a single pane it toggles full screen, and in landscape it also tells the panel
			// which camera is shown. On a grid it switches to the tapped pane only while idle
			// (state kind 0), and remembers the grid type so back can return to it.
			@Override
			public void onPaneDoubleTapped(int paneIndex)
			{
				if (isFinishing())
				{
					return;
				}
				if (videoView.getPageType() == 0)
				{
					videoView.toggleFullScreen();
					if (!DisplayUtil.isPortrait())
					{
						searchControlBar.setSelectedCamera(videoView.getFirstCameraInCurrentPage());
					}
					return;
				}
				// While playback is busy and layouts are selectable, it leaves layout mode
				// instead.
				if (BrandingUtils.OemBranding.isLayoutSelectable() && PlaybackState.getStateKind() != 0)
				{
					videoView.exitLayoutMode();
				}
				if (PlaybackState.getStateKind() == 0)
				{
					lastPageType = videoView.getPageType();
					videoView.changePage(0, paneIndex);
				}
			}

			// Builds a menu in landscape while idle. items holds the labels, and commands maps
			// each label's position to an action. The actions are menu ids 1000, 1010 and 1020,
			// then either layout page types 0 to 3 or camera indexes. Example: watch, capture and
			// page types 0 and 1 give {0:1000, 1:1010, 2:0, 3:1}.
			@Override
			public void onPaneLongPressed(int paneIndex)
			{
				if (isFinishing())
				{
					return;
				}
				// Portrait and busy playback give no menu.
				if (DisplayUtil.isPortrait())
				{
					return;
				}
				if (PlaybackState.getStateKind() != 0)
				{
					return;
				}
				ArrayList<String> items = new ArrayList<>();
				final TreeMap<Integer, Integer> commands = new TreeMap<>();
				// The watch, capture and smart filter entries appear only when the site is not
				// restricted, and each has its own condition.
				if (!isRestricted())
				{
					// One OEM id uses a fixed label here and in onPrepareOptionsMenu. Every other
					// OEM uses the branded watch label.
					items.add(AppInfo.getOem() == OemId.OEM_ID_SCSKT
							? "\uc2e4\uc2dc\uac04" : BrandingUtils.FenStrings.getWatchLabel());
					commands.put(items.size() - 1, 1000);
					if (isCapturable())
					{
						items.add(getString(R.string.RS_CAPTURE));
						commands.put(items.size() - 1, 1010);
					}
					if (BrandingUtils.FeatureToggles.isSmartFilterSupported() && frameLoaded && isSmartFilterAvailable)
					{
						items.add(!smartFilterOn
								? getString(R.string.RS_SMART_FILTER)
								: getString(R.string.RS_SMART_FILTER) + " " + getString(R.string.RS_OFF));
						commands.put(items.size() - 1, 1020);
					}
				}
				if (cameraIndexes.length > 1)
				{
					if (BrandingUtils.OemBranding.isLayoutSelectable())
					{
						for (Integer pageType : videoView.getAvailablePageTypes())
						{
							int value = pageType;
							// Limited-layout branding leaves out page types 2 and 3.
							if (BrandingUtils.OemBranding.isLayoutLimited() && (value == 2 || value == 3))
							{
								continue;
							}
							items.add(PageTypes.Helper.getPageTypeName(SearchActivity.this, value));
							commands.put(items.size() - 1, value);
						}
					} else
					{
						// Without layout selection, the entries list cameras by their names, one
						// per entry in cameraIndexes.
						String[] names = PlaybackController.getInstance().getState().getCameraNames();
						for (int camIndex = 0; camIndex < cameraIndexes.length; camIndex++)
						{
							items.add(names[camIndex]);
							commands.put(items.size() - 1, camIndex);
						}
					}
				}
				// An empty menu is not shown.
				int count = items.size();
				if (count == 0)
				{
					return;
				}
				String[] array = items.toArray(new String[count]);
				MenuDialog.show(SearchActivity.this, array, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The chosen position is mapped back to its action. Small values mean a
						// layout when layouts are selectable, and a camera index otherwise.
						int key = commands.get(which);
						if (key != 1000 && key != 1010 && key != 1020)
						{
							// A layout choice goes through onCommand with the matching layout
							// command. Example: page type 2 gives 11213212.
							if (BrandingUtils.OemBranding.isLayoutSelectable())
							{
								switch (key)
								{
									case 0:
										onCommand(11213210, null);
										break;
									case 1:
										onCommand(11213211, null);
										break;
									case 2:
										onCommand(11213212, null);
										break;
									case 3:
										onCommand(11213213, null);
										break;
								}
							} else
							{
								// A camera choice resets the ROI state and disables capture and
								// the transport buttons. It marks a seek (101) before changing to
								// the page that holds that camera.
								roiListener.clearRoi();
								frameLoaded = false;
								smartFilterOn = false;
								paneQuality = 100;
								roiCommand = 0;
								setCapturable(false);
								setPlaybackState(101);
								refreshControls();
								int pageIndex = videoView.findPageIndex(videoView.getPageType(), key);
								videoView.changePage(videoView.getPageType(), pageIndex);
							}
						} else
						{
							onMenuAction(key);
							invalidateOptionsMenu();
						}
						DialogManager.getInstance().dismissCurrent();
					}
				});
			}

			// Runs after each page change and picks how playback restarts. The first call only
			// moves to initialCamera. Total memory is read first: devices with 2,000,000,000 bytes
			// or more restart at once, and others 1 second later.
			@Override
			public void onPageChanged(int page, int paneIndex, boolean isInitial)
			{
				ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
				activityManager.getMemoryInfo(memoryInfo);
				long totalMemory = memoryInfo.totalMem;
				if (isFinishing())
				{
					return;
				}
				boolean isSingle = videoView.getPageType() == 0;
				videoView.refresh();
				videoView.setGestureEnabled(isSingle && !DisplayUtil.isPortrait());
				// Applies the initial camera once the grid exists. Returning here keeps the first
				// page change from starting playback.
				if (!isGridReady)
				{
					isGridReady = true;
					if (initialCamera != -1 && initialCamera < cameraIndexes.length)
					{
						int pageIndex = videoView.findPageIndex(videoView.getPageType(), initialCamera);
						videoView.changePage(videoView.getPageType(), pageIndex);
					}
					return;
				}
				// After a seek (101) while idle, playback restarts at the last frame time unless a
				// queued task runs instead. A return from the event list instead falls through to
				// the seek to searchDateTime below.
				if (PlaybackState.getState() == 101 && PlaybackState.getStateKind() == 0)
				{
					if (!returnFromEvent)
					{
						// Devices with less memory restart the playback one second later
						if (totalMemory >= 2000000000L)
						{
							updateVisibleCameras();
							setPlaybackState(101);
							if (!runPendingTask())
							{
								RTime time = DateTimeConverter.longToTime(videoView.getLastFrameTime());
								PlaybackController.getInstance().setTime(time);
								PlaybackController.getInstance().moveTo(time);
							}
							return;
						}
						new Handler().postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								updateVisibleCameras();
								setPlaybackState(101);
								if (!runPendingTask())
								{
									RTime time = DateTimeConverter.longToTime(videoView.getLastFrameTime());
									PlaybackController.getInstance().setTime(time);
									PlaybackController.getInstance().moveTo(time);
								}
							}
						}, 1000L);
						return;
					}
				} else
				{
					// In other states, only the first change of a page acts. Idle state restarts
					// at the last frame, playing sends the play/pause toggle to stop, and stepping
					// is only logged.
					if (!isInitial)
					{
						return;
					}
					if (!returnFromEvent)
					{
						if (PlaybackState.getStateKind() == 0)
						{
							if (totalMemory >= 2000000000L)
							{
								updateVisibleCameras();
								setPlaybackState(101);
								RTime time = DateTimeConverter.longToTime(videoView.getLastFrameTime());
								PlaybackController.getInstance().moveTo(time);
								return;
							}
							new Handler().postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									updateVisibleCameras();
									setPlaybackState(101);
									RTime time = DateTimeConverter.longToTime(videoView.getLastFrameTime());
									PlaybackController.getInstance().moveTo(time);
								}
							}, 1000L);
							return;
						}
						if (PlaybackState.getStateKind() == 2)
						{
							searchControlBar.dispatchSearchEvent(11213614);
							return;
						}
						if (PlaybackState.getStateKind() == 1)
						{
							Log.w(TAG, "Busy it can't be changed");
						}
						return;
					}
				}
				// Return from the event list: it seeks to the chosen event time and clears the
				// flag, so the next page change takes the normal path.
				updateVisibleCameras();
				setPlaybackState(101);
				PlaybackController.getInstance().setTime(searchDateTime.time());
				PlaybackController.getInstance().moveTo(searchDateTime.time());
				returnFromEvent = false;
			}
		};

		// Panel requests act on the first pane of the current page. usePtz and movePtz pass
		// pressed as value 1 or 0, and on success record the function code (or -1 when released)
		// through setLastCommand. stopPtz sends that recorded code with 0.
		this.searchOptions = new SearchOptions()
		{
			@Override
			public void setCallback(SearchCallback callback) {}

			@Override
			public boolean sendMotionCommand(RMotionCommand controlCommand)
			{
				int paneIndex = SearchActivity.this.videoView.getFirstPaneInCurrentPage();
				// Screen coordinates are normalized to the video view size before they are sent.
				controlCommand.normalize(SearchActivity.this.videoView.getScreenWidth(),
						SearchActivity.this.videoView.getScreenHeight());
				return PlaybackController.getInstance().setMotionCommand(paneIndex, controlCommand);
			}

			@Override
			public boolean onPaneModeRequested()
			{
				SearchActivity.this.videoView.toggleFullScreen();
				return true;
			}

			@Override
			public boolean usePtz(int functionCode, boolean pressed, SearchCallback callback)
			{
				int paneIndex = SearchActivity.this.videoView.getFirstPaneInCurrentPage();
				boolean result = PlaybackController.getInstance().usePTZ(paneIndex, functionCode, pressed ? 1 : 0);
				if (result)
				{
					setLastCommand(!pressed ? -1 : functionCode);
				}
				return result;
			}

			@Override
			public boolean movePtz(int functionCode, boolean pressed, SearchCallback callback)
			{
				int paneIndex = SearchActivity.this.videoView.getFirstPaneInCurrentPage();
				boolean result = PlaybackController.getInstance().movePTZ(paneIndex, functionCode, pressed ? 1 : 0);
				if (result)
				{
					setLastCommand(!pressed ? -1 : functionCode);
				}
				return result;
			}

			@Override
			public boolean stopPtz()
			{
				int paneIndex = SearchActivity.this.videoView.getFirstPaneInCurrentPage();
				int command = getLastCommand();
				return PlaybackController.getInstance().movePTZ(paneIndex, command, 0);
			}
		};

		// Pinch zoom. A new pinch is accepted only when the view is not zoomed already, and
		// scrolling is unlocked while idle. Each step sends a scale command built from the two
		// touch positions, normalized to the view size. cancelScale sends a scale-stop command.
		this.scaleListener = new VideoScaleDelegate()
		{
			@Override
			public boolean onScaleStart()
			{
				boolean isZoomed = SearchActivity.this.videoView.isZoomed();
				boolean handled = false;
				if (!isZoomed)
				{
					if (PlaybackState.getStateKind() == 0)
					{
						SearchActivity.this.videoView.setScrollLock(false);
					}
					handled = true;
				}
				return handled;
			}

			@Override
			public boolean onScale(ScaleGesture.TouchPoint from, ScaleGesture.TouchPoint to)
			{
				int cameraIndex = SearchActivity.this.videoView.getFirstCameraInCurrentPage();
				RMotionCommand command = RMotionCommand.createScaleCommand(from.getPosition(), to.getPosition());
				command.normalize(SearchActivity.this.videoView.getScreenWidth(), SearchActivity.this.videoView.getScreenHeight());
				return PlaybackController.getInstance().setMotionCommand(cameraIndex, command);
			}

			@Override
			public boolean cancelScale()
			{
				int cameraIndex = SearchActivity.this.videoView.getFirstCameraInCurrentPage();
				RMotionCommand command = RMotionCommand.createScaleStopCommand();
				return PlaybackController.getInstance().setMotionCommand(cameraIndex, command);
			}
		};

		// Zoom bar callbacks. Each pushes the pane state to PaneStateManager, applies it to the
		// first camera and repaints it.
		this.zoomListener = new ZoomListener()
		{
			@Override
			public void onZoomModeChanged(int zoomType)
			{
				// Zoom type -1 clears the mode, 0 and 1 pass through, and any other value is sent
				// as mode 2. roiCommand keeps the raw type. Example: type 3 sends mode 2 and
				// stores 3.
				if (zoomType != -1)
				{
					if (zoomType == 0)
					{
						PaneStateManager.getInstance().setMode(SearchActivity.this.videoView.getDeviceId(), 0);
					} else if (zoomType != 1)
					{
						PaneStateManager.getInstance().setMode(SearchActivity.this.videoView.getDeviceId(), 2);
					} else
					{
						PaneStateManager.getInstance().setMode(SearchActivity.this.videoView.getDeviceId(), 1);
					}
				} else
				{
					PaneStateManager.getInstance().setMode(SearchActivity.this.videoView.getDeviceId(), -1);
				}
				SearchActivity.this.roiCommand = zoomType;
				// apply runs twice in a row, as it also does in onZoomReset and onRoiChanged.
				for (int i = 0; i < 2; i++)
				{
					PaneStateManager.getInstance().apply(SearchActivity.this.videoView.getFirstCameraInCurrentPage());
				}
				SearchActivity.this.videoView.refreshPane(SearchActivity.this.videoView.getFirstCameraInCurrentPage());
			}

			@Override
			public void onZoomReset()
			{
				PaneStateManager.getInstance().setMode(SearchActivity.this.videoView.getDeviceId(), SearchActivity.this.roiCommand);
				PaneStateManager.getInstance().setQuality(SearchActivity.this.videoView.getDeviceId(), (byte) SearchActivity.this.paneQuality);
				// A zero zoom rectangle together with resetZoomRect brings the view back to the
				// full frame while keeping the current mode and quality.
				PaneStateManager.getInstance().setZoomRect(SearchActivity.this.videoView.getDeviceId(), 0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
				SearchActivity.this.videoView.resetZoomRect(SearchActivity.this.videoView.getFirstCameraInCurrentPage());
				for (int i = 0; i < 2; i++)
				{
					PaneStateManager.getInstance().apply(SearchActivity.this.videoView.getFirstCameraInCurrentPage());
				}
				SearchActivity.this.videoView.refreshPane(SearchActivity.this.videoView.getFirstCameraInCurrentPage());
			}

			// Closes the zoom bar and resets the pane scale, and leaves the mode as it is.
			@Override
			public void onZoomCleared()
			{
				SearchActivity.this.videoView.closeZoomBar(SearchActivity.this.videoView.getFirstCameraInCurrentPage());
				SearchActivity.this.videoView.resetPaneScale(SearchActivity.this.videoView.getFirstCameraInCurrentPage());
				PaneStateManager.getInstance().apply(SearchActivity.this.videoView.getFirstCameraInCurrentPage());
				SearchActivity.this.videoView.refreshPane(SearchActivity.this.videoView.getFirstCameraInCurrentPage());
			}

			// The quality is kept in paneQuality, so later ROI updates resend the same value.
			@Override
			public void onQualityChanged(int quality)
			{
				PaneStateManager.getInstance().setMode(SearchActivity.this.videoView.getDeviceId(), SearchActivity.this.roiCommand);
				PaneStateManager.getInstance().setQuality(SearchActivity.this.videoView.getDeviceId(), (byte) quality);
				SearchActivity.this.paneQuality = quality;
				PaneStateManager.getInstance().apply(SearchActivity.this.videoView.getFirstCameraInCurrentPage());
				SearchActivity.this.videoView.refreshPane(SearchActivity.this.videoView.getFirstCameraInCurrentPage());
			}
		};

		// ROI selection on the pane. Every callback returns false.
		this.roiListener = new VideoRoiDelegate()
		{
			@Override
			public boolean onRoiStart()
			{
				PaneStateManager.getInstance().setMode(SearchActivity.this.videoView.getDeviceId(), SearchActivity.this.roiCommand);
				PaneStateManager.getInstance().setQuality(SearchActivity.this.videoView.getDeviceId(), (byte) SearchActivity.this.paneQuality);
				PaneStateManager.getInstance().apply(SearchActivity.this.videoView.getFirstCameraInCurrentPage());
				SearchActivity.this.videoView.refreshPane(SearchActivity.this.videoView.getFirstCameraInCurrentPage());
				return false;
			}

			// Turns the two selected corners into an origin and a size, and sends the pane aspect
			// ratio with them. Example: (0.2, 0.1) to (0.6, 0.5) on a 1920x1080 pane gives the
			// rectangle 0.2, 0.1, 0.4, 0.4 and the ratio 1.78.
			@Override
			public boolean onRoiChanged(float x1, float y1, float x2, float y2, int width, int height)
			{
				float aspectRatio = (float) width / height;
				PaneStateManager.getInstance().setMode(SearchActivity.this.videoView.getDeviceId(), SearchActivity.this.roiCommand);
				PaneStateManager.getInstance().setQuality(SearchActivity.this.videoView.getDeviceId(), (byte) SearchActivity.this.paneQuality);
				PaneStateManager.getInstance().setZoomRect(SearchActivity.this.videoView.getDeviceId(), 0, x1, y1, x2 - x1, y2 - y1, aspectRatio);
				for (int i = 0; i < 2; i++)
				{
					PaneStateManager.getInstance().apply(SearchActivity.this.videoView.getFirstCameraInCurrentPage());
				}
				SearchActivity.this.videoView.refreshPane(SearchActivity.this.videoView.getFirstCameraInCurrentPage());
				return false;
			}

			// Unlocks scrolling, resets the zoom and clears the mode. Callers then set
			// smartFilterOn, paneQuality and roiCommand themselves.
			@Override
			public boolean clearRoi()
			{
				SearchActivity.this.videoView.setScrollLock(false);
				SearchActivity.this.videoView.resetZoom();
				PaneStateManager.getInstance().setMode(SearchActivity.this.videoView.getDeviceId(), -1);
				PaneStateManager.getInstance().apply(SearchActivity.this.videoView.getFirstCameraInCurrentPage());
				SearchActivity.this.videoView.refreshPane(SearchActivity.this.videoView.getFirstCameraInCurrentPage());
				return false;
			}
		};

		// Scrolling between pages sets the ready state (-10). When scrolling stops, every
		// transport button and the fisheye button are disabled until the next state change.
		this.scrollListener = new VideoScrollDelegate()
		{
			@Override
			public boolean onScrollStarted()
			{
				SearchActivity.this.setPlaybackState(-10);
				return false;
			}

			@Override
			public boolean onScrollStopped()
			{
				SearchActivity.this.refreshControls();
				SearchActivity.this.searchControlBar.setFisheyeEnabled(false);
				return false;
			}
		};
	}

	/**
	 * Changes the flag only when the value differs, and it can only become true on a single-pane
	 * page. Example: setCapturable(true) on a grid leaves it false but still rebuilds the menu. It
	 * always returns true.
	 */
	private boolean setCapturable(boolean capturable)
	{
		if (capturable != this.isCapturable)
		{
			this.isCapturable = capturable && this.videoView.getPageType() == 0;
			invalidateOptionsMenu();
		}
		return true;
	}

	/**
	 * Marks that the user moved to another screen. onDestroy reads this mark.
	 */
	@Override
	protected void onLeave()
	{
		this.isNavigating = true;
	}

	@Override
	protected void onReturn()
	{
		this.isNavigating = false;
	}

	@Override
	protected int getTitleDrawableRes()
	{
		return R.drawable.common_title_screen;
	}

	/**
	 * Builds the title bar with id 11210100. Back stops playback and then leaves through message
	 * 100160100 once the state settles. Info opens the video title dialog.
	 */
	@Override
	protected ViewGroup createTitleView()
	{
		this.titleVideoView = new TitleVideoView(this);
		this.titleVideoView.setId(11210100);
		this.titleVideoView.setOnTitleVideoListener(new TitleVideoView.OnTitleVideoListener()
		{
			@Override
			public void onBackClicked()
			{
				// Before the wait starts, zoom and ROI are cancelled, and a playing stream gets
				// the play/pause toggle so that it reaches a stopped state.
				if (!titleVideoTriggered)
				{
					titleVideoTriggered = true;
					if (SearchActivity.this.scaleListener != null)
					{
						SearchActivity.this.scaleListener.cancelScale();
					}
					if (SearchActivity.this.roiListener != null)
					{
						SearchActivity.this.roiListener.clearRoi();
					}
					if (PlaybackState.getStateKind() == 2)
					{
						SearchActivity.this.searchControlBar.dispatchSearchEvent(11213614);
					}
					// Wait until the playback has stopped before going back to the main screen
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							// Polls every 10 ms off the UI thread until the state is ready (-10),
							// no data (-100) or waiting/disconnected (-200), then posts 100160100
							// to leave through onMessage.
							while (PlaybackState.getState() != -10 && PlaybackState.getState() != -100
									&& PlaybackState.getState() != -200)
							{
								try
								{
									Thread.yield();
									Thread.sleep(10L);
								} catch (InterruptedException e)
								{
									e.printStackTrace();
								}
							}
							MessageBusActivity.postMessage(100160100, null);
						}
					}).start();
				}
			}

			@Override
			public void onInfoClicked()
			{
				new TitleVideoDialog(SearchActivity.this).show();
			}
		});
		return this.titleVideoView;
	}

	/**
	 * Must list the same ids as unregisterMessages. Only these ids reach onMessage.
	 */
	@Override
	protected void registerMessages()
	{
		registerMessage(100160001);
		registerMessage(100160002);
		registerMessage(100160003);
		registerMessage(100160010);
		registerMessage(100160020);
		registerMessage(100160030);
		registerMessage(100160040);
		registerMessage(100160050);
		registerMessage(100160060);
		registerMessage(100160070);
		registerMessage(100160080);
		registerMessage(100160100);
	}

	@Override
	public void unregisterMessages()
	{
		unregisterMessage(100160001);
		unregisterMessage(100160002);
		unregisterMessage(100160003);
		unregisterMessage(100160010);
		unregisterMessage(100160020);
		unregisterMessage(100160030);
		unregisterMessage(100160040);
		unregisterMessage(100160050);
		unregisterMessage(100160060);
		unregisterMessage(100160070);
		unregisterMessage(100160080);
		unregisterMessage(100160100);
	}

	@Override
	public void onMessage(int message, Bundle parameter)
	{
		// Messages arrive through MessageBusActivity.postMessage from playback callbacks, and only ids
		// in registerMessages get here. Cases that break out end in the no-data state (-100)
		// below; ids without a case are ignored.
		switch (message)
		{
			/* Camera count received */
			case 100160001:
			{
				// For a G2 client, an initial camera above the reported count is reset to camera
				// 0.
				if (this.isG2Client && this.initialCamera > PlaybackController.getInstance().getCameraCount())
				{
					this.initialCamera = 0;
					this.pendingCamera = 0;
				}
				// A missing bundle breaks out of the switch and ends in the no-data state.
				if (parameter != null)
				{
					initCameraList(parameter.getInt("CAMERA_COUNT"));
					this.hasRecords = PlaybackController.getInstance().hasRecords(1);
					int camera = this.initialCamera;
					// An initial camera out of range becomes 0. Example: with 4 cameras, camera 6
					// gives 0.
					this.initialCamera = camera >= this.cameraIndexes.length ? 0 : camera;
					// A supported initial layout opens on the page of the initial camera.
					// Otherwise only the camera list is set.
					if (PageTypes.Helper.isLayoutSupported(this.initialLayout))
					{
						this.videoView.setCamerasAndPage(this.cameraIndexes, this.initialLayout, this.initialCamera);
					} else
					{
						this.videoView.setCameras(this.cameraIndexes);
					}
					String[] names = new String[this.cameraIndexes.length];
					for (int i = 0; i < this.cameraIndexes.length; i++)
					{
						// Default labels are the camera string followed by a number starting at 1.
						// Example: index 0 is labelled with number 1.
						names[i] = getString(R.string.RS_CAM) + (i + 1);
					}
					this.videoView.setCameraNames(names);
					return;
				}
				break;
			}

			/* Disconnected */
			case 100160002:
			{
				// Usage polling stops. A child screen on top is closed by its request code: 10 for
				// event query and list, 20 for the calendar.
				this.dataUsageView.stopUpdating();
				ActivityManager.RunningTaskInfo task = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
						.getRunningTasks(1).iterator().next();
				if (task.topActivity.getClassName().equals(SearchEventQueryActivity.class.getName())
						|| task.topActivity.getClassName().equals(SearchEventListActivity.class.getName()))
				{
					finishActivity(10);
				}
				if (task.topActivity.getClassName().equals(SearchCalendarActivity.class.getName()))
				{
					finishActivity(20);
				}
				int reason = 0;
				RDisconnectInfo nativeInfo = null;
				if (parameter != null)
				{
					reason = parameter.getInt("DISCONNECTED_REASON");
					nativeInfo = parameter.getParcelable("DISCONNECTED_INFO_ATTACHMENT");
				}
				showDisconnected(2, reason, nativeInfo);
				// The state and the toast change on the UI thread after the disconnection notice
				// is shown.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						SearchActivity.this.setPlaybackState(-200);
						Toast.makeText(SearchActivity.this, getString(R.string.RS_SEARCH_CONNECTION_CLOSED),
								Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}

			/* Closed by the user */
			case 100160003:
			{
				// The user closed the connection. Child screens are closed the same way, then the
				// connection is dropped and this screen finishes.
				ActivityManager.RunningTaskInfo task = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
						.getRunningTasks(1).iterator().next();
				if (task.topActivity.getClassName().equals(SearchEventQueryActivity.class.getName())
						|| task.topActivity.getClassName().equals(SearchEventListActivity.class.getName()))
				{
					finishActivity(10);
				}
				if (task.topActivity.getClassName().equals(SearchCalendarActivity.class.getName()))
				{
					finishActivity(20);
				}
				disconnect(2);
				finish();
				return;
			}

			/* Record dates loaded */
			case 100160010:
			{
				// Dates loaded. Nothing happens when at least one date exists. An empty list ends
				// in the no-data state.
				if (!isActive)
				{
					return;
				}
				if (PlaybackController.getInstance().getState().getDates().length > 0)
				{
					return;
				}
				break;
			}

			/* Stream idle */
			case 100160020:
			{
				if (!isActive)
				{
					return;
				}
				// Time list updated. If any camera is enabled, nothing changes. When none is, the
				// screen ends in the no-data state.
				boolean[] cameraEnabled = PlaybackController.getInstance().getState().getCameraEnabled();
				boolean hasVideo = false;
				for (int i = 0; i < cameraEnabled.length; i++)
				{
					if (cameraEnabled[i])
					{
						hasVideo = true;
						break;
					}
				}
				if (hasVideo)
				{
					return;
				}
				break;
			}

			/* Frame stopped */
			case 100160040:
			{
				// A stopped frame makes the controls ready and allows capture on a single pane. It
				// then falls through to replay any reserved command.
				setPlaybackState(-10);
				setCapturable(this.videoView.getPageType() == 0);
			}
			// falls through

			/* Runs the command reserved while the dates were loading */
			case 100160050:
			{
				// The replayed command gets a bundle with RESERVED set. The first and last
				// commands see a non-null bundle, so they run their move instead of reserving
				// again.
				int pending = getPendingCommand();
				if (pending > 0)
				{
					Bundle reserved = new Bundle();
					reserved.putBoolean("RESERVED", true);
					onCommand(pending, reserved);
					setPendingCommand(0);
				}
				return;
			}

			case 100160070:
			case 100160080:
			{
				// Both ids reset the ROI state and the pane state for this device, repaint the
				// panes of the current page and return to ready.
				this.roiListener.clearRoi();
				this.smartFilterOn = false;
				this.paneQuality = 100;
				this.roiCommand = 0;
				PaneStateManager.getInstance().reset(this.videoView.getDeviceId());
				// Walks the cameras on the current page, from the first camera for as many cameras
				// as the page lists.
				for (int camera = this.videoView.getFirstCameraInCurrentPage();
						camera < this.videoView.getFirstCameraInCurrentPage() + this.videoView.getCameraListInCurrentPage().length;
						camera++)
				{
					this.videoView.refreshPane(camera);
					this.videoView.refresh();
				}
				setPlaybackState(-10);
				return;
			}

			/* Back to the main screen */
			case 100160100:
			{
				// When no one is logged in, the home screen is started. In every case it
				// disconnects and goes back.
				if (!BaseActivity.isLoggedIn())
				{
					startActivity(new Intent(this, BaseActivity.getHomeActivity()));
					isActive = false;
				}
				disconnect(2);
				super.onBackPressed();
				return;
			}

			default:
				return;
		}
		setPlaybackState(-100);
	}

	/**
	 * Called for each decoded frame. It updates the pane label, state, data and overlay for the
	 * frame's camera and records the source video size. It then checks whether the camera lies in
	 * [first, first + capacity) of the current page. Example: first 4 and capacity 4 means camera
	 * 8 is off the page.
	 */
	@Override
	public void onFrameInfoReceived(final FrameInfo frameInfo)
	{
		this.noFrame = false;
		if (AppFeatureFlags.fpsEnabled && this.fpsCounter.isRunning())
		{
			this.fpsCounter.countFrame();
		}
		this.videoView.setPaneLabel(frameInfo.index, frameInfo.name);
		this.videoView.setCameraState(frameInfo.index, CameraState.ACTIVE);
		this.videoView.setCameraData(frameInfo);
		this.videoView.updateOverlay(frameInfo.index);
		PaneStateManager.getInstance().setVideoSize(frameInfo.orgSize.width(), frameInfo.orgSize.height());
		int firstCamera = this.videoView.getFirstCameraInCurrentPage();
		int paneCapacity = this.videoView.getPaneCapacityInCurrentPage();
		final int playbackState = PlaybackState.getState();
		int cameraIndex = frameInfo.index;
		// An off-page frame while loading (100) moves to the page holding it. After 150 ms it
		// enables that page's cameras and seeks to that camera's frame time. While waiting (-200),
		// it only updates the enabled cameras.
		if (firstCamera != cameraIndex
				&& (cameraIndex >= paneCapacity + firstCamera || cameraIndex < firstCamera))
		{
			if (playbackState != -200)
			{
				if (playbackState == 100)
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							int pageIndex;
							// On a grid page it stays on the page of the current first pane. A G2
							// client uses pendingCamera once. A single pane follows the frame's
							// camera.
							if (videoView.getPageType() != 0)
							{
								pageIndex = videoView.findPageIndex(videoView.getPageType(), videoView.getFirstPaneInCurrentPage());
							} else if (isG2Client)
							{
								pageIndex = videoView.findPageIndex(videoView.getPageType(), pendingCamera);
								isG2Client = false;
							} else
							{
								pageIndex = videoView.findPageIndex(videoView.getPageType(), frameInfo.index);
							}
							videoView.changePage(videoView.getPageType(), pageIndex);
							new Handler().postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									updateVisibleCameras();
									PlaybackController.getInstance().moveTo(DateTimeConverter.longToTime(videoView.getFrameTime(frameInfo.index)));
								}
							}, 150L);
						}
					});
				}
			} else
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						updateVisibleCameras();
					}
				});
			}
		} else if (playbackState == -4 || playbackState == -1 || playbackState == 1 || playbackState == 4
				|| playbackState == 100 || playbackState == 101 || playbackState == -200)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// The first frame after connecting ends the progress display and seeks to the
					// last record. Later frames make the controls ready. Visible cameras are
					// refreshed unless the frame came from a forward step (state 1).
					if (firstFrame)
					{
						endConnecting(2);
						updateVisibleCameras();
						setPlaybackState(101);
						PlaybackController.getInstance().moveToLast();
					} else
					{
						if (playbackState != 1)
						{
							updateVisibleCameras();
						}
						setPlaybackState(-10);
						setCapturable(videoView.getPageType() == 0);
						endConnecting(2);
					}
				}
			});
		}
		// Any frame makes the smart filter entries possible, so the menu is rebuilt.
		this.frameLoaded = true;
		invalidateOptionsMenu();
	}

	/**
	 * Starts the idle timer and, on the UI thread, selects camera 0 in the loading state, except
	 * for one OEM id. The count is then forwarded to onMessage as 100160001.
	 */
	@Override
	public void onCameraCountReceived(int cameraCount)
	{
		if (AppFeatureFlags.fpsEnabled)
		{
			this.fpsCounter.stop();
		}
		if (this.idleTimeoutMinutes != 0)
		{
			CountDownTimer timer = this.idleTimer;
			if (timer != null)
			{
				timer.start();
			}
		}
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (AppInfo.getOem() != OemId.OEM_ID_KT)
				{
					PlaybackController.getInstance().setCamera(0);
					SearchActivity.this.setPlaybackState(100);
				}
			}
		});
		Bundle bundle = new Bundle();
		bundle.putInt("CAMERA_COUNT", cameraCount);
		MessageBusActivity.postMessage(100160001, bundle);
	}

	/**
	 * Shows the no-data text with the formatted date, disables capture, then handles it like any
	 * other missing frame.
	 */
	@Override
	public void onDateNotAvailable(final RDate noDataDate)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				String message = String.format("%s\n%s",
						getString(R.string.RS_NO_RECORDED_DATA),
						DisplayUtils.getInstance().formatDate(noDataDate));
				Toast.makeText(SearchActivity.this, message, Toast.LENGTH_LONG).show();
				SearchActivity.this.setCapturable(false);
			}
		});
		onNoFrameLoaded();
	}

	/**
	 * Handles only connection type 2 to DEVICE entries. The listeners are registered before
	 * connect so that early callbacks reach this screen. A negative result disconnects and reports
	 * the error code only for sites using DVRNS, and 0 for the others.
	 */
	@Override
	public boolean onConnect(ListEntry site, int connectionType)
	{
		if (connectionType != 2)
		{
			return false;
		}
		if (site.getEntryType() != ListEntry.EntryType.DEVICE)
		{
			return false;
		}
		SiteInfo info = (SiteInfo) site;
		PlaybackController.getInstance().setListener(this);
		PaneStateManager.getInstance().setListener(this.videoView.getDeviceId(), this);
		int result = PlaybackController.getInstance().connect(info, getIntent().getExtras());
		if (result < 0)
		{
			PlaybackController.getInstance().disconnect();
			showConnectionError(connectionType, !info.isUseDvrns() ? 0 : result, null);
			return false;
		}
		return true;
	}

	/**
	 * A finished seek replays any reserved command through message 100160050.
	 */
	@Override
	public void onSeekFrame(int result)
	{
		MessageBusActivity.postMessage(100160050, null);
	}

	/**
	 * The event is always passed on and always reported as handled. Each finger lift restarts the
	 * idle countdown when a timeout is set.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		super.dispatchTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP && this.idleTimeoutMinutes != 0)
		{
			this.idleTimer.cancel();
			this.idleTimer.start();
		}
		return true;
	}

	/**
	 * Handles only connection type 2. Pane state and dewarp data are released every time. It
	 * returns false without calling disconnect when the controller is neither connected nor
	 * connecting.
	 */
	@Override
	public boolean onDisconnect(int connectionType)
	{
		if (connectionType != 2)
		{
			return false;
		}
		PaneStateManager.getInstance().setListener(this.videoView.getDeviceId(), null);
		PaneStateManager.getInstance().clear(this.videoView.getDeviceId());
		if (PaneStateManager.getInstance().getDewarpInfo(this.videoView.getDeviceId()) != null)
		{
			PaneStateManager.getInstance().getDewarpInfo(this.videoView.getDeviceId()).release();
		}
		if (!PlaybackController.getInstance().isConnected() && !PlaybackController.getInstance().isConnecting())
		{
			return false;
		}
		PlaybackController.getInstance().disconnect();
		return true;
	}

	/**
	 * Shows an alert that the remote host does not support search. Its button disconnects and goes
	 * back.
	 */
	@Override
	public void onHdr1600Connected()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				showAlert(SearchActivity.this,
						getString(R.string.RS_CONNECTION_FAILED),
						getString(R.string.RS_REMOTE_HOST_NOT_SUPPORT_SEARCH),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialogInterface, int which)
							{
								dialogInterface.dismiss();
								SearchActivity.this.disconnect(2);
								SearchActivity.this.onBackPressed();
							}
						});
			}
		});
	}

	/**
	 * Each playback list update becomes a message so that it is handled on the message path.
	 */
	@Override
	public void onTimeListUpdated()
	{
		MessageBusActivity.postMessage(100160020, null);
	}

	/**
	 * Null runnables are dropped, and the others run on the UI thread.
	 */
	@Override
	public void runQueued(Runnable runnable)
	{
		if (runnable != null)
		{
			runOnUiThread(runnable);
		}
	}

	@Override
	public void onEventListUpdated()
	{
		MessageBusActivity.postMessage(100160030, null);
	}

	@Override
	public void onDateListUpdated()
	{
		MessageBusActivity.postMessage(100160010, null);
	}

	/**
	 * Any returning child makes commands active again. Calendar (20) and event list (10) results
	 * are applied only with RESULT_OK, and both reset the pane state and the ROI state.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		isActive = true;
		this.isNavigating = false;
		if (requestCode != 10)
		{
			/* Calendar */
			if (requestCode == 20 && resultCode == RESULT_OK)
			{
				// The calendar returns an hour, minute and second, and playback seeks to that time
				// on the current date in the seek state.
				PaneStateManager.getInstance().reset(this.videoView.getDeviceId());
				for (int camera = this.videoView.getFirstCameraInCurrentPage();
						camera < this.videoView.getFirstCameraInCurrentPage() + this.videoView.getCameraListInCurrentPage().length;
						camera++)
				{
					this.videoView.refreshPane(camera);
					this.videoView.refresh();
				}
				RTime resultTime = new RTime();
				resultTime.set(data.getExtras().getInt("SEARCH_TIME_HOUR"),
						data.getExtras().getInt("SEARCH_TIME_MINUTES"),
						data.getExtras().getInt("SEARCH_TIME_SECONDS"));
				this.roiListener.clearRoi();
				this.smartFilterOn = false;
				this.paneQuality = 100;
				this.roiCommand = 0;
				setPlaybackState(101);
				PlaybackController.getInstance().seekTo(resultTime);
			}
		} else if (resultCode == RESULT_OK)
		{
			/* Event list */
			this.returnFromEvent = true;
			// The event list returns a camera and a time. The time is kept in searchDateTime for
			// onPageChanged, and returnFromEvent makes that method seek to it.
			int resultCamera = data.getExtras().getInt("SEARCH_EVENT_RESULT_CAMERA");
			this.searchDateTime = DateTimeConverter.longToDateTime(data.getExtras().getLong("SEARCH_EVENT_RESULT_TIME"));
			PaneStateManager.getInstance().reset(this.videoView.getDeviceId());
			for (int camera = this.videoView.getFirstCameraInCurrentPage();
					camera < this.videoView.getFirstCameraInCurrentPage() + this.videoView.getCameraListInCurrentPage().length;
					camera++)
			{
				this.videoView.refreshPane(camera);
				this.videoView.refresh();
			}
			// A different camera changes to its single-pane page in the loading state.
			if (resultCamera != this.videoView.getCurrentPage())
			{
				setPlaybackState(100);
				this.videoView.changePage(0, resultCamera);
			} else if (this.videoView.getPageType() != 0)
			{
				// The same camera on a grid switches to page 0 in the loading state.
				setPlaybackState(100);
				this.videoView.setPage(0);
			} else
			{
				// Already on that single pane, no page change will fire, so onPageChanged is
				// called directly to seek to the event time.
				setPlaybackState(101);
				this.screenChangeListener.onPageChanged(0, resultCamera, false);
			}
			this.roiListener.clearRoi();
			this.smartFilterOn = false;
			this.paneQuality = 100;
			this.roiCommand = 0;
		}
	}

	/**
	 * Back is handled in this order: cancel zoom, close the panel popup, stop playback, return to
	 * the previous grid layout, and only then leave the screen. Example: after a double tap from
	 * layout 1, back sends 11213211. That command clears lastPageType, so the next back leaves.
	 */
	@Override
	public void onBackPressed()
	{
		if (this.scaleListener != null && this.videoView.isZoomed())
		{
			this.scaleListener.cancelScale();
		} else if (this.searchControlBar.isPopupShown())
		{
			this.searchControlBar.closePopup();
		} else
		{
			SearchPanel panel;
			int command;
			// While playing, back sends the play/pause toggle instead of leaving.
			if (PlaybackState.getStateKind() == 2)
			{
				panel = this.searchControlBar;
				command = 11213614;
			} else
			{
				// Without a remembered layout, the ROI state is cleared, the connection is dropped
				// and the screen closes.
				if (!PageTypes.Helper.isLayoutSupported(this.lastPageType))
				{
					VideoRoiDelegate roi = this.roiListener;
					if (roi != null)
					{
						roi.clearRoi();
						this.smartFilterOn = false;
						this.frameLoaded = false;
						this.paneQuality = 100;
						this.roiCommand = -1;
					}
					disconnect(2);
					super.onBackPressed();
					return;
				}
				// Go back to the layout shown before switching to a single pane
				int pageType = this.lastPageType;
				if (pageType == 0)
				{
					panel = this.searchControlBar;
					command = 11213210;
				} else if (pageType == 1)
				{
					panel = this.searchControlBar;
					command = 11213211;
				} else if (pageType == 2)
				{
					panel = this.searchControlBar;
					command = 11213212;
				} else if (pageType == 3)
				{
					panel = this.searchControlBar;
					command = 11213213;
				} else
				{
					return;
				}
			}
			// Only one panel event is sent for each back press.
			panel.dispatchSearchEvent(command);
		}
	}

	/**
	 * Portrait shows the title bar, usage view and spacer, and turns gestures off. Landscape hides
	 * them and allows gestures only on a single pane. Both restart the idle timer when a timeout
	 * is set.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);
		int orientation = configuration.orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			setTitleBarVisible(true);
			if (this.idleTimeoutMinutes != 0)
			{
				this.idleTimer.cancel();
				this.idleTimer.start();
			}
			this.videoView.setOnLongClickListener(null);
			this.dataUsageView.setVisibility(View.VISIBLE);
			this.spacerView.setVisibility(View.VISIBLE);
			this.videoView.setGestureEnabled(false);
		} else
		{
			// Any other orientation returns before the panel is told about it.
			if (orientation != Configuration.ORIENTATION_LANDSCAPE)
			{
				return;
			}
			setTitleBarVisible(false);
			if (this.idleTimeoutMinutes != 0)
			{
				this.idleTimer.cancel();
				this.idleTimer.start();
			}
			this.dataUsageView.setVisibility(View.GONE);
			this.spacerView.setVisibility(View.GONE);
			this.videoView.setGestureEnabled(this.videoView.getPageType() == 0);
		}
		this.searchControlBar.onOrientationChanged(configuration.orientation);
	}

	/**
	 * The searcher starts before the listeners are built. The site is resolved from the extras,
	 * then the layout is built, the state is set to waiting, and the connection starts only for
	 * sites that support search.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PlaybackController.getInstance().startSearcher();
		initListeners();
		if (getIntent() != null)
		{
			Bundle extras = getIntent().getExtras();
			if (extras != null)
			{
				String siteKey = extras.getString("SITE_INFO_SITEKEY");
				// Both the initial and the pending camera come from INITIAL_CAMERA.
				this.pendingCamera = this.initialCamera = extras.getInt("INITIAL_CAMERA", -1);
				this.initialLayout = BrandingUtils.OemBranding.isLayoutSelectable() ? extras.getInt("INITIAL_LAYOUT", -1) : 0;
				SiteInfo info;
				// Temporal entries come from ConnectionState. Other entries are looked up by key
				// in SiteRepository, and a G2 client URI type also sets isG2Client.
				if (ListEntry.EntryType.TEMPORAL_DEVICE.name().equalsIgnoreCase(extras.getString("HOST_INFO_TYPE")))
				{
					info = ConnectionState.getInstance().getTempEntry();
				} else
				{
					if (ListEntry.EntryType.G2CLIENT_URI.name().equalsIgnoreCase(extras.getString("HOST_INFO_TYPE")))
					{
						this.isG2Client = true;
					}
					info = SiteRepository.getInstance().findSite(siteKey);
				}
				this.siteInfo = info;
			}
		}
		initLayout();
		// The title stays empty for temporary or unknown sites.
		this.titleVideoView.setText(this.siteInfo != null && !this.siteInfo.isTemporary() ? this.siteInfo.getName() : "");
		this.searchControlBar.setEventSearchEnabled(false);
		// Must follow initLayout, because updateControls uses the panel and the video view that it
		// creates.
		setPlaybackState(-200);
		SiteInfo info = this.siteInfo;
		if (info != null && info.isSupportSearch())
		{
			connect(this, 2, this.siteInfo);
			// NAT types are read from RCore. The local NAT type uses this site's address.
			setNatTypeProvider(new SiteChangeListener.NatTypeProvider()
			{
				@Override
				public int getLocalNatType()
				{
					return RCore.getInstance().getLocalNatType(SearchActivity.this.siteInfo.getAddress());
				}

				@Override
				public int getNatType()
				{
					return RCore.getInstance().getNatType();
				}
			});
		} else
		{
			// A missing or unsupported site gets an alert whose button goes back.
			showAlert(this, getString(R.string.RS_CONNECTION_FAILED),
					getString(R.string.RS_UNSUPPORTED_PRODUCT),
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialogInterface, int which)
						{
							dialogInterface.dismiss();
							SearchActivity.this.onBackPressed();
						}
					});
		}
	}

	/**
	 * Teardown order: drop the connection, stop the searcher and the timer, cancel zoom and ROI,
	 * detach the listeners, release the two-factor session, then close the video view.
	 */
	@Override
	protected void onDestroy()
	{
		if (PlaybackController.getInstance().isConnected() || PlaybackController.getInstance().isConnecting())
		{
			disconnect(2);
		}
		PlaybackController.getInstance().stopSearcher();
		if (this.idleTimeoutMinutes != 0)
		{
			CountDownTimer timer = this.idleTimer;
			if (timer != null)
			{
				timer.cancel();
			}
		}
		// The timer is cleared even when no timeout was set.
		this.idleTimer = null;
		VideoScaleDelegate scale = this.scaleListener;
		if (scale != null)
		{
			scale.cancelScale();
		}
		VideoRoiDelegate roi = this.roiListener;
		if (roi != null)
		{
			roi.clearRoi();
			this.roiListener = null;
		}
		PlaybackController.getInstance().setListener(null);
		RegistrationMode session = this.twoFactorSession;
		if (session != null)
		{
			session.setListener(null);
			this.twoFactorSession.release();
			this.twoFactorSession = null;
		}
		// Returns the leave notice to the base class only when the user moved to another screen.
		if (this.isNavigating)
		{
			super.onLeave();
		}
		this.videoView.close();
		super.onDestroy();
	}

	/**
	 * Type 1 while the controller is closing means the user closed the connection (100160003).
	 * Anything else is a disconnection (100160002) with a reason. Type 4 with detail 5 or more
	 * maps to 2000, and other pairs keep the type. Example: type 4, detail 7 gives 2000; type 4,
	 * detail 2 gives 4.
	 */
	@Override
	public void onDisconnected(int type, int detail, RDisconnectInfo nativeInfo)
	{
		int message;
		Bundle bundle;
		if (type == 1 && PlaybackController.getInstance().isClosing())
		{
			message = 100160003;
			bundle = null;
		} else
		{
			int reason = type == 4 && detail >= 5 ? 2000 : type;
			bundle = new Bundle();
			bundle.putInt("DISCONNECTED_REASON", reason);
			if (nativeInfo != null)
			{
				bundle.putParcelable("DISCONNECTED_INFO_ATTACHMENT", nativeInfo);
			}
			message = 100160002;
		}
		MessageBusActivity.postMessage(message, bundle);
		if (AppFeatureFlags.fpsEnabled)
		{
			this.fpsCounter.stop();
		}
	}

	/**
	 * A stopped frame becomes message 100160040, which sets the ready state and replays any
	 * reserved command.
	 */
	@Override
	public void onFrameStopped(int errorCode)
	{
		if (AppFeatureFlags.fpsEnabled)
		{
			this.fpsCounter.stop();
		}
		MessageBusActivity.postMessage(100160040, null);
	}

	/**
	 * Marks that no frame is shown, then picks a recovery. While loading with more than one camera
	 * and no full retry yet, it tries every camera. After a step (-1 or 1) or a playing state (2,
	 * 3 or -3), it seeks back to the last frame and returns to ready. Otherwise it shows no data.
	 * The last two paths also hide the progress display.
	 */
	@Override
	public void onNoFrameLoaded()
	{
		this.frameLoaded = false;
		this.noFrame = true;
		int playbackState = PlaybackState.getState();
		Runnable runnable;
		if (playbackState == 100 && !this.pendingFullSync && this.cameraIndexes.length > 1)
		{
			runnable = new Runnable()
			{
				@Override
				public void run()
				{
					SearchActivity.this.updateAllCameras(SearchActivity.this.cameraIndexes.length);
				}
			};
		} else
		{
			Runnable noDataRunnable;
			// States -4 and 4 (first and last) are not in this list, so a missing frame there ends
			// in the no-data state.
			if (playbackState != -1 && playbackState != 1 && playbackState != 2 && playbackState != 3 && playbackState != -3)
			{
				noDataRunnable = new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(SearchActivity.this, R.string.RS_NO_RECORDED_DATA, Toast.LENGTH_SHORT).show();
						SearchActivity.this.setPlaybackState(-100);
						SearchActivity.this.setCapturable(false);
					}
				};
			} else
			{
				PlaybackController.getInstance().moveTo(DateTimeConverter.longToTime(this.videoView.getLastFrameTime()));
				noDataRunnable = new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(SearchActivity.this, R.string.RS_NO_RECORDED_DATA, Toast.LENGTH_SHORT).show();
						SearchActivity.this.setPlaybackState(-10);
						SearchActivity.this.setCapturable(false);
					}
				};
			}
			runOnUiThread(noDataRunnable);
			runnable = new Runnable()
			{
				@Override
				public void run()
				{
					SearchActivity.this.hideProgress();
				}
			};
		}
		runOnUiThread(runnable);
	}

	/**
	 * Menu ids not handled by onMenuAction go to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return !onMenuAction(item.getItemId()) ? super.onOptionsItemSelected(item) : true;
	}

	/**
	 * Leaving for anything other than this screen's own event or calendar child cancels zoom,
	 * disconnects and finishes, so search does not stay connected in the background.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		if (!isFinishing() && !this.isLaunchingChild)
		{
			VideoScaleDelegate scale = this.scaleListener;
			if (scale != null)
			{
				scale.cancelScale();
			}
			disconnect(2);
			finish();
		}
	}

	/**
	 * Rebuilt each time invalidateOptionsMenu runs. The ids match onMenuAction. Capture needs a
	 * single pane, and the smart filter needs support, availability and a loaded frame.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		menu.clear();
		menu.add(0, 1000, 0,
				AppInfo.getOem() == OemId.OEM_ID_SCSKT ? "\uc2e4\uc2dc\uac04"
						: BrandingUtils.FenStrings.getWatchLabel()).setIcon(R.drawable.common_menu_watch);
		if (this.videoView.getPageType() == 0 && isCapturable())
		{
			menu.add(0, 1010, 0, getString(R.string.RS_CAPTURE))
					.setIcon(R.drawable.common_menu_capture);
		}
		if (BrandingUtils.FeatureToggles.isSmartFilterSupported() && this.isSmartFilterAvailable && this.frameLoaded)
		{
			menu.add(0, 1020, 0,
					!this.smartFilterOn ? getString(R.string.RS_SMART_FILTER)
							: getString(R.string.RS_SMART_FILTER) + " " + getString(R.string.RS_OFF));
		}
		menu.add(0, 1130, 0, "Playback speed");
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * For a site whose two-factor status is Verify, a session starts on the UI thread, reusing an
	 * existing one, and its callback requests verification once it connects. Any other status only
	 * shows the not-registered text.
	 */
	@Override
	public void onReceiveWaitingForTwoFactorAuthenticationVerification(int result, int reason)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				SiteInfo site = PlaybackController.getInstance().getState().getSiteInfo();
				if (SearchActivity.SEARCH_MODE.equals(SearchMode.NONE))
				{
					setStatusText(getString(R.string.RS_TFA_WAITING_MSG_IF_NOT_REGISTERED));
					return;
				}
				// Only a verify-type site starts a registration session, reusing one that already
				// exists. Its callback requests verification once connected.
				if (RegistrationMode.RegisterType.fromValue(site.getTfaStatus()) == RegistrationMode.RegisterType.Verify)
				{
					if (SearchActivity.this.twoFactorSession == null)
					{
						SearchActivity.this.twoFactorSession = new RegistrationMode();
					}
					SearchActivity.this.twoFactorSession.setListener(SearchActivity.this.twoFactorCallback);
					SearchActivity.this.twoFactorSession.start(PlaybackController.getInstance().getState().getSiteInfo());
					return;
				}
				setStatusText(getString(R.string.RS_TFA_WAITING_MSG_IF_NOT_REGISTERED));
			}
		});
	}

	@Override
	public void onRenderStatusLoaded(int cameraIndex, int renderType)
	{
		this.videoView.onRenderStatusChanged(cameraIndex, renderType);
	}

	/**
	 * Request 1010 saves the capture when the first result is granted (0). A refusal (-1) is only
	 * logged.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.i(TAG, "onRequestPermissionsResult");
		if (requestCode == 1010)
		{
			if (grantResults.length > 0 && grantResults[0] == 0)
			{
				Log.i(TAG, "onRequestPermissionsResult granted");
				saveCapture();
			} else if (grantResults.length > 0 && grantResults[0] == -1)
			{
				Log.i(TAG, "onRequestPermissionsResult denied");
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		isActive = true;
		this.isLaunchingChild = false;
	}

	@Override
	public void onScreenCaptured(int cameraIndex, long handle, int dataSize, RSize videoSize)
	{
		this.videoView.renderPendingFrame(cameraIndex, handle, dataSize, videoSize);
	}

	/**
	 * A failed texture update is retried only while idle after a seek (101), by seeking again to
	 * that camera's frame time.
	 */
	@Override
	public void onTextureUpdateFailed(final int cameraIndex)
	{
		int stateKind = PlaybackState.getStateKind();
		int lastCommand = PlaybackState.getState();
		Log.e(TAG, "onTextureUpdateFailed " + cameraIndex + " status = " + stateKind + ", lastCommand = " + lastCommand);
		if (stateKind == 0 && lastCommand == 101)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Log.e(SearchActivity.TAG, "onTextureUpdateFailed : moveTo again for " + cameraIndex);
					PlaybackController.getInstance().moveTo(DateTimeConverter.longToTime(SearchActivity.this.videoView.getFrameTime(cameraIndex)));
				}
			});
		}
	}

	@Override
	public void onTextureUpdated(int cameraIndex)
	{
		// After the first texture, onFrameInfoReceived no longer treats a frame as the start of the
		// connection.
		this.firstFrame = false;
		this.videoView.updateOverlay(cameraIndex);
	}

	@Override
	public void onVideoDewarpInfoLoaded(int cameraIndex, RVideoDewarpInfo info)
	{
		if (BrandingUtils.FeatureToggles.isDewarpSupported())
		{
			this.videoView.setDewarpInfo(cameraIndex, info);
			MessageBusActivity.postMessage(100160060, null);
		}
	}

	/**
	 * Entry point for panel command ids. Every command is ignored while a child screen is open
	 * (isActive false).
	 */
	@Override
	public void onCommand(int command, Bundle parameter)
	{
		if (!isActive)
		{
			return;
		}
		switch (command)
		{
			// Command 11213338 sends PTZ use command 17, which sendPtzRepeat always sends as its
			// stop command.
			case 11213338:
				sendPtzRepeat(this.selectedCamera, 17, parameter);
				return;

			// Toggles full screen for the shown pane.
			case 11213360:
				this.videoView.toggleFullScreen();
				return;

			/* Layout selection */
			case 11213210:
			{
				// Each layout command resets the ROI state and clears lastPageType. It acts only
				// when the page type differs from the requested one. Gestures are on only for the
				// single-pane layout in landscape.
				this.roiListener.clearRoi();
				this.smartFilterOn = false;
				this.frameLoaded = false;
				this.paneQuality = 100;
				this.roiCommand = 0;
				this.lastPageType = -1;
				if (this.videoView.getPageType() != 0)
				{
					setPlaybackState(101);
					this.videoView.setGestureEnabled(!DisplayUtil.isPortrait());
					moveToPane(0);
				}
				return;
			}
			case 11213211:
			{
				this.roiListener.clearRoi();
				this.smartFilterOn = false;
				this.frameLoaded = false;
				this.paneQuality = 100;
				this.roiCommand = 0;
				this.lastPageType = -1;
				if (this.videoView.getPageType() != 1)
				{
					setPlaybackState(101);
					this.videoView.setGestureEnabled(false);
					moveToPane(1);
				}
				return;
			}
			case 11213212:
			{
				this.roiListener.clearRoi();
				this.smartFilterOn = false;
				this.frameLoaded = false;
				this.paneQuality = 100;
				this.roiCommand = 0;
				this.lastPageType = -1;
				if (this.videoView.getPageType() != 2)
				{
					setPlaybackState(101);
					this.videoView.setGestureEnabled(false);
					moveToPane(2);
				}
				return;
			}
			case 11213213:
			{
				this.roiListener.clearRoi();
				this.smartFilterOn = false;
				this.frameLoaded = false;
				this.paneQuality = 100;
				this.roiCommand = 0;
				this.lastPageType = -1;
				if (this.videoView.getPageType() != 3)
				{
					setPlaybackState(101);
					this.videoView.setGestureEnabled(false);
					moveToPane(3);
				}
				return;
			}

			/* PTZ movement */
			case 11213311:
				// Movement commands 11213311 to 11213319 map to PTZ commands 0 to 8 on
				// selectedCamera. Command 8 always sends the stop.
				sendPtzCommand(this.selectedCamera, 0, parameter);
				return;
			case 11213312:
				sendPtzCommand(this.selectedCamera, 1, parameter);
				return;
			case 11213313:
				sendPtzCommand(this.selectedCamera, 2, parameter);
				return;
			case 11213314:
				sendPtzCommand(this.selectedCamera, 3, parameter);
				return;
			case 11213315:
				sendPtzCommand(this.selectedCamera, 4, parameter);
				return;
			case 11213316:
				sendPtzCommand(this.selectedCamera, 5, parameter);
				return;
			case 11213317:
				sendPtzCommand(this.selectedCamera, 6, parameter);
				return;
			case 11213318:
				sendPtzCommand(this.selectedCamera, 7, parameter);
				return;
			case 11213319:
				sendPtzCommand(this.selectedCamera, 8, parameter);
				return;

			// Commands 11213331 and 11213332 send PTZ use commands 11 and 10 with repeat handling.
			case 11213331:
				sendPtzRepeat(this.selectedCamera, 11, parameter);
				return;
			case 11213332:
				sendPtzRepeat(this.selectedCamera, 10, parameter);
				return;

			/* Event search */
			case 11213512:
			{
				// Opens the event list with request code 10, and passes the camera count and the
				// last frame time as its end time. The flags keep onPause from disconnecting, and
				// isActive blocks commands until the result returns.
				this.isLaunchingChild = true;
				this.isNavigating = true;
				Intent intent = new Intent(this, SearchEventListActivity.class);
				intent.putExtra("EVENT_SEARCH_CAMERA_COUNT", this.cameraIndexes.length);
				intent.putExtra("EVENT_SEARCH_END_TIME_ID", this.videoView.getLastFrameTime());
				startActivityForResult(intent, 10);
				VideoScaleDelegate scale = this.scaleListener;
				if (scale != null)
				{
					scale.cancelScale();
				}
				isActive = false;
				return;
			}

			/* Calendar search */
			case 11213513:
			{
				// Opens the calendar with request code 20 at the date of the last frame, split
				// into year, month and day.
				this.isLaunchingChild = true;
				this.isNavigating = true;
				this.searchDate = DateTimeConverter.longToDate(this.videoView.getLastFrameTime());
				Intent intent = new Intent(this, SearchCalendarActivity.class);
				intent.putExtra("SEARCH_DATE_YEAR", this.searchDate.year());
				intent.putExtra("SEARCH_DATE_MONTH", this.searchDate.month());
				intent.putExtra("SEARCH_DATE_DAY", this.searchDate.day());
				startActivityForResult(intent, 20);
				VideoScaleDelegate scale = this.scaleListener;
				if (scale != null)
				{
					scale.cancelScale();
				}
				isActive = false;
				return;
			}

			/* Camera selection */
			case 11213514:
			{
				// When a date skip is required, the command is reserved and searchDate runs.
				// Message 100160050 replays the command once onSeekFrame reports.
				if (this.skipRequired)
				{
					Log.i(TAG, "_skipRequired");
					setPendingCommand(11213514);
					PlaybackController.getInstance().moveToDate(DateTimeConverter.longToDate(this.videoView.getLastFrameTime()), true);
					this.skipRequired = false;
					return;
				}
				// Lists the camera names for the current page. Picking a different camera disables
				// capture and the transport buttons and changes the page. Any pick clears the ROI
				// state.
				CameraListDialog.show(this,
						this.videoView.getFirstPaneInCurrentPage(),
						this.videoView.getPaneListInCurrentPage().length,
						PlaybackController.getInstance().getState().getCameraNames(),
						new CameraListDialog.CameraListListener()
						{
							@Override
							public void onCancel() {}

							@Override
							public void onSelect(int camera, int pane)
							{
								if (SearchActivity.this.videoView.getCurrentPage() != camera)
								{
									SearchActivity.this.setCapturable(false);
									SearchActivity.this.setPlaybackState(101);
									SearchActivity.this.refreshControls();
									SearchActivity.this.videoView.changePage(SearchActivity.this.videoView.getPageType(), camera);
								}
								SearchActivity.this.roiListener.clearRoi();
								SearchActivity.this.smartFilterOn = false;
								SearchActivity.this.paneQuality = 100;
								SearchActivity.this.roiCommand = 0;
							}
						});
				return;
			}

			/* Dewarp on/off */
			case 11213515:
			{
				// Scrolling ends up locked while dewarp is on, or while playback is stepping or
				// playing. It is unlocked only when dewarp is off and playback is idle.
				this.isDewarpOn = !this.isDewarpOn;
				this.videoView.setScrollLock(this.isDewarpOn);
				boolean scrollLock = true;
				if (!this.isDewarpOn)
				{
					if (PlaybackState.getStateKind() != 1 && PlaybackState.getStateKind() != 2)
					{
						scrollLock = false;
					}
				}
				this.videoView.setScrollLock(scrollLock);
				// The first camera of the page becomes the PTZ and dewarp target. For a fisheye
				// camera, turning dewarp on sends a dewarp-stop motion and turning it off sends a
				// scale-stop motion.
				int camera = this.selectedCamera = this.videoView.getFirstCameraInCurrentPage();
				if (PaneStateManager.getInstance().getDewarpInfo(this.videoView.getDeviceId()).isFisheye(camera))
				{
					RMotionCommand motionCommand = !this.isDewarpOn
							? RMotionCommand.createScaleStopCommand()
							: RMotionCommand.createDewarpStopCommand();
					this.searchOptions.sendMotionCommand(motionCommand);
				}
				return;
			}

			/* Move to the first record */
			case 11213611:
			{
				// With a date skip required, a reserved replay (non-null bundle) moves to the
				// first record. Otherwise the command reserves itself and seeks to the date of the
				// last frame.
				if (this.skipRequired)
				{
					if (parameter != null)
					{
						PlaybackController.getInstance().moveToFirst();
						this.skipRequired = false;
						return;
					}
					setPlaybackState(-4);
					setPendingCommand(11213611);
					PlaybackController.getInstance().moveToDate(DateTimeConverter.longToDate(this.videoView.getLastFrameTime()), true);
					return;
				}
				setPlaybackState(-4);
				PlaybackController.getInstance().moveToFirst();
				return;
			}

			// Step back one frame in the step state (-1).
			case 11213612:
				setPlaybackState(-1);
				PlaybackController.getInstance().moveToPrevious();
				return;

			/* Reverse playback */
			case 11213613:
			{
				// The default speed is -20. A speed bundle overrides it and shows the speed
				// overlay. A first press seeks to the last frame time and starts rewinding. A
				// repeated press while already rewinding only calls setSpeed with the new value.
				int previousState = PlaybackState.getState();
				setPlaybackState(-3);
				int speed = -20;
				if (parameter != null)
				{
					speed = parameter.getInt("SEARCH_SPEED");
					PlaybackSpeed searchSpeed = PlaybackSpeed.fromValue(speed);
					this.overlayView.show(searchSpeed, super.getTitleBarHeight());
				}
				if (previousState != -3)
				{
					PlaybackController.getInstance().moveTo(DateTimeConverter.longToTime(this.videoView.getLastFrameTime()));
					PlaybackController.getInstance().rewind();
					if (AppFeatureFlags.fpsEnabled)
					{
						this.fpsCounter.start();
					}
					return;
				}
				PlaybackController.getInstance().setSpeed(speed);
				return;
			}

			/* Play or pause */
			case 11213614:
			{
				// SEARCH_PLAY_OR_PAUSE true plays in state 2, and false pauses in state 0. Each
				// starts or stops the fps count.
				if (parameter != null)
				{
					if (parameter.getBoolean("SEARCH_PLAY_OR_PAUSE"))
					{
						setPlaybackState(2);
						PlaybackController.getInstance().play();
						if (AppFeatureFlags.fpsEnabled)
						{
							this.fpsCounter.start();
						}
						return;
					}
					setPlaybackState(0);
					PlaybackController.getInstance().stop();
					if (AppFeatureFlags.fpsEnabled)
					{
						this.fpsCounter.stop();
					}
					return;
				}
				// Without a bundle, the command stops playback and ends in the no-data state.
				Toast.makeText(this, "What?", Toast.LENGTH_SHORT).show();
				setPlaybackState(-100);
				PlaybackController.getInstance().stop();
				return;
			}

			/* Fast forward */
			case 11213615:
			{
				// Mirrors reverse playback with a default speed of 20 and state 3.
				int previousState = PlaybackState.getState();
				setPlaybackState(3);
				int speed = 20;
				if (parameter != null)
				{
					speed = parameter.getInt("SEARCH_SPEED");
					PlaybackSpeed searchSpeed = PlaybackSpeed.fromValue(speed);
					this.overlayView.show(searchSpeed, super.getTitleBarHeight());
				}
				if (previousState != 3)
				{
					PlaybackController.getInstance().moveTo(DateTimeConverter.longToTime(this.videoView.getLastFrameTime()));
					PlaybackController.getInstance().fastForward();
					if (AppFeatureFlags.fpsEnabled)
					{
						this.fpsCounter.start();
					}
					return;
				}
				PlaybackController.getInstance().setSpeed(speed);
				return;
			}

			// Step forward one frame in the step state (1).
			case 11213616:
				setPlaybackState(1);
				PlaybackController.getInstance().moveToNext();
				return;

			/* Move to the last record */
			case 11213617:
			{
				// Same reservation rule as the first-record command, but for the last record.
				// Without a skip, it sets state 4 before moving.
				if (this.skipRequired)
				{
					if (parameter == null)
					{
						setPlaybackState(4);
						setPendingCommand(11213617);
						PlaybackController.getInstance().moveToDate(DateTimeConverter.longToDate(this.videoView.getLastFrameTime()), true);
						return;
					}
					this.skipRequired = false;
				} else
				{
					setPlaybackState(4);
				}
				PlaybackController.getInstance().moveToLast();
				return;
			}

			default:
				return;
		}
	}

	/**
	 * Only connection type 2 is handled, and an error just hides the progress display.
	 */
	@Override
	public void onConnectionError(int connectionType, int reason)
	{
		if (connectionType != 2)
		{
			return;
		}
		hideProgress();
	}

	/**
	 * A successful connection starts usage polling and hides the progress display.
	 */
	@Override
	public void onConnectionEstablished(int connectionType)
	{
		if (connectionType != 2)
		{
			return;
		}
		this.dataUsageView.startUpdating();
		hideProgress();
	}

	/**
	 * Having no recorded dates ends the screen after an alert. The alert's button disconnects and
	 * goes back.
	 */
	@Override
	public void onNoDates()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				SearchActivity.this.hideProgress();
				showAlert(SearchActivity.this, "", getString(R.string.RS_NO_RECORDED_DATA),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialogInterface, int which)
							{
								dialogInterface.dismiss();
								SearchActivity.this.disconnect(2);
								SearchActivity.this.onBackPressed();
							}
						});
			}
		});
	}

	/**
	 * Builds the view tree in code. A bottom spacer (id 99) reserves the panel height, the video
	 * area fills the space above it, and the video view (id 100) is centered with an overlay
	 * covering it. The control bar sits at the bottom and the usage view at the top right. It then
	 * applies the current orientation and builds the idle timer.
	 */
	@SuppressLint("NewApi")
	protected void initLayout()
	{
		// Puts the shared state at 0 before the view is built. onCreate sets waiting (-200) right
		// after.
		PlaybackState.reset();
		RelativeLayout viewPanel = new RelativeLayout(this);
		if (BrandingUtils.OemCapabilities.usesBackgroundImage() && !BrandingUtils.OemCapabilities.isBackgroundDisabled())
		{
			viewPanel.setBackgroundColor(0x00000000);
			viewPanel.setBackgroundResource(R.drawable.live_p_back);
		} else
		{
			viewPanel.setBackgroundColor(0xFF000000);
		}
		setContentView(viewPanel);
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		this.spacerView = new View(this);
		this.spacerView.setId(99);
		this.spacerView.setBackgroundColor(0x00000000);
		// The height is converted from dp to pixels. Example: a fixed height of 50 at density 2.0
		// gives 100 px.
		RelativeLayout.LayoutParams spacerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) (SearchPanel.getFixedHeight() * metrics.density));
		spacerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		viewPanel.addView(this.spacerView, spacerParams);

		/* Video background */
		RelativeLayout videoBackground = new RelativeLayout(this);
		RelativeLayout.LayoutParams videoBackgroundParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		videoBackgroundParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		videoBackgroundParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		videoBackgroundParams.addRule(RelativeLayout.ABOVE, 99);
		viewPanel.addView(videoBackground, videoBackgroundParams);

		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The same view id is given to PaneStateManager so that pane state matches this view.
		int layoutId = VideoViewFactory.getInstance().createViewId(this);
		PaneStateManager.getInstance().setLayoutId(layoutId);
		this.videoView = new SearchVideoPageView(layoutId, this);
		this.videoView.setBackgroundColor(0x00000000);
		// These delegates must already exist, which is why initListeners runs first.
		this.videoView.setOnVideoScreenChangedListener(this.screenChangeListener);
		this.videoView.setVideoScaleDelegate(this.scaleListener);
		this.videoView.setVideoRoiDelegate(this.roiListener);
		this.videoView.setVideoScrollDelegate(this.scrollListener);
		this.videoView.setId(100);
		videoBackground.addView(this.videoView, videoParams);

		/* Speed overlay covering the video page */
		RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(0, 0);
		// A 0x0 size with all four edges aligned to view 100 makes the overlay match the video
		// view's bounds.
		overlayParams.addRule(RelativeLayout.ALIGN_LEFT, 100);
		overlayParams.addRule(RelativeLayout.ALIGN_TOP, 100);
		overlayParams.addRule(RelativeLayout.ALIGN_RIGHT, 100);
		overlayParams.addRule(RelativeLayout.ALIGN_BOTTOM, 100);
		videoBackground.addView(this.overlayView = new PlaybackSpeedOverlay(this), overlayParams);

		// Holder inside the video area that is passed to SearchPanel, which may place views over
		// the video.
		RelativeLayout panelContainer = new RelativeLayout(this);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoBackground.addView(panelContainer, containerParams);

		RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		panelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The panel gets this activity as both context and callback, plus the container and
		// searchOptions.
		viewPanel.addView(this.searchControlBar = new SearchPanel(this, this, panelContainer, this.searchOptions), panelParams);

		this.dataUsageView = new DataUsageView(this);
		// Supplies the usage view. The connection type comes from RCore for DVRNS sites and is 1
		// otherwise. Bytes come from the controller, or 0 if the read fails.
		this.dataUsageView.setDataUsageUpdateDelegate(new DataUsageView.DataUsageUpdateDelegate()
		{
			// The last fps above zero. It keeps the display steady while the counter reads 0
			// between samples.
			float lastFps = 0.0F;
			RNetworkUsage netUsage = new RNetworkUsage();

			@Override
			public int getConnectionType()
			{
				if (SearchActivity.this.siteInfo.isUseDvrns())
				{
					return RCore.getInstance().getLastConnectionType();
				}
				return 1;
			}

			@Override
			public long getReceivedBytes()
			{
				if (PlaybackController.getInstance().getNetworkUsage(this.netUsage))
				{
					return this.netUsage.bytes();
				}
				return 0L;
			}

			@Override
			public float getFps()
			{
				float fps = SearchActivity.this.fpsCounter.getFps();
				if (fps != 0.0F)
				{
					this.lastFps = fps;
				}
				return this.lastFps;
			}
		});
		RelativeLayout.LayoutParams usageParams = new RelativeLayout.LayoutParams(DisplayUtil.getButtonWidth(),
				DisplayUtil.dpToPx(20.0F));
		usageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		usageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		viewPanel.addView(this.dataUsageView, usageParams);

		// The extra command is registered once per layout build. A click triggers it only while it
		// is not enabled yet.
		CommandSupport.getInstance().register(ExtraCommands.TAG, ExtraCommands.extraCommand);
		this.dataUsageView.setClickable(true);
		this.dataUsageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				CommandSupport support = CommandSupport.getInstance();
				String tag = ExtraCommands.TAG;
				if (support.isEnabled(tag))
				{
					return;
				}
				CommandSupport.getInstance().trigger(tag);
			}
		});

		// Applies the same view changes as onConfigurationChanged for the starting orientation.
		// The panel gets 2 for landscape and 1 for portrait, matching the Configuration
		// orientation values.
		if (!DisplayUtil.isPortrait())
		{
			setTitleBarVisible(false);
			this.spacerView.setVisibility(View.GONE);
			this.dataUsageView.setVisibility(View.GONE);
			this.videoView.setGestureEnabled(this.videoView.getPageType() == 0);
			this.searchControlBar.onOrientationChanged(2);
		} else
		{
			this.dataUsageView.setVisibility(View.VISIBLE);
			this.spacerView.setVisibility(View.VISIBLE);
			this.videoView.setGestureEnabled(false);
			this.videoView.setOnLongClickListener(null);
			this.searchControlBar.onOrientationChanged(1);
		}
		// Scrolling stays locked until the ready state unlocks it.
		this.videoView.setScrollLock(true);

		// The countdown runs idleTimeoutMinutes × 60,000 ms and ignores its 1-second ticks.
		// Example: 5 minutes gives 300,000 ms.
		this.idleTimeoutMinutes = AppSettings.getInstance().getTimeInterval();
		this.idleTimer = new CountDownTimer(this.idleTimeoutMinutes * 60 * 1000, 1000L)
		{
			@Override
			public void onFinish()
			{
				// Only a mobile data connection is closed when idle
				if (SearchActivity.getNetworkType(SearchActivity.this.getBaseContext()) == 2)
				{
					SearchActivity.this.disconnect(2);
					SearchActivity.this.setResult(11218127);
					SearchActivity.this.finish();
				} else if (SearchActivity.this.idleTimeoutMinutes != 0)
				{
					// On Wi-Fi or other networks the countdown only restarts, and only when a
					// timeout is set.
					SearchActivity.this.idleTimer.cancel();
					SearchActivity.this.idleTimer.start();
				}
			}

			@Override
			public void onTick(long millisUntilFinished) {}
		};
		// Built once with the base context and reused by onPaneFocusChanged.
		this.screenRatioToast = Toast.makeText(getBaseContext(), R.string.RS_SCREEN_RATIO, Toast.LENGTH_SHORT);
		this.videoRatioToast = Toast.makeText(getBaseContext(), R.string.RS_VIDEO_RATIO, Toast.LENGTH_SHORT);
	}

	/**
	 * Base of the pane gesture handler. It adds one queued task that onPageChanged can run in
	 * place of its default seek.
	 */
	private abstract class ScreenChangeListener implements VideoPageView.VideoScreenListener
	{
		/**
		 * Guarded by this listener's monitor.
		 */
		private Runnable pendingTask = null;

		/**
		 * Takes and clears the task under the lock, so each task runs at most once, outside the
		 * lock. It returns false when no task is queued.
		 */
		protected boolean runPendingTask()
		{
			Runnable task;
			synchronized (this)
			{
				task = this.pendingTask;
				this.pendingTask = null;
			}
			if (task == null)
			{
				return false;
			}
			task.run();
			return true;
		}
	}

	/**
	 * Last playback command: -200 waiting, -100 no data, -10 ready, 0 paused,
	 * 100 loading, 101 seeking, -4/4 first/last, -1/1 step, -3/3 reverse/forward, 2 play.
	 */
	private static class PlaybackState
	{
		/**
		 * Static and atomic, so playback callbacks on other threads and the UI thread see the same
		 * value. It starts at -200 (waiting).
		 */
		private static AtomicInteger state = new AtomicInteger(-200);

		/**
		 * Sets 0, the same value as paused. initLayout calls it before each screen starts.
		 */
		public static void reset()
		{
			state.set(0);
		}

		/**
		 * Returns the previous state so that updateControls can react to the transition.
		 */
		public static int swapState(int newState)
		{
			return state.getAndSet(newState);
		}

		public static int getState()
		{
			return state.get();
		}

		/**
		 * @return 1 while stepping or moving, 2 while playing, 0 otherwise
		 */
		public static int getStateKind()
		{
			// Traced by value: -4, -1, 1 and 4 give 1; -3, 2 and 3 give 2; every other value, such
			// as 0, -10, 100 or 101, gives 0.
			int current = state.get();
			if (current != -4)
			{
				if (current != -3)
				{
					if (current == -1 || current == 1)
					{
						return 1;
					}
					if (current != 2 && current != 3)
					{
						if (current != 4)
						{
							return 0;
						}
						return 1;
					}
				}
				return 2;
			}
			return 1;
		}
	}

	/**
	 * Only WATCH is ever assigned to SEARCH_MODE.
	 */
	private enum SearchMode
	{
		WATCH,
		NONE
	}
}
