/*
 * Builds a horizontal row at least 56 dp tall, with 12 dp side padding and one 18 sp text. Dp
 * values become pixels by truncating dp times density; for example, 56 dp at density 2.0 gives 112
 * px.
 */
package com.zennenor.android.rasmobile.activity.widget.list;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list row with one text, used as a tappable action.
 */
public class ActionRowView extends LinearLayout {
	private final TextView text;

	public ActionRowView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		final float density = getResources().getDisplayMetrics().density;
		setMinimumHeight((int) (56 * density));
		final int padding = (int) (12 * density);
		setPadding(padding, 0, padding, 0);

		text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
		text.setTextColor(Color.rgb(0x20, 0x20, 0x20));
		// Width 0 with weight 1 gives the text all the width that later children leave, so a view
		// added after it sits at the row's right end.
		addView(text, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
	}

	public TextView getText() {
		return text;
	}
}
