package com.ralnoro.dm.i18n;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A <code>String</code> message retrieval utility.
 */
public class Messages {
    /**
     * Default bundle name
     */
    private static final String BUNDLE_NAME = "com.ralnoro.dm.i18n.messages";  //$NON-NLS-1$

    /**
     * Bundle to be used: {@value #BUNDLE_NAME}
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
            .getBundle(BUNDLE_NAME);
    
    /**
     * Cache of bundles keyed by the raw locale string passed in, not by the resolved Locale, so
     * "fr" and "FR" get separate entries.
     */
    private static Map<String, ResourceBundle> localeMap = Collections.synchronizedMap(new HashMap<String, ResourceBundle>());

    /** Hide ctor */
    private Messages() {
    }

    /**
     * Return the message for the given key in the default locale
     * @param key to retrieve
     * @return String with message
     */
    static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key yields the key wrapped in '!' rather than an exception, so absent
            // messages show up visibly in the output.
            return '!' + key + '!';
        }
    }

    /**
     * Return the message for the given key in the given locale
     * @param key to retrieve
     * @param locale code to use
     * @return String with message
     */
    static String getString(String key, String locale) {
        // Any lookup failure for the requested locale falls back to the default bundle, which in
        // turn falls back to the '!key!' form.
        try {
            ResourceBundle aBundle = getResourceBundleForLocale(locale);
            if (null != aBundle) {
                return aBundle.getString(key);
            }
            else {
                return getString(key);
            }
        } catch (MissingResourceException e) {
            return getString(key);
        }
    }
    
    public static String msgCommandAlreadyRun(String defaultLocale) {
        return Messages.getString("msg_command_already_run", defaultLocale); //$NON-NLS-1$
    }

    public static String msgCommandListenerError(String defaultLocale) {
        return Messages.getString("msg_command_listener_error", defaultLocale); //$NON-NLS-1$
    }

    public static String msgPrincipalMustNotBeNull(String defaultLocale) {
        return Messages.getString("msg_principal_must_not_be_null", defaultLocale); //$NON-NLS-1$
    }
    
    private static ResourceBundle getResourceBundleForLocale(String aLocale) {
        // This read is guarded only by the map's own lock, and a miss can reload the bundle once per racing
        // thread; the last put wins, which is harmless since the loads are equivalent.
        ResourceBundle bundle = localeMap.get(aLocale);
        if (null == bundle) {
            synchronized (localeMap) {
                Locale useLocale = findLocale(aLocale);
                // Loaded through UTF8ResourceBundleControl rather than the default control, so
                // properties files for this bundle are read with that control's encoding handling.
                bundle = ResourceBundle.getBundle(BUNDLE_NAME, useLocale, new UTF8ResourceBundleControl());
                if (null != bundle) {
                    localeMap.put(aLocale, bundle);
                }
            }
        }
        return bundle;
    }
    
    /**
     * A two-letter code is taken as a language. A longer code is read as a
     * two-letter country followed by a language, and matched against the
     * available Locales. If nothing matches, the default Locale is returned.
     *
     */
    private static Locale findLocale(String locale) {
        // Null, empty and three-character codes all fall through to the default Locale.
        Locale value = Locale.getDefault();
        if (null != locale && 0 != locale.length()) {
            if (2 == locale.length()) {
                return new Locale(locale.toLowerCase());
            } else if (4 <= locale.length()) {
                // Example: "USeng" gives country "US" and language "eng", which matches a Locale
                // whose ISO3 language is "eng"; "USen" matches on the two-letter language instead.
                String countryCode = locale.substring(0, 2);
                String languageCode = locale.substring(2);
                // The first available Locale that matches wins, so iteration order decides among
                // duplicates.
                for (Locale testLocale : Locale.getAvailableLocales()) {
                    if (countryCode.equalsIgnoreCase(testLocale.getCountry())) {
                        if (languageCode.equalsIgnoreCase(testLocale.getISO3Language()) ||
                            languageCode.equalsIgnoreCase(testLocale.getLanguage())) {
                            value = testLocale;
                            break;
                        }
                    }
                }
            }
        }
        return value;
    }
}
