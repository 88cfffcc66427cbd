/*
 * Two stacked rows: a PtzScrollView of PTZ buttons and a ButtonMenu with first, play/pause and
 * last; onPtzStarted and onPtzStopped show one row and hide the other. Both rows share one toolbar
 * listener, which tells the buttons apart by id. Whether the PTZ buttons are enabled follows two
 * flags, ptzEnabled and ptzBlocked, recomputed whenever either changes, and locked makes the whole
 * view swallow touches.
 */
package com.zennenor.android.rasmobile.activity.search;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.ptz.PtzScrollView;
import com.zennenor.android.rasmobile.activity.widget.AnimationUtil;
import com.zennenor.android.rasmobile.activity.widget.ButtonMenu;
import com.zennenor.android.rasmobile.activity.widget.ButtonView;

/**
 * The playback panel's upper rows: the PTZ buttons (top, shown while PTZ is on) and move to first,
 * play/pause and move to last (bottom). While locked, taps on it are swallowed.
 */
public class PtzToolbarView extends LinearLayout {
	private final PtzScrollView toolbarPtz;
	private final ButtonMenu playbackMenu;
	/**
	 * Together with ptzBlocked this decides the PTZ buttons' state: they are enabled only when
	 * this is true and ptzBlocked is false.
	 */
	private boolean ptzEnabled = false;
	private boolean ptzBlocked = false;
	private boolean locked = false;

	public PtzToolbarView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);

		toolbarPtz = new PtzScrollView(context);
		toolbarPtz.setVisibility(View.GONE);
		addView(toolbarPtz, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		playbackMenu = new ButtonMenu(context);
		playbackMenu.addTextButton(11213611, 0, false, "|\u25c0\u25c0", R.color.mint_toolbar_btn_text);
		playbackMenu.addTextButton(11213614, 0, true, "\u25b6", R.color.mint_toolbar_btn_text_selectable);
		playbackMenu.addTextButton(11213617, 0, false, "\u25b6\u25b6|", R.color.mint_toolbar_btn_text);
		playbackMenu.setBackgroundResource(R.drawable.live_p_menuback);
		addView(playbackMenu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Sets the playback row's height at creation; later orientation changes must be passed in
		// by the owner.
		onOrientationChanged(getResources().getConfiguration().orientation);
	}

	public void setOnToolbarSelectedListener(ButtonMenu.ToolbarListener listener) {
		toolbarPtz.setOnToolbarSelectedListener(listener);
		playbackMenu.setOnToolbarSelectedListener(listener);
	}

	public PtzScrollView getToolbarPtz() {
		return toolbarPtz;
	}

	public void setButtonEnabled(int id, boolean enabled) {
		playbackMenu.setButtonEnabled(id, enabled);
	}

	/**
	 * Shows the PTZ buttons in place of the playback buttons.
	 */
	public void onPtzStarted(boolean animate) {
		toolbarPtz.setVisibility(View.VISIBLE);
		playbackMenu.setVisibility(View.GONE);
		if (animate) {
			AnimationUtil.animate(toolbarPtz, 0f, 1f, 0f, 0f, 0f, 0f);
		}
	}

	public void onPtzStopped(boolean animate) {
		toolbarPtz.setVisibility(View.GONE);
		playbackMenu.setVisibility(View.VISIBLE);
		if (animate) {
			AnimationUtil.animate(playbackMenu, 0f, 1f, 0f, 0f, 0f, 0f);
		}
	}

	/**
	 * Acts as a tap on the button with this id, in either row.
	 */
	public void dispatchSearchEvent(int id) {
		// findViewById searches this view and both rows, so ids from either row work; an unknown
		// id does nothing.
		View button = findViewById(id);
		if (button != null) {
			button.performClick();
		}
	}

	/**
	 * Landscape buttons are lower, so more of the video shows.
	 */
	public void onOrientationChanged(int orientation) {
		final float density = getResources().getDisplayMetrics().density;
		// Example: at density 2.0 the row is 88 px high in landscape and 104 px in portrait.
		int height = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? 44 : 52;
		playbackMenu.setMenuLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * density), (int) (10.f * density));
	}

	public void setPtzEnabled(boolean enabled) {
		ptzEnabled = enabled;
		setPtzButtonsEnabled(ptzEnabled && !ptzBlocked);
	}

	public void setTopToolbarEnabled(boolean enabled) {
		// Sets the PTZ buttons directly, bypassing ptzEnabled and ptzBlocked; the next
		// setPtzEnabled or setPtzBlocked call recomputes the state from the flags.
		setPtzButtonsEnabled(enabled);
	}

	public void setBottomToolbarEnabled(boolean enabled) {
		playbackMenu.setButtonsEnabled(enabled);
	}

	/**
	 * Shows play/pause as playing (selected) or paused.
	 */
	public void setPlaying(boolean playing) {
		playbackMenu.getButton(11213614).setSelected(playing);
	}

	/**
	 * Clears the selection of every PTZ button.
	 */
	public void resetPtz() {
		for (ButtonView button : ptzButtons()) {
			if (button != null) {
				button.setSelected(false);
			}
		}
	}

	/**
	 * Clears the PTZ buttons and goes back to the playback buttons.
	 */
	public void clearPtzState() {
		resetPtz();
		// Called without animation, so the rows swap at once.
		onPtzStopped(false);
	}

	/**
	 * While blocked the PTZ buttons stay disabled.
	 */
	public void setPtzBlocked(boolean blocked) {
		ptzBlocked = blocked;
		setPtzButtonsEnabled(ptzEnabled && !ptzBlocked);
	}

	public void setToolbarHighlight(boolean highlight) {
		// Only the playback row's background changes; the PTZ row keeps its own.
		playbackMenu.setBackgroundResource(highlight ? R.drawable.live_p_submenubback : R.drawable.live_p_menuback);
	}

	public void setToolbarLocked(boolean lock) {
		locked = lock;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While locked, returning true takes the events away from the children, which receive a
		// cancel, and sends them to onTouchEvent instead.
		return locked || super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While locked, every event is consumed, so nothing beneath this view receives the taps
		// either.
		return locked || super.onTouchEvent(event);
	}

	private ButtonView[] ptzButtons() {
		// Built anew on each call from the scroll view's getters; both callers skip null entries.
		return new ButtonView[] { toolbarPtz.getDirectionButton(), toolbarPtz.getPresetButton(), toolbarPtz.getAbsoluteMoveButton(),
				toolbarPtz.getAutoFocusButton(), toolbarPtz.getFocusInButton(), toolbarPtz.getFocusOutButton(),
				toolbarPtz.getZoomInButton(), toolbarPtz.getZoomOutButton(), toolbarPtz.getIrisOpenButton(),
				toolbarPtz.getIrisCloseButton() };
	}

	private void setPtzButtonsEnabled(boolean enabled) {
		for (ButtonView button : ptzButtons()) {
			if (button != null) {
				button.setEnabled(enabled);
			}
		}
	}
}
