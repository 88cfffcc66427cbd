/*
 * Holds device info objects keyed by the string form of their address, and locks on the map for
 * each access.
 */
package com.zennenor.android.rasmobile.data;

import com.zennenor.android.redx.RDeviceInfo;

import java.util.TreeMap;

public class DeviceInfoCache
{
	private TreeMap<String, RDeviceInfo> devices = new TreeMap<String, RDeviceInfo>();

	private DeviceInfoCache()
	{
	}

	public static DeviceInfoCache create()
	{
		return new DeviceInfoCache();
	}

	public boolean put(RDeviceInfo deviceInfo)
	{
		String key = deviceInfo.address().toString();

		synchronized (devices)
		{
			// An existing entry is updated in place through set, so holders of the old object see
			// the new values; put returns true only for an address not seen before.
			RDeviceInfo val = devices.get(key);
			if (val == null)
				val = deviceInfo;
			else
				val.set(deviceInfo);

			return devices.put(key, val) == null;
		}
	}

	public synchronized void clear()
	{
		synchronized (devices)
		{
			devices.clear();
		}
	}

	public RDeviceInfo get(String address)
	{
		synchronized (devices)
		{
			return devices.get(address);
		}
	}
}
