/*
 * Looks up the groups of the command's principal through the WorkflowDAO and keeps the list for
 * getResults. Any failure, runtime errors included, is logged and rethrown as a CommandException
 * with the original as its cause.
 */
package com.ralnoro.dm.commands.taskbox;

import com.ralnoro.dm.commands.AbstractCommand;
import com.ralnoro.dm.commands.CommandException;
import com.ralnoro.dm.taskbox.dao.WorkflowDAO;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Lists the user name and the group names of the principal.
 */
public class GetUserCommand extends AbstractCommand {
	private WorkflowDAO workflowDAO;
	/**
	 * Stays null until run has succeeded.
	 */
	private List<String> results;

	@Override
	protected void run() throws CommandException {
		checkPrincipal(getPrincipal());
		try {
			results = workflowDAO.getUserGroups(getPrincipal());
		}catch(Throwable t) {
			Logger.getLogger(getClass()).error(t);
			throw new CommandException(t.getMessage(), t);
		}
	}

	public List<String> getResults() {
		return results;
	}

	public WorkflowDAO getWorkflowDAO() {
		return workflowDAO;
	}

	public void setWorkflowDAO(WorkflowDAO workflowDAO) {
		this.workflowDAO = workflowDAO;
	}

}
