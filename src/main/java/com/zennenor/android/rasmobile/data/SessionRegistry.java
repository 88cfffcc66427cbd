/*
 * Offers a lazily created process-wide instance whose synchronized load and save do nothing and
 * whose findLayout always returns null, so callers must handle a layout that is not found.
 */
package com.zennenor.android.rasmobile.data;

import android.content.Context;

/**
 * The saved layouts (entries of type LAYOUT), keyed by layout name.
 * No layout record type exists in this build, so no layout is kept: load and save have nothing to
 * do and no name finds a layout.
 */
public final class SessionRegistry
{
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
		return null;
	}
}
