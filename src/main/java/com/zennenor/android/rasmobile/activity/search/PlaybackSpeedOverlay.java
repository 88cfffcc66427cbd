/*
 * Shows a centred icon for the current fast-forward or rewind speed, then hides it again about one
 * second later. The overlay starts hidden. Each show call swaps the icon, pads the top so the icon
 * centres in the remaining area, and restarts a one-second timer whose task posts the hide to the
 * UI thread. Repeated calls therefore keep the overlay visible until one second after the last
 * call.
 */
package com.zennenor.android.rasmobile.activity.search;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.text.DisplayUtil;

import java.util.Timer;
import java.util.TimerTask;

public class PlaybackSpeedOverlay extends RelativeLayout {
	/**
	 * Only the timer from the latest show call stays live, because an earlier one is cancelled
	 * before a new one is created.
	 */
	private Timer hideTimer = null;
	private FrameLayout iconFrame = null;
	
	public PlaybackSpeedOverlay(Context context) {
		super(context);
		this.setBackgroundColor(Color.TRANSPARENT);
		
		// The icon box is 96 by 52 dp and is centred in the overlay.
		RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(96.0f), DisplayUtil.dpToPx(52.0f));
		iconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		iconFrame = new FrameLayout(context);
		iconFrame.setBackgroundColor(Color.TRANSPARENT);
		iconFrame.setLayoutParams(iconLayoutParams);
		
		this.addView(iconFrame);
		this.setVisibility(View.GONE);
	}

	/**
	 * Maps each speed to its drawable; any other speed returns 0, and setBackgroundResource(0)
	 * leaves the icon frame without a background.
	 */
	private static int iconFor(PlaybackSpeed speed) {
		switch(speed) {
		case REWIND_X16:
			return R.drawable.play_p_rw_x8;
		case REWIND_X4:
			return R.drawable.play_p_rw_x4;
		case REWIND:
			return R.drawable.play_p_rw_x2;
		case FASTFORWARD:
			return R.drawable.play_p_ff_x2;
		case FASTFORWARD_X4:
			return R.drawable.play_p_ff_x4;
		case FASTFORWARD_X16:
			return R.drawable.play_p_ff_x8;
		default:
			return 0;
		}
	}
	
	/**
	 * The icon is centred in the part of the overlay below topOffset pixels (the title bar's
	 * height).
	 */
	public void show(PlaybackSpeed speed, int topOffset) {
		// Cancelling drops the pending hide from a previous call, so the new one-second window
		// starts fresh.
		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer.purge();
		}
		
		iconFrame.setBackgroundResource(iconFor(speed));
		this.setPadding(0, topOffset, 0, 0);
		this.setVisibility(View.VISIBLE);
		
		// A new Timer is needed because a cancelled Timer cannot schedule further tasks.
		hideTimer = new Timer();
		hideTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The TimerTask runs on the timer's own thread. The change is posted to the UI
				// thread for the visibility change to be legal.
				PlaybackSpeedOverlay.this.post(new Runnable() {
					@Override
					public void run() {
						PlaybackSpeedOverlay.this.setVisibility(View.GONE);
					}
				});
			}
		}, 1000);
	}
}
