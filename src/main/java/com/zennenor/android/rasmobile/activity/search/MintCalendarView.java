/*
 * A month calendar of pickable recorded days. The constructor builds a header, weekday names and
 * 42 day cells, then shows the current month. showMonth is the one place that fills the cells, and
 * it keeps shownYear and shownMonth, which the buttons and the day listener read, in step with
 * what is shown. Clicking a recorded day stores it as selectedDate, redraws the month and then
 * tells the listener.
 */
package com.zennenor.android.rasmobile.activity.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennenor.android.rasmobile.text.DisplayUtil;
import com.zennenor.android.redx.RDate;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.HashSet;

/**
 * A month calendar of the recorded days. Only recorded days can be picked; months are 1-based as
 * in RDate.
 */
@SuppressLint("ViewConstructor")
public class MintCalendarView extends LinearLayout {
	public interface OnMintCalendarListener {
		void onDateSelected(int year, int month, int day);
	}

	private static final int RECORDED_COLOR = 0xFF4FA3D9;
	private static final int SELECTED_COLOR = 0xFFF29B30;

	/**
	 * Lookup relies on RDate's equals and hashCode, using dates built from year, month and day; a
	 * null days array leaves the set empty, so no day can be picked.
	 */
	private final HashSet<RDate> recordedDays = new HashSet<RDate>();
	private final TextView monthView;
	/**
	 * Six weeks of seven cells, indexed row * 7 + column; this is enough for a 31-day month whose
	 * first day is a Saturday, which reaches cell 36.
	 */
	private final TextView[] dayCells = new TextView[42];
	private OnMintCalendarListener listener = null;
	private GestureDetector gestureDetector = null;

	private int shownYear;
	private int shownMonth;
	private RDate selectedDate = new RDate();

	public MintCalendarView(Context context, RDate[] days) {
		super(context);
		if (days != null) {
			for (RDate day : days) {
				recordedDays.add(day);
			}
		}
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);

		// Month header: previous month, "year.month", next month
		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER_VERTICAL);
		Button prevButton = new Button(context);
		prevButton.setText("<");
		prevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Month 0 or 13 is passed as is; showMonth rolls it into the neighbouring year.
				showMonth(shownYear, shownMonth - 1);
			}
		});
		header.addView(prevButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		monthView = new TextView(context);
		monthView.setGravity(Gravity.CENTER);
		monthView.setTextColor(Color.BLACK);
		monthView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		header.addView(monthView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
		Button nextButton = new Button(context);
		nextButton.setText(">");
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showMonth(shownYear, shownMonth + 1);
			}
		});
		header.addView(nextButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Week day names, Sunday first
		LinearLayout weekRow = new LinearLayout(context);
		// getShortWeekdays is indexed by the Calendar constants 1 to 7 and has an unused slot 0,
		// so the loop reads from SUNDAY to SATURDAY.
		String[] weekdays = new DateFormatSymbols().getShortWeekdays();
		for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
			TextView name = new TextView(context);
			name.setGravity(Gravity.CENTER);
			name.setTextColor(Color.DKGRAY);
			name.setText(weekdays[i]);
			weekRow.addView(name, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
		}
		addView(weekRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Six weeks of day cells
		View.OnClickListener dayClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Disabled cells fire no clicks, so clicks reach here only from recorded days,
				// which carry an Integer tag.
				int day = (Integer) view.getTag();
				selectedDate = new RDate(shownYear, shownMonth, day);
				showMonth(shownYear, shownMonth);
				if (listener != null) {
					listener.onDateSelected(shownYear, shownMonth, day);
				}
			}
		};
		for (int row = 0; row < 6; row++) {
			LinearLayout weekLayout = new LinearLayout(context);
			for (int column = 0; column < 7; column++) {
				TextView cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				cell.setOnClickListener(dayClickListener);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DisplayUtil.dpToPx(40.0f), 1.0f);
				params.setMargins(1, 1, 1, 1);
				weekLayout.addView(cell, params);
				dayCells[row * 7 + column] = cell;
			}
			addView(weekLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		Calendar today = Calendar.getInstance();
		showMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
	}

	public void setOnMintCalendarListener(OnMintCalendarListener listener) {
		this.listener = listener;
	}

	/**
	 * Touches on the calendar are also handed to this detector.
	 */
	public void setGestureDetector(GestureDetector detector) {
		gestureDetector = detector;
	}

	/**
	 * Marks the day and shows its month.
	 */
	public void setSelectedDate(int year, int month, int day) {
		selectedDate = new RDate(year, month, day);
		showMonth(year, month);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (gestureDetector != null) {
			// The detector sees every touch first, including touches that child views consume; its
			// result is ignored, so it cannot stop the calendar's own handling.
			gestureDetector.onTouchEvent(event);
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Fills the cells for the month; a month out of 1..12 rolls into the previous or next year.
	 */
	private void showMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the time and other fields, so only the year, the month and day 1 are set.
		calendar.clear();
		calendar.set(year, month - 1, 1);
		// Reading back from the lenient Calendar rolls an out-of-range month: month 13 becomes
		// January of the next year, and month 0 becomes December of the year before.
		shownYear = calendar.get(Calendar.YEAR);
		shownMonth = calendar.get(Calendar.MONTH) + 1;
		monthView.setText(String.format("%d.%02d", shownYear, shownMonth));

		// Cells before the 1st stay empty: if the 1st is a Wednesday, DAY_OF_WEEK is 4 and
		// firstCell is 3, so cells 0 to 2 are blank and cell 3 shows day 1.
		int firstCell = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < dayCells.length; i++) {
			TextView cell = dayCells[i];
			int day = i - firstCell + 1;
			// Cells outside the month lose their tag and are disabled, so they cannot be clicked.
			if (day < 1 || day > dayCount) {
				cell.setText("");
				cell.setTag(null);
				cell.setEnabled(false);
				cell.setBackgroundColor(Color.TRANSPARENT);
				continue;
			}
			RDate date = new RDate(shownYear, shownMonth, day);
			boolean recorded = recordedDays.contains(date);
			cell.setText(String.valueOf(day));
			cell.setTag(day);
			cell.setEnabled(recorded);
			cell.setTextColor(recorded ? Color.WHITE : Color.LTGRAY);
			// The selected day is highlighted even if it has no recording, which can happen
			// through setSelectedDate.
			if (date.equals(selectedDate)) {
				cell.setBackgroundColor(SELECTED_COLOR);
			} else {
				cell.setBackgroundColor(recorded ? RECORDED_COLOR : Color.TRANSPARENT);
			}
		}
	}
}
