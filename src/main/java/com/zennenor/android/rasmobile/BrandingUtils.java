/*
 * Maps the current OEM, which is read from AppInfo.getOem() on every call, to branding strings,
 * feature switches and a splash-screen setup. OemBranding and OemCapabilities answer with name
 * strings and boolean checks on that OEM, and some also read AppSettings or the OS level.
 * FenStrings turns the OEM into a FEN name and formats localized labels around it through
 * ResourceText. FeatureToggles builds on the other two groups, and SplashConfig.forCurrentOem
 * picks one builder per OEM and returns a new mutable config on each call. Nothing is cached, so
 * every answer follows whatever AppInfo reports at the moment of the call.
 */
package com.zennenor.android.rasmobile;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;

import com.costar.android.starnet.R;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.text.DateUtil;
import com.zennenor.android.rasmobile.text.DeviceUtil;
import com.zennenor.android.rasmobile.text.DisplayUtil;
import com.zennenor.android.rasmobile.text.ResourceText;

public class BrandingUtils {
    /**
     * Integer math multiplies before dividing, so the result truncates toward zero: a targetWidth
     * of 1000 with ratio 16:9 gives 9*1000/16 = 562. A ratioWidth of 0 throws ArithmeticException.
     */
    private static Point computeAspectPoint(int targetWidth, int ratioWidth, int ratioHeight) {
        // keeps targetWidth and derives the height from the given ratio
        int height = ratioHeight * targetWidth / ratioWidth;
        return new Point(targetWidth, height);
    }
    
    /**
     * Identity strings and feature checks keyed on the OEM; each method reads AppInfo.getOem()
     * afresh rather than holding a value.
     */
    public static class OemBranding {
        /**
         * OEM_ID_IDIS and OEM_ID_IDIS_KOREA share one prefix; every OEM without a case, such as
         * OEM_ID_KT or UNKNOWN, takes the default branch.
         */
        public static String getResourcePrefix() {
            switch (AppInfo.getOem()) {
                case OEM_ID_APOLLO:
                    return "rmapollo";
                case OEM_ID_COSTAR:
                    return "rmcostar";
                case OEM_ID_REVO:
                    return "rmrevo";
                case OEM_ID_SCSKT:
                    return "rmktscs";
                case OEM_ID_IDIS:
                case OEM_ID_IDIS_KOREA:
                    return "rmu";
                case OEM_ID_JSS:
                    return "rmjss";
                default:
                    return "rmras";
            }
        }
        
        /**
         * The switch has no default, so OEMs without a case (OEM_ID_TYPE1, OEM_ID_INIT,
         * OEM_ID_LGUPLUS, UNKNOWN) drop out to the final return. OEM_ID_IRAS_KOREA maps to "IDIS",
         * while OEM_ID_IDIS maps to "IDISGLOBAL".
         */
        public static String getDisplayCode() {
            switch (AppInfo.getOem()) {
                case OEM_ID_REVO:
                    return "REVO";
                case OEM_ID_SPECO:
                    return "SPECO";
                case OEM_ID_ADT:
                    return "ADT";
                case OEM_ID_TIS:
                    return "TIS";
                case OEM_ID_APOLLO:
                    return "APOLLO";
                case OEM_ID_COSTAR:
                    return "COSTAR";
                case OEM_ID_IDIS:
                    return "IDISGLOBAL";
                case OEM_ID_IDIS_KOREA:
                    return "IDISKOR";
                case OEM_ID_PACOM:
                    return "PACOM";
                case OEM_ID_SIEMENS:
                    return "SIEMENS";
                case OEM_ID_HDPRO:
                    return "HDPRO";
                case OEM_ID_TBEYE:
                    return "TBEYE";
                case OEM_ID_NSOK:
                    return "NSOK";
                case OEM_ID_KT:
                    return "KTTELECOP";
                case OEM_ID_SYSCOM:
                    return "SYSCOM";
                case OEM_ID_S1:
                    return "S1";
                case OEM_ID_SKT:
                    return "SKT";
                case OEM_ID_SCSKT:
                    return "KTSCS";
                case OEM_ID_SECURIX:
                    return "SECURIX";
                case OEM_ID_ATV:
                    return "ATV";
                case OEM_ID_SKYREX:
                    return "SKYREX";
                case OEM_ID_JSS:
                    return "JSS";
                case OEM_ID_GLNT_A:
                    return "GLNTA";
                case OEM_ID_IRAS_KOREA:
                    return "IDIS";
            }
            return "RAS";
        }
        
        /**
         * Only six OEMs have their own package name; all others, OEM_ID_IDIS included, share the
         * default branch.
         */
        public static String getPackageName() {
            switch (AppInfo.getOem()) {
                case OEM_ID_APOLLO:
                    return "com.luminator.android.roadrunnermobileplus.paid";
                case OEM_ID_COSTAR:
                    return "com.costar.android.starnetmobileplus";
                case OEM_ID_REVO:
                    return "com.revo.android.revomobileplus";
                case OEM_ID_SCSKT:
                    return "com.mgv.android.saltmobileplus";
                case OEM_ID_JSS:
                    return "com.jss.android.jssmobileplus";
                case OEM_ID_TYPE1:
                    return "com.zennenor.android.inexmobileplus";
                default:
                    return "com.zennenor.android.idismobileplus";
            }
        }
        
        /**
         * Lowercase code that getMimeType builds on. OEM_ID_TYPE1 has its own value here, while
         * OEM_ID_INIT, OEM_ID_LGUPLUS and UNKNOWN fall through to the return after the switch; the
         * two IDIS constants and OEM_ID_IRAS_KOREA share one code.
         */
        public static String getShortCode() {
            switch (AppInfo.getOem()) {
                case OEM_ID_APOLLO:
                    return "apollo";
                case OEM_ID_COSTAR:
                    return "costar";
                case OEM_ID_REVO:
                    return "revo";
                case OEM_ID_SPECO:
                    return "speco";
                case OEM_ID_ADT:
                    return "adt";
                case OEM_ID_TIS:
                    return "tis";
                case OEM_ID_TYPE1:
                    return "rasmobile";
                case OEM_ID_IDIS:
                case OEM_ID_IDIS_KOREA:
                    return "idis";
                case OEM_ID_PACOM:
                    return "pacom";
                case OEM_ID_SIEMENS:
                    return "siemens";
                case OEM_ID_HDPRO:
                    return "hdpro";
                case OEM_ID_TBEYE:
                    return "tbeye";
                case OEM_ID_NSOK:
                    return "nsok";
                case OEM_ID_KT:
                    return "kttelecop";
                case OEM_ID_SYSCOM:
                    return "syscom";
                case OEM_ID_S1:
                    return "s1";
                case OEM_ID_SKT:
                    return "skt";
                case OEM_ID_SCSKT:
                    return "ktscs";
                case OEM_ID_SECURIX:
                    return "securix";
                case OEM_ID_ATV:
                    return "atv";
                case OEM_ID_SKYREX:
                    return "skyrex";
                case OEM_ID_JSS:
                    return "jss";
                case OEM_ID_GLNT_A:
                    return "glnta";
                case OEM_ID_IRAS_KOREA:
                    return "idis";
            }

            return "ras";
        }
        
        /**
         * Prefixes the short code, so OEM_ID_COSTAR yields "application/costar" and an OEM without
         * a case yields "application/ras".
         */
        public static String getMimeType() {
            return "application/" + getShortCode();
        }
        
        /**
         * Returns the same fixed address whatever the OEM.
         */
        public static String getServiceUrl() {
            return "https://www.service.example/front/customer/serviceApp.jsp";
        }
        
        /**
         * Mostly matches getShortCode. The exceptions are OEM_ID_SIEMENS, which returns a
         * mixed-case key, and OEM_ID_TYPE1, which has no case here and so reaches the trailing
         * return instead of getting its own value.
         */
        public static String getBrandKey() {
            switch (AppInfo.getOem()) {
                case OEM_ID_APOLLO:
                    return "apollo";
                case OEM_ID_COSTAR:
                    return "costar";
                case OEM_ID_REVO:
                    return "revo";
                case OEM_ID_SPECO:
                    return "speco";
                case OEM_ID_ADT:
                    return "adt";
                case OEM_ID_TIS:
                    return "tis";
                case OEM_ID_PACOM:
                    return "pacom";
                case OEM_ID_HDPRO:
                    return "hdpro";
                case OEM_ID_TBEYE:
                    return "tbeye";
                case OEM_ID_NSOK:
                    return "nsok";
                case OEM_ID_SYSCOM:
                    return "syscom";
                case OEM_ID_S1:
                    return "s1";
                case OEM_ID_SKT:
                    return "skt";
                case OEM_ID_SCSKT:
                    return "ktscs";
                case OEM_ID_SECURIX:
                    return "securix";
                case OEM_ID_ATV:
                    return "atv";
                case OEM_ID_SKYREX:
                    return "skyrex";
                case OEM_ID_KT:
                    return "kttelecop";
                case OEM_ID_JSS:
                    return "jss";
                case OEM_ID_GLNT_A:
                    return "glnta";
                case OEM_ID_SIEMENS:
                	return "Vectis";
                case OEM_ID_IDIS_KOREA:
                case OEM_ID_IDIS:
                case OEM_ID_IRAS_KOREA:
                	return "idis";
            }
            return "ras";
        }    

        public static boolean isPacom() { return AppInfo.getOem() == OemId.OEM_ID_PACOM; }
        
        /**
         * True only when the OEM is OEM_ID_KT, OEM_ID_SCSKT or OEM_ID_IRAS_KOREA, or the
         * forcePushSupport flag is set, and push is also enabled in AppSettings. In every other
         * case the result is false and settings are not read.
         */
        public static boolean needsHeartbeatOverride() {
            return (AppInfo.getOem() == OemId.OEM_ID_KT || AppInfo.getOem() == OemId.OEM_ID_SCSKT || AppInfo.getOem() == OemId.OEM_ID_IRAS_KOREA
            		|| AppFeatureFlags.forcePushSupport) 
                    ? AppSettings.getInstance().isPushEnabled() : false;
        }
        
        /**
         * Narrower form of needsHeartbeatOverride: only OEM_ID_SCSKT or OEM_ID_IRAS_KOREA, with no
         * flag override, and still gated on the push setting.
         */
        public static boolean needsScsIrasHeartbeat() {
            return (AppInfo.getOem() == OemId.OEM_ID_SCSKT || AppInfo.getOem() == OemId.OEM_ID_IRAS_KOREA) 
                    ? AppSettings.getInstance().isPushEnabled() : false;
        }
        
        /**
         * Eight OEMs are listed; every other OEM, UNKNOWN included, returns false.
         */
        public static boolean isSpecialTvOem() {
            return AppInfo.getOem() == OemId.OEM_ID_TYPE1 || AppInfo.getOem() == OemId.OEM_ID_IDIS
                    || AppInfo.getOem() == OemId.OEM_ID_IDIS_KOREA || AppInfo.getOem() == OemId.OEM_ID_COSTAR
                    || AppInfo.getOem() == OemId.OEM_ID_APOLLO || AppInfo.getOem() == OemId.OEM_ID_SCSKT
                    || AppInfo.getOem() == OemId.OEM_ID_IRAS_KOREA || AppInfo.getOem() == OemId.OEM_ID_REVO;
        }
        
        /**
         * The OS level check runs first and uses DeviceUtil.OsInfo rather than Build.VERSION, so
         * below JELLY_BEAN the OEM is never consulted.
         */
        public static boolean isIdisJellyBeanOrLater() {
            if (DeviceUtil.OsInfo.sdkInt < Build.VERSION_CODES.JELLY_BEAN) {
                return false;
            }
            return (AppInfo.getOem() == OemId.OEM_ID_IDIS || AppInfo.getOem() == OemId.OEM_ID_IDIS_KOREA
                    || AppInfo.getOem() == OemId.OEM_ID_IRAS_KOREA);
        }
        
        /**
         * True only for ATV when the settings version is below 107 and dvrnsAddress differs from
         * defaultDvrnsAddress. defaultDvrnsAddress is dereferenced only after both earlier checks
         * pass, so a null there throws only for ATV with a settings version below 107.
         */
        public static boolean isAtvOutdatedVersion(final int settingsVersion, final String dvrnsAddress, final String defaultDvrnsAddress) {
            return AppInfo.getOem() == OemId.OEM_ID_ATV 
                    && settingsVersion < 107 
                    && defaultDvrnsAddress.compareTo(dvrnsAddress) != 0;
        }
        
        /**
         * Same test as allowsExtendedFeatures and isNotNsok: false only for OEM_ID_NSOK.
         */
        public static boolean allowsLegacyFeatures() {
            return AppInfo.getOem() != OemId.OEM_ID_NSOK;
        }
        
        /**
         * Both parts must hold: the OEM is one of the thirteen listed, and the SDK level is FROYO
         * or later.
         */
        public static boolean isPushSupported() {
            return (AppInfo.getOem() == OemId.OEM_ID_REVO || AppInfo.getOem() == OemId.OEM_ID_SYSCOM
                    || AppInfo.getOem() == OemId.OEM_ID_SECURIX || AppInfo.getOem() == OemId.OEM_ID_S1
                    || AppInfo.getOem() == OemId.OEM_ID_IDIS || AppInfo.getOem() == OemId.OEM_ID_IDIS_KOREA
                    || AppInfo.getOem() == OemId.OEM_ID_KT || AppInfo.getOem() == OemId.OEM_ID_PACOM
                    || AppInfo.getOem() == OemId.OEM_ID_COSTAR || AppInfo.getOem() == OemId.OEM_ID_SCSKT
                    || AppInfo.getOem() == OemId.OEM_ID_SKYREX || AppInfo.getOem() == OemId.OEM_ID_GLNT_A
                    || AppInfo.getOem() == OemId.OEM_ID_IRAS_KOREA)
                    && Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT;
        }
        
        /**
         * Thirteen OEMs are listed; FeatureToggles.isDewarpSupported returns exactly this result.
         */
        public static boolean isSupportedLegacyOem() {
            return AppInfo.getOem() == OemId.OEM_ID_IDIS || AppInfo.getOem() == OemId.OEM_ID_IDIS_KOREA
                    || AppInfo.getOem() == OemId.OEM_ID_TYPE1 || AppInfo.getOem() == OemId.OEM_ID_PACOM
                    || AppInfo.getOem() == OemId.OEM_ID_COSTAR || AppInfo.getOem() == OemId.OEM_ID_TBEYE
                    || AppInfo.getOem() == OemId.OEM_ID_APOLLO || AppInfo.getOem() == OemId.OEM_ID_JSS
                    || AppInfo.getOem() == OemId.OEM_ID_SCSKT || AppInfo.getOem() == OemId.OEM_ID_SKYREX
                    || AppInfo.getOem() == OemId.OEM_ID_GLNT_A || AppInfo.getOem() == OemId.OEM_ID_IRAS_KOREA
                    || AppInfo.getOem() == OemId.OEM_ID_REVO;
        }
        
        public static boolean allowsExtendedFeatures() {
            return (AppInfo.getOem() != OemId.OEM_ID_NSOK);
        }

        public static boolean isNsok() {
            return (AppInfo.getOem() == OemId.OEM_ID_NSOK);
        }
        
        /**
         * OEM_ID_NSOK, OEM_ID_TYPE1 and the two IDIS constants return true outright; for every
         * other OEM the answer is the dual track recording setting in AppSettings.
         */
        public static boolean isNetworkPolicyManaged() {
            if (AppInfo.getOem() == OemId.OEM_ID_NSOK) {
                return true;
            } else if (AppInfo.getOem() == OemId.OEM_ID_TYPE1) {
                return true;
            } else if (AppInfo.getOem() == OemId.OEM_ID_IDIS || AppInfo.getOem() == OemId.OEM_ID_IDIS_KOREA) {
                return true;
            } else {
                if (AppSettings.getInstance().isEnableDualTrackRecording()) {
                    return true;
                }
            }
            return false;
        }
        
        /**
         * Ignores the OEM and reports the 2FA setting from AppSettings.
         */
        public static boolean isTfaEnabled() {
            return AppSettings.getInstance().isEnable2fa();
        }
        
        public static boolean isDisabledFeature() {
            return false;
        }
        
        public static boolean isNotSiemensOrSkt() {
            return (AppInfo.getOem() != OemId.OEM_ID_SIEMENS && AppInfo.getOem() != OemId.OEM_ID_SKT);
        }

        /**
         * Only OEM_ID_KT consults DateUtil, so every other OEM skips the date check and gets
         * false.
         */
        public static boolean isKtPolicyActive() {
            return (AppInfo.getOem() == OemId.OEM_ID_KT) ? DateUtil.isOnOrAfter(1, 1, 2017) : false;
        }

        public static boolean isNotNsok() {
            return (AppInfo.getOem() != OemId.OEM_ID_NSOK);
        }

        public static boolean isInitOem() {
            return (AppInfo.getOem() == OemId.OEM_ID_INIT);
        }
        
        /**
         * The forceKtBehavior flag makes any OEM answer true, not just OEM_ID_KT.
         */
        public static boolean isKtOrForcedFlag() {
            return AppInfo.getOem() == OemId.OEM_ID_KT || AppFeatureFlags.forceKtBehavior;
        }

        public static boolean isNotKt() {
            return OemId.OEM_ID_KT != AppInfo.getOem();
        }

        /**
         * KT lays out cameras on its own screens, so the layout cannot be chosen there.
         */
        public static boolean isLayoutSelectable() {
            return isNotKt();
        }

        /**
         * Layouts of 3x3 and larger are left out for KT.
         */
        public static boolean isLayoutLimited() {
            return AppInfo.getOem() == OemId.OEM_ID_KT;
        }

        /**
         * SCSKT opens the second smallest layout by default instead of the largest.
         */
        public static boolean usesAlternateDefaultLayout() {
            return AppInfo.getOem() == OemId.OEM_ID_SCSKT;
        }
    }

    /**
     * Localized labels built around the per-OEM FEN name; each formatting method calls getFenName
     * again instead of caching it.
     */
    public static class FenStrings {
        /**
         * OEM_ID_REVO, OEM_ID_SPECO, OEM_ID_ADT, OEM_ID_TIS and OEM_ID_ATV share one name
         * resource; OEMs without a case, the IDIS constants included, get FEN_IDIS.
         */
        public static String getFenName() {
            int nameId;
            OemId current = AppInfo.getOem();
            switch (current) {
                case OEM_ID_KT:
                    nameId = R.string.FEN_KT;
                    break;
                case OEM_ID_REVO:
                case OEM_ID_SPECO:
                case OEM_ID_ADT:
                case OEM_ID_TIS:
                case OEM_ID_ATV:
                    nameId = R.string.FEN_OLD;
                    break;
                case OEM_ID_HDPRO:
                    nameId = R.string.FEN_HDPRO;
                    break;
                case OEM_ID_GLNT_A:
                    nameId = R.string.FEN_GLNT_A;
                    break;
                case OEM_ID_JSS:
                    nameId = R.string.FEN_JSS;
                    break;
                case OEM_ID_S1:
                    nameId = R.string.FEN_S1;
                    break;
                    
                default:
                    nameId = R.string.FEN_IDIS;
            }
            return ResourceText.getText(nameId);
        }
        
        /**
         * When useFenName is true, RS_FEN_NAME is used as a format string with the FEN name as its
         * argument; when false, the plain address label is returned unformatted.
         */
        public static String getAddressLabel(boolean useFenName) {
            return (useFenName)
                ? String.format(ResourceText.getText(R.string.RS_FEN_NAME), getFenName())
                : ResourceText.getText(R.string.RS_ADDRESS);
        }
        
        /**
         * Makes the same choice as getAddressLabel, but the false branch returns the IP address
         * label.
         */
        public static String getIpAddressLabel(Context context, boolean useFenName) {
            return (useFenName)
                ? String.format(ResourceText.getText(R.string.RS_FEN_NAME), getFenName())
                : ResourceText.getText(R.string.RS_IP_ADDRESS);
        }
        
        public static String getDataUsageWarning() {
            return ResourceText.getText(R.string.RS_DATA_USAGE_WARNING_MSG);
        }
        
        /**
         * RS_EDIT_FEN_ADDRESS is a format string that takes the FEN name as its one argument.
         */
        public static String getEditFenAddress() {
            return String.format(ResourceText.getText(R.string.RS_EDIT_FEN_ADDRESS), getFenName());
        }
        
        /**
         * Same pattern as getEditFenAddress, using the port resource.
         */
        public static String getEditFenPort() {
            return String.format(ResourceText.getText(R.string.RS_EDIT_FEN_PORT), getFenName());
        }
        
        public static String getSearchLabel() {
            return ResourceText.getText(getSearchStringRes());
        }
        
        public static int getSearchStringRes() {
            // every OEM uses the same label
            AppInfo.getOem();
            return R.string.RS_SEARCH;
        }
        
        public static String getUseFenLabel() {
            return String.format(ResourceText.getText(R.string.RS_USE_FEN), getFenName());
        }

        /**
         * OEM_ID_KT gets a fixed English word instead of a localized resource; every other OEM
         * gets RS_WATCH through getWatchStringRes.
         */
        public static String getWatchLabel() {
            return (AppInfo.getOem() != OemId.OEM_ID_KT) 
                    ? ResourceText.getText(getWatchStringRes()) 
                            : "Live";
        }
        
        public static int getWatchStringRes() {
            // every OEM uses the same label
            AppInfo.getOem();
            return R.string.RS_WATCH;
        }      
    }
    
    /**
     * Further per-OEM checks. Several share one test under different names, such as isKt,
     * isKtLegacy and isKtNetwork, so changing one leaves the others as they were.
     */
    public static class OemCapabilities {
        /**
         * False for the two IDIS constants, OEM_ID_KT and OEM_ID_HDPRO, and true for every other
         * OEM. As a result, useListTitle and useScreenTitle are never both true.
         */
        public static boolean isDefaultBrand() {
            return !isIdisBrand() && !isKt() && !isHdpro();
        }
        
        public static boolean hasNonKtPlayback() {
            return AppInfo.getOem() != OemId.OEM_ID_KT;
        }
        
        public static boolean hasNonKtLayout() {
            return AppInfo.getOem() != OemId.OEM_ID_KT;
        }
        
        public static boolean isScsKt() {
            return OemId.OEM_ID_SCSKT == AppInfo.getOem();    
        }
        
        public static boolean isNotNsokAccess() {
            return (AppInfo.getOem() != OemId.OEM_ID_NSOK);
        }
        
        /**
         * False for OEM_ID_SIEMENS, OEM_ID_SKT, OEM_ID_KT and OEM_ID_NSOK.
         */
        public static boolean supportsPaidPlan() {
            return (AppInfo.getOem() != OemId.OEM_ID_SIEMENS && AppInfo.getOem() != OemId.OEM_ID_SKT && AppInfo.getOem() != OemId.OEM_ID_KT
                    && AppInfo.getOem() != OemId.OEM_ID_NSOK);
        }
        
        public static boolean isAccessAllowed() {
            return (AppInfo.getOem() != OemId.OEM_ID_NSOK);
        }
        
        public static boolean isSpeco() {
            return (OemId.OEM_ID_SPECO == AppInfo.getOem());
        }
        
        public static boolean isSecurix() {
            return (OemId.OEM_ID_SECURIX == AppInfo.getOem());
        }

        public static boolean isHdpro() {
            return (OemId.OEM_ID_HDPRO == AppInfo.getOem());
        }

        public static boolean isIdisBrand() {
            return (OemId.OEM_ID_IDIS == AppInfo.getOem()
                    || OemId.OEM_ID_IDIS_KOREA == AppInfo.getOem());
        }
        
        public static boolean isApollo() {
            return AppInfo.getOem() == OemId.OEM_ID_APOLLO;
        }
        
        public static boolean isCostar() {
            return AppInfo.getOem() == OemId.OEM_ID_COSTAR;
        }
        
        public static boolean isIdisFamily() {
            return (AppInfo.getOem() == OemId.OEM_ID_IDIS || AppInfo.getOem() == OemId.OEM_ID_IDIS_KOREA);
        }
        
        public static boolean isIdisOrScsOrIras() {
            return (OemId.OEM_ID_IDIS == AppInfo.getOem() || OemId.OEM_ID_IDIS_KOREA == AppInfo.getOem()
                    || OemId.OEM_ID_SCSKT == AppInfo.getOem() || OemId.OEM_ID_IRAS_KOREA == AppInfo.getOem());
        }
        
        public static boolean isKtLegacy() {
            return (OemId.OEM_ID_KT == AppInfo.getOem());
        }
        
        public static boolean isKt() {
            return OemId.OEM_ID_KT == AppInfo.getOem();
        }
        
        public static boolean isIrasKorea() {
            return OemId.OEM_ID_IRAS_KOREA == AppInfo.getOem();
        }
        
        public static boolean isKtNetwork() {
            return OemId.OEM_ID_KT == AppInfo.getOem();
        }
        
        public static boolean isKtOrSpeco() {
            return (OemId.OEM_ID_KT == AppInfo.getOem() || OemId.OEM_ID_SPECO == AppInfo.getOem());
        }
        
        public static boolean isNotNsokTrial() {
            return AppInfo.getOem() != OemId.OEM_ID_NSOK;
        }
        
        public static boolean isNotNsokLicensed() {
            return AppInfo.getOem() != OemId.OEM_ID_NSOK;
        }
        
        public static boolean isNsok() {
            return (AppInfo.getOem() == OemId.OEM_ID_NSOK);
        }
        
        /**
         * OEM_ID_SECURIX and OEM_ID_SIEMENS use the company logo drawable; every other OEM uses
         * the mipmap icon.
         */
        public static int getLauncherIconRes() {
            if (AppInfo.getOem() != OemId.OEM_ID_SECURIX && AppInfo.getOem() != OemId.OEM_ID_SIEMENS) {
                return R.mipmap.icon;
            }
            return R.drawable.company_logo;
        }
        
        public static boolean isAlwaysDisabled() { return false; }

        /**
         * The IDIS family titles the site list with the screen image, other default brands with
         * the list image.
         */
        public static boolean useScreenTitle() {
            return isIdisFamily();
        }

        public static boolean useListTitle() {
            return isDefaultBrand();
        }

        /**
         * The site list shows the logo behind a transparent list for the IDIS family, SCSKT and
         * IRAS_KOREA.
         */
        public static boolean hasLogoBackground() {
            return isIdisOrScsOrIras();
        }

        /**
         * NSOK users log in to a managed account, so the data-usage and new-app popups are not
         * shown.
         */
        public static boolean hidesStartupPopups() {
            return isNsok();
        }

        /**
         * KT's longer app name is drawn smaller in the title.
         */
        public static boolean isCompactTitle() {
            return isKt();
        }

        public static boolean isPaneMenuEnabled() {
            return hasNonKtLayout();
        }

        /**
         * The maker's own brand, which shares the default brand's toolbars.
         */
        public static boolean isAlternateBrand() {
            return isIdisBrand();
        }

        public static boolean usesBackgroundImage() {
            return isIdisFamily();
        }

        /**
         * The background image is drawn for a portrait phone screen, so tablets do without it.
         */
        public static boolean isBackgroundDisabled() {
            return DeviceUtil.isTablet();
        }
    }   

    /**
     * Features switched per OEM.
     */
    public static class FeatureToggles {
        /**
         * No build keeps layout records (SessionRegistry holds none), so adding layouts of
         * cameras is offered to no OEM.
         */
        public static boolean supportsSiteGroups() {
            return false;
        }

        /**
         * The service notices about the companion app are shown by the OEMs whose sites have
         * self-guard.
         */
        public static boolean showsServiceDialogs() {
            return OemCapabilities.isScsKt() || OemCapabilities.isIrasKorea();
        }

        /**
         * The password lock screen at start; NSOK has no password lock.
         */
        public static boolean supportsStartupScreen() {
            return OemCapabilities.isAccessAllowed();
        }

        /**
         * OEM_ID_INIT adds and deletes sites from the title-bar menu instead.
         */
        public static boolean supportsOptionsMenu() {
            return !OemBranding.isInitOem();
        }

        /**
         * The same OEMs that turn dewarping on in the core at start-up.
         */
        public static boolean isDewarpSupported() {
            return OemBranding.isSupportedLegacyOem();
        }

        public static boolean isExtendedPtzSupported() {
            return OemBranding.allowsExtendedFeatures();
        }

        public static boolean isSmartFilterSupported() {
            return OemBranding.allowsExtendedFeatures();
        }
    }

    /**
     * Mutable splash settings handed to the caller. width and height hold either pixel sizes, from
     * the tablet builder, or ViewGroup.LayoutParams.WRAP_CONTENT.
     */
    public static final class SplashConfig {
        public boolean enabled = false;
        /**
         * Evaluated per instance at construction; builders that do not set orientation keep this
         * value.
         */
        public int orientation = (DeviceUtil.isTablet() ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        public int imageRes = 0;
        public int height = 0;
        public int width = 0;
        public int backgroundColor = 0;
        public boolean fullscreen = false;
        public int marginTop = 0;
        /**
         * A gravity of 0 equals Gravity.NO_GRAVITY; createDefaultSplash sets -1 instead.
         */
        public int gravity = 0;
        
        private SplashConfig() { }
        
        /**
         * The two IDIS constants and every OEM not listed reach createDefaultSplash, the only
         * builder that leaves enabled false. OEM_ID_KT and OEM_ID_TYPE1 share the screen-measuring
         * builder.
         */
        public static SplashConfig forCurrentOem() {
            if (OemId.OEM_ID_IDIS == AppInfo.getOem() || OemId.OEM_ID_IDIS_KOREA == AppInfo.getOem()) {
                return createDefaultSplash();
            } else if (OemId.OEM_ID_KT == AppInfo.getOem() || OemId.OEM_ID_TYPE1 == AppInfo.getOem()) {
                return createTabletSplash();
            } else if (OemId.OEM_ID_NSOK == AppInfo.getOem()) {
                return createNsokSplash();
            } else if (OemId.OEM_ID_JSS == AppInfo.getOem()) {
                return createJssSplash();
            } else if (OemId.OEM_ID_SCSKT == AppInfo.getOem()) {
                return createScsSplash();
            } else if (OemId.OEM_ID_SKYREX == AppInfo.getOem()) {
                return createSkyrexSplash();
            } else if (OemId.OEM_ID_IRAS_KOREA == AppInfo.getOem()) {
                return createIrasSplash();
            } else {
                return createDefaultSplash();
            }
        }
        
        private static SplashConfig createTabletSplash() {
            SplashConfig c = new SplashConfig();
            
            int width = DisplayUtil.getScreenWidth();
            int height = DisplayUtil.getScreenHeight();
            // set large value for width
            if (width < height) {
                int tmp = height;
                height = width;
                width = tmp;
            }
            // With the long side as the width, a 1080x1920 screen becomes 1920x1080, giving an
            // aspect of about 1.778.
            float aspect = (float) width / height;
            
            float a1 = 16f / 9;
            float a2 = 16f / 10;
            float a3 = 5f / 3;
            
            float[] aspects = {a1, a2, a3};
            int[] images = {
                    R.drawable.splash,
                    R.drawable.splash_16_10,
                    R.drawable.splash_5_3
            };
            // prev starts at Float.MAX_VALUE so the first difference always wins; afterwards it
            // holds the smallest difference found so far.
            float prev = Float.MAX_VALUE;
            int idx = 0;
            for (int i = 0; i < 3; i++) {
                float x = Math.abs(aspect - aspects[i]);
                if (x < prev) {
                    idx = i;
                    prev = x;
                }
            }
            
            int imageRes;
            // Only an exact float match picks that ratio's image and keeps the screen's own size:
            // 1920x1080 equals 16f/9, and 1280x800 equals 16f/10. Any other ratio, such as
            // 2400x1080, keeps the width and takes the 16:9 image with a height of 9*2400/16 =
            // 1350.
            if (prev == 0) {
                imageRes = images[idx];
            } else {
                Point p = computeAspectPoint(width, 16, 9);
                height = p.y;
                width = p.x;
                imageRes = R.drawable.splash;
            }

            c.enabled = true;
            // Overrides the field default, so tablets get sensor portrait here rather than
            // unspecified.
            c.orientation = DeviceUtil.isTablet() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            c.imageRes = imageRes;
            c.height = height;
            c.width = width;
            c.backgroundColor = 0xFF394143;
            c.fullscreen = false;
            c.gravity = Gravity.NO_GRAVITY;
            c.marginTop = 0;
            return c;
        }

        /**
         * Orientation keeps the field default, and the size is left to the image.
         */
        private static SplashConfig createJssSplash() {
            SplashConfig c = new SplashConfig();
            c.enabled = true;
            // 16 / 10.0 is double division giving 1.6, so 1.78 picks splash and 1.5 picks
            // splash_5_3; integer 16 / 10 would lower the threshold to 1.
            c.imageRes = (DisplayUtil.getAspectRatio() >= (16 / 10.0)) 
                    ? R.drawable.splash : R.drawable.splash_5_3;
            c.fullscreen = false;
            c.gravity = Gravity.NO_GRAVITY;
            c.marginTop = 0;
            c.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            c.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            c.backgroundColor = Color.rgb(28, 19, 17);
            return c;
        }
        
        /**
         * Uses the same fixed WRAP_CONTENT layout as the other per-OEM builders; only the
         * background differs.
         */
        private static SplashConfig createSkyrexSplash() {
            SplashConfig c = new SplashConfig();
            
            c.enabled = true;
            c.imageRes = R.drawable.splash;
            c.fullscreen = false;
            c.gravity = Gravity.NO_GRAVITY;
            c.marginTop = 0;
            c.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            c.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            c.backgroundColor = Color.rgb(255, 255, 255);
            return c;
        }
        
        /**
         * Same layout as createSkyrexSplash, with its own background.
         */
        private static SplashConfig createScsSplash() {
            SplashConfig c = new SplashConfig();
            
            c.enabled = true;
            c.imageRes = R.drawable.splash;
            c.fullscreen = false;
            c.gravity = Gravity.NO_GRAVITY;
            c.marginTop = 0;
            c.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            c.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            c.backgroundColor = Color.rgb(44, 187, 182);
            return c;
        }
        
        /**
         * imageRes stays at its field default of 0, unlike in the other enabled builders.
         */
        private static SplashConfig createNsokSplash() {
            SplashConfig c = new SplashConfig();

            c.enabled = true;
            c.fullscreen = false;
            c.gravity = Gravity.NO_GRAVITY;
            c.marginTop = 0;
            c.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            c.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            c.backgroundColor = Color.rgb(248, 246, 230);
            return c;
        }
        
        /**
         * Same layout as createScsSplash, with its own background.
         */
        private static SplashConfig createIrasSplash() {
            SplashConfig c = new SplashConfig();

            c.enabled = true;
            c.imageRes = R.drawable.splash;
            c.fullscreen = false;
            c.gravity = Gravity.NO_GRAVITY;
            c.marginTop = 0;
            c.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            c.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            c.backgroundColor = Color.rgb(30, 30, 30);
            return c;
        }
        
        /**
         * enabled keeps its false default and gravity is -1, whereas every other builder sets
         * Gravity.NO_GRAVITY.
         */
        private static SplashConfig createDefaultSplash() {
            SplashConfig c = new SplashConfig();
            c.imageRes = R.drawable.splash;
            c.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            c.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            c.backgroundColor = Color.BLACK;
            c.fullscreen = false;
            c.gravity = -1;
            c.marginTop = 0;
            return c;
        }
    }
}
