/*
 * Encodes a pane gesture for the native side. The factories pick one of three type codes, and only
 * the scale command gets points copied in. The stop commands keep the points made by the private
 * constructor.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

/**
 * A zoom or dewarp gesture for a pane: a type and up to two touch points, which normalize() turns
 * into fractions of the view size before the command is sent.
 */
@JNIimplement
public class RMotionCommand
{
	private static final int TYPE_SCALE = 1;
	private static final int TYPE_SCALE_STOP = 2;
	private static final int TYPE_DEWARP_STOP = 3;
	
	@JNIimplement private int _type;
	@JNIimplement private RPointF _first;
	@JNIimplement private RPointF _second;
	
	public static RMotionCommand createDewarpStopCommand()
	{
		return new RMotionCommand(TYPE_DEWARP_STOP);
	}
	
	/**
	 * The points are copied, so the caller's points are not changed by normalize().
	 */
	public static RMotionCommand createScaleCommand(RPointF aFirst, RPointF aSecond)
	{
		RMotionCommand command = new RMotionCommand(TYPE_SCALE);
		
		command._first.set(aFirst);
		command._second.set(aSecond);
		
		return command;
	}
	
	public static RMotionCommand createScaleStopCommand()
	{
		return new RMotionCommand(TYPE_SCALE_STOP);
	}
	
	@JNIimplement
	public RMotionCommand()
	{
		// Type 0 matches none of the three factory types. This constructor is marked for native
		// use.
		this(0);
	}
	
	private RMotionCommand(int aType)
	{
		_type = aType;
		// Both points always exist, so normalize() can run on any command, stop commands included.
		_first = new RPointF();
		_second = new RPointF();
	}
	
	/**
	 * Divides both points by the view size, e.g. (540, 960) in a 1080x1920 view becomes (0.5, 0.5).
	 */
	public void normalize(int aWidth, int aHeight)
	{
		_first.normalize(aWidth, aHeight);
		_second.normalize(aWidth, aHeight);
	}
}
