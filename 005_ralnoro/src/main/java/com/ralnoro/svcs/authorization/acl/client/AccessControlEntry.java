/*
 * Holds one principal's five permission values on a secured object: read, write, create, delete
 * and administration. Each value is GRANTED, DENIED or UNSET. AccessControlInterceptor builds one
 * for the authenticated-users group from a CreateAccessControl annotation, and an
 * AccessControlList holds a list of them.
 */
package com.ralnoro.svcs.authorization.acl.client;

import com.ralnoro.svcs.authorization.client.AuthorizationPrincipal;
import java.io.Serializable;

/**
 * What one user or group may do on a secured object: each permission is granted, denied or unset.
 */
public class AccessControlEntry implements Serializable
{
   private static final long serialVersionUID = 1L;

   /**
    * The value of one permission.
    */
   public enum PermissionValue
   {
      /**
       * The starting value of every permission: this entry neither grants nor denies it.
       */
      UNSET,
      GRANTED,
      DENIED
   }

   private AuthorizationPrincipal principal;
   /**
    * An entry made with the no-argument constructor has no principal and all five permissions
    * UNSET until the setters change them.
    */
   private PermissionValue readPermission = PermissionValue.UNSET;
   private PermissionValue writePermission = PermissionValue.UNSET;
   private PermissionValue createPermission = PermissionValue.UNSET;
   private PermissionValue deletePermission = PermissionValue.UNSET;
   private PermissionValue administrationPermission = PermissionValue.UNSET;

   public AccessControlEntry()
   {
   }

   /**
    * Arguments come in the order read, write, create, delete, administration, and each one
    * replaces the UNSET default, null included. AccessControlInterceptor passes the annotation's
    * Update value in the create position.
    */
   public AccessControlEntry(AuthorizationPrincipal principal, PermissionValue read, PermissionValue write, PermissionValue create,
         PermissionValue delete, PermissionValue administration)
   {
      this.principal = principal;
      this.readPermission = read;
      this.writePermission = write;
      this.createPermission = create;
      this.deletePermission = delete;
      this.administrationPermission = administration;
   }

   public AuthorizationPrincipal getPrincipal() { return principal; }

   public void setPrincipal(AuthorizationPrincipal principal) { this.principal = principal; }

   public PermissionValue getReadPermission() { return readPermission; }

   public void setReadPermission(PermissionValue value) { readPermission = value; }

   public PermissionValue getWritePermission() { return writePermission; }

   public void setWritePermission(PermissionValue value) { writePermission = value; }

   public PermissionValue getCreatePermission() { return createPermission; }

   public void setCreatePermission(PermissionValue value) { createPermission = value; }

   public PermissionValue getDeletePermission() { return deletePermission; }

   public void setDeletePermission(PermissionValue value) { deletePermission = value; }

   public PermissionValue getAdministrationPermission() { return administrationPermission; }

   public void setAdministrationPermission(PermissionValue value) { administrationPermission = value; }
}
