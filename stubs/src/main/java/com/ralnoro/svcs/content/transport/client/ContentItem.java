// Stand-in for the maker's content transport service: a file of a transport package (the contents of one object).
package com.ralnoro.svcs.content.transport.client;

import java.io.Serializable;

public class ContentItem implements Serializable
{
   private static final long serialVersionUID = 1L;

   private String id;
   private String name;
   private String contentName;
   private byte[] content;

   public String getId() { return id; }

   public void setId(String id) { this.id = id; }

   public String getName() { return name; }

   public void setName(String name) { this.name = name; }

   public String getContentName() { return contentName; }

   public void setContentName(String contentName) { this.contentName = contentName; }

   public byte[] getContent() { return content; }

   public void setContent(byte[] content) { this.content = content; }
}
