/*
 * Builds one-shot fade-and-slide animations; the vertical and horizontal helpers pick the
 * direction and distance and hand them to animate.
 */
package com.zennenor.android.rasmobile.activity.widget;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Show and hide animations for toolbars and menu buttons. Offsets are fractions of the view's own
 * size.
 */
public class AnimationUtil {
	private static final long DURATION = 250;

	public static void animate(View view, float fromAlpha, float toAlpha, float fromX, float toX, float fromY, float toY) {
		// True makes the alpha and translate parts share one interpolator so they move in step.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
		set.addAnimation(new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY));
		set.setDuration(DURATION);
		// The set does not fill after, so once it ends the view is drawn at its layout position
		// with no animation applied; keeping a hidden view hidden is up to the caller.
		view.startAnimation(set);
	}

	/**
	 * Slides the view in from (or out to) index times its height below its place.
	 */
	public static void animateVertical(View view, boolean show, int index) {
		if (show) {
			// index is a multiple of the view's height: 2 starts it two heights below and ends it
			// in place.
			animate(view, 0.0f, 1.0f, 0.0f, 0.0f, index, 0.0f);
		} else {
			animate(view, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, index);
		}
	}

	/**
	 * Slides the view in from (or out to) index times its width to the right of its place.
	 */
	public static void animateHorizontal(View view, boolean show, int index) {
		if (show) {
			animate(view, 0.0f, 1.0f, index, 0.0f, 0.0f, 0.0f);
		} else {
			animate(view, 1.0f, 0.0f, 0.0f, index, 0.0f, 0.0f);
		}
	}
}
