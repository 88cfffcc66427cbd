/*
 * One shared source of video view ids, each paired at creation with a VideoController registered
 * in VideoControllerManager.
 */
package com.zennenor.android.rasmobile.activity.videopage;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out the id of a new video view and registers the VideoController that the view with that
 * id talks to.
 */
public class VideoViewFactory {
    private static final VideoViewFactory instance = new VideoViewFactory();

    /**
     * Ids start at 1, and the atomic increment gives concurrent callers distinct ids.
     */
    private final AtomicInteger nextId = new AtomicInteger(1);

    public static VideoViewFactory getInstance() {
        return instance;
    }

    public int createViewId(Context context) {
        final int id = nextId.getAndIncrement();
        // Registered before the id is returned, so the controller is in place as soon as the
        // caller holds the id.
        VideoControllerManager.getInstance().put(id, new VideoController(id));
        return id;
    }
}
