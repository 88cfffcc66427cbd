/*
 * Builds a header with 10 dp side padding and 6 dp top and bottom padding, each converted by
 * truncating dp times density. It holds one bold 15 sp text, pinned to the left and centred
 * vertically.
 */
package com.zennenor.android.rasmobile.activity.widget.list;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A section header: one bold text on the left.
 */
public class DeviceHeaderView extends RelativeLayout {
	private final TextView text;

	public DeviceHeaderView(Context context) {
		super(context);
		final float density = getResources().getDisplayMetrics().density;
		final int padding = (int) (10 * density);
		setPadding(padding, (int) (6 * density), padding, (int) (6 * density));

		text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
		// Passing the current typeface keeps its family and only adds bold.
		text.setTypeface(text.getTypeface(), android.graphics.Typeface.BOLD);
		text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Both rules are set so that the text stays on the left edge and in the middle of the
		// padded height, even when the header is taller than the text.
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(text, lp);
	}

	public TextView getText() {
		return text;
	}
}
