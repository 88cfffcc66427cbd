/*
 * Builds a horizontal row in which a vertical block of two texts takes the leftover width,
 * followed by two buttons at their natural width. All views are created once in the constructor.
 * Callers set the texts, labels and click handlers through the getters, and setTextRight is a
 * shortcut for the right button's label.
 */
package com.zennenor.android.rasmobile.activity.widget.list;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A site row with two lines of text and two buttons on the right. The buttons are direct
 * children of the row, so a button's parent is its row.
 */
public class TfaSiteItemView extends LinearLayout {
	private final TextView text1;
	private final TextView text2;
	private final Button buttonLeft;
	private final Button buttonRight;

	public TfaSiteItemView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		final float density = getResources().getDisplayMetrics().density;
		setMinimumHeight((int) (56 * density));
		final int padding = (int) (12 * density);
		setPadding(padding, (int) (6 * density), padding, (int) (6 * density));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		// Width 0 with weight 1 gives the text block only the width the two buttons do not need,
		// so long texts wrap instead of pushing the buttons off the row.
		addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

		text1 = new TextView(context);
		text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
		text1.setTextColor(Color.rgb(0x20, 0x20, 0x20));
		texts.addView(text1);

		text2 = new TextView(context);
		text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
		text2.setTextColor(Color.rgb(0x60, 0x60, 0x60));
		texts.addView(text2);

		buttonLeft = new Button(context);
		// Labels appear exactly as set, instead of being upper-cased by the button style.
		buttonLeft.setAllCaps(false);
		// Added straight to the row and not to the text block; this is what makes the row the
		// button's parent.
		addView(buttonLeft, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		buttonRight = new Button(context);
		buttonRight.setAllCaps(false);
		addView(buttonRight, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public TextView getText1() {
		return text1;
	}

	public TextView getText2() {
		return text2;
	}

	public Button getButtonLeft() {
		return buttonLeft;
	}

	public Button getButtonRight() {
		return buttonRight;
	}

	/** The text of the right button. */
	public void setTextRight(String text) {
		buttonRight.setText(text);
	}
}
