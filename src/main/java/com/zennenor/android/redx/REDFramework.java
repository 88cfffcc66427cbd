/*
 * Gives the classes with native methods one shared place that loads the library named redx.
 */
package com.zennenor.android.redx;

/**
 * Loads the native SDK library once per process; every class with native methods calls load()
 * from its static initializer.
 */
public final class REDFramework
{
	private static final String LIBRARY_NAME = "redx";
	
	public static void load()
	{
		// A second load of the same library does nothing.
		System.loadLibrary(LIBRARY_NAME);
	}
	
	private REDFramework()
	{
	}
}
