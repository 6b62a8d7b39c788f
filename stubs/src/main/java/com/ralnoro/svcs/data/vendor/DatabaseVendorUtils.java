// Stand-in for the maker's data access library: finds the product of a data source.
package com.ralnoro.svcs.data.vendor;

import java.sql.Connection;
import java.sql.SQLException;
import javax.sql.DataSource;

public final class DatabaseVendorUtils
{
   private DatabaseVendorUtils()
   {
   }

   public static DatabaseVendor getVendor(DataSource dataSource)
   {
      try (Connection con = dataSource.getConnection()) {
         String product = con.getMetaData().getDatabaseProductName().toLowerCase();
         for (DatabaseVendor v : DatabaseVendor.values()) {
            if (product.contains(v.name().toLowerCase())) {
               return v;
            }
         }
         if (product.contains("microsoft")) {
            return DatabaseVendor.SQLSERVER;
         }
         return product.contains("postgresql") ? DatabaseVendor.POSTGRES : DatabaseVendor.UNKNOWN;
      }
      catch (SQLException e) {
         throw new IllegalStateException("Unable to read the database product", e);
      }
   }
}
