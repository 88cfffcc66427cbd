/*
 * A clickable list row that shows one recorded event: a title on the left and, beside it, a column
 * with the date and time above a label. setEvent copies the camera, index and time from an REvent
 * and fills the three text views, choosing title and label wording by OEM id and by network alarm
 * user type. A touch listener switches every text color and the background to their RGB-inverted
 * forms while a finger is down and restores them on up or cancel. The color constants are computed
 * once, when the class loads, and shared by every row.
 */
package com.zennenor.android.rasmobile.activity.search;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennenor.android.rasmobile.AppInfo;
import com.zennenor.android.rasmobile.OemId;
import com.zennenor.android.rasmobile.activity.theme.ColorPalette;
import com.zennenor.android.rasmobile.activity.theme.FontManager;
import com.zennenor.android.rasmobile.text.DisplayUtil;
import com.zennenor.android.rasmobile.text.DisplayUtils;
import com.zennenor.android.rasmobile.text.EventTextMapper;
import com.zennenor.android.redx.EventType;
import com.zennenor.android.redx.REvent;
import com.zennenor.android.redx.util.DateTimeConverter;

import java.util.Date;

public class EventItemView extends LinearLayout {
	/**
	 * Position given to setEvent; with camera and time, it lets callers read back which event this
	 * row shows.
	 */
	private int index = 0;
	private int camera = 0;
	/**
	 * Event time as returned by DateTimeConverter.dateTimeToLong.
	 */
	private long time = 0;
	private TextView titleView = null;
	private TextView timeView = null;
	private TextView labelView = null;

	/**
	 * Read from the palette once, when the class loads; the pressed colors below are derived from
	 * these.
	 */
	private static final int defaultBackground = ColorPalette.getColor(11214200);
	private static final int titleColor = ColorPalette.getColor(11214211);
	private static final int timeColor = ColorPalette.getColor(11214212);
	private static final int labelColor = ColorPalette.getColor(11214213);
	private static final int pressedBackground = EventItemView.invertColor(defaultBackground);
	private static final int pressedTitleColor = EventItemView.invertColor(titleColor);
	private static final int pressedTimeColor = EventItemView.invertColor(timeColor);
	private static final int pressedLabelColor = EventItemView.invertColor(labelColor);
	
	// Inverts the RGB channels and keeps the alpha channel.
	public static int invertColor(final int in) {
		// Alpha is kept and each RGB channel is subtracted from 255; subtracting the 24-bit value
		// as a whole works because no channel borrows. Example: 0xFF336699 becomes 0xFFCC9966.
		return (in & 0xFF000000)
				| (0xFFFFFF - (in & 0xFFFFFF));
	}

    public EventItemView(Context context) {
        super(context);

        //////////////////////////////////////////
        // TITLE
        //////////////////////////////////////////
		titleView = new TextView(context, null, android.R.attr.textAppearanceLarge);
		titleView.setId(11214211);
		titleView.setTypeface(FontManager.getTypeface(0));
		titleView.setTextColor(titleColor);
		titleView.setPadding(0, 0, 0, 0);
        // The title and the right-hand group both have weight 1, so in this horizontal layout they
        // share the row's width; both have an 18 dp left margin.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(DisplayUtil.dpToPx(18.0f), 0, 0, 0);
        lp.weight = 1.0f;
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setLayoutParams(lp);
        addView(titleView);

        //////////////////////////////////////////
        // ALIGN: RIGHT
        ////////////////////////////////////////// 
        { 
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 0);
            lp.weight = 1.0f;

            LinearLayout group = new  LinearLayout(context);
            group.setOrientation(LinearLayout.VERTICAL);
            //////////////////////////////////////////
            // TIME
            //////////////////////////////////////////
			timeView = new TextView(context, null, android.R.attr.textAppearanceSmall);
			timeView.setId(11214212);
			timeView.setTypeface(FontManager.getTypeface(0));
			timeView.setTextColor(timeColor);
			timeView.setPadding(0, 0, 0, 0);		
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 0);
			timeView.setLayoutParams(lp);
            group.addView(timeView);

            //////////////////////////////////////////
            // LABEL
            //////////////////////////////////////////
			labelView = new TextView(context, null, android.R.attr.textAppearanceSmall);
			labelView.setId(11214213);
			labelView.setTypeface(FontManager.getTypeface(0));
			labelView.setTextColor(labelColor);
			// A long label is kept to one line and cut with an ellipsis at the end instead of
			// widening the right-hand column.
			labelView.setSingleLine();
			labelView.setEllipsize(TextUtils.TruncateAt.END);
			labelView.setPadding(0, 0, 0, 0);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 0);
			labelView.setLayoutParams(lp);
            group.addView(labelView);

	        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	        lp.setMargins(DisplayUtil.dpToPx(18.0f), 0, 0, 0);
	        lp.weight = 1.0f;
	        group.setLayoutParams(lp);

	        addView(group);
        }

        //////////////////////////////////////////////////
        // BACKGROUND COLOR
        //////////////////////////////////////////////////
		setClickable(true);
        // Only repaints: ACTION_DOWN switches to the pressed colors and UP or CANCEL switch back,
        // while MOVE and other actions leave the colors as they are.
        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(final View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	titleView.setTextColor(pressedTitleColor);
                	timeView.setTextColor(pressedTimeColor);
                	labelView.setTextColor(pressedLabelColor);                	
                	view.setBackgroundColor(pressedBackground);
                } else if ((MotionEvent.ACTION_UP == event.getAction())||(MotionEvent.ACTION_CANCEL == event.getAction())) {
                	titleView.setTextColor(titleColor);
                	timeView.setTextColor(timeColor);
                	labelView.setTextColor(labelColor);                	
                	view.setBackgroundColor(defaultBackground);
                }

                // Returning false lets the touch go on to the normal click handling that
                // setClickable enabled.
                return false;
            }
        });

        ///////////////////////////////////////////////////////
        // DEFAULT BACKGROUND
        ///////////////////////////////////////////////////////
        setBackgroundColor(defaultBackground);
    }

    /////////////////////////////////////////////////
    // GETTER / SETTER
    /////////////////////////////////////////////////
    public int getCamera() { return camera; }
    public int getIndex() { return index; }
    public long getTime() { return time; }

    /**
     * For the two OEM ids checked, network alarm user types 100 to 115 get a special title and a
     * label built from the alarm and event labels. Other user types, and all other OEMs, use the
     * event-type description as the title and EventTextMapper.convertRString for the label.
     */
    public void setEvent(REvent e, int index) {
        ////////////////////////////////////////////////////
        // REVENT -> VIEW DATA
        ////////////////////////////////////////////////////
        this.index = index;
        camera = e.camera();
        // Stored so getTime can return it without keeping the REvent.
        time = DateTimeConverter.dateTimeToLong(e.dateTime());
        String title = "";
        if(AppInfo.getOem()==OemId.OEM_ID_SCSKT||AppInfo.getOem()==OemId.OEM_ID_IRAS_KOREA)
        {
        	if((e.networkAlarmUserType()>=100) &&
        			(e.networkAlarmUserType()<=115))
        	{
        		// The first OEM id uses a fixed string as the title; the second uses the
        		// event-type description.
        		title=AppInfo.getOem()==OemId.OEM_ID_SCSKT ? "이벤트 발생" : EventTextMapper.describeEvent(e.type());
        		titleView.setText(title);
        		titleView.setTextSize(18.0f);
        		titleView.setGravity(Gravity.CENTER_VERTICAL);	
        		
        		// The network alarm label is used first; when it is empty, the event's own label
        		// takes its place.
        		String alarmLabel = e.networkAlarmLabel().toString().equals("") ? e.label().toString():e.networkAlarmLabel().toString();
        		// 0 for NETWORK_ALARM_ON and 1 for any other type; this value is passed to
        		// describeNetworkAlarmUserType.
        		int in_out = e.type()==EventType.NETWORK_ALARM_ON ? 0: 1;
        		// User types 111 to 113 show the event label followed by the network alarm label
        		// in parentheses, even when that label is empty.
        		if((e.networkAlarmUserType()>=111) &&
        				(e.networkAlarmUserType()<=113))
        		{
        			labelView.setText(e.label().toString()+" ("+e.networkAlarmLabel().toString()+")");
        		}
        		else
        		{
	        		// Other user types show the described type alone when no label was found, else
	        		// "label (type)": label "Door" and type "Open" give "Door (Open)".
	        		String type = EventTextMapper.describeNetworkAlarmUserType(e.networkAlarmUserType(), in_out, AppInfo.getOem());	        		
	        		if(alarmLabel.equals(""))
	        			labelView.setText(type);
	        		else
	        			labelView.setText(alarmLabel+" ("+type+")");
        		}         		
        	}
        	else
        	{
        		title=EventTextMapper.describeEvent(e.type());
        		titleView.setText(title);
        		titleView.setTextSize(18.0f);
        		titleView.setGravity(Gravity.CENTER_VERTICAL);	
        		labelView.setText(EventTextMapper.convertRString(e.type(), e.label()));
        	}  	
        }
        else
        {
        	title=EventTextMapper.describeEvent(e.type());
        	titleView.setText(title);
        	labelView.setText(EventTextMapper.convertRString(e.type(), e.label()));        	
        }

        // The date is formatted in the device's date format, then two spaces and the time from
        // DisplayUtils follow it.
        Date d = DateTimeConverter.dateTimeToJavaDate(e.dateTime());
        String text = DateFormat.getDateFormat(getContext()).format(d);
        text += "  " + DisplayUtils.getInstance().formatTime(e.dateTime().time());
        timeView.setText(text);
    }
}
