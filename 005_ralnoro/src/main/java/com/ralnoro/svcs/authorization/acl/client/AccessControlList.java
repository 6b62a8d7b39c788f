/*
 * Describes a secured object's access control list: its owner, its entries, an optional parent
 * list named by an ObjectIdentity, and an inheritable flag that starts true.
 * AccessControlInterceptor fills one with an owner and a single entry before it hands the list to
 * AclService.createAcl.
 */
package com.ralnoro.svcs.authorization.acl.client;

import com.ralnoro.svcs.authorization.client.AuthorizationPrincipal;
import com.ralnoro.svcs.commons.ObjectIdentity;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The owner and entries of a secured object's access control list, and the parent it may inherit from.
 */
public class AccessControlList implements Serializable
{
   private static final long serialVersionUID = 1L;

   private AuthorizationPrincipal owner;
   /**
    * Starts as an empty, changeable list when the no-argument constructor is used. The other
    * constructor and setAces keep the list they are given, which may be immutable, like the
    * singleton list AccessControlInterceptor sets.
    */
   private List<AccessControlEntry> aces = new ArrayList<AccessControlEntry>();
   private boolean inheritable = true;
   private ObjectIdentity parentAclId;

   public AccessControlList()
   {
   }

   public AccessControlList(List<AccessControlEntry> aces, AuthorizationPrincipal owner, ObjectIdentity parentAclId,
         boolean inheritable)
   {
      this.aces = aces;
      this.owner = owner;
      this.parentAclId = parentAclId;
      this.inheritable = inheritable;
   }

   public AuthorizationPrincipal getOwner() { return owner; }

   public void setOwner(AuthorizationPrincipal owner) { this.owner = owner; }

   public List<AccessControlEntry> getAces() { return aces; }

   public void setAces(List<AccessControlEntry> aces) { this.aces = aces; }

   public boolean isInheritable() { return inheritable; }

   public void setInheritable(boolean inheritable) { this.inheritable = inheritable; }

   public ObjectIdentity getParentAclId() { return parentAclId; }

   public void setParentAclId(ObjectIdentity parentAclId) { this.parentAclId = parentAclId; }
}
