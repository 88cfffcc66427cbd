/*
 * Six fixed signed playback speeds, which getValue and fromValue map to and from their values.
 */
package com.zennenor.android.rasmobile.activity.search;

/**
 * Reverse and forward playback speeds. The value is the speed sent under "SEARCH_SPEED", in tenths
 * of real time with the sign giving the direction: -20 is reverse at x2, 160 forward at x16.
 */
public enum PlaybackSpeed {
	REWIND_X16(-160),
	REWIND_X4(-40),
	REWIND(-20),
	FASTFORWARD(20),
	FASTFORWARD_X4(40),
	FASTFORWARD_X16(160);

	private final int value;

	PlaybackSpeed(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * @return the speed with this value, or null for a value that is none of them
	 */
	public static PlaybackSpeed fromValue(int value) {
		// A linear scan over the six values; 40 gives FASTFORWARD_X4 and 80 gives null, so callers
		// must check the result.
		for (PlaybackSpeed speed : values()) {
			if (speed.value == value) {
				return speed;
			}
		}
		return null;
	}
}
