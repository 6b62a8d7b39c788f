/*
 * Static per-thread slot for the current context. Since it is inheritable, a thread created after
 * set starts with its parent's value; get and getSecurityContext read the same value.
 */
package com.ralnoro.svcs.authentication.client;

/**
 * Holds the security context of the current thread.
 */
public final class SecurityContextHolder
{
   private static final InheritableThreadLocal<SecurityContext> holder = new InheritableThreadLocal<SecurityContext>();

   private SecurityContextHolder()
   {
   }

   public static SecurityContext get()
   {
      return holder.get();
   }

   public static SecurityContext getSecurityContext()
   {
      return holder.get();
   }

   public static void set(SecurityContext securityContext)
   {
      holder.set(securityContext);
   }
}
