/*
 * One login: principal, credential, domain and mechanism, each set once in the constructor.
 * Equality and hashing use all four, so two identities with the same principal and domain but
 * different credentials are not equal.
 */
package com.ralnoro.svcs.authentication.client;

import java.io.Serializable;
import java.util.Objects;

/**
 * A plain login for an authentication domain.
 */
public class SimpleUserIdentity implements SimpleIdentityInterface, Serializable
{
   private static final long serialVersionUID = 1L;

   private final Object principal;
   private final Object credential;
   private final String domain;
   private final String mechanism;

   public SimpleUserIdentity(Object principal, Object credential, String domain, String mechanism)
   {
      this.principal = principal;
      this.credential = credential;
      this.domain = domain;
      this.mechanism = mechanism;
   }

   public Object getPrincipal() { return principal; }

   public Object getCredential() { return credential; }

   public String getDomain() { return domain; }

   public String getMechanism() { return mechanism; }

   @Override
   public boolean equals(Object o)
   {
      // Only this class or a subclass can be equal, so another implementation of the interface
      // with the same values is not.
      if (!(o instanceof SimpleUserIdentity)) {
         return false;
      }
      SimpleUserIdentity that = (SimpleUserIdentity) o;
      return Objects.equals(principal, that.principal) && Objects.equals(credential, that.credential)
            && Objects.equals(domain, that.domain) && Objects.equals(mechanism, that.mechanism);
   }

   @Override
   public int hashCode()
   {
      // Uses the same four fields as equals, keeping the two consistent.
      return Objects.hash(principal, credential, domain, mechanism);
   }
}
