/*
 * Holds a static table from key to ARGB colour, filled once when the class loads. getColor looks a
 * key up and falls back to opaque black. Views such as SiteListHeader read their background and
 * text colours from it.
 */
package com.zennenor.android.rasmobile.activity.theme;

import android.util.SparseIntArray;

/**
 * The app's colours by key. Most keys are the numeric view ids of the views that use them; a key
 * with no entry gives black.
 */
public class ColorPalette {
	/**
	 * Written only by the static block below and by nothing else afterwards, so every caller reads
	 * the same fixed table.
	 */
	private static final SparseIntArray colors = new SparseIntArray();

	static {
		// Title text (white on the title background)
		colors.put(11210112, 0xFFFFFFFF);
		// Site list background
		colors.put(11211300, 0xFFF2F2F2);
		// LAN scanner rows
		colors.put(11211400, 0xFFFFFFFF);
		// Settings, password lock and 2FA backgrounds
		colors.put(11212000, 0xFFEFEFEF);
		// Section headers: background and text
		colors.put(11212100, 0xFF4A5A6A);
		colors.put(11212110, 0xFFFFFFFF);
		// Camera selection and date/time picker panels
		colors.put(11212200, 0xFFF5F5F5);
		// Search text in the event list
		colors.put(11212311, 0xFF202020);
		// Date/time picker title, "All" check boxes
		colors.put(11214111, 0xFF202020);
		colors.put(11214112, 0xFF333333);
		// Event list background and rows: title, time, label
		colors.put(11214200, 0xFFE8E8E8);
		colors.put(11214211, 0xFF202020);
		colors.put(11214212, 0xFF555555);
		colors.put(11214213, 0xFF1E6FB8);
		// Calendar content and its "time lapse" label
		colors.put(11214300, 0xFFF5F5F5);
		colors.put(11214315, 0xFF202020);
		// Timeline hour labels
		colors.put(11214511, 0xFF404040);
		// Password lock comment
		colors.put(11217115, 0xFF555555);
		// Values on the right of settings rows
		colors.put(11218103, 0xFF1E6FB8);
		colors.put(11218125, 0xFF1E6FB8);
		colors.put(11218132, 0xFF1E6FB8);
	}

	public static int getColor(int key) {
		// Entries are 0xAARRGGBB with full alpha, and so is the default, so a missing key such as
		// 0 still draws opaque 0xFF000000.
		return colors.get(key, 0xFF000000);
	}
}
