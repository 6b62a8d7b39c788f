/*
 * A mutable bean for a Spring Security granted authority, with an id, a component, creation and
 * change audit fields, and labeled display texts. Subclasses add the object type. getAuthority
 * returns the name that Spring compares against. Equality and hashing use the concrete class, the
 * id and that name, so an authority never equals one of another subclass.
 */
package com.ralnoro.svcs.authorization.client;

import com.ralnoro.svcs.commons.Identifiable;
import com.ralnoro.svcs.labeledentity.client.LabeledEntity;
import java.io.Serializable;
import java.util.Date;
import java.util.Objects;
import org.springframework.security.core.GrantedAuthority;

/**
 * A role or privilege: its name (the authority), its texts and who created and changed it.
 */
public abstract class Authority implements GrantedAuthority, Identifiable, Serializable
{
   private static final long serialVersionUID = 1L;

   private String id;
   private String authority;
   private String component;
   private Date creationDate;
   private String createdBy;
   private Date lastModifiedDate;
   private String lastModifiedBy;
   private LabeledEntity displayName;
   private LabeledEntity description;

   protected Authority()
   {
   }

   /**
    * Only subclasses can call this. Role(String) passes a null id here, so the id may stay unset
    * until setId is called.
    */
   protected Authority(String id, String authority)
   {
      this.id = id;
      this.authority = authority;
   }

   public String getId() { return id; }

   public void setId(String id) { this.id = id; }

   public String getAuthority() { return authority; }

   public void setAuthority(String authority) { this.authority = authority; }

   public String getComponent() { return component; }

   public void setComponent(String component) { this.component = component; }

   public Date getCreationDate() { return creationDate; }

   public void setCreationDate(Date creationDate) { this.creationDate = creationDate; }

   public String getCreatedBy() { return createdBy; }

   public void setCreatedBy(String createdBy) { this.createdBy = createdBy; }

   public Date getLastModifiedDate() { return lastModifiedDate; }

   public void setLastModifiedDate(Date lastModifiedDate) { this.lastModifiedDate = lastModifiedDate; }

   public String getLastModifiedBy() { return lastModifiedBy; }

   public void setLastModifiedBy(String lastModifiedBy) { this.lastModifiedBy = lastModifiedBy; }

   public LabeledEntity getDisplayName() { return displayName; }

   public void setDisplayName(LabeledEntity displayName) { this.displayName = displayName; }

   public LabeledEntity getDescription() { return description; }

   public void setDescription(LabeledEntity description) { this.description = description; }

   @Override
   public boolean equals(Object o)
   {
      // The runtime classes must match exactly, not merely be related. For example, a Role and a
      // Privilege that are both named "admin" with the same id are unequal. Dates, creator,
      // component and texts are ignored, so copies that differ only in them are equal.
      return (o != null) && o.getClass().equals(getClass()) && Objects.equals(id, ((Authority) o).id)
            && Objects.equals(authority, ((Authority) o).authority);
   }

   @Override
   public int hashCode()
   {
      // Hashes the same class, id and name that equals compares, which keeps the two consistent.
      // Changing id or authority while the object sits in a HashSet, such as a role's privileges,
      // leaves it under its old hash.
      return Objects.hash(getClass(), id, authority);
   }

   @Override
   public String toString()
   {
      // Gives only the name, which is null until a constructor or setAuthority sets it.
      return authority;
   }
}
