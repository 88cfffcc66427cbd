/*
 * Draws a horizontally scrolling 24-hour timeline: a row of hour labels 0 to 23 sits above a row
 * of clickable hour cells on a drawable background. setRecordedTimes shows or hides each cell from
 * one boolean per hour. A tap on a visible cell reports its hour to the listener set with
 * setOnRecordedTimeSelect. Each cell's id is 1045504 plus its hour, so both the click handler and
 * setRecordedTimes recover the hour from the id.
 */
package com.zennenor.android.rasmobile.activity.search;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.widget.OnRecordedTimeSelectListener;
import com.zennenor.android.rasmobile.activity.theme.ColorPalette;
import com.zennenor.android.rasmobile.activity.theme.FontManager;

public class RecordedTimelineView extends HorizontalScrollView {
	/**
	 * Null until setOnRecordedTimeSelect is called, and taps are ignored while it is null.
	 */
	OnRecordedTimeSelectListener listener = null;
	
	// Hour cells use view ids starting at 1045504, so the id offset is the hour
	View.OnClickListener cellClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (listener != null) {
				// Example: the cell for hour 14 has id 1045518, so the listener receives 14.
				listener.onRecordedTimeSelect(view.getId() - 1045504);
			}
		}
	};

	public RecordedTimelineView(Context context) {
		super(context);
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		
		LinearLayout vLayout = new LinearLayout(context);
		vLayout.setOrientation(LinearLayout.VERTICAL);
		// Both rows go into one vertical layout because a HorizontalScrollView takes a single
		// direct child, and the rows therefore scroll together.
		addView(vLayout);
		
		{
			LinearLayout hourLayout = new LinearLayout(context);
			hourLayout.setBackgroundColor(Color.TRANSPARENT);
			
			LinearLayout recordedTimeLayout = new LinearLayout(context);
			recordedTimeLayout.setBackgroundResource(R.drawable.play_timelap_back);
			
			// Each pass adds one label and one cell, both 44 dp wide, so label i sits directly
			// above cell i.
			for (int i = 0; i < 24; ++i) {
				{
					TextView hourText = new TextView(context);
					// All labels share this one id, which serves as the palette key for their text
					// color.
					hourText.setId(11214511);
					hourText.setTypeface(FontManager.getTypeface(0));
					hourText.setTextColor(ColorPalette.getColor(hourText.getId()));
					hourText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					hourText.setGravity(Gravity.BOTTOM);
					hourText.setText(String.format("%d", i));
					hourLayout.addView(hourText,
							new LinearLayout.LayoutParams((int)(44 * metrics.density), LayoutParams.WRAP_CONTENT));
				}

				{
					ImageView recordedTimeImage = new ImageView(context);
					recordedTimeImage.setId(1045504 + i);
					recordedTimeImage.setImageResource(R.drawable.mint_timeline_recorded);
					recordedTimeImage.setClickable(true);
					recordedTimeImage.setFocusable(true);
					recordedTimeImage.setFocusableInTouchMode(false);
					recordedTimeImage.setScaleType(ImageView.ScaleType.FIT_XY);
					recordedTimeImage.setOnClickListener(cellClickListener);
					recordedTimeLayout.addView(recordedTimeImage,
							new LinearLayout.LayoutParams((int)(44 * metrics.density), LayoutParams.MATCH_PARENT));
				}
			}

			// Both rows get the same 1064 dp width and 8 dp side margins, which keeps labels and
			// cells aligned; the 24 cells fill 1056 dp of that width.
			vLayout.addView(hourLayout,
					new LinearLayout.LayoutParams(
							(int)(1064 * metrics.density),
							LayoutParams.WRAP_CONTENT) {{
								setMargins((int)(8 * metrics.density), 0, (int)(8 * metrics.density), 0);
							}});
			
			// The cell row is 40 dp tall, and the cells use MATCH_PARENT height to fill it.
			vLayout.addView(recordedTimeLayout,
					new LinearLayout.LayoutParams(
							(int)(1064 * metrics.density),
							(int)(40 * metrics.density)) {{
								setMargins((int)(8 * metrics.density), 0, (int)(8 * metrics.density), 0);
							}});
		}
	}
	
	public void setOnRecordedTimeSelect(OnRecordedTimeSelectListener listener) {
		this.listener = listener;
	}
	
	/**
	 * A null array changes nothing.
	 */
	public void setRecordedTimes(boolean[] recordedTimes) {
		if(recordedTimes == null) {
			return;
		}
				
		// Index i maps to hour i; entries beyond 23 find no view and are skipped, and a shorter
		// array leaves the later cells as they were.
		for(int i = 0; i < recordedTimes.length; ++i) {
			ImageView cell = findViewById(1045504 + i);
			if(cell == null) {
				continue;
			}
			
			if(recordedTimes[i] == true) {
				cell.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the cell's 44 dp slot, so the remaining cells
				// stay under their hour labels; a hidden cell also receives no taps.
				cell.setVisibility(View.INVISIBLE);
			}
		}
	}
}
