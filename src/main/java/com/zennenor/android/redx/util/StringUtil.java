/*
 * Small static helpers that encode a String in a named charset and convert a byte to two hex
 * digits or a hex digit to its value.
 */
package com.zennenor.android.redx.util;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Charset and hex helpers for the SDK's byte strings.
 */
public class StringUtil {
	
	/**
	 * Encodes aString in aCharset; the buffer's array holds exactly the encoded bytes.
	 */
	public static ByteBuffer getByteBuffer(String aString, String aCharset) {
		// Charset.forName throws for an unknown or illegal charset name.
		return ByteBuffer.wrap(aString.getBytes(Charset.forName(aCharset)));
	}
	
	/**
	 * Two upper-case hex digits, e.g. (byte)0x0A gives "0A".
	 */
	public static String ByteToHex(byte aByte) {
		// The 0xFF mask stops negative bytes from sign-extending: (byte)0xF0 gives F0, not
		// FFFFFFF0.
		return String.format("%02X", aByte & 0xFF);
	}
	
	/**
	 * Value of one hex digit, upper or lower case; -1 for anything else.
	 */
	public static int HexToByte(char aChar) {
		// Example: 'a' and 'A' both give 10, and 'g' gives -1.
		return Character.digit(aChar, 16);
	}
}
