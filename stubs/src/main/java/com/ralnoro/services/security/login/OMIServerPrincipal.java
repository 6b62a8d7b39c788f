// Stand-in for the metadata server platform client: the principal of a metadata server login (user id, password, user class).
package com.ralnoro.services.security.login;

import java.io.Serializable;
import java.security.Principal;
import java.util.Objects;

public class OMIServerPrincipal implements Principal, Serializable
{
   private static final long serialVersionUID = 1L;

   private final String name;
   private final String userId;
   private final String password;
   private final String domain;
   private final String userClass;

   public OMIServerPrincipal(String name, String userId, String password, String domain, String userClass)
   {
      this.name = name;
      this.userId = userId;
      this.password = password;
      this.domain = domain;
      this.userClass = userClass;
   }

   public String getName() { return name; }

   public String getUserId() { return userId; }

   /**
    * @return the name of the person the login belongs to.
    */
   public String getUserName() { return name; }

   public String getPassword() { return password; }

   public String getDomain() { return domain; }

   /**
    * @return the comma-separated user classes, such as "Normal", "Unrestricted" or "Trusted".
    */
   public String getUserClass() { return userClass; }

   @Override
   public boolean equals(Object o)
   {
      return (o instanceof OMIServerPrincipal) && Objects.equals(name, ((OMIServerPrincipal) o).name)
            && Objects.equals(userId, ((OMIServerPrincipal) o).userId);
   }

   @Override
   public int hashCode()
   {
      return Objects.hash(name, userId);
   }
}
