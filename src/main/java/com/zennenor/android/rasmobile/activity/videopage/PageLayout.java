/*
 * A plain mutable holder of page geometry with public fields; the defaults describe one pane in a
 * 1x1 grid, with all sizes zero until filled in.
 */
package com.zennenor.android.rasmobile.activity.videopage;

import android.graphics.Point;

/**
 * Geometry of one page type: the grid, how many panes a page holds, and the pane and page sizes
 * in pixels for each orientation. PageLayoutHelper fills it in.
 */
public class PageLayout {
    public int type = 0;
    public int capacity = 1;
    public Point grid = new Point(1, 1);
    public Point portraitPaneSize = new Point();
    public Point landscapePaneSize = new Point();
    public Point portraitPageSize = new Point();
    public Point landscapePageSize = new Point();

    public static PageLayout create() {
        return new PageLayout();
    }
}
