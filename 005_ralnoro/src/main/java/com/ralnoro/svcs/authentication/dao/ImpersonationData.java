/*
 * Holds one impersonation record: the DelegationData it is based on, the impersonator's login id
 * and credentials, and a session id. Setters store values unchecked. equals compares the id and
 * each field null-safely, using DelegationData's own equals for the nested delegation. hashCode
 * mixes the class hash with each non-null field by XOR and multiplication by 19.
 */
package com.ralnoro.svcs.authentication.dao;

import com.ralnoro.svcs.commons.IdentifiableBase;

/**
 * Represents an impersonation record.  Special methods are provided for
 * checking for equality, and for computing hash codes.
 */
public final class ImpersonationData extends IdentifiableBase
{
   private static final long serialVersionUID = 1L;
   /**
    * Nested record; its full content, including its subject, takes part in this object's equals
    * and hashCode.
    */
   private DelegationData _delegationData;
   private String _impersonatorLoginId;
   private Object _impersonatorCredentials;
   private String _sessionId;

   public void setDelegationData(DelegationData delegationData) {
      _delegationData = delegationData;
   }

   public DelegationData getDelegationData() {
      return _delegationData;
   }

   public void setImpersonatorLoginId(String impersonatorLoginId) {
      _impersonatorLoginId = impersonatorLoginId;
   }

   public String getImpersonatorLoginId()
   {
      return _impersonatorLoginId;
   }

   public void setImpersonatorCredentials(Object impersonatorCredentials)
   {
      _impersonatorCredentials = impersonatorCredentials;
   }

   public Object getImpersonatorCredentials()
   {
      return _impersonatorCredentials;
   }

   public String getSessionId()
   {
      return _sessionId;
   }

   /**
    * The parameter shares the field's name, so this is needed to assign the field.
    */
   public void setSessionId(String _sessionId)
   {
      this._sessionId = _sessionId;
   }

   @Override
   public boolean equals(Object that)
   {
      if (this == that) {
         return true;
      }
      if ((that != null) && this.getClass().equals(that.getClass())) {
         ImpersonationData imp = (ImpersonationData) that;
         String thisId = getId();
         String thatId = imp.getId();
         // Null-safe id comparison: two null ids match.
         if ((thisId != null) ? !thisId.equals(thatId) : (thatId != null)) {
            return false;
         }
         DelegationData dd = imp.getDelegationData();
         // Delegates to DelegationData.equals, so two impersonations over different but equal
         // delegation objects can still be equal.
         if ((_delegationData != null) ? !_delegationData.equals(dd) : (dd != null)) {
            return false;
         }
         String loginId = imp.getImpersonatorLoginId();
         if ((_impersonatorLoginId != null) ? !_impersonatorLoginId.equals(loginId) : (loginId != null)) {
            return false;
         }
         Object cred = imp.getImpersonatorCredentials();
         // Credentials are compared with their own equals, whatever type was stored.
         if ((_impersonatorCredentials != null) ? !_impersonatorCredentials.equals(cred) : (cred != null)) {
            return false;
         }
         String sessionId = imp.getSessionId();
         if ((_sessionId != null) ? !_sessionId.equals(sessionId) : (sessionId != null)) {
            return false;
         }
         return true;
      }
      return false;
   }

   @Override
   public int hashCode()
   {
      // Starting from the class hash matches equals, which requires the exact same class.
      int hc = this.getClass().hashCode();
      String id = getId();
      // Null fields are skipped along with their multiply, so a record with only an id hashes as
      // (classHash ^ idHash) * 19.
      if (id != null) {
         hc ^= id.hashCode();
         hc *= 19;
      }
      if (_delegationData != null) {
         hc ^= _delegationData.hashCode();
         hc *= 19;
      }
      if (_impersonatorLoginId != null) {
         hc ^= _impersonatorLoginId.hashCode();
         hc *= 19;
      }
      if (_impersonatorCredentials != null) {
         hc ^= _impersonatorCredentials.hashCode();
         hc *= 19;
      }
      if (_sessionId != null) {
         hc ^= _sessionId.hashCode();
         // The session id step also multiplies, unlike the last step of DelegationData.hashCode.
         hc *= 19;
      }
      return hc;
   }
}
