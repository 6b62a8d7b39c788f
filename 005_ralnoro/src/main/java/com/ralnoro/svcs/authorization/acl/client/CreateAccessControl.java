package com.ralnoro.svcs.authorization.acl.client;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that creates a secured object: when it returns, the object gets an access control list owned
 * by the current user, with an entry for all authenticated users holding the values given here.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CreateAccessControl
{
   /** Expression on {@code returnObject} giving the new object's object type. */
   String objectType();

   /** Expression on {@code returnObject} giving the new object's id. */
   String objectId();

   /**
    * With every value left at UNSET, the authenticated-users entry neither grants nor denies.
    */
   AccessControlEntry.PermissionValue authenticatedUsersRead() default AccessControlEntry.PermissionValue.UNSET;

   AccessControlEntry.PermissionValue authenticatedUsersWrite() default AccessControlEntry.PermissionValue.UNSET;

   /**
    * AccessControlInterceptor puts this value into the entry's create permission.
    */
   AccessControlEntry.PermissionValue authenticatedUsersUpdate() default AccessControlEntry.PermissionValue.UNSET;

   AccessControlEntry.PermissionValue authenticatedUsersDelete() default AccessControlEntry.PermissionValue.UNSET;

   /**
    * AccessControlInterceptor puts this value into the entry's administration permission.
    */
   AccessControlEntry.PermissionValue authenticatedUsersAdminister() default AccessControlEntry.PermissionValue.UNSET;
}
