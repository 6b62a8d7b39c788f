// Stand-in for the metadata server remote client: escapes values put into XML search strings.
package com.ralnoro.metadata.remote;

public final class XMLUtil
{
   private XMLUtil()
   {
   }

   public static String normalize(String value)
   {
      if (value == null) {
         return null;
      }
      StringBuilder sb = new StringBuilder(value.length());
      for (char c : value.toCharArray()) {
         switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&apos;"); break;
            default: sb.append(c);
         }
      }
      return sb.toString();
   }
}
