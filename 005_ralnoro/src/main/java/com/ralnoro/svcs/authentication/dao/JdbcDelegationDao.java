/*
 * Maps delegation records to table rows through Spring's JdbcTemplate; inserts go through an
 * SqlInsert that returns the new id. Writes use values, which fills the seven columns in COLUMNS
 * order, and reads use the shared row mapper, which rebuilds a record from the same columns. Ids
 * are strings in the records and numbers in the table, so each id-based method parses them with
 * Long.parseLong and throws NumberFormatException on a non-numeric id. setDataSource must run
 * before any other method.
 */
package com.ralnoro.svcs.authentication.dao;

import com.ralnoro.svcs.authentication.client.SubjectMatter;
import com.ralnoro.svcs.data.dao.jdbc.SqlInsert;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import javax.sql.DataSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Stores delegations in SAS_DELEGATIONS. The delegator's subject, when there is one, is stored serialized.
 */
public class JdbcDelegationDao implements DelegationDao
{
   /**
    * This column order is also the placeholder order of INSERT_SQL and UPDATE_SQL, the order of
    * TYPES and the order of the array values builds; change all four together.
    */
   private static final String COLUMNS = "DELEGATE_NM, DELEGATOR_NM, DELEGATOR_LOGIN_ID, DELEGATOR_CREDENTIALS, DELEGATOR_SUBJECT, START_DT, EXPIRATION_DT";
   private static final String INSERT_SQL = "insert into SAS_DELEGATIONS (" + COLUMNS + ") values (?, ?, ?, ?, ?, ?, ?)";
   private static final String UPDATE_SQL = "update SAS_DELEGATIONS set DELEGATE_NM = ?, DELEGATOR_NM = ?, DELEGATOR_LOGIN_ID = ?, "
         + "DELEGATOR_CREDENTIALS = ?, DELEGATOR_SUBJECT = ?, START_DT = ?, EXPIRATION_DT = ? where ID = ?";
   private static final String DELETE_SQL = "delete from SAS_DELEGATIONS where ID = ?";
   private static final String SELECT_SQL = "select ID, " + COLUMNS + " from SAS_DELEGATIONS";
   /**
    * One SQL type per column in COLUMNS: the subject goes in as bytes and the two dates as
    * timestamps.
    */
   private static final int[] TYPES = { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.BINARY, Types.TIMESTAMP, Types.TIMESTAMP };

   private DataSource dataSource;
   private JdbcTemplate jdbcTemplate;

   @Autowired
   public void setDataSource(DataSource dataSource)
   {
      this.dataSource = dataSource;
      // The raw data source is kept for SqlInsert, and the template is used for everything else.
      jdbcTemplate = new JdbcTemplate(dataSource);
   }

   @Override
   public DelegationData createDelegation(final DelegationData delegationData)
   {
      // The id is set from what insert returns, with ID named as the key column; the object passed
      // in is changed and then returned.
      SqlInsert sql = new SqlInsert(dataSource, INSERT_SQL, TYPES, "ID");
      delegationData.setId(sql.insert(values(delegationData)));
      return delegationData;
   }

   @Override
   public void deleteDelegationById(final String id)
   {
      // The affected row count is ignored, so an id with no row deletes nothing and raises no
      // error.
      jdbcTemplate.update(DELETE_SQL, Long.parseLong(id));
   }

   @Override
   public DelegationData getDelegationById(final String id)
   {
      List<DelegationData> found = jdbcTemplate.query(SELECT_SQL + " where ID = ?", mapper, Long.parseLong(id));
      // Returns the first matching row, or null when there is none.
      return found.isEmpty() ? null : found.get(0);
   }

   @Override
   public Set<DelegationData> getAllDelegations()
   {
      // A LinkedHashSet keeps the query's row order; rows are merged only if DelegationData's
      // equals says they are equal.
      return new LinkedHashSet<DelegationData>(jdbcTemplate.query(SELECT_SQL, mapper));
   }

   @Override
   public Set<DelegationData> getDelegationsByDelegate(final String delegateName)
   {
      return new LinkedHashSet<DelegationData>(jdbcTemplate.query(SELECT_SQL + " where DELEGATE_NM = ?", mapper, delegateName));
   }

   @Override
   public Set<DelegationData> getDelegationsByDelegator(final String delegatorName)
   {
      return new LinkedHashSet<DelegationData>(jdbcTemplate.query(SELECT_SQL + " where DELEGATOR_NM = ?", mapper, delegatorName));
   }

   @Override
   public Set<DelegationData> getDelegationsByPair(final String delegateName, final String delegatorName)
   {
      // Only rows matching both the delegate name and the delegator name.
      return new LinkedHashSet<DelegationData>(
            jdbcTemplate.query(SELECT_SQL + " where DELEGATE_NM = ? and DELEGATOR_NM = ?", mapper, delegateName, delegatorName));
   }

   @Override
   public void updateDelegation(final DelegationData delegationData)
   {
      // The update reuses the insert values and appends the numeric id for the where clause: 7
      // values give 8 arguments, and args[7] is the id.
      Object[] values = values(delegationData);
      Object[] args = new Object[values.length + 1];
      System.arraycopy(values, 0, args, 0, values.length);
      args[values.length] = Long.parseLong(delegationData.getId());
      jdbcTemplate.update(UPDATE_SQL, args);
   }

   private static Object[] values(DelegationData d)
   {
      // Credentials are stored as their toString text and read back as a String, so a credential
      // of another type does not come back as that type.
      Object credentials = d.getDelegatorCredentials();
      return new Object[] { d.getDelegateName(), d.getDelegatorName(), d.getDelegatorLoginId(),
            (credentials == null) ? null : credentials.toString(), serialize(d.getDelegatorSubject()), d.getStartDate(), d.getExpirationDate() };
   }

   private static byte[] serialize(SubjectMatter subject)
   {
      // A null subject is stored as null, and the mapper then leaves the subject unset.
      if (subject == null) {
         return null;
      }
      try {
         ByteArrayOutputStream bos = new ByteArrayOutputStream();
         ObjectOutputStream out = new ObjectOutputStream(bos);
         out.writeObject(subject);
         // Closing flushes the object stream; without it, toByteArray could miss buffered bytes.
         out.close();
         return bos.toByteArray();
      }
      catch (IOException e) {
         // For example, a NotSerializableException when a principal or credential in the subject
         // cannot be serialized.
         throw new IllegalArgumentException("Unable to store the delegator's subject", e);
      }
   }

   /**
    * One stateless mapper is shared by every query.
    */
   private final RowMapper<DelegationData> mapper = new RowMapper<DelegationData>() {
      public DelegationData mapRow(ResultSet rs, int rowNum) throws SQLException
      {
         DelegationData d = new DelegationData();
         // Turns the numeric key back into the string id the records use.
         d.setId(Long.toString(rs.getLong("ID")));
         d.setDelegateName(rs.getString("DELEGATE_NM"));
         d.setDelegatorName(rs.getString("DELEGATOR_NM"));
         d.setDelegatorLoginId(rs.getString("DELEGATOR_LOGIN_ID"));
         d.setDelegatorCredentials(rs.getString("DELEGATOR_CREDENTIALS"));
         byte[] subject = rs.getBytes("DELEGATOR_SUBJECT");
         if (subject != null) {
            // try-with-resources closes the stream; read and class failures are rethrown as
            // SQLException, which JdbcTemplate translates into its own data access exception.
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(subject))) {
               d.setDelegatorSubject((SubjectMatter) in.readObject());
            }
            catch (IOException | ClassNotFoundException e) {
               throw new SQLException("Unable to read the delegator's subject of delegation " + d.getId(), e);
            }
         }
         // getTimestamp returns java.sql.Timestamp, a Date subclass, so the dates come back as
         // Timestamps.
         d.setStartDate(rs.getTimestamp("START_DT"));
         d.setExpirationDate(rs.getTimestamp("EXPIRATION_DT"));
         return d;
      }
   };
}
