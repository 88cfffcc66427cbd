/*
 * Keeps sites in an insertion-ordered map behind one lock, in a lazily created singleton. load
 * reads sites.xml through the shared SiteInfo serializer and replaces the map only when the read
 * succeeds. save writes each site's XML inside a SITES root, in map order, replacing the file. The
 * mutators change memory only, so a change is lost unless save is called afterwards.
 */
package com.zennenor.android.rasmobile.data;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The one store of sites, keyed by site name (or the key a caller puts a site under), in the order
 * they were added. It is kept in sites.xml through SiteInfo's serializer, so passwords are
 * encrypted in the file.
 */
public final class SiteRepository
{
	private static final String FILE_NAME = "sites.xml";

	/**
	 * Putting again under an existing key keeps that key's original position, so replacing a site
	 * does not move it to the end.
	 */
	private final Map<String, SiteInfo> sites = new LinkedHashMap<String, SiteInfo>();
	/**
	 * Set by the first load call, even when no file could be read.
	 */
	private boolean loaded = false;

	private SiteRepository()
	{
	}

	public static final SiteRepository getInstance()
	{
		return SiteRepositoryHolder.instance;
	}

	private static final class SiteRepositoryHolder
	{
		private static final SiteRepository instance = new SiteRepository();
	}

	/**
	 * Called by the first screen: loads the sites, so a launch link can find a stored one before
	 * the site list opens.
	 */
	public void setActivity(Activity activity)
	{
		load(activity);
	}

	/**
	 * Replaces the sites in memory with those in the file. Without a readable file the sites in
	 * memory stay as they are.
	 */
	public synchronized void load(Context context)
	{
		SiteInfo.SiteInfoSerializer serializer = SiteInfo.SiteInfoSerializer.getInstance();
		// The serializer is shared, so its context is replaced on every load. The application
		// context is used rather than the context passed in.
		serializer.setContext(context.getApplicationContext());
		if (LocalFileStore.loadXmlFile(context, serializer, FILE_NAME))
		{
			sites.clear();
			for (SiteInfo site : serializer.getRecords())
			{
				// Records with the same name collapse into the last one read.
				sites.put(site.getName(), site);
			}
		}
		loaded = true;
	}

	public synchronized void save(Context context)
	{
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		xml.append("<SITES>\n");
		for (SiteInfo site : sites.values())
		{
			// The whole write runs under the lock, so no mutation can slip in between sites.
			xml.append(site.toXml(context));
		}
		xml.append("</SITES>\n");
		LocalFileStore.saveFile(context, xml.toString(), FILE_NAME);
	}

	public synchronized boolean isLoaded()
	{
		return loaded;
	}

	public synchronized void clear()
	{
		sites.clear();
	}

	public synchronized int getCount()
	{
		return sites.size();
	}

	public synchronized boolean hasSites()
	{
		return !sites.isEmpty();
	}

	/**
	 * A layout groups cameras of stored sites, so one can be made only when a site exists.
	 */
	public synchronized boolean canAddGroup()
	{
		return !sites.isEmpty();
	}

	/**
	 * A site with the same name replaces the stored one.
	 */
	public synchronized void add(SiteInfo site)
	{
		// Keyed by the current name: after a rename, adding the site again leaves the old entry
		// under the old name as well.
		sites.put(site.getName(), site);
	}

	public synchronized void addAll(List<SiteInfo> list)
	{
		for (SiteInfo site : list)
		{
			add(site);
		}
	}

	public synchronized void replaceAll(ArrayList<SiteInfo> list)
	{
		sites.clear();
		// Runs in one hold of the re-entrant lock, so other threads never see the emptied map.
		addAll(list);
	}

	public synchronized void put(String key, SiteInfo site)
	{
		// The key may differ from the site's name. findSite then needs that key, and a later add
		// of the same site stores it a second time under its name.
		sites.put(key, site);
	}

	public synchronized void update(String name, SiteInfo site)
	{
		sites.put(name, site);
	}

	public synchronized boolean contains(SiteInfo site)
	{
		// Compares every stored value with equals, so the cost grows with the number of sites.
		return sites.containsValue(site);
	}

	public synchronized SiteInfo findSite(String key)
	{
		return sites.get(key);
	}

	/**
	 * A new list each call, so callers may change it without touching the store.
	 */
	public synchronized List<SiteInfo> getSites()
	{
		return new ArrayList<SiteInfo>(sites.values());
	}

	public synchronized List<SiteInfo> listSorted(EntrySorter.SortKey sortKey, boolean ascending)
	{
		List<SiteInfo> list = getSites();
		for (SiteInfo site : list)
		{
			// The list copy holds the stored site objects themselves, so the shared sorter stays
			// set on them after this call.
			site.setSorter(EntrySorter.getInstance());
		}
		return EntrySorter.getInstance().sortBy(list, sortKey, ascending);
	}
}
