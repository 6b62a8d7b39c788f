// Stand-in for the metadata server platform client: a user name and password pair.
package com.ralnoro.services.connection;

import java.io.Serializable;

public class PasswordCredential implements Serializable
{
   private static final long serialVersionUID = 1L;

   private final String userName;
   private final String password;

   public PasswordCredential(String userName, String password)
   {
      this.userName = userName;
      this.password = password;
   }

   public String getUserName() { return userName; }

   public String getPassword() { return password; }
}
