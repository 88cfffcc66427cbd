/*
 * Tracks, for each device address, the newest unchecked push event type. On first access it
 * replays the store's messages that follow the last checked one. recordEvent then records each new
 * message, and markChecked saves the last recorded message as checked and forgets all events.
 */
package com.zennenor.android.rasmobile.data;

import com.zennenor.android.redx.EventType;
import com.zennenor.android.rasmobile.push.PushManager.PushMessage;
import com.zennenor.android.rasmobile.text.EventTextMapper;

import java.util.ArrayList;
import java.util.HashMap;

public class PushEventMonitor
{
	private HashMap<String, Integer> eventTypes = new HashMap<String, Integer>();
	private PushMessage lastItem = null;

	private static final class PushEventMonitorHolder
	{
		private static final PushEventMonitor instance = new PushEventMonitor();
	}

	public static final PushEventMonitor getInstance()
	{
		return PushEventMonitorHolder.instance;
	}

	private PushEventMonitor()
	{
		PushMessage lastChecked = PushDataStore.getInstance().getLastChecked();
		ArrayList<PushMessage> items = PushDataStore.getInstance().getItems();
		
		int pos=0;
		for (pos = items.size() - 1; pos >= 0; pos--) 
		{
			// Example: with five items and the last checked message at index 2, pos becomes 3 and
			// items 3 and 4 are replayed; if no item matches, the loop ends at -1 and every item
			// is replayed.
			if (lastChecked != null && lastChecked.equals(items.get(pos)))
			{
				pos++;
				break;
			}
		}
		if (pos < 0) pos = 0;
		
		while (pos < items.size())
		{
			recordEvent(items.get(pos));
			pos++;
		}
	}

	public void recordEvent(PushMessage item)
	{
		lastItem = item;
		// A later event for the same address replaces the earlier one, and eventType must be a
		// decimal integer or parseInt throws.
		eventTypes.put(item.deviceAddress, Integer.parseInt(item.eventType));
	}

	public void markChecked()
	{
		// FIXME PushDataStore setLastChecked는 에러가 아닌 경우에만 쓰는게 맞을까?
		PushDataStore.getInstance().setLastChecked(lastItem);
		eventTypes.clear();
	}

	public boolean hasEvent(String address)
	{
		return eventTypes.containsKey(address);
	}

	public String getEventName(String address)
	{
		// Unboxing fails for an address without an event, so callers check hasEvent first.
		int id = eventTypes.get(address);
		// FIXME 에러가 아닌 경우만 표시할까?
		return EventTextMapper.describeEvent(EventType.fromInteger(id));
	}

	public int getEventCount()
	{
		return eventTypes.size();
	}
}
