/*
 * Builds a three-part bar: a Back button, the title text taking the remaining width, and a right
 * button whose label the protected constructor lets a subclass choose. Both buttons start hidden;
 * setting a listener shows them and clearing it hides them again. Their click handlers forward to
 * whichever listener is current when the tap happens.
 */
package com.zennenor.android.rasmobile.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennenor.android.rasmobile.activity.theme.ColorPalette;
import com.zennenor.android.rasmobile.activity.theme.FontManager;

/**
 * A screen title: the title text, with Back and Edit buttons once a listener is set.
 * TitleVideoView is this title with an Info button in place of Edit.
 */
public class TitleBarView extends LinearLayout {

	public interface OnTitleEventListener {
		void onBackClicked();

		void onEditClicked();
	}

	private final TextView titleText;
	private final Button backButton;
	private final Button editButton;
	private OnTitleEventListener listener = null;

	public TitleBarView(Context context) {
		this(context, "Edit");
	}

	/**
	 * Shared by the public constructor, which passes Edit, and by subclasses that need another
	 * label on the right button.
	 */
	protected TitleBarView(Context context, String rightButtonText) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.TRANSPARENT);

		backButton = createButton(context, "Back");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one replaced later receives the taps.
				if (listener != null) {
					listener.onBackClicked();
				}
			}
		});
		addView(backButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		titleText = new TextView(context);
		titleText.setGravity(Gravity.CENTER);
		titleText.setSingleLine();
		titleText.setTextColor(ColorPalette.getColor(11210112));
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontManager.getTextSize(11210112));
		titleText.setTypeface(FontManager.getTypeface(1));
		// Zero width with weight 1 gives the title all the space the buttons leave.
		addView(titleText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

		editButton = createButton(context, rightButtonText);
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onEditClicked();
				}
			}
		});
		addView(editButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	private static Button createButton(Context context, String text) {
		Button button = new Button(context);
		button.setText(text);
		button.setAllCaps(false);
		// Stays hidden until setOnTitleEventListener shows it.
		button.setVisibility(View.GONE);
		return button;
	}

	public void setText(String text) {
		titleText.setText(text);
	}

	public void setOnTitleEventListener(OnTitleEventListener listener) {
		this.listener = listener;
		// Both buttons show or hide together, and a null listener hides them again.
		backButton.setVisibility(listener != null ? View.VISIBLE : View.GONE);
		editButton.setVisibility(listener != null ? View.VISIBLE : View.GONE);
	}
}
