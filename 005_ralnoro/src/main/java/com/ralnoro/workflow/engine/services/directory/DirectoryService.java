/*
 * Every method is a signature for the implementing bean; getUserContext turns a name, password and
 * domain into the user context that lookupLogicalServer takes, and the group and role lookups work
 * from a user name alone.
 */
package com.ralnoro.workflow.engine.services.directory;

import com.ralnoro.services.information.metadata.LogicalServerInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workflow.engine.services.ServiceRequestException;

import java.util.List;

/**
 * Groups and roles of users, user contexts and logical servers, from the directory.
 */
public interface DirectoryService {

	List<String> getGroupsForUser(String userName) throws ServiceRequestException;

	List<String> getRolesForUser(String userName) throws ServiceRequestException;

	LogicalServerInterface lookupLogicalServer(String logicalServerName, String reposName,
			UserContextInterface userContext);

	UserContextInterface getUserContext(String userName, String password, String domain);
}
