// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Keeps the locales, the current locale and the named resource bundles loaded for it.
 */
public class Localizer {

    private static final List<Locale> locales = new ArrayList<Locale>();
    private static final Map<String, String> resourceNames = new HashMap<String, String>();
    private static final Map<String, ResourceBundle> bundles = new HashMap<String, ResourceBundle>();

    private static Locale currentLocale = Locale.getDefault();

    public static synchronized void addLocale(Locale locale) {
        if (!locales.contains(locale))
            locales.add(locale);
    }

    public static synchronized void switchCurrentLocale(Locale locale) {
        currentLocale = locale;
        bundles.clear();
        for (Map.Entry<String, String> entry : resourceNames.entrySet())
            load(entry.getKey(), entry.getValue());
    }

    /** Registers the bundle class or properties base name under the given resource name. */
    public static synchronized void addResource(String resource, String binaryName) {
        resourceNames.put(resource, binaryName);
        load(resource, binaryName);
    }

    private static void load(String resource, String binaryName) {
        try {
            bundles.put(resource, ResourceBundle.getBundle(binaryName, currentLocale));
        } catch (MissingResourceException e) {
            bundles.remove(resource);
        }
    }
}
