/*
 * Lays out three NumberPickers side by side with equal weights. The hour picker's values are
 * indexes into the hours list and are shown as two-digit labels. The chosen index is mapped back
 * to an hour only when the positive button is pressed. The minute and second pickers hold the
 * numbers themselves, clamped to 0–59.
 */
package com.zennenor.android.rasmobile.activity.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.costar.android.starnet.R;

import java.util.ArrayList;

/**
 * Picks hour, minute and second starting at the given time. Given the 24 recorded-hour flags, the
 * hour column offers only the recorded hours (all hours when none is recorded). The positive
 * button, labelled with the caller's text, reports the time; Cancel reports nothing.
 */
public class TimePickerDialog extends AlertDialog {
	public TimePickerDialog(Context context, int hour, int minute, int second, String buttonText,
			OnTimeSetListener listener) {
		// Passes no recorded-hour flags, so all 24 hours are offered.
		this(context, hour, minute, second, buttonText, listener, null);
	}

	public TimePickerDialog(Context context, int hour, int minute, int second, String buttonText,
			final OnTimeSetListener listener, boolean[] recordedHours) {
		super(context);
		final ArrayList<Integer> hours = new ArrayList<Integer>();
		for (int h = 0; h < 24; h++) {
			// Flags past the array's end count as not recorded; flags true at 9 and 14 give hours
			// [9, 14].
			if (recordedHours != null && h < recordedHours.length && recordedHours[h]) {
				hours.add(h);
			}
		}
		if (hours.isEmpty()) {
			for (int h = 0; h < 24; h++) {
				hours.add(h);
			}
		}
		String[] hourLabels = new String[hours.size()];
		for (int i = 0; i < hourLabels.length; i++) {
			hourLabels[i] = String.format("%02d", hours.get(i));
		}

		final NumberPicker hourPicker = new NumberPicker(context);
		hourPicker.setMinValue(0);
		// Values run from 0 to n−1 over the labels, so hours [9, 14] make a picker of 0 and 1
		// showing "09" and "14".
		hourPicker.setMaxValue(hourLabels.length - 1);
		hourPicker.setDisplayedValues(hourLabels);
		// An hour missing from the list gives indexOf −1, which is clamped to 0; hour 3 with hours
		// [9, 14] starts at "09".
		hourPicker.setValue(Math.max(0, hours.indexOf(hour)));
		final NumberPicker minutePicker = numberPicker(context, 59, minute);
		final NumberPicker secondPicker = numberPicker(context, 59, second);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		layout.addView(hourPicker, params);
		// Each picker gets its own copy of the LayoutParams; width 0 with weight 1 splits the row
		// into thirds.
		layout.addView(minutePicker, new LinearLayout.LayoutParams(params));
		layout.addView(secondPicker, new LinearLayout.LayoutParams(params));
		setView(layout);

		setButton(BUTTON_POSITIVE, buttonText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Maps the picked index back through hours: index 1 with [9, 14] reports hour 14.
				listener.onTimeSet(hours.get(hourPicker.getValue()), minutePicker.getValue(), secondPicker.getValue());
			}
		});
		setButton(BUTTON_NEGATIVE, context.getString(R.string.RS_CANCEL), (DialogInterface.OnClickListener) null);
	}

	private static NumberPicker numberPicker(Context context, int max, int value) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(0);
		picker.setMaxValue(max);
		picker.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int v) {
				return String.format("%02d", v);
			}
		});
		// Clamps the start value, so 75 starts at 59 and −3 starts at 0.
		picker.setValue(Math.max(0, Math.min(max, value)));
		return picker;
	}

	public interface OnTimeSetListener {
		public void onTimeSet(int hour, int minutes, int seconds);
	}
}
