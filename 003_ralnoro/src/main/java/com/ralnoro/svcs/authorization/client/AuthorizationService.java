package com.ralnoro.svcs.authorization.client;

import com.ralnoro.svcs.commons.ObjectIdentity;
import java.util.Collection;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Checks the current user's permissions on secured objects and gives the current user's details.
 */
public interface AuthorizationService
{
   /**
    * @return whether the current user has the permission on the object.
    */
   boolean hasPermission(ObjectIdentity objectIdentity, Object permission);

   /**
    * @return those of the objects on which the current user has the permission.
    */
   Collection<ObjectIdentity> filterOnPermission(Collection<ObjectIdentity> objectIdentities, Object permission);

   /**
    * @return the current user with all its authorities (roles, privileges, groups and capabilities),
    *         or null when nobody is logged on.
    */
   UserDetails getUserDetails();
}
