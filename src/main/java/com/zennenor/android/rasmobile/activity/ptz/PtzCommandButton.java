/*
 * An arrow button of the direction pad that shows its direction as a glyph and keeps that
 * direction for listeners to read through getPtzCommand.
 */
package com.zennenor.android.rasmobile.activity.ptz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One arrow of the direction pad: it carries the pan/tilt direction it sends, 0 (up) to 7 (up-left)
 * clockwise.
 */
@SuppressLint("ViewConstructor")
public class PtzCommandButton extends TextView {
    private static final String[] ARROWS = { "\u2191", "\u2197", "\u2192", "\u2198", "\u2193", "\u2199", "\u2190", "\u2196" };

    private final int ptzCommand;

    public PtzCommandButton(Context context, int ptzCommand) {
        super(context);
        this.ptzCommand = ptzCommand;

        // ARROWS is indexed by the direction, so only 0 to 7 are accepted; any other value throws
        // ArrayIndexOutOfBoundsException here.
        setText(ARROWS[ptzCommand]);
        setTextSize(26.0f);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x66000000);
        setClickable(true);
        setLongClickable(true);
    }

    public int getPtzCommand() {
        return ptzCommand;
    }
}
