/*
 * Decodes three drawable resources into bitmaps on first request and keeps each one in a static
 * field. Later calls return that same Bitmap object without decoding it again.
 */
package app.widget.status;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.costar.android.starnet.R;

public class PlaceholderImages {
    /**
     * Each field stays null until its getter first runs. Once set, it is never cleared, so the
     * bitmap lives as long as the class.
     */
    private static Bitmap deprecatedBitmap = null;
    private static Bitmap noVideoBitmap = null;
    private static Bitmap networkErrorBitmap = null;

    public static Bitmap getDeprecatedBitmap(Context context) {
        if(deprecatedBitmap == null) {
            deprecatedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.deprecated);
        }
        return deprecatedBitmap;
    }

    public static Bitmap getNetworkErrorBitmap(Context context) {
        if(networkErrorBitmap == null) {
            networkErrorBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.network_error);
        }
        return networkErrorBitmap;
    }

    public static Bitmap getNoVideoBitmap(Context context) {
        if(noVideoBitmap == null) {
            noVideoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_video);
        }
        return noVideoBitmap;
    }
}
