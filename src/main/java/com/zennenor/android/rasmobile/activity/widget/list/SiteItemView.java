/*
 * Stacks two full-width texts vertically in a row at least 56 dp tall: the first at 18 sp in dark
 * grey, the second at 14 sp in a lighter grey. Callers fill them through getText1 and getText2.
 */
package com.zennenor.android.rasmobile.activity.widget.list;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list row with two lines: a main text above a smaller second text.
 */
public class SiteItemView extends LinearLayout {
	private final TextView text1;
	private final TextView text2;

	public SiteItemView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		// Centres the pair of texts vertically when the minimum height is larger than their
		// combined height.
		setGravity(Gravity.CENTER_VERTICAL);
		final float density = getResources().getDisplayMetrics().density;
		// The (int) cast truncates. At density 1.5, 56 dp is exactly 84 px and 6 dp of padding is
		// 9 px; at density 1.33, 56 dp becomes 74 px.
		setMinimumHeight((int) (56 * density));
		final int padding = (int) (12 * density);
		setPadding(padding, (int) (6 * density), padding, (int) (6 * density));

		text1 = new TextView(context);
		text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
		text1.setTextColor(Color.rgb(0x20, 0x20, 0x20));
		addView(text1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		text2 = new TextView(context);
		text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
		text2.setTextColor(Color.rgb(0x60, 0x60, 0x60));
		addView(text2, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public TextView getText1() {
		return text1;
	}

	public TextView getText2() {
		return text2;
	}
}
