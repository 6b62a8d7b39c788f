package com.ralnoro.svcs.identity.client;

import java.util.Set;

/**
 * Checks that users and groups exist and finds a user's groups.
 */
public interface IdentityService
{
   User getUser(String userid);

   boolean userExists(String userid);

   boolean groupExists(String groupid);

   /**
    * Takes the user's id.
    */
   Set<Group> getGroupsForUser(String userid);
}
