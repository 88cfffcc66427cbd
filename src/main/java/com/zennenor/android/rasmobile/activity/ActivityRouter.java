/*
 * Gives the splash screen its next activity and an empty background loader; neither holds state of
 * its own.
 */
package com.zennenor.android.rasmobile.activity;

/**
 * Where the splash screen hands off to: the start activity the application set on BaseActivity.
 */
public class ActivityRouter
{
    public static Class<?> getMainActivityClass()
    {
        // Null until the application has called BaseActivity.setStartActivity.
        return BaseActivity.getHomeActivity();
    }

    /**
     * Background skin of the screens. The screens paint their own backgrounds from ColorPalette,
     * so there is no skin to load here.
     */
    public static class SkinnedBackground
    {
        public static void load()
        {
        }
    }
}
