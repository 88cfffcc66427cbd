/*
 * Holds text as a byte array ending in a zero byte and converts between it and Java strings.
 * fromString encodes to UTF-8 and appends the zero; toString decodes through getString, which
 * stops at the first zero byte, so the terminator never reaches the result.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;
import com.zennenor.android.redx.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

@JNIimplement
public final class RString
{
	private static final boolean DEBUG_LOG = false;
	private static final String TAG = RString.class.getSimpleName();
	
	/**
	 * Never returns null: an unsupported charset falls back to the platform default charset, and a
	 * null buffer or charset yields an empty string.
	 */
	public static String getString(final byte[] aBuffer, final String aCharset)
	{
		String string = null;

		try
		{
			if("UTF-8".equals(aCharset))
			{
				// 첫 null 문자 앞까지만 변환
				int i = 0;
				
				for(int size = aBuffer.length; i < size; i++)
				{
					if(aBuffer[i] == 0x0)
					{
						break;
					}
				}
				
				// For bytes 'A','B',0,'C' the loop stops at i = 2 and the result is "AB"; a buffer
				// that starts with zero gives an empty string.
				if(i == 0)
				{
					string = "";
				}
				else
				{
					byte[] conversionString = Arrays.copyOf(aBuffer, i);
					string = new String(conversionString, aCharset);
				}
			}
			else
			{
				string= new String(aBuffer, aCharset);
			}
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
			string = new String(aBuffer);
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
			string = new String();
		}
		
		return string;
	}
	
	@Deprecated @JNIimplement private boolean _isUTF8 = true;
	@JNIimplement private byte[] _string;
	
	@JNIimplement
	public RString()
	{
		_string = new byte[0];
	}
	
	public void clear()
	{
		_isUTF8 = true;
		if(_string != null)
		{
			_string = new byte[0];
		}
	}
	
	public void fromString(final String aString)
	{
		// RString으로 전달되는 저장시 UTF-8을 default로 저장
		try
		{
			byte[] buffer = aString.getBytes("UTF-8");
			// One extra byte for the terminator, so "hi" is stored as three bytes.
			_string = new byte[buffer.length + 1];
			_isUTF8 = true;
			
			System.arraycopy(buffer, 0, _string, 0, buffer.length);
			_string[_string.length - 1] = 0;
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();

			_string = new byte[1];
			_string[0] = 0;
		}
	}
	
	/**
	 * @param aString : 변환할 String
	 * @param aCharset : 변환시 charset
	 */
	@Deprecated
	public void fromString(final String aString, final String aCharset)
	{
		if(aCharset.compareTo("UTF-8") == 0)
		{
			fromString(aString);
		}
		else
		{
			// Other charsets copy the whole backing array of the returned buffer and mark the text
			// as not UTF-8; an empty array becomes a lone zero byte.
			byte[] buffer = StringUtil.getByteBuffer(aString, aCharset).array();
			if(buffer == null || buffer.length == 0)
			{
				_string = new byte[1];
				_string[0] = 0;
			}
			else
			{
				_string = new byte[buffer.length + 1];
				_isUTF8 = false;
				
				System.arraycopy(buffer, 0, _string, 0, buffer.length);
				_string[_string.length - 1] = 0;
			}
		}
	}
	
	public final byte[] getBuffer()
	{
		return _string;
	}

	/**
	 * @return true - UTF8, false - not UTF8
	 */
	@Deprecated
	public boolean isUTF8()
	{
		return _isUTF8;
	}
	
	/**
	 * Makes a fresh copy so the two instances never share a byte array.
	 */
	public void set(RString aSource)
	{
		int bufferLength = aSource._string.length;
		
		_isUTF8 = aSource._isUTF8;
		_string = new byte[bufferLength];
		System.arraycopy(aSource._string, 0, _string, 0, bufferLength);
	}

	@Override
	public String toString()
	{
		return getString(_string, "UTF-8");
	}
}
