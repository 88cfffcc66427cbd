/*
 * A vertical checklist of event types for choosing which events to search for, headed by an "all"
 * check box. Rows are indexed 0 to 23; toIndex, toEventType and EventFilter.isIndexEnabled share
 * one index-to-type table, and 23 stands for system events. On construction, EventFilter reloads
 * the supported event types from PlaybackController, and rows whose type is unsupported are hidden
 * and left out of availableEvents. selectedEvents holds the checked row indexes: the row and all
 * box listeners keep it and the all box in step, getEvents turns it into event codes, and
 * setEvents applies codes back.
 */
package com.zennenor.android.rasmobile.activity.search;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.activity.theme.ColorPalette;
import com.zennenor.android.rasmobile.activity.widget.check.CheckBoxView;
import com.zennenor.android.rasmobile.playback.PlaybackController;
import com.zennenor.android.rasmobile.text.DisplayUtil;
import com.zennenor.android.rasmobile.text.EventTextMapper;
import com.zennenor.android.redx.EventType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

public class EventSelectionView extends LinearLayout
{
	/**
	 * Static cache of the event types the connected playback source supports, shared by every view
	 * in the process.
	 */
	public static class EventFilter
	{
		/**
		 * Empty while no source is connected, and then every row except 23 is hidden.
		 */
		private static HashSet<EventType> enabledTypes         = new HashSet<EventType>();

		/**
		 * Starts from a new empty set and adds the supported list only when PlaybackController
		 * reports a connection.
		 */
		public static void loadEnabledTypes() {
			clearEnabledTypes();

			if (PlaybackController.getInstance().isConnected() == true) {
				List<EventType> eventList = PlaybackController.getInstance().getSupportedEvents();
				enabledTypes.addAll(eventList);
			}
		}

		private static void clearEnabledTypes() {
			enabledTypes = new HashSet<EventType>();
		}

		/**
		 * Index 23 is always enabled; indexes 0 to 22 map to the same types as toEventType and are
		 * enabled when that type is in the cached set.
		 */
		public static boolean isIndexEnabled(int index) {
			EventType type = null;
			switch(index) {
			// @formatter:off
				case 0: type = EventType.ALARM_IN;                    break;
				case 1: type = EventType.TEXT_IN;                     break;
				case 2: type = EventType.MOTION;                      break;
				case 3: type = EventType.VIDEO_LOSS;                  break;
				case 4: type = EventType.OBJECT_TRACKER_ON;           break;
				case 5: type = EventType.VIDEO_BLIND_ON;              break;
				case 6: type = EventType.AUDIO_ON;                    break;
				case 7: type = EventType.TRIPZONE_ON;                 break;
				case 8: type = EventType.TAMPER_ON;                   break;
				case 9: type = EventType.FACE_DETECTION_ON;           break;
				case 10: type = EventType.CAMERA_RECORD_BAD_ON;       break;
				case 11: type = EventType.CAMERA_FAN_ERROR_ON;        break;
				case 12: type = EventType.VIDEO_ANALYTICS_ON;         break;
				case 13: type = EventType.NETWORK_ALARM_ON;           break;
				case 14: type = EventType.VA_QUEUE_MAX_OBJECT_EXCEED_ON;           break;
				case 15: type = EventType.VA_QUEUE_MAX_WAIT_TIME_EXCEED_ON;           break;
				case 16: type = EventType.VA_LOSS_ON;           break;
				case 17: type = EventType.PIR_ON;           break;
				case 18: type = EventType.AUTO_TRACKING_ON;           break;
				case 19: type = EventType.VA_LINE_CROSSING_ON;           break;
				case 20: type = EventType.VA_LOITERING_ON;           break;
				case 21: type = EventType.ALARMBOX_LOSS_ON;           break;
				case 22: type = EventType.ANPR_ON;           break;
				case 23: return true;
				// @formatter:on
			}
			return isEnabled(type);
		}

		public static boolean isEnabled(EventType eventType) {
			return enabledTypes.contains(eventType);
		}

	}

	/**
	 * Checked row indexes; as a TreeSet it holds no duplicates and getEvents walks it in row
	 * order.
	 */
	private TreeSet<Integer>         selectedEvents  = new TreeSet<Integer>();
	/**
	 * Indexes of visible rows, fixed when the rows are made; the all box logic and setEvents act
	 * only on these.
	 */
	private TreeSet<Integer>         availableEvents = new TreeSet<Integer>();
	private CheckBoxView             selectAllBox    = null;
	/**
	 * All 24 rows in index order, hidden ones included, so eventItems.get(i) is row i.
	 */
	private ArrayList<EventCheckBox> eventItems      = new ArrayList<EventCheckBox>();

	public EventSelectionView(Context context) {
		super(context);

		EventFilter.clearEnabledTypes();
		// Has to run before the rows are made, since createEventItem asks EventFilter whether each
		// row is visible.
		EventFilter.loadEnabledTypes();

		setBackgroundColor(Color.TRANSPARENT);

		setClickable(false);
		setFocusable(false);
		setFocusableInTouchMode(false);
		setPadding(0, 0, 0, 0);
		setOrientation(LinearLayout.VERTICAL);

		//////////////////////////////////////
		// Select all
		//////////////////////////////////////
		selectAllBox = createSelectAllBox(context);
		addView(selectAllBox);

		//////////////////////////////////////
		// Event list
		//////////////////////////////////////
		for (int i = 0; i < 24; i++) {
			EventCheckBox eventItem = createEventItem(context, i, toEventType(i));
			addView(eventItem);
		}

	}

	/**
	 * Inverse of toEventType for the 23 named types; any other type, UNKNOWN included, maps to 23,
	 * the system-event row.
	 */
	public static int toIndex(EventType ev) {
		switch(ev) {
		// @formatter:off
			case MOTION               :return 2;
			case ALARM_IN             :return 0;
			case TEXT_IN              :return 1;
			case VIDEO_LOSS           :return 3;
			case OBJECT_TRACKER_ON    :return 4;
			case VIDEO_BLIND_ON       :return 5;
			case AUDIO_ON             :return 6;
			case TRIPZONE_ON          :return 7;
			case TAMPER_ON            :return 8;
			case FACE_DETECTION_ON    :return 9;
			case CAMERA_RECORD_BAD_ON :return 10;
			case CAMERA_FAN_ERROR_ON  :return 11;
			case VIDEO_ANALYTICS_ON   :return 12;
			case NETWORK_ALARM_ON     :return 13;
			case VA_QUEUE_MAX_OBJECT_EXCEED_ON   :return 14;
			case VA_QUEUE_MAX_WAIT_TIME_EXCEED_ON   :return 15;
			case VA_LOSS_ON   :return 16;
			case PIR_ON   :return 17;
			case AUTO_TRACKING_ON   :return 18;
			case VA_LINE_CROSSING_ON   :return 19;
			case VA_LOITERING_ON   :return 20;
			case ALARMBOX_LOSS_ON   :return 21;
			case ANPR_ON   :return 22; 
			default: return 23;
			// @formatter:on
		}
	}

	/**
	 * Any index outside 0 to 22 yields UNKNOWN.
	 */
	public static EventType toEventType(int index) {
		switch(index) {
		// @formatter:off
			case 0 : return EventType.ALARM_IN;
			case 1 : return EventType.TEXT_IN;
			case 2 : return EventType.MOTION;
			case 3 : return EventType.VIDEO_LOSS;
			case 4 : return EventType.OBJECT_TRACKER_ON;
			case 5 : return EventType.VIDEO_BLIND_ON;
			case 6 : return EventType.AUDIO_ON;
			case 7 : return EventType.TRIPZONE_ON;
			case 8 : return EventType.TAMPER_ON;
			case 9 : return EventType.FACE_DETECTION_ON;
			case 10 : return EventType.CAMERA_RECORD_BAD_ON;
			case 11 : return EventType.CAMERA_FAN_ERROR_ON;
			case 12 : return EventType.VIDEO_ANALYTICS_ON;
			case 13 : return EventType.NETWORK_ALARM_ON;
			case 14 : return EventType.VA_QUEUE_MAX_OBJECT_EXCEED_ON;
			case 15 : return EventType.VA_QUEUE_MAX_WAIT_TIME_EXCEED_ON;
			case 16 : return EventType.VA_LOSS_ON;
			case 17 : return EventType.PIR_ON;
			case 18 : return EventType.AUTO_TRACKING_ON;
			case 19 : return EventType.VA_LINE_CROSSING_ON;			
			case 20 : return EventType.VA_LOITERING_ON;
			case 21 : return EventType.ALARMBOX_LOSS_ON;
			case 22 : return EventType.ANPR_ON;
			case 23 : return EventType.UNKNOWN;
			// @formatter:on
		}
		return EventType.UNKNOWN;
	}

	protected CheckBoxView createSelectAllBox(Context context) {

		CheckBoxView selectAll = new CheckBoxView(context, false, new CheckBoxView.OnCheckChangeListener() {
			@Override
			public void onCheckChanged(boolean checked) {
				// Sets every available row to the new state and adds or removes its index to
				// match; hidden rows are never touched.
				for (Integer i : availableEvents) {
					if (checked) {
						selectedEvents.add(i);
					} else {
						selectedEvents.remove(i);
					}
					eventItems.get(i).setChecked(checked);
				}
			}
		});

		selectAll.setText(getResources().getString(R.string.RS_ALL));
		selectAll.setTextColor( ColorPalette.getColor(11214112));
		selectAll.setCheckMargin(DisplayUtil.dpToPx(8.0f));
		selectAll.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
		selectAll.setPadding(0, DisplayUtil.dpToPx(8.0f), 0, DisplayUtil.dpToPx(8.0f));

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.setMargins(0, 0, 0, 1);
		selectAll.setLayoutParams(lp);

		return selectAll;
	}

	/**
	 * Must be called in index order, because rows are later found by eventItems.get(index), which
	 * relies on list position equalling the index.
	 */
	protected EventCheckBox createEventItem(Context context, final int index, EventType type) {
		Resources resources = this.getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();

		EventCheckBox item = new EventCheckBox(context, false, new CheckBoxView.OnCheckChangeListener() {
			@Override
			public void onCheckChanged(boolean checked) {
				// Updates the selection, then checks the all box exactly when every available row
				// is checked. With five available rows, checking the fifth makes the sizes 5 and
				// 5, which checks the box.
				if (checked) {
					selectedEvents.add(index);
				} else {
					selectedEvents.remove(index);
				}

				boolean all_checked = selectedEvents.size()==availableEvents.size();
				// setChecked is called only when the box's state has to change.
				if (all_checked != selectAllBox.getChecked()) {
					selectAllBox.setChecked(all_checked);
				}
			}
		});

		// The row's view id is its index.
		item.setId(index);
		item.setEventType(type);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (64.0f * displayMetrics.density));
		lp.setMargins(0, 0, 0, 1);
		item.setLayoutParams(lp);
		eventItems.add(item);

		boolean visible = EventFilter.isIndexEnabled(index);
		item.setVisibility(visible ? View.VISIBLE : View.GONE);

		if (visible) {
			availableEvents.add(index);
		}

		return item;
	}

	/**
	 * Returns codes in row order. Row 23 expands to the code of every EventType that is both
	 * queryable and a system event; any other row gives its own type's code. Nothing selected
	 * gives an empty list.
	 */
	public List<Integer> getEvents() {
		List<Integer> events = new ArrayList<Integer>();

		for (Integer index : selectedEvents)
		{
			if(index==23)
			{
				// the last item stands for every queryable system event
				EventType[] allEvents = EventType.values();
				for(EventType e : allEvents)
				{
					if(e.isQueryable() && e.isSystemEvent())
					{
						events.add(e.toInteger());
					}
				}
				
			}
			else
			{
				EventCheckBox eventItem = eventItems.get(index);
				events.add(eventItem.getEventType().toInteger());
			}			
		}

		return events;
	}

	public boolean isSelectionEmpty() {
		return selectedEvents.isEmpty();
	}

	/**
	 * An empty list selects every available row. Each code maps to its row, and codes without a
	 * row map to 23. Rows of the earlier selection are unchecked, and codes whose row is hidden
	 * are left out.
	 */
	public void setEvents(List<Integer> events) {
		// Both the set and every row, hidden ones included, are cleared before the new list is
		// applied.
		selectedEvents.clear();
		for (EventCheckBox item : eventItems) {
			item.setChecked(false);
		}
		if (!events.isEmpty()) {
			for (Integer event : events) {
				// Each code goes through EventType.fromInteger and toIndex, so every code without
				// its own row lands on row 23.
				int iEventIndex = toIndex(EventType.fromInteger(event));
				if (!availableEvents.contains(iEventIndex)) {
					continue;
				}
				selectedEvents.add(iEventIndex);
				EventCheckBox eventItem = eventItems.get(iEventIndex);
				eventItem.setChecked(true);
			}
		} else {
			for (Integer index : availableEvents) {
				selectedEvents.add(index);
				EventCheckBox eventItem = eventItems.get(index);
				eventItem.setChecked(true);
			}
		}

		// After an empty list every available row is checked, so the all box always ends checked
		// in that case.
		selectAllBox.setChecked(selectedEvents.size()==availableEvents.size());
	}

	/**
	 * A check row that remembers its EventType, toggles itself on click and then calls its own
	 * listener.
	 */
	private class EventCheckBox extends CheckBoxView
	{
		private EventType eventType = EventType.UNKNOWN;

		public EventCheckBox(Context context, boolean tri, OnCheckChangeListener onCheckListener) {
			super(context, tri, onCheckListener);

			setFocusableInTouchMode(false);
			setFocusable(true);	
			setClickable(true);
			
			setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					// The listener is called after the state changes, so it sees the post-click
					// value.
					boolean isChecked = !getChecked();
					setChecked(isChecked);
					getOnCheckListener().onCheckChanged(isChecked);
				}
			});
		}

		@Override
		protected int getCheckDrawable(final boolean checked) {
			// Picks the icon from getChecked() and does not use the checked argument.
			return getChecked() ? R.drawable.common_checkmark : R.drawable.blanked_check_off;
		}

		public EventType getEventType() {
			return eventType;
		}

		public void setEventType(EventType type) {
			eventType = type;
			// UNKNOWN shows the system-event string; any other type shows its description.
			setText(type!=EventType.UNKNOWN ? EventTextMapper.describeEvent(type) : getContext().getString(R.string.RS_EVENT_SYSTEM_EVENT));
		}
	}
}
