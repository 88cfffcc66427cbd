/*
 * Maps PTZ use-command codes to their stop codes, so a caller can end a zoom, focus or iris action
 * that was started with usePTZ.
 */
package com.zennenor.android.redx.watcher;

/**
 * PTZ "use" command codes: zoom 10/11, focus 12/13, iris 14/15, each pair stopped by its own stop
 * code.
 */
public final class PTZUseCommand {
	
	private static final int ZOOM_OUT = 10;
	private static final int ZOOM_IN = 11;
	private static final int FOCUS_NEAR = 12;
	private static final int FOCUS_FAR = 13;
	private static final int IRIS_CLOSE = 14;
	private static final int IRIS_OPEN = 15;
	private static final int ZOOM_STOP = 16;
	private static final int FOCUS_STOP = 18;
	private static final int IRIS_STOP = 19;
	
	/**
	 * The stop code for a zoom, focus or iris command; any other command is its own stop, sent
	 * with a value of 0.
	 */
	public static int getStopCommand(int command) {
		switch (command) {
			case ZOOM_OUT:
			case ZOOM_IN:
				return ZOOM_STOP;
				
			case FOCUS_NEAR:
			case FOCUS_FAR:
				return FOCUS_STOP;
				
			case IRIS_CLOSE:
			case IRIS_OPEN:
				return IRIS_STOP;
				
			default:
				// Example: 16, which is ZOOM_STOP, or an unlisted code such as 20 comes back
				// unchanged.
				return command;
		}
	}
	
	private PTZUseCommand() {
	}
}
