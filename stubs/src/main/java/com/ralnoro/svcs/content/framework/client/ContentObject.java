// Stand-in for the maker's content services: an object kept in the content repository (id, name, description).
package com.ralnoro.svcs.content.framework.client;

import java.io.Serializable;

public class ContentObject implements Serializable
{
   private static final long serialVersionUID = 1L;

   private String id;
   private String name;
   private String description;

   public String getId() { return id; }

   public void setId(String id) { this.id = id; }

   public String getName() { return name; }

   public void setName(String name) { this.name = name; }

   public String getDescription() { return description; }

   public void setDescription(String description) { this.description = description; }
}
