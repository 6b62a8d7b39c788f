// Stand-in for the metadata server platform client: a plain login held by a user context.
package com.ralnoro.services.user;

import java.io.Serializable;
import java.util.Objects;

public class SimpleUserIdentity implements UserIdentityInterface, Serializable
{
   private static final long serialVersionUID = 1L;

   private final Object principal;
   private final Object credential;
   private final String domain;
   private final String mechanism;
   private boolean primary;
   private boolean sticky;

   public SimpleUserIdentity(String principal, String credential, String domain)
   {
      this(principal, credential, domain, "simple");
   }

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

   public boolean isPrimary() { return primary; }

   public void setPrimary(boolean primary) { this.primary = primary; }

   public boolean isSticky() { return sticky; }

   public void setSticky(boolean sticky) { this.sticky = sticky; }

   @Override
   public boolean equals(Object o)
   {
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
      return Objects.hash(principal, credential, domain, mechanism);
   }
}
