package com.zennenor.android.rasmobile.activity.search;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.widget.ButtonMenu;

/**
 * The search menu the bottom toolbar's search button opens: the four layouts, the event list, the
 * calendar, and the current playback speed.
 */
public class SearchToolbarView extends ButtonMenu {
	private final TextView speedView;

	public SearchToolbarView(Context context) {
		super(context);

		addIconButton(11213210, R.drawable.mint_p_layout_1x1, false);
		addIconButton(11213211, R.drawable.mint_p_layout_2x2, false);
		addIconButton(11213212, R.drawable.mint_p_layout_3x3, false);
		addIconButton(11213213, R.drawable.mint_p_layout_4x4, false);
		addTextButton(11213512, 0, false, getResources().getString(R.string.RS_EVENT), R.color.mint_toolbar_btn_text);
		addTextButton(11213513, 0, false, getResources().getString(R.string.RS_CALENDAR), R.color.mint_toolbar_btn_text);

		final float density = getResources().getDisplayMetrics().density;
		setMenuLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48.f * density), (int) (10.f * density));

		speedView = new TextView(context);
		speedView.setGravity(Gravity.CENTER);
		speedView.setTextColor(Color.WHITE);
		addView(speedView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

		setBackgroundResource(R.drawable.live_p_submenubback);
	}

	/**
	 * The order matches the layout buttons: index 0 is 1x1, through index 3 for 4x4.
	 */
	public boolean[] getEnabledLayout() {
		return new boolean[] { getButton(11213210).isEnabled(), getButton(11213211).isEnabled(),
				getButton(11213212).isEnabled(), getButton(11213213).isEnabled() };
	}

	/**
	 * Shows the speed (a PlaybackSpeed value) as its factor, e.g. -40 as "x4".
	 */
	public void setSearchSpeed(int speed) {
		speedView.setText("x" + Math.abs(speed) / 10);
	}

	/**
	 * Acts as a tap on the button.
	 */
	public void dispatchSearchEvent(int id) {
		toggleButton(id);
	}
}
