/*
 * Maps languages to the character sets recorders use and gives display names for those sets. The
 * locale held here starts as the system default when the class loads, and only setLocale changes
 * it. getCurrent prefers the code page saved in AppSettings and falls back to the held locale's
 * language and country. NAMES is indexed by CharacterSet.toIndex, so it must keep the enum's order
 * and length.
 */
package com.zennenor.android.rasmobile.text;

import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.redx.CharacterSet;

import java.util.Locale;

/**
 * The locale the app shows text in, and the recorder character set that goes with it.
 */
public class LocaleUtil {
    /**
     * Read by getLanguageCode and getCountryCode; getDefaultLocale ignores it and asks the system
     * on each call.
     */
    private static Locale locale = Locale.getDefault();

    /**
     * Display names in CharacterSet index order.
     */
    private static final String[] NAMES = {
            "Western European",
            "Central European",
            "Cyrillic",
            "Greek",
            "Turkish",
            "Hebrew",
            "Arabic",
            "Baltic",
            "Vietnamese",
            "Thai",
            "Japanese",
            "Simplified Chinese",
            "Korean",
            "Traditional Chinese",
    };

    public static Locale getDefaultLocale() {
        return Locale.getDefault();
    }

    public static void setLocale(Locale newLocale) {
        locale = newLocale;
    }

    public static String getLanguageCode() {
        return locale.getLanguage();
    }

    public static String getCountryCode() {
        return locale.getCountry();
    }

    /**
     * The character set for the language of one locale and the country of the other.
     */
    public static CharacterSet toCharacterSet(Locale language, Locale country) {
        // Because language and country come from separate locales, a Chinese language locale
        // combined with a Taiwan region locale gives TRADITIONAL_CHINESE.
        return resolve(language.getLanguage(), country.getCountry());
    }

    /**
     * The character set recorders use for a language; Chinese depends on the country.
     */
    public static CharacterSet resolve(String language, String country) {
        switch (language) {
            case "ko":
                return CharacterSet.KOREAN;
            case "ja":
                return CharacterSet.JAPANESE;
            case "zh":
                // Only Taiwan, Hong Kong and Macau select traditional Chinese; any other country,
                // an empty one included, gives simplified.
                return ("TW".equals(country) || "HK".equals(country) || "MO".equals(country))
                        ? CharacterSet.TRADITIONAL_CHINESE : CharacterSet.SIMPLIFIED_CHINESE;
            case "ru":
            case "uk":
            case "be":
            case "bg":
            case "sr":
            case "mk":
                return CharacterSet.CYRILLIC;
            case "pl":
            case "cs":
            case "sk":
            case "hu":
            case "ro":
            case "hr":
            case "sl":
                return CharacterSet.CENTRAL_EUROPEAN;
            case "el":
                return CharacterSet.GREEK;
            case "tr":
                return CharacterSet.TURKISH;
            case "he":
            // Both codes are listed because Java locales may report Hebrew as iw.
            case "iw":
                return CharacterSet.HEBREW;
            case "ar":
            case "fa":
                return CharacterSet.ARABIC;
            case "lt":
            case "lv":
            case "et":
                return CharacterSet.BALTIC;
            case "vi":
                return CharacterSet.VIETNAMESE;
            case "th":
                return CharacterSet.THAI;
            default:
                // Any language not listed, an empty code included, falls back to Western European.
                return CharacterSet.WESTERN_EUROPEAN;
        }
    }

    /**
     * The character set of the code page in the settings.
     */
    public static CharacterSet getCurrent() {
        int codePage = AppSettings.getInstance().getCodePage();
        // Scans the enum in order: a stored 1251 returns CYRILLIC, and a value that no constant
        // has falls through to the locale.
        for (CharacterSet set : CharacterSet.values()) {
            if (set.toCodePage() == codePage) {
                return set;
            }
        }
        return resolve(getLanguageCode(), getCountryCode());
    }

    public static String getName(CharacterSet set) {
        // Throws if NAMES is shorter than the enum, since the index is the enum ordinal.
        return NAMES[set.toIndex()];
    }

    public static String[] getNames() {
        // Returns a copy, so callers cannot change the shared table.
        return NAMES.clone();
    }
}
