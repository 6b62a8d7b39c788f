/*
 * Keeps impersonation records keyed by a string session id, each pointing to a delegation by
 * numeric id. A record is written in one insert and read back with its delegation loaded through
 * the injected delegation DAO, which is one extra query per row read. Both setters must run before
 * use.
 */
package com.ralnoro.svcs.authentication.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import javax.sql.DataSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Stores impersonations in SAS_IMPERSONATIONS. An impersonation's id is the key of the impersonating
 * session; its delegation is read through the delegation DAO.
 */
public class JdbcImpersonationDao implements ImpersonationDao
{
   private static final String INSERT_SQL = "insert into SAS_IMPERSONATIONS (ID, DELEGATION_ID, IMPERSONATOR_LOGIN_ID, IMPERSONATOR_CREDENTIALS) values (?, ?, ?, ?)";
   private static final String DELETE_SQL = "delete from SAS_IMPERSONATIONS where ID = ?";
   private static final String DELETE_BY_DELEGATION_SQL = "delete from SAS_IMPERSONATIONS where DELEGATION_ID = ?";
   private static final String SELECT_SQL = "select ID, DELEGATION_ID, IMPERSONATOR_LOGIN_ID, IMPERSONATOR_CREDENTIALS from SAS_IMPERSONATIONS where ID = ?";

   private JdbcTemplate jdbcTemplate;
   private DelegationDao delegationDao;

   @Autowired
   public void setDataSource(DataSource dataSource)
   {
      jdbcTemplate = new JdbcTemplate(dataSource);
   }

   @Autowired
   public void setDelegationDao(DelegationDao delegationDao)
   {
      this.delegationDao = delegationDao;
   }

   @Override
   public ImpersonationData createImpersonation(final ImpersonationData impersonationData)
   {
      Object credentials = impersonationData.getImpersonatorCredentials();
      // The delegation must already have a numeric id, so it has to be created first; credentials
      // are stored as their toString text.
      jdbcTemplate.update(INSERT_SQL, impersonationData.getSessionId(), Long.parseLong(impersonationData.getDelegationData().getId()),
            impersonationData.getImpersonatorLoginId(), (credentials == null) ? null : credentials.toString());
      // The record id is the session id, not a generated key.
      impersonationData.setId(impersonationData.getSessionId());
      return impersonationData;
   }

   @Override
   public void deleteImpersonationById(final String id)
   {
      // Impersonation ids are strings, unlike delegation ids, so no parsing happens here.
      jdbcTemplate.update(DELETE_SQL, id);
   }

   @Override
   public ImpersonationData getImpersonationById(String impersonationId)
   {
      List<ImpersonationData> found = jdbcTemplate.query(SELECT_SQL, new RowMapper<ImpersonationData>() {
         public ImpersonationData mapRow(ResultSet rs, int rowNum) throws SQLException
         {
            ImpersonationData i = new ImpersonationData();
            i.setId(rs.getString("ID"));
            // The id and the session id are read from the same column.
            i.setSessionId(rs.getString("ID"));
            // The numeric delegation id is turned back into a string for the delegation DAO.
            i.setDelegationData(delegationDao.getDelegationById(Long.toString(rs.getLong("DELEGATION_ID"))));
            i.setImpersonatorLoginId(rs.getString("IMPERSONATOR_LOGIN_ID"));
            i.setImpersonatorCredentials(rs.getString("IMPERSONATOR_CREDENTIALS"));
            return i;
         }
      }, impersonationId);
      // Returns the first match, or null when there is none.
      return found.isEmpty() ? null : found.get(0);
   }

   /**
    * @throws IllegalArgumentException (NumberFormatException) when the id is no delegation id.
    */
   @Override
   public void deleteImpersonationsByDelegationId(final String delegationId)
   {
      jdbcTemplate.update(DELETE_BY_DELEGATION_SQL, Long.parseLong(delegationId));
   }
}
