/*
 * Overrides bundle loading so that properties files are read as UTF-8 text. Other formats fall
 * back to the default loading.
 */
package com.ralnoro.dm.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Loads the properties files of a bundle as UTF-8 text.
 */
public class UTF8ResourceBundleControl extends ResourceBundle.Control {

    @Override
    public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload)
            throws IllegalAccessException, InstantiationException, IOException {
        // Any format other than properties, such as class bundles, goes to the default loading.
        if (!"java.properties".equals(format)) {
            return super.newBundle(baseName, locale, format, loader, reload);
        }
        // The bundle name gets the locale suffix, for example base_fr_FR, and becomes a
        // slash-separated path ending in .properties.
        String resourceName = toResourceName(toBundleName(baseName, locale), "properties");
        InputStream stream = loader.getResourceAsStream(resourceName);
        if (null == stream) {
            // Returning null lets the lookup go on to the other candidate locales.
            return null;
        }
        try {
            return new PropertyResourceBundle(new InputStreamReader(stream, StandardCharsets.UTF_8));
        } finally {
            // PropertyResourceBundle reads everything in its constructor, so the stream can be
            // closed as soon as the bundle is built.
            stream.close();
        }
    }
}
