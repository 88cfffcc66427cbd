/*
 * Caches successful server query results per site name in the JSON file fenqueryinfo.json and uses
 * them when a live query fails. applyCachedQuery reloads the file and queries with the site's
 * address as the hint. On success it stores the result and rewrites the whole map; otherwise it
 * rewrites the site from the cached result. setContext has to be called first, since every file
 * access uses the static context.
 */
package com.zennenor.android.rasmobile.data;

import android.content.Context;

import com.zennenor.android.redx.RQueryResult;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.util.RQuerier;
import com.zennenor.android.rasmobile.text.storage.FileStorage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

public class QueryResultCache
{
	private String fileName = "fenqueryinfo.json";
	private Gson gson = new Gson();
	private Map<String, RQueryResult> results;
	private static Context appContext;

	public static final QueryResultCache getInstance()
	{
		return QueryResultCacheHolder.instance;
	}

	private static final class QueryResultCacheHolder
	{
		private static final QueryResultCache instance = new QueryResultCache();
	}

	private boolean hasResult(RString host)
	{
		return results.containsKey(host.toString());
	}

	public static void setContext (Context context){
		appContext = context;
	}

	private boolean queryAndStore(RString host, RString hint)
	{
		RQueryResult result = RQuerier.query(hint);
		if (result.result() == RQueryResult.Result.SUCCESS)
		{
			// An existing entry for the host is replaced by the new result.
			if(results != null && results.containsKey(host.toString())){
				results.remove(host.toString());
			}
			results.put(host.toString(), result);

			String text = gson.toJson(results);
			FileStorage.writeFile(appContext, fileName, text, true);
			return true;
		}

		return false;
	}

	public void applyCachedQuery(SiteInfo siteInfo)
	{
		load(appContext);

		RString host = new RString();
		host.fromString(siteInfo.getName());
		RString hint = new RString();
		hint.fromString(siteInfo.getAddress());

		// Only sites with address type 1 are queried; others pass through unchanged.
		if (siteInfo.getAddressType() == 1) {
			if (!queryAndStore(host, hint))
			{
				if (hasResult(host)) {
					RQueryResult result = results.get(siteInfo.getName());
					if (result != null)
					{
						// The cached result turns the site into address type 0, with the external
						// or internal address picked by connection type. For any other connection
						// type the address stays, but the port is still replaced.
						siteInfo.setAddressType(0);
						if (result.connectionType() == RQueryResult.ConnectionType.TCP_DIRECT_EXTERNAL)
							siteInfo.setAddress(result.addressExternal());
						else if (result.connectionType() == RQueryResult.ConnectionType.TCP_DIRECT_INTERNAL)
							siteInfo.setAddress(result.addressInternal());
						siteInfo.setPort(result.portWatch());
					}
				}
			}

		}
	}

	public void load(Context context){
		String jsondata = FileStorage.readFile(context, fileName);

		Type type = new TypeToken<Map<String, RQueryResult>>(){}.getType();
		// A null parse result, as for empty text, becomes an empty map.
		results = gson.fromJson(jsondata, type);

		if(results == null)
			results = new TreeMap<String, RQueryResult>();
	}
}
