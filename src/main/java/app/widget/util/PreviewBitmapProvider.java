/*
 * The map is guarded by the instance lock through the synchronized obtain, so the pool can be used
 * from any thread.
 */
package app.widget.util;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * One mutable bitmap per widget that frames are copied into. Widget frames are requested in image
 * format 1 (2 bytes per pixel), so the bitmaps are RGB_565.
 */
public class PreviewBitmapProvider {
    private static final PreviewBitmapProvider pool = new PreviewBitmapProvider();

    /**
     * Entries are only added or replaced, so one bitmap stays here for each widget id seen.
     */
    private final Map<Integer, Bitmap> bitmaps = new HashMap<>();

    public static PreviewBitmapProvider getBitmapPool() {
        return pool;
    }

    /**
     * The widget's bitmap is reused while the frame size stays the same.
     */
    public synchronized Bitmap obtain(int appWidgetId, int width, int height) {
        Bitmap bitmap = bitmaps.get(appWidgetId);
        // Example: a 320x240 frame after a 640x480 one allocates a new bitmap and replaces the old
        // one in the map; a second 320x240 frame reuses it.
        if(bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmaps.put(appWidgetId, bitmap);
        }
        return bitmap;
    }
}
