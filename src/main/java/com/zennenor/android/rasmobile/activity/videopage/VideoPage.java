/*
 * Builds a fixed grid of VideoPane children for one page and sizes every cell from the layout's
 * portrait or landscape pane size. Each pane finds its controller through the id passed to the
 * constructor, so that number must be the view id registered with VideoControllerManager.
 */
package com.zennenor.android.rasmobile.activity.videopage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of the pager: a grid of panes for the page's group of cameras. Page idx of a layout
 * holding n panes shows panes idx*n to idx*n+n-1.
 */
@SuppressLint("ViewConstructor")
public class VideoPage extends ViewGroup {

    public static class LayoutType {
        /** 0 to 3: 1x1, 2x2, 3x3, 4x4. */
        public static boolean isValid(int type) {
            return type >= 0 && type <= 3;
        }
    }

    private final PageLayout layout;
    private final boolean portrait;
    private final VideoPane[] panes;

    public VideoPage(Context context, int deviceId, int idx, PageLayout layout, boolean portrait) {
        super(context);
        this.layout = layout;
        this.portrait = portrait;

        panes = new VideoPane[layout.capacity];
        for (int i = 0; i < layout.capacity; i++) {
            // Example: page 2 of a 4-pane layout creates panes 8 to 11.
            panes[i] = new VideoPane(context, deviceId, idx * layout.capacity + i);
            addView(panes[i]);
        }
    }

    /**
     * Pane i shows cameras[i]; panes past the end of the list show none.
     */
    public void setCameras(int[] cameras) {
        for (int i = 0; i < panes.length; i++) {
            // -1 marks a pane with no camera, which its refresh draws as an empty black pane.
            panes[i].setCamera((cameras != null && i < cameras.length) ? cameras[i] : -1);
        }
    }

    public void refresh() {
        for (VideoPane pane : panes) {
            pane.refresh();
        }
        requestLayout();
    }

    private Point paneSize() {
        return portrait ? layout.portraitPaneSize : layout.landscapePaneSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Point pane = paneSize();
        for (VideoPane child : panes) {
            child.measure(MeasureSpec.makeMeasureSpec(pane.x, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(pane.y, MeasureSpec.EXACTLY));
        }
        // The page is exactly grid columns times pane width by grid rows times pane height,
        // whatever size the parent offers.
        setMeasuredDimension(pane.x * layout.grid.x, pane.y * layout.grid.y);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final Point pane = paneSize();
        for (int i = 0; i < panes.length; i++) {
            // Panes fill the grid row by row: with 2 columns, pane 3 goes to column 1, row 1,
            // between (pane.x, pane.y) and (2 * pane.x, 2 * pane.y).
            final int column = i % layout.grid.x;
            final int row = i / layout.grid.x;
            View child = panes[i];
            child.layout(column * pane.x, row * pane.y, (column + 1) * pane.x, (row + 1) * pane.y);
        }
    }
}
