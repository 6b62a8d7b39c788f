// Stand-in for the maker's utility library: Base64 encoding and decoding.
package com.ralnoro.util;

import java.util.Base64;

public final class BASE64
{
   private BASE64()
   {
   }

   public static String encode(byte[] data)
   {
      return Base64.getEncoder().encodeToString(data);
   }

   /**
    * @return the decoded bytes, or null if the text is not Base64.
    */
   public static byte[] decode(String text)
   {
      try {
         return Base64.getMimeDecoder().decode(text);
      }
      catch (IllegalArgumentException e) {
         return null;
      }
   }
}
