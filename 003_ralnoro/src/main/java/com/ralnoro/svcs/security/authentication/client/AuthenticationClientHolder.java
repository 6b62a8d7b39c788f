package com.ralnoro.svcs.security.authentication.client;

/**
 * Holds the logged-on client of the current thread, for the calls that follow the logon.
 */
public final class AuthenticationClientHolder
{
   /**
    * InheritableThreadLocal, so a thread started from this one begins with the same client and
    * work handed to it keeps the logon.
    */
   private static final InheritableThreadLocal<AuthenticationClient> holder = new InheritableThreadLocal<AuthenticationClient>();

   private AuthenticationClientHolder()
   {
   }

   public static void set(AuthenticationClient client)
   {
      holder.set(client);
   }

   public static AuthenticationClient get()
   {
      return holder.get();
   }

   public static void clear()
   {
      // remove() drops the entry, so a later get() on this thread returns null until set() is
      // called again.
      holder.remove();
   }
}
