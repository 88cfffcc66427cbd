/*
 * Process-wide holder for web login credentials stored in the app's private SharedPreferences.
 * load and save move the three values between memory and storage, and the password passes through
 * REncryptor keyed by the OEM display code. Callers read and write through copies, so they never
 * hold the internal object. Each method locks on the singleton.
 */
package com.zennenor.android.rasmobile.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennenor.android.redx.util.REncryptor;
import com.zennenor.android.rasmobile.BrandingUtils;

public final class LoginPrefs
{
	public static class LoginCredentials
	{
		public String userId = "";
		public String password = "";
		public boolean autoLogin = false;
	}

	private final LoginCredentials credentials = new LoginCredentials();

	private LoginPrefs()
	{
	}

	public static final LoginPrefs getInstance()
	{
		return LoginPrefsHolder.instance;
	}

	private static final class LoginPrefsHolder
	{
		private static final LoginPrefs instance = new LoginPrefs();
	}

	public final LoginCredentials copyCredentials()
	{
		synchronized (this)
		{
			// Field-by-field copy; changing the returned object does not touch the held
			// credentials until setCredentials is called.
			LoginCredentials retval = new LoginCredentials();
			retval.userId = this.credentials.userId;
			retval.password = this.credentials.password;
			retval.autoLogin = this.credentials.autoLogin;
			return retval;
		}
	}

	public void load(Context context)
	{
		synchronized (this)
		{
			SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			credentials.userId = prefs.getString("NSOK_WEB_USERID", "");
			String password = prefs.getString("NSOK_WEB_PASSWORD", "");
			// An empty stored value skips decryption and yields an empty password.
			credentials.password = password.isEmpty() ? "" : REncryptor.decryptByAES256(password, BrandingUtils.OemBranding.getDisplayCode());
			credentials.autoLogin = prefs.getBoolean("NSOK_WEB_AUTO_LOGIN", false);
		}
	}

	public final void setCredentials(LoginCredentials other)
	{
		synchronized (this)
		{
			this.credentials.userId = other.userId;
			this.credentials.password = other.password;
			this.credentials.autoLogin = other.autoLogin;
		}
	}

	public void save(Context context)
	{
		synchronized (this)
		{
			// The password is encrypted on every save, including an empty one.
			String encryptPass = REncryptor.encryptByAES256(credentials.password, BrandingUtils.OemBranding.getDisplayCode());
			SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("NSOK_WEB_USERID", credentials.userId);
			editor.putString("NSOK_WEB_PASSWORD", encryptPass);
			editor.putBoolean("NSOK_WEB_AUTO_LOGIN", credentials.autoLogin);
			// commit writes before returning, on the calling thread.
			editor.commit();
		}
	}
}
