// Stand-in for the maker's data access library: the database products.
package com.ralnoro.svcs.data.vendor;

public enum DatabaseVendor
{
   ORACLE,
   SQLSERVER,
   MSSQL,
   H2,
   DB2,
   MYSQL,
   POSTGRES,
   TERADATA,
   UNKNOWN
}
