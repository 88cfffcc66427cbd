/*
 * Application subclass that sets up the app's process-wide services when the process starts.
 * onCreate reads total RAM first and then runs initialize. initialize sets up helpers and AppInfo,
 * decides the push setting, picks the OEM-specific start activity and navigation, registers push,
 * loads layouts and settings, and ends with initCore, which configures the RCore singleton once.
 * Notification channels are created afterwards because the SCSKT channel set depends on the OEM
 * that AppInfo resolves. isInitialized lets other code check whether core setup has run.
 */
package com.zennenor.android.rasmobile;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.zennenor.android.rasmobile.activity.BaseActivity;
import com.zennenor.android.rasmobile.activity.SiteListActivity;
import com.zennenor.android.rasmobile.activity.resource.I18nManager;
import com.zennenor.android.rasmobile.activity.videopage.PageLayoutHelper;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.data.DeviceIdStore;
import com.zennenor.android.rasmobile.data.PushDataStore;
import com.zennenor.android.rasmobile.playback.ConnectionManager;
import com.zennenor.android.rasmobile.push.PushManager;
import com.zennenor.android.rasmobile.text.AppStartupHelper;
import com.zennenor.android.rasmobile.text.DeviceUtil;
import com.zennenor.android.rasmobile.text.DisplayUtil;
import com.zennenor.android.rasmobile.text.DisplayUtils;
import com.zennenor.android.rasmobile.text.LocaleUtil;
import com.zennenor.android.rasmobile.text.NetworkUtils;
import com.zennenor.android.rasmobile.text.ResourceText;
import com.zennenor.android.redx.CharacterSet;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.core.RCore;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import lib.event.dispatch.core.AppEventDispatcher;

public class MainApp extends Application {
    private static final String TAG = MainApp.class.getSimpleName();
    /**
     * Becomes true once initCore has run, and initCore returns early when it is already true, so
     * repeated initialize calls leave RCore as it was first configured.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * The memory threshold in megabytes above which push is enabled; initialize lowers it to 1500
     * for OEM_ID_SCSKT.
     */
    private static int lowMemoryThresholdMb = 3500;
    /**
     * Stays 0 until readTotalMemory runs, so any initialize call made before that read disables
     * push.
     */
    private static long totalMemoryMb = 0;


    private void readTotalMemory() {
        ActivityManager actManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        // Bytes are converted to megabytes by dividing by 1024 twice; for example, 4,294,967,296
        // bytes gives 4096, which is above the default 3500 threshold.
        totalMemoryMb = memInfo.totalMem  / 1024 / 1024;
    }

    public synchronized static void initialize(Context context) {
        try {
            // Class.forName loads and initializes AsyncTask on the calling thread; if the class is
            // missing, only a stack trace is printed and setup continues.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        DeviceUtil.init(context);
        DisplayUtil.init(context);
        ResourceText.load(context);

        NetworkUtils.setup(context);
        DisplayUtils.setup(context);

        // AppInfo has to hold the Context before the getOem call below, which reads the OEM_ID
        // resource through it.
        AppInfo.init(context);

        if (AppInfo.getOem() == OemId.OEM_ID_SCSKT) {
            lowMemoryThresholdMb = 1500;
        }

        // The comparison is strictly greater: with the default 3500, a device reporting exactly
        // 3500 MB gets push disabled and 3501 MB enables it; for SCSKT the cut-off is 1500.
        if (totalMemoryMb > lowMemoryThresholdMb) {
            AppSettings.getInstance().setPushEnabled(true);
        } else {
            AppSettings.getInstance().setPushEnabled(false);
        }

        // Only for OEM_ID_NSOK are the start and login activities looked up by name; any class not
        // loaded before an exception stays null and is passed on as it is.
        Class siteListClass = null;
        Class nsokLoginClass = null;
        if(AppInfo.getOem() == OemId.OEM_ID_NSOK) {
            try {
                siteListClass = Class.forName("com.zennenor.android.rasmobile.activity.SiteListActivity");
                nsokLoginClass = Class.forName("com.zennenor.android.rasmobile.activity.NSOKLoginActivity");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            // Touches the ConnectionManager singleton before the navigation callback can ask it
            // for state.
            ConnectionManager.getInstance();
            BaseActivity.setStartActivity(siteListClass);
            // Copied into a final local so the anonymous callback can capture it.
            final Class loginActivity = nsokLoginClass;
            // The callback lets BaseActivity ask whether a connection is up, drop it, and learn
            // the login activity class to go to.
            BaseActivity.setNavigationCallback(new BaseActivity.NavigationCallback() {
                @Override
                public boolean isConnected() {
                    return ConnectionManager.getInstance().isConnected();
                }

                @Override
                public void onDisconnect() {
                    ConnectionManager.getInstance().disconnect();
                }

                @Override
                public Class<? extends BaseActivity> getTargetClass() {
                    return loginActivity;
                }
            });
        } else {
            // Every other OEM starts at SiteListActivity and gets no navigation callback from this
            // method.
            BaseActivity.setStartActivity(SiteListActivity.class);
        }

        // Logs the resource density description and tablet state at info level on each initialize
        // call.
        Log.i(TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++"
            + "\n\tresource dip description = " + DeviceUtil.getResourceDipDescription()
            + "\n\tresource isTablet = " + DeviceUtil.isTablet()
            + "\n\tisTablet = " + DeviceUtil.isTablet()
            + "\n++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");

        // This call only writes the feature list to the log; no flag field is changed by it.
        AppFeatureFlags.applyFeatureFlags(context);

        /**
         * Assets instance을 먼저 획득해둔다.
         */

        I18nManager.getInstance().setAssets(context.getAssets());
        I18nManager.getInstance().setResources(context.getResources());

        // Push storage and target registration happen only for OEMs that BrandingUtils reports as
        // push-capable, and registration is given the resolved OEM.
        if (BrandingUtils.OemBranding.isPushSupported()) {
            PushDataStore.getInstance().init(context);
            PushManager.getInstance().registerTarget(context, AppInfo.getOem());
        }

        PageLayoutHelper.initLayouts(context);

        // Loaded before initCore, which hands the stored low-network setting and device id to the core.
        AppSettings.getInstance().load(context);

        initCore(context);
    }

    /**
     * Static synchronized methods share the class lock with initialize, so two threads cannot
     * configure RCore at once, and the flag check turns later calls into no-ops.
     */
    private static synchronized void initCore(Context context) {
        if (initialized.get() == true) {
            return;
        }

        CharacterSet androidCharSet = null;

        // Any exception inside this block is printed and swallowed, and initialized is still set
        // to true afterwards, so setup that stopped partway through is not attempted again.
        try {
            // The default locale is passed as both arguments.
            androidCharSet = LocaleUtil.toCharacterSet(LocaleUtil.getDefaultLocale(), LocaleUtil.getDefaultLocale());
            RCore.getInstance().setDefaultCharSet(androidCharSet);

            String deviceId = DeviceIdStore.getDeviceId(context);
            // A null or empty id is only logged as an error; it is still handed to RCore below.
            if (deviceId != null && !deviceId.isEmpty()) {
                Log.i(TAG, "client device id : " + deviceId);
            } else {
                Log.e(TAG, "Invalid deviceId");
            }

            RCore.getInstance().setClientDeviceId(deviceId);
            RCore.getInstance().setOEM(AppInfo.getOem().getOemCode());
            RCore.getInstance().setLowNetwork(AppSettings.getInstance().isUseLowNetwork());

            //  Set RCore flag for Multisearch layout
            if (BrandingUtils.OemBranding.needsHeartbeatOverride()) {
                RCore.getInstance().setEnabledMultiSearchLayout(true);
            } else {
                RCore.getInstance().setEnabledMultiSearchLayout(false);
            }

            // With OpenGL ES 2 or later, the core gets image format 2, a 0 by 0 resolution and 4
            // decoded buffers of 20 MiB each, 80 MiB in all; otherwise only format 1 is set and no
            // buffer settings are made here.
            if (DeviceUtil.supportsOpenGlEsAbove2()) {
                Log.i(TAG, String.format(Locale.getDefault(), "supports OpenGL ES version larger than 2.0"));
                RCore.getInstance().setImageFormat(2);
                RCore.getInstance().setResolution(new RSize(0, 0));

                RCore.getInstance().setDecodedBufferPoolSize(4);
                // 1024 times 1024 times 20 gives 20,971,520, which is exact as a float and fits in
                // an int.
                RCore.getInstance().setDecodedBufferSize((int) (1024f * 1024f * 20f));
            } else {
                RCore.getInstance().setImageFormat(1);
            }

            // Dewarping is only ever switched on here, never off.
            if (BrandingUtils.OemBranding.isSupportedLegacyOem()) {
                RCore.getInstance().setDewarpingEnable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        initialized.set(true);
    }

    public static boolean isInitialized() {
        return initialized.get();
    }

    private void createNotificationChannels() {
        // Notification channels exist from API 26 (O) onward; on older versions this method
        // creates nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Only SCSKT gets these four extra high-importance channels, each with its own raw
            // sound resource and the same notification audio attributes. Notifications must use
            // these exact id strings.
            if (AppInfo.getOem() == OemId.OEM_ID_SCSKT) {
                AudioAttributes.Builder notiBuilder = new AudioAttributes.Builder();
                notiBuilder.setUsage(AudioAttributes.USAGE_NOTIFICATION);
                notiBuilder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);

                NotificationChannel guardStartChannel = new NotificationChannel("GURADSTARTCHANNEL", "channel_name", NotificationManager.IMPORTANCE_HIGH);
                guardStartChannel.setDescription("channel description");
                guardStartChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                // The sound URI is built from the package name and the numeric id that
                // getIdentifier finds for the raw resource; a missing resource gives id 0.
                guardStartChannel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + getResources().getIdentifier("guardstart", "raw", getPackageName())), notiBuilder.build());
                mNotificationManager.createNotificationChannel(guardStartChannel);

                NotificationChannel guardCancelChannel = new NotificationChannel("GURADCANCELCHANNEL", "channel_name", NotificationManager.IMPORTANCE_HIGH);
                guardCancelChannel.setDescription("channel description");
                guardCancelChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                guardCancelChannel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + getResources().getIdentifier("guardcancel", "raw", getPackageName())), notiBuilder.build());
                mNotificationManager.createNotificationChannel(guardCancelChannel);

                NotificationChannel guardFailChannel = new NotificationChannel("GURADFAILCHANNEL", "channel_name", NotificationManager.IMPORTANCE_HIGH);
                guardFailChannel.setDescription("channel description");
                guardFailChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                guardFailChannel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + getResources().getIdentifier("guardfail", "raw", getPackageName())), notiBuilder.build());
                mNotificationManager.createNotificationChannel(guardFailChannel);

                NotificationChannel guardEventChannel = new NotificationChannel("GURADEVENTCHANNEL", "channel_name", NotificationManager.IMPORTANCE_HIGH);
                guardEventChannel.setDescription("channel description");
                guardEventChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                guardEventChannel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + getResources().getIdentifier("eventup", "raw", getPackageName())), notiBuilder.build());
                mNotificationManager.createNotificationChannel(guardEventChannel);
            }

            // These two channels are created for every OEM on O and later: one with high
            // importance and one with default importance.
            NotificationChannel notiHighChannel = new NotificationChannel("NOTIHIGHCHANNEL", "channel_name", NotificationManager.IMPORTANCE_HIGH);
            notiHighChannel.setDescription("channel description");
            notiHighChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mNotificationManager.createNotificationChannel(notiHighChannel);

            NotificationChannel notiChannel = new NotificationChannel("NOTICHANNEL", "channel_name", NotificationManager.IMPORTANCE_DEFAULT);
            notiChannel.setDescription("channel description");
            notiChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mNotificationManager.createNotificationChannel(notiChannel);


        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The orientation-change event is dispatched only when BrandingUtils reports
        // isIdisJellyBeanOrLater; the superclass call runs in every case.
        if (BrandingUtils.OemBranding.isIdisJellyBeanOrLater()) {
            AppEventDispatcher.dispatch(
                    new AppEventDispatcher.AppEvent(
                            AppEventDispatcher.AppEvent.Kind.ChangeOrientation
                            , 0
                    )
                    , this
            );
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Total memory has to be read before initialize, because initialize compares it with the
        // push threshold.
        readTotalMemory();
        // Every initializer is handed the base context, not the Application object itself.
        initialize(getBaseContext());
        // Runs after initialize, so AppInfo already holds its Context when this method checks the
        // OEM.
        createNotificationChannels();

        /**
         * 애플리케이션 런타임 관련 헬퍼를 초기화
         */
        AppStartupHelper.init(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
