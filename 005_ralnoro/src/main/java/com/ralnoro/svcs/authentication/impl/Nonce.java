/*
 * Records a web-service nonce that has already been used, together with the time it expires, so it
 * can be kept until then.
 */
package com.ralnoro.svcs.authentication.impl;

import java.io.Serializable;
import java.util.Date;

/**
 * A used web-service nonce, kept until it expires.
 */
public class Nonce implements Serializable
{
   private static final long serialVersionUID = 1L;

   private final String nonce;
   private final Date expires;

   public Nonce(String nonce, Date expires)
   {
      this.nonce = nonce;
      this.expires = expires;
   }

   public String getNonce()
   {
      return nonce;
   }

   public Date getExpires()
   {
      return expires;
   }

   public boolean isExpired()
   {
      // Counts as expired only once the expiry time is strictly in the past; at the exact
      // millisecond the nonce still counts as live.
      return expires.getTime() < System.currentTimeMillis();
   }
}
