/*
 * The playback panel's bottom button row, built on ButtonMenu with fixed button ids. Its listener
 * wrapper advances the nested SpeedControl on every reverse or forward tap before passing the tap
 * on, so the outer listener can read the new speed from getSpeedControl. The other methods select,
 * enable or hide single buttons by id.
 */
package com.zennenor.android.rasmobile.activity.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.widget.ButtonMenu;
import com.zennenor.android.rasmobile.activity.widget.ButtonView;

/**
 * The playback panel's bottom row: search menu, step and reverse/forward play, camera and the
 * fisheye/PTZ button. Each reverse or forward tap steps the speed control before it is reported.
 */
public class BottomToolbarView extends ButtonMenu {
	/**
	 * The speed of the last reverse or forward tap. Repeated taps in one direction go x2, x4, x16
	 * and round again; a tap in the other direction starts again at x2.
	 */
	public static class SpeedControl {
		/**
		 * Null means there has been no reverse or forward tap since creation or since the last
		 * reset.
		 */
		private PlaybackSpeed speed = null;

		public int getSpeed() {
			// Before any tap, the forward x2 value, 20, is reported.
			return speed != null ? speed.getValue() : PlaybackSpeed.FASTFORWARD.getValue();
		}

		void step(boolean forward) {
			if (forward) {
				// Trace from null: forward taps give FASTFORWARD, then FASTFORWARD_X4, then
				// FASTFORWARD_X16, then FASTFORWARD again, since X16 and every reverse speed fall
				// through to the last choice.
				speed = (speed == PlaybackSpeed.FASTFORWARD) ? PlaybackSpeed.FASTFORWARD_X4
						: (speed == PlaybackSpeed.FASTFORWARD_X4) ? PlaybackSpeed.FASTFORWARD_X16 : PlaybackSpeed.FASTFORWARD;
			} else {
				// Reverse follows the same cycle; from FASTFORWARD_X4, for example, a reverse tap
				// matches neither reverse case and gives REWIND.
				speed = (speed == PlaybackSpeed.REWIND) ? PlaybackSpeed.REWIND_X4
						: (speed == PlaybackSpeed.REWIND_X4) ? PlaybackSpeed.REWIND_X16 : PlaybackSpeed.REWIND;
			}
		}

		void reset() {
			speed = null;
		}
	}

	private final SpeedControl speedControl = new SpeedControl();

	public BottomToolbarView(Context context) {
		super(context);

		addTextButton(11213511, 0, true, getResources().getString(R.string.RS_SEARCH), R.color.mint_toolbar_btn_text_selectable);
		addTextButton(11213612, 0, false, "\u25c0|", R.color.mint_toolbar_btn_text);
		addTextButton(11213613, 0, false, "\u25c0\u25c0", R.color.mint_toolbar_btn_text);
		addTextButton(11213615, 0, false, "\u25b6\u25b6", R.color.mint_toolbar_btn_text);
		addTextButton(11213616, 0, false, "|\u25b6", R.color.mint_toolbar_btn_text);
		addTextButton(11213514, 0, false, getResources().getString(R.string.RS_CAMERA), R.color.mint_toolbar_btn_text);
		addTextButton(11213515, R.drawable.mint_p_menu_ptz, true, getResources().getString(R.string.PTZ), R.color.mint_toolbar_btn_text_selectable);

		final float density = getResources().getDisplayMetrics().density;
		// The sizes are given in dp and converted to pixels: at density 3.0 the row is 156 px high
		// and the second size is 30 px.
		setMenuLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (52.f * density), (int) (10.f * density));
		setBackgroundResource(R.drawable.live_p_menuback);
	}

	@Override
	public void setOnToolbarSelectedListener(final ToolbarListener listener) {
		// A null listener is passed through as null, because the wrapper would otherwise call
		// methods on null.
		super.setOnToolbarSelectedListener(listener == null ? null : new ToolbarListener() {
			@Override
			public void onToolbarSelected(int id) {
				// The reverse (11213613) and forward (11213615) ids match setRewEnabled and
				// setFwdEnabled; the speed is stepped before the listener runs, so the listener
				// sees the new value.
				if (id == 11213613 || id == 11213615) {
					speedControl.step(id == 11213615);
				}
				listener.onToolbarSelected(id);
			}

			@Override
			public void onToolbarDeselected(int id) {
				listener.onToolbarDeselected(id);
			}
		});
	}

	public SpeedControl getSpeedControl() {
		return speedControl;
	}

	public ButtonView getPtzButton() {
		return getButton(11213515);
	}

	/**
	 * Selects or clears the search menu button without reporting it.
	 */
	public void setSearchSelected(boolean selected) {
		getButton(11213511).setSelected(selected);
	}

	/**
	 * Acts as a tap on the button.
	 */
	public void dispatchSearchEvent(int id) {
		toggleButton(id);
	}

	public void setPtzButtonVisible(boolean visible) {
		setButtonVisibility(11213515, visible ? View.VISIBLE : View.GONE);
	}

	public void setRewEnabled(boolean enabled) {
		setButtonEnabled(11213613, enabled);
	}

	public void setFwdEnabled(boolean enabled) {
		setButtonEnabled(11213615, enabled);
	}

	public void setNextEnabled(boolean enabled) {
		setButtonEnabled(11213616, enabled);
	}

	public void setPrevEnabled(boolean enabled) {
		setButtonEnabled(11213612, enabled);
	}
}
