/*
 * Three no-argument callbacks with no return value; an implementer learns only which event
 * happened.
 */
package com.zennenor.android.rasmobile.activity.lifecycle;

/**
 * Told by BaseActivity where its activity is in its life: onReady and then onResumed once the
 * activity has resumed (onPostResume), onPaused when it pauses.
 */
public interface LifecycleListener
{
    void onReady();

    void onPaused();

    void onResumed();
}
