/*
 * The static start activity and navigation callback are shared by every screen and stay null until
 * the application sets them. setContentView wraps the content in a vertical LinearLayout whose
 * first child is a FrameLayout holding the title view, so subclasses supply only createTitleView
 * and getTitleDrawableRes. The frame kept in titleFrame is what the title bar methods act on. The
 * per-instance listeners are called from onRestart, onPostResume and onPause, each only when set.
 */
package com.zennenor.android.rasmobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zennenor.android.rasmobile.activity.lifecycle.LifecycleListener;

/**
 * Base of the app's screens. It holds the start (home) activity and the navigation callback the
 * application sets, puts the screen's title view above its content, asks for run-time permissions
 * with a rationale dialog and tells the lifecycle and return listeners about the activity's life.
 */
public class BaseActivity extends Activity
{
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Set by the application. isConnected tells whether the user is logged in; the other two are
     * the application's logout action and its login screen.
     */
    public interface NavigationCallback
    {
        boolean isConnected();

        void onDisconnect();

        Class<? extends BaseActivity> getTargetClass();
    }

    /**
     * Called when the activity comes back to the front after it was stopped (onRestart).
     */
    public interface ReturnListener
    {
        void onReturn();
    }

    /**
     * Static, so one value serves the whole process; this class never resets either.
     */
    private static Class<?>           startActivity      = null;
    private static NavigationCallback navigationCallback = null;

    /**
     * At most one of each per activity: setting another replaces the old one, and null removes it.
     */
    private LifecycleListener lifecycleListener = null;
    private ReturnListener    returnListener    = null;
    private FrameLayout       titleFrame        = null;

    public static void setStartActivity(Class<?> activity)
    {
        startActivity = activity;
    }

    /**
     * The start activity the application set; Home leads there.
     */
    public static Class<?> getHomeActivity()
    {
        return startActivity;
    }

    public static void setNavigationCallback(NavigationCallback callback)
    {
        navigationCallback = callback;
    }

    /**
     * True only while a navigation callback is set and reports a connected login.
     */
    public static boolean isLoggedIn()
    {
        return navigationCallback != null && navigationCallback.isConnected();
    }

    public void setLifecycleListener(LifecycleListener listener)
    {
        lifecycleListener = listener;
    }

    public void setReturnListener(ReturnListener listener)
    {
        returnListener = listener;
    }

    /**
     * Drawable shown behind the title view; 0 for none.
     */
    protected int getTitleDrawableRes()
    {
        return 0;
    }

    /**
     * The screen's title view, placed above the content by setContentView; null for none.
     */
    protected ViewGroup createTitleView()
    {
        return null;
    }

    @Override
    public void setContentView(View view)
    {
        // createTitleView is called on every setContentView, so each call builds a fresh title
        // view and frame.
        ViewGroup titleView = createTitleView();
        if (titleView == null) {
            // Clearing titleFrame makes setTitleBarVisible do nothing and getTitleBarHeight return
            // 0 on a screen without a title.
            titleFrame = null;
            super.setContentView(view);
            return;
        }

        titleFrame = new FrameLayout(this);
        int titleDrawable = getTitleDrawableRes();
        if (titleDrawable != 0) {
            titleFrame.setBackgroundResource(titleDrawable);
        }
        // The title takes the full width and only the height it needs.
        titleFrame.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the content take all the height left below the title.
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.setContentView(root);
    }

    public void setTitleBarVisible(boolean visible)
    {
        if (titleFrame != null) {
            // GONE rather than INVISIBLE, so the content moves up into the freed space.
            titleFrame.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Height of the title bar in pixels, 0 while it is hidden or absent.
     */
    public int getTitleBarHeight()
    {
        if (titleFrame == null || titleFrame.getVisibility() != View.VISIBLE) {
            return 0;
        }
        // getHeight is 0 until the frame has been laid out, so a call before the first layout
        // returns 0.
        return titleFrame.getHeight();
    }

    /**
     * True when the permission is already granted. Otherwise the rationale dialog is shown if the
     * system says one is due, else the permission is requested with requestCode, and false is
     * returned; the answer comes to onRequestPermissionsResult.
     */
    public boolean requestPermissionIfNeeded(String permission, int requestCode, AlertDialog rationale)
    {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "checkSelfPermission Permission granted");
            return true;
        }
        // When the rationale is due, only the dialog is shown and nothing here requests the
        // permission. Whatever the dialog does on confirm is up to the caller that built it.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            Log.i(TAG, "ActivityCompat.shouldShowRequestPermissionRationale");
            rationale.show();
        }
        else {
            ActivityCompat.requestPermissions(this, new String[] {permission}, requestCode);
            Log.i(TAG, "requestPermission");
        }
        return false;
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // onRestart runs only after onStop, so the listener does not hear the first start.
        if (returnListener != null) {
            returnListener.onReturn();
        }
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        if (lifecycleListener != null) {
            // onReady and onResumed are called together, in this order, on every resume, after the
            // activity's own onResume work has finished.
            lifecycleListener.onReady();
            lifecycleListener.onResumed();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (lifecycleListener != null) {
            // Called after the platform's onPause has run.
            lifecycleListener.onPaused();
        }
    }
}
