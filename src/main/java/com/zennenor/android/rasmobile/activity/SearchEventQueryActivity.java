/*
 * Builds a scrolling form from the EventQueryParams in the starting intent: labelled camera and
 * event selectors, two date-time pickers and a Done button. Done checks the selection and builds a
 * new EventQueryParams from the views. Checked begin and end values are replaced with bounds taken
 * from the recorded dates in PlaybackController's state. The result is returned with RESULT_OK.
 * Leaving by Back returns no data, so the caller keeps its old query.
 */
package com.zennenor.android.rasmobile.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.BrandingUtils;
import com.zennenor.android.rasmobile.activity.search.CameraSelectionView;
import com.zennenor.android.rasmobile.activity.search.DateTimePickerView;
import com.zennenor.android.rasmobile.activity.search.EventQueryParams;
import com.zennenor.android.rasmobile.activity.search.EventSelectionView;
import com.zennenor.android.rasmobile.activity.theme.ColorPalette;
import com.zennenor.android.rasmobile.activity.theme.FontManager;
import com.zennenor.android.rasmobile.activity.widget.TitleBarView;
import com.zennenor.android.rasmobile.playback.PlaybackController;
import com.zennenor.android.rasmobile.text.DeviceUtil;
import com.zennenor.android.rasmobile.text.DisplayUtil;
import com.zennenor.android.redx.EventType;
import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RTime;

/**
 * Edits an event query: the cameras, the event types and the begin and end of the search. It is
 * started for a result with an EventQueryParams under EventQueryParams.KEY and, on Done, returns
 * the edited one under the same key. A checked begin or end ("All") stands for the first or last
 * recorded day.
 */
public class SearchEventQueryActivity extends MessageBusActivity {
	/**
	 * This is the incoming query. The result takes only cameraCount from it; every other value is
	 * read back from the views.
	 */
	private EventQueryParams params = null;
	private CameraSelectionView cameraView = null;
	private EventSelectionView eventView = null;
	private DateTimePickerView beginView = null;
	private DateTimePickerView endView = null;

	@Override
	protected int getTitleDrawableRes() {
		// The default brand shows the add/edit title icon; other brands show the plain screen
		// icon.
		return BrandingUtils.OemCapabilities.isDefaultBrand() ? R.drawable.common_title_addedit : R.drawable.common_title_screen;
	}

	@Override
	protected ViewGroup createTitleView() {
		TitleBarView title = new TitleBarView(this);
		title.setId(11210100);
		title.setText(getString(R.string.RS_EVENT));
		return title;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Phones are held in portrait; tablets may rotate.
		if (!DeviceUtil.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// The starting intent must carry extras with the query under EventQueryParams.KEY, since
		// they are read here with no null check.
		params = getIntent().getExtras().getParcelable(EventQueryParams.KEY);

		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(ColorPalette.getColor(11214200));

		content.addView(createLabel(getString(R.string.RS_CAMERA)));
		cameraView = new CameraSelectionView(this, params.cameraCount, params.cameras);
		content.addView(cameraView);

		content.addView(createLabel(getString(R.string.RS_EVENT)));
		eventView = new EventSelectionView(this);
		eventView.setEvents(params.eventTypes);
		content.addView(eventView);

		beginView = createPicker(getString(R.string.RS_EVENT_QUERY_BEGIN), params.begin);
		content.addView(beginView);
		endView = createPicker(getString(R.string.RS_EVENT_QUERY_END), params.end);
		content.addView(endView);

		Button doneButton = new Button(this, null, android.R.attr.textAppearanceLarge);
		doneButton.setBackgroundResource(R.drawable.mint_default_btn);
		doneButton.setTextColor(getResources().getColorStateList(R.color.mint_default_btn_text));
		doneButton.setTypeface(FontManager.getTypeface(Typeface.BOLD));
		doneButton.setText(R.string.RS_DONE);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onDone();
			}
		});
		LinearLayout.LayoutParams doneParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		doneParams.setMargins(DisplayUtil.dpToPx(20.0f), DisplayUtil.dpToPx(10.0f), DisplayUtil.dpToPx(20.0f), DisplayUtil.dpToPx(10.0f));
		content.addView(doneButton, doneParams);

		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(content);
		setContentView(scrollView);
	}

	private TextView createLabel(String text) {
		TextView label = new TextView(this);
		label.setText(text);
		label.setTypeface(FontManager.getTypeface(Typeface.BOLD));
		label.setTextColor(ColorPalette.getColor(11214111));
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.5f);
		label.setPadding(DisplayUtil.dpToPx(20.0f), DisplayUtil.dpToPx(8.0f), 0, DisplayUtil.dpToPx(8.0f));
		return label;
	}

	private DateTimePickerView createPicker(String title, RDateTime dateTime) {
		DateTimePickerView picker = new DateTimePickerView(this, false);
		picker.setTitle(title);
		picker.setCheckText(getString(R.string.RS_ALL));
		// The date and time are set separately from the two parts of the RDateTime.
		picker.setDate(dateTime.date());
		picker.setTime(dateTime.time());
		return picker;
	}

	/**
	 * Returns the query unless no camera or no event type is selected.
	 */
	private void onDone() {
		// An empty selection leaves the screen open with no message; Done does nothing until both
		// selectors hold at least one entry.
		if (cameraView.isNoneSelected() || eventView.isSelectionEmpty()) {
			return;
		}

		// A fresh object is filled instead of editing params, so the query in the starting intent
		// stays as it came.
		EventQueryParams result = new EventQueryParams();
		result.cameraCount = params.cameraCount;
		result.cameras = cameraView.getSelectedCameraList();
		result.eventTypes = eventView.getEvents();
		// The two flags follow from the chosen types alone. For example, types containing MOTION's
		// integer but not ALARM_IN's give includeMotion true and includeAlarm false.
		result.includeMotion = result.eventTypes.contains(EventType.MOTION.toInteger());
		result.includeAlarm = result.eventTypes.contains(EventType.ALARM_IN.toInteger());
		// The picked values are copied in first, and checked ends overwrite them below.
		result.begin.set(beginView.getSelectedDateTime());
		result.end.set(endView.getSelectedDateTime());

		// When the playback state has no dates (null or an empty array), a checked begin or end
		// keeps the picker's own value.
		RDate[] dates = PlaybackController.getInstance().getState().getDates();
		if (dates != null && dates.length > 0) {
			if (beginView.getChecked()) {
				// The first and last entries are used as the range ends, so the array is expected
				// in ascending date order.
				result.begin.setDate(dates[0]);
				result.begin.setTime(new RTime());
			}
			if (endView.getChecked()) {
				result.end.setDate(dates[dates.length - 1]);
				// 23:59:59 puts the end at the last second of the final recorded day, so events on
				// that day are included.
				result.end.setTime(new RTime(23, 59, 59));
			}
		}

		Intent data = new Intent();
		data.putExtra(EventQueryParams.KEY, result);
		setResult(RESULT_OK, data);
		finish();
	}
}
