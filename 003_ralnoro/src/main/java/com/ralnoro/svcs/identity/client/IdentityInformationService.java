/*
 * Read-only lookups over users and groups: by id, all at once, by membership in either direction,
 * by a search string, and for the current user.
 */
package com.ralnoro.svcs.identity.client;

import java.util.Set;

/**
 * Looks up users and groups, their membership, and the current user.
 */
public interface IdentityInformationService
{
   User getUser(String userid);

   Set<User> getUsers(Set<String> userIds);

   Set<User> getAllUsers();

   Group getGroup(String groupid);

   Set<Group> getAllGroups();

   Set<User> getGroupMembership(String groupid);

   boolean userExists(String userid);

   boolean groupExists(String groupid);

   Set<Group> getGroupsForUser(String userid);

   /**
    * Returns users and groups together as Identity values.
    */
   Set<Identity> searchIdentities(String containsString);

   Set<User> searchUsers(String containsString);

   Set<Group> searchGroups(String containsString);

   User getCurrentUser();

   Set<Group> getGroupsForCurrentUser();
}
