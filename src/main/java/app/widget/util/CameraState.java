/*
 * A plain mutable holder for one widget's choice and last refresh result, read and written whole
 * by CameraStateStore. Its defaults are what a widget with nothing stored loads.
 */
package app.widget.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.zennenor.android.redx.RDateTime;

/**
 * What one widget shows: the site and camera chosen for it, and what the last refresh found
 * (connected, the time of the last frame, the camera's status).
 */
public class CameraState {
    private String    siteName     = null;
    /**
     * Position of the camera in the list the site reported, as chosen in the configure screen; 0
     * when nothing was chosen.
     */
    private int       cameraIndex  = 0;
    private boolean   connected    = false;
    private RDateTime timestamp    = null;
    private int       cameraStatus = 0;

    /**
     * The text shown over a frame: its date and time in the device's format.
     */
    public static String getStatusText(Context context, long timeMillis) {
        // The flags ask for a numeric date with the year, plus the time. Order, separators and 12
        // or 24 hour clock follow the device's settings.
        return DateUtils.formatDateTime(context, timeMillis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public int getCameraIndex() {
        return cameraIndex;
    }

    public void setCameraIndex(int cameraIndex) {
        this.cameraIndex = cameraIndex;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Null until a frame has been shown.
     */
    public RDateTime getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(RDateTime timestamp) {
        this.timestamp = timestamp;
    }

    public int getCameraStatus() {
        return cameraStatus;
    }

    public void setCameraStatus(int cameraStatus) {
        this.cameraStatus = cameraStatus;
    }
}
