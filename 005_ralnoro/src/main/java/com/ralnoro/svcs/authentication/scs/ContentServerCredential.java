/*
 * Serializable pair, held in final fields, of a user's principal and credential for the content
 * server, as a ContentServerCredentialResolver returns them. Both values are untyped Objects.
 */
package com.ralnoro.svcs.authentication.scs;

import java.io.Serializable;

/**
 * The login a user holds for the content server.
 */
public class ContentServerCredential implements Serializable
{
   private static final long serialVersionUID = 1L;

   private final Object principal;
   private final Object credential;

   public ContentServerCredential(Object principal, Object credential)
   {
      this.principal = principal;
      this.credential = credential;
   }

   public Object getPrincipal() { return principal; }

   public Object getCredential() { return credential; }
}
