/*
 * A pluggable ordering of two list entries, which ListEntry hands its comparison to.
 */
package com.zennenor.android.rasmobile.data;

/**
 * Order of two list entries, used by ListEntry.compareTo when a sorter is set.
 */
public interface EntryComparator
{
	int compare(ListEntry a, ListEntry b);
}
