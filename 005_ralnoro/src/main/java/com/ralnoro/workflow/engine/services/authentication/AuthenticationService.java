package com.ralnoro.workflow.engine.services.authentication;

import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workflow.engine.services.ServiceRequestException;

import org.springframework.security.core.context.SecurityContext;

/**
 * Information on the user that does the engine's unattended work (the secured user) and on the
 * user of the current call.
 */
public interface AuthenticationService {

	/**
	 * @return the user context of the engine's unattended user
	 */
	UserContextInterface getSecuredUser();

	/**
	 * @return the security context of the engine's unattended user
	 */
	SecurityContext getSecuredSecurityContext();

	/**
	 * @return the id of the user of the current call
	 * @throws ServiceRequestException when no user is logged on
	 */
	String getUserId() throws ServiceRequestException;

	/**
	 * @param userName the user
	 * @return true when the user is the engine's unattended user
	 */
	boolean isSecuredUser(String userName);

	/**
	 * @param userName the user
	 * @return true when the user is a workflow administrator
	 */
	boolean isAdministrator(String userName);
}
