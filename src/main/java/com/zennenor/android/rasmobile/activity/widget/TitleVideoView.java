/*
 * Builds the title bar with "Info" passed to it, and turns the bar's edit event into
 * onInfoClicked.
 */
package com.zennenor.android.rasmobile.activity.widget;

import android.content.Context;

/**
 * The title of the video screens: a Back button, the site name and an Info button.
 */
public class TitleVideoView extends TitleBarView {

	public interface OnTitleVideoListener {
		void onBackClicked();

		void onInfoClicked();
	}

	public TitleVideoView(Context context) {
		super(context, "Info");
	}

	public void setOnTitleVideoListener(final OnTitleVideoListener listener) {
		// Each call installs a new wrapper in place of any earlier one; the listener must not be
		// null, because both callbacks call it without a check.
		setOnTitleEventListener(new OnTitleEventListener() {
			@Override
			public void onBackClicked() {
				listener.onBackClicked();
			}

			@Override
			public void onEditClicked() {
				listener.onInfoClicked();
			}
		});
	}
}
