package com.ralnoro.svcs.identity.impl;

import com.ralnoro.framework.annotation.services.Publishable;
import com.ralnoro.svcs.identity.client.Group;
import com.ralnoro.svcs.identity.client.Identity;
import com.ralnoro.svcs.identity.client.IdentityInformationService;
import com.ralnoro.svcs.identity.client.IdentityService;
import com.ralnoro.svcs.identity.client.User;
import com.ralnoro.svcs.identity.dao.IdentityDAOHolder;

import java.util.Set;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * POJO which implements {@link IdentityInformationService} using the identity DAO provided by an {@link IdentityDAOHolder}.
 *
 */
@Publishable
@PreAuthorize("isAuthenticated()")
public class IdentityInformationServiceImpl implements IdentityInformationService, IdentityService
{
    // identity dao holder
    private IdentityDAOHolder daoHolder;
    
    /**
     * Set the identity dao holder used to access the identity DAO that this service uses to interact with the identity store.
     * @param daoHolder The identity DAO holder.
     */
    public void setIdentityDAOHolder(IdentityDAOHolder daoHolder)
    {
        // Dependency is injected by setter, not constructor, so every service method dereferences
        // daoHolder and fails until this has been called.
        this.daoHolder = daoHolder;
    }
        
    /**
     * See {@link IdentityService#getUser(String)}.
     */
    @Override
    public User getUser(String userid)
    {
        // The DAO is fetched from the holder on every call rather than cached here, so each call
        // uses whatever DAO the holder returns at that moment.
        return daoHolder.getIdentityDAO().findUser(userid);
    }
    
    /**
     * See {@link IdentityInformationService#getUsers(Set)}.
     */
    public Set<User> getUsers(Set<String> userIds)
    {
        return daoHolder.getIdentityDAO().findUsers(userIds);
    }
    
    /**
     * See {@link IdentityInformationService#getAllUsers()}.
     */
    public Set<User> getAllUsers()
    {
    	return daoHolder.getIdentityDAO().findAllUsers();
    }
    
    /**
     * See {@link IdentityInformationService#getGroup(String)}.
     */
    public Group getGroup(String groupid)
    {
    	return daoHolder.getIdentityDAO().findGroup(groupid);
    }
    
    /**
     * See {@link IdentityInformationService#getAllGroups()}.
     */
    public Set<Group> getAllGroups()
    {
    	return daoHolder.getIdentityDAO().findAllGroups();
    }
    
    /**
     * See {@link IdentityInformationService#getGroupMembership(String)}.
     */
    public Set<User> getGroupMembership(String groupid)
    {
    	return daoHolder.getIdentityDAO().findGroupMembers(groupid);
    }
    
    /**
     * See {@link IdentityService#userExists(String)}.
     */
    @Override
    public boolean userExists(String userid)
    {
        return daoHolder.getIdentityDAO().userExists(userid);
    }
    
    /**
     * See {@link IdentityService#groupExists(String)}.
     */
    @Override
    public boolean groupExists(String groupid)
    {
        return daoHolder.getIdentityDAO().groupExists(groupid);
    }
    
    /**
     * See {@link IdentityInformationService#getGroupsForUser(String)}.
     */
    @Override
    public Set<Group> getGroupsForUser(String userid)
    {
        return daoHolder.getIdentityDAO().findGroupsForUser(userid);
    }
    
    /**
     * See {@link IdentityInformationService#searchIdentities(String)}.
     */
    public Set<Identity> searchIdentities(String containsString)
    {
    	return daoHolder.getIdentityDAO().findIdentitiesContainingString(containsString);
    }
    
    /**
     * See {@link IdentityInformationService#searchUsers(String)}.
     */
    public Set<User> searchUsers(String containsString)
    {
    	return daoHolder.getIdentityDAO().findUsersContainingString(containsString);
    }
    
    /**
     * See {@link IdentityInformationService#searchGroups(String)}.
     */
    public Set<Group> searchGroups(String containsString)
    {
    	return daoHolder.getIdentityDAO().findGroupsContainingString(containsString);
    }
    
    /**
     * See {@link IdentityInformationService#getCurrentUser()}.
     */
    public User getCurrentUser()
    {
        // The login name of the Authentication in the current security context is used as the user
        // id. getAuthentication() returns null when nothing is authenticated, which would throw
        // here. The class-level isAuthenticated() check guards this only when the call goes
        // through a Spring security proxy, not when the object is called directly.
        return getUser(SecurityContextHolder.getContext().getAuthentication().getName());
    }

    /**
     * See {@link IdentityInformationService#getGroupsForCurrentUser()}.
     */
    public Set<Group> getGroupsForCurrentUser()
    {
        // Relies on the same authenticated-context precondition as getCurrentUser.
        return getGroupsForUser(SecurityContextHolder.getContext().getAuthentication().getName());
    }
}
