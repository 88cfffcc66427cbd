/*
 * Extends the one-text action row with a second text added after it. The inherited text has width
 * 0 and weight 1, so it fills the free space and the right text sits at the row's end.
 */
package com.zennenor.android.rasmobile.activity.widget.list;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list row with a name on the left and its value on the right.
 */
public class SplitRowView extends ActionRowView {
	private final TextView rightText;

	public SplitRowView(Context context) {
		super(context);

		rightText = new TextView(context);
		rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
		rightText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		addView(rightText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Returns the inherited text, so getText and getLeftText give the same view.
	 */
	public TextView getLeftText() {
		return getText();
	}

	public TextView getRightText() {
		return rightText;
	}
}
