package com.ralnoro.svcs.identity.dao;

import com.ralnoro.svcs.identity.client.Group;
import com.ralnoro.svcs.identity.client.Identity;
import com.ralnoro.svcs.identity.client.User;

import java.util.Collection;
import java.util.Set;

/**
 * Defines an interface that may be used to access a common identity information store.
 * It provides individual user and group information as well as any associations
 * between users and groups.
 */
public interface IdentityInformationDAO {
  
  /**
   * Locate a particular user by their user id.
   * 
   * @param userID A String user id
   * @return An User object or null if the user is not found.
   */
  public User findUser(final String userID);

  /**
   * @param userIDs A set of user ids for which we would like user information
   * @return Set of users
   */
  public Set<User> findUsers(Collection<String> userIDs);

  /**
   * Returns the list of all valid users in the system.
   * 
   * @return A Set of users
   */
  public Set<User> findAllUsers();

  /**
   * Returns the list of user groups representing group membership for the requested user
   * @param userID a user id string
   * @return a set of user groups
   */
  public Set<Group> findGroupsForUser(final String userID);

  /**
   * Returns the user group indicated by the group id.
   * @param groupID A string group id
   * @return A Group object. Null if the group is not found.
   */
  public Group findGroup(final String groupID);

  /**
   * Returns the list of all user groups in the server.
   * 
   * @return Set of all user groups
   */
  public Set<Group> findAllGroups();

  /**
   * Returns a list of users who are members of the requested group.
   * 
   * @param groupID A String group id
   * @return Set of users who are members of the group.
   */
  public Set<User> findGroupMembers(String groupID);

  /**
   * Locates the user indicated by the user id.
   * 
   * @param id String user id
   * @return true if the requested user is found; false otherwise
   */
  public boolean userExists(String id);

  /**
   * Locates a particular group indicated by the group's id.
   * 
   * @param id String id
   * @return true if the matching group is found; false otherwise.
   */
  public boolean groupExists(String id);

  /**
   * Find all identities matching passed string.
   * 
   * @param matchString String
   * @return Set of identities matching the passed string.
   */
  public Set<Identity> findIdentitiesContainingString(String matchString);

  /**
   * Find all users matching passed string.
   * 
   * @param matchString String
   * @return Set of Users matching the passed string.
   */
  public Set<User> findUsersContainingString(String matchString);

  /**
   * Find all groups matching passed string.
   * 
   * @param matchString String
   * @return Set of Groups matching the passed string.
   */
  public Set<Group> findGroupsContainingString(String matchString);
}
