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
 * The title of the video screens: a Back button, the site name and an Info button.
 */
public class TitleVideoView extends LinearLayout {

	public interface OnTitleVideoListener {
		void onBackClicked();

		void onInfoClicked();
	}

	private final TextView titleText;
	private OnTitleVideoListener listener = null;

	public TitleVideoView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.TRANSPARENT);

		Button backButton = new Button(context);
		backButton.setText("Back");
		backButton.setAllCaps(false);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		addView(titleText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

		Button infoButton = new Button(context);
		infoButton.setText("Info");
		infoButton.setAllCaps(false);
		infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onInfoClicked();
				}
			}
		});
		addView(infoButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setText(String text) {
		titleText.setText(text);
	}

	public void setOnTitleVideoListener(OnTitleVideoListener listener) {
		this.listener = listener;
	}
}
