/*
 * Stacks three centred text lines read from AppInfo inside 16dp padding, with the name larger than
 * the version and notice lines.
 */
package com.zennenor.android.rasmobile.activity.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennenor.android.rasmobile.AppInfo;

/**
 * Content of the copyright dialog: the app name, its version with build details, and the
 * copyright notice.
 */
public class CopyrightView extends LinearLayout {
	public CopyrightView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		// Converts dp to pixels: at density 2.0, 16 becomes 32 pixels, and the cast drops any
		// fraction.
		final int padding = (int) (16 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);

		addLine(context, AppInfo.getAppName(), 18.0f);
		addLine(context, AppInfo.getVersionText(true), 14.0f);
		addLine(context, AppInfo.getCopyrightInfo(), 14.0f);
	}

	private void addLine(Context context, String text, float sizeSp) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		tv.setText(text);
		// Full width with centred gravity keeps every line centred, however short its text.
		addView(tv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
