/*
 * Singleton comparator that puts connected entries first, then orders by name or by favorite flag
 * followed by name. sortBy stores key and direction in the instance before sorting; this affects
 * entries whose sorter is this instance, since their compareTo calls compare.
 */
package com.zennenor.android.rasmobile.data;

import java.util.List;

public class EntrySorter implements EntryComparator
{
	public enum SortKey
	{NAME, FAVORITE}

	private static String zeroPadding = "0000000000000000000000000000000000000000";
	private SortKey sortKey = SortKey.NAME;
	private boolean ascending = true;

	private EntrySorter()
	{
	}

	public static final EntrySorter getInstance()
	{
		return EntrySorterHolder.instance;
	}

	private static final class EntrySorterHolder
	{
		private static final EntrySorter instance = new EntrySorter();
	}

	private String buildSortKey(ListEntry ld, SortKey key)
	{
		if (key == SortKey.FAVORITE)
		{
			int preferred = ld.isFavorite() ? 0 : 1;

			if (ascending == false) preferred = -preferred;

			synchronized (zeroPadding)
			{
				// The shared padding grows in 40-zero steps until it is at least two longer than
				// the name, which keeps the substring below in range.
				while (ld.getName().length() >= zeroPadding.length() - 1)
				{
					zeroPadding += "0000000000000000000000000000000000000000";
				}
			}

			String result = "";

			// Keys for non-empty names share one length: a 3-character name gives 1 digit, 3
			// characters and 38 zeros, 42 in all, the same as a one-character name with all 40
			// zeros.
			int tailStart = ld.getName().length() - 1;

			//	names of at most one character get the whole padding
			if (tailStart <= 0) {
				result = String.valueOf(preferred);
				result += ld.getName();
				result += zeroPadding;
			} else {
				result = String.valueOf(preferred);
				result += ld.getName();
				result += zeroPadding.substring(tailStart);
			}
			return result;

		}
		else
			return ld.getName();
	}

	private static int getPaddingLength()
	{
		synchronized (zeroPadding)
		{
			return zeroPadding.length();
		}
	}

	@Override
	public int compare(ListEntry a, ListEntry b)
	{
		if (a != null && b != null)
		{
			if (a.isConnected() != b.isConnected()) return a.isConnected() ? -1 : 1;

			String keyA = buildSortKey(a, sortKey);
			String keyB = buildSortKey(b, sortKey);

			if (ascending) return keyA.compareTo(keyB);
			else return keyB.compareTo(keyA);
		}
		else return 0;
	}

	public synchronized <T extends Comparable<? super T>> List<T> sortList(List<T> list)
	{
		java.util.Collections.sort(list);
		return list;
	}

	public synchronized <T extends Comparable<? super T>> List<T> sortBy(List<T> list, SortKey sortKey,
																		 boolean ascending)
	{
		this.sortKey = sortKey;
		this.ascending = ascending;

		int oldPadding = getPaddingLength();

		java.util.Collections.sort(list);

		// Padding may grow during the first sort and leave keys built earlier with a shorter tail,
		// so the list is sorted again.
		if (oldPadding != getPaddingLength()) java.util.Collections.sort(list);

		return list;
	}
}
