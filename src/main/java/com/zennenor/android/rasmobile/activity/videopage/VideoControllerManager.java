/*
 * Process-wide registry from view id to VideoController. Panes look up their controller here on
 * every refresh and touch, so a pane whose view id has no entry shows nothing and reports no
 * gestures.
 */
package com.zennenor.android.rasmobile.activity.videopage;

import android.util.SparseArray;

/**
 * The VideoController of each video view, by view id.
 */
public class VideoControllerManager {
    private static final VideoControllerManager instance = new VideoControllerManager();

    private final SparseArray<VideoController> controllers = new SparseArray<>();

    public static VideoControllerManager getInstance() {
        return instance;
    }

    public synchronized VideoController get(int id) {
        return controllers.get(id);
    }

    public synchronized void put(int id, VideoController controller) {
        controllers.put(id, controller);
    }

    public synchronized void remove(int id) {
        controllers.remove(id);
    }
}
