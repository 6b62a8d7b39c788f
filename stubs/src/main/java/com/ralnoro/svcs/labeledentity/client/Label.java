// Stand-in for the maker's labeled entity service: a text in one locale.
package com.ralnoro.svcs.labeledentity.client;

import java.io.Serializable;
import java.util.Locale;

public class Label implements Serializable
{
   private static final long serialVersionUID = 1L;

   private final Locale locale;
   private final String text;
   private String id;

   public Label(Locale locale, String text)
   {
      this.locale = locale;
      this.text = text;
   }

   public Locale getLocale() { return locale; }

   public String getText() { return text; }

   /** The text, as the studio reads it. */
   public String getValue() { return text; }

   public String getId() { return id; }

   public void setId(String id) { this.id = id; }
}
