// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.util;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Finds images on the class path: a name is tried in each added location with each added extension.
 */
public class ResourceLoader {

    private static final List<String> locations = new ArrayList<String>();
    private static final List<String> extensions = new ArrayList<String>();
    private static final Map<String, ImageIcon> cache = new HashMap<String, ImageIcon>();

    public static synchronized void addResourceLocation(String location) {
        cache.clear();
        if (!locations.contains(location))
            locations.add(location);
    }

    public static synchronized void removeResourceLocation(String location) {
        cache.clear();
        locations.remove(location);
    }

    public static synchronized void addResourceExtension(String extension) {
        cache.clear();
        if (!extensions.contains(extension))
            extensions.add(extension);
    }

    public static synchronized void removeResourceExtension(String extension) {
        cache.clear();
        extensions.remove(extension);
    }

    public static synchronized boolean containsExtension(String extension) {
        return extensions.contains(extension);
    }

    public static ImageIcon lookupIconResource(String name) {
        return lookupIconResource(name, ResourceLoader.class.getClassLoader());
    }

    /** Returns the icon for the name, looked up with the class loader, or null when no image is found. */
    public static synchronized ImageIcon lookupIconResource(String name, ClassLoader loader) {
        if (null == name)
            return null;
        if (null == loader)
            loader = ResourceLoader.class.getClassLoader();
        String key = name + "@" + System.identityHashCode(loader);
        if (cache.containsKey(key))
            return cache.get(key);
        URL url = findResource(name, loader);
        ImageIcon icon = (null == url) ? null : new ImageIcon(url, name);
        cache.put(key, icon);
        return icon;
    }

    private static URL getResource(ClassLoader loader, String path) {
        return loader.getResource(path.startsWith("/") ? path.substring(1) : path);
    }

    private static URL findResource(String name, ClassLoader loader) {
        URL url = getResource(loader, name);
        if (null != url && name.indexOf('.') > 0)
            return url;
        for (String location : locations) {
            String base = location.endsWith("/") ? location : location + "/";
            if (!base.startsWith("/"))
                base = "/" + base;
            for (String extension : extensions) {
                url = getResource(loader, base + name + "." + extension);
                if (null != url)
                    return url;
            }
            url = getResource(loader, base + name);
            if (null != url && name.indexOf('.') > 0)
                return url;
        }
        return null;
    }
}
