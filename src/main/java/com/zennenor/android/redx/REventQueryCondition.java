/*
 * Builds the event search condition whose fields the native query reads. Each factory starts from
 * the default constructor and then fills or copies the arrays and times. Callers then adjust the
 * cameras, times and event codes, call commitEvent() to put the codes in order, and can check
 * isValid().
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;
import com.zennenor.android.redx.util.DateTimeConverter;

import java.util.Arrays;

/**
 * An event search: which cameras, the time range and the event type codes. The native side reads
 * the fields when the query is sent.
 */
@JNIimplement
public class REventQueryCondition
{
	@JNIimplement private boolean[] _cameras;
	@JNIimplement private RDateTime _begin;
	@JNIimplement private RDateTime _end;
	@JNIimplement private int[] _events;
	
	/**
	 * No camera selected, begin at midnight today, end now, no event types.
	 */
	public static REventQueryCondition create(int aCameraCount)
	{
		REventQueryCondition condition = new REventQueryCondition();
		
		// All flags start false, so isValid() is false until a camera is selected, for example
		// with fillCameras(). _events keeps the empty array from the constructor.
		condition._cameras = new boolean[aCameraCount];
		condition.resetBegin();
		condition.resetEnd();
		
		return condition;
	}
	
	/**
	 * Copies the arguments, so later changes to them do not reach the condition.
	 */
	public static REventQueryCondition create(boolean[] aCameras, RDateTime aBegin, RDateTime aEnd, int[] aEvents)
	{
		REventQueryCondition condition = new REventQueryCondition();
		
		// clone() needs non-null arrays; a null argument throws NullPointerException.
		condition._cameras = aCameras.clone();
		condition._begin.set(aBegin);
		condition._end.set(aEnd);
		condition._events = aEvents.clone();
		
		return condition;
	}
	
	public static REventQueryCondition create(REventQueryCondition aCondition)
	{
		// Goes through the copying overload, so the new condition shares no array and no RDateTime
		// with aCondition.
		return create(aCondition._cameras, aCondition._begin, aCondition._end, aCondition._events);
	}
	
	@JNIimplement
	public REventQueryCondition()
	{
		_cameras = new boolean[0];
		_begin = new RDateTime();
		_end = new RDateTime();
		_events = new int[0];
	}
	
	public RDateTime begin()
	{
		return _begin;
	}
	
	public boolean[] cameras()
	{
		return _cameras;
	}
	
	/**
	 * Puts the event codes in ascending order without repeats, the form the query is sent in.
	 */
	public void commitEvent()
	{
		// Example: {7, 3, 7, 1} becomes {1, 3, 7}. A new array replaces the field, so an array
		// returned earlier by events() keeps its old contents.
		_events = Arrays.stream(_events).distinct().sorted().toArray();
	}
	
	public RDateTime end()
	{
		return _end;
	}
	
	public int[] events()
	{
		return _events;
	}
	
	public void fillCameras()
	{
		Arrays.fill(_cameras, true);
	}
	
	/**
	 * Valid when at least one camera is selected and begin is not after end.
	 */
	public boolean isValid()
	{
		boolean anyCamera = false;
		// Example: {false, true, false} sets anyCamera to true; an empty or all-false array leaves
		// it false.
		for(boolean camera : _cameras)
		{
			anyCamera |= camera;
		}
		
		// Both times are compared as longs; a begin equal to the end still counts as valid.
		return anyCamera && DateTimeConverter.dateTimeToLong(_begin) <= DateTimeConverter.dateTimeToLong(_end);
	}
	
	/**
	 * Midnight of the current day.
	 */
	public void resetBegin()
	{
		// Takes today's date from the system clock, then zeroes hours, minutes and seconds on the
		// same object.
		_begin.setDate(DateTimeConverter.longToDate(System.currentTimeMillis()));
		_begin.time().set(0, 0, 0);
	}
	
	/**
	 * The current time.
	 */
	public void resetEnd()
	{
		_end.set(DateTimeConverter.longToDateTime(System.currentTimeMillis()));
	}
	
	public void setBegin(RDateTime aBegin)
	{
		// Copies into the object this condition owns, so later changes to aBegin do not reach it.
		_begin.set(aBegin);
	}
	
	public void setEnd(RDateTime aEnd)
	{
		_end.set(aEnd);
	}
}
