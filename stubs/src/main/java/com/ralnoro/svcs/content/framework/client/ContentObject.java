// Stand-in for the maker's content services: an object kept in the content repository (id, name, description).
package com.ralnoro.svcs.content.framework.client;

import com.ralnoro.svcs.commons.Identifiable;

import java.io.Serializable;

public class ContentObject implements Identifiable, Serializable
{
   private static final long serialVersionUID = 1L;

   private String id;
   private String name;
   private String description;
   private long objectType;
   private boolean descriptor;
   private long internalVersion;
   private String modifiedBy;
   private java.util.Date modifiedDate;

   public String getId() { return id; }

   public void setId(String id) { this.id = id; }

   public String getName() { return name; }

   public void setName(String name) { this.name = name; }

   public String getDescription() { return description; }

   public void setDescription(String description) { this.description = description; }

   /** @return the numeric type of the stored object, set when it is read from the repository. */
   public long getObjectType() { return objectType; }

   public void setObjectType(long objectType) { this.objectType = objectType; }

   /** @return true when only the descriptor (not the full object) was read. */
   public boolean isDescriptor() { return descriptor; }

   public void setDescriptor(boolean descriptor) { this.descriptor = descriptor; }

   /** @return the number of changes stored when the object was read; an update must carry the current one. */
   public long getInternalVersion() { return internalVersion; }

   public void setInternalVersion(long internalVersion) { this.internalVersion = internalVersion; }

   /** @return the user who last changed the object. */
   public String getModifiedBy() { return modifiedBy; }

   public void setModifiedBy(String modifiedBy) { this.modifiedBy = modifiedBy; }

   /** @return when the object was last changed. */
   public java.util.Date getModifiedDate() { return modifiedDate; }

   public void setModifiedDate(java.util.Date modifiedDate) { this.modifiedDate = modifiedDate; }
}
