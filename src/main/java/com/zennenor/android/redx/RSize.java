/*
 * Mutable integer width and height pair with value equality, a matching hash, copying and a
 * WIDTHxHEIGHT text form.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public final class RSize
{
	private static final boolean DEBUG_LOG = false;
	private static final String TAG = RSize.class.getSimpleName();

	@JNIimplement private int _width;
	@JNIimplement private int _height;
	
	@JNIimplement
	public RSize()
	{
		_width = 0;
		_height = 0;
	}
	
	public RSize(int aWidth, int aHeight)
	{
		_width = aWidth;
		_height = aHeight;
	}

	/**
	 * Builds a new instance from the two ints instead of calling Object.clone, so the copy shares
	 * nothing with this one.
	 */
	@Override
	public RSize clone()
	{
		return new RSize(_width, _height);
	}
	
	/**
	 * Compares against loose values without building an RSize.
	 */
	public boolean equals(int aWidth, int aHeight)
	{
		if(_width == aWidth && _height == aHeight)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * The same instance is equal at once; null or another type is not; otherwise width and height
	 * are compared.
	 */
	@Override
	public boolean equals(Object aObject)
	{
		if(super.equals(aObject) == true)
		{
			return true;
		}
		
		if(!(aObject instanceof RSize))
		{
			return false;
		}
		
		RSize size = (RSize)aObject;
		if(_width != size._width || _height != size._height)
		{
			return false;
		}
		
		return true;
	}

	/**
	 * Consistent with equals, since equal sizes give equal hashes; 1920 by 1080 gives 31*1920+1080
	 * = 60600.
	 */
	@Override
	public int hashCode()
	{
		return 31 * _width + _height;
	}

	public int height()
	{
		return _height;
	}

	public void set(int aWidth, int aHeight)
	{
		_width = aWidth;
		_height= aHeight;
	}
	
	public void set(RSize aSize)
	{
		_width = aSize._width;
		_height = aSize._height;
	}
	
	@Override
	public String toString()
	{
		// 1920 by 1080 prints as 1920x1080.
		return _width + "x" + _height;
	}
	
	public int width()
	{
		return _width;
	}
}
