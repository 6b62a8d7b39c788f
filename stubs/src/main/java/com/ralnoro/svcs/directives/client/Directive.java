// Stand-in for the maker's directive service client: a named link, either a URI of a registered application ("url"), an address ("href") or another directive ("ref").
package com.ralnoro.svcs.directives.client;

import java.io.Serializable;

public class Directive implements Serializable
{
   private static final long serialVersionUID = 1L;

   private final String name;
   private final String type;
   private final String appName;
   private final String uri;
   private final String href;
   private final String actual;

   public Directive(String name, String type, String appName, String uri, String href, String actual)
   {
      this.name = name;
      this.type = type;
      this.appName = appName;
      this.uri = uri;
      this.href = href;
      this.actual = actual;
   }

   public String getName() { return name; }

   public String getType() { return type; }

   public String getAppName() { return appName; }

   public String getUri() { return uri; }

   public String getHref() { return href; }

   public String getActual() { return actual; }
}
