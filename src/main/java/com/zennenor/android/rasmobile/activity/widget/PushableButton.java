/*
 * Builds an image view whose params set its image and view type; its drawable-state hook dims type
 * 1 while pressed.
 */
package com.zennenor.android.rasmobile.activity.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An image button. With view type 1 the image dims while it is pressed.
 */
public class PushableButton extends ImageView {

	public static class PushableViewParams {
		public Drawable image;
		public int viewType;
	}

	private int viewType = 0;

	public PushableButton(Context context) {
		super(context);
		setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	public void setPushableViewParams(PushableViewParams params) {
		this.viewType = params.viewType;
		setImage(params.image);
	}

	public void setImage(Drawable image) {
		setImageDrawable(image);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (viewType == 1) {
			// An alpha of 128 out of 255 draws the image about half transparent; other types never
			// change alpha here.
			setImageAlpha(isPressed() ? 128 : 255);
		}
	}
}
