package com.zennenor.android.rasmobile.activity.widget.list;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list row with a name on the left and its value on the right.
 */
public class SplitRowView extends LinearLayout {
	private final TextView leftText;
	private final TextView rightText;

	public SplitRowView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		final float density = getResources().getDisplayMetrics().density;
		setMinimumHeight((int) (56 * density));
		final int padding = (int) (12 * density);
		setPadding(padding, 0, padding, 0);

		leftText = new TextView(context);
		leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
		leftText.setTextColor(Color.rgb(0x20, 0x20, 0x20));
		addView(leftText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

		rightText = new TextView(context);
		rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
		rightText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		addView(rightText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public TextView getLeftText() {
		return leftText;
	}

	public TextView getRightText() {
		return rightText;
	}
}
