/*
 * Shows the stored sites in a sortable list and sends title-bar, menu and row actions to other
 * screens through startActivityForResult. onActivityResult matches their request codes, reloads
 * SiteRepository and SessionRegistry and refreshes the adapter. onCreate turns the launch extras
 * into one deferred Runnable, which the lifecycle onReady runs once after the optional
 * password-lock check, and builds a queue of startup popups that showNextPopup drains one at a
 * time. For two OEM ids it walks every self-guard-capable site with a single RWatcher, and the
 * connect loop, the watcher callbacks and the progress dialog's cancel button all share
 * connectIndex. It also imports sites from plain, encrypted and legacy setting files.
 */
package com.zennenor.android.rasmobile.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.AppInfo;
import com.zennenor.android.rasmobile.BrandingUtils;
import com.zennenor.android.rasmobile.OemId;
import com.zennenor.android.rasmobile.activity.dialog.DialogManager;
import com.zennenor.android.rasmobile.activity.dialog.ImportConfirmDialog;
import com.zennenor.android.rasmobile.activity.dialog.SelfGuardDialog;
import com.zennenor.android.rasmobile.activity.dialog.ServiceAlertDialog;
import com.zennenor.android.rasmobile.activity.dialog.SiteImportDialog;
import com.zennenor.android.rasmobile.activity.dialog.SitePopupDialog;
import com.zennenor.android.rasmobile.activity.lifecycle.LifecycleListener;
import com.zennenor.android.rasmobile.activity.password.PasswordLockUnlockActivity;
import com.zennenor.android.rasmobile.activity.theme.ColorPalette;
import com.zennenor.android.rasmobile.activity.titlebar.SiteListAdapter;
import com.zennenor.android.rasmobile.activity.titlebar.SiteListHeader;
import com.zennenor.android.rasmobile.activity.titlebar.TitleBar;
import com.zennenor.android.rasmobile.activity.widget.CopyrightView;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.data.CipherHelper;
import com.zennenor.android.rasmobile.data.ConnectionState;
import com.zennenor.android.rasmobile.data.DeviceIdStore;
import com.zennenor.android.rasmobile.data.DeviceItem;
import com.zennenor.android.rasmobile.data.EntrySorter;
import com.zennenor.android.rasmobile.data.G2ClientSiteInfo;
import com.zennenor.android.rasmobile.data.ListEntry;
import com.zennenor.android.rasmobile.data.PushEventMonitor;
import com.zennenor.android.rasmobile.data.QueryResultCache;
import com.zennenor.android.rasmobile.data.SessionRegistry;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteListItem;
import com.zennenor.android.rasmobile.data.SiteRepository;
import com.zennenor.android.rasmobile.data.UNITYMigrationData;
import com.zennenor.android.rasmobile.playback.ConnectionManager;
import com.zennenor.android.rasmobile.playback.RegistrationMode;
import com.zennenor.android.rasmobile.text.DeviceUtil;
import com.zennenor.android.rasmobile.text.DisplayUtil;
import com.zennenor.android.rasmobile.text.LocaleUtil;
import com.zennenor.android.redx.RAudioFormat;
import com.zennenor.android.redx.RCRMResponse;
import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RDeviceInfo;
import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.REvent;
import com.zennenor.android.redx.RIRASExportData;
import com.zennenor.android.redx.RNSOKDeviceInfo;
import com.zennenor.android.redx.RPtzPreset;
import com.zennenor.android.redx.RSetupAvailable;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RStatus;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.RTemperatureSensorData;
import com.zennenor.android.redx.RTime;
import com.zennenor.android.redx.RUpgradeDevice;
import com.zennenor.android.redx.RUpgradeFile;
import com.zennenor.android.redx.core.RCore;
import com.zennenor.android.redx.util.REncryptor;
import com.zennenor.android.redx.watcher.RWatcher;
import com.zennenor.android.redx.watcher.RWatcherListener;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 *  사이트 목록을 제공하는 Activity
 */
public class SiteListActivity extends MessageBusActivity implements RWatcherListener 
{   
    /**
     * Log tag used by importSiteFile for its debug and error lines.
     */
    private static String TAG = SiteListActivity.class.getSimpleName();
    
    /**
     *  시작 시 실행할 화면의 실행 여부를 관리하는 클래스
     */
    private class StartupGate
    {
        /**
         * Set true by the lifecycle onResumed callback and false by onPaused; while it is true,
         * launchIfNeeded does not start the lock screen.
         */
        boolean isResumed   = false;
        /**
         * Set when the lock screen is started and cleared by the ReturnListener in onCreate. With
         * the startup-screen toggle on, onActivityResult also sets it to whether the returning
         * request was the lock request. While it is set, a second lock activity is not stacked on
         * the first.
         */
        boolean loginPending = false;
        
        /**
         * Returns true only when it has just started the lock activity. It returns false when
         * password lock is off, when a lock is already pending, or while the screen is marked
         * resumed. Both onReady and onResume call it, so these flags are what keep it from firing
         * twice for one start.
         */
        public boolean launchIfNeeded()
        {
            if (false == AppSettings.getInstance().isUsePasswordLock()) {
                return false;
            }
            if(false == this.loginPending && false == this.isResumed) {
                this.loginPending = true;
                Intent ent = new Intent(SiteListActivity.this, PasswordLockUnlockActivity.class);
                // This request code is the one onActivityResult compares against to decide the new
                // value of loginPending.
                SiteListActivity.this.startActivityForResult(ent, 15880112);
                return true;
            }
            return false;
        }        
    }
    
    /**
     * One per instance. showProgressDialog does nothing while it is non-null, and
     * dismissProgressDialog sets it back to null so the next pass can show a new one.
     */
    private ProgressDialog              progressDialog      = null;
    
    /**
     * These three dialogs are created in setupContentView only when the showsServiceDialogs toggle
     * is on, and onCreate uses them only under the same toggle. Both checks must stay in step, or
     * the calls in onCreate reach null fields.
     */
    SelfGuardDialog   selfGuardDialog;
    SitePopupDialog   sitePopupDialog;
    ServiceAlertDialog serviceAlertDialog;
    
    /**
     * Set to this activity in onCreate and used afterwards for repository saves and the
     * external-files lookup in migrateLegacySettings; it is null before onCreate runs.
     */
    private Context 					appContext          = null;
    /**
     * One watcher serves the whole self-guard walk. connectSelfGuardSites registers this activity
     * as its listener before the first connect, and each later site reuses the same instance after
     * a disconnect.
     */
    private RWatcher 					watcher             = new RWatcher();
    /**
     * Last self-guard status read from a device. onDisconnected writes it onto the site just
     * finished when the disconnect reason is 1; for other reasons it writes 0 instead.
     */
    private int 						selfGuardStatus     = 0;
    /**
     * Position in siteList of the site currently being queried. onDisconnected advances it, the
     * end-of-walk paths reset it to 0, and the progress dialog's cancel button pushes it to
     * siteList.size() so the walk ends.
     */
    private int							connectIndex		= 0;
    /**
     * Site key of the row whose self-guard dialog or watch screen was last opened.
     * refreshSiteAfterResult compares it against site names to find the entry to update.
     */
    private String                      pendingSiteKey      = "";
    
    /**
     * Holds only the sites flagged as supporting self-guard, not every row shown. Each
     * SiteListItem is built with the site's index in the repository list.
     */
    private ArrayList<SiteListItem> 	siteList      	    = new ArrayList<SiteListItem>();
    /**
     * topView, headerView and siteAdapter are built by createTitleView and setupContentView.
     * onStart, onResume, onMessage and onActivityResult use them without null checks, so those
     * builders must have run first.
     */
    private TitleBar					topView				= null;
    private SiteListHeader				headerView			= null;
    private SiteListAdapter             siteAdapter         = null;
    /**
     * True means the list is sorted by favorite. The header listener flips it, and the adapter
     * receives its value when it is built.
     */
    private boolean 					sortByFavorite		= true;
    
    /**
     * Set at most once in onCreate from the launch extras. The lifecycle onReady runs it and then
     * clears it, so it never runs twice.
     */
    private Runnable                    pendingStartAction  = null;
    /**
     * Built once by buildPopupQueue; the null check there keeps a second call from rebuilding it.
     * Its order is the order in which showNextPopup shows the popups.
     */
    private List<Runnable>              popupQueue          = null;
    private StartupGate                 startupGate         = new StartupGate();
    
    /**
     * Created only on the isNsok branch of onCreate, which runs before setupContentView adds it to
     * the bottom bar; it stays null on other builds.
     */
    public RelativeLayout               bannerLayout;
    
    /**
     * Copied from ConnectionManager in onCreate on isNsok builds. When true, the watch and search
     * access checks use user level 1 instead of the logged-in user's level.
     */
    private boolean                     nsokFullAccess      = false;
    
    /*
     * (non-Javadoc)
     * @see com.zennenor.android.rasmobile.activity.MessageBusActivity#getTitleDrawableRes()
     */
    @Override
    protected int getTitleDrawableRes()
    {   
        // The screen-title capability is checked before the list-title capability. When neither is
        // on, the add/edit title drawable is used.
        int  titleResId = 0;
          
        if(BrandingUtils.OemCapabilities.useScreenTitle()) {
            titleResId = R.drawable.common_title_screen;
        }
        else if(BrandingUtils.OemCapabilities.useListTitle()) {
            titleResId = R.drawable.common_title_list;
        }
        else {
            titleResId = R.drawable.common_title_addedit;
        }
        return titleResId;
    }

    /*
     * (non-Javadoc)
     * @see com.zennenor.android.rasmobile.activity.MessageBusActivity#createTitleView()
     */
    @Override
    protected ViewGroup createTitleView() 
    {   
        // The title bar is kept in a field because onMessage, onStart, onResume and
        // setupContentView call setPushOn on it.
        topView = new TitleBar(this, menuListener);                  
        return topView;
    }
    
    /* 
     * (non-Javadoc)
     * @see com.zennenor.android.rasmobile.activity.MessageBusActivity#registerMessages()
     */
	@Override
	protected void registerMessages()
	{
		// The same command value is unregistered in unregisterMessages and matched in onMessage, so
		// all three must stay in step.
		registerMessage(908531225);
	}

    /*
     * (non-Javadoc)
     * @see com.zennenor.android.rasmobile.activity.MessageBusActivity#unregisterMessages()
     */
    @Override
    public void unregisterMessages()
    {
        unregisterMessage(908531225);
    }

    /*
     * (non-Javadoc)
     * @see com.zennenor.android.rasmobile.activity.MessageBusActivity#onMessage(int, android.os.Bundle)
     */
    @Override
    public void onMessage(int command, Bundle params)
    {   
        switch(command)
        {
        // This message turns the push indicator on and fully reloads the adapter; any other
        // command falls through with no effect.
        case 908531225:
            topView.setPushOn(true);
            siteAdapter.reload(true);
            return;
        }
    }

    //-------------------------------------------------------------------------
    // RWatcherListener 콜백
    //-------------------------------------------------------------------------
    @Override
    public void onReceivePasswordResetResponse(int result, int[] values)
    {
        
    }

    /**
     * This callback and the remaining password, configuration and setup callbacks up to
     * onDisconnected are required by RWatcherListener but have no work on this screen.
     */
    @Override
    public void onReceivePasswordReissueStartResponse(int result, RString name, int value)
    {
        
    }

    @Override
    public void onReceivePasswordReissueStatusResponse(int result, RString name,
            int startTime, int timeLeft)
    {
        
    }

    @Override
    public void onReceivePasswordReissueResponse(int status, RString name,
            RString url)
    {
        
    }

    @Override
    public void onReceivePasswordReissueCancelResponse(int result, RString name)
    {
        
    }

    @Override
    public void onReceivePasswordReissueAuthConfirmResponse(int status, RString name,
            RString type)
    {
        
    }

    @Override
    public void onReceivePasswordResetStartResponse(RString result)
    {
        
    }
    
    @Override
    public void onReceiveUwbCommandResponse(long command, int result)
    {
    }

    @Override
    public void onReceiveResponseGetRemoteConfiguration(long command, int result)
    {
    }

    @Override
    public void onReceiveResponseConfigurationCapability(RSetupAvailable result)
    {
    }

    @Override
    public void onReceiveResponseModifyRemoteConfiguration(long command,
            int result)
    {
    }

    @Override
    public void onReceiveResponseModifyGpbSetupResult(long command, int result)
    {
    }

    @Override
    public void onReceiveResponseGpbSetup(long command, int result)
    {
    }

    // ------------------------------------------------------------------------
    // Note that this is call from Watcher.
    // ------------------------------------------------------------------------
    @Override
    public void onDisconnected(int reason, int protocol, RDisconnectInfo obj)
    {
    	// The index is raised on the watcher's thread before the UI Runnable is posted. Inside the
    	// Runnable, connectIndex - 1 is therefore the site that just disconnected and connectIndex
    	// is the next one to connect.
    	connectIndex++;
        
        runOnUiThread(new Runnable() {    
            @Override
            public void run() {
            	// Example with three queued sites: finishing site 0 makes the index 1, and 1 < 3,
            	// so site 0 is saved and site 1 is connected. Finishing site 2 makes it 3, which
            	// is not below 3, so the else branch ends the walk.
            	if (connectIndex < siteList.size()) {
            		// Any reason other than 1 stores status 0 on the finished site. Reason 1, in
            		// the branch below, stores the status last reported through
            		// onReceiveSelfGuardStatus.
            		if (reason != 1) {
            			siteList.get(connectIndex - 1).getSiteInfo().setSelfguardStatus(0);
            			SiteRepository.getInstance().update(siteList.get(connectIndex - 1).getSiteInfo().getName(), siteList.get(connectIndex - 1).getSiteInfo());
                        SiteRepository.getInstance().save(appContext);
                        siteAdapter.notifyDataSetChanged();
                        // The next site's connection parameters come from SiteInfo.copyOf of the
                        // list entry, with QueryResultCache.applyCachedQuery applied to that copy.
                        SiteInfo connectSite = SiteInfo.copyOf(siteList.get(connectIndex).getSiteInfo());
                        QueryResultCache.getInstance().applyCachedQuery(connectSite);
                        // A nonzero return is handled as an immediate failure by the delayed
                        // Runnable below. A zero return leaves the walk waiting for onConnected or
                        // the next onDisconnected.
                        int result = watcher.connect(connectSite.getAddressType(), connectSite.getAddress(), connectSite.getUserId(), connectSite.getPassword(), connectSite.getPort(), 
                        		connectSite.getAdminPort(), connectSite.getSearchPort(), connectSite.getConnectToken());
            			// 100 ms later on this thread's Handler, a failed connect starts a loop.
            			// Each failing site gets status 0 and is saved before the index moves on,
            			// until a connect returns 0 or the index passes the end of the list.
            			new Handler().postDelayed(new Runnable() {
            				public void run() {
            					if (result != 0) {
            						SiteInfo nextSite;
            						do {
            							siteList.get(connectIndex).getSiteInfo().setSelfguardStatus(0);
            							SiteRepository.getInstance().update(siteList.get(connectIndex).getSiteInfo().getName(), siteList.get(connectIndex).getSiteInfo());
            		                    SiteRepository.getInstance().save(appContext);
            		                    siteAdapter.notifyDataSetChanged();
            		                    connectIndex++;
            		                    // When the index passes the end it is reset to 0 and the
            		                    // spinner is closed. The update and save that follow write
            		                    // the first entry of siteList, not the site that failed.
            		                    if (connectIndex >= siteList.size()) {
            		                    	connectIndex = 0;
            		                    	dismissProgressDialog();
            		                    	SiteRepository.getInstance().update(siteList.get(connectIndex).getSiteInfo().getName(), siteList.get(connectIndex).getSiteInfo());
            		                        SiteRepository.getInstance().save(appContext);
            		                        siteAdapter.notifyDataSetChanged();
                                			return;
                                		}
            		                    nextSite = SiteInfo.copyOf(siteList.get(connectIndex).getSiteInfo());
            		                    QueryResultCache.getInstance().applyCachedQuery(nextSite);
            						} while (watcher.connect(nextSite.getAddressType(), nextSite.getAddress(), nextSite.getUserId(), nextSite.getPassword(), nextSite.getPort(), 
                                    		nextSite.getAdminPort(), nextSite.getSearchPort(), nextSite.getConnectToken()) != 0);
            					}
            				}
            			}, 100);
            		}
            		else {
            			// Reason 1 follows a status read, so selfGuardStatus is copied onto the
            			// finished site before the same save-and-connect sequence as the other
            			// branch.
            			siteList.get(connectIndex - 1).getSiteInfo().setSelfguardStatus(selfGuardStatus);
            			SiteRepository.getInstance().update(siteList.get(connectIndex - 1).getSiteInfo().getName(), siteList.get(connectIndex - 1).getSiteInfo());
                        SiteRepository.getInstance().save(appContext);
                        siteAdapter.notifyDataSetChanged();
                        SiteInfo connectSite = SiteInfo.copyOf(siteList.get(connectIndex).getSiteInfo());
                        QueryResultCache.getInstance().applyCachedQuery(connectSite);
                        int result = watcher.connect(connectSite.getAddressType(), connectSite.getAddress(), connectSite.getUserId(), connectSite.getPassword(), connectSite.getPort(), 
                        		connectSite.getAdminPort(), connectSite.getSearchPort(), connectSite.getConnectToken());
            			new Handler().postDelayed(new Runnable() {
            				public void run() {
            					if (result != 0) {
            						SiteInfo nextSite;
            						do {
            							siteList.get(connectIndex).getSiteInfo().setSelfguardStatus(0);
            							SiteRepository.getInstance().update(siteList.get(connectIndex).getSiteInfo().getName(), siteList.get(connectIndex).getSiteInfo());
            		                    SiteRepository.getInstance().save(appContext);
            		                    siteAdapter.notifyDataSetChanged();
            		                    connectIndex++;
            		                    if (connectIndex >= siteList.size()) {
            		                    	connectIndex = 0;
            		                    	dismissProgressDialog();
            		                    	SiteRepository.getInstance().update(siteList.get(connectIndex).getSiteInfo().getName(), siteList.get(connectIndex).getSiteInfo());
            		                        SiteRepository.getInstance().save(appContext);
            		                        siteAdapter.notifyDataSetChanged();
                                			return;
                                		}
            		                    nextSite = SiteInfo.copyOf(siteList.get(connectIndex).getSiteInfo());
            		                    QueryResultCache.getInstance().applyCachedQuery(nextSite);
            						} while (watcher.connect(nextSite.getAddressType(), nextSite.getAddress(), nextSite.getUserId(), nextSite.getPassword(), nextSite.getPort(), 
                                    		nextSite.getAdminPort(), nextSite.getSearchPort(), nextSite.getConnectToken()) != 0);
            					}
            				}
            			}, 100);
            		}
            	}
            	else {
            		// The finished site was the last one in siteList. The walk ends with the index
            		// back at 0, the spinner closed and the first entry written back to the
            		// repository.
            		connectIndex = 0;
            		dismissProgressDialog();
            		SiteRepository.getInstance().update(siteList.get(connectIndex).getSiteInfo().getName(), siteList.get(connectIndex).getSiteInfo());
                    SiteRepository.getInstance().save(appContext);
                    siteAdapter.notifyDataSetChanged();
            	}
            }
        });
    }

    // ------------------------------------------------------------------------
    // Note that this is call from Watcher.
    // ------------------------------------------------------------------------
    @Override
    public void onConnected()
    {
    	// If the watcher reports support for feature 105, the site is marked self-guard capable
    	// and status request 4 is sent; the answer arrives in onReceiveSelfGuardStatus or
    	// onReceiveSelfGuardCommandResponse. Otherwise the site is marked unsupported with status
    	// 0 and disconnected, and onDisconnected then moves on to the next site.
    	if (watcher.isSupport(105)) {
    		siteList.get(connectIndex).getSiteInfo().setSupportSelfguard(true);
            watcher.sendSelfGuardCommandRequest(4);
    	}
    	else {
    		siteList.get(connectIndex).getSiteInfo().setSupportSelfguard(false);
    		selfGuardStatus = 0;
    		siteList.get(connectIndex).getSiteInfo().setSelfguardStatus(selfGuardStatus);
    		watcher.disconnect();
    	}
    }
    
    /**
     * The four remote-upgrade callbacks are part of the listener interface and do nothing here.
     */
    @Override
    public void onReceiveRemoteUpgradeDeviceCheck(int error, RUpgradeDevice[] upgrades)
    {
    	
    }

    @Override
    public void onReceiveRemoteUpgradeStatus(int error, int result, boolean isUpgrading,
            int iProgressPos)
    {
    	
    }

    @Override
    public void onReceiveRemoteUpgradeDeviceCancel(int error, int result)
    {
    	
    }

    @Override
    public void onReceiveRemoteUpgradeDeviceFileInfos(RUpgradeFile[] upgrades)
    {
    	
    }
    
    @Override
    public void onReceiveSelfGuardCommandResponse(int command, int result)
    {   
        // The row's button is found through the adapter's view map, keyed by site name, using the
        // same id as the self-guard row action. The lookup runs on the calling thread, before
        // anything is posted to the UI thread.
        Button button = siteAdapter.getItemViews().get(siteList.get(connectIndex).getSiteInfo().getName()).findViewById(11211419);
        
        // Only result 0 is handled: the status is reset to 0 and the button shows the
        // unknown-state background. Any other result leaves the row unchanged.
        if(result == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    selfGuardStatus = 0;
                    siteList.get(connectIndex).getSiteInfo().setSelfguardStatus(selfGuardStatus);
                    button.setBackgroundResource(R.drawable.btn_selfguard_unknown);
                }
            });
            
            return;
        }
    }
    
    @Override
    public void onReceiveSelfGuardStatus(final int status)
    {
        
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Statuses 0, 1 and 2 are stored both in selfGuardStatus and on the current site,
                // and then the watcher disconnects so onDisconnected advances the walk. Example:
                // status 2 followed by a reason-1 disconnect leaves 2 saved on that site. Any
                // other value only refreshes the list and keeps the connection open.
                switch(status)
                {
                case 0:
                    selfGuardStatus = 0;
                    siteList.get(connectIndex).getSiteInfo().setSelfguardStatus(selfGuardStatus);
                    watcher.disconnect();
                    break;
                
                case 1:
                    selfGuardStatus = 1;
                    siteList.get(connectIndex).getSiteInfo().setSelfguardStatus(selfGuardStatus);
                    watcher.disconnect();
                    break;
                    
                case 2:
                    selfGuardStatus = 2;
                    siteList.get(connectIndex).getSiteInfo().setSelfguardStatus(selfGuardStatus);
                    watcher.disconnect();
                    break;
                    
                default:
                    siteAdapter.notifyDataSetChanged();
                    return;
                }
                siteAdapter.notifyDataSetChanged();
                return;
            }
        });
    }
    
    /**
     * From here to the end of the listener block, the protocol, audio, PTZ, frame, event, status,
     * sensor and two-factor callbacks are empty implementations.
     */
    @Override
    public void onReceiveRawProtocol(long data, int size)
    {
    	
    }

    @Override
    public void onReceiveReceivingAudioFormat(RAudioFormat format)
    {
    }

    @Override
    public void onReceivePtzPreset(int result, RPtzPreset[] presets)
    {
    }
    
    @Override
    public void onReceiveSendingAudioFormat(RAudioFormat format)
    {
    }

    @Override
    public void onReceiveFormatResult(int result)
    {
    }
    
    @Override
    public void onReceivePushEnabledResult(int result)
    {
    }
    
    @Override
    public void onReceivePushEnabledStatus(boolean isEnabled)
    {
    }
    
    @Override
    public void onReceiveCrmRemoteControlResponse(RCRMResponse response)
    {
	}

    @Override
    public void onReceivePtzAutoFocusBegin(int ptzError)
    {
	}

    @Override
    public void onReceivePtzAutoFocusEnd(int ptzError)
    {
	}

    @Override
    public void onAudioConnected()
    {
	}

    @Override
    public void onAudioDisconnected(int reason)
    {
	}

    @Override
    public void onReceiveAudioData(byte[] audioData)
    {
	}

    @Override
    public void onFrameLoaded(int camera, RString name, RDateTime dateTime, long frame,
            RSize cvtSize, RSize orgSize)
    {
	}

    @Override
    public void onEventLoaded(REvent event)
    {
	}

    @Override
    public void onStatusLoaded(RStatus status)
    {
	}

    @Override
    public void onReceiveTemperatureSensorData(RTemperatureSensorData[] sensorData)
    {
	}

    @Override
    public void onReceiveTwoFactorAuthenticationRegisterResult(int result, int registerMode)
    {
	}

    @Override
    public void onReceiveTwoFactorAuthenticationVerificationResult(int result,
            int errorCode)
    {
	}
    
    //-------------------------------------------------------------------------
    //-------------------------------------------------------------------------
    
    /**
     *  레거시 UNITY 설정 파일이 존재하는 경우 불러와서 사이트 목록으로 저장합니다.
     */
    private void migrateLegacySettings() {
        // Runs only while the repository is empty and the OEM is one of the two ids checked, so
        // once any site is stored, later starts skip it. onCreate calls it only on its default
        // start branch, after SiteRepository.load.
        if (SiteRepository.getInstance().getCount() == 0 
                && (AppInfo.getOem() == OemId.OEM_ID_IDIS_KOREA ||
                    AppInfo.getOem() == OemId.OEM_ID_IDIS)) {
            String deviceLoad = "";
            String uuid = "";
            try {
                // The settings file is read from app-private storage with openFileInput. The
                // backup is read from the idis subfolder of the external files directory.
                final String deviceFileName = "Save_SettingManager.uml";
                final String backupFileName = "idis.bak";
                
                FileInputStream deviceFis = null;
                // openFileInput throws FileNotFoundException for a missing file rather than
                // returning null. The catch below then logs the error, and nothing after this
                // point runs.
                deviceFis = openFileInput(deviceFileName);
                InputStreamReader deviceIsr = null;
                BufferedReader deviceBr = null;
                if (deviceFis != null) {
                    deviceIsr = new InputStreamReader(deviceFis);
                    deviceBr = new BufferedReader(deviceIsr);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    // readLine drops the line breaks, so the lines are joined with nothing between
                    // them. The tag search below and the JSON parse do not depend on the breaks.
                    while ((line = deviceBr.readLine()) != null) {
                        sb.append(line);
                    }
                    deviceFis.close();
                    deviceLoad = sb.toString();
                }
                // The UUID is the text between the first opening tag and the first closing tag.
                // For "<UUID>ab</UUID>" the start is 0 + 6 = 6, the end is 8 and the result is
                // "ab".
                int uuidIdxStart = deviceLoad.indexOf("<UUID>") + "<UUID>".length();
                int uuidIdxEnd = deviceLoad.indexOf("</UUID>");
                uuid = deviceLoad.substring(uuidIdxStart, uuidIdxEnd);
                // The extracted UUID becomes the app's stored device id before any site is read.
                DeviceIdStore.setDeviceId(appContext, uuid);
                
                FileInputStream backupFis = null; 
                backupFis = new FileInputStream(new File(appContext.getExternalFilesDir("idis"), backupFileName));
                
                InputStreamReader backupIsr = null;
                BufferedReader backupBr = null;
                if (backupFis != null) {
                    backupIsr = new InputStreamReader(backupFis);
                    backupBr = new BufferedReader(backupIsr);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = backupBr.readLine()) != null) {
                        sb.append(line);
                    }
                    backupFis.close();
                    // deviceLoad is overwritten with the backup's text. From the settings file,
                    // only the UUID carries over.
                    deviceLoad =sb.toString();
                }
                
                // Gson maps the backup's JSON onto UNITYMigrationData. The site, TFA-device and
                // push-device lists used below all come from this object.
                UNITYMigrationData migrationData = new Gson().fromJson(deviceLoad, UNITYMigrationData.class);

                int siteCount = 0;
                for(int i = siteCount; i < migrationData.getKEY_SiteList().size(); i++) {
                    SiteInfo siteInfo = SiteInfo.create();
                    String sitePassword = "";
                    // The stored password is AES-256 decrypted with a key chosen by OEM id and
                    // then Base64-decoded. Everything after the first name.length() characters
                    // becomes the password. Example: site name "Lobby" (5 characters) and decoded
                    // "Lobby1234" give "1234"; a decoded string of 5 characters or fewer gives an
                    // empty password.
                    String encryptedPassword = migrationData.getKEY_SiteList().get(i).getKEY_SitePassword();
                    String encodedPassword = "";
                    if(AppInfo.getOem() == OemId.OEM_ID_IDIS_KOREA) {
                        encodedPassword = REncryptor.decryptByAES256(encryptedPassword, "<AES_KEY_KOREA>");                        
                    }
                    else if(AppInfo.getOem() == OemId.OEM_ID_IDIS) {
                        encodedPassword = REncryptor.decryptByAES256(encryptedPassword, "<AES_KEY_GLOBAL>");
                    }
                    String nameAndPassword = REncryptor.decodeWithBase64(encodedPassword);
                    if(nameAndPassword.length() <= migrationData.getKEY_SiteList().get(i).getKEY_SiteName().length()) {
                        sitePassword = "";
                    }
                    else {
                        sitePassword = nameAndPassword.substring(migrationData.getKEY_SiteList().get(i).getKEY_SiteName().length());
                    }
                    siteInfo.setName(migrationData.getKEY_SiteList().get(i).getKEY_SiteName());
                    siteInfo.setPassword(sitePassword);
                    siteInfo.setUseDvrns(migrationData.getKEY_SiteList().get(i).getKEY_SiteUseDvrns());
                    siteInfo.setUserId(migrationData.getKEY_SiteList().get(i).getKEY_SiteUserId());
                    siteInfo.setAdminPort(migrationData.getKEY_SiteList().get(i).getKEY_SiteAdminPort());
                    siteInfo.setAudioPort(migrationData.getKEY_SiteList().get(i).getKEY_SiteAudioPort());
                    siteInfo.setProductName(migrationData.getKEY_SiteList().get(i).getKEY_SiteProductInfo());
                    siteInfo.setFavorite(migrationData.getKEY_SiteList().get(i).getKEY_SiteIsFavorite());
                    siteInfo.setPort(migrationData.getKEY_SiteList().get(i).getKEY_SiteWatchPort());
                    siteInfo.setUnity(migrationData.getKEY_SiteList().get(i).getKEY_SiteUseUnityPort());
                    siteInfo.setSearchPort(migrationData.getKEY_SiteList().get(i).getKEY_SiteSearchPort());
                    siteInfo.setAddress((migrationData.getKEY_SiteList().get(i).getKEY_SiteAddress()));
                    // The DVRNS flag selects address type 1; a direct address gets 0. The
                    // connection type is always set to 0.
                    if(migrationData.getKEY_SiteList().get(i).getKEY_SiteUseDvrns() == true) {
                        siteInfo.setAddressType(1);
                    }
                    else {
                        siteInfo.setAddressType(0);
                    }
                    siteInfo.setConnectionType(0);
                    // The product name copied from the backup a few lines above is replaced here
                    // with an empty string.
                    siteInfo.setProductName("");
                    SiteRepository.getInstance().add(siteInfo);
                }
                // Each name in the TFA list is looked up with findSite, and the site found is
                // flagged for TFA with Verify status. Any non-empty list also turns the global 2FA
                // setting on.
                for (int x = 0; x < migrationData.getKEY_TFADeviceList().size(); x++) {
                    
                    SiteRepository.getInstance().findSite(migrationData.getKEY_TFADeviceList().get(x)).setSupportTfa(true);
                    SiteRepository.getInstance().findSite(migrationData.getKEY_TFADeviceList().get(x)).setTfaStatus(RegistrationMode.RegisterType.Verify.getValue());
                    
                    AppSettings.getInstance().setEnable2fa(true);
                }
                for (int y = 0; y < migrationData.getKEY_PushDeviceList().size(); y++) {
                    // Sites named in the push list have the push service turned on. As with the
                    // TFA list, the lookup is by the value stored in the backup.
                    SiteRepository.getInstance().findSite(migrationData.getKEY_PushDeviceList().get(y)).setUsePushService(true);
                }
                // One save after all sites and flags are in place persists the whole migration.
                SiteRepository.getInstance().save(this);
            }
            catch (FileNotFoundException e) {
                // Both catches only log. Sites added to the repository before the failure stay in
                // memory, but the save above is skipped.
                Log.e("SITEMIGRATE", "File not found: " + e.toString());
            }
            catch (IOException e) {
                Log.e("SITEMIGRATE", "Can not read file: " + e.toString());
            }
        }
    }
    
    /**
     *  데이터 사용량 알림창 표시 
     */
    private void showDataUsageDialog(String title, String message, final boolean popupNetGear3G) {
        // Builds a non-cancelable dialog in code: the message followed by three full-width buttons
        // in a vertical LinearLayout inside a ScrollView. Continue and do-not-show both call
        // showNextPopup, so the startup queue keeps draining; exit calls onBackPressed.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are given in dp and converted to pixels with DisplayUtil.dpToPx, so the spacing
        // scales with screen density.
        params.setMargins(DisplayUtil.dpToPx(6), 0, 0, 0);
        
        LinearLayout layout = new LinearLayout(this);
        TextView textView = new TextView(this);
        textView.setText(message);
        textView.setLayoutParams(params);
        
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins(0, DisplayUtil.dpToPx(6), 0, 0);
        Button continueButton = new Button(this);
        continueButton.setText(getString(R.string.RS_CONTINUE));
        continueButton.setLayoutParams(params1);
        
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Button doNotShowAgain = new Button(this);
        doNotShowAgain.setText(getString(R.string.RS_DO_NOT_SHOW_AGAIN));
        doNotShowAgain.setLayoutParams(params2);
        
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params3.setMargins(0, DisplayUtil.dpToPx(12), 0, 0);
        Button cancel = new Button(this);
        cancel.setText(getString(R.string.RS_EXIT));
        cancel.setLayoutParams(params3);
        
        layout.addView(textView);
        layout.addView(continueButton);
        layout.addView(doNotShowAgain);
        layout.addView(cancel);
        layout.setOrientation(LinearLayout.VERTICAL);        
        
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        scrollView.setHorizontalScrollBarEnabled(false);
        
        alertDialog.setView(scrollView);
        // Together with setCanceledOnTouchOutside(false) below, this leaves the three buttons as
        // the only way to close the dialog.
        alertDialog.setCancelable(false);
        final AlertDialog dialog = alertDialog.create();
        
        continueButton.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showNextPopup();
            }
        });
        
        doNotShowAgain.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // popupNetGear3G picks which setting is switched off. buildPopupQueue passes
                // false, so the disclaimer flag is the one cleared from that path; the settings
                // are saved right away.
                if(popupNetGear3G) {
                    AppSettings.getInstance().setNetworkBadWarning(false);
                }
                else {
                    AppSettings.getInstance().setDisclaimer(false);
                }
                AppSettings.getInstance().save(SiteListActivity.this);
                showNextPopup();
            }
        });
        
        cancel.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onBackPressed();
            }
        });
        
        dialog.setTitle(title);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    
    /**
     * NewApp 알림창 표시
     */
    private void showNewAppDialog(String title, String message) {
        // Laid out like showDataUsageDialog, but the body text is a fixed string resource.
        // Download opens a store page and dismisses the dialog, do-not-show clears the new-app
        // flag and calls showNextPopup, and cancel calls hide.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(DisplayUtil.dpToPx(6), 0, 0, 0);
        
        LinearLayout layout = new LinearLayout(this);
        TextView textView = new TextView(this);
        textView.setText(getString(R.string.RS_UNITY_NEWAPP_POPUP_MESSAGE_1));
        textView.setLayoutParams(params);
        
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins(0, DisplayUtil.dpToPx(6), 0, 0);
        Button navigationDownload = new Button(this);
        navigationDownload.setText(getString(R.string.RS_UNITY_DOWNLOAD));
        navigationDownload.setLayoutParams(params1);
        
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Button doNotShowAgain = new Button(this);
        doNotShowAgain.setText(getString(R.string.RS_DO_NOT_SHOW_AGAIN));
        doNotShowAgain.setLayoutParams(params2);
        
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params3.setMargins(0, DisplayUtil.dpToPx(12), 0, 0);
        Button cancel = new Button(this);
        cancel.setText(getString(R.string.RS_CANCEL));
        cancel.setLayoutParams(params3);
        
        layout.addView(textView);
        layout.addView(navigationDownload);
        layout.addView(doNotShowAgain);
        layout.addView(cancel);
        layout.setOrientation(LinearLayout.VERTICAL);        
        
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        scrollView.setHorizontalScrollBarEnabled(false);       
        
        alertDialog.setView(scrollView);
        alertDialog.setCancelable(false);
        final AlertDialog dialog = alertDialog.create();
        
        navigationDownload.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                // The store link is picked by OEM id, and the ACTION_VIEW intent opens it.
                String newAppDownloadURL = "";
                if(OemId.OEM_ID_IDIS == AppInfo.getOem() || OemId.OEM_ID_IDIS_KOREA == AppInfo.getOem() || 
                        OemId.OEM_ID_IRAS_KOREA == AppInfo.getOem()) {
                    newAppDownloadURL = "https://play.google.com/store/apps/details?id=com.zennenor.android.idismobileplus";
                }
                else if(OemId.OEM_ID_TYPE1 == AppInfo.getOem()) {
                    newAppDownloadURL = "https://play.google.com/store/apps/details?id=com.zennenor.android.inexmobileplus";
                }
                else if(OemId.OEM_ID_REVO == AppInfo.getOem()) {
                    newAppDownloadURL = "https://play.google.com/store/apps/details?id=com.revo.android.revomobileplus";
                }
                else if(OemId.OEM_ID_JSS == AppInfo.getOem()) {
                    newAppDownloadURL = "https://play.google.com/store/apps/details?id=com.jss.android.jssmobileplus";
                }
                else if(OemId.OEM_ID_SCSKT == AppInfo.getOem()) {
                    newAppDownloadURL = "https://play.google.com/store/apps/details?id=com.mgv.android.saltmobileplus";
                }
                else if(OemId.OEM_ID_COSTAR == AppInfo.getOem()) {
                    newAppDownloadURL = "https://play.google.com/store/apps/details?id=com.costar.android.starnetmobileplus";
                }
                else if(OemId.OEM_ID_APOLLO == AppInfo.getOem()) {
                    newAppDownloadURL = "https://play.google.com/store/apps/details?id=com.luminator.android.roadrunnermobileplus.paid";
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newAppDownloadURL));
                startActivity(intent);
                dialog.dismiss();
            }
        });
        
        doNotShowAgain.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppSettings.getInstance().setDisclaimerUpdateNewApp(false);
                AppSettings.getInstance().save(SiteListActivity.this);
                showNextPopup();
            }
        });
        
        cancel.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                dialog.hide();
            }
        });
        
        dialog.setTitle(title);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 장치목록 가져오기
     */
    private void importDiscoveredDevices(RDeviceInfo[] devices) {
        // Keeps devices with address type 1, and devices with type 0 whose address does not end in
        // ".local.". j counts only kept devices, so item ids are contiguous. Example: a ".local."
        // type-0 device, then a type-1 device, then a type-0 address gives items 0 and 1.
        ArrayList<DeviceItem> discoveredList = new ArrayList<DeviceItem>();

        for (int i = 0, j = 0; i < devices.length; i++) {
            if(devices[i].addressType() == 1 || (devices[i].addressType() == 0 &&
                    !devices[i].address().toString().endsWith(".local."))) {
                discoveredList.add(new DeviceItem(j, devices[i]));
                j++;
            }
        }
        
        SiteImportDialog dlg = new SiteImportDialog(this, discoveredList);
        dlg.setCancelable(false);
        // On import, each chosen item becomes a SiteInfo and is appended to the repository. The
        // list is then saved, reloaded and its header refreshed, and AppSettings is saved. For the
        // two OEM ids checked, the self-guard walk then starts in retry mode, with a
        // non-cancelable warning spinner.
        dlg.setImportListener(new SiteImportDialog.SiteImportListener() {
            
            @Override
            public void onImport(ArrayList<DeviceItem> info) {
                ArrayList<SiteInfo> importDeviceInfoList = new ArrayList<SiteInfo>();
                for(DeviceItem item : info) {
                    importDeviceInfoList.add(item.toSiteInfo());
                }
                SiteRepository.getInstance().addAll(importDeviceInfoList);
                
                //Refresh current list
                SiteRepository.getInstance().save(SiteListActivity.this);
                siteAdapter.reload(true);
                headerView.refresh();
                
                //Refresh setup file
                AppSettings.getInstance().save(SiteListActivity.this);

                // Connect to devices for self-guard status
                if ((SiteRepository.getInstance().getCount() != 0 && AppInfo.getOem() == OemId.OEM_ID_SCSKT)
                        || (SiteRepository.getInstance().getCount() != 0 && AppInfo.getOem() == OemId.OEM_ID_IRAS_KOREA)) {
                	connectSelfGuardSites(true);
                }
            }
        });
        
        dlg.show();
    }
    
    /**
     * 사이트 셀프가드 상태 조회 Progress 표시
     */
    private void showProgressDialog(String description, boolean cancelable)
    {   
        // Returns early while a dialog is already held, so only one spinner exists at a time.
        if(progressDialog != null) return;
        
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        // Back can still dismiss it. The negative button below is added only when cancelable is
        // true.
        progressDialog.setCancelable(true);
        
        if(cancelable) {
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.RS_CANCEL), new DialogInterface.OnClickListener()
                {   
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {   
                        // Setting the index to the list size means the disconnect callback raises
                        // it one past the end. Example with 4 sites: the index becomes 4, then 5
                        // in onDisconnected, and 5 < 4 fails, so the walk ends there.
                        connectIndex = siteList.size();
                        watcher.disconnect();
                        progressDialog.dismiss();
                        
                    }   
                });
        }
        
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {   
                @Override
                public void onDismiss(DialogInterface dialog) 
                {   
                }               
            });
        
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(description);
        progressDialog.show();
    }
    
    /**
     * 사이트 추가 메뉴 표시
     */
    private void showAddSiteMenu()
    {
        // With the site-group feature on and the repository accepting another group, a
        // device/layout choice is shown through DialogManager. Otherwise SiteInfoActivity opens
        // directly. Both paths pass type 0 with request code 1, so onActivityResult handles them
        // alike.
        if (BrandingUtils.FeatureToggles.supportsSiteGroups() && SiteRepository.getInstance().canAddGroup()) {
            DialogManager.getInstance().request(new DialogManager.DialogFactory()
            {
                @TargetApi(17) @Override
                public Dialog create()
                {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(SiteListActivity.this);
                    alertDialog.setTitle(getString(R.string.RS_MENU));
                    
                    final String items[] = new String[] {getString(R.string.RS_DEVICE), getString(R.string.RS_LAYOUT)};
                    alertDialog.setSingleChoiceItems(items, 2, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                Toast.makeText(SiteListActivity.this, items[which], Toast.LENGTH_SHORT).show();
                                Bundle add = new Bundle();
                                add.putInt("SITE_INFO_TYPE", 0);
                                Intent intent = new Intent(SiteListActivity.this,
                                        which == 0 ? SiteInfoActivity.class : SiteGroupInfoActivity.class);
                                intent.putExtras(add);
                                startActivityForResult(intent, 1);
                                dialog.dismiss();
                            }
                        });
                    alertDialog.setNegativeButton(getString(R.string.RS_CANCEL),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
                    
                    if(DeviceUtil.shouldNotifyOnDismiss()) {
                        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                        {
                            @Override
                            public void onDismiss(DialogInterface dialog)
                            {   
                            }
                        });
                    }
                    
                    return alertDialog.create();
                }
            });
        }
        else {
            Bundle add = new Bundle();
            add.putInt("SITE_INFO_TYPE", 0);
            Intent intent = new Intent(this, SiteInfoActivity.class);
            intent.putExtras(add);
            startActivityForResult(intent, 1);
        }
    }
    
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    
    /**
     *  Title Button 이벤트 Listener
     */
    private TitleBar.TitleListener menuListener = new TitleBar.TitleListener()
    {   
        @Override
        public void onLogoClick()
        {   
            CopyrightView versionView = new CopyrightView(SiteListActivity.this);          
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(SiteListActivity.this);
            alertDialog.setTitle(getString(R.string.RS_COPYRIGHT));
            alertDialog.setView(versionView);
            alertDialog.setPositiveButton(getString(R.string.RS_OK),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
            alertDialog.create().show();
        }

        @Override
        public void onSetupClick()
        {
            Intent intent = new Intent(SiteListActivity.this, SettingsActivity.class);
            // Request code 4 is the one onActivityResult checks for the isNsok logged-out case.
            startActivityForResult(intent, 4);
        }
        
        @Override
        public void onEventClick()
        {
            Intent intent = new Intent(SiteListActivity.this, PushMessageActivity.class);
            // The event and TFA screens both use request code 7, which onActivityResult handles
            // only through its general full-reload path.
            startActivityForResult(intent, 7);
        }
        
        @Override
        public void onTfaClick()
        {
            Intent intent = new Intent(SiteListActivity.this, TwoFactorAuthenticationActivity.class);
            startActivityForResult(intent, 7);
        }
        
        @Override
        public void onMenuClick()
        {   
            // Add goes to showAddSiteMenu, which may request a second dialog through
            // DialogManager. Delete opens DeleteSiteActivity with request code 3.
            DialogManager.getInstance().request(new DialogManager.DialogFactory()
            {   
                @TargetApi(17) @Override
                public Dialog create()
                {   
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(SiteListActivity.this);
                    alertDialog.setTitle(getString(R.string.RS_MENU));
                    
                    final String items[] = new String[] {getString(R.string.RS_ADD), getString(R.string.RS_DELETE)};
                    alertDialog.setSingleChoiceItems(items, 2, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                Toast.makeText(SiteListActivity.this, items[which], Toast.LENGTH_SHORT).show();
                                if(which == 0) {
                                    showAddSiteMenu();
                                }
                                else {
                                    Intent intent = new Intent(SiteListActivity.this, DeleteSiteActivity.class);
                                    startActivityForResult(intent, 3);
                                }
                                dialog.dismiss();
                            }
                        });
                    alertDialog.setNegativeButton(getString(R.string.RS_CANCEL),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
                    
            	    if(DeviceUtil.shouldNotifyOnDismiss()) {
            	        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                	    {
                	        @Override
                	        public void onDismiss(DialogInterface dialog)
                	        {   
                	        }
                	    });
            	    }
            	    
                    return alertDialog.create();
                }   
            });
        }
    };

    /**
     *  사이트 목록화면 Header Button 이벤트 Lister
     */
    private SiteListHeader.HeaderListener headerListener = new SiteListHeader.HeaderListener()
    {   
        @Override
        public void onFavoriteSortClick(boolean changed)
        {   
            // Each favorite click flips between favorite order and name order. Example: while
            // sortByFavorite is true, a click sets it false and sorts by name. The changed flag is
            // passed to the adapter unchanged.
            if(siteAdapter == null) return;
            
            if(sortByFavorite == false) {
                sortByFavorite = true;
                siteAdapter.sort(EntrySorter.SortKey.FAVORITE, changed);
            }
            else {
                sortByFavorite = false;
                siteAdapter.sort(EntrySorter.SortKey.NAME, changed);
            }
        }

        @Override
        public void onNameSortClick(boolean changed)
        {   
            if(siteAdapter == null) return;
            
            // Name sort always clears sortByFavorite, so the next favorite click switches back to
            // favorite order.
            sortByFavorite = false;
            siteAdapter.sort(EntrySorter.SortKey.NAME, changed); 
        }        
    };
    
    /**
     *  사이트 목록의 Button 이벤트 Listener
     */
    private SiteListAdapter.SiteItemListener siteItemListener = new SiteListAdapter.SiteItemListener()
    {   
        @Override
        public void onItemAction(int action, Bundle bundle)
        {   
            // Action codes come from the adapter's row buttons. Each branch copies the site key
            // and host type into a new Bundle and starts a screen with its own request code, which
            // onActivityResult later matches.
            Intent intent;
            
            switch(action)
            {
            case 11211419:
                Bundle selfGuardSetting = new Bundle();
                selfGuardSetting.putString("SITE_INFO_SITEKEY", bundle.getString("SITE_INFO_SITEKEY"));
                selfGuardSetting.putString("HOST_INFO_TYPE", bundle.getString("HOST_INFO_TYPE"));
                // The key is kept so that refreshSiteAfterResult(8) can find this site when
                // iotDialogActivity returns.
                pendingSiteKey = bundle.getString("SITE_INFO_SITEKEY");
                
                intent = new Intent(SiteListActivity.this, iotDialogActivity.class);
                intent.putExtras(selfGuardSetting);
                startActivityForResult(intent, 8);
                return;
                
            case 11211511:
                // On isNsok builds a full-access login counts as level 1. Watch is refused only
                // for level 3.
                if(BrandingUtils.OemCapabilities.isNsok()) {
                    int userLevel;
                    if(nsokFullAccess) {
                        userLevel = 1;
                    }
                    else {
                        userLevel = ConnectionManager.getInstance().getLoginInfo().getUserLevel();
                    }
                    if (userLevel == 3) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SiteListActivity.this);
                        alertDialog.setTitle("감시 접속 실패");
                        alertDialog.setMessage("해당 기능에 접근 불가한 유저입니다.");
                        alertDialog.setPositiveButton(R.string.RS_OK, null);
                        alertDialog.show();
                        return;
                    }
                }
                
                Bundle watchSetting = new Bundle();
                watchSetting.putString("SITE_INFO_SITEKEY", bundle.getString("SITE_INFO_SITEKEY"));
                watchSetting.putString("HOST_INFO_TYPE", bundle.getString("HOST_INFO_TYPE"));
                
                if ((AppInfo.getOem() == OemId.OEM_ID_SCSKT) || (AppInfo.getOem() == OemId.OEM_ID_IRAS_KOREA)) {
                    // Only the two OEM ids checked record the key here, because only they call
                    // refreshSiteAfterResult(5) when the watch screen returns.
                    pendingSiteKey = bundle.getString("SITE_INFO_SITEKEY");
                }
                
                intent = new Intent(SiteListActivity.this, com.zennenor.android.rasmobile.activity.WatchActivity.class);
                intent.putExtras(watchSetting);
                startActivityForResult(intent, 5);
                return;
                
            case 11211512:  
                if(BrandingUtils.OemCapabilities.isNsok()) {
                    int userLevel;
                    if(nsokFullAccess) {
                        userLevel = 1;
                    }
                    else {
                        userLevel = ConnectionManager.getInstance().getLoginInfo().getUserLevel();
                    }
                    // Search admits only levels 1 and 2, which is stricter than watch. Example:
                    // level 3 is refused both, while level 4 is refused search but can watch.
                    if(userLevel != 1 && userLevel != 2) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SiteListActivity.this);
                        alertDialog.setTitle("검색 접속 실패");
                        alertDialog.setMessage("해당 기능에 접근 불가한 유저입니다.");
                        alertDialog.setPositiveButton(R.string.RS_OK, null);
                        alertDialog.show();
                        return;
                    }
                }
                
                Bundle searchSetting = new Bundle();
                searchSetting.putString("SITE_INFO_SITEKEY", bundle.getString("SITE_INFO_SITEKEY"));
                searchSetting.putString("HOST_INFO_TYPE", bundle.getString("HOST_INFO_TYPE"));

                intent = new Intent(SiteListActivity.this, com.zennenor.android.rasmobile.activity.SearchActivity.class);
                intent.putExtras(searchSetting);
                startActivityForResult(intent, 6);
                return;

            case 11211514:
                Bundle settingBundle = new Bundle();
                settingBundle.putInt("SITE_INFO_TYPE", 1);
                settingBundle.putString("SITE_INFO_SITEKEY", bundle.getString("SITE_INFO_SITEKEY"));
                
                if(BrandingUtils.FeatureToggles.supportsSiteGroups()) {
                    // With groups on, the host type is compared case-insensitively against the
                    // DEVICE enum name; anything else opens the group editor. Type 1 with request
                    // code 2 marks an edit, as against type 0 for an add.
                    if(bundle.getString("HOST_INFO_TYPE").equalsIgnoreCase(ListEntry.EntryType.DEVICE.name())) {
                        intent = new Intent(SiteListActivity.this, SiteInfoActivity.class);
                    }
                    else {
                        intent = new Intent(SiteListActivity.this, SiteGroupInfoActivity.class);
                    }
                }
                else {
                    intent = new Intent(SiteListActivity.this, SiteInfoActivity.class);
                }
                intent.putExtras(settingBundle);
                startActivityForResult(intent, 2);
                return;
            
            case 11211416:
                // This action saves the repository and the session registry and clears
                // sortByFavorite, without reloading the adapter.
                SiteRepository.getInstance().save(SiteListActivity.this);
                SessionRegistry.getInstance().save(SiteListActivity.this);
                sortByFavorite = false;
                return;
            
            default:
                break;
            }
        }
    };
    
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {   
        super.onCreate(savedInstanceState);
        
        // On isNsok builds without a login, the login screen starts and this activity finishes
        // before initializeBase. None of the setup below runs in that case.
        if (BrandingUtils.OemCapabilities.isNsok()) {
            if (ConnectionManager.getInstance().isLoggedIn()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            else {
                Intent intent = new Intent(this, NSOKLoginActivity.class);
                startActivity(intent);
                finish();
                return;
            }
        }
        
        initializeBase(); 
        if(!DeviceUtil.isTablet()) { 
            // Phones are locked to portrait; tablets keep the system orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        appContext = this;
        
        // Loading the repository must come before buildPopupQueue and migrateLegacySettings,
        // because both read the site count.
        SiteRepository.getInstance().load(this);
        SessionRegistry.getInstance().load(this);
        
        if(BrandingUtils.OemCapabilities.isNsok()) {
            // The stored list is discarded on every start and rebuilt from the login info. With
            // full access, no devices are added, and the empty list is what gets saved.
            SiteRepository.getInstance().clear();
            nsokFullAccess = ConnectionManager.getInstance().isFullAccess();
            
            if(!nsokFullAccess) {
                RNSOKDeviceInfo[] nsokDevices = ConnectionManager.getInstance().getLoginInfo().getNSOKDeviceInfo();
                for ( int i = 0; i < nsokDevices.length; i++ ) {
                    // Each site takes its name, id, password, address, FEN flag, watch port and
                    // token from the login info. The other three port arguments are -1.
                    SiteInfo nsokSite = SiteInfo.createWithPorts( nsokDevices[i]._name.toString(),
                                                     nsokDevices[i]._id.toString(),
                                                     nsokDevices[i]._password.toString(),
                                                     nsokDevices[i]._ipAddress.toString(),
                                                     "",
                                                     nsokDevices[i]._isUseFEN,
                                                     nsokDevices[i]._watchPort,
                                                     -1,
                                                     -1,
                                                     -1,
                                                     false,
                                                     nsokDevices[i]._token.toString() );
                    SiteRepository.getInstance().add(nsokSite);
                }
            }
            SiteRepository.getInstance().save(SiteListActivity.this);
            
            // The banner has to exist before setupContentView, which adds it to the bottom bar.
            bannerLayout = new RelativeLayout(this);
            bannerLayout.setBackgroundResource(R.drawable.banner);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            bannerLayout.setLayoutParams(layoutParams); 
    
            // The click listener does nothing but return, so taps on the banner have no effect.
            bannerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    return;
                }
            });
        }
        
        // The queue is built here, but its Runnables only run when showNextPopup is called.
        buildPopupQueue();      
        setupContentView();
        
        // START_TYPE selects the deferred action. Without extras, no action is set, and nothing in
        // this method starts the popup queue.
        Bundle extras = getIntent().getExtras();
        if( extras != null ) {
            int action = extras.getInt("START_TYPE");
            switch (action) {
            case 1:
                String exportSetupPath = extras.getString("EXPORT_SETUP_PATH");
                // An empty path sets no action. A path ending in ".dat" goes to the
                // password-protected import; any other path goes to the plain import. Either one
                // runs from onReady.
                if (exportSetupPath.length() > 0) {
                    pendingStartAction = new Runnable() {
                        public void run() {
                            if (exportSetupPath.endsWith(".dat")) {
                                importEncryptedSiteFile(exportSetupPath);
                            } else {
                                importSiteFile(exportSetupPath);
                            }
                        }
                    };
                }
                break;
                
            case 2:
                // In register mode an invalid link only shows a toast. A valid one opens
                // SiteInfoActivity right away with type 2 and request code 1, rather than through
                // pendingStartAction.
                if(ConnectionState.getInstance().getMode() == ConnectionState.ConnectionMode.REGISTER) {
                    ConnectionState ce = ConnectionState.getInstance();
                    if(ce.isInvalid() == true) {
                        Toast.makeText(this, R.string.RS_INVALID_WEB_LINK,  Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Bundle add = new Bundle();
                        add.putInt("SITE_INFO_TYPE", 2);
                        Intent addIntent = new Intent(SiteListActivity.this, SiteInfoActivity.class);
                        addIntent.putExtras(add);
                        startActivityForResult(addIntent, 1);
                    }
                }
                else {
                    Bundle current = new Bundle();
                    // The link opens a temporary site with the TEMPORAL_DEVICE type. Watch mode
                    // uses request code 5 and search mode code 6; other modes set no action.
                    // onActivityResult clears ConnectionState once the mode is not EMPTY.
                    current.putString("SITE_INFO_SITEKEY", "##TEMPORARY##");         
                    current.putString("HOST_INFO_TYPE", ListEntry.EntryType.TEMPORAL_DEVICE.name());
                    current.putInt("INITIAL_CAMERA", ConnectionState.getInstance().getCamera());
                    
                    if(ConnectionState.getInstance().getMode() == ConnectionState.ConnectionMode.WATCH) {
                        current.putInt("INITIAL_LAYOUT", ConnectionState.getInstance().getLayout());
                        final Intent watchIntent = new Intent(this, com.zennenor.android.rasmobile.activity.WatchActivity.class);
                        watchIntent.putExtras(current);
                        pendingStartAction = new Runnable() {
                            public void run() {
                                startActivityForResult(watchIntent, 5);
                            }
                        };
                    }
                    else if(ConnectionState.getInstance().getMode() == ConnectionState.ConnectionMode.SEARCH) {
                        final Intent searchIntent = new Intent(this, com.zennenor.android.rasmobile.activity.SearchActivity.class);
                        searchIntent.putExtras(current);
                        pendingStartAction = new Runnable() {
                            public void run() {
                                startActivityForResult(searchIntent, 6);
                            }
                        };
                    }
                }
                break;
                
            case 3:
                // A failed link shows a toast naming the parameter that failed. currentParam is
                // then reset to DEFAULT so the same error is not shown on the next launch.
                if(G2ClientSiteInfo.currentParam != G2ClientSiteInfo.ParamType.DEFAULT) {
                    if(G2ClientSiteInfo.currentParam == G2ClientSiteInfo.ParamType.IPADDRESS || G2ClientSiteInfo.currentParam == G2ClientSiteInfo.ParamType.PORT) {
                        Toast.makeText(this, "g2client link error 21", Toast.LENGTH_SHORT).show();
                    }
                    else if(G2ClientSiteInfo.currentParam == G2ClientSiteInfo.ParamType.FEN) {
                        Toast.makeText(this, "g2client link error 22", Toast.LENGTH_SHORT).show();
                    }
                    else if(G2ClientSiteInfo.currentParam == G2ClientSiteInfo.ParamType.SESSION) {
                        Toast.makeText(this, "g2client link error 11", Toast.LENGTH_SHORT).show();
                    }
                    else if(G2ClientSiteInfo.currentParam == G2ClientSiteInfo.ParamType.PROTOCAL) {
                        Toast.makeText(this, "g2client link error 12", Toast.LENGTH_SHORT).show();
                    }
                    else if(G2ClientSiteInfo.currentParam == G2ClientSiteInfo.ParamType.PARSING) {
                        Toast.makeText(this, "g2client link error 13", Toast.LENGTH_SHORT).show();
                    }
                    else if(G2ClientSiteInfo.currentParam == G2ClientSiteInfo.ParamType.NO_REG) {
                       Toast.makeText(this, "g2client link error 201", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(this, "g2client link error Unknown", Toast.LENGTH_SHORT).show();
                    }
                                    
                    G2ClientSiteInfo.currentParam = G2ClientSiteInfo.ParamType.DEFAULT;
                }
                else {
                    G2ClientSiteInfo g2ClientSiteInfo = getIntent().getExtras().getParcelable("g2ClientSiteInfo");
                    Bundle current = new Bundle();
                    current.putString("SITE_INFO_SITEKEY", g2ClientSiteInfo.getSiteKey());    
                    current.putString("HOST_INFO_TYPE", ListEntry.EntryType.G2CLIENT_URI.name());   // for g2client link
                    current.putInt("INITIAL_CAMERA", g2ClientSiteInfo.getCamera());    
                    // The -1 layout is replaced by 0 in both branches below. A sessionIndex other
                    // than 0 or 1 leaves no pending action.
                    current.putInt("INITIAL_LAYOUT", -1);
                    
                    if (G2ClientSiteInfo.sessionIndex == 0) {
                        current.putInt("INITIAL_LAYOUT", 0);
                        final Intent watchIntent = new Intent(this, com.zennenor.android.rasmobile.activity.WatchActivity.class);
                        watchIntent.putExtras(current);
                        pendingStartAction = new Runnable() {
                            public void run() {
                                startActivityForResult(watchIntent, 5);
                            }
                        };
                    } else if (G2ClientSiteInfo.sessionIndex == 1) {
                        RDateTime convertedDateTime = new RDateTime();
                        try {
                            // The date-time string is read by position: characters 0-3 are the
                            // year, 4-5 the month, 6-7 the day, 8-9 the hour, 10-11 the minute and
                            // 12-13 the second. The offset in seconds is then subtracted. Example:
                            // an offset of 3600 moves the time back one hour, onto the previous
                            // day when it was before 01:00.
                            int hour = Integer.parseInt(g2ClientSiteInfo.getDateTime().substring(8, 10));
                            int minute = Integer.parseInt(g2ClientSiteInfo.getDateTime().substring(10, 12));
                            int second = Integer.parseInt(g2ClientSiteInfo.getDateTime().substring(12, 14));
                            int year = Integer.parseInt(g2ClientSiteInfo.getDateTime().substring(0, 4));
                            int month = Integer.parseInt(g2ClientSiteInfo.getDateTime().substring(4, 6));
                            int day = Integer.parseInt(g2ClientSiteInfo.getDateTime().substring(6, 8));
                            
                            Calendar cal = Calendar.getInstance();
                            // Calendar months start at 0, so the month is lowered by one here and
                            // raised by one when read back.
                            cal.set(year, month - 1, day, hour, minute, second);
                            cal.add(Calendar.SECOND, -Integer.parseInt(g2ClientSiteInfo.getOffsetSeconds()));
                            RDate searchResultDate = new RDate();
                            searchResultDate.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
                            convertedDateTime.setDate(searchResultDate);
                            RTime searchResultTime = new RTime();
                            searchResultTime.set(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
                            convertedDateTime.setTime(searchResultTime);
                            
                            Date date = Calendar.getInstance().getTime();
                            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy",Locale.getDefault());
                            SimpleDateFormat monthFormat = new SimpleDateFormat("MM",Locale.getDefault());
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd",Locale.getDefault());
                            Calendar curCal = Calendar.getInstance();
                            curCal.setTime(date);
                            
                            // A converted date later than today's year, month and day turns
                            // SearchActivity.isEnabled off, and so does any parse failure in the
                            // catch. Nothing here sets it back to true, and DATE_TIME is attached
                            // only while it stays enabled.
                            if(Integer.parseInt(yearFormat.format(date)) < convertedDateTime.date().year() 
                                    || (Integer.parseInt(yearFormat.format(date)) == convertedDateTime.date().year() && 
                                    (Integer.parseInt(monthFormat.format(date)) < convertedDateTime.date().month() 
                                            || (Integer.parseInt(monthFormat.format(date)) == convertedDateTime.date().month()
                                            && Integer.parseInt(dateFormat.format(date)) < convertedDateTime.date().day())))) {
                                SearchActivity.isEnabled = false;
                            }
                        } catch (Exception ex) {
                            SearchActivity.isEnabled = false;
                        }
                        
                        current.putInt("INITIAL_LAYOUT", 0);
                        if(SearchActivity.isEnabled) {
                            current.putParcelable("DATE_TIME", convertedDateTime);
                        }
                        
                        final Intent searchIntent = new Intent(this, com.zennenor.android.rasmobile.activity.SearchActivity.class);
                        searchIntent.putExtras(current);
                        pendingStartAction = new Runnable() {
                            public void run() {
                                startActivityForResult(searchIntent, 6);
                            }
                        };
                    }
                }
                break;
                
            default:
                final String watchSite = extras.getString("WATCH_SITENAME");
                final int watchCamera = extras.getInt("WATCH_CAMERA");
                final int backwardActivityDestination = extras.getInt("BACKWARD_ACTIVITY_DESTINATION");
                
                // Only the default start branch migrates legacy settings. buildPopupQueue has
                // already run, so its site-count checks saw the repository as it was before this
                // migration.
                migrateLegacySettings();
                
                // A named watch site opens WatchActivity on that site and camera with layout 0 and
                // request code 5. Otherwise the deferred action starts the startup popup queue.
                if(watchSite != null) {
                    pendingStartAction = new Runnable() {   
                        @Override
                        public void run() {   
                            Bundle watch = new Bundle();
                            watch.putString("SITE_INFO_SITEKEY", watchSite);
                            watch.putInt("INITIAL_CAMERA", watchCamera);
                            watch.putInt("INITIAL_LAYOUT", 0);
                            watch.putString("HOST_INFO_TYPE", ListEntry.EntryType.DEVICE.name());
                            watch.putInt("BACKWARD_ACTIVITY_DESTINATION", backwardActivityDestination);
                            
                            Intent watchIntent = new Intent(SiteListActivity.this, WatchActivity.class);
                            watchIntent.putExtras(watch);
                            startActivityForResult(watchIntent, 5);
                        }   
                    };
                }
                else {
                    pendingStartAction = new Runnable() {   
                        @Override
                        public void run() {   
                            showNextPopup();
                        }
                    };
                }
                break;
            }
        }

        // onReady first lets the lock screen start if needed and then runs the deferred action
        // once. The paused and resumed callbacks only track the flag launchIfNeeded reads.
        super.setLifecycleListener(new LifecycleListener() {
            @Override
            public void onReady() {
                startupGate.launchIfNeeded();
                
                if(pendingStartAction != null) {
                    pendingStartAction.run();
                    pendingStartAction = null;
                }
            }

            @Override
            public void onPaused() {
                startupGate.isResumed = false;
            }

            @Override
            public void onResumed() {
                startupGate.isResumed = true;
            }
        });
        
        super.setReturnListener(new BaseActivity.ReturnListener() {
            
            @Override
            public void onReturn() {
                // Clearing the flag on return lets launchIfNeeded start the lock screen again
                // later.
                startupGate.loginPending = false;
            }
        });
        
        if(BrandingUtils.FeatureToggles.showsServiceDialogs()) {
            // If the checked package is missing, the service alert is shown and onCreate returns.
            // The site checks below are skipped.
            boolean isExist = isPackageInstalled("com.zennenor.android.idismobile");
            if(!isExist) {
                if(serviceAlertDialog.isShowing()) return;
                serviceAlertDialog.show();
                return;
            }
            
            // The local list shadows the siteList field and holds every stored site. The flag is
            // set as soon as any site has TFA status Verify; that shows the self-guard dialog, and
            // otherwise the site popup is shown.
            boolean isExistSelfGuardSite = false;
            List<SiteInfo> siteList = SiteRepository.getInstance().getSites();
            for(SiteInfo siteInfo : siteList) {
                if(RegistrationMode.RegisterType.fromValue(siteInfo.getTfaStatus()) == RegistrationMode.RegisterType.Verify) {
                    isExistSelfGuardSite = true;
                    break;
                }
            }
            
            if(isExistSelfGuardSite) {
                selfGuardDialog.show();
                return;                
            }
            else {
                if(sitePopupDialog.isShowing()) return;
                sitePopupDialog.show();
                return;        
            }
        }
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Set only for request codes other than watch (5) and search (6); it decides whether the
        // adapter reload at the end is a full one.
        boolean reloadAll = false;
        
        if (BrandingUtils.FeatureToggles.supportsStartupScreen()) {
            // With the startup-screen toggle on, loginPending is true only after a return from the
            // lock request. Any other result clears it.
            startupGate.loginPending = (requestCode == 15880112);
        }
        
        if (requestCode != 5 && requestCode != 6) {
            // After an add or edit returns OK for the two OEM ids checked, a cancelable self-guard
            // walk starts. The method then returns before the repository reload and adapter
            // refresh below.
            if ((requestCode == 1 || requestCode == 2) && resultCode == RESULT_OK) {
                if (AppInfo.getOem() == OemId.OEM_ID_SCSKT || AppInfo.getOem() == OemId.OEM_ID_IRAS_KOREA) {
                    connectSelfGuardSites(false);
                    return;
                }
            }
            else if (requestCode == 4) {
                // Returning from settings OK while an isNsok build is logged out opens the login
                // screen and finishes this activity.
                if (BrandingUtils.OemCapabilities.isNsok() && !ConnectionManager.getInstance().isLoggedIn()
                        && resultCode == RESULT_OK) {
                    startActivity(new Intent(this, NSOKLoginActivity.class));
                    finish();
                    return;
                }
            }
            else if (requestCode == 8 && resultCode == RESULT_OK
                    && (AppInfo.getOem() == OemId.OEM_ID_SCSKT || AppInfo.getOem() == OemId.OEM_ID_IRAS_KOREA)) {
                // A confirmed self-guard dialog writes the chosen status onto the pending site.
                refreshSiteAfterResult(8);
            }
            reloadAll = true;
        }
        else {
            // After the watch screen returns, the two OEM ids checked refresh the pending site's
            // self-guard status.
            if ((AppInfo.getOem() == OemId.OEM_ID_SCSKT && requestCode == 5)
                    || (AppInfo.getOem() == OemId.OEM_ID_IRAS_KOREA && requestCode == 5)) {
                refreshSiteAfterResult(5);
            }
            
            // Either of these two result codes from watch or search shows the auto-logout message
            // with an OK button.
            if (resultCode == 11218126 || resultCode == 11218127) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle(getString(R.string.RS_AUTOLOGOUT_DISCONNECTED_MESSAGE));
                alertDialog.setPositiveButton(getString(R.string.RS_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.create().show();
            }
        }
        
        // The repository and registry are reloaded from storage before the adapter reload, whether
        // or not any earlier branch already saved.
        SiteRepository.getInstance().load(this);
        SessionRegistry.getInstance().load(this);
        siteAdapter.reload(reloadAll);
        headerView.refresh();
        
        // A non-EMPTY link state is cleared, so a later return to this screen does not act on a
        // link that was already handled.
        if (ConnectionState.getInstance().getMode() != ConnectionState.ConnectionMode.EMPTY) {
            ConnectionState.getInstance().clear();
        }
    }
    
    @Override
    public void onStart()
    {
        // The push indicator follows the pending event count, and the list gets a partial reload
        // before super.onStart.
        boolean isActive = PushEventMonitor.getInstance().getEventCount() > 0;
        topView.setPushOn(isActive);
        siteAdapter.reload(false);
        headerView.refresh();
        super.onStart();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        // The 2FA and dual-track settings are switched on when RCore reports support but are never
        // switched off here. Settings are saved on every resume.
        if (!AppSettings.getInstance().isEnable2fa()) {
            AppSettings.getInstance().setEnable2fa(RCore.getInstance().getNVRIsSupport2FA());
        }
        if (AppSettings.getInstance().isEnable2fa() && !topView.isTfaButtonShown()) {
            // The TFA title button is added only when 2FA is enabled and it is not shown yet, so
            // repeated resumes do not add it twice.
            topView.showTfaButton();
        }
        if (!AppSettings.getInstance().isEnableDualTrackRecording()) {
            AppSettings.getInstance().setEnableDualTrackRecording(RCore.getInstance().getNVRIsSupportDualTrackRecording());
        }
        AppSettings.getInstance().save(this);
        
        boolean isActive = PushEventMonitor.getInstance().getEventCount() > 0;
        topView.setPushOn(isActive);
        siteAdapter.reload(false);
        headerView.refresh();
        // This runs after the reload above, so the lock screen can open over a refreshed list.
        startupGate.launchIfNeeded();
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        // On isNsok builds the ConnectionManager login is released when the activity is destroyed,
        // before the base cleanup and the final saves.
        if (BrandingUtils.OemCapabilities.isNsok()) {
            ConnectionManager.getInstance().release();
        }
        releaseBase();
        SiteRepository.getInstance().save(this);
        SessionRegistry.getInstance().save(this);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Returning false when the toggle is off keeps the options menu from being shown.
        if (!BrandingUtils.FeatureToggles.supportsOptionsMenu()) {
            return false;
        }
        
        // The menu is rebuilt on every preparation, so items do not pile up. Delete appears only
        // when sites exist, and ids 1000 and 1010 are matched in onOptionsItemSelected.
        menu.clear();
        menu.add(0, 1000, 0, R.string.RS_NEW_SITE).setIcon(R.drawable.common_menu_newsite);
        if (SiteRepository.getInstance().hasSites()) {
            menu.add(0, 1010, 0, R.string.RS_DELETE_SITE).setIcon(R.drawable.common_menu_deletesite);
        }
        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
        case 1000:
            showAddSiteMenu();
            return true;
            
        case 1010:
            // Request code 3 is the same one the title-bar menu uses for deletion.
            startActivityForResult(new Intent(this, DeleteSiteActivity.class), 3);
            return true;
            
        default:
            return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * Oem에 따라 각각 UI Layout을 설정 
     */
    @SuppressLint("NewApi")
    protected void setupContentView()
    {   
        Locale locale = Locale.getDefault();
        // The default locale is passed to LocaleUtil before any views or strings are built.
        LocaleUtil.setLocale(locale);
        
        // On isNsok builds a RelativeLayout stacks the header at the top and the banner bar at the
        // bottom, with the list between them. The list uses BELOW and ABOVE rules, which is why
        // the header and the bar get generated ids.
        if (BrandingUtils.OemCapabilities.isNsok()) {
            RelativeLayout rMain = new RelativeLayout(this);
            rMain.setId(11211000);
            rMain.setBackgroundColor(ColorPalette.getColor(11211300));
            setContentView(rMain);
            
            headerView = new SiteListHeader(this, headerListener);
            headerView.setId(View.generateViewId());
            rMain.addView(headerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            
            RelativeLayout rBottom = new RelativeLayout(this);
            rBottom.setBackgroundColor(Color.rgb(247, 247, 247));
            rBottom.setId(View.generateViewId());
            RelativeLayout.LayoutParams rp1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            rp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rp1.addRule(RelativeLayout.CENTER_IN_PARENT);
            rBottom.setLayoutParams(rp1);
            rBottom.addView(bannerLayout);
            rMain.addView(rBottom);
            
            // The adapter starts in favorite order and receives the current sortByFavorite. The
            // header listener changes the order later.
            siteAdapter = new SiteListAdapter(this, siteItemListener, EntrySorter.SortKey.FAVORITE, sortByFavorite);
            ListView listView = new ListView(this);
            listView.setAdapter(siteAdapter);
            Drawable divider = getResources().getDrawable(R.drawable.mint_list_divider);
            listView.setDivider(divider);
            listView.setDividerHeight(2);

            if(BrandingUtils.OemCapabilities.hasLogoBackground()) {
                listView.setBackgroundColor(Color.TRANSPARENT);
            }
            else {
                listView.setBackgroundColor(ColorPalette.getColor(11211300));
            }
            RelativeLayout.LayoutParams rp2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            rp2.addRule(RelativeLayout.BELOW, headerView.getId());
            rp2.addRule(RelativeLayout.ABOVE, rBottom.getId());
            rMain.addView(listView,rp2);
        }
        else {
            LinearLayout rMain = new LinearLayout(this);
            rMain.setId(11211000);
            rMain.setOrientation(LinearLayout.VERTICAL);
            
            // With a logo background, the vertical list layout is made transparent and placed over
            // a RelativeLayout holding the centered logo. Without one, the list layout itself is
            // the content view.
            if(BrandingUtils.OemCapabilities.hasLogoBackground()) {
                RelativeLayout bg_parent = new RelativeLayout(this);
                bg_parent.setBackgroundColor(ColorPalette.getColor(11211300));          
                setContentView(bg_parent);
 
                RelativeLayout.LayoutParams iv_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                iv_params.addRule(RelativeLayout.CENTER_IN_PARENT);
                
                ImageView img = new ImageView(this);
                img.setImageResource(R.drawable.company_logo);
                img.setLayoutParams(iv_params); 
                bg_parent.addView(img);
                
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);                        
                rMain.setBackgroundColor(Color.TRANSPARENT);
                
                lp.setMargins(0, 0, 0, 0);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                rMain.setLayoutParams(lp);      
                bg_parent.addView(rMain);
            }
            else {
                rMain.setBackgroundColor(ColorPalette.getColor(11211300));
                
                setContentView(rMain);
            }

            headerView = new SiteListHeader(this, headerListener);
            headerView.setId(View.generateViewId());
            rMain.addView(headerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            
            siteAdapter = new SiteListAdapter(this, siteItemListener, EntrySorter.SortKey.FAVORITE, sortByFavorite);
            ListView listView = new ListView(this);
            listView.setAdapter(siteAdapter);
            Drawable divider = getResources().getDrawable(R.drawable.mint_list_divider);
            listView.setDivider(divider);
            listView.setDividerHeight(2);
            
            // The list is transparent here too, so the logo behind it shows through.
            if(BrandingUtils.OemCapabilities.hasLogoBackground()) {
                listView.setBackgroundColor(Color.TRANSPARENT);
            }
            else {
                listView.setBackgroundColor(ColorPalette.getColor(11211300));
            }
            rMain.addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        
        // The push indicator is set during setup only when push is supported; onStart and onResume
        // set it again.
        if(BrandingUtils.OemBranding.isPushSupported()) {
        	int pushCount = PushEventMonitor.getInstance().getEventCount();
            boolean isActive = (pushCount > 0);
            topView.setPushOn(isActive);
        }
        
        if(BrandingUtils.FeatureToggles.showsServiceDialogs()) {
            selfGuardDialog = new SelfGuardDialog(this);
            sitePopupDialog = new SitePopupDialog(this);
            serviceAlertDialog = new ServiceAlertDialog(this);
        }

    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

	/**
	 * 사이트 정보 새로고침
	 */
    private void refreshSiteAfterResult(int action) {
    	// Only request codes 5 and 8 do anything. Capable sites from the repository are appended
    	// to siteList, and every entry whose name equals pendingSiteKey gets the support flag and
    	// iotDialogActivity.selectedStatus, then is saved.
    	if (action == 5 || action == 8) {
    		List<SiteInfo> list = SiteRepository.getInstance().getSites();
    	    if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if(list.get(i).isSupportSelfguard()) {
                        SiteListItem slItem = new SiteListItem(list.get(i), i);
                        siteList.add(slItem);
                    }
                }
            }
    	    for (int i = 0; i < siteList.size(); i++) {
    	    	if (siteList.get(i).getSiteInfo().getName().equals(pendingSiteKey)) {
    	    		siteList.get(i).getSiteInfo().setSupportSelfguard(true);
                    siteList.get(i).getSiteInfo().setSelfguardStatus(iotDialogActivity.selectedStatus);
    	    		SiteRepository.getInstance().update(siteList.get(i).getSiteInfo().getName(), siteList.get(i).getSiteInfo());
                    SiteRepository.getInstance().save(appContext);
    	    	}
    	    }
    	    siteAdapter.notifyDataSetChanged();
    	    return;
    	}
    }
    
    /**
     * 사이트 셀프가드 상태 조회
     */
    private void connectSelfGuardSites(boolean isRetry) {
        // The listener is set and siteList emptied before the list is rebuilt, so the callbacks
        // only ever index the current walk.
        watcher.setListener(SiteListActivity.this);
        siteList.clear();

        // Show a progress dialog
        runOnUiThread(!isRetry ?
            new Runnable() {
                @Override
                public void run() {
                    showProgressDialog(getString(R.string.RS_SELF_GUARD_UPDATING), true);
                }
            }
            :
            new Runnable() {
                @Override
                public void run() {
                    showProgressDialog(getString(R.string.RS_SELF_GUARD_UPDATING_WARNING), false);
                }
            });

        List<SiteInfo> list = SiteRepository.getInstance().getSites();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if(list.get(i).isSupportSelfguard()) {
                	SiteListItem slItem = new SiteListItem(list.get(i), i);
                    siteList.add(slItem);
                }
            }

            if (siteList == null) {
                runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	dismissProgressDialog();
                        }
                    });
            }
            else if (siteList.size() > 0) {
            	// The walk connects siteList.get(0), but the retry loop advances from the current
            	// connectIndex, which the end-of-walk paths reset to 0.
            	SiteListItem selSite = siteList.get(0);
            	SiteInfo connectSite = SiteInfo.copyOf(selSite.getSiteInfo());
                QueryResultCache.getInstance().applyCachedQuery(connectSite);
                int result = watcher.connect(connectSite.getAddressType(), connectSite.getAddress(), connectSite.getUserId(), connectSite.getPassword(), connectSite.getPort(), connectSite.getAdminPort(),
                		connectSite.getSearchPort(), connectSite.getConnectToken());
                // A nonzero connect result is retried 150 ms later by moving to the following
                // sites until one connects. At the end, the index is reset, the spinner closed and
                // the first site written back.
                new Handler().postDelayed(new Runnable() {
                	public void run() {
                		// Check if an error occurred
                        if (result != 0) {
                        	SiteInfo nextSite;
                        	do {
                        		connectIndex++;
                        		if (connectIndex >= siteList.size()) {
                        			connectIndex = 0;
                        			dismissProgressDialog();
                        			SiteRepository.getInstance().update(selSite.getSiteInfo().getName(), selSite.getSiteInfo());
                                    SiteRepository.getInstance().save(appContext);
                                    siteAdapter.notifyDataSetChanged();
                        			return;
                        		}
                        		
                        		nextSite = SiteInfo.copyOf(siteList.get(connectIndex).getSiteInfo());
                        		QueryResultCache.getInstance().applyCachedQuery(nextSite);
                        	} while (watcher.connect(nextSite.getAddressType(), nextSite.getAddress(), nextSite.getUserId(), nextSite.getPassword(), nextSite.getPort(), nextSite.getAdminPort(),
                                		nextSite.getSearchPort(), nextSite.getConnectToken()) != 0);
                        }
                	}
                }, 150);
            }
            else {
                // No capable site, or no stored site at all, only closes the spinner.
                runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	dismissProgressDialog();
                        }
                    });
            }
        }
        else {
            runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	dismissProgressDialog();
                    }
                });
        }
    }
    
    /**
     * 패키지 설치 여부 확인
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = this.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that becomes false.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    /**
     * Progress 종료
     */
    private void dismissProgressDialog() {
    	if(progressDialog != null) {
        	progressDialog.dismiss();
        	// Clearing the field lets the guard in showProgressDialog create a new dialog on the
        	// next walk.
        	progressDialog = null;
        }
    }

    /**
     * 출력우선순위에 따라 dialog queue 생성
     */
    private void buildPopupQueue() {
        // The queue order is the display order: data-usage warning, new-app notice, empty-list
        // toast, self-guard walk. Example: with the disclaimer on, the new-app flag off, five
        // sites and a matching OEM, the queue is the warning followed by the walk.
        if (popupQueue != null) return;
        
        popupQueue = new ArrayList<Runnable>();
        
        // Both dialog entries are skipped for OEMs whose branding hides startup popups, whatever
        // the stored flags.
        if (AppSettings.getInstance().isDisclaimer() && !BrandingUtils.OemCapabilities.hidesStartupPopups()) {
            popupQueue.add(new Runnable() {
                @Override
                public void run() {
                    showDataUsageDialog(getString(R.string.RS_DATA_USAGE_WARNING_TITLE), BrandingUtils.FenStrings.getDataUsageWarning(), false);
                }
            });
        }
        
        if (AppSettings.getInstance().isDisclaimerUpdateNewApp() && !BrandingUtils.OemCapabilities.hidesStartupPopups()) {
            popupQueue.add(new Runnable() {
                @Override
                public void run() {
                    showNewAppDialog(getString(R.string.RS_UNITY_NEWAPP_POPUP_TITLE), BrandingUtils.FenStrings.getDataUsageWarning());
                }
            });
        }

        // The toast entry needs zero sites and the self-guard entry needs at least one, so at most
        // one of the two is queued.
        if (SiteRepository.getInstance().getCount() == 0) {
            popupQueue.add(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SiteListActivity.this, getString(R.string.RS_PRESS_MENU_KEY_TO_ADD_A_SITE), Toast.LENGTH_LONG).show();
                }
            });
        }
        
        if ((SiteRepository.getInstance().getCount() != 0 && AppInfo.getOem() == OemId.OEM_ID_SCSKT)
                || (SiteRepository.getInstance().getCount() != 0 && AppInfo.getOem() == OemId.OEM_ID_IRAS_KOREA)) {
            popupQueue.add(new Runnable() {
                @Override
                public void run() {
                	connectSelfGuardSites(false);
                }
            });
        }
    }
    
    /**
     * Import from site file
     */
    public void importSiteFile(String fileName) {
        FileInputStream fis;
        String loadedString = "";
        
        // The file is read from app-private storage and its lines are joined with nothing between
        // them. A read failure leaves the string empty, and the method then returns with only a
        // log line.
        try {
            fis = openFileInput(fileName);
            BufferedReader reader = new BufferedReader(new FileReader(fis.getFD()));
            String line = null;
            loadedString = "";
            do {
                line = reader.readLine();
                if (line != null) {
                    loadedString += line;
                }
            } while (line != null);
            reader.close();
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        if (loadedString.length() == 0) {
            Log.d(TAG, "loadedString has 0 length");
            return;
        }
        
        CipherHelper.SiteFileImport siteFileImport = null;
        String alertMessage = "";
        String alertDetail = "";
        try {
            // Each exception type sets the title and detail of the alert shown below when no sites
            // were parsed.
            siteFileImport = CipherHelper.parseSiteFile(loadedString);
        } catch (IOException e) {
            e.printStackTrace();
            alertMessage = "I/O Failure";
            alertDetail = e.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            alertMessage = "Parsing failure";
            alertDetail = e.toString();
        } catch (CipherHelper.UnknownVersionException e) {
            e.printStackTrace();
            alertMessage = "Unknown version";
            alertDetail = "The file cannot be imported";
        }
        
        if (siteFileImport == null || siteFileImport.sites == null) {
            Log.d(TAG, "siteInfos is null or has 0 size");        
            
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(alertMessage);
            alertDialog.setMessage(alertDetail);
            alertDialog.setPositiveButton(getString(R.string.RS_OK),
                    new DialogInterface.OnClickListener() {   
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }   
                    });
            alertDialog.create().show();
            
            return;
        }
        
        // Damaged entries are logged and counted in a toast; the remaining sites still go to the
        // confirm dialog.
        if (siteFileImport != null && !siteFileImport.damagedSites.isEmpty()) {
            for (SiteInfo info : siteFileImport.damagedSites) {
                Log.e(TAG, "[Damaged info] name = " + info.getName() + ", address = " + info.getAddress());
            }
            Toast.makeText(this, siteFileImport.damagedSites.size() + " of the sites can not be imported.",
                    Toast.LENGTH_SHORT).show();
        }
        
        final ArrayList<SiteInfo> siteInfos = siteFileImport.sites;
        final String sourceName = siteFileImport.sourceName;
        final int sourceIndex = siteFileImport.sourceIndex;
        
        // Selection 0 appends the sites and 1 replaces the list; any other value does nothing.
        // Both paths save, reload, record the import source, save settings and, for the two OEM
        // ids checked, start the self-guard walk in retry mode.
        ImportConfirmDialog.show(this, new ImportConfirmDialog.ImportConfirmListener() {
            @Override
            public void onSelect(int selection) {
                switch (selection) {      
                    case 0:     // Add to the list
                        SiteRepository.getInstance().addAll(siteInfos);
                        
                        // Update site list
                        SiteRepository.getInstance().save(SiteListActivity.this);
                        siteAdapter.reload(true);
                        headerView.refresh();
                        
                        AppSettings.getInstance().setImportSource(sourceName, sourceIndex);
                        
                        // Save to setup file
                        AppSettings.getInstance().save(SiteListActivity.this);

                        if ((SiteRepository.getInstance().getCount() != 0 && AppInfo.getOem() == OemId.OEM_ID_SCSKT)
                        		|| (SiteRepository.getInstance().getCount() != 0 && AppInfo.getOem() == OemId.OEM_ID_IRAS_KOREA)) {
                        	connectSelfGuardSites(true);
                        }
                        break;
                        
                    case 1:     // Replace the list
                        SiteRepository.getInstance().replaceAll(siteInfos);
                        
                        // Update site list
                        SiteRepository.getInstance().save(SiteListActivity.this);
                        siteAdapter.reload(true);
                        headerView.refresh();
                        
                        AppSettings.getInstance().setImportSource(sourceName, sourceIndex);
                        
                        // Save to setup file
                        AppSettings.getInstance().save(SiteListActivity.this);

                        if ((SiteRepository.getInstance().getCount() != 0 && AppInfo.getOem() == OemId.OEM_ID_SCSKT)
                        		|| (SiteRepository.getInstance().getCount() != 0 && AppInfo.getOem() == OemId.OEM_ID_IRAS_KOREA)) {
                        	connectSelfGuardSites(true);
                        }
                        break;
                    
                    default:
                        break;
                }
            }   
        });
    }
    
    /**
     * Import from encrypted site file
     */
    public void importEncryptedSiteFile(String fileName) {
        // The file name is resolved under the app's files directory; the native import receives
        // this full path.
        final String path = getFilesDir().getAbsolutePath() + "/" + fileName;

        LinearLayout dataImportLayout = new LinearLayout(this);
        dataImportLayout.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        
        final EditText passwordField = new EditText(this);
        passwordField.setSingleLine();
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.setText("");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        passwordField.setLayoutParams(params);
        passwordField.requestFocus();
        params.setMargins(DisplayUtil.dpToPx(6), DisplayUtil.dpToPx(0), DisplayUtil.dpToPx(6), DisplayUtil.dpToPx(0));
        dataImportLayout.addView(passwordField);

        // The dialog is requested through DialogManager, and the showPending call below displays
        // it.
        DialogManager.getInstance().request(new DialogManager.DialogFactory() {
            @Override
            public Dialog create() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SiteListActivity.this);
                alertDialog.setTitle(getString(R.string.RS_RAS_DATA_IMPORT_ENTER_PASSWORD));
                alertDialog.setView(dataImportLayout);
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(getString(R.string.RS_OK), 
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String password = passwordField.getText().toString();
                                String message = "";

                                // The result code picks the outcome. 0 opens the device import
                                // dialog, -5 and -2 mean the password did not match, 1 means no
                                // data, and any other code is a load failure. Example: -2 shows
                                // the not-matched text followed by " (-2)".
                                RIRASExportData importData = REncryptor.importiRASData(path, password);
                                
                                for (int i = 0; i < importData._devices.length; i++) {
                                    message += importData._devices[i].toString() + "\n";
                                }

                                switch (importData._result) {
                                case 0: // success
                                    importDiscoveredDevices(importData._devices);
                                    break;
                                    
                                case -5:
                                case -2:
                                    message = getString(R.string.RS_RAS_DATA_IMPORT_PASSWORD_NOT_MATCHED);
                                    message += " (" + importData._result + ")";
                                    Toast.makeText(SiteListActivity.this, message, Toast.LENGTH_SHORT).show();
                                    break;
                                case 1:
                                    message = getString(R.string.RS_RAS_DATA_IMPORT_NO_DATA);
                                    message += " (" + importData._result + ")";
                                    Toast.makeText(SiteListActivity.this, message, Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    message = getString(R.string.RS_RAS_DATA_IMPORT_FAILED_TO_LOAD_FILE);
                                    message += " (" + importData._result + ")";
                                    Toast.makeText(SiteListActivity.this, message, Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                
                                // Hide the Soft Input Keyboard
                                new Timer().schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
                                        imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
                                    }
                                }, 400); 
                            }
                        });
                alertDialog.setNegativeButton(getString(R.string.RS_CANCEL),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Hide the Soft Input Keyboard
                                new Timer().schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
                                        imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
                                    }
                                }, 400);
                                dialog.dismiss();
                            }
                        });

                // Show the Soft Input Keyboard
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
                        if(imm != null) { 
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        }
                    }
                }, 300);
                
                return alertDialog.create();
            }
        });
        
        DialogManager.getInstance().showPending();
    }
    
    /**
     * 대기 중인 다음 팝업 표시
     */
    public boolean showNextPopup() {
        // Returns false when the queue is null or empty. The head is removed before it runs, so a
        // popup button that calls this again gets the next entry. Example: with entries A and B, A
        // is removed and shown, and its continue button then shows B.
        if (popupQueue == null || popupQueue.isEmpty()) return false;
        
        Runnable first = popupQueue.get(0);
        popupQueue.remove(0);
        first.run();
        return true;
    }
}
