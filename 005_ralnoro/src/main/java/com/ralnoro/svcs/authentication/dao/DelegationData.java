/*
 * Holds one delegation record: the delegate and delegator names, a start and expiration date, and
 * the delegator's identity as either a login id with credentials or a SubjectMatter. The setters
 * keep those two identity forms apart: a non-null value in one form is rejected with
 * IllegalStateException while the other form holds a non-null value, and null is always accepted.
 * equals compares the id, names and dates through client Delegation objects, then the login id,
 * credentials and subject contents. hashCode mixes the same fields with XOR and multiplication by
 * 17.
 */
package com.ralnoro.svcs.authentication.dao;

import com.ralnoro.svcs.authentication.client.Delegation;
import com.ralnoro.svcs.authentication.client.SubjectMatter;
import com.ralnoro.svcs.commons.IdentifiableBase;

import java.security.Principal;
import java.util.Date;
import java.util.List;

/**
 * Represents a delegation record, including additional data over what the client
 * can see.  Special methods are provided for checking for equality and for
 * computing hash codes.
 */
public final class DelegationData extends IdentifiableBase
{
   private static final long serialVersionUID = 1L;
   private String _delegateName;
   private String _delegatorName;
   private String _delegatorLoginId;
   /**
    * Typed Object, so equality and hashing rely on whatever equals and hashCode the stored object
    * has.
    */
   private Object _delegatorCredentials;
   private Date _startDate;
   private Date _expirationDate;
   /**
    * Kept exclusive of the login id and credentials; to switch forms, set both of those to null
    * before setting a subject.
    */
   private SubjectMatter _delegatorSubject;

   public void setDelegateName(String delegateName)
   {
      _delegateName = delegateName;
   }

   public String getDelegateName()
   {
      return _delegateName;
   }

   public void setDelegatorName(String delegatorName)
   {
      _delegatorName = delegatorName;
   }

   public String getDelegatorName()
   {
      return _delegatorName;
   }

   public void setDelegatorLoginId(String delegatorLoginId)
   {
      // A non-null login id is refused while a subject is set; passing null always succeeds, so
      // clearing works in any state.
      if ((_delegatorSubject != null) && (delegatorLoginId != null)) {
         throw new IllegalStateException();
      }
      _delegatorLoginId = delegatorLoginId;
   }

   public String getDelegatorLoginId()
   {
      return _delegatorLoginId;
   }

   public void setDelegatorCredentials(Object delegatorCredentials)
   {
      // Same rule as the login id: only a null value may be stored while a subject is present.
      if ((_delegatorSubject != null) && (delegatorCredentials != null)) {
         throw new IllegalStateException();
      }
      _delegatorCredentials = delegatorCredentials;
   }

   public Object getDelegatorCredentials()
   {
      return _delegatorCredentials;
   }

   public void setStartDate(Date startDate)
   {
      _startDate = startDate;
   }

   public Date getStartDate()
   {
      return _startDate;
   }

   public void setExpirationDate(Date expirationDate)
   {
      _expirationDate = expirationDate;
   }

   public Date getExpirationDate()
   {
      return _expirationDate;
   }

   public void setDelegatorSubject(SubjectMatter delegatorSubject)
   {
      // Accepted only if both login id and credentials are null, or the new subject is null; for
      // example, with login id set, setDelegatorSubject(s) throws until setDelegatorLoginId(null)
      // is called.
      if (((_delegatorLoginId == null) && (_delegatorCredentials == null)) || (delegatorSubject == null)) {
         _delegatorSubject = delegatorSubject;
      }
      else {
         throw new IllegalStateException();
      }
   }

   public SubjectMatter getDelegatorSubject() {
      return _delegatorSubject;
   }

   @Override
   public boolean equals(Object that)
   {
      if (this == that) {
         return true;
      }
      if ((that != null) && this.getClass().equals(that.getClass())) {
         DelegationData dd = (DelegationData) that;
         // The id, both names and both dates of each side are wrapped in Delegation objects, so
         // those five fields are compared by Delegation's equals.
         Delegation dis = new Delegation(getId(), _delegateName, _delegatorName, _startDate, _expirationDate);
         Delegation dat = new Delegation (dd.getId(), dd.getDelegateName(), dd.getDelegatorName(), dd.getStartDate(), dd.getExpirationDate());
         if (!objectEquals(dis, dat)) {
            return false;
         }
         String ddLoginId = dd.getDelegatorLoginId();
         // Null-safe: two null login ids count as equal, one null and one set do not.
         if ((_delegatorLoginId != null) ? !_delegatorLoginId.equals(ddLoginId) : (ddLoginId != null)) {
            return false;
         }
         Object ddCredentials = dd.getDelegatorCredentials();
         if (!objectEquals(_delegatorCredentials, ddCredentials)) {
            return false;
         }
         SubjectMatter ddDelegatorSubject = dd.getDelegatorSubject();
         // Subjects are compared by their principal and credential lists, not by reference.
         if (!subjectEquals(_delegatorSubject, ddDelegatorSubject)) {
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
      Delegation dis = new Delegation(getId(), _delegateName, _delegatorName, _startDate, _expirationDate);
      hc ^= dis.hashCode();
      hc *= 17;
      // A null field skips both the XOR and the multiply, so with login id and credentials null
      // the subject hash is XORed directly after the first multiply.
      if (_delegatorLoginId != null) {
         hc ^= _delegatorLoginId.hashCode();
         hc *= 17;
      }
      if (_delegatorCredentials != null) {
         hc ^= _delegatorCredentials.hashCode();
         hc *= 17;
      }
      if (_delegatorSubject != null) {
         // Last step, so no multiply follows the subject hash.
         hc ^= subjectHashCode(_delegatorSubject);
      }
      return hc;
   }

   private static boolean subjectEquals(SubjectMatter s1, SubjectMatter s2)
   {
      // Covers the same reference and both subjects being null.
      if (s1 == s2) {
         return true;
      }
      // Exactly one null subject falls through to false.
      if ((s1 != null) && (s2 != null)) {
         List<Principal> p1 = s1.getPrincipals();
         List<Principal> p2 = s2.getPrincipals();
         // List equals needs the same elements in the same order, so reordered principals make the
         // subjects unequal.
         if (!objectEquals(p1, p2)) {
            return false;
         }
         List<Object> v1 = s1.getPrivateCredentials();
         List<Object> v2 = s2.getPrivateCredentials();
         if (!objectEquals(v1, v2)) {
            return false;
         }
         List<Object> c1 = s1.getPublicCredentials();
         List<Object> c2 = s2.getPublicCredentials();
         if (!objectEquals(c1, c2)) {
            return false;
         }
         return true;
      }
      return false;
   }

   private static boolean objectEquals(Object o1, Object o2)
   {
      // Null-safe equality: true when both are null, otherwise the first object's equals decides.
      return (o1 != null) ? o1.equals(o2) : (o2 == null);
   }

   private static int subjectHashCode(SubjectMatter s)
   {
      // Unlike hashCode above, a null list here still multiplies by 17, so the position of each
      // list still shapes the result.
      int hc = s.getClass().hashCode();
      List<Principal> p = s.getPrincipals();
      if (p != null) {
         hc ^= p.hashCode();
      }
      hc *= 17;
      List<Object> v = s.getPrivateCredentials();
      if (v != null) {
         hc ^= v.hashCode();
      }
      hc *= 17;
      List<Object> c = s.getPublicCredentials();
      if (c != null) {
         hc ^= c.hashCode();
      }
      return hc;
   }
}
