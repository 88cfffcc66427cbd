/*
 * Lays out a text field that fills the row, with a clear button beside it; the button's visibility
 * changes only through onTextEntered and onTextCleared, which the caller drives.
 */
package com.zennenor.android.rasmobile.activity.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A search text field with a clear button that shows while there is text.
 */
public class SearchBar extends LinearLayout {
	private final EditText editText;
	private final Button clearButton;

	public SearchBar(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		editText = new EditText(context);
		addView(editText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

		clearButton = new Button(context);
		clearButton.setText("X");
		// Hidden at first, matching the empty field.
		clearButton.setVisibility(View.GONE);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only empties the field; the button stays visible until onTextCleared is called.
				editText.setText("");
			}
		});
		addView(clearButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public EditText getEditText() {
		return editText;
	}

	public void onTextEntered() {
		clearButton.setVisibility(View.VISIBLE);
	}

	public void onTextCleared() {
		clearButton.setVisibility(View.GONE);
	}
}
