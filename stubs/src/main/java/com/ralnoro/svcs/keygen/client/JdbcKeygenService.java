// Stand-in for the maker's key generator service: named counters kept in the table SAS_KEYGEN of a PostgreSQL database.
package com.ralnoro.svcs.keygen.client;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

public class JdbcKeygenService implements KeygenServiceInterface
{
   private static final String NEXT = "insert into SAS_KEYGEN (KEY_NM, LAST_NO) values (?, ?) "
         + "on conflict (KEY_NM) do update set LAST_NO = SAS_KEYGEN.LAST_NO + 1 returning LAST_NO";

   private final JdbcTemplate jdbc;

   public JdbcKeygenService(DataSource dataSource)
   {
      this.jdbc = new JdbcTemplate(dataSource);
   }

   @Override
   public long nextAndCreateIfNecessary(String key, long initialValue)
   {
      return jdbc.queryForObject(NEXT, Long.class, key, initialValue);
   }
}
