/*
 * Process-wide registry that counts names per device, where a device is identified by its MAC
 * bytes together with its address string. addName creates the record on first use, and removeName
 * drops a record once its last name is gone. isNew and isUnique answer from the current records,
 * and each map access holds the registry's own lock.
 */
package com.zennenor.android.rasmobile.data;

import java.util.HashMap;
import java.util.TreeSet;

public class DeviceRegistry
{
	public static class DeviceRecord
	{
		private byte[] mac = new byte[6];
		/**
		 * A set, so adding the same name twice counts it once.
		 */
		private TreeSet<String> names = new TreeSet<String>();

		public DeviceRecord(String address, byte[] mac)
		{
			// Only the first six bytes are copied, so a shorter array makes the constructor throw.
			System.arraycopy(mac, 0, this.mac, 0, 6);
		}

		public void addName(String name)
		{
			names.add(name);
		}

		public int getNameCount()
		{
			return names.size();
		}

		public void removeName(String name)
		{
			names.remove(name);
		}
	}

	public static String buildKey(byte[] mac, String address)
	{
		return String.format("%02x%02x%02x%02x%02x%02x:%s",
				mac[0], mac[1], mac[2], mac[3], mac[4], mac[5], address);
	}

	private static final class DeviceRegistryHolder
	{
		private static final DeviceRegistry instance = new DeviceRegistry();
	}

	private DeviceRegistry()
	{
	}

	public static final DeviceRegistry getInstance()
	{
		return DeviceRegistryHolder.instance;
	}

	private int getCount(String address, byte[] mac)
	{
		String key = buildKey(mac, address);

		synchronized (this)
		{
			if (records.containsKey(key))
				return records.get(key).getNameCount();
		}
		return 0;
	}

	private boolean containsDevice(String address, byte[] mac)
	{
		String key = buildKey(mac, address);

		synchronized (this)
		{
			return records.containsKey(key);
		}
	}

	HashMap<String, DeviceRecord> records = new HashMap<String, DeviceRecord>();

	public void addName(String address, byte[] mac, String name)
	{
		String key = buildKey(mac, address);

		synchronized (this)
		{
			DeviceRecord record;
			if (records.containsKey(key))
			{
				record = records.get(key);
				record.addName(name);
			}
			else
			{
				record = new DeviceRecord(address, mac);
				record.addName(name);
			}
			records.put(key, record);
		}
	}

	public void clear()
	{
		synchronized (this)
		{
			records.clear();
		}
	}

	public boolean isNew(String address, byte[] mac)
	{
		return !containsDevice(address, mac);
	}

	public boolean isUnique(String address, byte[] mac)
	{
		// True when the device has no record or exactly one name.
		return getCount(address, mac) <= 1;
	}

	public void removeName(String address, byte[] mac, String name)
	{
		String key = buildKey(mac, address);

		synchronized (this)
		{
			if (records.containsKey(key))
			{
				DeviceRecord record = records.get(key);
				record.removeName(name);
				if (record.getNameCount() == 0)
				{
					records.remove(key);
				}
			}
		}
	}
}
