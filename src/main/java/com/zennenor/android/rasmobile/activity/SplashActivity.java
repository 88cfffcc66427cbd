/*
 * Shows a branded splash screen, walks the user through the runtime permissions it needs, then
 * starts the main activity with a start mode taken from the launching intent. onCreate builds the
 * layout and runs two UI-thread tasks in order: one collects every required permission not yet
 * granted, the other handles them one at a time. Each step of that chain resumes the next, from a
 * dialog's dismissal, from onRequestPermissionsResult, or directly when a permission is already
 * granted. When the list is empty, startMainTask works out the start mode. A background thread
 * then holds the splash and launches the main activity.
 */
package com.zennenor.android.rasmobile.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.AppInfo;
import com.zennenor.android.rasmobile.BrandingUtils;
import com.zennenor.android.rasmobile.BrandingUtils.SplashConfig;
import com.zennenor.android.rasmobile.OemId;
import com.zennenor.android.rasmobile.activity.theme.FontManager;
import com.zennenor.android.rasmobile.data.G2ClientSiteInfo;
import com.zennenor.android.rasmobile.data.QueryResultCache;
import com.zennenor.android.rasmobile.data.ConnectionState;
import com.zennenor.android.rasmobile.data.ConnectionState.ConnectionMode;
import com.zennenor.android.rasmobile.data.SiteRepository;
import com.zennenor.android.rasmobile.text.DeviceUtil;
import com.zennenor.android.rasmobile.text.DisplayUtil;
import com.zennenor.android.rasmobile.text.SetupIntentHelper;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity
{
	private static final String TAG = SplashActivity.class.getSimpleName();
	/**
	 * Set in onCreate and used by the launcher thread as the Context for the main intent, since
	 * that code runs inside a Thread subclass rather than the activity.
	 */
	protected static SplashActivity instance = null;
	/**
	 * Chosen once per onCreate for the current OEM. It decides orientation, whether a branded
	 * layout is drawn and whether the launcher thread waits at all.
	 */
	protected static SplashConfig config = null;
	
	/**
	 * Filled by permissionCheckTask and consumed from the front by permissionDialogTask. Both run
	 * only through runOnUiThread, so they never touch the list concurrently.
	 */
	private List<Permission> pendingPermissions = new ArrayList<Permission>();
	private Runnable permissionCheckTask = new Runnable()
	{
		@Override
		public void run()
		{
			// Every enum entry is required at the moment, so both permissions are checked.
			// Already-granted ones are left out, so the chain only visits missing ones.
			for (Permission p : Permission.values())
			{
				if (p.isRequired())
				{
					int result = ContextCompat.checkSelfPermission(SplashActivity.this, p.getPermission());
					if (result != PackageManager.PERMISSION_GRANTED)
					{
						pendingPermissions.add(p);
					}
				}
			}
		}
	};
	private Runnable permissionDialogTask = new Runnable()
	{
		@Override
		public void run()
		{
			if (!pendingPermissions.isEmpty())
			{
				// Head of the queue. It is removed before any dialog or request is shown, so each
				// callback that re-posts this task moves on to the next entry instead of repeating
				// this one.
				Permission p = pendingPermissions.get(0);
				if (p == null)
					return;
				
				pendingPermissions.remove(0);
				
				int request_code = p.getRequestCode();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
				builder.setTitle(R.string.RS_ANDROID_PERMISSION_DENIED);
				builder.setMessage(p.getMessageResId());
				builder.setPositiveButton(R.string.RS_OK, null);
				// The rationale dialog's only button has no click handler, so dismissing the
				// dialog is the single path that continues the chain.
				builder.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						runOnUiThread(permissionDialogTask); // For check next permission
					}
				});
				
				// False means a system request or a rationale dialog is now showing, so the chain
				// stops here; a system request resumes it from onRequestPermissionsResult, the
				// rationale dialog when it is dismissed. True means the permission is already
				// granted, so the next entry is checked at once.
				if (checkPermission(p.getPermission(), request_code, builder.create()) == false)
					return;

				runOnUiThread(permissionDialogTask); // For check next permission
				return;
			}
			
			// Reached only once the queue is empty, whether each permission was granted or denied.
			// Startup is never blocked by a refusal.
			runOnUiThread(startMainTask);
		}
	};

	/**
	 * Each entry pairs a manifest permission with its own request code and the message shown if a
	 * rationale is needed. onRequestPermissionsResult matches results back by these codes, 100 and
	 * 101.
	 */
	enum Permission
	{
		RECORD_AUDIO(Manifest.permission.RECORD_AUDIO, 100, R.string.RS_ANDROID_PERMISSION_RECORD_AUDIO_MSG, true),
		WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE, 101, R.string.RS_ANDROID_PERMISSION_WRITE_EXTERNAL_STORAGE_MSG, true);
		
		private final String permissionName;
		private final int requestCode;
		private final int messageResId;
		private final boolean required;
		
		Permission(String permissionName, int requestCode, int messageResId, boolean required)
		{
			this.permissionName = permissionName;
			this.requestCode = requestCode;
			this.messageResId = messageResId;
			this.required = required;
		}
		
		public boolean isRequired()
		{
			return required;
		}
		
		public String getPermission()
		{
			return permissionName;
		}
		
		public int getRequestCode()
		{
			return requestCode;
		}
		
		public int getMessageResId()
		{
			return messageResId;
		}
	}

	/**
	 * Left empty so the back key does nothing while the splash and permission prompts are up.
	 */
	@Override
	public void onBackPressed()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The repository and cache are given their activity and context before anything else here
		// runs.
		SiteRepository.getInstance().setActivity(this);
		QueryResultCache.setContext(this.getApplicationContext());
		
		ActivityRouter.SkinnedBackground.load();
		instance = this;
		
		config = SplashConfig.forCurrentOem();
		
		setRequestedOrientation(config.orientation);
		
		setContentView(buildSplashLayout());
		
		// Called from onCreate on the UI thread, runOnUiThread executes each task immediately in
		// this order. The queue is therefore filled before the dialog task reads it.
		runOnUiThread(permissionCheckTask);
		runOnUiThread(permissionDialogTask);
	}
	
	/**
	 * Returns true only when the permission is already held. Otherwise it either shows the
	 * supplied rationale dialog or fires the system request, and returns false so the caller waits
	 * for that callback.
	 */
	boolean checkPermission(String permission, int requestCode, AlertDialog alert) {
		boolean bPermission;
		
		if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
			Log.i(TAG, "checkSelfPermission Permission granted");
			bPermission = true;
		} else {

			if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
				Log.i(TAG, "ActivityCompat.shouldShowRequestPermissionRationale");
				alert.show();
				bPermission = false;
			} else {
				ActivityCompat.requestPermissions (this, new String[]{permission}, requestCode);
				Log.i(TAG, "requestPermission");
				bPermission = false;
			}
		}

		return bPermission;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		Log.i(TAG, "onRequestPermissionsResult");

		// Grant and denial are only logged; either way the chain advances. A request code not
		// listed in Permission is ignored and does not resume the chain.
		if (requestCode == Permission.WRITE_EXTERNAL_STORAGE.getRequestCode() || requestCode == Permission.RECORD_AUDIO.getRequestCode()) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Log.i(TAG, "onRequestPermissionsResult granted");
			} else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
				Log.i(TAG, "onRequestPermissionsResult denied");
			}

			runOnUiThread(permissionDialogTask); // For check next permission
		}
	}

	/**
	 * The NSOK check comes first, then specific OEM ids, then a generic layout driven purely by
	 * config. With config disabled the root is just transparent.
	 */
	private RelativeLayout buildSplashLayout()
	{
		RelativeLayout.LayoutParams rlp;
		RelativeLayout rl = new RelativeLayout(this);
		rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		if (config.enabled)
		{
			rl.setBackgroundColor(config.backgroundColor);
			ImageView iv;
			
			if (BrandingUtils.OemCapabilities.isNsok())
			{
				// NSOK back
				iv = new ImageView(this);
				iv.setImageResource(R.drawable.nsok_splash_back);
				rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				iv.setLayoutParams(rlp);
				rl.addView(iv);

				// NSOK logo
				iv = new ImageView(this);
				iv.setImageResource(R.drawable.nsok_splash_logo);
				rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
				iv.setLayoutParams(rlp);
				rl.addView(iv);
			}
			else if (AppInfo.getOem() == OemId.OEM_ID_SCSKT) {
				// KT LGU logo
				iv = new ImageView(this);
				iv.setImageResource(R.drawable.kt_lgu_logo);
				rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
				FrameLayout fl = new FrameLayout(this);
				FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The 16 dp bottom padding makes the centred frame taller than the logo. The logo
				// therefore sits half of that, 8 dp, above the true centre, clear of the bottom
				// text.
				fl.setPadding(0, 0, 0, DisplayUtil.dpToPx(16.0F));
				fl.setLayoutParams(fllp);
				fl.addView(iv);
				rl.addView(fl, rlp);

				// KT logo
				iv = new ImageView(this);
				iv.setImageResource(R.drawable.kt_text);
				rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				iv.setLayoutParams(rlp);
				rl.addView(iv);
			}

			else if (AppInfo.getOem() == OemId.OEM_ID_JSS) {
				// JSS splash
				iv = new ImageView(this);
				// Unlike the generic branch, this image fills the whole parent rather than using
				// config.width and config.height.
				iv.setImageResource(config.imageRes);
				rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
				rl.addView(iv, rlp);
			}
			else if (AppInfo.getOem() == OemId.OEM_ID_IRAS_KOREA) {
				// logo
				iv = new ImageView(this);
				iv.setImageResource(R.drawable.splash_16_10);
				rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
				FrameLayout fl = new FrameLayout(this);
				FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				fl.setPadding(0, 0, 0, DisplayUtil.dpToPx(16.0F));
				fl.setLayoutParams(fllp);
				fl.addView(iv);
				rl.addView(fl, rlp);

				// IRAS Korea logo
				iv = new ImageView(this);
				iv.setImageResource(R.drawable.splash_text);
				rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				iv.setLayoutParams(rlp);
				rl.addView(iv);
			}
			else {
				// A resource id of 0 or less means no image is added, leaving only the background
				// colour and optional text.
				if (config.imageRes > 0)
				{
					iv = new ImageView(this);
					iv.setImageResource(config.imageRes);
					rlp = new RelativeLayout.LayoutParams(config.width, config.height);
					rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
					rl.addView(iv, rlp);
				}

				if (config.fullscreen)
				{
					// Text at the bottom of the splash
					TextView tv = new TextView(this);
					tv.setText(config.marginTop);
					tv.setTextColor(config.gravity);
					tv.setTypeface(FontManager.getTypeface(Typeface.NORMAL));
					tv.setBackgroundColor(Color.TRANSPARENT);
					DisplayMetrics metrics = getResources().getDisplayMetrics();
					rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					// The margin is scaled by density, so 10 dp becomes 20 px on a density-2.0
					// screen.
					rlp.setMargins(0, 0, 0, (int) (10 * metrics.density));
					rl.addView(tv, rlp);
				}
			}
		}
		else
			rl.setBackgroundColor(Color.TRANSPARENT);
		
		// Lets the layout extend under the status bar on API 28 and above.
		if (DeviceUtil.OsInfo.sdkInt >= Build.VERSION_CODES.P)
			rl.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		
		return rl;
	}

	/**
	 * Always true, so the wait below ends as soon as the 3000 ms minimum is reached.
	 */
	private static boolean isReady()
	{
		return true;
	}
	
	/**
	 * Reads everything it needs from the launching intent on the UI thread. It then hands off to a
	 * thread that waits out the splash and starts the main activity.
	 */
	private Runnable startMainTask = new Runnable()
	{
		@Override
		public void run()
		{
			int startType = 0;
			
			Intent singleSignOnIntent = getIntent();
			String exportSetupPath = SetupIntentHelper.getExportSetupPath(SplashActivity.this, singleSignOnIntent);
			boolean isSiteExportSignOnSetup = SetupIntentHelper.isSiteExportSignOnSetup(singleSignOnIntent);
			// isExportSetup is only consulted when the intent is not a site-export sign-on, so the
			// two flags are never both true.
			boolean isExportSetup = (!isSiteExportSignOnSetup) ? SetupIntentHelper.isExportSetup(singleSignOnIntent) : false;
			final G2ClientSiteInfo info = SetupIntentHelper.getG2ClientSiteInfo(singleSignOnIntent);

			// Every value needed from the intent is already held in locals, so clearing the data
			// here does not change the mode chosen below.
			getIntent().setData(null);
			
			Bundle extras = singleSignOnIntent.getExtras();
			
			// Site-export sign-on wins and gives 3; otherwise an export flag gives 2. A non-empty
			// path with neither flag gives 1, and anything else stays 0. For example, a path with
			// no flags gives mode 1.
			if (exportSetupPath.length() > 0 && !isExportSetup && !isSiteExportSignOnSetup)
				startType = 1;
			else if (isSiteExportSignOnSetup)
				startType = 3;
			else if (isExportSetup && !isSiteExportSignOnSetup)
				startType = 2;

			final int finalStartMode = startType;
			
			new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						if (config.enabled)
						{
							// Show the splash for at least 3 seconds and until the app is ready
							int i = 0;
							// With isReady always true this sleeps 30 times at 100 ms, about three
							// seconds. When config.enabled is false the thread launches at once.
							while (i < 3000 || !isReady())
							{
								Thread.yield();
								sleep(100);
								i += 100;
							}
						}
					}
					catch (Exception e) {}
					finally
					{
						// Built in finally, so the main activity is still launched if the wait is
						// interrupted.
						Intent mainIntent = new Intent(instance, ActivityRouter.getMainActivityClass());
						mainIntent.setAction(Intent.ACTION_MAIN);
						mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						mainIntent.putExtra("START_TYPE", finalStartMode);
						switch (finalStartMode)
						{
							case 1:
								mainIntent.putExtra("EXPORT_SETUP_PATH", exportSetupPath);
								startActivity(mainIntent);
								finish();
								break;
								
							case 2:
								// Outside REGISTER mode the connection is checked off the UI
								// thread first. A failed check downgrades START_TYPE to 0 before
								// launching.
								if (ConnectionState.getInstance().getMode() != ConnectionMode.REGISTER)
								{
									new AsyncTask<String, Integer, Boolean>()
									{
										@Override
										protected Boolean doInBackground(String... params)
										{
											return ConnectionState.getInstance().checkConnection();
										}

										@Override
										protected void onPostExecute(Boolean result)
										{
											super.onPostExecute(result);
											if (result == false)
												mainIntent.putExtra("START_TYPE", 0);
											
											startActivity(mainIntent);
											finish();
										}
									}.execute(new String[0]);
								}
								else
								{
									startActivity(mainIntent);
									finish();
								}
								break;
								
							case 3:
								// The site info read from the intent is passed on as a
								// Serializable or Parcelable extra under this key.
								mainIntent.putExtra("g2ClientSiteInfo", info);
								mainIntent.putExtra("START_TYPE", 3);
								startActivity(mainIntent);
								finish();
								break;
								
							default:
								// Only the default mode forwards all of the original extras to the
								// main activity.
								if (extras != null)
									mainIntent.putExtras(extras);
									
								startActivity(mainIntent);
								finish();
								break;
						}
					}
				}
			}.start();
		}
	};
}
