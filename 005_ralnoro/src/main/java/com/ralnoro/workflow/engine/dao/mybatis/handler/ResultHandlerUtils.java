package com.ralnoro.workflow.engine.dao.mybatis.handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers for the result handlers that read rows as maps. Databases differ in the case of the
 * column labels they return, so the handlers read the keys in upper case.
 */
public final class ResultHandlerUtils {

    private ResultHandlerUtils() {
    }

    /**
     * @return a new map with the same values under the upper-case form of each key
     */
    public static Map<String, Object> keysToUpperCase(Map<String, Object> row) {
        // Twice the size keeps the map under the default 0.75 load factor, so it does not rehash
        // while filling.
        Map<String, Object> upper = new HashMap<String, Object>(row.size() * 2);
        for (Map.Entry<String, Object> entry : row.entrySet()) {
            // Keys that differ only in case collapse to one, and the value met last wins. A null
            // key throws NullPointerException.
            upper.put(entry.getKey().toUpperCase(), entry.getValue());
        }
        return upper;
    }
}
