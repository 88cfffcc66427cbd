/*
 * Holds the app's process-wide settings in one lazily created instance, stores them as XML in
 * local storage, and tells a single registered listener about some changes. load hands the
 * instance to the nested SettingsSerializer, whose readElement maps each leaf tag onto a field.
 * When LocalFileStore.loadXmlFile reports failure, load sets defaults that depend on the OEM and
 * saves at once. save builds the XML with toXml under the instance lock, leaving out the push and
 * notice entries on builds whose branding lacks them. restoreFrom and copyFrom move a parsed copy
 * into the singleton and fire the listener.
 */
package com.zennenor.android.rasmobile.data;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.AppInfo;
import com.zennenor.android.rasmobile.BrandingUtils;
import com.zennenor.android.rasmobile.OemId;
import com.zennenor.android.rasmobile.activity.password.PasswordFlow;
import com.zennenor.android.rasmobile.push.OemPushConfig;
import com.zennenor.android.rasmobile.push.PushManager;
import com.zennenor.android.rasmobile.text.DateUtil;
import com.zennenor.android.rasmobile.text.DeviceUtil;
import com.zennenor.android.rasmobile.text.LocaleUtil;

import java.util.Calendar;
import java.util.Date;

public class AppSettings implements Serializer.Restorable<AppSettings>
{
    private static final String TAG = "n";

    /**
     * Single callback that runs after the notifying setters and after copyFrom with notify set.
     * Only one listener is held at a time.
     */
    public static interface ChangeListener
    {
        void onChanged();
    }

    /**
     * Only one listener is kept, and setListener replaces any earlier one. Every notifying path
     * checks for null, so a null listener just turns notifications off.
     */
    private ChangeListener listener;
    /**
     * Set true at the end of load on both the file branch and the defaults branch, and never
     * cleared. It marks that load has run at least once.
     */
    private boolean initialized = false;

    /**
     * Filled only from the VERSION tag. toXml ignores this field and always writes 112, so after
     * loading a file this class saved it reads 112. A fresh instance, including one given defaults
     * by load, keeps 0 until a file is read.
     */
    private int version;
    private String dvrnsAddress = "";
    private int dvrnsPort = 0;
    @Deprecated
    private int countryCode = 0;
    @Deprecated
    private int languageCode = 0;
    private int codePage = 0;
    private boolean disclaimer = true;
    private boolean networkBadWarning = true;
    private boolean disclaimerUpdateNewApp = true;

    private boolean usePushVibrate = true;
    private boolean usePushSound = true;
    /**
     * Starts at 5 on Apollo builds and at 0 elsewhere. A non-blank TIME_INTERVAL value in the file
     * replaces it.
     */
    private int timeInterval = BrandingUtils.OemCapabilities.isApollo() ? 5 : 0;
    private int useSecondStream = 0;
    private boolean enable2fa = false;
    private boolean enableDualTrackRecording = false;
    private String uuid = "";

    private String pushAddress = "";
    private boolean isWifiOnly = true;
    private boolean useLowNetwork = false;
    private boolean usePtzReverseGesture = false;
    private boolean usePasswordLock = false;
    private String password = "";

    @Deprecated
    private boolean enableUeip = false;
    @Deprecated
    private long lastUeipConfirmationTime = 0;
    private String phoneNumber = "";
    private String deviceName = DeviceUtil.DeviceNameDefaults.getDefaultName();

    /**
     * Milliseconds since the epoch, recorded by setNoticeDismissed(false). 0 means no time was
     * recorded, and isNoticeExpired treats that as expired.
     */
    private long noticeDisabledTime = 0;

    /**
     * Kept in memory only: copyFrom does not copy it and toXml does not write it.
     */
    private boolean pushEnabled = false;

    /** the app and index named by the last imported site file; kept in memory only */
    private String importSourceName = "";
    private int importSourceIndex = 0;

    /**
     * The JVM initialises SettingsHolder once, on the first call, so every caller gets the same
     * instance and nothing is built before it is needed.
     */
    public static final AppSettings getInstance()
    {
        return SettingsHolder.instance;
    }

    /**
     * Copies the persisted fields of p under this instance's lock. The listener, initialized,
     * pushEnabled and the import source are left as they were.
     */
    private void copyFrom(final AppSettings p, boolean notify)
    {
        synchronized (this){
            this.codePage = p.codePage;
            this.countryCode = p.countryCode;
            this.deviceName = p.deviceName;
            this.dvrnsAddress = p.dvrnsAddress;
            this.dvrnsPort = p.dvrnsPort;
            this.enableUeip = p.enableUeip;
            this.languageCode = p.languageCode;
            this.lastUeipConfirmationTime = p.lastUeipConfirmationTime;
            this.password = p.password;
            this.phoneNumber = p.phoneNumber;
            this.pushAddress = p.pushAddress;
            this.networkBadWarning = p.networkBadWarning;
            this.disclaimer = p.disclaimer;
            this.isWifiOnly = p.isWifiOnly;
            this.useLowNetwork = p.useLowNetwork;
            this.usePtzReverseGesture = p.usePtzReverseGesture;
            this.usePasswordLock = p.usePasswordLock;
            this.usePushSound = p.usePushSound;
            this.usePushVibrate = p.usePushVibrate;
            this.version = p.version;
            this.noticeDisabledTime = p.noticeDisabledTime;
            this.timeInterval = p.timeInterval;
            this.useSecondStream = p.useSecondStream;
            this.enable2fa = p.enable2fa;
            this.enableDualTrackRecording = p.enableDualTrackRecording;
            this.uuid = p.uuid;
            this.disclaimerUpdateNewApp = p.disclaimerUpdateNewApp ;
        }

        // The callback runs after the lock is released and after every field has been copied, so a
        // listener reading settings sees the whole copy.
        if (notify && this.listener != null)
        {
            this.listener.onChanged();
        }
    }

    /**
     * Private, so instances come only from SettingsHolder and from SettingsSerializer.createEmpty.
     */
    private AppSettings(){}

    /**
     * Does not notify the listener. The value reaches the file only on the next save.
     */
    public void setEnableDualTrackRecording(boolean enableDualTrackRecording){
        this.enableDualTrackRecording = enableDualTrackRecording;
    }
    public void setTimeInterval(int timeInterval){
        synchronized (this)
        {
            this.timeInterval = timeInterval;
            // The listener runs while the instance lock is still held. setDvrnsAddress, by
            // contrast, notifies after releasing it.
            if (this.listener != null) this.listener.onChanged();
        }
    }
    public void setPushEnabled(boolean pushEnabled){
        this.pushEnabled = pushEnabled;
    }
    /**
     * Only a false argument records the current time. Passing true leaves noticeDisabledTime
     * unchanged, so isNoticeExpired keeps judging by the last recorded time.
     */
    public void setNoticeDismissed(boolean dismissed){
        if(!dismissed){
            noticeDisabledTime = Calendar.getInstance().getTimeInMillis();
        }
    }
    public void setListener(final ChangeListener listener){
        this.listener = listener;
    }
    public void setUsePtzReverseGesture(final boolean usePtzReverseGesture){
        synchronized (this)
        {
            this.usePtzReverseGesture = usePtzReverseGesture;
        }
    }
    /**
     * Holds the password exactly as given. toXml encodes it with PasswordFlow.encryptB only when
     * writing the file.
     */
    public void setPassword(final String password){synchronized (this){this.password = password;}}
    public void setPhoneNumber(final String phoneNumber){
        this.phoneNumber = phoneNumber;
        if (this.listener != null)
            this.listener.onChanged();
    }
    public void setPushAddress(final String addr){setPushAddress(addr , true);}
    /**
     * Has an effect only where push is supported. The address goes to the push target, not
     * to the pushAddress field. On other builds nothing is set and the listener is not notified.
     */
    public void setPushAddress(final String addr, boolean needNotify){if (BrandingUtils.OemBranding.isPushSupported())
    {
        // The registered target is cast to CustomPushTarget, so on push builds the target must be
        // that type.
        OemPushConfig.CustomPushTarget target = (OemPushConfig.CustomPushTarget) PushManager.getInstance().getTarget();
        synchronized (this)
        {
            // With no registered target the address is not kept anywhere on this object, although
            // the listener is still notified.
            if (target != null)
            {
                target.setCustomServer(addr);
            }
        }

        if(needNotify) {
            if (this.listener != null) {
                this.listener.onChanged();
            }
        }
    }}
    public void setNetworkBadWarning(boolean networkBadWarning){synchronized (this) {this.networkBadWarning = networkBadWarning;}}
    public void setDisclaimer(boolean disclaimer){synchronized (this) {this.disclaimer = disclaimer;}}
    public void setDisclaimerUpdateNewApp(boolean disclaimerUpdateNewApp){synchronized (this) {this.disclaimerUpdateNewApp = disclaimerUpdateNewApp;}}
    public void setWifiOnly(boolean wifiOnly){synchronized (this) {this.isWifiOnly = wifiOnly;}}
    public void setUseSecondStream(int useSecondStream){
        synchronized (this) {
            this.useSecondStream = useSecondStream;
            if (this.listener != null) this.listener.onChanged();
        }
    }
    public void setUseLowNetwork(boolean useLowNetwork){synchronized (this) {this.useLowNetwork = useLowNetwork;}}
    public void setUsePasswordLock(boolean usePasswordLock){synchronized (this) {this.usePasswordLock = usePasswordLock;}}
    public void setUsePushSound(boolean usePushSound){synchronized (this) {this.usePushSound = usePushSound;}}
    public void setUsePushVibrate(boolean usePushVibrate){synchronized (this) {this.usePushVibrate = usePushVibrate;}}
    /**
     * Stored as given. toXml writes it through PasswordFlow.encryptA, and readElement reverses
     * that with decryptA.
     */
    public void setUuid(String uuid){this.uuid = uuid;}
    public void setImportSource(String name, int index){synchronized (this) {this.importSourceName = name; this.importSourceIndex = index;}}

    public boolean isDisclaimer()
    {
        synchronized (this){return disclaimer;}
    }
    public boolean isDisclaimerUpdateNewApp()
    {
        synchronized (this){return disclaimerUpdateNewApp;}
    }
    /**
     * Serialises and writes in one locked step, so no setter that locks can change a field midway
     * through a save.
     */
    public void save(final Context context)
    {
        synchronized (this)
        {
            final String forSave = SettingsSerializer.toXml(this);
            LocalFileStore.saveFile(context, forSave, "settings.xml");
        }
    }
    public boolean isWifiOnly()
    {
        synchronized (this){return isWifiOnly;}
    }
    public boolean isUseLowNetwork()
    {
        synchronized (this){return useLowNetwork;}
    }

    public int getCodePage() {
        synchronized (this){return this.codePage;}
    }

    public boolean isUsePtzReverseGesture() {
        synchronized (this){return this.usePtzReverseGesture;}
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    /**
     * Always false for NSOK, which has no password lock, whatever value was stored.
     */
    public boolean isUsePasswordLock()
    {
        if (!BrandingUtils.OemCapabilities.isNsok())
        {
            synchronized (this)
            {
                return this.usePasswordLock;
            }
        }
        else
        {
            return false;
        }
    }

    public String getDvrnsAddress()
    {
        synchronized (this){return this.dvrnsAddress;}
    }

    public boolean isUsePushSound()
    {
        synchronized (this){return this.usePushSound;}
    }

    public int getDvrnsPort()
    {
        synchronized (this){return this.dvrnsPort;}
    }

    public boolean isUsePushVibrate()
    {
        synchronized (this){return this.usePushVibrate;}
    }

    public int getVersion()
    {
        synchronized (this){return this.version;}
    }
    public boolean isEnable2fa(){return this.enable2fa;}

    public boolean isEnableDualTrackRecording(){return enableDualTrackRecording;}
    public int getTimeInterval(){
        synchronized (this){
            return this.timeInterval;
        }
    }

    public boolean isPushEnabled(){return this.pushEnabled;}

    public String getPassword()
    {
        synchronized (this){return this.password;}
    }

    public int getUseSecondStream()
    {
        synchronized (this){return this.useSecondStream;}
    }
    public String getUuid(){return this.uuid;}
    public boolean isInitialized()
    {
        return this.initialized;
    }

    /**
     * The result depends on KT policy and the stored time. Without KT policy it is always false.
     * With KT policy and no recorded time (0) it is true. Otherwise it is false only when
     * DateUtil.isSameDate accepts the recorded day, month and year.
     */
    public boolean isNoticeExpired()
    {
        if (!BrandingUtils.OemBranding.isKtPolicyActive())
        {
            return false;
        }

        if (0 == this.noticeDisabledTime)
        {
            return true;
        }

        Date disabledTime = new Date();
        disabledTime.setTime(this.noticeDisabledTime);
        Log.v(AppSettings.TAG, disabledTime.toString());

        // Date.getYear counts years from 1900, so 1900 is added to pass a full year. getMonth is
        // zero-based and is passed unchanged.
        if (DateUtil.isSameDate(disabledTime.getDate(), disabledTime.getMonth(), 1900 + disabledTime.getYear()))
        {
            return false;
        }
        else
        {
            return true;
        }
    }
    /**
     * Runs entirely under the instance lock. The setters it calls lock again, which is allowed
     * because Java monitors are re-entrant.
     */
    public void load(final Context context)
    {
        synchronized (this)
        {
            // Hands this instance to the shared serializer's init before the file is parsed.
            SettingsSerializer.getInstance().init(this);

            // Defaults branch: the settings file could not be loaded.
            if (!LocalFileStore.loadXmlFile(context, SettingsSerializer.getInstance(), "settings.xml"))
            {
                // Siemens builds skip the resource defaults, so the DVRNS address stays "" and the
                // port stays 0.
                if (AppInfo.getOem() != OemId.OEM_ID_SIEMENS){
                    setDvrnsAddress(context.getString(R.string.APP_DVRNS_ADDRESS));
                    // Integer.valueOf throws NumberFormatException if the port resource is not a
                    // decimal integer.
                    setDvrnsPort(Integer.valueOf(context.getString(R.string.APP_DVRNS_PORT)));
                }
                // Securix builds start with the disclaimer off, and all other builds start with it
                // on.
                if (AppInfo.getOem() != OemId.OEM_ID_SECURIX){
                    setDisclaimer(true);
                }else {
                    setDisclaimer(false);
                }

                {
                    // Derives the code page from the device's language and country through
                    // LocaleUtil.
                    setCodePage(LocaleUtil.resolve(
                            LocaleUtil.getLanguageCode(),
                            LocaleUtil.getCountryCode()).toCodePage());
                }

                // Writes the defaults straight away, so later loads find a settings file.
                save(context);
            }
            else
            {
                // On ATV builds, a loaded DVRNS address judged outdated by isAtvOutdatedVersion is
                // replaced with the resource default, and a short toast reports the change.
                if (AppInfo.getOem() == OemId.OEM_ID_ATV)
                {
                    // Reads through getInstance, so the check uses the singleton's values as left
                    // by the parse.
                    int oldVersion = AppSettings.getInstance().getVersion();
                    String oldDvrns = AppSettings.getInstance().getDvrnsAddress();
                    String defaultDvrns = context.getString(R.string.APP_DVRNS_ADDRESS);

                    if (BrandingUtils.OemBranding.isAtvOutdatedVersion(oldVersion, oldDvrns, defaultDvrns))
                    {
                        Log.i(TAG, "oldVersion = " + oldVersion);
                        Log.i(TAG, "newVersion = 112");
                        Log.i(TAG, "oldDvrns = " + oldDvrns);
                        Log.i(TAG, "defaultDvrns = " + defaultDvrns);
                        // Notifies the listener but only changes memory. The new address reaches
                        // the file on the next save.
                        AppSettings.getInstance().setDvrnsAddress(defaultDvrns);

                        String toastMsg = String.format("Default DVRNS server address has been changed from %s to %s", oldDvrns, defaultDvrns);
                        Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // Set only after the chosen branch has finished, including the save in the defaults
            // branch.
            this.initialized = true;
        }
    }

    /**
     * Holder class for the lazy singleton. It is not initialised until getInstance first touches
     * it.
     */
    private static final class SettingsHolder
    {
        private static final AppSettings instance = new AppSettings();
    }

    @Override
    public void restoreFrom(AppSettings from)
    {
        // Replaces whatever CODEPAGE the file held with the code page of the current device
        // locale. A stored code page therefore never survives a restore.
        from.setCodePage(LocaleUtil.resolve(
                LocaleUtil.getLanguageCode(),
                LocaleUtil.getCountryCode()).toCodePage());

        AppSettings settings = AppSettings.getInstance();
        // Always copies into the singleton, whichever instance restoreFrom is called on, and
        // notifies the listener.
        settings.copyFrom(from, true);

        // Set push address again after restoring settings.
        setPushAddress(this.pushAddress);
    }
    public String getPhoneNumber() {
        return this.phoneNumber;
    }
    public void setCodePage(final int codePage) { setCodePage(codePage , true);}
    public void setCodePage(final int codePage, boolean notify)
    {
        synchronized (this){
            // A code page of 0 is replaced by the one derived from the current locale. Any nonzero
            // value is stored as given.
            this.codePage = codePage != 0 ? codePage : LocaleUtil.resolve(LocaleUtil.getLanguageCode(), LocaleUtil.getCountryCode()).toCodePage();
            if(notify && this.listener != null){this.listener.onChanged();}
        }
    }
    public void setDeviceName(final String deviceName) {
        // deviceName must not be null, because isEmpty is called on it. An empty name becomes the
        // default device name.
        this.deviceName = deviceName.isEmpty() ? DeviceUtil.DeviceNameDefaults.getDefaultName() : deviceName;
        if (this.listener != null) this.listener.onChanged();
    }
    /**
     * Sets address and port without notifying, then notifies once. A listener therefore sees one
     * change instead of two, and never a new address paired with the old port.
     */
    public void setDvrns(final String address, final int port)
    {
        setDvrnsAddress(address , false);
        setDvrnsPort(port , false);
        if (this.listener != null)
            this.listener.onChanged();
    }
    public void setDvrnsAddress(final String address)
    {
        setDvrnsAddress(address , true);
    }
    public void setDvrnsAddress(final String address, boolean notify)
    {
        synchronized (this){
            this.dvrnsAddress = address;
            // A null address is stored as "". That keeps getDvrnsAddress and toXml free of null.
            if (this.dvrnsAddress == null) this.dvrnsAddress = "";
        }
        if(notify) {
            if (this.listener != null) this.listener.onChanged();
        }
    }
    public void setDvrnsPort(final int port)
    {
        setDvrnsPort(port , true);
    }

    public void setDvrnsPort(final int port, boolean notify)
    {
        synchronized (this){this.dvrnsPort = port;}
        if(notify){
            if(this.listener != null){this.listener.onChanged();}
        }
    }
    public void setEnable2fa(boolean enabled){this.enable2fa = enabled;}

    public static final class SettingsSerializer extends Serializer<AppSettings>
    {
        public static final SettingsSerializer getInstance()
        {
             return SerializerHolder.instance;
        }

        /**
         * Synchronised on settings, so the instance is not changed halfway through. The element
         * order here is the file's order, and the write helpers come from Serializer.
         */
        private static String toXml(final AppSettings settings)
        {
            synchronized (settings)
            {
                StringBuffer buffer = new StringBuffer();
                buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
                writeStartTag(buffer, "SETTINGS");

                // The constant 112 is written here, not settings.version. It is the same number
                // load logs as the new version.
                writeInt (buffer, "VERSION", 112);

                writeStartTag(buffer, "DVRNS");
                writeString(buffer, "DVRNS_ADDRESS", settings.dvrnsAddress);
                writeInt(buffer, "DVRNS_PORT", settings.dvrnsPort);
                writeEndTag(buffer, "DVRNS");

                writeStartTag(buffer, "LOCALE");
                writeInt(buffer, "CODEPAGE", settings.codePage);
                writeEndTag(buffer, "LOCALE");

                writeBoolean(buffer, "DISCLAIMER", settings.disclaimer);
                // Tag names here must match readElement letter for letter, apart from case. A
                // value written under any other name is lost on load.
                writeBoolean(buffer, "NETWORK_BAD_WARNNING", settings.networkBadWarning);
                writeBoolean(buffer, "USE_PUSH_VIBRATE", settings.usePushVibrate);
                writeBoolean(buffer, "USE_PUSH_SOUND", settings.usePushSound);
                writeBoolean(buffer, "IS_WIFI_ONLY", settings.isWifiOnly);
                writeBoolean(buffer, "USE_PTZ_REVERSE_GESTURE", settings.usePtzReverseGesture);

                // The PUSH block exists only where push is supported. Its address is read from the
                // push target, or from the pushAddress field while no target is registered.
                if (BrandingUtils.OemBranding.isPushSupported())
                {
                    OemPushConfig.PushTarget target = PushManager.getInstance().getTarget();
                    writeStartTag(buffer, "PUSH");
                    writeString(buffer, "PUSH_ADDRESS", target != null ? target.getServer() : settings.pushAddress);
                    writeEndTag(buffer, "PUSH");
                }

                writeBoolean(buffer, "USE_PASSWORD_LOCK", settings.usePasswordLock);
                writeBoolean(buffer, "USE_LOW_NETWORK", settings.useLowNetwork);

                // Both UEIP entries are still written and read back, so they survive save and load
                // unchanged.
                writeBoolean (buffer, "ENABLE_UEIP",                     settings.enableUeip);
                writeLong(buffer, "LAST_UEIP_CONFIRMATION_TIME", settings.lastUeipConfirmationTime);

                writeString(buffer, "PHONE_NUMBER", settings.phoneNumber);
                writeString(buffer, "DEVICE_NAME", settings.deviceName);

                // Without KT policy the notice time is left out of the file. isNoticeExpired
                // returns false on such builds anyway.
                if (BrandingUtils.OemBranding.isKtPolicyActive())
                {
                    writeLong(buffer, "NOTICE_DISABLED_TIME", settings.noticeDisabledTime);
                }
                // The file holds the encryptB form of the in-memory password. readElement applies
                // decryptB to it, so the two calls must stay paired.
                writeString(buffer, "PASSWORD_WITH_BASE64", PasswordFlow.encryptB(settings.password));
                writeInt (buffer, "TIME_INTERVAL", settings.timeInterval);
                writeInt (buffer, "USE_SECOND_STREAM", settings.useSecondStream);
                writeBoolean(buffer, "ENABLE_2FA", settings.enable2fa);
                writeBoolean(buffer, "ENABLE_DUAL_TRACK_RECORING", settings.enableDualTrackRecording);
                // The UUID is encoded with encryptA, unlike the password, which uses encryptB.
                // readElement must use decryptA for it.
                writeString(buffer, "UUID", PasswordFlow.encryptA(settings.uuid));
                writeBoolean(buffer, "DISCLAIMER_UPDATE_NEW_APP", settings.disclaimerUpdateNewApp);
                writeEndTag(buffer, "SETTINGS");

                return buffer.toString();
            }
        }

        /**
         * Root element name, the same as the outer tag toXml writes.
         */
        @Override
        protected String rootTag()
        {
            return "SETTINGS";
        }
        /**
         * No action is needed at element starts, because every field comes from a leaf value in
         * readElement.
         */
        @Override
        protected void onStartTag(AppSettings obj, String tagName)
        {

        }

        /**
         * Builds a default-valued instance for the serializer, with Apollo's time interval and the
         * default device name. The private constructor is reachable from this nested class.
         */
        @Override
        protected AppSettings createEmpty()
        {
            return new AppSettings();
        }

        /**
         * Tags are matched without regard to case, and unknown tags are ignored. Integer.valueOf,
         * Integer.parseInt and Long.parseLong throw NumberFormatException on non-numeric text.
         */
        @Override
        protected void readElement(AppSettings settings, String tagName, String value)
        {
            // Blank or whitespace-only values are skipped, so the field keeps its current value.
            if (value.trim().equals(""))
            {
                return;
            }

            if (tagName.equalsIgnoreCase("VERSION"))
            {
                settings.version = Integer.valueOf(value);
            }
            else if (tagName.equalsIgnoreCase("DVRNS_ADDRESS"))
            {
                settings.dvrnsAddress = value;
            }
            else if (tagName.equalsIgnoreCase("DVRNS_PORT"))
            {
                settings.dvrnsPort = Integer.valueOf(value);
            }
            else if (tagName.equalsIgnoreCase("COUNTRY_CODE"))
            {
                // toXml never writes COUNTRY_CODE or LANGUAGE_CODE. These fields are filled only
                // from files that contain them.
                settings.countryCode = Integer.parseInt(value);
            }
            else if (tagName.equalsIgnoreCase("LANGUAGE_CODE"))
            {
                settings.languageCode = Integer.parseInt(value);
            }
            else if (tagName.equalsIgnoreCase("CODEPAGE"))
            {
                settings.codePage = Integer.valueOf(value);
            }
            else if (tagName.equalsIgnoreCase("DISCLAIMER"))
            {
                // Any value other than exactly "0" reads as true: "0" gives false, while "1" or
                // "yes" gives true.
                settings.disclaimer = !"0".equals(value);
            }
            else if (tagName.equalsIgnoreCase("NETWORK_BAD_WARNNING"))
            {
                settings.networkBadWarning = !"0".equals(value);
            }
            else if (tagName.equalsIgnoreCase("USE_PUSH_VIBRATE"))
            {
                settings.usePushVibrate = !"0".equals(value);
            }
            else if (tagName.equalsIgnoreCase("USE_PUSH_SOUND"))
            {
                settings.usePushSound = !"0".equals(value);
            }
            else if (tagName.equalsIgnoreCase("IS_WIFI_ONLY"))
            {
                settings.isWifiOnly = !"0".equals(value);
            }
            else if (tagName.equalsIgnoreCase("USE_PTZ_REVERSE_GESTURE"))
            {
                settings.usePtzReverseGesture = !"0".equals(value);
            }
            else if (tagName.equalsIgnoreCase("PUSH_ADDRESS"))
            {
                settings.pushAddress = value;
            }
            else if (tagName.equalsIgnoreCase("USE_PASSWORD_LOCK"))
            {
                settings.usePasswordLock = !"0".equals(value);
            }
            else if (tagName.equalsIgnoreCase("PASSWORD"))
            {
                // PASSWORD and PASSWORD_WITH_BASE64 fill the same field with different decoders.
                // If both appear, the one later in the file wins. toXml writes only
                // PASSWORD_WITH_BASE64.
                settings.password = PasswordFlow.decryptA(value);
            }
            else if (tagName.equalsIgnoreCase("PASSWORD_WITH_BASE64"))
            {
                settings.password = PasswordFlow.decryptB(value);
            }
            else if (tagName.equalsIgnoreCase("USE_LOW_NETWORK"))
            {
                settings.useLowNetwork = !"0".equals(value);
            }
            else if (tagName.equalsIgnoreCase("ENABLE_UEIP"))
            {
                settings.enableUeip = !"0".equals(value);
            }
            else if (tagName.equalsIgnoreCase("LAST_UEIP_CONFIRMATION_TIME"))
            {
                settings.lastUeipConfirmationTime = Long.parseLong(value);
            }
            else if (tagName.equalsIgnoreCase("PHONE_NUMBER"))
            {
                settings.phoneNumber = value;
            }
            else if (tagName.equalsIgnoreCase("DEVICE_NAME"))
            {
                settings.deviceName = value.isEmpty() ? DeviceUtil.DeviceNameDefaults.getDefaultName() : value;
            }
            else if (tagName.equalsIgnoreCase("NOTICE_DISABLED_TIME"))
            {
                settings.noticeDisabledTime = Long.parseLong(value);
            }
            else if (tagName.equalsIgnoreCase("TIME_INTERVAL"))
            {
                settings.timeInterval = Integer.valueOf(value);
            }
            else if (tagName.equalsIgnoreCase("USE_SECOND_STREAM"))
            {
                settings.useSecondStream = Integer.valueOf(value);
            }
            else if (tagName.equalsIgnoreCase("ENABLE_2FA"))
            {
                settings.enable2fa = !"0".equals(value);
            }
            else if(tagName.equalsIgnoreCase("ENABLE_DUAL_TRACK_RECORING"))
            {
                settings.enableDualTrackRecording = !"0".equals(value);
            }
            else if (tagName.equalsIgnoreCase("UUID"))
            {
                settings.uuid = PasswordFlow.decryptA(value);
            }
            else if (tagName.equalsIgnoreCase("DISCLAIMER_UPDATE_NEW_APP"))
            {
                settings.disclaimerUpdateNewApp = !"0".equals(value);
            }
        }

        /**
         * No action is needed at element ends, because readElement has already stored each value.
         */
        @Override
        protected void finishTag(AppSettings obj, String tagName)
        {

        }

        /**
         * Holder for the lazily created serializer singleton returned by getInstance.
         */
        private static final class SerializerHolder
        {
            private static final SettingsSerializer instance = new SettingsSerializer();
        }
    }
}
