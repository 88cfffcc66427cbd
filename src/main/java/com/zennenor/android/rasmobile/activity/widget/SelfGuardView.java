/*
 * Shows status text over the video, with one pending clear that each show call replaces.
 */
package com.zennenor.android.rasmobile.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A one-line status text for the self-guard state over the video.
 */
public class SelfGuardView extends TextView {
	private final Runnable clearText = new Runnable() {
		@Override
		public void run() {
			setText("");
		}
	};

	public SelfGuardView(Context context) {
		super(context);
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		setSingleLine();
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
		setTextColor(Color.WHITE);
		setBackgroundColor(0x80000000);
	}

	/**
	 * Shows the text; a positive duration (ms) clears it again after that time, -1 keeps it.
	 */
	public void show(String text, int duration) {
		// Dropping the previous timer keeps an earlier show from clearing the newer text too soon.
		removeCallbacks(clearText);
		setText(text);
		// Zero or any negative duration keeps the text until the next show.
		if (duration > 0) {
			postDelayed(clearText, duration);
		}
	}
}
