/*
 * Shows a date picker dialog, with three read-only boxes above it showing the current year, month
 * and day, and passes the picked date to a DateSearchListener on the positive button. The
 * constructor stores the starting date and the button labels. show() hands DialogManager a factory
 * whose create() builds the views and seeds the picker with that date. It keeps the boxes in step
 * with the wheels through the picker's position listener.
 */
package com.zennenor.android.rasmobile.activity.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.view.picker.DatePickerView;
import com.zennenor.android.rasmobile.activity.view.picker.PickerView;
import com.zennenor.android.rasmobile.text.DisplayUtil;

public class DateSearchDialog {
	/**
	 * Starting date, handed to DatePickerView as given; this class neither checks nor converts it.
	 */
	int year;
	int month;
	int day;
	String positiveLabel;
	String negativeLabel;
	Context context;
	DateSearchListener listener;
	
	public DateSearchDialog(Context ctx, 
			int year, int month, int day,
			String positiveButtonName,
			DateSearchListener listener) {
		this.context = ctx;
		this.year = year;
		this.month = month;
		this.day = day;
		this.positiveLabel = positiveButtonName;
		// The cancel label comes from resources, while the caller supplies the positive label.
		this.negativeLabel = ctx.getString(R.string.RS_CANCEL);
		this.listener = listener;
	}
	
	public static interface DateSearchListener {
		public void onDateSelected(int year, int month, int day);
	}
	
	public void show() {
		// Created outside create() and captured by the factory; create() adds the built view tree
		// into it and sets it as the dialog's view.
		LinearLayout layout = new LinearLayout(context);
		
		DialogManager.getInstance().show(new DialogManager.DialogFactory() {
			
			@Override
			public Dialog create() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.RS_SEARCH);
				LinearLayout rvLayout = new LinearLayout(context);
				rvLayout.setOrientation(LinearLayout.VERTICAL);
				RelativeLayout rel = new RelativeLayout(context);
				LinearLayout llayout= new LinearLayout(context);
				// 60dp converted to pixels; it is the height of each value box, and the value text
				// uses half of it.
				int height = DisplayUtil.dpToPx(60f);
				final String[] labels = new String[] { "Year", "Month", "Day" };
				final TextView[] tvs = new TextView[3];
				for (int i=0; i<3; ++i) {
					LinearLayout hbox = new LinearLayout(context);
					hbox.setOrientation(LinearLayout.VERTICAL);
					TextView label = new TextView(context);
					label.setText(labels[i]);
					label.setGravity(Gravity.CENTER);
					label.setTextColor(Color.rgb(221, 221, 221));
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					label.setLayoutParams(llp);
					hbox.addView(label);
					
					TextView tv = new TextView(context);
					tv.setGravity(Gravity.CENTER_HORIZONTAL);
					// Text size in pixels is half the box height through height * 5 / 10, so a 180
					// px box gets 90 px text.
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 5 / 10);
					tv.setTextColor(Color.rgb(221, 221, 221));
					llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
					tv.setLayoutParams(llp);
					hbox.addView(tv);
					tvs[i] = tv;
					
					int width = DisplayUtil.dpToPx(80f);
					// Each box is 80dp wide minus 2 px, and the 1 px side margins bring its
					// footprint back to 80dp.
					llp = new LinearLayout.LayoutParams(width-2, LinearLayout.LayoutParams.WRAP_CONTENT);
					llp.setMargins(1, 0, 1, 0);
					hbox.setLayoutParams(llp);
					hbox.setBackgroundColor(Color.argb(187, 85, 85, 85));
					llayout.addView(hbox);
				}
				// Centres the row of three boxes, with 10dp of space above and below.
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
				rlp.setMargins(0, DisplayUtil.dpToPx(10f), 0, DisplayUtil.dpToPx(10f));
				llayout.setLayoutParams(rlp);
				rel.addView(llayout);
				
				rvLayout.addView(rel);
				
				LinearLayout dlayout = new LinearLayout(context);
				final DatePickerView picker = new DatePickerView(context);
				picker.setYear(year);
				picker.setMonth(month);
				picker.setDay(day);
				// The value boxes start at the given date; the listener below follows the wheels.
				tvs[0].setText(picker.getYear()+"");
				tvs[1].setText(picker.getMonth()+"");
				tvs[2].setText(picker.getDay()+"");
				picker.setEnabled(true);
				// Indexes 0, 1 and 2 are matched to the year, month and day boxes. pos is ignored,
				// and the text is read back from the picker's getters instead.
				picker.setOnPositionChangedListener(new PickerView.OnPositionChangedListener() {
					@Override
					public void onPositionChanged(int index, int pos) {
						if (0 == index) {
							tvs[0].setText(picker.getYear()+"");
						} else if (1 == index) {
							tvs[1].setText(picker.getMonth()+"");
						} else if (2 == index) {
							tvs[2].setText(picker.getDay()+"");
						}
					}
				});
				dlayout.addView(picker);
				rvLayout.addView(dlayout);
				layout.addView(rvLayout);
				
				builder.setView(layout);
				builder.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Dismisses first, then reports the picker's current values, so the
						// listener runs after the close has been requested.
						dialog.dismiss();
						listener.onDateSelected(picker.getYear(), picker.getMonth(), picker.getDay());
					}
				});
				builder.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Cancel only closes the dialog; the listener is not called.
						dialog.dismiss();
					}
				});
				return builder.create();
			}
		});
	}
	
}
