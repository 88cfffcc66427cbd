/*
 * Stand-in for androidx.core.app.ActivityCompat (androidx.core, not served as a plain jar):
 * only the members the app calls, done with the platform's own Activity API.
 */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Goes straight to the platform call, unlike androidx, which checks the release and answers
     * requests on releases before API 23 itself.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
