/*
 * Resolves the device identifier and caches it in a static field shared by both methods. For the
 * two IDIS OEM ids, a stored UUID wins over the Android ID on every call; other OEMs read the
 * Android ID only while the cache is empty.
 */
package com.zennenor.android.rasmobile.data;

import android.content.Context;
import android.provider.Settings;

import com.zennenor.android.rasmobile.AppInfo;
import com.zennenor.android.rasmobile.OemId;

public class DeviceIdStore
{
	private static String cachedId = "";

	public static String getDeviceId(Context context)
	{
		if (AppInfo.getOem() == OemId.OEM_ID_IDIS || AppInfo.getOem() == OemId.OEM_ID_IDIS_KOREA) {
			cachedId = AppSettings.getInstance().getUuid().equals("") ?
					Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
					: AppSettings.getInstance().getUuid();
		}

		if (cachedId.isEmpty()) cachedId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return cachedId;
	}

	public static void setDeviceId(Context context, String deviceId)
	{
		// Besides the cache, the value is saved as the UUID, so later reads for the IDIS OEMs
		// return it.
		cachedId = deviceId;
		AppSettings.getInstance().setUuid(cachedId);
		AppSettings.getInstance().save(context);
	}
}
