/*
 * Carries an event query's camera choices, motion and alarm flags, time range and event type codes
 * through a Parcel, so it can be stored under KEY. writeToParcel and CREATOR must list the fields
 * in the same order with the same types. A new field has to be added at the same place in both.
 */
package com.zennenor.android.rasmobile.activity.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennenor.android.redx.RDateTime;

import java.util.ArrayList;
import java.util.List;

/**
 * The event query handed between the event list and the query screen under KEY: cameras, begin,
 * end and event type codes.
 */
public class EventQueryParams implements Parcelable {
	public static final String KEY = "EVENT_QUERY_PARAMS";

	/**
	 * Written and read on its own and never checked against cameras.length.
	 */
	public int cameraCount = 0;
	public boolean[] cameras = new boolean[0];
	public boolean includeMotion = true;
	public boolean includeAlarm = true;
	public RDateTime begin = new RDateTime();
	public RDateTime end = new RDateTime();
	public List<Integer> eventTypes = new ArrayList<Integer>();

	public static final Parcelable.Creator<EventQueryParams> CREATOR = new Parcelable.Creator<EventQueryParams>() {
		@Override
		public EventQueryParams createFromParcel(Parcel in) {
			EventQueryParams params = new EventQueryParams();
			params.cameraCount = in.readInt();
			params.cameras = in.createBooleanArray();
			// Booleans travel as ints: true is written as 1, and any non-zero value is read back
			// as true.
			params.includeMotion = in.readInt() != 0;
			params.includeAlarm = in.readInt() != 0;
			params.begin = in.readParcelable(RDateTime.class.getClassLoader());
			params.end = in.readParcelable(RDateTime.class.getClassLoader());
			// readList appends to the empty list made by the field initializer.
			in.readList(params.eventTypes, Integer.class.getClassLoader());
			return params;
		}

		@Override
		public EventQueryParams[] newArray(int size) {
			return new EventQueryParams[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(cameraCount);
		out.writeBooleanArray(cameras);
		out.writeInt(includeMotion ? 1 : 0);
		out.writeInt(includeAlarm ? 1 : 0);
		out.writeParcelable(begin, flags);
		out.writeParcelable(end, flags);
		out.writeList(eventTypes);
	}
}
