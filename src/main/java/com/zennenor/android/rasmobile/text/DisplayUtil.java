/*
 * Reads screen measurements from the application Context's display metrics, so every value follows
 * the current rotation. Only getRealDisplaySize asks the window manager, for the full physical
 * display. init must run before any other call, since every method reads the static context.
 */
package com.zennenor.android.rasmobile.text;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen sizes in pixels, as the screen is turned now.
 */
public class DisplayUtil {
    private static Context context;

    public static void init(Context ctx) {
        // Stores the application Context instead of the caller's, so this static field does not
        // hold on to a short-lived Activity.
        context = ctx.getApplicationContext();
    }

    private static DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel: 1.5 dp at density 3.0 gives 4.5, which rounds up to 5.
        return Math.round(dp * metrics().density);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * The long side over the short side, e.g. 1.78 for 16:9.
     */
    public static float getAspectRatio() {
        int w = getScreenWidth();
        int h = getScreenHeight();
        // e.g. 1080 by 1920 gives 1920 / 1080 = 1.78. Taking the maximum over the minimum gives
        // the same value in both orientations.
        return (float) Math.max(w, h) / Math.min(w, h);
    }

    public static boolean isPortrait() {
        // A square screen counts as portrait.
        return getScreenHeight() >= getScreenWidth();
    }

    /**
     * Width of the small status views (data usage, self-guard) on the video screens: a quarter
     * of the short side.
     */
    public static int getButtonWidth() {
        // e.g. a 1080 by 2340 screen gives 270 pixels; integer division drops any remainder.
        return Math.min(getScreenWidth(), getScreenHeight()) / 4;
    }

    /**
     * The area apps draw in, without system bars.
     */
    public static Point getDisplaySize() {
        return new Point(getScreenWidth(), getScreenHeight());
    }

    /**
     * The whole display, system bars included.
     */
    public static Point getRealDisplaySize() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size;
    }
}
