/*
 * Wraps a DatePickerView in an AlertDialog, with a row of three large text boxes above it that
 * mirror the picker's year, month and day. The picker's position listener refreshes the boxes. The
 * listener is also called once by hand before it is installed, so the starting date shows at once.
 * Only the positive button reads the picker, and only at click time.
 */
package com.zennenor.android.rasmobile.activity.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.view.picker.DatePickerView;
import com.zennenor.android.rasmobile.activity.view.picker.PickerView;
import com.zennenor.android.rasmobile.text.DisplayUtil;

/**
 * Picks a date (month 1-12) starting at the given one. The positive button, labelled with the
 * caller's text, reports the date; Cancel reports nothing.
 */
public class DatePickerDialog extends AlertDialog {
	public DatePickerDialog(Context context, int year, int month, int day, String buttonText,
			final OnDateSetListener listener) {
		super(context);
		final DatePickerView picker = new DatePickerView(context);
		picker.setYear(year);
		picker.setMonth(month);
		picker.setDay(day);
		// A value box above each 80dp picker column (year, month, day), as DateSearchDialog has.
		LinearLayout values = new LinearLayout(context);
		final TextView[] tvs = new TextView[3];
		for (int i = 0; i < 3; i++) {
			tvs[i] = new TextView(context);
			tvs[i].setGravity(Gravity.CENTER_HORIZONTAL);
			tvs[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			// Each box is 2 px narrower than its 80dp column and has a 1 px margin on each side: 1
			// + (80dp − 2) + 1 = 80dp, so the boxes line up with the columns below.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(80f) - 2, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(1, 0, 1, 0);
			values.addView(tvs[i], lp);
		}
		PickerView.OnPositionChangedListener showValues = new PickerView.OnPositionChangedListener() {
			@Override
			public void onPositionChanged(int index, int pos) {
				tvs[0].setText(picker.getYear() + "");
				tvs[1].setText(picker.getMonth() + "");
				tvs[2].setText(picker.getDay() + "");
			}
		};
		// A direct call to fill the boxes with the initial date; the arguments are not read.
		showValues.onPositionChanged(0, 0);
		picker.setOnPositionChangedListener(showValues);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(values);
		layout.addView(picker);
		setView(layout);
		setButton(BUTTON_POSITIVE, buttonText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Values are read when the button is pressed, not kept from the last position
				// change.
				listener.onDateSet(picker.getYear(), picker.getMonth(), picker.getDay());
			}
		});
		// The cast selects the OnClickListener overload of setButton; with a null listener, Cancel
		// only closes the dialog.
		setButton(BUTTON_NEGATIVE, context.getString(R.string.RS_CANCEL), (DialogInterface.OnClickListener) null);
	}

	public interface OnDateSetListener {
		public void onDateSet(int year, int month, int day);
	}
}
