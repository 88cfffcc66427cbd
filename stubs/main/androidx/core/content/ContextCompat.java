/*
 * Stand-in for androidx.core.content.ContextCompat (androidx.core, not served as a plain jar):
 * only the members the app calls, done with the platform's own API.
 */
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // Context.checkSelfPermission exists from API 23 only; androidx's version works below it
        // too.
        return context.checkSelfPermission(permission);
    }
}
