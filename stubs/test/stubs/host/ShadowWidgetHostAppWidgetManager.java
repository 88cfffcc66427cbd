/*
 * Host stand-in: Robolectric's AppWidgetManager drops partial updates, where Android merges them
 * into the views it keeps for the widget (or keeps them whole when it has none yet) and applies
 * them to the shown view. This shadow does the same, so the views a re-created widget is built
 * from hold every update the app gave it.
 */
package stubs.host;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@Implements(AppWidgetManager.class)
public class ShadowWidgetHostAppWidgetManager extends ShadowAppWidgetManager {
  @Implementation
  protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
    Object widget = ReflectionHelpers.<Map<Integer, Object>>getField(this, "widgetInfos").get(appWidgetId);
    RemoteViews kept = widget == null ? null : ReflectionHelpers.getField(widget, "lastRemoteViews");
    if (kept == null) {
      updateAppWidget(appWidgetId, views);
      return;
    }
    kept.mergeRemoteViews(views);
    views.reapply(RuntimeEnvironment.getApplication(), ReflectionHelpers.<View>getField(widget, "view"));
  }
}
