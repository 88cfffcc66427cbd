/*
 * Contract a video pane calls while a region is dragged: once at the start, on each change, and to
 * clear it.
 */
package com.zennenor.android.rasmobile.activity.videopage;

/**
 * A region dragged on a pane while region selection is on. onRoiChanged gets the corners as
 * fractions of the pane (x1, y1, x2, y2) and the pane's width and height in pixels.
 */
public interface VideoRoiDelegate {
    boolean onRoiStart();
    boolean onRoiChanged(float x1, float y1, float x2, float y2, int width, int height);
    boolean clearRoi();
}
