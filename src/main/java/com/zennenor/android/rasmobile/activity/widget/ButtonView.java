/*
 * Sets up a centred, single-line, 12sp clickable view that draws its image in the top compound
 * slot; its state-dependent look comes from the resources ButtonMenu assigns.
 */
package com.zennenor.android.rasmobile.activity.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One toolbar button of a ButtonMenu: an image above an optional text. The image and text colour
 * follow the button's pressed, selected and enabled states.
 */
public class ButtonView extends TextView {
	/** A toggle button keeps a selected state that each tap flips; the others only click. */
	boolean toggle = false;

	public ButtonView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
		setSingleLine();
		setClickable(true);
		setFocusable(true);
	}

	public void setButtonImageResource(int resId) {
		// Top slot, bounded by the drawable's intrinsic size, so the image sits above the text.
		setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
	}

	public void setButtonText(String text) {
		setText(text);
	}
}
