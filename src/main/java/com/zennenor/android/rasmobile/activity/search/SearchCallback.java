/*
 * Declares the single entry point through which toolbar commands reach their handler: an integer
 * id plus optional extras.
 */
package com.zennenor.android.rasmobile.activity.search;

import android.os.Bundle;

/**
 * Receives the commands of the playback and live toolbars: a command id and its optional extras
 * (for example "REPEAT", "SEARCH_SPEED" or "SEARCH_PLAY_OR_PAUSE").
 */
public interface SearchCallback {
	void onCommand(int id, Bundle extras);
}
