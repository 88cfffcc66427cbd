/*
 * Builds a hold-to-act button whose own touch listener drives the pressed state and reports finger
 * down, and finger up or cancel, to a Listener.
 */
package com.zennenor.android.rasmobile.activity.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A press-and-hold button with an icon beside a text. The listener hears the press when a finger
 * goes down and the release when it lifts or the touch is cancelled.
 */
public class IconTextButton extends LinearLayout {

	public interface Listener {
		void onTouchPressed();

		void onTouchReleased();
	}

	private final ImageView imageView;
	private final TextView textView;
	private Listener listener = null;

	@SuppressLint("ClickableViewAccessibility")
	public IconTextButton(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		setClickable(true);

		imageView = new ImageView(context);
		// Duplicating the parent state lets the icon and text draw as pressed while the container
		// is pressed.
		imageView.setDuplicateParentStateEnabled(true);
		addView(imageView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setDuplicateParentStateEnabled(true);
		addView(textView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						setPressed(true);
						if (listener != null) {
							listener.onTouchPressed();
						}
						// Consuming the down event keeps the later move, up and cancel events
						// coming to this listener.
						return true;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// Pressed is set by hand because consuming every event keeps the view's
						// own touch handling, and its click, from running.
						setPressed(false);
						if (listener != null) {
							listener.onTouchReleased();
						}
						return true;
					default:
						// Moves are consumed too, and a finger sliding off the button does not
						// release it; only up or cancel does.
						return true;
				}
			}
		});
	}

	public ImageView getImageView() {
		return imageView;
	}

	public TextView getTextView() {
		return textView;
	}

	public void setOnTouchableButtonListener(Listener listener) {
		this.listener = listener;
	}
}
