/*
 * Base class for the screen-side handler of PTZ and motion requests. Subclasses supply the
 * abstract moves and the pane-mode request. The shared toEventId maps PTZ function codes to
 * toolbar command ids, and a settable last-command slot starts at -1.
 */
package com.zennenor.android.rasmobile.activity.search;

import com.zennenor.android.redx.RMotionCommand;

/**
 * What the PTZ controls ask of the screen that owns the video: PTZ moves and functions, motion
 * commands and pane mode. It remembers the last PTZ command that was accepted, -1 for none.
 */
public abstract class SearchOptions {
	/**
	 * Holds whatever setLastCommand stores, without any range check.
	 */
	private int lastCommand = -1;

	public abstract void setCallback(SearchCallback callback);

	public abstract boolean sendMotionCommand(RMotionCommand command);

	public abstract boolean onPaneModeRequested();

	public abstract boolean usePtz(int functionCode, boolean pressed, SearchCallback callback);

	public abstract boolean movePtz(int functionCode, boolean pressed, SearchCallback callback);

	public abstract boolean stopPtz();

	public void setLastCommand(int command) {
		lastCommand = command;
	}

	public int getLastCommand() {
		return lastCommand;
	}

	/**
	 * The toolbar command of a PTZ code: directions 0 to 8 are 11213311 to 11213319; zoom in 11
	 * and out 10, focus 12 and 13, iris 14 and 15 are 11213331 to 11213336; auto focus 20 is
	 * 11213337, 17 is 11213338 and absolute move 21 is 11213339. -1 for any other code.
	 */
	public int toEventId(int code) {
		switch (code) {
			case 10: return 11213332;
			case 11: return 11213331;
			// These four codes sit one apart, so 11213321 + code maps 12 to 11213333 and 15 to
			// 11213336.
			case 12: case 13: case 14: case 15: return 11213321 + code;
			case 17: return 11213338;
			case 20: return 11213337;
			case 21: return 11213339;
			// Codes 9, 16, 18, 19 and all negative codes end up here and give -1; code 5 gives
			// 11213316.
			default: return (code >= 0 && code <= 8) ? 11213311 + code : -1;
		}
	}
}
