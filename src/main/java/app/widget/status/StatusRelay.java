/*
 * Exposes one shared relay that forwards watcher lifecycle calls (create, connect, disconnect,
 * destroy) to WatcherManager, with itself as the connection listener. When the watcher reports a
 * disconnect or a loaded status, the relay passes it on to the StatusCallback set last, turning
 * camera descriptions into plain strings first. Frame and camera-count events are received but
 * dropped.
 */
package app.widget.status;

import com.zennenor.android.rasmobile.data.FrameInfo;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.RStatus;
import com.zennenor.android.redx.RString;

import java.util.ArrayList;

public class StatusRelay implements WatcherManager.ConnectionListener {
    public interface StatusCallback {
        void onDisconnect(int errorCode, RDisconnectInfo info);
        void onCameraInfo(ArrayList<String> camNames, int []camStatus);
    }

    // -------------------------------------------------------------
    // Members
    // -------------------------------------------------------------
    private StatusCallback callback = null;

    public static final StatusRelay getInstance() {
        return StatusRelayHolder.instance;
    }

    @Override
    public void onFrame(FrameInfo frameInfo) {
    }

    @Override
    public void onCameraCount(int count) {
    }

    /**
     * Passes on WatcherManager's result, which is -1 when there is no watcher, a listener is
     * already registered, the site is null, or a session is already open or opening.
     */
    public int connect(SiteInfo siteInfo) {
        return WatcherManager.getInstance().connect(siteInfo, this);
    }

    public void initWatcher() {
        WatcherManager.getInstance().create();
    }

    public void destroyWatcher() {
        WatcherManager.getInstance().destroy();
    }

    /**
     * Ends the session only if this relay is the current listener or no listener is set. The
     * listener is cleared later, when the disconnect notice comes back.
     */
    public void disconnectListener() {
        WatcherManager.getInstance().disconnectListener(this);
    }

    public void disconnect() {
        WatcherManager.getInstance().disconnect();
    }

    public boolean isWatcherReady() {
        return WatcherManager.getInstance().isCreated();
    }

    /**
     * True while a session is open or opening, the same states that make connect return -1.
     */
    public boolean isBusy() {
        return WatcherManager.getInstance().isConnected() || WatcherManager.getInstance().isConnecting();
    }

    public void setCallback(StatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDisconnected(int errorCode, int httpCode, RDisconnectInfo info) {
        if(callback != null) {
            callback.onDisconnect(errorCode, info);
        }
    }

    @Override
    public void onStatusLoaded(RStatus rStatus) {
        if(callback != null) {
            // Descriptions are copied in array order. An empty array gives an empty list, and the
            // status array is passed through unchanged.
            RString rCamNames[] = rStatus.cameraDescription();
            ArrayList<String> camNames = new ArrayList<>();
            for (RString s : rCamNames) {
                camNames.add(s.toString());
            }
            callback.onCameraInfo(camNames, rStatus.cameraStatus());
        }
    }

    private static final class StatusRelayHolder {
        private static final StatusRelay instance = new StatusRelay();
    }
}
