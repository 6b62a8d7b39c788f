// Stands in for the maker's BI web services library: helpers of the web service endpoints.
package com.ralnoro.web.services;

public final class Util {
    private Util() {
    }

    /**
     * @return the error code of the exception as shown in a fault string.
     */
    public static String getErrorCodeString(WSBaseException e) {
        return String.valueOf(e.getErrorCode());
    }
}
