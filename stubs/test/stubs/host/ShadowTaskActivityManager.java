/*
 * Host stand-in: Robolectric's ActivityManager reports no running tasks, where Android reports the
 * app's own task with its top activity. This shadow reports that task, its top being the newest
 * live activity (resumed first, then paused, started, stopped), so the app's code that asks for
 * the top activity runs in the host.
 */
package stubs.host;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

@Implements(ActivityManager.class)
public class ShadowTaskActivityManager extends ShadowActivityManager {
  @Implementation
  @Override
  protected List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
    Activity top = topActivity();
    if (top == null) {
      return super.getRunningTasks(maxNum);
    }
    // Only topActivity is set; Android also fills the task's id, baseActivity and numActivities.
    ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
    task.topActivity = new ComponentName(top, top.getClass());
    return Collections.singletonList(task);
  }

  /**
   * Robolectric reports each activity's lifecycle to androidx.test's monitor, which is on the test
   * class path at run time only (an AAR's classes), hence the reflection.
   */
  @SuppressWarnings("unchecked")
  private static Activity topActivity() {
    try {
      Object monitor = Class.forName("androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry")
          .getMethod("getInstance").invoke(null);
      Class<? extends Enum> stage = (Class<? extends Enum>) Class.forName("androidx.test.runner.lifecycle.Stage");
      Method inStage = monitor.getClass().getMethod("getActivitiesInStage", stage);
      for (String name : new String[] {"RESUMED", "PAUSED", "STARTED", "STOPPED"}) {
        List<Activity> activities = new ArrayList<>((Collection<Activity>) inStage.invoke(monitor, Enum.valueOf(stage, name)));
        for (int i = activities.size() - 1; i >= 0; i--) {
          if (!activities.get(i).isFinishing()) {
            return activities.get(i);
          }
        }
      }
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    return null;
  }
}
