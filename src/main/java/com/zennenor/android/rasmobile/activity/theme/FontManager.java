/*
 * Static lookups for text style and size: typefaces come straight from the platform defaults, and
 * every key except the title gets 16 sp.
 */
package com.zennenor.android.rasmobile.activity.theme;

import android.graphics.Typeface;

/**
 * Typefaces by style (Typeface.NORMAL, BOLD, ...) and text sizes in sp by palette key.
 */
public class FontManager {
	public static Typeface getTypeface(int style) {
		return Typeface.defaultFromStyle(style);
	}

	/**
	 * Size in sp for the text with this key; 11210112 is the title text.
	 */
	public static float getTextSize(int key) {
		switch (key) {
			case 11210112:
				return 20.0f;
			default:
				return 16.0f;
		}
	}
}
