package com.ralnoro.dm.model.util;

/**
 * String helpers.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null, empty or whitespace-only strings.
     */
    public static boolean isBlank(String value) {
        // trim removes characters up to the space, so tabs and newlines count as blank.
        return null == value || value.trim().isEmpty();
    }
}
