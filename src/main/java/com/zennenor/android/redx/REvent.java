/*
 * Holds one event as the native side fills it. The type is kept as an int code and converted to
 * and from EventType in the accessors. set() copies another event into the RDateTime and RString
 * objects this one owns.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

/**
 * One recorded event: camera, time, type code and labels.
 */
@JNIimplement
public class REvent
{
	@JNIimplement private int _camera;
	@JNIimplement private RDateTime _dateTime;
	@JNIimplement private int _type;
	@JNIimplement private RString _label;
	@JNIimplement private int _networkAlarmUserType;
	@JNIimplement private RString _networkAlarmLabel;
	
	@JNIimplement
	public REvent()
	{
		_camera = 0;
		_dateTime = new RDateTime();
		// Starts as UNKNOWN's code, so type() has a code to convert before any other value is
		// stored.
		_type = EventType.UNKNOWN.toInteger();
		_label = new RString();
		_networkAlarmUserType = 0;
		_networkAlarmLabel = new RString();
	}
	
	public int camera()
	{
		return _camera;
	}
	
	public RDateTime dateTime()
	{
		return _dateTime;
	}
	
	public RString label()
	{
		return _label;
	}
	
	public RString networkAlarmLabel()
	{
		return _networkAlarmLabel;
	}
	
	public int networkAlarmUserType()
	{
		return _networkAlarmUserType;
	}
	
	/**
	 * Copies every field; nothing is shared with aEvent afterwards.
	 */
	public void set(REvent aEvent)
	{
		_camera = aEvent._camera;
		_dateTime.set(aEvent._dateTime);
		_type = aEvent._type;
		_label.set(aEvent._label);
		_networkAlarmUserType = aEvent._networkAlarmUserType;
		_networkAlarmLabel.set(aEvent._networkAlarmLabel);
	}
	
	public void setType(EventType aType)
	{
		_type = aType.toInteger();
	}
	
	public EventType type()
	{
		// Converts the stored int on every call, including a code the native side wrote directly.
		return EventType.fromInteger(_type);
	}
}
