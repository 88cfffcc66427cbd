/*
 * Builds the settings screen in code. onCreate registers hidden commands with CommandSupport,
 * creates each section, hides some by OEM capability or command state, and stacks them in a scroll
 * view. Values live in the AppSettings singleton: onResume reloads it and becomes its change
 * listener until onPause, and each change goes through scheduleRefresh to refreshValues on the UI
 * thread. Row clicks all land in onClick, which opens edit dialogs, pickers, other activities or
 * the settings export. Text typed as the server address is first offered to the hidden commands by
 * applyServerAddress, and is saved only when none takes it.
 */
package com.zennenor.android.rasmobile.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.AppFeatureFlags;
import com.zennenor.android.rasmobile.AppInfo;
import com.zennenor.android.rasmobile.BrandingUtils.FenStrings;
import com.zennenor.android.rasmobile.BrandingUtils.OemBranding;
import com.zennenor.android.rasmobile.BrandingUtils.OemCapabilities;
import com.zennenor.android.rasmobile.FenConnectionCommands;
import com.zennenor.android.rasmobile.GenericCommands;
import com.zennenor.android.rasmobile.HowAmICommands;
import com.zennenor.android.rasmobile.IpsCommands;
import com.zennenor.android.rasmobile.MultiCameraCommands;
import com.zennenor.android.rasmobile.MultiChannelCommands;
import com.zennenor.android.rasmobile.MultiDeviceCommands;
import com.zennenor.android.rasmobile.OemId;
import com.zennenor.android.rasmobile.PimpRedCommands;
import com.zennenor.android.rasmobile.RunnableCommands;
import com.zennenor.android.rasmobile.ScannerCommands;
import com.zennenor.android.rasmobile.ShowQueryCommands;
import com.zennenor.android.rasmobile.UriSchemeCommands;
import com.zennenor.android.rasmobile.activity.command.CommandSupport;
import com.zennenor.android.rasmobile.activity.dialog.DialogManager;
import com.zennenor.android.rasmobile.activity.theme.ColorPalette;
import com.zennenor.android.rasmobile.activity.widget.CopyrightView;
import com.zennenor.android.rasmobile.activity.widget.TitleBarView;
import com.zennenor.android.rasmobile.activity.widget.list.ActionRowView;
import com.zennenor.android.rasmobile.activity.widget.check.CheckBoxView;
import com.zennenor.android.rasmobile.activity.widget.list.DeviceHeaderView;
import com.zennenor.android.rasmobile.activity.widget.list.SiteItemView;
import com.zennenor.android.rasmobile.activity.widget.list.SplitRowView;
import com.zennenor.android.rasmobile.activity.password.PasswordLockSettingsActivity;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.data.CipherHelper;
import com.zennenor.android.rasmobile.data.LoginPrefs;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteRepository;
import com.zennenor.android.rasmobile.playback.ConnectionManager;
import com.zennenor.android.rasmobile.playback.RegistrationMode;
import com.zennenor.android.rasmobile.push.PushManager;
import com.zennenor.android.rasmobile.text.DeviceUtil;
import com.zennenor.android.rasmobile.text.DisplayUtil;
import com.zennenor.android.rasmobile.text.LocaleUtil;
import com.zennenor.android.redx.CharacterSet;
import com.zennenor.android.redx.core.RCore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, AppSettings.ChangeListener {
	
	private static final String TAG 		 = SettingsActivity.class.getSimpleName();
	/**
	 * Fixed path under primary external storage. openSettingsFile writes SETUP_PATH followed by an
	 * extension, and onActivityResult builds a File from SETUP_PATH itself.
	 */
	private static final String SETUP_PATH   = Environment.getExternalStorageDirectory().getPath() + "/Setup";
	/**
	 * One request code serves both the storage permission request and the share chooser started by
	 * exportSettingsFile, so it selects the branch in onRequestPermissionsResult and in
	 * onActivityResult alike.
	 */
	private static final int    INTENT_BACKUP = 11218072;
	
	/**
	 * Guard that lets only one export or child activity start at a time. The field is static, so
	 * it is shared by every SettingsActivity instance in the process. Callers test isBusy and then
	 * call markBusy from click handlers on the UI thread. The failure paths of both export
	 * methods, onActivityResult, onCreate and onDestroy call clearBusy.
	 */
	private static class BusyFlag {
		private static Boolean busy = false;
		public static synchronized void markBusy() {
			synchronized (busy) {
				busy = true;
			}
		}
		public static synchronized void clearBusy() {
			synchronized (busy) {
				busy = false;
			}
		}
		/**
		 * Read without the lock; every caller here runs on the UI thread, the same thread that
		 * sets the flag.
		 */
		public static boolean isBusy() {
			return busy;
		}
	}
	
	@Override
	protected int getTitleDrawableRes() {
		return R.drawable.common_title_addedit;
	}
	
	@Override
	protected ViewGroup createTitleView() {
		// The title bar gets a fixed id so it can be found in the view hierarchy, and shows the
		// localized settings caption.
		TitleBarView ctl = new TitleBarView(this);
		ctl.setId(R.id.settings_title);
		ctl.setText(getString(R.string.RS_SETTINGS));
		return ctl;
	}
	
	///////////////////////////////////////////////////////////////////////////
	// ChangeListener
	///////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onChanged() {
		// Goes through scheduleRefresh so refreshValues runs on the UI thread via mainHandler,
		// whatever thread AppSettings notifies from. This is only called between onResume and
		// onPause, while this activity is the registered listener.
		scheduleRefresh();
	}
	
	///////////////////////////////////////////////////////////////////////////
	// onCreate
	///////////////////////////////////////////////////////////////////////////
	
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		
		LinearLayout root_view;
		LinearLayout main_view;
		
		super.onCreate(savedInstanceState);
		
		// The flag is static and may still be set by an earlier instance, for example one that
		// openSettingsFile finished without a result, so each new screen starts unblocked.
		BusyFlag.clearBusy();
		
		// 태블릿용
		if (!DeviceUtil.isTablet()) {
			// Phones are locked to portrait; tablets keep whatever orientation the system chooses.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// 추가커맨드 초기화.
		CommandSupport.getInstance().register(GenericCommands.TAG,
				GenericCommands.create(new Runnable() {
					@Override
					public void run() {
						// Commands are registered before any section exists, and each reveal
						// action here reads a section field that is still null until the create
						// calls below run. The null check turns an early trigger into a no-op
						// instead of a crash. This action is reached by tapping the push header,
						// which triggers GenericCommands and then shows pushServerSection.
						if (pushServerSection != null) {
							pushServerSection.setVisibility(View.VISIBLE);
						}
					}
				}));
		// The RunnableCommands action shows serverSection. Without a paid plan, the network
		// header's click listener triggers it, so the hidden server rows can be brought back on
		// this screen.
		CommandSupport.getInstance().register(RunnableCommands.TAG,
				RunnableCommands.command(new Runnable() {
					@Override
					public void run() {
						if (serverSection != null) {
							serverSection.setVisibility(View.VISIBLE);
						}
					}
				}));
		// Reveals the section holding the FEN Querier row. applyServerAddress offers typed
		// addresses to this command, so entering its text in the server address dialog unlocks it
		// immediately.
		CommandSupport.getInstance().register(ShowQueryCommands.TAG,
				ShowQueryCommands.showQuery(new Runnable() {
			@Override
			public void run() {
				if (fenSection != null) {
					fenSection.setVisibility(View.VISIBLE);
				}
			}
		}));
		// Reveals natSection, which holds the NAT Discovery row. Like the other reveal actions, it
		// is qualified with SettingsActivity.this because it runs inside an anonymous Runnable.
		CommandSupport.getInstance().register(HowAmICommands.TAG,
				HowAmICommands.howAmI(new Runnable() {
			@Override
			public void run() {
				if (SettingsActivity.this.natSection != null) {
					SettingsActivity.this.natSection.setVisibility(View.VISIBLE);
				}
			}
		}));
		// Reveals etcSection, which holds the Bonjour install and Local Scanner rows. onCreate
		// hides that section on a non-init OEM unless this command is already enabled.
		CommandSupport.getInstance().register(ScannerCommands.TAG,
				ScannerCommands.showScanner(new Runnable() {
			@Override
			public void run() {
				if (SettingsActivity.this.etcSection != null) {
					SettingsActivity.this.etcSection.setVisibility(View.VISIBLE);
				}	
			}
		}));
		// The first trigger sets both the ipsCheckerEnabled and ipsCheckerActive flags. Any later
		// trigger finds ipsCheckerEnabled true and changes nothing, not even ipsCheckerActive, and
		// only shows the already-enabled toast.
		CommandSupport.getInstance().register(IpsCommands.TAG, IpsCommands.ipsPlease(new Runnable() {
			@Override
			public void run() {
				String message;
				if (!AppFeatureFlags.ipsCheckerEnabled) {
					AppFeatureFlags.ipsCheckerEnabled = true;
					AppFeatureFlags.ipsCheckerActive = true;
					message = "IPS Checker is enabled";
				} else {
					message = "IPS Checker is already enabled";
				}
				Toast.makeText(SettingsActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}));
		// Sets the connection-type flag the first time it runs. Nothing in this activity ever
		// clears it again.
		CommandSupport.getInstance().register(FenConnectionCommands.TAG,
				FenConnectionCommands.fenConnectionType(new Runnable() {
					@Override
					public void run() {
						if (!AppFeatureFlags.fenConnectionTypeEnabled) {
							AppFeatureFlags.fenConnectionTypeEnabled = true;
						}
					}
				}));
		// These commands, and UriSchemeCommands below, register actions built in their own
		// classes. They hold no reference to this activity's sections.
		CommandSupport.getInstance().register(MultiChannelCommands.TAG,
				MultiChannelCommands.multiChannelSearch);
		CommandSupport.getInstance().register(MultiCameraCommands.TAG,
				MultiCameraCommands.multiCameraWatch);
		CommandSupport.getInstance().register(MultiDeviceCommands.TAG,
				MultiDeviceCommands.multiDeviceWatch);
		CommandSupport.getInstance().register(PimpRedCommands.TAG,
				PimpRedCommands.pimpMyRed(new CommandSupport.CommandAction() {
					@Override
					public void execute(List<String> option) {
						// Starts from the current AppInfo.getOem(). Only the first option is read,
						// and it is matched ignoring case against a fixed set of short names, each
						// mapped to one OemId. A null or empty list, or an unknown name, keeps the
						// current OEM and re-applies it. For example, option ["TYPE1"] selects
						// OEM_ID_TYPE1, pushes its code to RCore and toasts "OEM_ID_TYPE1"; any
						// entries after the first are ignored.
						OemId oem = AppInfo.getOem();
						if (option != null && !option.isEmpty()) {
							String name = option.get(0);
							if (name.compareToIgnoreCase("type1") == 0) {
								oem = OemId.OEM_ID_TYPE1;
							} else if (name.compareToIgnoreCase("kt") == 0) {
								oem = OemId.OEM_ID_KT;
							} else if (name.compareToIgnoreCase("s1") == 0) {
								oem = OemId.OEM_ID_S1;
							} else if (name.compareToIgnoreCase("siemens") == 0) {
								oem = OemId.OEM_ID_SIEMENS;
							} else if (name.compareToIgnoreCase("revo") == 0) {
								oem = OemId.OEM_ID_REVO;
							} else if (name.compareToIgnoreCase("speco") == 0) {
								oem = OemId.OEM_ID_SPECO;
							} else if (name.compareToIgnoreCase("adt") == 0) {
								oem = OemId.OEM_ID_ADT;
							} else if (name.compareToIgnoreCase("atv") == 0) {
								oem = OemId.OEM_ID_ATV;
							} else if (name.compareToIgnoreCase("tis") == 0) {
								oem = OemId.OEM_ID_TIS;
							} else if (name.compareToIgnoreCase("glnt") == 0) {
								oem = OemId.OEM_ID_GLNT_A;
							} else if (name.compareToIgnoreCase("iras") == 0) {
								oem = OemId.OEM_ID_IRAS_KOREA;	
							}
						}
						// The core is updated even when no name matched. The enum constant's name
						// is toasted so the OEM now in effect is visible.
						RCore.getInstance().setOEM(oem.getOemCode());
						Toast.makeText(SettingsActivity.this, oem.name(), Toast.LENGTH_SHORT).show();
					}
				}));
		CommandSupport.getInstance().register(UriSchemeCommands.TAG,
				UriSchemeCommands.createUriSchemeCommand);
		
		// 1. Root View 설정.
		root_view = new LinearLayout(this);
		// The root is a vertical column holding a single ScrollView. setContentView is called
		// while main_view is still empty; the sections are added to it at the end of onCreate.
		root_view.setOrientation(LinearLayout.VERTICAL);
		root_view.setBackgroundColor(ColorPalette.getColor(11212000));
		{
			ScrollView scroll_view;
			scroll_view = new ScrollView(this);
			scroll_view.setId(R.id.settings_frame);
			scroll_view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			scroll_view.setBackgroundColor(ColorPalette.getColor(11212000));
			root_view.addView(scroll_view);
			setContentView(root_view);
			
			main_view = new LinearLayout(this);
			main_view.setId(R.id.settings_content);
			// FrameLayout.LayoutParams are used because the parent is a ScrollView, a FrameLayout
			// subclass. The height wraps its content so the scroll view has something taller than
			// itself to scroll.
			main_view.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			main_view.setOrientation(LinearLayout.VERTICAL);
			scroll_view.addView(main_view);
		}
		
		// 2. 각 섹션 , 통신사랑 공사 체크.
		emptySection		= createEmptySection();
		// Each create call also fills the row fields (switches, autoLogoutRow, passwordLockRow,
		// priorityRow), and refreshValues dereferences them without null checks. So every one of
		// these calls must complete before onResume. Creation order differs from the addView order
		// below, and only the addView order decides placement on screen.
		serverSection		= createServerSection();
		fenSection			= createFenSection();
		natSection			= createNatSection();
		viewSection			= createViewSection();
		pushServerSection	= createPushServerSection();
		pushSection 		= createPushSection();
		networkSection 		= createNetworkSection();
		ptzSection			= createPtzSection();
		autoLogoutSection   = createAutoLogoutSection();
		backupSection		= createBackupSection();
		passwordSection		= createPasswordSection();
		aboutSection 		= createAboutSection();
		etcSection			= createEtcSection();		
		partnerBackupSection	= createPartnerBackupSection();
		streamSection       = createStreamSection();
		
		// emptySection stays visible only where isAlwaysDisabled holds.
		if (!OemCapabilities.isAlwaysDisabled()) {
			emptySection.setVisibility(View.GONE);
		}
		// Without a paid plan the server section starts hidden, but it is shown when
		// RunnableCommands already reports enabled at the time this screen is created. Otherwise
		// the network header trigger can reveal it later.
		if (!OemCapabilities.supportsPaidPlan()) {
			serverSection.setVisibility(View.GONE);
			if (CommandSupport.getInstance().isEnabled(RunnableCommands.TAG)) {
				serverSection.setVisibility(View.VISIBLE);
			}
		}
		// The FEN and NAT rows appear only once their commands report enabled. Typing the command
		// text as the server address enables a command, and its registered action then reveals the
		// matching section on the spot.
		if (!CommandSupport.getInstance().isEnabled(ShowQueryCommands.TAG)) {
			fenSection.setVisibility(View.GONE);
		}
		if (!CommandSupport.getInstance().isEnabled(HowAmICommands.TAG)) {
			natSection.setVisibility(View.GONE);
		}
		// The push server section always starts hidden. Where push is supported it appears only once
		// the generic command is enabled. Elsewhere both push sections stay gone.
		if (!OemBranding.isPushSupported()) {
			pushSection.setVisibility(View.GONE);
			pushServerSection.setVisibility(View.GONE);
		} else {
			pushServerSection.setVisibility(View.GONE);
			if (CommandSupport.getInstance().isEnabled(GenericCommands.TAG)) {
				pushServerSection.setVisibility(View.VISIBLE);
			}
		}
		// The backup, password, PTZ, auto-logout and stream sections hide on OEM checks alone.
		// Each check is independent, so several of them can vanish at once.
		if (!OemCapabilities.isNotNsokAccess()) {
			backupSection.setVisibility(View.GONE);
		}
		if (!OemCapabilities.isAccessAllowed()) {
			passwordSection.setVisibility(View.GONE);
		}
		// etcSection is always visible on the init OEM. On any other OEM it shows only when the
		// scanner command is already enabled, or later through that command's action.
		if (!OemBranding.isInitOem()) {
			if (!CommandSupport.getInstance().isEnabled(ScannerCommands.TAG)) {
				etcSection.setVisibility(View.GONE);
			}
		}
		if (!OemCapabilities.isNotNsokLicensed()) {
			ptzSection.setVisibility(View.GONE);
		}
		if (!OemCapabilities.isApollo()) {
			autoLogoutSection.setVisibility(View.GONE);
		}		
		// streamSection is hidden here when the network policy is not managed. refreshValues only
		// ever sets it visible again under the opposite condition, so the two checks must stay in
		// step.
		if (!OemBranding.isNetworkPolicyManaged()) {
			streamSection.setVisibility(View.GONE);
		}
		
		// 백업 기능 사용 안함
		partnerBackupSection.setVisibility(View.GONE);

		// Character Encoding 사용 안함
		viewSection.setVisibility(View.GONE);
		
		// 3. Layout 구성.
		main_view.addView(emptySection);
		// Sections are added in on-screen order. partnerBackupSection sits between the backup and
		// password sections, and streamSection sits just above aboutSection.
		main_view.addView(serverSection);
		main_view.addView(fenSection);
		main_view.addView(natSection);
		main_view.addView(viewSection);
		main_view.addView(pushServerSection);
		main_view.addView(pushSection);
		main_view.addView(networkSection);
		main_view.addView(ptzSection);
		main_view.addView(autoLogoutSection);
		main_view.addView(backupSection);
		main_view.addView(partnerBackupSection);
		main_view.addView(passwordSection);
		main_view.addView(streamSection);
		main_view.addView(aboutSection);
		main_view.addView(etcSection);
	}
	
	///////////////////////////////////////////////////////////////////////////
	// onDestroy
	///////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onDestroy() {
		// Clears the static flag so a busy state left behind, as after openSettingsFile starts a
		// viewer and finishes this screen, does not block the next instance.
		BusyFlag.clearBusy();
		// Saves again on destruction, on top of the save in onPause, so edits made after the last
		// pause are kept too.
		AppSettings.getInstance().save(this);
		super.onDestroy();
	}
	
	///////////////////////////////////////////////////////////////////////////
	// onPause
	///////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onPause() {
		// Persists every AppSettings edit made on this screen each time it leaves the foreground.
		// Detaching the listener afterwards stops onChanged from posting refreshes while the
		// screen is not visible.
		AppSettings.getInstance().save(this);
		// onResume sets the listener again.
		AppSettings.getInstance().setListener(null);
		super.onPause();
	}
	
	///////////////////////////////////////////////////////////////////////////
	// onRequestPermissionsResult
	///////////////////////////////////////////////////////////////////////////

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		android.util.Log.i(TAG, "onRequestPermissionsResult");
		
		// Only INTENT_BACKUP is handled, and a grant starts the export that the backup row asked
		// for. A grant that comes from the partner backup row also leads to exportSettingsFile,
		// since both rows use this request code. An empty grantResults array, as when the request
		// is interrupted, matches neither branch and nothing happens.
		switch (requestCode) {
        case INTENT_BACKUP: {
        	if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                android.util.Log.i(TAG, "onRequestPermissionsResult granted");
                exportSettingsFile();
            } else if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_DENIED)) {
                android.util.Log.i(TAG, "onRequestPermissionsResult denied");
            }
        	
        	break;
        }
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	// onResume
	///////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The reload comes first. From then on until onPause every AppSettings change calls
		// onChanged, which schedules a refresh.
		AppSettings.getInstance().load(this);
		AppSettings.getInstance().setListener(this);
		
		// 화면 갱신.
		refreshValues();
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Layout.
	///////////////////////////////////////////////////////////////////////////
	
	CheckBoxView vibrateSwitch    = null;
	/**
	 * Row controls assigned by the create section methods during onCreate. refreshValues,
	 * refreshPasswordLockState and onClick read them later, and they stay null until onCreate has
	 * run.
	 */
	CheckBoxView soundSwitch      = null;
	CheckBoxView cellularSwitch	  = null;
	CheckBoxView bandwidthSwitch  = null;
	CheckBoxView reverseSwitch	  = null;
	SplitRowView passwordLockRow  = null;
	SplitRowView autoLogoutRow    = null;
	SplitRowView priorityRow      = null;
	
	LinearLayout emptySection		  = null;
	/**
	 * One container per settings section, created in onCreate. The command actions registered
	 * there toggle some of these, which is why those actions null-check the fields.
	 */
	LinearLayout serverSection     	  = null;
	LinearLayout fenSection           = null;
	LinearLayout natSection           = null;
	LinearLayout viewSection     	  = null;
	LinearLayout pushServerSection	  = null;
	LinearLayout pushSection     	  = null;
	LinearLayout networkSection       = null;
	LinearLayout ptzSection			  = null;
	LinearLayout backupSection		  = null;
	LinearLayout passwordSection	  = null;
	LinearLayout aboutSection         = null;
	LinearLayout etcSection			  = null;
	LinearLayout autoLogoutSection    = null;
	LinearLayout partnerBackupSection	  = null;
	LinearLayout streamSection        = null;
	
	// 2. Refresh.
	final Handler mainHandler = new Handler();
	/**
	 * mainHandler is built during field initialisation on the thread that creates the activity,
	 * the main thread. So refreshTask, posted through it, runs refreshValues on the UI thread. The
	 * same Runnable instance is posted on every refresh.
	 */
	final Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			SettingsActivity.this.refreshValues();
		}
	};
	
	private LinearLayout createAboutSection() {
		LinearLayout ctl = new LinearLayout(this);
		ctl.setOrientation(LinearLayout.VERTICAL);
		ctl.setBackgroundColor(Color.TRANSPARENT);
		// The header caption is a format string filled with the app name.
		ctl.addView(createHeader(R.id.settings_about_header, String.format(getString(R.string.RS_ABOUT), AppInfo.getAppName())));
		ctl.addView(createDivider());
		// The device name row exists only when isTfaEnabled. Its value is set now and set again by
		// refreshValues, which finds it by id. Tapping it opens the rename dialog in onClick.
		if (OemBranding.isTfaEnabled()) {
			SiteItemView ctlDeviceName = createTwoLineRow(R.id.settings_device_name, getString(R.string.RS_DEVICE_NAME), this);
			ctlDeviceName.getText2().setText(AppSettings.getInstance().getDeviceName());
			ctl.addView(ctlDeviceName);
			ctl.addView(createDivider());
		}
		if (OemCapabilities.hasNonKtLayout()) {
			ctl.addView(createActionRow(R.id.settings_about_copyright, getString(R.string.RS_COPYRIGHT)));
			ctl.addView(createDivider());
		}
		if (OemCapabilities.hasNonKtPlayback()) {
			ctl.addView(createActionRow(R.id.settings_about_eula, getString(R.string.RS_EULA)));
			ctl.addView(createDivider());
		}
		// The licenses row is the only about row present on every OEM. The logout row after it
		// appears only when isNsok is true.
		ctl.addView(createActionRow(R.id.settings_about_licenses, getString(R.string.RS_OPEN_SOURCE_LICENSES)));	
		if (OemBranding.isNsok()) {
			ctl.addView(createActionRow(R.id.settings_about_out, getString(R.string.nsok_log_out)));
			ctl.addView(createDivider());						
		}
		ctl.addView(createDivider());
		return ctl;
	}
	
	private LinearLayout createBackupSection() {
		LinearLayout ctl = new LinearLayout(this);
		ctl.setOrientation(LinearLayout.VERTICAL);
		ctl.setBackgroundColor(Color.TRANSPARENT);
		ctl.addView(createHeader(R.id.settings_backup_header, getString(R.string.RS_BACKUP)));
		ctl.addView(createDivider());
		// Tapping this row goes through the storage permission check in onClick before
		// exportSettingsFile runs.
		ctl.addView(createActionRow(R.id.settings_backup_export, getString(R.string.RS_EXPORT_SETTINGS)));
		ctl.addView(createDivider());
		return ctl;
	}
	
	private CheckBoxView createSwitchRow(int id, String text, CheckBoxView.OnCheckChangeListener l) {
		// The row is unchecked at first and reports each change through l. The minimum height is
		// 66 dp converted to pixels so row height is the same at every screen density.
		CheckBoxView ctl = new CheckBoxView(this, false, l, android.R.attr.textAppearanceLarge);
		ctl.setId(id);
		ctl.setText(text);
		ctl.setMinimumHeight(DisplayUtil.dpToPx(66));
		ctl.setGravity(Gravity.CENTER_VERTICAL);
		
		// Only one specific OemId gets a white row background. Every other OEM keeps the default,
		// and the other row builders below follow the same rule.
		if(OemId.OEM_ID_IRAS_KOREA == AppInfo.getOem()) {
			ctl.setBackgroundColor(Color.WHITE);
		}
		
		return ctl;
	}
	
	private DeviceHeaderView createHeader(int id, String text) {
		DeviceHeaderView ctlHeader = new DeviceHeaderView(this);
		ctlHeader.setId(id);
		// Header background and text colours are looked up from ColorPalette by fixed keys.
		ctlHeader.setBackgroundColor(ColorPalette.getColor(11212100));
		ctlHeader.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		ctlHeader.getText().setTextColor(ColorPalette.getColor(11212110));
		ctlHeader.getText().setText(text);
		ctlHeader.setVisibility(View.VISIBLE);
		return ctlHeader;
	}
	
	private ActionRowView createActionRow(int id, String text) {
		// Every action row sends its clicks to this activity's onClick, which dispatches on the id
		// given here. A new row needs a matching case there, or the click does nothing.
		ActionRowView ctl = new ActionRowView(this);
		ctl.setId(id);
		ctl.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		ctl.getText().setText(text);
		ctl.setOnClickListener(this);
		
		if(OemId.OEM_ID_IRAS_KOREA == AppInfo.getOem()) {
			ctl.setBackgroundColor(Color.WHITE);
		}
		
		return ctl;
	}
	
	private SiteItemView createTwoLineRow(int id, String text, View.OnClickListener l) {
		// text1 holds the label. text2 is left for the value, which the caller sets or
		// refreshValues fills later by finding the row through the same id.
		SiteItemView ctl = new SiteItemView(this);
		ctl.setId(id);
		ctl.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		ctl.getText1().setText(text);
		ctl.setOnClickListener(l);
		
		if(OemId.OEM_ID_IRAS_KOREA == AppInfo.getOem()) {
			ctl.setBackgroundColor(Color.WHITE);
		}
		
		return ctl;
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Section.
	///////////////////////////////////////////////////////////////////////////
	
	private LinearLayout createFenSection() {
		// This section has no header, only the FEN Querier row, and it stays hidden until
		// ShowQueryCommands is enabled.
		LinearLayout ctl = new LinearLayout(this);
		ctl.setOrientation(LinearLayout.VERTICAL);
		ctl.setBackgroundColor(Color.TRANSPARENT);
		ctl.addView(createActionRow(R.id.settings_fen_query, "FEN Querier"));
		ctl.addView(createDivider());
		return ctl;
	}
	
	private LinearLayout createServerSection() {
		LinearLayout ctl = new LinearLayout(this);
		ctl.setOrientation(LinearLayout.VERTICAL);
		ctl.setBackgroundColor(Color.TRANSPARENT);
		// The header joins the FEN display name from FenStrings with the localized server label.
		ctl.addView(createHeader(R.id.settings_server_header, FenStrings.getFenName() + " " + getString(R.string.RS_SERVER)));
		ctl.addView(createDivider());
		// The address and port rows start without values. refreshValues fills them only when a
		// paid plan is supported, and tapping either row opens its edit dialog.
		ctl.addView(createTwoLineRow(R.id.settings_server_address, getString(R.string.RS_ADDRESS), this));
		ctl.addView(createDivider());
		ctl.addView(createTwoLineRow(R.id.settings_server_port, getString(R.string.RS_PORT), this));
		ctl.addView(createDivider());
		return ctl;
	}
	
	private LinearLayout createPartnerBackupSection() {
		LinearLayout ctl = new LinearLayout(this);
		ctl.setOrientation(LinearLayout.VERTICAL);
		ctl.setBackgroundColor(Color.TRANSPARENT);
		// onCreate always sets this section GONE. Its row id leads to openSettingsFile through the
		// same permission check as the normal backup row.
		ctl.addView(createHeader(R.id.settings_backup_header, "NORTHWIND " + getString(R.string.RS_BACKUP)));
		ctl.addView(createDivider());
		ctl.addView(createActionRow(R.id.settings_backup_partner_export, "NORTHWIND" + "으로 " + getString(R.string.RS_EXPORT_SETTINGS)));
		ctl.addView(createDivider());
		return ctl;
	}
	
	// 1. Empty Margin.
	private LinearLayout createEmptySection() {
		// Holds a header and an action row, both with empty text, used as spacing. Tapping the row
		// opens HowToUseActivity through onClick.
		LinearLayout ctl = new LinearLayout(this);
		ctl.setOrientation(LinearLayout.VERTICAL);
		ctl.setBackgroundColor(Color.TRANSPARENT);
		ctl.addView(createHeader(R.id.settings_empty_header, ""));
		ctl.addView(createDivider());
		ctl.addView(createActionRow(R.id.settings_empty, ""));
		ctl.addView(createDivider());
		return ctl;
	}
	
	private LinearLayout createAutoLogoutSection() {
		
		// The stored interval is in minutes, and only 0, 1, 5 and 10 have labels; 0 shows the
		// disabled text. Any other stored value, for example 3, leaves minute as "" and the row
		// shows no value.
		int timeInterval = AppSettings.getInstance().getTimeInterval();
		String minute = "";
		switch (timeInterval) {
		case 0:
			minute = getString(R.string.RS_DISABLED);
			break;
		case 1:
			minute = getString(R.string.RS_MINUTE_1);
			break;
		case 5:
			minute = getString(R.string.RS_MINUTE_5);
			break;
		case 10:	
			minute = getString(R.string.RS_MINUTE_10);
			break;
		}
		LinearLayout ctl = new LinearLayout(this);
		ctl.setOrientation(LinearLayout.VERTICAL);
		ctl.setBackgroundColor(Color.TRANSPARENT);
		ctl.addView(createHeader(R.id.settings_autologout_header, getString(R.string.RS_AUTOLOGOUT)));
		ctl.addView(createDivider());
		// Kept in a field so refreshValues can update its right-hand text. Its click opens the
		// four-entry interval picker in onClick.
		autoLogoutRow = new SplitRowView(this);
		autoLogoutRow.setId(R.id.settings_autologout);
		autoLogoutRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		autoLogoutRow.getLeftText().setText(getString(R.string.RS_AUTOLOGOUT));
		autoLogoutRow.getRightText().setText(minute);
		autoLogoutRow.getRightText().setTextColor(ColorPalette.getColor(11218125));
		autoLogoutRow.setOnClickListener(this);
		ctl.addView(autoLogoutRow);
		ctl.addView(createDivider());
		return ctl;
	}
	private LinearLayout createEtcSection() {
		LinearLayout ctl = new LinearLayout(this);
		ctl.setOrientation(LinearLayout.VERTICAL);
		ctl.setBackgroundColor(Color.TRANSPARENT);
		// The header and row captions are literal English strings, not resources, so they are not
		// translated.
		ctl.addView(createHeader(R.id.settings_etc_header, "Etc."));
		ctl.addView(createDivider());
		ctl.addView(createActionRow(R.id.settings_etc_install, "Install Bonjour Browser"));
		ctl.addView(createDivider());	
		ctl.addView(createActionRow(R.id.settings_etc_local, "Local Scanner"));	
		ctl.addView(createDivider());	
		return ctl;
	} 
	
	private LinearLayout createNatSection() {
		LinearLayout ctl = new LinearLayout(this);
		ctl.setOrientation(LinearLayout.VERTICAL);
		ctl.setBackgroundColor(Color.TRANSPARENT);
		// This row opens NatDiscoveryActivity, and the section stays hidden until HowAmICommands
		// is enabled.
		ctl.addView(createActionRow(R.id.settings_nat_discovery, "NAT Discovery"));
		ctl.addView(createDivider());
		return ctl;
	}
	
	private LinearLayout createNetworkSection() {
		// The switches are built first and stored in fields so refreshValues can set them. This
		// switch's checked state is stored as the wifi-only flag, and refreshValues reads
		// isWifiOnly back into it.
		cellularSwitch	= createSwitchRow(R.id.settings_network_cellular, 
							getString(R.string.RS_CELLULAR_DATA), new CheckBoxView.OnCheckChangeListener() {
					@Override
					public void onCheckChanged(boolean isChecked) {
						AppSettings.getInstance().setWifiOnly(isChecked);
					}
				});
		bandwidthSwitch	= createSwitchRow(R.id.settings_network_bandwidth, 
							getString(R.string.RS_BANDWIDTH_LIMIT), new CheckBoxView.OnCheckChangeListener() {
					@Override
					public void onCheckChanged(boolean isChecked) {
						AppSettings.getInstance().setUseLowNetwork(isChecked);
						// Besides saving the setting, the bandwidth switch pushes the value to
						// RCore immediately, so it takes effect without waiting for a reload.
						RCore.getInstance().setLowNetwork(isChecked);
					}
				});
		LinearLayout ctl = new LinearLayout(this);
		ctl.setOrientation(LinearLayout.VERTICAL);
		ctl.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout ctlHeader = createHeader(R.id.settings_network_header, getString(R.string.RS_NETWORK));
		// Without a paid plan the header doubles as a hidden trigger. Tapping it fires the
		// RunnableCommands action, which makes serverSection visible.
		if (!OemCapabilities.supportsPaidPlan()) {
			ctlHeader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommandSupport.getInstance().trigger(RunnableCommands.TAG);
				}
			});
		}
		ctl.addView(ctlHeader);
		ctl.addView(createDivider());
		ctl.addView(cellularSwitch);
		ctl.addView(createDivider());
		ctl.addView(bandwidthSwitch);
		ctl.addView(createDivider());
		return ctl;
	}
	
	private LinearLayout createPtzSection() {
		reverseSwitch 	= createSwitchRow(R.id.settings_ptz_reverse, 
							getString(R.string.RS_REVERSE), new CheckBoxView.OnCheckChangeListener() {
					@Override
					public void onCheckChanged(boolean isChecked) {
						// The only PTZ setting is the reverse-gesture flag. It is written on every
						// toggle, and onPause saves it to storage.
						AppSettings.getInstance().setUsePtzReverseGesture(isChecked);
					}
				});

		LinearLayout ctl = new LinearLayout(this);
		ctl.setOrientation(LinearLayout.VERTICAL);
		ctl.setBackgroundColor(Color.TRANSPARENT);
		ctl.addView(createHeader(R.id.settings_ptz_header, getString(R.string.RS_PTZ_GESTURE)));
		ctl.addView(createDivider());
		ctl.addView(reverseSwitch);
		ctl.addView(createDivider());
		return ctl;
	}
	
	// 3. Password Section.
	private LinearLayout createPasswordSection() {
		LinearLayout ctl = new LinearLayout(this);
		ctl.setOrientation(LinearLayout.VERTICAL);
		ctl.setBackgroundColor(Color.TRANSPARENT);
		ctl.addView(createHeader(R.id.settings_password_header, getString(R.string.RS_PASSWORD_LOCK)));
		ctl.addView(createDivider());
		passwordLockRow = new SplitRowView(this);
		passwordLockRow.setId(R.id.settings_password_lock);
		passwordLockRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		passwordLockRow.getLeftText().setText(R.string.RS_PASSWORD_LOCK);
		passwordLockRow.getRightText().setText(R.string.RS_ON);
		// RS_ON with its colour is only a placeholder, replaced by the real state just below.
		passwordLockRow.getRightText().setTextColor(ColorPalette.getColor(11218103));
		passwordLockRow.setOnClickListener(this);
		
		if(OemId.OEM_ID_IRAS_KOREA == AppInfo.getOem()) {
			passwordLockRow.setBackgroundColor(Color.WHITE);
		}
		
		ctl.addView(passwordLockRow);
		ctl.addView(createDivider());
		// This must come after passwordLockRow is assigned, because refreshPasswordLockState
		// dereferences it. It replaces the RS_ON placeholder with on or off from AppSettings.
		refreshPasswordLockState();
		return ctl;
	}
	
	private LinearLayout createPushSection() {
		vibrateSwitch 	= createSwitchRow(R.id.settings_push_vibrate, 
							getString(R.string.RS_VIBRATE), new CheckBoxView.OnCheckChangeListener() {
					@Override
					public void onCheckChanged(boolean isChecked) {
						AppSettings.getInstance().setUsePushVibrate(isChecked);
					}
				});
		soundSwitch 	= createSwitchRow(R.id.settings_push_sound, 
							getString(R.string.RS_SOUND), new CheckBoxView.OnCheckChangeListener() {
					@Override
					public void onCheckChanged(boolean isChecked) {
						AppSettings.getInstance().setUsePushSound(isChecked);
					}
				});
		RelativeLayout ctlHeader = createHeader(R.id.settings_push_sound,
				getString(R.string.RS_PUSH_MESSAGES));
		// Tapping the push header triggers GenericCommands. Its registered action shows
		// pushServerSection, which onCreate always starts hidden.
		ctlHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommandSupport.getInstance().trigger(GenericCommands.TAG);
			}
		});
		LinearLayout ctl = new LinearLayout(this);
		ctl.setOrientation(LinearLayout.VERTICAL);
		ctl.setBackgroundColor(Color.TRANSPARENT);
		ctl.addView(ctlHeader);
		// The recipient phone row exists only under isDisabledFeature. refreshValues finds it by
		// id and skips it when it is absent.
		if (OemBranding.isDisabledFeature()) {
			ctl.addView(createDivider());
			ctl.addView(createTwoLineRow(R.id.settings_push_phone, getString(R.string.RS_EDIT_RECIPIENT_PHONE_NUMBER), this));	
		}
		ctl.addView(createDivider());
		ctl.addView(vibrateSwitch);
		ctl.addView(createDivider());
		ctl.addView(soundSwitch);
		ctl.addView(createDivider());
		return ctl;
	}
	
	private LinearLayout createPushServerSection() {
		LinearLayout ctl = new LinearLayout(this);
		ctl.setOrientation(LinearLayout.VERTICAL);
		ctl.setBackgroundColor(Color.TRANSPARENT);
		// The header caption is a literal string. The address row below is filled from
		// PushManager's target by refreshValues.
		ctl.addView(createHeader(R.id.settings_push_server, "Push Server"));
		ctl.addView(createDivider());
		ctl.addView(createTwoLineRow(R.id.settings_push_address, getString(R.string.RS_ADDRESS), this));
		ctl.addView(createDivider());
		return ctl;
	}

	private LinearLayout createViewSection() {
		LinearLayout ctl = new LinearLayout(this);
		ctl.setOrientation(LinearLayout.VERTICAL);
		ctl.setBackgroundColor(Color.TRANSPARENT);
		// onCreate always hides this section. refreshValues still fills its encoding row, since
		// findViewById finds views that are GONE.
		ctl.addView(createHeader(R.id.settings_view_header, getString(R.string.RS_VIEW)));
		ctl.addView(createDivider());
		ctl.addView(createTwoLineRow(R.id.settings_view_character_encoding, getString(R.string.RS_CHARACTER_ENCODING), this));
		ctl.addView(createDivider());
		return ctl;
	}
	
	private LinearLayout createStreamSection() {
		String text;
		// A stored value of 0 labels the row as main stream and 1 as sub stream. Any other value
		// leaves the row blank until refreshValues or a new pick sets it.
		switch (AppSettings.getInstance().getUseSecondStream()) {
		case 0:
			text = getString(R.string.RS_MAIN_STREAM);
			break;
		case 1:
			text = getString(R.string.RS_SUB_STREAM);
			break;
		default:
			text = "";
			break;
		}
		LinearLayout ctl = new LinearLayout(this);
		ctl.setOrientation(LinearLayout.VERTICAL);
		ctl.setBackgroundColor(Color.TRANSPARENT);
		ctl.addView(createHeader(R.id.settings_stream_header, getString(R.string.RS_DUAL_STREAM_PLAYBACK)));
		ctl.addView(createDivider());
		// Kept in a field for refreshValues. Clicking it opens the two-entry priority picker in
		// onClick.
		priorityRow = new SplitRowView(this);
		priorityRow.setId(R.id.settings_stream);
		priorityRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		priorityRow.getLeftText().setText(getString(R.string.RS_PRIORITY));
		priorityRow.getRightText().setText(text);
		priorityRow.getRightText().setTextColor(ColorPalette.getColor(11218132));
		priorityRow.setOnClickListener(this);
		
		if(OemId.OEM_ID_IRAS_KOREA == AppInfo.getOem()) {
			priorityRow.setBackgroundColor(Color.WHITE);
		}
		
		ctl.addView(priorityRow);
		ctl.addView(createDivider());

		return ctl;
	}
	
	private View createDivider() {
		View ctl = new View(this);
		// Divider height is given in raw pixels, not dp. The default brand gets a 2 px line drawn
		// with a drawable; every other brand gets 1 px of light grey rgb(202,202,202).
		if (OemCapabilities.isDefaultBrand()) {
			ctl.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2));
			ctl.setBackgroundResource(R.drawable.mint_list_divider);
		} else {
			ctl.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
			ctl.setBackgroundColor(Color.rgb(202, 202, 202));
		}
		return ctl;
	}
	
	///////////////////////////////////////////////////////////////////////////
	// 액션 처리.
	///////////////////////////////////////////////////////////////////////////
	
	// 1. 화면 갱신 .
	public void scheduleRefresh() {
		// Posts refreshTask to mainHandler from a short-lived background thread, so the work
		// itself still runs on the UI thread. Several changes in a row queue several refreshes,
		// which run one after another and never at the same time.
		Thread t = new Thread() {
			@Override
			public void run() {
				SettingsActivity.this.mainHandler.post(SettingsActivity.this.refreshTask);
			}
		};
		t.setPriority(Thread.MAX_PRIORITY);
		t.start();
	}
	
	/**
	 * Copies every displayed value from AppSettings, plus the push target from PushManager, into
	 * the rows. The switch and split-row fields are used directly, so this must not run before
	 * onCreate has built the sections. Rows that exist only under certain OEM flags are looked up
	 * by id and skipped when findViewById returns null.
	 */
	private void refreshValues() {
		String address = AppSettings.getInstance().getDvrnsAddress();
		int port = AppSettings.getInstance().getDvrnsPort();
		// The address and port are shown only when a paid plan is supported.
		if (OemCapabilities.supportsPaidPlan()) {
			SiteItemView ctlAddress = findViewById(R.id.settings_server_address);
			if (ctlAddress != null) {
				ctlAddress.getText2().setText(address);
			}
			SiteItemView ctlPort = findViewById(R.id.settings_server_port);
			if (ctlPort != null) {
				ctlPort.getText2().setText(Integer.toString(port));
			}
		}
		vibrateSwitch.setChecked(AppSettings.getInstance().isUsePushVibrate());
		soundSwitch.setChecked(AppSettings.getInstance().isUsePushSound());
		cellularSwitch.setChecked(AppSettings.getInstance().isWifiOnly());
		bandwidthSwitch.setChecked(AppSettings.getInstance().isUseLowNetwork());
		reverseSwitch.setChecked(AppSettings.getInstance().isUsePtzReverseGesture());

		// Uses the same mapping as createAutoLogoutSection, but with no fallback. An unlisted
		// value leaves the text from the previous refresh in place.
		int timeInterval = AppSettings.getInstance().getTimeInterval();
		switch (timeInterval) {
		case 0:
			autoLogoutRow.getRightText().setText(getString(R.string.RS_DISABLED));
			break;
		case 1:
			autoLogoutRow.getRightText().setText(getString(R.string.RS_MINUTE_1));
			break;
		case 5:
			autoLogoutRow.getRightText().setText(getString(R.string.RS_MINUTE_5));
			break;
		case 10:	
			autoLogoutRow.getRightText().setText(getString(R.string.RS_MINUTE_10));
			break;
		}
		
		// Stream values other than 0 and 1 likewise leave the current label untouched.
		switch (AppSettings.getInstance().getUseSecondStream()) {
		case 0:
			priorityRow.getRightText().setText(getString(R.string.RS_MAIN_STREAM));
			break;
		case 1:
			priorityRow.getRightText().setText(getString(R.string.RS_SUB_STREAM));
			break;
		}		
		

		// The push address shown comes from PushManager's target server, not from AppSettings,
		// even though the edit dialog saves through AppSettings.setPushAddress.
		if (OemBranding.isPushSupported()) {
			String pushAddress = PushManager.getInstance().getTarget().getServer();
			SiteItemView ctlPushAddress = findViewById(R.id.settings_push_address);
			if (ctlPushAddress != null) {
				ctlPushAddress.getText2().setText(pushAddress);
			}
		}
		if (OemBranding.isDisabledFeature()) {
			String simNumber = AppSettings.getInstance().getPhoneNumber();
			SiteItemView ctlPhonenumber = findViewById(R.id.settings_push_phone);
			if (ctlPhonenumber != null) {
				ctlPhonenumber.getText2().setText(simNumber);
			}
		}
		// Runs even though viewSection is hidden. The label is the name LocaleUtil gives for its
		// current character set.
		SiteItemView ctlCharacterEncoding = findViewById(R.id.settings_view_character_encoding);
		if (ctlCharacterEncoding != null) {
			String characterSet = LocaleUtil.getName(LocaleUtil.getCurrent());
			ctlCharacterEncoding.getText2().setText(characterSet);
		}
        if (OemBranding.isTfaEnabled()) {
             String deviceName = AppSettings.getInstance().getDeviceName();
             SiteItemView ctlDeviceName = findViewById(R.id.settings_device_name);
             if (ctlDeviceName != null) {
                    ctlDeviceName.getText2().setText(deviceName);
             }
        }
		// Only ever makes the section visible. The hide for an unmanaged network policy happens
		// once, in onCreate.
		if (OemBranding.isNetworkPolicyManaged()) {
			streamSection.setVisibility(View.VISIBLE);
		}
	}
	
	public void refreshPasswordLockState() {
		// Also called from createPasswordSection and from onActivityResult when
		// PasswordLockSettingsActivity returns, since the lock setting may have changed there.
		if (AppSettings.getInstance().isUsePasswordLock()) {
			passwordLockRow.getRightText().setText(getString(R.string.RS_ON));
		} else {
			passwordLockRow.getRightText().setText(getString(R.string.RS_OFF));
		}
	}
	
	/**
	 * Serialises the sites from SiteRepository with CipherHelper.toShareJson, writes them to a
	 * file in the app's external files directory, and hands a FileProvider URI to a share chooser.
	 * Every failure shows RS_FILE_IO_FAILURE, clears BusyFlag and returns. On success the flag
	 * stays set until onActivityResult for INTENT_BACKUP clears it.
	 */
	private void exportSettingsFile() {
		// A second request is dropped while an export or child activity is already in progress.
		if (!BusyFlag.isBusy()) {
			BusyFlag.markBusy();
		} else {
			return;
		}
		String json = null;
		try {
			// No filtering happens here; the whole list returned by SiteRepository is serialised.
			List<SiteInfo> enabledSites = SiteRepository.getInstance().getSites();
			json = CipherHelper.toShareJson(enabledSites);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.RS_FILE_IO_FAILURE, Toast.LENGTH_SHORT).show();
			BusyFlag.clearBusy();
			return;
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.RS_FILE_IO_FAILURE, Toast.LENGTH_SHORT).show();
			BusyFlag.clearBusy();
			return;
		}
		File outputFile = null;
		FileOutputStream stream = null;
		// The file name is "Setup." followed by OemBranding.getShortCode(), so each brand writes
		// its own file. FileOutputStream truncates, so an earlier export with the same code is
		// overwritten.
		outputFile = new File(this.getExternalFilesDir(null).getAbsolutePath() + "/Setup." + OemBranding.getShortCode());
		try {
			stream = new FileOutputStream(outputFile);
			// getBytes uses the platform default charset, which is UTF-8 on Android.
			stream.write(json.getBytes());
			stream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.RS_FILE_IO_FAILURE, Toast.LENGTH_SHORT).show();
			BusyFlag.clearBusy();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			// stream is non-null here: a failed open is already caught above as
			// FileNotFoundException, so this IOException came from write or close.
			try {
				stream.close();
			} catch (IOException ignored) {
			}
			Toast.makeText(this, R.string.RS_FILE_IO_FAILURE, Toast.LENGTH_SHORT).show();
			BusyFlag.clearBusy();
			return;
		}
		
		// The authority is the app package name plus ".provider". It must match a FileProvider
		// declared in the manifest that covers this directory, or getUriForFile throws
		// IllegalArgumentException.
		Uri uri = FileProvider.getUriForFile(this.getApplicationContext(), AppInfo.getAppPackageName() + ".provider", outputFile);
		this.grantUriPermission(AppInfo.getAppPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
		
		Time time = new Time();
		time.setToNow();
		// format3339(false) gives a full RFC 3339 date and time. The same string is used as the
		// subject suffix and as the whole message body.
		String when = time.format3339(false);
        String recipient = "";
        String subject = "[" + this.getString(R.string.APP_NAME) + "] Setting, " + when;
        String message = when;
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		// This text/plain type is replaced by the setType call below, so the chooser filters
		// targets on OemBranding.getMimeType().
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {recipient});
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
		sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
		// The read grant lets whichever app is chosen open the content URI passed in EXTRA_STREAM.
		sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		sharingIntent.setType(OemBranding.getMimeType());
		// Started for a result so that onActivityResult runs when the chooser closes, whatever the
		// user picks, and clears BusyFlag.
		this.startActivityForResult(Intent.createChooser(sharingIntent, this.getString(R.string.RS_EXPORT_SETTINGS_CONFIRM)), INTENT_BACKUP);
	}
	
	/**
	 * Uses the same serialise-and-write steps as exportSettingsFile, but with
	 * CipherHelper.toViewJson and a fixed file made from SETUP_PATH and an extension. The file is
	 * then opened with ACTION_VIEW for its own MIME type, and this screen finishes. No result
	 * comes back, so after success BusyFlag stays set until onDestroy or the next onCreate clears
	 * it.
	 */
	private void openSettingsFile() {
		if (!BusyFlag.isBusy()) {
			BusyFlag.markBusy();
		} else {
			return;
		}
		String json = null;
		try {
			List<SiteInfo> enabledSites = SiteRepository.getInstance().getSites();
			json = CipherHelper.toViewJson(enabledSites);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.RS_FILE_IO_FAILURE, Toast.LENGTH_SHORT).show();
			BusyFlag.clearBusy();
			return;
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.RS_FILE_IO_FAILURE, Toast.LENGTH_SHORT).show();
			BusyFlag.clearBusy();
			return;
		}
		File outputFile = null;
		FileOutputStream stream = null;
		outputFile = new File(SETUP_PATH + "." + "idis");
		try {
			stream = new FileOutputStream(outputFile);
			stream.write(json.getBytes());
			stream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.RS_FILE_IO_FAILURE, Toast.LENGTH_SHORT).show();
			BusyFlag.clearBusy();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			try {
				// As in exportSettingsFile, stream is non-null here because a failed open is
				// caught separately above.
				stream.close();
			} catch (IOException ignored) {
			}
			Toast.makeText(this, R.string.RS_FILE_IO_FAILURE, Toast.LENGTH_SHORT).show();
			BusyFlag.clearBusy();
			return;
		}
		
        // This URI uses getBaseContext and the application's package name, while
        // exportSettingsFile uses AppInfo's package name. Both must give the declared provider
        // authority, and the file must lie in a path that provider covers.
        Uri uri = FileProvider.getUriForFile(getBaseContext(), getApplicationContext().getPackageName() + ".provider", outputFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/idis");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		this.startActivity(intent);
		this.finish();
		
	}
	
	@Override
	public void onClick(View view) {
		// A single dispatcher for every row that has this activity as its click listener,
		// switching on view ids. Rows that start an activity for a result usually test BusyFlag
		// first, so a double tap cannot launch two. Dialogs are either shown directly or handed to
		// DialogManager as a factory.
		switch (view.getId()) {
		case R.id.settings_autologout: {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			NumberPicker picker = new NumberPicker(this);
			// Blocking descendant focus keeps the picker's inner text field from taking focus, so
			// values can only be scrolled, not typed.
			picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			picker.setMinValue(0);
			picker.setMaxValue(3);
			// Stored minutes map to picker indices as 0→0, 1→1, 5→2 and 10→3. Any other stored
			// value opens at index 0, the disabled entry.
			int timeInterval = AppSettings.getInstance().getTimeInterval();
			switch (timeInterval) {
			case 0:
				picker.setValue(0);
				break;
			case 1:
				picker.setValue(1);
				break;
			case 5:	
				picker.setValue(2);
				break;
			case 10:
				picker.setValue(3);
				break;
			default:
				picker.setValue(0);
				break;
			}
			// There are four labels for indices 0 to 3. NumberPicker needs at least maxValue -
			// minValue + 1 displayed values, so these arrays must grow together with setMaxValue.
			picker.setDisplayedValues(new String[] { getString(R.string.RS_DISABLED), getString(R.string.RS_MINUTE_1), getString(R.string.RS_MINUTE_5), getString(R.string.RS_MINUTE_10) });
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(picker);
			builder.setTitle(getString(R.string.RS_AUTOLOGOUT_SETUP_MESSAGE));
			builder.setPositiveButton(R.string.RS_OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					int minute = 0;
					// This is the inverse of the mapping above; for example index 2 stores 5
					// minutes. The row label is not touched here, only the stored value.
					switch (picker.getValue()) {
					case 0:
						minute = 0;
						break;
					case 1:
						minute = 1;
						break;
					case 2:
						minute = 5;
						break;
					case 3:	
						minute = 10;
						break;
					default:
						minute = 0;
						break;
					}
					AppSettings.getInstance().setTimeInterval(minute);
				}
			});
			builder.setNegativeButton(R.string.RS_CANCEL, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog dlg = builder.create();
			dlg.show();
			break;
		}
		case R.id.settings_password_lock:
			// The request code is the row id, so onActivityResult knows to re-read the lock state
			// when this activity returns.
			if (!BusyFlag.isBusy()) {
				BusyFlag.markBusy();
			} else {
				return;
			}
			Intent intent = new Intent(this, PasswordLockSettingsActivity.class);
			startActivityForResult(intent, R.id.settings_password_lock);
			break;
		case R.id.settings_device_name: {
			// Edits the device name as plain text. OK saves the text exactly as typed, an empty
			// string included, and Cancel keeps the old name. The same dialog pattern is used for
			// the push address and phone number below.
			LinearLayout ctl = new LinearLayout(this);
			ctl.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			EditText text = new EditText(this);
			text.setText(AppSettings.getInstance().getDeviceName());
			text.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			text.setLayoutParams(layoutParams);
			// The margins are set on the same LayoutParams object already attached to the
			// EditText, so they still apply at layout.
			layoutParams.setMargins(DisplayUtil.dpToPx(6), DisplayUtil.dpToPx(0), DisplayUtil.dpToPx(6), DisplayUtil.dpToPx(0));
			ctl.addView(text);
			DialogManager dialogManager = DialogManager.getInstance();
			final EditText input = text;
			// DialogManager receives a factory rather than a dialog and calls create itself. The
			// EditText and its container are built beforehand and captured by the factory and its
			// button handlers.
			dialogManager.show(new DialogManager.DialogFactory() {
				@Override
				public Dialog create() {
					AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
					builder.setTitle(SettingsActivity.this.getString(R.string.RS_DEVICE_NAME));
					builder.setView(ctl);
					builder.setPositiveButton(SettingsActivity.this.getString(R.string.RS_OK), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String name = input.getText().toString();
							AppSettings.getInstance().setDeviceName(name);
							// The keyboard is hidden 400 ms later on the Timer's own thread, after
							// dismiss below has already been called.
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
								}
							}, 400);
							dialog.dismiss();
						}
					});
					builder.setNegativeButton(SettingsActivity.this.getString(R.string.RS_CANCEL), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
								}
							}, 400);
							dialog.dismiss();
						}
					});
					// This runs 300 ms after create returns and toggles the soft keyboard, so it
					// appears for the pre-filled field once the dialog is up.
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							InputMethodManager inputMethodManager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						    if(inputMethodManager != null) {
						    	inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
						    }
						}
					}, 300);
					return builder.create();
				}
			   });
			break;
		}
		case R.id.settings_empty:
			// HowToUseActivity is guarded like the other result-returning launches, and the row id
			// doubles as its request code.
			if (!BusyFlag.isBusy()) {
				BusyFlag.markBusy();
			} else {
				return;
			}
			Intent intentEmpty = new Intent(this, HowToUseActivity.class);
			startActivityForResult(intentEmpty, R.id.settings_empty);
			break;
		case R.id.settings_fen_query: {
			// This reuses the intent variable declared in the settings_password_lock case, since
			// all cases of a switch share one scope. These launches skip the BusyFlag check, yet
			// onActivityResult still clears the flag when they return.
			intent = new Intent(this, FenQuerierActivity.class);
			startActivityForResult(intent, R.id.settings_fen_query);
			break;
		}
		case R.id.settings_nat_discovery: {
			intent = new Intent(this, NatDiscoveryActivity.class);
			startActivityForResult(intent, R.id.settings_nat_discovery);
			break;
		}
		case R.id.settings_server_address: {
 			// Edits the server address. On OK the text goes through applyServerAddress before
 			// anything is saved.
 			LinearLayout ctl = new LinearLayout(this);
 			ctl.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
 			EditText text = new EditText(this);
 			text.setSingleLine();
 			text.setText(AppSettings.getInstance().getDvrnsAddress());
 			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
 			text.setLayoutParams(layoutParams);
 			layoutParams.setMargins(DisplayUtil.dpToPx(6), DisplayUtil.dpToPx(0), DisplayUtil.dpToPx(6), DisplayUtil.dpToPx(0));
 			ctl.addView(text);
 			DialogManager dialogManager = DialogManager.getInstance();
 			final EditText input = text;
 			dialogManager.show(new DialogManager.DialogFactory() {
 				@Override
 				public Dialog create() {
 					AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
 	 				builder.setTitle(FenStrings.getEditFenAddress());
 	 				builder.setView(ctl);
 	 				builder.setPositiveButton(SettingsActivity.this.getString(R.string.RS_OK), new DialogInterface.OnClickListener() {
 	 					@Override
 	 					public void onClick(DialogInterface dialog, int which) {
 	 						String address = input.getText().toString();
 	 						// An empty entry falls back to the APP_DVRNS_ADDRESS resource, and
 	 						// that default is also offered to the commands.
 	 						if (address.isEmpty()) {
 	 							address = SettingsActivity.this.getString(R.string.APP_DVRNS_ADDRESS);
 	 						}
 	 						// Text taken as a command (a command unlock, "ping;host" or "reset
 	 						// 2fa") is not stored as the address; anything else is saved. For
 	 						// example, typing "ping;host" posts a ping and leaves the stored
 	 						// address unchanged.
 	 						if (!applyServerAddress(address)) {
 	 							AppSettings.getInstance().setDvrnsAddress(address);
 	 						}
 	 						Timer timer = new Timer();
 	 						timer.schedule(new TimerTask() {
 	 							@Override
 	 							public void run() {
 	 								InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
 	 								imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
 	 							}
 	 						}, 400);
 	 						dialog.dismiss();
 	 					}
 	 				});
 	 				builder.setNegativeButton(SettingsActivity.this.getString(R.string.RS_CANCEL), new DialogInterface.OnClickListener() {
 	 					@Override
 	 					public void onClick(DialogInterface dialog, int which) {
 	 						Timer timer = new Timer();
 	 						timer.schedule(new TimerTask() {
 	 							@Override
 	 							public void run() {
 	 								InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
 	 								imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
 	 							}
 	 						}, 400);
 	 						dialog.dismiss();
 	 					}
 	 				});
 	 				Timer timer = new Timer();
 	 				timer.schedule(new TimerTask() {
 	 					@Override
 	 					public void run() {
 	 						InputMethodManager inputMethodManager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
 	 					    if(inputMethodManager != null) {
 	 					    	inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
 	 					    }
 	 					}
 	 				}, 300); 
 	 				return builder.create();
 					}
 			   });
 			break;
 		}
 		case R.id.settings_server_port: {
			LinearLayout ctl = new LinearLayout(this);
			ctl.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			EditText text = new EditText(this);
			text.setSingleLine();
			// TYPE_CLASS_NUMBER without the signed flag brings up a digits-only keyboard with no
			// minus sign.
			text.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
			text.setText(Integer.toString(AppSettings.getInstance().getDvrnsPort()));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			text.setLayoutParams(layoutParams);
			layoutParams.setMargins(DisplayUtil.dpToPx(6), DisplayUtil.dpToPx(0), DisplayUtil.dpToPx(6), DisplayUtil.dpToPx(0));
			ctl.addView(text);
			DialogManager dialogManager = DialogManager.getInstance();
			final EditText input = text;
			dialogManager.show(new DialogManager.DialogFactory() {
				@Override
				public Dialog create() {
					AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
					builder.setTitle(FenStrings.getEditFenPort());
					builder.setView(ctl);
					builder.setPositiveButton(SettingsActivity.this.getString(R.string.RS_OK), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String portString = input.getText().toString();
							// An empty entry falls back to the APP_DVRNS_PORT resource string,
							// which is then parsed exactly like typed text.
							if (portString.isEmpty()) {
								portString = SettingsActivity.this.getString(R.string.APP_DVRNS_PORT);
							}
							// A number too long for an int or outside 1-65535 keeps the stored port.
							int port = 0;
							try {
								port = Integer.parseInt(portString);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							// Worked example: 8080 passes both bounds and is saved. A parse
							// failure leaves port at its initial 0, which fails port > 0, so it is
							// rejected just like a typed 0.
							if (port > 0 && port <= 65535) {
								AppSettings.getInstance().setDvrnsPort(port);
							}
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
								}
							}, 400);
							dialog.dismiss();
						}
					});
					builder.setNegativeButton(SettingsActivity.this.getString(R.string.RS_CANCEL), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
								}
							}, 400);
							dialog.dismiss();
						}
					});
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							InputMethodManager inputMethodManager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						    if(inputMethodManager != null) {
						    	inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
						    }
						}
					}, 300);
					return builder.create();
				}
			   });
			break;
		}
		case R.id.settings_stream: {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			NumberPicker picker = new NumberPicker(this);
			picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			picker.setMinValue(0);
			picker.setMaxValue(1);
			// A stored 0 selects main stream and 1 selects sub stream; other values open at index
			// 0. On OK the index is stored as the value, since the two are the same here.
			int stream = AppSettings.getInstance().getUseSecondStream();
			switch (stream) {
			case 0:
				picker.setValue(0);
				break;
			case 1:
				picker.setValue(1);
				break;
			default:
				picker.setValue(0);
				break;
			}
			picker.setDisplayedValues(new String[] { getString(R.string.RS_MAIN_STREAM), getString(R.string.RS_SUB_STREAM) });
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(picker);
			builder.setTitle(getString(R.string.RS_PRIORITY));
			builder.setPositiveButton(R.string.RS_OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					int stream = 0;
					switch (picker.getValue()) {
					case 0:
						stream = 0;
						break;
					case 1:
						stream = 1;
						break;
					default:
						stream = 0;
						break;
					}
					AppSettings.getInstance().setUseSecondStream(stream);
				}
			});
			builder.setNegativeButton(R.string.RS_CANCEL, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog dlg = builder.create();
			dlg.show();
			break;
		}
		case R.id.settings_view_character_encoding: {
			DialogManager dialogManager = DialogManager.getInstance();
			dialogManager.show(new DialogManager.DialogFactory() {
				@Override
				public Dialog create() {
					String characterSets[] = LocaleUtil.getNames();
					AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
					builder.setTitle(SettingsActivity.this.getString(R.string.RS_CHARACTER_ENCODING));
					// The list position doubles as a CharacterSet index. The preselected item is
					// the current set's toIndex, and a tap converts which back to a code page with
					// fromIndex, so getNames must list the sets in index order. Choosing an item
					// saves and closes at once; there is no OK button.
					builder.setSingleChoiceItems(characterSets, LocaleUtil.getCurrent().toIndex(), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							int codePage = CharacterSet.fromIndex(which).toCodePage();
							AppSettings.getInstance().setCodePage(codePage);
							dialog.dismiss();
						}
					});
					builder.setNegativeButton(SettingsActivity.this.getString(R.string.RS_CANCEL), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					return builder.create();
				}
			});
			break;
		}
		case R.id.settings_push_vibrate: {
			// Flips the switch's current state, stores the new value, then sets the switch to
			// match so the screen and the setting agree.
			boolean isChecked = !vibrateSwitch.getChecked();
			AppSettings.getInstance().setUsePushVibrate(isChecked);
			vibrateSwitch.setChecked(isChecked);
			break;
		}
		case R.id.settings_push_sound_toggle: {
			boolean isChecked = !soundSwitch.getChecked();
			AppSettings.getInstance().setUsePushSound(isChecked);
			soundSwitch.setChecked(isChecked);
			break;
		}
		// The dialog is pre-filled from PushManager's target server but saves through
		// AppSettings.setPushAddress. refreshValues reads the target again, so the row may not
		// show the typed text straight away.
		case R.id.settings_push_address: {
			LinearLayout ctl = new LinearLayout(this);
			ctl.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			EditText text = new EditText(this);
			text.setText(PushManager.getInstance().getTarget().getServer());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			text.setLayoutParams(layoutParams);
			layoutParams.setMargins(DisplayUtil.dpToPx(6), DisplayUtil.dpToPx(0), DisplayUtil.dpToPx(6), DisplayUtil.dpToPx(0));
			ctl.addView(text);
			DialogManager dialogManager = DialogManager.getInstance();
			final EditText input = text;
			dialogManager.show(new DialogManager.DialogFactory() {
				@Override
				public Dialog create() {
					AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
					builder.setTitle("Edit push address");
					builder.setView(ctl);
					builder.setPositiveButton(SettingsActivity.this.getString(R.string.RS_OK), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String name = input.getText().toString();
							AppSettings.getInstance().setPushAddress(name);
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
								}
							}, 400);
							dialog.dismiss();
						}
					});
					builder.setNegativeButton(SettingsActivity.this.getString(R.string.RS_CANCEL), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
								}
							}, 400);
							dialog.dismiss();
						}
					});
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							InputMethodManager inputMethodManager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						    if(inputMethodManager != null) {
						    	inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
						    }
						}
					}, 300);
					return builder.create();
				}
			   });
			break;
		}
		case R.id.settings_push_phone: {
			LinearLayout ctl = new LinearLayout(this);
			ctl.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			EditText text = new EditText(this);
			text.setText(AppSettings.getInstance().getPhoneNumber());
			// The keyboard is numeric. On OK the typed text, an empty string included, is saved as
			// the phone number.
			text.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			text.setLayoutParams(layoutParams);
			layoutParams.setMargins(DisplayUtil.dpToPx(6), DisplayUtil.dpToPx(0), DisplayUtil.dpToPx(6), DisplayUtil.dpToPx(0));
			ctl.addView(text);
			DialogManager dialogManager = DialogManager.getInstance();
			final EditText input = text;
			dialogManager.show(new DialogManager.DialogFactory() {
				@Override
				public Dialog create() {
					AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
					builder.setTitle(SettingsActivity.this.getString(R.string.RS_EDIT_RECIPIENT_PHONE_NUMBER));
					builder.setView(ctl);
					builder.setPositiveButton(SettingsActivity.this.getString(R.string.RS_OK), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String name = input.getText().toString();
							AppSettings.getInstance().setPhoneNumber(name);
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
								}
							}, 400);
							dialog.dismiss();
						}
					});
					builder.setNegativeButton(SettingsActivity.this.getString(R.string.RS_CANCEL), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
								}
							}, 400);
							dialog.dismiss();
						}
					});
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							InputMethodManager inputMethodManager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						    if(inputMethodManager != null) {
						    	inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
						    }
						}
					}, 300);
					return builder.create();
				}
			   });
			break;
		}
		case R.id.settings_about_copyright:
			DialogManager dialogManager = DialogManager.getInstance();
			dialogManager.show(new DialogManager.DialogFactory() {
				@Override
				public Dialog create() {
					AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
					builder.setTitle(SettingsActivity.this.getString(R.string.RS_COPYRIGHT));
					builder.setView(new CopyrightView(SettingsActivity.this) );
					builder.setPositiveButton(SettingsActivity.this.getString(R.string.RS_OK), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					return builder.create();
				}
			   });
			break;
		case R.id.settings_about_eula:
			// Guarded like the other result-returning launches; the row id doubles as the request
			// code.
			if (!BusyFlag.isBusy()) {
				BusyFlag.markBusy();
			} else {
				return;
			}
			Intent intentAbout = new Intent(this, EndUserLicenseAgreementActivity.class);
			startActivityForResult(intentAbout, R.id.settings_about_eula);
			break;
		case R.id.settings_about_licenses:
			if (!BusyFlag.isBusy()) {
				BusyFlag.markBusy();
			} else {
				return;
			}
			Intent intentLicenses = new Intent(this, OpenSourceLicensesActivity.class);
			startActivityForResult(intentLicenses, R.id.settings_about_licenses);
			break;
		case R.id.settings_about_out: {
			DialogManager dialogManagerOut = DialogManager.getInstance();
			dialogManagerOut.show(new DialogManager.DialogFactory() {
				@Override
				public Dialog create() {
					AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
					builder.setTitle(R.string.nsok_log_out);
					builder.setMessage(R.string.nsok_log_out_msg);
					builder.setPositiveButton(SettingsActivity.this.getString(R.string.RS_OK), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Works on a copy of the credentials: the password is blanked and
							// auto-login turned off, and the copy is stored and saved to storage
							// before any connection is dropped. RESULT_OK is set before finish so
							// the caller receives it.
							LoginPrefs.LoginCredentials creds = LoginPrefs.getInstance().copyCredentials();
							creds.password = "";
							creds.autoLogin = false;
							LoginPrefs.getInstance().setCredentials(creds);
							LoginPrefs.getInstance().save(SettingsActivity.this);
							ConnectionManager.getInstance().disconnectAll();
							SettingsActivity.this.setResult(RESULT_OK);
							SettingsActivity.this.finish();
						}
					});
					builder.setNegativeButton(R.string.RS_CANCEL, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}						
					});
					return builder.create();
				}
			});
			break;
		}
		case R.id.settings_backup_export:
			// The dialog built here is handed to requestPermissionIfNeeded. When that call returns
			// true the export runs at once; otherwise a later grant arrives in
			// onRequestPermissionsResult under INTENT_BACKUP.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.RS_ANDROID_PERMISSION_DENIED);
			builder.setMessage(R.string.RS_ANDROID_PERMISSION_WRITE_EXTERNAL_STORAGE_MSG);
			builder.setPositiveButton(R.string.RS_OK, null);
			if(requestPermissionIfNeeded(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, INTENT_BACKUP, builder.create())) {
				exportSettingsFile();
			}
			break;
		// Follows the same permission path, but a true result opens the file with openSettingsFile
		// instead of sharing it.
		case R.id.settings_backup_partner_export:
			AlertDialog.Builder partner_builder = new AlertDialog.Builder(this);
			partner_builder.setTitle(R.string.RS_ANDROID_PERMISSION_DENIED);
			partner_builder.setMessage(R.string.RS_ANDROID_PERMISSION_WRITE_EXTERNAL_STORAGE_MSG);
			partner_builder.setPositiveButton(R.string.RS_OK, null);
			if(requestPermissionIfNeeded(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, INTENT_BACKUP, partner_builder.create())) {
				openSettingsFile();
			}
			break;
		case R.id.settings_etc_install:
		{
			String url = String.format("market://details?id=%s", "com.grokkt.android.bonjour");
			Intent intentBonjour = new Intent(Intent.ACTION_VIEW);
			intentBonjour.setData(Uri.parse(url));
			startActivity(intentBonjour);
			break;
		}
		case R.id.settings_etc_local:
			// The local scanner opens without a BusyFlag check, but its result still clears the
			// flag in onActivityResult.
			Intent intentLocal = new Intent(this, LocalScannerActivity.class);
			startActivityForResult(intentLocal, R.id.settings_etc_local);
			break;
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	// 서버 주소.
	///////////////////////////////////////////////////////////////////////////
	
	// Feeds the entered address to each hidden command; returns true if it was consumed as a command.
	private boolean applyServerAddress(String address) {
		boolean success = false;
		// Each command is offered the text only while it is not yet enabled, and counts as taken
		// only if that submit switched it to enabled. Every check runs in turn even after one
		// matches, so a single entry could unlock more than one command.
		if (!CommandSupport.getInstance().isEnabled(ShowQueryCommands.TAG)) {
			CommandSupport.getInstance().submit(ShowQueryCommands.TAG, address);
			if (CommandSupport.getInstance().isEnabled(ShowQueryCommands.TAG)) {
				success = true;
			}
		}
		if (!CommandSupport.getInstance().isEnabled(ScannerCommands.TAG)) {
			CommandSupport.getInstance().submit(ScannerCommands.TAG, address);
			if (CommandSupport.getInstance().isEnabled(ScannerCommands.TAG)) {
				success = true;
			}
 		}
		if (!CommandSupport.getInstance().isEnabled(HowAmICommands.TAG)) {
			CommandSupport.getInstance().submit(HowAmICommands.TAG, address);
			if (CommandSupport.getInstance().isEnabled(HowAmICommands.TAG)) {
				success = true;
			}
		}
		if (!CommandSupport.getInstance().isEnabled(IpsCommands.TAG)) {
			CommandSupport.getInstance().submit(IpsCommands.TAG, address);
			if (CommandSupport.getInstance().isEnabled(IpsCommands.TAG)) {
				success = true;
			}
		}
		if (!CommandSupport.getInstance().isEnabled(MultiChannelCommands.TAG)) {
			CommandSupport.getInstance().submit(MultiChannelCommands.TAG, address);
			if (CommandSupport.getInstance().isEnabled(MultiChannelCommands.TAG)) {
				success = true;
			}
		}
		if (!CommandSupport.getInstance().isEnabled(MultiCameraCommands.TAG)) {
			CommandSupport.getInstance().submit(MultiCameraCommands.TAG, address);
			if (CommandSupport.getInstance().isEnabled(MultiCameraCommands.TAG)) {
				success = true;
			}
		}
		if (!CommandSupport.getInstance().isEnabled(MultiDeviceCommands.TAG)) {
			CommandSupport.getInstance().submit(MultiDeviceCommands.TAG, address);
			if (CommandSupport.getInstance().isEnabled(MultiDeviceCommands.TAG)) {
				success = true;
			}
		}
		if (!CommandSupport.getInstance().isEnabled(PimpRedCommands.TAG)) {
			CommandSupport.getInstance().submit(PimpRedCommands.TAG, address);
			if (CommandSupport.getInstance().isEnabled(PimpRedCommands.TAG)) {
				// Unlike the other commands, this one is reset right after it reports enabled; the
				// entry still counts as taken.
				CommandSupport.getInstance().reset(PimpRedCommands.TAG);	
				success = true;
			}
		}
		if (!CommandSupport.getInstance().isEnabled(UriSchemeCommands.TAG)) {
			CommandSupport.getInstance().submit(UriSchemeCommands.TAG, address);
			if (CommandSupport.getInstance().isEnabled(UriSchemeCommands.TAG)) {
				success = true;
			}
		}
		if (!CommandSupport.getInstance().isEnabled(FenConnectionCommands.TAG)) {
			CommandSupport.getInstance().submit(FenConnectionCommands.TAG, address);
			if (CommandSupport.getInstance().isEnabled(FenConnectionCommands.TAG)) {
				success = true;
			}
		}
		if (address.startsWith("ping;")) {
			String host = address.substring(5);
			mainHandler.postDelayed(new PingRunnable(this, host), 500);
			success = true;
		}
		// An exact match ignoring case. Each site's TFA status is set back to the Register value
		// and its support flag is cleared, on the SiteInfo objects returned by getSites.
		if (address.equalsIgnoreCase("reset 2fa")) {
			for (SiteInfo info : SiteRepository.getInstance().getSites()) {
				info.setTfaStatus(RegistrationMode.RegisterType.Register.getValue());
				info.setSupportTfa(false);
			}
			success = true;
		}
		return success;
	}
	
	// 4. 결과.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case INTENT_BACKUP: {
			File outputFile = new File(SETUP_PATH);
			if (outputFile.exists()) {
				
			}
			break;
		}
		// The password lock screen may have changed the setting, so the row label is read again
		// from AppSettings.
		case R.id.settings_password_lock:
			refreshPasswordLockState();
			break;
		}
		// Runs after every result, whatever the request code, releasing the guard set before each
		// startActivityForResult.
		BusyFlag.clearBusy();
	}

}
