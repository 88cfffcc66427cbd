/*
 * Fills a plain one-text-per-row list from PushDataStore each time the screen resumes. The
 * messages are copied, sorted in reverse of their natural order, and turned into three-line rows
 * through EventTextMapper. After the list is filled, PushEventMonitor is told the messages were
 * checked.
 */
package com.zennenor.android.rasmobile.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.data.PushDataStore;
import com.zennenor.android.rasmobile.data.PushEventMonitor;
import com.zennenor.android.rasmobile.push.PushManager.PushMessage;
import com.zennenor.android.rasmobile.text.EventTextMapper;
import com.zennenor.android.redx.EventType;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The push history: the stored push messages, newest first. Showing them marks them read, which
 * clears the site list's unread badge.
 */
public class PushMessageActivity extends TitledActivity
{
    private ArrayAdapter<String> adapter;

    @Override
    protected int getTitleDrawableRes()
    {
        return R.drawable.common_title_list;
    }

    @Override
    protected String getTitleText()
    {
        return getString(R.string.RS_PUSH_MESSAGES);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ListView list = new ListView(this);
        list.setId(791);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        setContentView(list);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The items are copied into a new list before sorting, so the store's own list is not
        // reordered.
        ArrayList<PushMessage> items = new ArrayList<>(PushDataStore.getInstance().getItems());
        Collections.sort(items, Collections.reverseOrder());
        // The adapter is cleared first, so a second resume rebuilds the rows and does not append
        // duplicates.
        adapter.clear();
        for (PushMessage item : items)
        {
            // eventType is held as a string and parsed to an integer here. Each row is the time,
            // the event name, then the address and label.
            String event = EventTextMapper.describeEvent(EventType.fromInteger(Integer.parseInt(item.eventType)));
            adapter.add(item.time + "\n" + event + "\n" + item.deviceAddress + " - " + item.eventLabel);
        }
        // This runs on every resume, so messages that arrived while the screen was in the back are
        // also marked checked when it returns.
        PushEventMonitor.getInstance().markChecked();
    }
}
