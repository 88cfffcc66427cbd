/*
 * Turns an RCore frame-format number into a name; any other number prints as UNKNOWN with the
 * number, e.g. UNKNOWN(7).
 */
package com.zennenor.android.redx;

/**
 * Names of the decoded frame formats RCore can be set to: 1 is RGB565 (2 bytes a pixel), 2 is
 * YUV420 (1.5 bytes a pixel).
 */
public final class ImageFormat
{
	public static String toString(int aFormat)
	{
		switch(aFormat)
		{
			case 1:
				return "RGB565";
				
			case 2:
				return "YUV420";
				
			default:
				return "UNKNOWN(" + aFormat + ")";
		}
	}
	
	/**
	 * The private constructor stops instances; the class has only static use.
	 */
	private ImageFormat()
	{
	}
}
