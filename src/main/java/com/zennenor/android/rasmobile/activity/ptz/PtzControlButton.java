/*
 * A frame over the video that holds a 3x3 grid of direction arrows, which initialize builds and
 * showRepeat and showHandler show or hide. updateSize places the frame in its RelativeLayout
 * parent and sizes the grid inside it. Listeners set on the frame are copied onto every arrow that
 * exists at that moment, so one click, long-click or touch handler serves both the frame and the
 * arrows. For that to work, the listeners must be set after initialize.
 */
package com.zennenor.android.rasmobile.activity.ptz;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

/**
 * The PTZ area over the video. In handler mode the whole area takes gestures; in repeat mode it
 * shows the eight arrows (ids 11213311 to 11213318, directions 0 to 7). The click, long-click and
 * touch listeners given to it reach the arrows too.
 */
public class PtzControlButton extends FrameLayout {
    /**
     * The grid's cells in row order: up-left, up, up-right; left, an empty centre (-1), right;
     * down-left, down, down-right.
     */
    private static final int[] GRID_DIRECTIONS = { 7, 0, 1, 6, -1, 2, 5, 4, 3 };

    private final GridLayout pad;
    /**
     * Indexed by direction; every entry is null until initialize fills it.
     */
    private final PtzCommandButton[] arrows = new PtzCommandButton[8];

    public PtzControlButton(Context context) {
        super(context);
        pad = new GridLayout(context);
        pad.setColumnCount(3);
        pad.setRowCount(3);
    }

    /**
     * Builds the arrow pad, hidden until showRepeat.
     */
    public void initialize() {
        for (int direction : GRID_DIRECTIONS) {
            View cell;
            // The centre cell is a plain View, so the arrows keep their grid positions.
            if (direction < 0) {
                cell = new View(getContext());
            } else {
                PtzCommandButton arrow = new PtzCommandButton(getContext(), direction);
                // Example: direction 2 (right) gets id 11213313.
                arrow.setId(11213311 + direction);
                arrows[direction] = arrow;
                cell = arrow;
            }
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Zero size with weight 1.0 on both specs makes GridLayout share the pad's width and
            // height equally among the three columns and three rows.
            params.width = 0;
            params.height = 0;
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1.0f);
            params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1.0f);
            pad.addView(cell, params);
        }
        pad.setVisibility(GONE);
        addView(pad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void showRepeat(boolean animate) {
        pad.setVisibility(VISIBLE);
    }

    public void showHandler(boolean animate) {
        pad.setVisibility(GONE);
    }

    /**
     * The area is width x height within its RelativeLayout parent; the arrow pad in it is
     * padWidth x padHeight. centered puts the area in the parent's middle, else at its bottom.
     */
    public void updateSize(boolean centered, int width, int height, int padWidth, int padHeight) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // Each call builds new parameters, so rules from an earlier call are dropped; the bottom
        // placement also centres the area horizontally.
        params.addRule(centered ? RelativeLayout.CENTER_IN_PARENT : RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (!centered) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        setLayoutParams(params);
        pad.setLayoutParams(new FrameLayout.LayoutParams(padWidth, padHeight, Gravity.CENTER));
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        for (PtzCommandButton arrow : arrows) {
            // Arrows are null before initialize; a listener set at that point stays on the frame
            // only.
            if (arrow != null) {
                arrow.setOnClickListener(listener);
            }
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        super.setOnLongClickListener(listener);
        for (PtzCommandButton arrow : arrows) {
            if (arrow != null) {
                arrow.setOnLongClickListener(listener);
            }
        }
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        super.setOnTouchListener(listener);
        for (PtzCommandButton arrow : arrows) {
            if (arrow != null) {
                arrow.setOnTouchListener(listener);
            }
        }
    }
}
