/*
 * A process-wide holder for the app's Resources, created eagerly; getResources returns null until
 * setResources has been called.
 */
package com.zennenor.android.rasmobile.activity.resource;

import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * Holds the application's resources, set once by MainApp, so that code without a
 * Context (the theme resolvers) can reach them.
 */
public class I18nManager {
	private static final I18nManager instance = new I18nManager();

	/**
	 * Null until setResources is called; a later call replaces it.
	 */
	private Resources resources = null;

	public static I18nManager getInstance() {
		return instance;
	}

	/**
	 * The resolvers read only resources, so the assets are not kept.
	 */
	public void setAssets(AssetManager assets) {
	}

	public void setResources(Resources resources) {
		this.resources = resources;
	}

	public Resources getResources() {
		return resources;
	}
}
