/*
 * liveActivities is a static list guarded by its own lock. postMessage copies it on the UI thread
 * and delivers to each activity that is not destroyed and holds the id. The registered ids are per
 * instance and unlocked, and delivery reads them on the UI thread, so registerMessage and
 * unregisterMessage belong there too.
 */
package com.zennenor.android.rasmobile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * BaseActivity with the app's message bus. postMessage may be called from any thread; the message
 * is delivered on the UI thread, through onMessage, to every live activity that has registered its
 * id. An activity registers its ids in registerMessages, which runs in onCreate, and drops them in
 * unregisterMessages, which runs in onDestroy.
 */
public class MessageBusActivity extends BaseActivity
{
    private static final Handler             uiHandler       = new Handler(Looper.getMainLooper());
    /**
     * Every activity between onCreate and onDestroy, always read and changed under its own lock.
     */
    private static final List<MessageBusActivity> liveActivities  = new ArrayList<MessageBusActivity>();

    private final Set<Integer> registeredMessages = new HashSet<Integer>();
    /**
     * Set in onDestroy before the activity leaves the list, so a delivery holding an older copy
     * skips it.
     */
    private boolean            destroyed          = false;

    public static void postMessage(final int message, final Bundle data)
    {
        uiHandler.post(new Runnable() {
            @Override
            public void run()
            {
                List<MessageBusActivity> receivers;
                synchronized (liveActivities) {
                    // The loop runs over a copy, so the list can change during delivery without
                    // disturbing it.
                    receivers = new ArrayList<MessageBusActivity>(liveActivities);
                }
                for (MessageBusActivity activity : receivers) {
                    // The same data Bundle goes to every receiver, so a receiver that changes it
                    // changes it for the rest.
                    if (!activity.destroyed && activity.registeredMessages.contains(message)) {
                        activity.onMessage(message, data);
                    }
                }
            }
        });
    }

    public void registerMessage(int message)
    {
        registeredMessages.add(message);
    }

    public void unregisterMessage(int message)
    {
        // Removing an id that was never registered does nothing.
        registeredMessages.remove(message);
    }

    /**
     * Receives the registered messages, on the UI thread.
     */
    public void onMessage(int message, Bundle data)
    {
    }

    /**
     * Registers the activity's message ids; runs in onCreate.
     */
    protected void registerMessages()
    {
    }

    /**
     * Unregisters the ids registerMessages registered; runs in onDestroy.
     */
    protected void unregisterMessages()
    {
    }

    /**
     * Runs in onCreate, before registerMessages. Subclasses create what they hold here.
     */
    protected void initializeBase()
    {
    }

    /**
     * Counterpart of initializeBase for subclasses to override. MessageBusActivity does not call it: the
     * subclasses release what they hold in their own onDestroy.
     */
    protected void releaseBase()
    {
    }

    /**
     * Handler of the UI thread.
     */
    public Handler getHandler()
    {
        // The same static main-thread handler for every activity; postMessage uses it too, so
        // runnables posted here queue in order with message deliveries.
        return uiHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        synchronized (liveActivities) {
            liveActivities.add(this);
        }
        // initializeBase runs before registerMessages, so what it creates exists before any
        // message can reach onMessage. Deliveries are posted, so none arrives during onCreate
        // itself.
        initializeBase();
        registerMessages();
    }

    @Override
    protected void onDestroy()
    {
        // Ids are dropped and destroyed is set before the activity leaves the list, so a delivery
        // already posted finds nothing to call on it.
        unregisterMessages();
        destroyed = true;
        synchronized (liveActivities) {
            liveActivities.remove(this);
        }
        super.onDestroy();
    }
}
