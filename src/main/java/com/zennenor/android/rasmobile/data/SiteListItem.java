package com.zennenor.android.rasmobile.data;

/**
 * A site taken from the repository for a pass over several sites, with its position in the
 * repository's list.
 */
public class SiteListItem
{
	private final SiteInfo siteInfo;
	private final int repoIndex;

	public SiteListItem(SiteInfo siteInfo, int repoIndex)
	{
		this.siteInfo = siteInfo;
		this.repoIndex = repoIndex;
	}

	public SiteInfo getSiteInfo()
	{
		return siteInfo;
	}
}
