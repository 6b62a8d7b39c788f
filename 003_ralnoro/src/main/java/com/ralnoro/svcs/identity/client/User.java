/*
 * A user identity with contact lists, a title and enabled and locked flags. Only the constructor
 * sets these, since there are no setters.
 */
package com.ralnoro.svcs.identity.client;

import java.util.ArrayList;
import java.util.List;

/**
 * A user: its name, display name, addresses, phone numbers and title.
 */
public class User extends Identity
{
   private static final long serialVersionUID = 1L;

   /**
    * The lists start empty under the no-argument constructor. The full constructor stores the
    * given lists themselves, so a null or the caller's own list may end up here.
    */
   private List<String> emailAddresses = new ArrayList<String>();
   private List<String> phoneNumbers = new ArrayList<String>();
   private List<String> smsAddresses = new ArrayList<String>();
   private String title;
   /**
    * Without the full constructor, a user is enabled and not locked.
    */
   private boolean enabled = true;
   private boolean locked;

   public User()
   {
   }

   public User(String id, String displayName, List<String> emailAddresses, List<String> phoneNumbers,
         List<String> smsAddresses, String title, boolean enabled, boolean locked)
   {
      super(id, displayName);
      this.emailAddresses = emailAddresses;
      this.phoneNumbers = phoneNumbers;
      this.smsAddresses = smsAddresses;
      this.title = title;
      this.enabled = enabled;
      this.locked = locked;
   }

   public List<String> getEmailAddresses()
   {
      return emailAddresses;
   }

   public List<String> getPhoneNumbers()
   {
      return phoneNumbers;
   }

   public List<String> getSmsAddresses()
   {
      return smsAddresses;
   }

   public String getTitle()
   {
      return title;
   }

   public boolean isEnabled()
   {
      return enabled;
   }

   public boolean isLocked()
   {
      return locked;
   }
}
