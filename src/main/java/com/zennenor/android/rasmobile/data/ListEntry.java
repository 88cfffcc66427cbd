/*
 * Base for entries shown in a list, carrying a type, a name and favorite, connected and hidden
 * flags. Ordering goes through an optional comparator set with setSorter and otherwise falls back
 * to plain name order; subclasses supply the rank.
 */
package com.zennenor.android.rasmobile.data;

public abstract class ListEntry implements Comparable<ListEntry>
{
	public enum EntryType {DEVICE, LAYOUT, TEMPORAL_DEVICE, G2CLIENT_URI}

	private EntryType entryType = EntryType.DEVICE;
	private String name = "";
	private boolean favorite = false;
	private boolean connected = false;
	private boolean hidden = false;
	private EntryComparator sorter;

	protected ListEntry()
	{
	}

	protected ListEntry(EntryType entryType)
	{
		this.entryType = entryType;
	}

	@Override
	public int compareTo(ListEntry another)
	{
		// Without a sorter the order is case-sensitive String order of the names.
		if (sorter != null) return sorter.compare(this, another);
		return getName().compareTo(another.getName());
	}

	public boolean isFavorite()
	{
		return this.favorite;
	}

	public boolean isHidden()
	{
		return this.hidden;
	}

	public boolean isTemporary()
	{
		// A temporary entry is marked by a reserved name, matched without regard to case.
		return getName().equalsIgnoreCase("##TEMPORARY##");

	}

	public boolean isConnected()
	{
		return this.connected;
	}

	public String getName()
	{
		return this.name;
	}

	public abstract int getRank();

	public void setSorter(EntryComparator sorter)
	{
		this.sorter = sorter;
	}

	public void setFavorite(boolean favorite)
	{
		this.favorite = favorite;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	public void setConnected(boolean connected)
	{
		this.connected = connected;
	}

	public EntryType getEntryType()
	{
		return this.entryType;
	}

}
