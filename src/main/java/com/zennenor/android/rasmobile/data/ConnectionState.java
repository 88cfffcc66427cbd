/*
 * Holds one process-wide request, created lazily through the holder class, with every field
 * guarded by the instance lock. set and setInvalid write a request, the getters read its parts,
 * and clear returns it to EMPTY. checkConnection takes a copy under the lock and does the slow
 * network work outside it.
 */
package com.zennenor.android.rasmobile.data;

import com.zennenor.android.redx.util.DomainName;

/**
 * What a web link asked for: register a site, or watch or search a temporary site ("##TEMPORARY##")
 * with a starting camera and layout. The link handler fills it; the site list reads it once and
 * clears it.
 */
public final class ConnectionState
{
	public enum ConnectionMode {REGISTER, WATCH, SEARCH, EMPTY}

	private ConnectionMode mode = ConnectionMode.EMPTY;
	private SiteInfo tempEntry;
	private int camera = 0;
	private int layout = 0;
	/**
	 * True means the link's mode is known but its site is not; both set and clear reset it to
	 * false.
	 */
	private boolean invalid = false;

	private ConnectionState()
	{
	}

	public static final ConnectionState getInstance()
	{
		return ConnectionStateHolder.instance;
	}

	private static final class ConnectionStateHolder
	{
		private static final ConnectionState instance = new ConnectionState();
	}

	/**
	 * Called by the link handler with the site the link names.
	 */
	public synchronized void set(ConnectionMode mode, SiteInfo tempEntry, int camera, int layout)
	{
		this.mode = mode;
		this.tempEntry = tempEntry;
		this.camera = camera;
		this.layout = layout;
		this.invalid = false;
	}

	/**
	 * Called by the link handler when a link of the given mode cannot be read.
	 */
	public synchronized void setInvalid(ConnectionMode mode)
	{
		// Camera and layout keep whatever values they had before.
		this.mode = mode;
		this.tempEntry = null;
		this.invalid = true;
	}

	public synchronized ConnectionMode getMode()
	{
		return mode;
	}

	public synchronized boolean isInvalid()
	{
		return invalid;
	}

	public synchronized int getCamera()
	{
		return camera;
	}

	public synchronized int getLayout()
	{
		return layout;
	}

	public synchronized SiteInfo getTempEntry()
	{
		return tempEntry;
	}

	public synchronized void clear()
	{
		mode = ConnectionMode.EMPTY;
		tempEntry = null;
		camera = 0;
		layout = 0;
		invalid = false;
	}

	/**
	 * Blocks: resolves a name-server address and pings the site's host. False for an invalid
	 * link or a host that does not answer.
	 */
	public boolean checkConnection()
	{
		SiteInfo site;
		synchronized (this)
		{
			if (invalid || tempEntry == null)
			{
				return false;
			}
			// The copy is taken under the lock, so a concurrent set or clear cannot change it
			// midway. The lock is released before the cache lookup and the ping, so other callers
			// are not held up by the network.
			site = SiteInfo.copyOf(tempEntry);
		}
		// Applied to the copy, so whatever the cache changes stays off the stored entry.
		QueryResultCache.getInstance().applyCachedQuery(site);
		return DomainName.ping(site.getAddress());
	}
}
