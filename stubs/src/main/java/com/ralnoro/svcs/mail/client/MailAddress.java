// Stand-in for the maker's mail service client: an e-mail address with an optional personal name.
package com.ralnoro.svcs.mail.client;

import java.io.Serializable;

public class MailAddress implements Serializable
{
   private static final long serialVersionUID = 1L;

   private String address;
   private String name;

   public MailAddress()
   {
   }

   public MailAddress(String address, String name)
   {
      this.address = address;
      this.name = name;
   }

   public String getAddress() { return address; }

   public void setAddress(String address) { this.address = address; }

   public String getName() { return name; }

   public void setName(String name) { this.name = name; }
}
