// Stand-in for the maker's content transport service: the part of a transport package holding the objects of one type.
package com.ralnoro.svcs.content.transport.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExportTypeSubpackage implements Serializable
{
   private static final long serialVersionUID = 1L;

   private final String packageType;
   private final Map<String, String> attributes = new LinkedHashMap<String, String>();
   private final List<ContentItem> contentItems = new ArrayList<ContentItem>();
   private String descriptor;

   public ExportTypeSubpackage(String packageType)
   {
      this.packageType = packageType;
   }

   public String getPackageType() { return packageType; }

   public void addAttribute(String name, String value) { attributes.put(name, value); }

   public Map<String, String> getAttributes() { return attributes; }

   /** @return the XML of the objects' descriptions. */
   public String getDescriptor() { return descriptor; }

   public void setDescriptor(String descriptor) { this.descriptor = descriptor; }

   public List<ContentItem> getContentItems() { return contentItems; }
}
