package com.zennenor.android.rasmobile.activity.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.view.picker.DatePickerView;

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
		setView(picker);
		setButton(BUTTON_POSITIVE, buttonText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onDateSet(picker.getYear(), picker.getMonth(), picker.getDay());
			}
		});
		setButton(BUTTON_NEGATIVE, context.getString(R.string.RS_CANCEL), (DialogInterface.OnClickListener) null);
	}

	public interface OnDateSetListener {
		public void onDateSet(int year, int month, int day);
	}
}
