/*
 * Builds the search toolbar on top of MainToolbarView. The constructor adds the Event and Calendar
 * text buttons, sets the menu layout in density-scaled sizes, and appends a centred white label
 * for the playback speed, which setSearchSpeed updates. dispatchSearchEvent lets code press a
 * button by id, as a user tap would.
 */
package com.zennenor.android.rasmobile.activity.search;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.control.MainToolbarView;

/**
 * The search menu the bottom toolbar's search button opens: the four layouts, the event list, the
 * calendar, and the current playback speed.
 */
public class SearchToolbarView extends MainToolbarView {
	private final TextView speedView;

	public SearchToolbarView(Context context) {
		super(context);

		addTextButton(11213512, 0, false, getResources().getString(R.string.RS_EVENT), R.color.mint_toolbar_btn_text);
		addTextButton(11213513, 0, false, getResources().getString(R.string.RS_CALENDAR), R.color.mint_toolbar_btn_text);

		final float density = getResources().getDisplayMetrics().density;
		// The sizes are given in dp and turned into pixels by the screen density; on a density-2
		// screen, 48 and 10 become 96 and 20.
		setMenuLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48.f * density), (int) (10.f * density));

		speedView = new TextView(context);
		speedView.setGravity(Gravity.CENTER);
		speedView.setTextColor(Color.WHITE);
		addView(speedView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Shows the speed (a PlaybackSpeed value) as its factor, e.g. -40 as "x4".
	 */
	public void setSearchSpeed(int speed) {
		// The division binds before the concatenation and truncates, so 40 and -40 both read x4,
		// and 15 reads x1.
		speedView.setText("x" + Math.abs(speed) / 10);
	}

	/**
	 * Acts as a tap on the button.
	 */
	public void dispatchSearchEvent(int id) {
		toggleButton(id);
	}
}
