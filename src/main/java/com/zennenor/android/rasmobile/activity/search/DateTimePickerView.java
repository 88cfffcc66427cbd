/*
 * Builds a two-row panel for picking a date and time, with a title and a check box on the top row
 * and date and time buttons on the bottom row. Tapping a button opens a picker dialog seeded from
 * selectedDateTime. The dialog result flows back through onDateSelected or onTimeSelected, which
 * store the value and rewrite the button label. The check box listener keeps the checked field in
 * step, disabling both buttons while checked and enabling them when cleared. Callers read the
 * outcome with getChecked and getSelectedDateTime, and may preset values with setDate and setTime.
 */
package com.zennenor.android.rasmobile.activity.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.dialog.DatePickerDialog;
import com.zennenor.android.rasmobile.activity.dialog.TimePickerDialog;
import com.zennenor.android.rasmobile.activity.theme.ColorPalette;
import com.zennenor.android.rasmobile.activity.theme.FontManager;
import com.zennenor.android.rasmobile.activity.widget.check.CheckBoxView;
import com.zennenor.android.rasmobile.text.DisplayUtil;
import com.zennenor.android.rasmobile.text.DisplayUtils;
import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RTime;

@SuppressLint("ViewConstructor")
public class DateTimePickerView extends LinearLayout {
	/**
	 * Kept so that child views and dialogs can be created inside the click listeners.
	 */
	private Context context = null;
	private TextView titleView = null;
	private CheckBoxView checkBox = null;
	private Button dateButton = null;
	private Button timeButton = null;
	/**
	 * Holds the current selection shared by the dialogs, the setters and getSelectedDateTime; the
	 * buttons carry no text until a setter or a dialog result writes them.
	 */
	private RDateTime selectedDateTime = new RDateTime();
	/**
	 * Mirrors the check box state: it is set from the constructor, then updated by the check box
	 * listener.
	 */
	private boolean checked = true;

	/**
	 * The checked argument reaches the check box during layout, so the enable state applied at the
	 * end of buildLayout reflects it.
	 */
	public DateTimePickerView(Context context, boolean checked) {
		super(context);
		this.context = context;
		this.checked = checked;
		buildLayout();
	}
	
	/**
	 * Called once from the constructor and creates every child view, so the view fields are
	 * non-null once construction finishes.
	 */
	private void buildLayout() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(ColorPalette.getColor(11212200));
		
		{
			LinearLayout titleLayout = new LinearLayout(context);
			// The top row is 45 dp tall, converted to pixels by DisplayUtil.
			this.addView(titleLayout, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(45.0f)) {{ weight = 1.0f; }});
			
			titleView = new TextView(context);
			// The view id doubles as the palette key for the text color
			titleView.setId(11214111);
			titleView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			titleView.setTypeface(FontManager.getTypeface(1));
			titleView.setTextColor(ColorPalette.getColor(titleView.getId()));
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.5f);
			titleLayout.addView(titleView,
					new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT) {{
								weight = 1.0f;
								// Margins are dp values scaled by screen density; at density 2.0
								// the 20 dp left inset becomes 40 pixels and each 8 dp inset
								// becomes 16 pixels.
								setMargins((int)(20 * metrics.density),
										(int)(8 * metrics.density),
										0,
										(int)(8 * metrics.density));
							}});
			
			checkBox = new CheckBoxView(context, checked, new CheckBoxView.OnCheckChangeListener() {
				@Override
				public void onCheckChanged(boolean checked) {
					// Updates the field read by getChecked before the buttons are adjusted.
					DateTimePickerView.this.checked = checked;
					
					// While the box is checked, both buttons are disabled, so no dialog can change
					// the selection; clearing the box enables them again.
					if (checked) {
						dateButton.setEnabled(false);
						timeButton.setEnabled(false);
					} else {
						dateButton.setEnabled(true);
						timeButton.setEnabled(true);
					}
				}
			});
			checkBox.setTextMargin((int)(8 * metrics.density));
			checkBox.setTextGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			checkBox.setTextColor(ColorPalette.getColor(11214112));
			titleLayout.addView(checkBox, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT) {{
						weight = 1.0f;
						gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
						setMargins(0,
								(int)(8 * metrics.density),
								0,
								(int)(8 * metrics.density));
					}});
		}
		
		{
			LinearLayout bottomLayout = new LinearLayout(context);
			this.addView(bottomLayout, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					DisplayUtil.dpToPx(45.0f)) {{
						weight = 1.0f;
					}});
			
			LinearLayout datetimeBtnLayout = new LinearLayout(context);
			bottomLayout.addView(datetimeBtnLayout,
					new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT) {{
							weight = 1.0f;
							setMargins(
									0,
									0,
									0,
									(int)(metrics.density * 10));
						}});
					
			{
				dateButton = new Button(context, null, android.R.attr.textAppearanceButton);
				dateButton.setBackgroundResource(R.drawable.mint_default_btn);
				dateButton.setTextColor(getResources().getColorStateList(R.color.mint_default_btn_text));
				dateButton.setTypeface(FontManager.getTypeface(0));
				dateButton.setGravity(Gravity.CENTER);
				dateButton.setClickable(true);
				dateButton.setFocusable(true);
				dateButton.setFocusableInTouchMode(false);
				dateButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The dialog opens on the currently stored date, and the year, month and
						// day are passed exactly as stored, with no offset.
						DatePickerDialog dialog = new DatePickerDialog(
								context,
								selectedDateTime.date().year(),
								selectedDateTime.date().month(),
								selectedDateTime.date().day(),
								getContext().getString(R.string.RS_DONE),
								new DatePickerDialog.OnDateSetListener() {
									@Override
									public void onDateSet(int yyyy, int MM, int dd) {
										// Routes the dialog result through the same public method
										// callers use, so the stored value and the label stay in
										// step.
										onDateSelected(yyyy, MM, dd);
									}
								});
						dialog.show();
					}
				});
				datetimeBtnLayout.addView(dateButton,
						new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT) {{
								weight = 1.0f;
								gravity = Gravity.CENTER_VERTICAL;
								setMargins(
										(int)(20 * metrics.density),
										0,
										(int)(4 * metrics.density),
										0);
							}});
			}
			
			{
				timeButton = new Button(context, null, android.R.attr.textAppearanceButton);
				timeButton.setBackgroundResource(R.drawable.mint_default_btn);
				timeButton.setTextColor(getResources().getColorStateList(R.color.mint_default_btn_text));
				timeButton.setTypeface(FontManager.getTypeface(0));
				timeButton.setGravity(Gravity.CENTER);
				timeButton.setClickable(true);
				timeButton.setFocusable(true);
				timeButton.setFocusableInTouchMode(false);
				timeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The dialog opens on the stored hour, minute and second, and its result
						// goes through onTimeSelected.
						TimePickerDialog dialog = new TimePickerDialog(
								context,
								selectedDateTime.time().hour(),
								selectedDateTime.time().minute(),
								selectedDateTime.time().second(),
								getContext().getString(R.string.RS_DONE),
								new TimePickerDialog.OnTimeSetListener() {
									@Override
									public void onTimeSet(int HH, int mm, int ss) {
										onTimeSelected(HH, mm, ss);
									}
								});
						dialog.show();
					}
				});
				datetimeBtnLayout.addView(timeButton,
						new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT) {{
								setMargins(
										(int)(4 * metrics.density),
										0,
										(int)(20 * metrics.density),
										0);
								weight = 1.0f;
								gravity = Gravity.CENTER_VERTICAL;
							}});
			}
			
			// A transparent spacer that shares the bottom row with the button area; its weight of
			// 3 against the button area's weight of 1 sets how the row width is split.
			FrameLayout leftSpaceLayout = new FrameLayout(context);
			leftSpaceLayout.setBackgroundColor(Color.TRANSPARENT);
			bottomLayout.addView(leftSpaceLayout,
					new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT) {{
							weight = 3.0f;
						}});
		}
		
		// Applies the listener's enable rule once, for the starting state of the check box.
		if (checkBox.getChecked()) {
			dateButton.setEnabled(false);
			timeButton.setEnabled(false);
		} else {
			dateButton.setEnabled(true);
			timeButton.setEnabled(true);
		}
	}
	
	public boolean getChecked() {
		return checked;
	}
	
	/**
	 * Returns the stored instance itself, so later selections made through the dialogs or setters
	 * show up in an object obtained earlier.
	 */
	public RDateTime getSelectedDateTime() {
		return selectedDateTime;
	}
	
	/**
	 * Writes the date in place into selectedDateTime's date part, then relabels the date button
	 * using the shared DisplayUtils formatter.
	 */
	public void onDateSelected(int yyyy, int MM, int dd) {
		selectedDateTime.date().set(yyyy, MM, dd);
		if (dateButton == null) {
			return;
		}
		dateButton.setText(DisplayUtils.getInstance().formatDate(selectedDateTime.date()));
	}
	
	public void onTimeSelected(int HH, int mm, int ss) {
		selectedDateTime.time().set(HH, mm, ss);
		if (timeButton == null) {
			return;
		}
		// The label follows the 12- or 24-hour choice reported by is24HourFormat.
		timeButton.setText(DisplayUtils.getInstance().formatTime(selectedDateTime.time(), DisplayUtils.getInstance().is24HourFormat()));
	}
	
	/**
	 * The text goes to the check box label placed at the right of the title row.
	 */
	public void setCheckText(String text) {
		if (checkBox == null) {
			return;
		}
		
		checkBox.setText(text);
	}
	
	/**
	 * Replaces the date part of the selection instead of writing fields into it, then shows the
	 * new date on the date button.
	 */
	public void setDate(RDate date) {
		selectedDateTime.setDate(date);
		if (dateButton == null) {
			return;
		}
		
		dateButton.setText(DisplayUtils.getInstance().formatDate(selectedDateTime.date()));
	}
	
	public void setTime(RTime time) {
		selectedDateTime.setTime(time);
		if (timeButton == null) {
			return;
		}
		
		timeButton.setText(DisplayUtils.getInstance().formatTime(selectedDateTime.time(), DisplayUtils.getInstance().is24HourFormat()));
	}
	
	public void setTitle(String title) {
		if (titleView == null) {
			return;
		}
		
		titleView.setText(title);
	}
}
