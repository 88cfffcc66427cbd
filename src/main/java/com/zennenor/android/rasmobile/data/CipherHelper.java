/*
 * Writes and reads a versioned JSON site file, and wraps the AES-256 helpers used for secrets.
 * toJson writes a source block with the app name and its code, then one object per site with its
 * connection fields and password. parseSiteFile rejects any version other than the current one and
 * rebuilds each site on top of SiteInfo.create defaults. It then decrypts passwords flagged as
 * encrypted and sorts each site into the good or the damaged list. Both directions key the
 * password cipher with the app's package name.
 */
package com.zennenor.android.rasmobile.data;

import com.zennenor.android.rasmobile.AppInfo;
import com.zennenor.android.redx.util.REncryptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Ciphers for stored secrets and the JSON site file that settings export writes and the site list
 * imports. In the shared file every password is encrypted with the package name as key; the view
 * file for partner apps carries plain passwords.
 */
public final class CipherHelper
{
	/**
	 * Written into every file and checked on import. Changing it makes parseSiteFile refuse every
	 * file written with the earlier value.
	 */
	private static final int FILE_VERSION = 1;

	private CipherHelper()
	{
	}

	/**
	 * AES-256 of the text, Base64 in the result.
	 */
	public static final class Primary
	{
		public static String encrypt(String key, String text)
		{
			return REncryptor.encryptByAES256(text, key);
		}

		public static String decrypt(String key, String text)
		{
			return REncryptor.decryptByAES256(text, key);
		}
	}

	/**
	 * AES-256 of the Base64 form of the text, so any characters survive the cipher.
	 */
	public static final class Secondary
	{
		public static String encrypt(String key, String text)
		{
			// decrypt undoes the two steps in reverse order. Primary.decrypt on this output
			// returns the Base64 text, not the original.
			return REncryptor.encryptByAES256(REncryptor.encodeWithBase64(text), key);
		}

		public static String decrypt(String key, String text)
		{
			return REncryptor.decodeWithBase64(REncryptor.decryptByAES256(text, key));
		}
	}

	public static class UnknownVersionException extends Exception
	{
		public UnknownVersionException(int version)
		{
			super("Unknown site file version " + version);
		}
	}

	/**
	 * The sites read from a site file. Entries without a name or an address, or whose password
	 * cannot be decrypted, are in damagedSites and not in sites.
	 */
	public static class SiteFileImport
	{
		public ArrayList<SiteInfo> sites = new ArrayList<SiteInfo>();
		public List<SiteInfo> damagedSites = new ArrayList<SiteInfo>();
		/**
		 * Stay "" and 0 when the file has no source block or the block lacks these keys.
		 */
		public String sourceName = "";
		public int sourceIndex = 0;
	}

	public static String toShareJson(List<SiteInfo> sites) throws IOException, JSONException
	{
		return toJson(sites, true);
	}

	public static String toViewJson(List<SiteInfo> sites) throws IOException, JSONException
	{
		return toJson(sites, false);
	}

	private static String toJson(List<SiteInfo> sites, boolean encryptPasswords) throws JSONException
	{
		JSONObject root = new JSONObject();
		root.put("version", FILE_VERSION);

		JSONObject source = new JSONObject();
		source.put("name", AppInfo.getAppName());
		source.put("index", AppInfo.getOem().getOemCode());
		root.put("source", source);

		JSONArray list = new JSONArray();
		for (SiteInfo site : sites)
		{
			JSONObject item = new JSONObject();
			item.put("name", site.getName());
			item.put("address", site.getAddress());
			item.put("addressType", site.getAddressType());
			item.put("useDvrns", site.isUseDvrns());
			item.put("port", site.getPort());
			item.put("searchPort", site.getSearchPort());
			item.put("audioPort", site.getAudioPort());
			item.put("adminPort", site.getAdminPort());
			item.put("userId", site.getUserId());
			// Stored per site, so the reader decides entry by entry whether to decrypt; a view
			// file marked false is read back as plain text.
			item.put("passwordEncrypted", encryptPasswords);
			// an empty password stays empty, so an empty decryption on import means a damaged entry
			item.put("password", encryptPasswords && site.getPassword().length() > 0
					? Primary.encrypt(AppInfo.getAppPackageName(), site.getPassword())
					: site.getPassword());
			item.put("usePush", site.isUsePushService());
			item.put("favorite", site.isFavorite());
			item.put("productName", site.getProductName());
			list.put(item);
		}
		root.put("sites", list);

		// Indented two spaces per level, so the file is readable.
		return root.toString(2);
	}

	public static SiteFileImport parseSiteFile(String text) throws IOException, JSONException, UnknownVersionException
	{
		JSONObject root = new JSONObject(text);
		// getInt throws JSONException when the key is missing or not a number, so a file without a
		// version fails before any site is read.
		int version = root.getInt("version");
		if (version != FILE_VERSION)
		{
			throw new UnknownVersionException(version);
		}

		SiteFileImport result = new SiteFileImport();
		JSONObject source = root.optJSONObject("source");
		if (source != null)
		{
			result.sourceName = source.optString("name", "");
			result.sourceIndex = source.optInt("index", 0);
		}

		// The sites array is required, and so is every element being an object. A file without the
		// array fails as a whole instead of importing zero sites.
		JSONArray list = root.getJSONArray("sites");
		for (int i = 0; i < list.length(); i++)
		{
			JSONObject item = list.getJSONObject(i);
			SiteInfo site = SiteInfo.create();
			site.setName(item.optString("name", ""));
			site.setAddress(item.optString("address", ""));
			// Missing numeric keys fall back to the defaults of a freshly created site, not to 0.
			// For example, a file without "port" keeps the port that SiteInfo.create set.
			site.setAddressType(item.optInt("addressType", site.getAddressType()));
			site.setUseDvrns(item.optBoolean("useDvrns", false));
			site.setPort(item.optInt("port", site.getPort()));
			site.setSearchPort(item.optInt("searchPort", site.getSearchPort()));
			site.setAudioPort(item.optInt("audioPort", site.getAudioPort()));
			site.setAdminPort(item.optInt("adminPort", site.getAdminPort()));
			site.setUserId(item.optString("userId", ""));
			site.setUsePushService(item.optBoolean("usePush", false));
			site.setFavorite(item.optBoolean("favorite", false));
			site.setProductName(item.optString("productName", ""));

			boolean damaged = site.getName().length() == 0 || site.getAddress().length() == 0;

			String password = item.optString("password", "");
			// A password that is empty or not flagged as encrypted is taken as stored; only a
			// non-empty flagged password is decrypted.
			if (item.optBoolean("passwordEncrypted", false) && password.length() > 0)
			{
				String plain = Primary.decrypt(AppInfo.getAppPackageName(), password);
				// Empty output from non-empty cipher text counts as a failed decryption, because
				// export never encrypts an empty password. The entry still gets the empty password
				// and goes to damagedSites.
				if (plain.length() == 0)
				{
					damaged = true;
				}
				password = plain;
			}
			site.setPassword(password);

			// Damaged sites keep every field that was read; they only land in the other list.
			if (damaged)
			{
				result.damagedSites.add(site);
			}
			else
			{
				result.sites.add(site);
			}
		}
		return result;
	}
}
