/*
 * Turns an AppEvent into an in-app broadcast that any receiver of the app can read back by its
 * action and extras.
 */
package lib.event.dispatch.core;

import android.content.Context;
import android.content.Intent;

/**
 * Sends application events (such as an orientation change) as a broadcast inside the app's own
 * package: action "<package>.APP_EVENT" with the extras "KIND" (the kind's name) and "VALUE".
 */
public class AppEventDispatcher {

    public static class AppEvent {
        public enum Kind {
            ChangeOrientation
        }

        private final Kind kind;
        private final int value;

        public AppEvent(Kind kind, int value) {
            this.kind = kind;
            this.value = value;
        }
    }

    public static void dispatch(AppEvent event, Context context) {
        Intent intent = new Intent(context.getPackageName() + ".APP_EVENT");
        // Setting the package keeps the broadcast inside the app; without it, receivers in other
        // apps registered for the same action would get it.
        intent.setPackage(context.getPackageName());
        intent.putExtra("KIND", event.kind.name());
        intent.putExtra("VALUE", event.value);
        context.sendBroadcast(intent);
    }
}
