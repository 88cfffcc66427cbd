/*
 * Screen that lists the saved sites and lets the user register or verify this device for two-step
 * authentication with each one, reset a site's status, and rescan all sites for support. Tapping a
 * site's action connects through RegistrationMode. Its listener callbacks pack their values into
 * Bundles and post them under four message IDs, which onMessage handles by hiding the progress
 * dialog, updating the site's status, refreshing the list and showing a toast. The options menu
 * opens ScanProgressDialog, which scans the sites one at a time on worker threads and records each
 * one's support flag. Site changes are saved through SiteRepository on pause, after a reset and
 * when the scan dialog closes.
 */
package com.zennenor.android.rasmobile.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.BrandingUtils;
import com.zennenor.android.rasmobile.activity.dialog.DialogManager;
import com.zennenor.android.rasmobile.activity.theme.ColorPalette;
import com.zennenor.android.rasmobile.activity.widget.TitleBarView;
import com.zennenor.android.rasmobile.activity.widget.list.DeviceHeaderView;
import com.zennenor.android.rasmobile.activity.widget.list.TfaSiteItemView;
import com.zennenor.android.rasmobile.activity.titlebar.TfaSiteListAdapter;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.data.DeviceIdStore;
import com.zennenor.android.rasmobile.data.EntrySorter;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteRepository;
import com.zennenor.android.rasmobile.playback.RegistrationMode;
import com.zennenor.android.rasmobile.text.DeviceUtil;
import com.zennenor.android.rasmobile.text.DisconnectMessages;
import com.zennenor.android.redx.RDeviceInfo;
import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.RScanInfo;
import com.zennenor.android.redx.core.RCore;
import com.zennenor.android.redx.scanner.RScanner;
import com.zennenor.android.redx.scanner.RScannerListener;

import java.util.ArrayList;
import java.util.List;

/** 
 * 2단계 인증 기능 구현 객체
 */
public class TwoFactorAuthenticationActivity extends MessageBusActivity 
	implements RegistrationMode.Listener {

	// Private fields ----------------------------------------------------------------------------

	/**
	 * 디바이스 식별용 뷰 
	 */
	private DeviceHeaderView deviceNameView = null;

	/** 
	 * 등록한 사이트 리스트 뷰 
	 */
	private ListView listView = null;

	/**
 	 * 사이트 리스트 어댑터 객체 
	 */
	private TfaSiteListAdapter adapter = null;
	
	/**
	 * 2단계 인증 관리자 객체 
	 */
	private RegistrationMode authManager = null;

	/** 
	 * 서버 접속시 사용할 다이얼로그 객체 
	 */
	private ProgressDialog progressDialog = null;

	/** 
	 * DVR 장치 검색 기능 구현 다이얼로그 
	 */
	private ScanProgressDialog scanDialog = null;

	// Overriding methods ------------------------------------------------------------------------

	/**
	 * 인증관리자 객체 released 호출 
	 */
	@Override
	protected void releaseBase() {
		// The listener is cleared first so that cancel and release cannot call back into this
		// activity while it is being torn down; cancel is only called while a session is running
		// or waiting.
		authManager.setListener(null);
		if (authManager.isRunning() || authManager.isWaiting()) {
			authManager.cancel();
		}
		authManager.release();
		authManager = null;
		super.releaseBase();
	}

	// Overriding methods ------------------------------------------------------------------------

	/**
	 * 인증관리자 객체 초기화
	 * 
	 */
	@Override
	protected void initializeBase() {
		// The base setup runs before the manager is built; this activity is then set as its
		// listener so connection and result callbacks reach the posting methods below.
		super.initializeBase();
		authManager = new RegistrationMode();
		authManager.setListener(this);
	}

	// Overriding methods ------------------------------------------------------------------------
	
	/**
	 * 타이틀 텍스트 Drawable 리소스 ID를 제공하는 함수. 
	 */
	@Override
	protected int getTitleDrawableRes() {
		// Branding checks are tried in order and the first match wins; a build matching neither
		// check gets the third drawable.
		if (BrandingUtils.OemCapabilities.isIrasKorea())
			return R.drawable.common_title_screen;
 		else if (BrandingUtils.OemCapabilities.isDefaultBrand())
			return R.drawable.common_title_list;
		else
			return R.drawable.common_title_addedit;
	}

	/**
	 * 2FA 타이틀 텍스트 생성 
	 */
	@Override
	protected ViewGroup createTitleView() {
		TitleBarView titleView = new TitleBarView(this);
		titleView.setId(11210100);
		titleView.setText(getString(R.string.RS_TFA));
		return titleView;
	}

	/**
	 * 메시지 핸들러 추가
	 */
	@Override
	protected void registerMessages() {
		// These are the four IDs posted by the callbacks below, for connected, disconnected,
		// registration result and verification result; unregisterMessages must remove the same
		// four.
		registerMessage(589824);
		registerMessage(589825);
		registerMessage(589826);
		registerMessage(589827);
	}

	/**
	 * 메시지 핸들러 삭제
	 */
	@Override
	protected void unregisterMessages() {
		unregisterMessage(589824);
		unregisterMessage(589825);
		unregisterMessage(589826);
		unregisterMessage(589827);
	}
	
	/** 
	 * {@inheritDoc}
	 *
	 * 등록 및 수신 메시지 처리 
	 */
	@Override
	public void onMessage(int msgId, Bundle bundle) {
		// Every branch reads a Bundle built by one of the callbacks, so the key strings used here
		// must match the ones put there.
		final String deviceName = AppSettings.getInstance().getDeviceName();

		if (msgId == 589824) {		// 연결이 되면 TFA 검증 또는 등록을 시작함. 
			// Status 0 starts registration; any other status starts verification, each sending
			// this device's ID and name.
			if (authManager.getSiteInfo().getTfaStatus() == 0) {	// 등록
				authManager.startRegister(DeviceIdStore.getDeviceId(this), deviceName);
			}
			else {											// 검증 
				authManager.startVerify(DeviceIdStore.getDeviceId(this), deviceName);
			}
		}
		else if (msgId == 589825) {		// 서버와 연결이 끊어지게 되면 해당 메시지를 호출해 준다. 
			// The progress dialog shown when the action was tapped is hidden on every disconnect,
			// but a reason of 1 ends here without a toast; other reasons become text together with
			// the attached disconnect details.
			progressDialog.hide();
			int reason = bundle.getInt("whyDisconnect");
			RDisconnectInfo disconnectInfo = bundle.getParcelable("attachment");

			if(reason == 1)
				return;

			String msg = DisconnectMessages.getMessage(reason, disconnectInfo);
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
		else if (msgId == 589826) {	// 등록 결과 처리
			progressDialog.hide();
			
			int result = bundle.getInt("result");
			int registerResult = bundle.getInt("registerResult");
			
			// 등록 성공: 검증 단계로 변경. 
			if (result == 1 && registerResult == 1) {
				// Only when both the overall result and the registration result are 1 does the
				// site move to the verify state; any other combination puts it back to register,
				// so the next tap tries registration again.
				authManager.getSiteInfo().setTfaStatus(RegistrationMode.RegisterType.Verify.getValue());
			}
			// 등록 실패: 등록 단계로 설정. 
			else {
				authManager.getSiteInfo().setTfaStatus(RegistrationMode.RegisterType.Register.getValue());
			}
			
			// UI 새로고침. 
			adapter.notifyDataSetChanged();
			
			// Example: if the result text is A and the detail text is B, the toast shows A and B
			// on two lines; an empty detail leaves just A.
			String message = RegistrationMode.getResultMessage(this, result);
			String detailMessage = RegistrationMode.getRegisterMessage(this, registerResult);
			if (!detailMessage.isEmpty())
				message = String.format("%s\n%s", message, detailMessage);
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			// The session is cancelled once its result is shown; onRightAction ignores taps while
			// the manager is still running or waiting.
			authManager.cancel();
		}
		else if (msgId == 589827) {	// 검증 결과 처리 
			progressDialog.hide();

			int result = bundle.getInt("result");
			int verificationResult = bundle.getInt("verificationResult");	// 검증결과 
			// A verification result of 1 sets the site back to the register state and 3 clears its
			// support flag; any other value leaves the site as it was, though the list is still
			// refreshed and the toast still shown.
			if (verificationResult == 1) {
				authManager.getSiteInfo().setTfaStatus(RegistrationMode.RegisterType.Register.getValue());
			}
			else if(verificationResult == 3) {
				authManager.getSiteInfo().setSupportTfa(false);
			}
				
			adapter.notifyDataSetChanged();
			
			String message = RegistrationMode.getResultMessage(this, result);
			String detailMessage = RegistrationMode.getVerificationMessage(this, verificationResult);
			if (!detailMessage.isEmpty())
				message = String.format("%s\n%s", message, detailMessage);
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			authManager.cancel();
		}
	}

	/** 
	 * {@inheritDoc}
	 *
	 * 2FA 처리 결과 핸들러 
	 */
	@Override
	public void onVerificationResult(int result, int verificationResult) {
		// The callback does not touch views; it packs its values under the keys that onMessage
		// reads and posts them, so all handling happens in onMessage.
		Bundle bundle = new Bundle();
		bundle.putInt("result", result);
		bundle.putInt("verificationResult", verificationResult);
		postMessage(589827, bundle);
	}

	/** 
	 * {@inheritDoc}
	 *
	 * 서버 접속 성공 핸들러 
	 */
	@Override
	public void onConnected() {
		// No data is needed; onMessage starts registration or verification on this ID.
		postMessage(589824, null);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Phones are locked to portrait; tablets keep the orientation the system chooses.
		if (!DeviceUtil.isTablet())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		RelativeLayout layout = new RelativeLayout(this);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setBackgroundColor(ColorPalette.getColor(11212000));
		setContentView(layout);

		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		listView.setItemsCanFocus(false);
		listView.setDivider(getResources().getDrawable(R.drawable.mint_list_divider));
		listView.setDividerHeight(2);
		listView.setBackgroundColor(ColorPalette.getColor(11212000));
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(param);
		// The rules are added to the same params object already set on the list, so they still
		// take effect at layout and pin the list to all four sides.
		param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layout.addView(listView);

		// The adapter gets its own list filled from the repository's name-sorted result; reset and
		// rescan later give it a new list through updateSites.
		List<SiteInfo> sites = new ArrayList<SiteInfo>();
		sites.addAll(SiteRepository.getInstance().listSorted(EntrySorter.SortKey.NAME, true));
				
		adapter = new TfaSiteListAdapter(this, sites, new TfaSiteListAdapter.SiteActionListener() {
			
			@Override
			public void onResetAction(String name, TfaSiteItemView itemView) {
				
				// The site is looked up again by name; if it is no longer in the repository, no
				// confirmation is shown.
				final SiteInfo site = SiteRepository.getInstance().findSite(name);
				if (site == null)
					return;
				
				DialogManager.getInstance().request(new DialogManager.DialogFactory() {
					
					@Override
					public Dialog create() {
						AlertDialog.Builder builder = new AlertDialog.Builder(TwoFactorAuthenticationActivity.this);
						builder.setIcon(android.R.drawable.ic_dialog_alert);
						builder.setTitle(getString(R.string.RS_RESET_SITE_CONFIRM));
						builder.setMessage(getString(R.string.RS_RESET_SITE_CONFIRM_MESSAGE));
						builder.setPositiveButton(getString(R.string.RS_OK), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Confirming returns the site to the register state, saves at once
								// rather than waiting for onPause, and rebuilds the adapter's list
								// from the repository so the row shows the change.
								site.setTfaStatus(RegistrationMode.RegisterType.Register.getValue());
								SiteRepository.getInstance().save(TwoFactorAuthenticationActivity.this);
								
								List<SiteInfo> sites = new ArrayList<SiteInfo>();
								sites.addAll(SiteRepository.getInstance().listSorted(EntrySorter.SortKey.NAME, true));
								
								adapter.updateSites(sites);
								adapter.notifyDataSetChanged();
								
								dialog.dismiss();
							}
						});
						builder.setNegativeButton(getString(R.string.RS_CANCEL), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								
							}
						});
						
						return builder.create();
					}
				});
			}
			
			@Override
			public void onRightAction(String name, TfaSiteItemView itemView) {
				// Taps are ignored while a session is in progress, so only one connection runs at
				// a time.
				if (authManager.isRunning() || authManager.isWaiting()) {
					return;
				}
				
				SiteInfo site = SiteRepository.getInstance().findSite(name);
				if (site == null)
					return;
				
				// The dialog is shown before connecting and stays up until onMessage hides it on a
				// disconnect or a result.
				progressDialog.show();
				
				// For address type 1 the DVRNS server from the app settings is set on the core
				// before the connection starts.
				if (site.getAddressType() == 1) {
					RCore.getInstance().setDvrnsServer(AppSettings.getInstance().getDvrnsAddress(), AppSettings.getInstance().getDvrnsPort());
				}
				
				// start connects through a copy with the cached DVRNS answer applied; the status
				// replies are written to this site, which is saved.
				int rc = authManager.start(site);
				// A negative return is taken as a failure to start, so the dialog is hidden here
				// at once.
				if (rc < 0) {
					progressDialog.hide();
				}
				
			}
		});
		
		// The header shows the device name that registration and verification send; onResume
		// refreshes its text.
		deviceNameView = new DeviceHeaderView(this);
		deviceNameView.setBackgroundColor(ColorPalette.getColor(11212100));
		deviceNameView.getText().setTextColor(ColorPalette.getColor(11212110));
		deviceNameView.getText().setText(String.format("%s : %s", getString(R.string.RS_DEVICE_NAME), AppSettings.getInstance().getDeviceName()));
		deviceNameView.setVisibility(View.VISIBLE);
		// The header is added before setAdapter, which older Android versions require for list
		// headers.
		listView.addHeaderView(deviceNameView);
		
		listView.setAdapter(adapter);
		
		setTitle(getString(R.string.RS_TFA));
		
		// It cannot be cancelled, so the user cannot close it while a connection is in progress;
		// only the code hides it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.RS_PLEASE_WAIT_A_FEW_SECONDS));
		progressDialog.setCancelable(false);
		
		authManager = new RegistrationMode();
		authManager.setListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the scan dialog also detaches and destroys its scanner.
		if (scanDialog != null && scanDialog.isShowing()) {
			scanDialog.dismiss();
		}
		// The progress dialog is dismissed so its window is not left attached after the activity
		// goes away; the manager is then torn down the same way as in releaseBase.
		progressDialog.dismiss();
		authManager.setListener(null);
		if (authManager.isRunning() || authManager.isWaiting()) {
			authManager.cancel();
		}
		authManager.release();
		authManager = null;
	}
	
	/** 
	 * 서버 연결 해제 메시지 전송 
	 */
	@Override
	public void onDisconnected(int whyDisconnect, int reconnectDelay, RDisconnectInfo disconnectInfo) {
		Bundle bundle = new Bundle();
		bundle.putInt("whyDisconnect", whyDisconnect);
		bundle.putParcelable("attachment", disconnectInfo);
		postMessage(589825, bundle);
	}
	
	/**
	 * 옵션 메뉴 선택(DVR 장치 검색) 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = super.onOptionsItemSelected(item);
		// 1000 is the ID of the refresh item added in onPrepareOptionsMenu; a new scan dialog is
		// built on each selection, and the superclass result is returned either way.
		if (item.getItemId() == 1000) {
			scanDialog = new ScanProgressDialog(this, new SiteChangeListener() {
				
				@Override
				public void onSitesReloaded() {
					List<SiteInfo> sites = new ArrayList<SiteInfo>();
					sites.addAll(SiteRepository.getInstance().listSorted(EntrySorter.SortKey.NAME, true));
					
					adapter.updateSites(sites);
					adapter.notifyDataSetChanged();
				}
				
				@Override
				public void onSitesChanged() {
					adapter.notifyDataSetChanged();
				}
			});
			
			// Touches outside do not close the dialog, so only Back or the end of the scan
			// dismisses it.
			scanDialog.setCanceledOnTouchOutside(false);
			scanDialog.show();
		}
		return result;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Saving here keeps the status and support changes made during registration, verification
		// or a scan when the activity leaves the foreground.
		SiteRepository.getInstance().save(this);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared first so preparing it again does not add a second refresh item.
		menu.clear();
		menu.add(Menu.NONE, 1000, Menu.NONE, getString(R.string.RS_REFRESH));
		return super.onPrepareOptionsMenu(menu);
	}
	
	/** 
	 * {@inheritDoc}
	 *
	 * 2FA 등록 결과 메시지 처리 
	 */	
	@Override
	public void onReceiveTwoFactorAuthenticationRegisterResult(int result, int registerResult) {
		// The keys match the ones the registration branch of onMessage reads.
		Bundle bundle = new Bundle();
		bundle.putInt("result", result);
		bundle.putInt("registerResult", registerResult);
		postMessage(589826, bundle);
	}
	
	/**
	 * {@inheritDoc}
	 *
	 * 디바이스 이름 갱신
	 */	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The device name is read again so any change made while this activity was in the
		// background is shown.
		deviceNameView.getText().setText(String.format("%s : %s", getString(R.string.RS_DEVICE_NAME), AppSettings.getInstance().getDeviceName()));
	}
	
	// Inner types -------------------------------------------------------------------------------
	
	private interface SiteChangeListener {
	
		/**
		 * Called after one site's support flag is updated in place, so only a redraw is needed.
		 */
		public void onSitesChanged();
		
		/**
		 * Called when the scan dialog closes, after the repository is saved, so the adapter gets a
		 * fresh sorted list.
		 */
		public void onSitesReloaded();
	}
	
	/**
	 * Scans every saved site in turn: show starts with the first site, each onScanFinished drops
	 * the finished head and starts the next on a new thread, and an empty list dismisses the
	 * dialog.
	 */
	private class ScanProgressDialog extends ProgressDialog 
		implements RScannerListener {
		
		// Constructors --------------------------------------------------------------------------

		public ScanProgressDialog(Context context, SiteChangeListener callback) {
			super(context);
			this.callback = callback;
			this.scanner = new RScanner();
			this.scanner.setListener(this);
			// On dismissal, whatever its cause, the scanner is detached and destroyed, the
			// repository is saved with the new support flags, and the activity reloads its list.
			setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					scanner.setListener(null);
					scanner.destroy();
					SiteRepository.getInstance().save(getContext());
					callback.onSitesReloaded();
				}
			});
		}
		
		@Override
		public void onBackPressed() {
			// Clearing the list means a late onScanFinished finds nothing left, so it dismisses
			// instead of starting another scan.
			super.onBackPressed();
			
			synchronized (ScanProgressDialog.this.sites) {
				ScanProgressDialog.this.sites.clear();
			}
			
			if (this.scanner.isScanning()) {
				this.scanner.doCancel();
			}
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
		
		// Interface RScannerListener implementation ---------------------------------------------
		
		@Override
		public void onDeviceAuthenticated(boolean authResult, RDeviceInfo deviceInfo) {
			
		}
		
		@Override
		public void onDeviceScanned(int errorCode, RDeviceInfo deviceInfo) {
			// The scan runs on a worker thread, so the list is locked. The head of the list is
			// always the site being scanned, which is why the result is written to element 0. A
			// report after Back cleared the list, or an error without device info, sets nothing.
			synchronized (sites) {
				// 사이트 정보에 TFA 지원 유무 설정
				if (!sites.isEmpty() && deviceInfo != null) {
					sites.get(0).setSupportTfa(deviceInfo.is2FASupport());
				}
			}
			
			// The callback touches the adapter, so it is called on the UI thread; it runs even
			// when no flag was set.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					callback.onSitesChanged();
				}
			});
		}
		
		@Override
		public void onScanFinished(int status, int deviceCount) {
			
			// The work runs on the UI thread, but the list is still locked because the scan thread
			// writes to its head.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					SiteInfo site = null;
					int index = 0;
					
					synchronized (sites) {
						if (!sites.isEmpty()) {
							sites.remove(0);
						}
						
						if (!sites.isEmpty()) {
							site = sites.get(0);
							// Example: with 5 sites in all, 4 remain after the first is removed,
							// so the next one is shown as 2/5.
							index = totalSites - sites.size() + 1;
						}
					}
					
					// When no sites remain the dialog closes, which triggers the dismiss cleanup.
					if (site == null) {
						ScanProgressDialog.this.dismiss();
					}
					else {
						setMessage(String.format("%s (%d/%d)", site.getName(), index, totalSites));
						final RScanInfo scanInfo = new RScanInfo();
						scanInfo.set(site.getAddressType(), site.getAddress(), site.getPort());
						new Thread() {
							public void run() {
								// The scanner's previous state is cleared before the next scan,
								// which runs on a new thread, off the UI thread.
								scanner.clearScanning();
								scanner.doScan(scanInfo);
							};
						}.start();
					}
			}});
		}
		
		@Override
		public void onScanProgress(int status, int deviceCount) {
			
		}
		
		@Override
		public void show() {
			// The list is fetched from the repository each time the dialog is shown; with no sites
			// a toast appears and neither the dialog nor a scan starts.
			sites = SiteRepository.getInstance().getSites();
			if (sites.isEmpty()) {
				Toast.makeText(getContext(), R.string.RS_NO_SITE_EXISTS, Toast.LENGTH_SHORT).show();
				return;
			}
			
			SiteInfo site = sites.get(0);
			// The total is fixed here so the progress text keeps the same total as sites are
			// removed.
			totalSites = sites.size();
			
			super.show();
			
			setMessage(String.format("%s (%d/%d)", site.getName(), 1, totalSites));
			final RScanInfo scanInfo = new RScanInfo();
			
			scanInfo.set(site.getAddressType(), site.getAddress(), site.getPort());
			// Only the first scan is started here; each later one is started from onScanFinished.
			new Thread() {
				public void run() {
					scanner.doScan(scanInfo);
				};
			}.start();
		}
		
		// Member fields -------------------------------------------------------------------------
		
		private RScanner scanner = null;
		
		/**
		 * Sites still to be scanned, with the one in progress at the head; the scan thread and the
		 * UI thread both use it, and both lock on the list itself.
		 */
		private List<SiteInfo> sites = null;
		
		/**
		 * Number of sites when the scan started, used for the n/total progress text.
		 */
		private int totalSites = 0;
		
		private SiteChangeListener callback = null;
	}
}
