package com.zennenor.android.redx;

/**
 * Loads the native SDK library once per process; every class with native methods calls load()
 * from its static initializer.
 */
public final class REDFramework
{
	private static final String LIBRARY_NAME = "redx";
	
	private static boolean _loaded = false;
	
	public static synchronized void load()
	{
		if(_loaded == false)
		{
			System.loadLibrary(LIBRARY_NAME);
			_loaded = true;
		}
	}
	
	private REDFramework()
	{
	}
}
