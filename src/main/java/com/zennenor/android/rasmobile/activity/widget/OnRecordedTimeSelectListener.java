/*
 * A one-method callback through which a recorded timeline reports the chosen hour.
 */
package com.zennenor.android.rasmobile.activity.widget;

/**
 * Told which hour (0-23) of the recorded timeline was tapped.
 */
public interface OnRecordedTimeSelectListener {
	void onRecordedTimeSelect(int hour);
}
