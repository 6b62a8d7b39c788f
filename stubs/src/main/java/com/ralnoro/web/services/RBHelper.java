// Stands in for the maker's BI web services library: finds the message bundle of a class.
package com.ralnoro.web.services;

import java.util.ResourceBundle;

public final class RBHelper {
    private RBHelper() {
    }

    /**
     * @return the bundle "Resources" of the class's package.
     */
    public static ResourceBundle getBundle(Class<?> c) {
        return ResourceBundle.getBundle(c.getPackage().getName() + ".Resources");
    }
}
