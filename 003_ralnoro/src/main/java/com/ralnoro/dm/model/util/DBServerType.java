/*
 * Maps a database product name to one of three known server kinds, each carrying the SQL
 * expression that server uses for the current date and time; any other name yields UNKNOWN, whose
 * strings are empty.
 */
package com.ralnoro.dm.model.util;

public enum DBServerType {
    SQLSERVER("Microsoft SQL Server", "getdate()"),
    ORACLE("oracle", "sysdate"),
    POSTGRES("PostgreSQL", "now()"),
    UNKNOWN("", "");

    private String productName;
    private String dateTimeFunction;

    /**
     * Returns the appropriate enum value for the product name. Returns UNKNOWN
     * if null or not found.
     *
     * @param productName
     */
    static public DBServerType fromProductName(String productName) {
        // Matching ignores case, and equalsIgnoreCase returns false for null, so a null name falls
        // through every branch to UNKNOWN.
        if (DBServerType.ORACLE.getProductName().equalsIgnoreCase(productName)) {
            return DBServerType.ORACLE;
        } else if (DBServerType.SQLSERVER.getProductName().equalsIgnoreCase(productName)) {
            return DBServerType.SQLSERVER;
        } else if (DBServerType.POSTGRES.getProductName().equalsIgnoreCase(productName)) {
            return DBServerType.POSTGRES;
        }
        return DBServerType.UNKNOWN;
    }

    DBServerType(String productName, String dateTimeFunction) {
        this.productName = productName;
        this.dateTimeFunction = dateTimeFunction;
    }

    public String getProductName() {
        return productName;
    }

    public String getDateTimeFunction() {
        return dateTimeFunction;
    }
}
