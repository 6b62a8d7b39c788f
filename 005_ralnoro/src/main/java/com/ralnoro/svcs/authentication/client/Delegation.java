/*
 * Holds a delegation's id, the two user names and its start and expiration dates. Equality and the
 * hash code use all five fields, so two delegations with the same id but different dates are not
 * equal.
 */
package com.ralnoro.svcs.authentication.client;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * Permission, given by a delegator, for a delegate to act as the delegator between two dates.
 */
public class Delegation implements Serializable
{
   private static final long serialVersionUID = 1L;

   private final String id;
   private final String delegateName;
   private final String delegatorName;
   private final Date startDate;
   private final Date expirationDate;

   public Delegation(String id, String delegateName, String delegatorName, Date startDate, Date expirationDate)
   {
      this.id = id;
      this.delegateName = delegateName;
      this.delegatorName = delegatorName;
      this.startDate = startDate;
      this.expirationDate = expirationDate;
   }

   public String getId() { return id; }

   public String getDelegateName() { return delegateName; }

   public String getDelegatorName() { return delegatorName; }

   public Date getStartDate() { return startDate; }

   public Date getExpirationDate() { return expirationDate; }

   @Override
   public boolean equals(Object o)
   {
      // instanceof is false for null, so null never equals a delegation.
      if (!(o instanceof Delegation)) {
         return false;
      }
      Delegation d = (Delegation) o;
      // Objects.equals counts two null fields as equal, so delegations with missing dates can
      // still match.
      return Objects.equals(id, d.id) && Objects.equals(delegateName, d.delegateName) && Objects.equals(delegatorName, d.delegatorName)
            && Objects.equals(startDate, d.startDate) && Objects.equals(expirationDate, d.expirationDate);
   }

   @Override
   public int hashCode()
   {
      // Hashes exactly the fields equals compares, so equal delegations hash alike.
      return Objects.hash(id, delegateName, delegatorName, startDate, expirationDate);
   }
}
