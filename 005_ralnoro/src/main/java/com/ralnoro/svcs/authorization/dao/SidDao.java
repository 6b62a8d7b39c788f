package com.ralnoro.svcs.authorization.dao;

import java.util.Collection;
import java.util.Map;
import org.springframework.security.acls.model.Sid;

/**
 * Stores the security ids (users and groups) that authorities and ACL entries are given to.
 */
public interface SidDao
{
   /**
    * @return the id of the sid's row, created when missing and create is true, else null when missing.
    */
   String getOrCreateSid(Sid sid, boolean create);

   /**
    * Takes the string id that getOrCreateSid returns.
    */
   void deleteSid(String id);

   /**
    * @return the stored ones of the sids, by id.
    */
   Map<String, Sid> getSids(Collection<? extends Sid> sids);

   /**
    * Takes a numeric id, while the other methods use string ids.
    */
   Sid getSid(long id);

   /**
    * The result is keyed by id.
    */
   Map<String, Sid> getSidsForIds(Collection<String> principalIds);
}
