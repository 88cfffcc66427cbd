package com.zennenor.android.rasmobile.data;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The saved layouts (entries of type LAYOUT), keyed by layout name.
 * No layout record type exists in this build, so nothing is written to or read from a file yet;
 * load and save keep the layouts held in memory.
 */
public final class SessionRegistry
{
	private final Map<String, ListEntry> layouts = new LinkedHashMap<String, ListEntry>();

	private SessionRegistry()
	{
	}

	public static final SessionRegistry getInstance()
	{
		return SessionRegistryHolder.instance;
	}

	private static final class SessionRegistryHolder
	{
		private static final SessionRegistry instance = new SessionRegistry();
	}

	public synchronized void load(Context context)
	{
	}

	public synchronized void save(Context context)
	{
	}

	public synchronized ListEntry findLayout(String name)
	{
		return layouts.get(name);
	}
}
