/*
 * CameraWidgetProvider and the configure screen call enqueue, and each posted task runs perform.
 * perform redraws the widget's click intents, then does one of three things: it starts a refresh
 * through WidgetUpdater, parks the widget in pending while another refresh runs, or drops a repeat
 * for the running widget. A Done task for the running widget frees the slot and queues the oldest
 * pending widget. The static current and pending fields are touched only by runnables on the main
 * looper, so they need no lock.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.data.QueryResultCache;
import com.zennenor.android.rasmobile.data.SiteRepository;

import app.widget.status.WidgetUpdater;
import app.widget.util.CameraState;
import app.widget.util.CameraStateStore;

import java.util.ArrayList;

/**
 * One serial queue, on the main thread, for the widgets: view updates and tasks run in the order
 * they are posted. One widget is refreshed at a time; a PerformUpdate for another widget waits
 * until the running refresh is Done.
 */
public final class AppExecutor {
    public static final class Task {
        public enum TaskType {
            PerformUpdate,
            Done
        }

        private final TaskType type;
        private final int      appWidgetId;

        public Task(TaskType type, int appWidgetId) {
            this.type = type;
            this.appWidgetId = appWidgetId;
        }
    }

    /**
     * Bound to the main looper, so every posted runnable, and every read and write of current and
     * pending, happens on one thread in post order.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    // The widget being refreshed (0 = none) and the widgets waiting for their turn.
    private static int current = 0;
    /**
     * Widget ids in arrival order, without duplicates; the oldest is taken first when the running
     * refresh is Done.
     */
    private static final ArrayList<Integer> pending = new ArrayList<>();

    /**
     * Runs the runnable later on the main thread, after everything posted before it.
     */
    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Even when called on the main thread, the task runs later and never inside the caller. The
     * application context is passed on so the queued work does not hold an activity.
     */
    public static void enqueue(final Task task, final Context context) {
        post(new Runnable() {
            @Override
            public void run() {
                perform(task, context.getApplicationContext());
            }
        });
    }

    private static void perform(Task task, Context context) {
        switch(task.type) {
            case PerformUpdate:
                // Every update carries the refresh intent, so the widget's last views have it.
                showRefresh(context, task.appWidgetId);
                // A repeat request for the widget already refreshing only redraws its click
                // intents; no second refresh starts.
                if(current == task.appWidgetId) {
                    // The last update of this widget's running refresh.
                    break;
                }
                // Example: widget 5 is running and updates for 7 then 9 arrive, so pending becomes
                // [7, 9]. Another update for 7 while it waits is not added again.
                if(current != 0) {
                    if(!pending.contains(task.appWidgetId)) {
                        pending.add(task.appWidgetId);
                    }
                    break;
                }
                start(context, task.appWidgetId);
                break;

            case Done:
                // A Done for any widget other than the running one is ignored, so a stray Done
                // never frees the slot.
                if(current == task.appWidgetId) {
                    current = 0;
                    // Queued, so it runs after the watcher destroy that follows Done.
                    if(!pending.isEmpty()) {
                        // Continuing the example, Done for 5 sets current to 0, queues
                        // PerformUpdate for 7 and leaves pending as [9]. If another widget's
                        // update runs before that task, it starts first and 7 goes back to the end
                        // of pending.
                        enqueue(new Task(Task.TaskType.PerformUpdate, pending.remove(0)), context);
                    }
                }
                break;
        }
    }

    /**
     * A widget without a chosen site is left as it is.
     */
    private static void start(Context context, int appWidgetId) {
        // Without a stored site, current stays 0, so the next update for any widget can start at
        // once.
        CameraState state = CameraStateStore.getInstance().load(context, appWidgetId);
        if(state.getSiteName() == null) {
            return;
        }

        // The widget may start the process, before any screen has loaded the sites.
        if(!SiteRepository.getInstance().isLoaded()) {
            SiteRepository.getInstance().load(context);
        }
        QueryResultCache.setContext(context);

        // From here until a Done for this id, updates for other widgets wait in pending and
        // repeats for this one are dropped.
        current = appWidgetId;
        WidgetUpdater.getInstance().connect(context, appWidgetId, state.getSiteName(), state.getCameraIndex());
    }

    /**
     * Tapping the picture or the refresh button sends the widget's own update to the provider.
     */
    private static void showRefresh(Context context, int appWidgetId) {
        Intent intent = new Intent(context, CameraWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { appWidgetId });
        // Using the widget id as request code gives each widget its own PendingIntent. With one
        // shared code the system would match them as the same intent, since extras are not
        // compared, and FLAG_UPDATE_CURRENT would overwrite one widget's ids with another's.
        PendingIntent refresh = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        views.setOnClickPendingIntent(R.id.widgetRefresh, refresh);
        views.setOnClickPendingIntent(R.id.widgetImageViewFrame, refresh);
        // A partial update only merges these click handlers into the widget's current views,
        // leaving whatever the refresh has drawn.
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId, views);
    }
}
