/*
 * Answers directory questions for the workflow engine through several injected platform services.
 * Group ids come from the identity information service, while roles come from a metadata search
 * over a person's identity memberships of type Role. It also finds a logical server in a named
 * repository, builds a user context from credentials and fetches a session context. The logical
 * server, user context and session lookups log failures and rethrow them as
 * ServiceRequestException with code 508, whereas the role lookup only logs a warning.
 */
package com.ralnoro.workflow.engine.services.directory.impl;

import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.information.metadata.IdentityMembershipInterface;
import com.ralnoro.services.information.metadata.LogicalServerInterface;
import com.ralnoro.services.information.metadata.PersonFilter;
import com.ralnoro.services.information.metadata.PersonInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserServiceInterface;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import com.ralnoro.svcs.authorization.client.AuthorityAssignmentService;
import com.ralnoro.svcs.identity.client.Group;
import com.ralnoro.svcs.identity.client.IdentityInformationService;
import com.ralnoro.workflow.engine.services.AbstractServiceImpl;
import com.ralnoro.workflow.engine.services.ServiceRequestException;
import com.ralnoro.workflow.engine.services.authentication.AuthenticationService;
import com.ralnoro.workflow.engine.services.directory.DirectoryService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class DirectoryServiceBean extends AbstractServiceImpl implements DirectoryService {

	private static final Logger logger = Logger.getLogger(DirectoryServiceBean.class);
	
	@Autowired
	private AuthenticationService authenticationService;
	@Autowired
	private InformationServiceInterface informationService;
	@Autowired
	private SessionServiceInterface sessionService;	
	@Autowired
	private UserServiceInterface userService;
	@Autowired
	private IdentityInformationService identityInfoService;
	/**
	 * These two are protected so subclasses can reach them; userSessionFactory is also exposed
	 * through getUserSessionFactory.
	 */
	@Autowired
	protected AuthorityAssignmentService authorityAssignmentService;
	@Autowired
	protected UserSessionFactory userSessionFactory;

	@Autowired
	public void setAuthenticationService(AuthenticationService authenticationService) {
		this.authenticationService = authenticationService;
	}

	@Autowired
	public void setInformationService(InformationServiceInterface informationService) {
		this.informationService = informationService;
	}

	@Autowired
	public void setSessionService(SessionServiceInterface sessionService) {
		this.sessionService = sessionService;
	}

	@Autowired
	public void setUserService(UserServiceInterface userService) {
		this.userService = userService;
	}

	@Autowired
	public void setAuthorityAssignmentService(AuthorityAssignmentService authorityAssignmentService) {
		this.authorityAssignmentService = authorityAssignmentService;
	}

	public String getName() {
		return "DirectoryService";
	}
	
	
    /**
     * Renders the full stack trace of t, including its causes, into a string instead of a stream.
     */
    protected String createStackTrace(Throwable t)
    {
      StringWriter sw = new StringWriter();
      t.printStackTrace(new PrintWriter(sw));
      return sw.toString();
    }

	
	@Override
	public List<String> getGroupsForUser(String userName) throws ServiceRequestException {
		// Returns the id of each group the identity service reports, in the set's iteration order;
		// the list is presized to the set.
		Set<Group> identityGroups = identityInfoService.getGroupsForUser(userName);
		List<String> groups = new ArrayList<String>(identityGroups.size());
		for (Group group : identityGroups) {
			groups.add(group.getId());
		}
		return groups;
	}

	@Override
	public List<String> getRolesForUser(String userName) throws ServiceRequestException {
		// Roles are the names of the user's identities whose type is exactly "Role", copied into a
		// fresh list; a failed lookup yields an empty or partial list rather than an exception.
		List<String> roles = new ArrayList<String>();
        List<String> metadataRoles = lookupIdentityGroups(userName, "Role");
        roles.addAll(metadataRoles);
		return roles;
	}

   /**
    * Searches the directory, as the secured user, for persons matched by name and walks every
    * membership of every match, keeping the identity name when its type equals publicType
    * case-sensitively. Names are not de-duplicated, so two matched persons sharing a role add it
    * twice. Any exception is logged as a warning and the names gathered so far are returned, so a
    * failure while reading the second person still returns the first person's names.
    */
   private List<String> lookupIdentityGroups(String userName, String publicType) throws ServiceRequestException {
        List<String> identityGroups = new ArrayList<String>();
        try {
            PersonFilter filter = new PersonFilter("Name",
                    0,
                    userName);
            List results = informationService.search(	authenticationService.getSecuredUser(), 
                    filter);
            Iterator iter = results.iterator();
            while (iter.hasNext()) {
                PersonInterface person = (PersonInterface) iter.next();
                List list = person.getIdentityMembershipLevels();
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    IdentityMembershipInterface identityMember = (IdentityMembershipInterface) iterator.next();
                    IdentityInterface identity = identityMember.getIdentity();
                    if (publicType.equals(identity.getType())) {
                        identityGroups.add(identity.getName());
                    }
                }
            }
        } catch (Exception e) {
           logger.warn("Error getting identity groups for user, " + userName + ", from Directory service", e);
        }
        return identityGroups;
    }


	@Override
	public LogicalServerInterface lookupLogicalServer(String logicalServerName,
			String reposName, UserContextInterface userContext) {
		LogicalServerInterface logicalServer = null;
   	 	try {
			// The repository is taken from the user's authentication server and searched for
			// LogicalServer objects whose Name matches; the first hit is returned, or null when
			// there is none.
			ServerInterface server = userContext.getAuthServer();
			RepositoryInterface repos = server.getRepository(reposName);
			FilterInterface filter = new Filter("Name", 0, logicalServerName);
			filter.setType("LogicalServer");
			List logicalServers = repos.search(filter);
			if (logicalServers.size() > 0) {
				logicalServer = (LogicalServerInterface) logicalServers.get(0);
			}
			return logicalServer;
   	 	} catch (Exception e) {
   		 	// Any failure in this lookup is logged and rethrown as code 508.
   		 	logger.error("Error lookup logical server", e);
   		 	throw new ServiceRequestException(508, e);
   	 	}
	}

	@Override
	public UserContextInterface getUserContext(String userName, String password, String domain) {
		UserContextInterface uc = null;
		try {
			// Creates the user context from the given credentials; any failure is logged and
			// rethrown as 508 rather than returning null.
			uc = userService.newUser(userName, password, domain);		
			return uc;
   	 	} catch (Exception e) {
   		 	logger.error("Error get user context", e);
   		 	throw new ServiceRequestException(508, e);
   	 	}
	}

	public SessionContextInterface getSessionContext(String sessionKey) throws ServiceRequestException {
        try {
            // The session is looked up on behalf of the secured user from the authentication
            // service, with the same 508 wrapping on failure.
            return sessionService.getSessionContext(authenticationService.getSecuredUser(), sessionKey); 
        } catch (Exception e) {
            logger.error("Error getting session context id.",e);
            throw new ServiceRequestException(508, e);
        }
	}

	public UserSessionFactory getUserSessionFactory() {
		return this.userSessionFactory;
	}

	 
}
