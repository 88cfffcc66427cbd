/*
 * Each field is a separate preference named by the widget id and a suffix, so all widgets share
 * one preferences file without clashing. load builds a fresh CameraState on every call, and
 * changes to it count only after save.
 */
package app.widget.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennenor.android.redx.util.DateTimeConverter;

/**
 * Keeps each widget's CameraState in private preferences, keyed by the widget id, so the choice
 * and the last refresh survive a restart.
 */
public class CameraStateStore {
    /**
     * Every widget's keys live in this one private file.
     */
    private static final String PREFS_NAME = "widget_camera_state";

    private CameraStateStore() {
    }

    /**
     * The holder class creates the single instance on first use, and JVM class initialisation
     * makes that creation thread-safe.
     */
    public static final CameraStateStore getInstance() {
        return CameraStateStoreHolder.instance;
    }

    /**
     * A widget with nothing stored gets a state without a site.
     */
    public CameraState load(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        CameraState state = new CameraState();
        // Keys are the id plus a suffix: widget 12 reads 12.site, 12.camera, 12.connected,
        // 12.status and 12.time.
        state.setSiteName(prefs.getString(appWidgetId + ".site", null));
        state.setCameraIndex(prefs.getInt(appWidgetId + ".camera", 0));
        state.setConnected(prefs.getBoolean(appWidgetId + ".connected", false));
        state.setCameraStatus(prefs.getInt(appWidgetId + ".status", 0));
        // The time is read only when one is stored, so a widget that never showed a frame keeps a
        // null timestamp rather than one built from 0.
        if(prefs.contains(appWidgetId + ".time")) {
            state.setTimestamp(DateTimeConverter.longToDateTime(prefs.getLong(appWidgetId + ".time", 0)));
        }
        return state;
    }

    public void save(Context context, int appWidgetId, CameraState state) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(appWidgetId + ".site", state.getSiteName());
        editor.putInt(appWidgetId + ".camera", state.getCameraIndex());
        editor.putBoolean(appWidgetId + ".connected", state.isConnected());
        editor.putInt(appWidgetId + ".status", state.getCameraStatus());
        // A null timestamp writes nothing, so a time saved earlier stays in the file.
        if(state.getTimestamp() != null) {
            editor.putLong(appWidgetId + ".time", DateTimeConverter.dateTimeToLong(state.getTimestamp()));
        }
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so a load right after sees the new values.
        editor.apply();
    }

    private static final class CameraStateStoreHolder {
        private static final CameraStateStore instance = new CameraStateStore();
    }
}
