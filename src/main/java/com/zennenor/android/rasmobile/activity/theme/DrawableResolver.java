/*
 * Wraps a single drawable lookup that needs no Context.
 */
package com.zennenor.android.rasmobile.activity.theme;

import android.graphics.drawable.Drawable;

import com.zennenor.android.rasmobile.activity.resource.I18nManager;

/**
 * Loads drawables by resource id from the application resources held by I18nManager, so views can
 * look up images without a Context.
 */
public class DrawableResolver {
	public static Drawable getDrawable(int resId) {
		// Passing null as the theme loads the drawable without any theme attributes applied.
		return I18nManager.getInstance().getResources().getDrawable(resId, null);
	}
}
