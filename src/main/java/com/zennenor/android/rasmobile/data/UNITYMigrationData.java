/*
 * A plain data holder filled by Gson reflection from the backup's JSON. Gson matches fields by
 * their exact names, so renaming a field breaks the mapping. The initializers leave empty strings
 * and lists where a key is missing.
 */
package com.zennenor.android.rasmobile.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the legacy UNITY app's backup (idis.bak): its sites and the names of the sites
 * with two-factor authentication or push turned on. Field names are the backup's JSON keys.
 */
public class UNITYMigrationData
{
	public static class SiteEntry
	{
		private String KEY_SiteName = "";
		private String KEY_SitePassword = "";
		/**
		 * Primitive fields have no initializer, so a missing key leaves false or 0; for example, a
		 * missing port reads as 0.
		 */
		private boolean KEY_SiteUseDvrns;
		private String KEY_SiteUserId = "";
		private int KEY_SiteAdminPort;
		private int KEY_SiteAudioPort;
		private String KEY_SiteProductInfo = "";
		private boolean KEY_SiteIsFavorite;
		private int KEY_SiteWatchPort;
		private boolean KEY_SiteUseUnityPort;
		private int KEY_SiteSearchPort;
		private String KEY_SiteAddress = "";

		public String getKEY_SiteName() { return KEY_SiteName; }
		public String getKEY_SitePassword() { return KEY_SitePassword; }
		public boolean getKEY_SiteUseDvrns() { return KEY_SiteUseDvrns; }
		public String getKEY_SiteUserId() { return KEY_SiteUserId; }
		public int getKEY_SiteAdminPort() { return KEY_SiteAdminPort; }
		public int getKEY_SiteAudioPort() { return KEY_SiteAudioPort; }
		public String getKEY_SiteProductInfo() { return KEY_SiteProductInfo; }
		public boolean getKEY_SiteIsFavorite() { return KEY_SiteIsFavorite; }
		public int getKEY_SiteWatchPort() { return KEY_SiteWatchPort; }
		public boolean getKEY_SiteUseUnityPort() { return KEY_SiteUseUnityPort; }
		public int getKEY_SiteSearchPort() { return KEY_SiteSearchPort; }
		public String getKEY_SiteAddress() { return KEY_SiteAddress; }
	}

	private List<SiteEntry> KEY_SiteList = new ArrayList<SiteEntry>();
	private List<String> KEY_TFADeviceList = new ArrayList<String>();
	private List<String> KEY_PushDeviceList = new ArrayList<String>();

	/**
	 * The getters return the live lists, so a caller's changes alter this object.
	 */
	public List<SiteEntry> getKEY_SiteList() { return KEY_SiteList; }
	public List<String> getKEY_TFADeviceList() { return KEY_TFADeviceList; }
	public List<String> getKEY_PushDeviceList() { return KEY_PushDeviceList; }
}
