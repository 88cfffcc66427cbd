/*
 * Turns every widget update broadcast into one queued AppExecutor refresh per widget id, so no
 * refresh runs inside onUpdate itself.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

/**
 * The home-screen widget: each update, from the system or the widget's refresh, queues a
 * refresh of that widget's camera picture.
 */
public class CameraWidgetProvider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // An empty id array queues nothing. Repeated ids are sorted out by AppExecutor, which
        // skips the running widget and keeps each waiting one once.
        for(int appWidgetId : appWidgetIds) {
            AppExecutor.enqueue(new AppExecutor.Task(AppExecutor.Task.TaskType.PerformUpdate, appWidgetId), context);
        }
    }
}
