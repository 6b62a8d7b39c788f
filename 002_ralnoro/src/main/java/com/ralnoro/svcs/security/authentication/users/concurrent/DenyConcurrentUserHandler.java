package com.ralnoro.svcs.security.authentication.users.concurrent;

import com.ralnoro.svcs.security.authentication.users.UserTicketDao;

import java.util.ArrayList;
import java.util.List;

/**
 * This implementation allows concurrent user sessions for the predefined
 * userIds. For other logins with a concurrent session, an
 * ConcurrentUserDeniedException exception is raised.
 */
public class DenyConcurrentUserHandler implements ConcurrentUserHandler {

	UserTicketDao userTicketDao;

	List<String> allowedConcurrentUsers = new ArrayList<String>();

	public void setUserTicketDao(UserTicketDao userTicketDao) {
		this.userTicketDao = userTicketDao;
	}

	public void setAllowedConcurrentUsers(List<String> allowedConcurrentUsers) {
		this.allowedConcurrentUsers = allowedConcurrentUsers;
	}

	/**
	 * Users in allowedConcurrentUsers skip the session lookup entirely, so they may hold any
	 * number of sessions. For anyone else an existing session means refusal, with the user id as
	 * the exception message.
	 */
	@Override
	public void handle(String userid) {
		// For users not specified, if a session exists for that user's id, 
		// deny login
		if (!allowedConcurrentUsers.contains(userid)) {
			// check for duplicate active sessions
			if (userTicketDao.sessionExists(userid))
				throw new ConcurrentUserDeniedException(userid);
		}
	}
}
