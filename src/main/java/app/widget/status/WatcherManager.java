/*
 * Owns the one RWatcher shared by widget refreshes and other callers, and routes its callbacks to
 * a single ConnectionListener at a time. Callers must create() the watcher before connect().
 * connect registers the listener and starts the session. The listener is cleared again by
 * disconnect(), by a refused connect, or when the watcher reports onDisconnected. onConnected and
 * onFrameLoaded can end a session themselves, when there are no cameras or a frame is wider than
 * 512, and report it from a new thread. The remaining RWatcherListener callbacks are left empty.
 */
package app.widget.status;

import android.os.Bundle;

import com.zennenor.android.rasmobile.activity.MessageBusActivity;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.data.FrameInfo;
import com.zennenor.android.rasmobile.data.QueryResultCache;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.redx.RAudioFormat;
import com.zennenor.android.redx.RCRMResponse;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.REvent;
import com.zennenor.android.redx.RPtzPreset;
import com.zennenor.android.redx.RSetupAvailable;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RStatus;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.RTemperatureSensorData;
import com.zennenor.android.redx.RUpgradeDevice;
import com.zennenor.android.redx.RUpgradeFile;
import com.zennenor.android.redx.core.RCore;
import com.zennenor.android.redx.util.DomainName;
import com.zennenor.android.redx.watcher.RWatcher;
import com.zennenor.android.redx.watcher.RWatcherListener;

/*package*/ class WatcherManager implements RWatcherListener {

    // Warning:
    // Both Widget Refresh and Permission Check must use the same instance of watcher.
    private static final class WatcherManagerHolder {
        /**
         * The holder idiom builds the instance only when getInstance first touches this class, and
         * JVM class initialisation makes sure just one instance is built.
         */
        private static final WatcherManager instance = new WatcherManager();
    }

    // -------------------------------------------------------------
    // This class implement as singleton pattern
    // -------------------------------------------------------------
    private WatcherManager() {

    }

    public static final WatcherManager getInstance() {
        return WatcherManagerHolder.instance;
    }

    // -------------------------------------------------------------
    // NOTES! We want to allow access by resources and only replace
    // listener. If listener class was destroyed, then disconnect
    // connection only.
    // -------------------------------------------------------------

    // -------------------------------------------------------------
    // Members
    // -------------------------------------------------------------
    public interface ConnectionListener {
        void onStatusLoaded(RStatus rStatus);
        void onDisconnected(int errorCode, int httpCode, RDisconnectInfo info);
        void onFrame(FrameInfo frameInfo);
        void onCameraCount(int count);
    }

    /**
     * Null before create() and after destroy(). The public methods check for null and fall back to
     * 0, false, -1 or doing nothing.
     */
    private RWatcher           watcher  = null;
    /**
     * At most one listener. A non-null value marks the session as owned by that listener, and it
     * blocks any further connect.
     */
    private ConnectionListener listener = null;

    /**
     * Returns 0 without a watcher. onConnected treats 0 as no cameras and ends the session.
     */
    public int getCameraCount() {
        return (watcher == null) ? 0 : watcher.cameraCount();
    }

    /**
     * Checks run in this order: no watcher, listener already set, null site, session open or
     * opening. Each rejection returns -1 and leaves all state unchanged.
     */
    public int connect(SiteInfo siteInfo, final ConnectionListener listener) {
        if(watcher == null) {
            return -1;
        }

        if(this.listener != null) {
            return -1;
        }

        if(siteInfo == null) {
            return -1;
        }
        else {        // connect
            if(isConnecting() || isConnected()) {
                return -1;
            }

            // Determine whether we have internet connection.
            if(DomainName.isInternetAvailable()) {
                // Determine whether remote site is using VRNS.
                if(siteInfo.isUseDvrns()) {
                    // notify SDK DVRNS configuration
                    RCore.getInstance().setDvrnsServer(AppSettings.getInstance().getDvrnsAddress(),
                                                       AppSettings.getInstance().getDvrnsPort());
                }
            }
        }

        // Set before watcher.connect so that callbacks from the new session reach this listener.
        // It is rolled back below if the watcher refuses.
        this.listener = listener;

        // Work on a copy of the site info
        SiteInfo _siteInfo = SiteInfo.copyOf(siteInfo);
        // The cached query is applied to _siteInfo, and every connect argument below is read from
        // it after that step.
        QueryResultCache.getInstance().applyCachedQuery(_siteInfo);

        // The first argument is 1 when the site uses DVRNS and 0 otherwise.
        int ret = watcher.connect(_siteInfo.isUseDvrns() ? 1 : 0,
                                  _siteInfo.getAddress(),
                                  _siteInfo.getPort(),
                                  _siteInfo.getUserId(),
                                  _siteInfo.getPassword(),
                                  _siteInfo.getConnectToken(),
                                  _siteInfo.isUnity());
        // A negative result means no session started. Clearing the listener lets the next connect
        // get past the listener check.
        if(ret < 0) {
            this.listener = null;
        }

        return  ret;
    }

    /**
     * Synchronized with destroy so the two do not interleave. Repeated calls keep the existing
     * watcher.
     */
    public synchronized void create() {
        if(watcher == null) {
            watcher = new RWatcher();
            watcher.setListener(this);
        }
    }

    public synchronized void destroy() {
        if(watcher != null) {
            // The manager stops being the watcher's listener before the watcher is torn down and
            // dropped.
            watcher.setListener(null);
            watcher.destroy();
            watcher = null;
        }
    }

    public void disconnect() {
        if(watcher == null) {
            return;
        }

        // Because the listener is cleared first, any onDisconnected the watcher sends afterwards
        // finds no listener and is not forwarded.
        listener = null;
        watcher.disconnect();
    }

    public void disconnectListener(ConnectionListener where) {
        if(watcher == null) {
            return;
        }

        // the listener itself is cleared by onDisconnected()
        if(listener == null || where == listener) {
            watcher.disconnect();
        }
    }

    public boolean isConnected() {
        return (watcher != null) ? watcher.isConnected() : false;
    }

    public boolean isConnecting() {
        return (watcher != null) ? watcher.isConnecting() : false;
    }

    public boolean isCreated() {
        return (watcher != null);
    }

    /**
     * Expects one flag per camera in b, with count passed through to the watcher. Returns false
     * when there is no watcher.
     */
    public boolean setCameraList(boolean[] b, int count) {
        if(watcher == null) {
            return false;
        }
        return watcher.setCameraList(b, count);
    }

    @Override
    public void onAudioConnected() {

    }

    @Override
    public void onAudioDisconnected(int errorCode) {

    }

    @Override
    public void onConnected() {
        // With 0 cameras the session is useless. It is closed and the listener is told with code
        // -1000. With 1 or more, the count is forwarded.
        final int count = getCameraCount();
        if(count == 0) {
            // disconnect() clears the listener, so keep it for the notification
            final ConnectionListener current = listener;
            disconnect();
            // The notice is sent from a new thread, away from the watcher's callback thread. It
            // carries http code 0 and null info.
            new Thread() {
                @Override
                public void run() {
                    if(current != null) {
                        current.onDisconnected(-1000, 0, null);
                    }
                }
            }.start();
        }
        else {
            if(listener != null) {
                listener.onCameraCount(count);
            }
        }
    }

    @Override
    public void onDisconnected(int errorCode, int httpCode, RDisconnectInfo info) {
        if(listener != null) {
            listener.onDisconnected(errorCode, httpCode, info);
        }

        // Cleared even when no listener was set, so the next connect can register.
        listener = null;
    }

    @Override
    public void onEventLoaded(REvent rEvent) {
    }

    @Override
    public void onFrameLoaded(int index, RString name, RDateTime dateTime, long frame, RSize cvtSize, RSize orgSize) {
        // Frames wider than 512, the width WidgetUpdater requests, are not delivered. The session
        // is dropped (its listener is told through onDisconnected) and a -1000 reason is posted to
        // activities instead.
        if(cvtSize.width() > 512) {
            // The listener passed here is either null or the current one, so disconnectListener
            // always disconnects. The listener is cleared later by onDisconnected.
            disconnectListener(listener);

            new Thread() {
                @Override
                public void run() {
                    // Notify network is closed
                    Bundle data = new Bundle();
                    data.putInt("DISCONNECTED_REASON", -1000);
                    MessageBusActivity.postMessage(80160002, data);
                }
            }.start();
        }
        else {
            // Frames up to 512 wide, such as 512x256, are wrapped in FrameInfo and forwarded. With
            // no listener, the frame is dropped.
            FrameInfo frameInfo = new FrameInfo(index, name, dateTime, frame, cvtSize, orgSize);
            if (listener != null) {
                listener.onFrame(frameInfo);
            }
        }
    }

    @Override
    public void onReceiveAudioData(byte[] bytes) {

    }

    @Override
    public void onReceiveCrmRemoteControlResponse(RCRMResponse rCRMResponse) {

    }

    @Override
    public void onReceiveFormatResult(int i) {

    }

    @Override
    public void onReceivePasswordReissueAuthConfirmResponse(int i, RString rString, RString rString1) {

    }

    @Override
    public void onReceivePasswordReissueCancelResponse(int i, RString rString) {

    }

    @Override
    public void onReceivePasswordReissueResponse(int i, RString rString, RString rString1) {

    }

    @Override
    public void onReceivePasswordReissueStartResponse(int i, RString rString, int i1) {

    }

    @Override
    public void onReceivePasswordReissueStatusResponse(int i, RString rString, int i1, int i2) {

    }

    @Override
    public void onReceivePasswordResetResponse(int i, int[] ints) {

    }

    @Override
    public void onReceivePasswordResetStartResponse(RString rString) {

    }

    @Override
    public void onReceivePtzAutoFocusBegin(int i) {

    }

    @Override
    public void onReceivePtzAutoFocusEnd(int i) {

    }

    @Override
    public void onReceivePtzPreset(int i, RPtzPreset[] rPreset) {

    }

    @Override
    public void onReceivePushEnabledResult(int i) {

    }

    @Override
    public void onReceivePushEnabledStatus(boolean status) {

    }

    @Override
    public void onReceiveRawProtocol(long l, int i) {

    }

    @Override
    public void onReceiveReceivingAudioFormat(RAudioFormat rAudioFormat) {

    }

    @Override
    public void onReceiveRemoteUpgradeDeviceCancel(int i, int i1) {

    }

    @Override
    public void onReceiveRemoteUpgradeDeviceCheck(int i, RUpgradeDevice[] rUpgradeDevice) {

    }

    @Override
    public void onReceiveRemoteUpgradeDeviceFileInfos(RUpgradeFile[] rUpgradeFile) {

    }

    @Override
    public void onReceiveRemoteUpgradeStatus(int i, int i1, boolean b, int i2) {

    }

    @Override
    public void onReceiveResponseConfigurationCapability(RSetupAvailable rSetupAvailable) {

    }

    @Override
    public void onReceiveResponseGetRemoteConfiguration(long l, int i) {

    }

    @Override
    public void onReceiveResponseGpbSetup(long l, int i) {

    }

    @Override
    public void onReceiveResponseModifyGpbSetupResult(long l, int i) {

    }

    @Override
    public void onReceiveResponseModifyRemoteConfiguration(long l, int i) {

    }

    @Override
    public void onReceiveSelfGuardCommandResponse(int i, int i1) {

    }

    @Override
    public void onReceiveSelfGuardStatus(int i) {

    }

    @Override
    public void onReceiveSendingAudioFormat(RAudioFormat rAudioFormat) {

    }

    @Override
    public void onReceiveTemperatureSensorData(RTemperatureSensorData[] rTemperatureSensorData) {

    }

    @Override
    public void onReceiveTwoFactorAuthenticationRegisterResult(int i, int i1) {

    }

    @Override
    public void onReceiveTwoFactorAuthenticationVerificationResult(int i, int i1) {

    }

    @Override
    public void onReceiveUwbCommandResponse(long l, int i) {

    }

    @Override
    public void onStatusLoaded(RStatus status) {
        // The status goes only to the current listener. With none set, it is ignored.
        if(listener != null) {
            listener.onStatusLoaded(status);
        }
    }
}
