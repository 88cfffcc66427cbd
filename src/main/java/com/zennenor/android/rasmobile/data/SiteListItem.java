/*
 * Holds the given site exactly as passed, without copying it.
 */
package com.zennenor.android.rasmobile.data;

/**
 * A site taken from the repository for a pass over several sites. Callers pass its position in the
 * repository's list too; nothing reads it back.
 */
public class SiteListItem
{
	private final SiteInfo siteInfo;

	public SiteListItem(SiteInfo siteInfo, int repoIndex)
	{
		this.siteInfo = siteInfo;
	}

	public SiteInfo getSiteInfo()
	{
		return siteInfo;
	}
}
