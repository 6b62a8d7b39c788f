// Stand-in for the maker's data access library: an INSERT that gives back the generated key.
package com.ralnoro.svcs.data.dao.jdbc;

import javax.sql.DataSource;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.object.SqlUpdate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

public class SqlInsert extends SqlUpdate
{
   /**
    * @param types     the SQL types of the parameters.
    * @param keyColumn the column whose generated value {@link #insert} returns.
    */
   public SqlInsert(DataSource dataSource, String sql, int[] types, String keyColumn)
   {
      super(dataSource, sql);
      for (int type : types) {
         declareParameter(new SqlParameter(type));
      }
      setReturnGeneratedKeys(true);
      setGeneratedKeysColumnNames(keyColumn.toLowerCase());
      compile();
   }

   /**
    * @return the generated key of the new row, as a string.
    */
   public String insert(Object[] params)
   {
      KeyHolder keys = new GeneratedKeyHolder();
      update(params, keys);
      return String.valueOf(keys.getKeys().values().iterator().next());
   }
}
