/*
 * Shows a calendar of dates that have recordings and, below it, a timeline built from a boolean
 * time list, so the user can pick a day and then an exact time. Picking a date posts message
 * 2091772920, which opens a progress dialog, and asks the PlaybackController for that day's time
 * list. When message 100160020 arrives, the timeline is refreshed from the controller state and
 * the dialog is dismissed 1.5 seconds later. Picking an hour opens a time picker, whose result
 * goes back to the caller as hour, minute and second extras before the activity exits.
 */
package com.zennenor.android.rasmobile.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.BrandingUtils;
import com.zennenor.android.rasmobile.activity.dialog.TimePickerDialog;
import com.zennenor.android.rasmobile.activity.theme.ColorPalette;
import com.zennenor.android.rasmobile.activity.theme.FontManager;
import com.zennenor.android.rasmobile.activity.widget.OnRecordedTimeSelectListener;
import com.zennenor.android.rasmobile.activity.widget.TitleBarView;
import com.zennenor.android.rasmobile.activity.search.MintCalendarView;
import com.zennenor.android.rasmobile.activity.search.RecordedTimelineView;
import com.zennenor.android.rasmobile.playback.PlaybackController;
import com.zennenor.android.rasmobile.text.DeviceUtil;
import com.zennenor.android.rasmobile.text.DisplayUtil;
import com.zennenor.android.redx.RDate;

import java.util.Timer;
import java.util.TimerTask;

public class SearchCalendarActivity extends MessageBusActivity implements GestureDetector.OnGestureListener {
	LinearLayout contentLayout;
	private GestureDetector gestureDetector;
	MintCalendarView calendarView;
	RecordedTimelineView recordedTimeView;
	/**
	 * Holds the date whose time list was last requested. It is replaced in onCreate, filled from
	 * the intent extras and overwritten on each calendar selection.
	 */
	RDate selectedDate = new RDate();
	/**
	 * A null value means no dialog is showing. It is set only by message 2091772920 and cleared
	 * after the delayed dismiss.
	 */
	ProgressDialog progressDialog = null;

	@Override
	protected void initializeBase() {
	}

	@Override
	protected int getTitleDrawableRes() {
		return BrandingUtils.OemCapabilities.isDefaultBrand() ? R.drawable.common_title_addedit : R.drawable.common_title_screen;
	}

	@Override
	protected ViewGroup createTitleView() {
		final String strTitle = getString(R.string.RS_CALENDAR);
		TitleBarView tv = new TitleBarView(this);
		tv.setId(11210100);
		tv.setText(strTitle);
		return tv;
	}

	// ----------------------------------------------------------------------
	// Overrides
	// ----------------------------------------------------------------------
	@Override
	protected void registerMessages() {
		// These two ids must match the ones removed in unregisterMessages and the cases handled in
		// onMessage.
		registerMessage(100160020);
		registerMessage(2091772920);
	}

	@Override
	public void unregisterMessages() {
		unregisterMessage(100160020);
		unregisterMessage(2091772920);
	}

	@Override
	public void onMessage(int msgId, Bundle extras) {
		switch (msgId) {
		case 100160020:
			// recorded times updated: hide the progress dialog after a short delay
			final Timer timer = new Timer();
			// The 1500 ms delay keeps the dialog up briefly, even when the times arrive at once.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The TimerTask runs on the timer's own thread, so the dialog is dismissed on
					// the UI thread. Cancelling the timer ends that thread after this task.
					timer.cancel();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
						}
					});
				}
			}, 1500L);
			// The timeline is refreshed right away, before the dialog goes, from whatever list the
			// controller state now holds.
			recordedTimeView.setRecordedTimes(PlaybackController.getInstance().getState().getTimeList());
			break;
		case 2091772920:
			// The null check stops repeated wait messages from stacking a second dialog over the
			// first.
			if (progressDialog == null) {
				// The empty title and the final true argument give an untitled, indeterminate
				// spinner.
				progressDialog = ProgressDialog.show(this, "", getString(R.string.RS_PLEASE_WAIT_A_FEW_SECONDS), true);
			}
			break;
		}
	}

	/**
	 * Builds the listener given to the timeline. A tapped hour opens a picker that starts at that
	 * hour with 0 minutes and 0 seconds, and the controller's time list is passed on to the
	 * picker.
	 */
	OnRecordedTimeSelectListener createTimeSelectListener() {
		OnRecordedTimeSelectListener selectListener = new OnRecordedTimeSelectListener() {

			@Override
			public void onRecordedTimeSelect(int hour) {
				TimePickerDialog dialog = new TimePickerDialog(SearchCalendarActivity.this, hour, 0, 0,
						SearchCalendarActivity.this.getString(R.string.RS_GOTO), new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(int hour, int minutes, int seconds) {
								Bundle b = new Bundle();
								b.putInt("SEARCH_TIME_HOUR", hour);
								b.putInt("SEARCH_TIME_MINUTES", minutes);
								b.putInt("SEARCH_TIME_SECONDS", seconds);
								Intent intent = new Intent();
								intent.putExtras(b);
								// The result is set before onBackPressed so the caller gets
								// RESULT_OK and the three SEARCH_TIME extras.
								setResult(RESULT_OK, intent);
								onBackPressed();
							}
						}, (PlaybackController.getInstance().getState().getTimeList()));
				dialog.show();
			}

		};
		return selectListener;
	}

	// ----------------------------------------------------------------------
	// Android
	// ----------------------------------------------------------------------
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Phones are locked to portrait, while tablets keep their current orientation.
		if (!DeviceUtil.isTablet())
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		DisplayMetrics displayMetrics;
		LinearLayout.LayoutParams layoutParams;

		// This activity is its own gesture listener. Every callback below returns false or does
		// nothing, so the calendar gets the detector but no gesture is consumed here.
		gestureDetector = new GestureDetector(this, this);

		// content layout
		contentLayout = new LinearLayout(this);
		contentLayout.setId(11214300);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(ColorPalette.getColor(contentLayout.getId()));

		final RDate[] dayList = PlaybackController.getInstance().getState().getDates();
		selectedDate = new RDate();

		// Without extras, selectedDate keeps the value of a fresh RDate. A missing key reads as 0
		// through Bundle.getInt.
		if (getIntent() != null) {
			final Bundle b = getIntent().getExtras();
			if (b != null) {
				selectedDate.set(b.getInt("SEARCH_DATE_YEAR"), b.getInt("SEARCH_DATE_MONTH"), b.getInt("SEARCH_DATE_DAY"));
			}
		}

		calendarView = new MintCalendarView(this, dayList);
		calendarView.setSelectedDate(selectedDate.year(), selectedDate.month(), selectedDate.day());
		calendarView.setGestureDetector(gestureDetector);
		calendarView.setOnMintCalendarListener(new MintCalendarView.OnMintCalendarListener() {

			@Override
			public void onDateSelected(int year, int month, int day) {
				// The selection is stored before the request, because requestTimeList reads
				// selectedDate. The wait message is posted first so the dialog is already queued
				// when the reply comes.
				selectedDate.set(year, month, day);
				postMessage(2091772920, null);
				postMessage(100160070, null);
				PlaybackController.getInstance().requestTimeList(selectedDate, false);

			}
		});
		contentLayout.addView(calendarView);

		// The timeline's parent fills the space left under the calendar. Its BOTTOM gravity pushes
		// the label and the timeline to the bottom of the screen.
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		LinearLayout timeLapseParent = new LinearLayout(this);
		timeLapseParent.setOrientation(LinearLayout.VERTICAL);
		timeLapseParent.setGravity(Gravity.BOTTOM);
		timeLapseParent.setBackgroundColor(0);
		contentLayout.addView(timeLapseParent, layoutParams);

		displayMetrics = getResources().getDisplayMetrics();
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The 8 dp left margin is scaled by screen density, for example 8 × 2.0 = 16 px on a
		// density-2 screen.
		layoutParams.setMargins((int) (displayMetrics.density * 8.0f), 0, 0, 0);
		TextView tv = new TextView(this);
		tv.setId(11214315);
		tv.setText(R.string.RS_TIME_LAPSE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19.0f);
		tv.setTypeface(FontManager.getTypeface(0));
		tv.setPadding(DisplayUtil.dpToPx(6.0f), DisplayUtil.dpToPx(18.0f), 0, 0);
		tv.setTextColor(ColorPalette.getColor(tv.getId()));
		tv.setBackgroundColor(0);
		tv.setLayoutParams(layoutParams);
		tv.setGravity(Gravity.BOTTOM);
		timeLapseParent.addView(tv);

		// The first timeline shows the list already in the controller state. It changes only after
		// a new date is picked and the update message arrives.
		final boolean[] timeList = PlaybackController.getInstance().getState().getTimeList();
		recordedTimeView = new RecordedTimelineView(this);
		recordedTimeView.setRecordedTimes(timeList);
		recordedTimeView.setOnRecordedTimeSelect(createTimeSelectListener());
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		recordedTimeView.setLayoutParams(layoutParams);
		timeLapseParent.addView(recordedTimeView, layoutParams);

		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.addView(contentLayout);
		// The root uses the content colour so that any area the content leaves uncovered matches
		// it.
		rootLayout.setBackgroundColor(ColorPalette.getColor(contentLayout.getId()));

		setContentView(rootLayout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Once playback is neither connected nor connecting, the screen finishes on resume instead
		// of showing stale dates.
		if (!PlaybackController.getInstance().isConnected() && !PlaybackController.getInstance().isConnecting()) {
			finish();
			return;
		}
	}

	// ************************************************************************
	// GestureDetector
	// ************************************************************************
	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false from onDown means this listener never claims a gesture, so the later
		// callbacks act as no-ops.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}
}
