/*
 * Declares the role and group lookups that ProcessObjectServiceBean passes as a callback to its
 * repository queries.
 */
package com.ralnoro.workflow.engine.services.object.impl;

import com.ralnoro.workflow.engine.services.ServiceRequestException;

import java.util.List;

public abstract interface ProcessObjectServiceCallback
{
	public abstract List<String> getRolesForUser(String username)
			throws ServiceRequestException;

	public abstract List<String> getGroupsForUser(String username)
			throws ServiceRequestException;
}
