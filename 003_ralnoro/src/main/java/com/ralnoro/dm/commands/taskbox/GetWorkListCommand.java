/*
 * Fetches the current worklist through WorkflowDAO and exposes the task hierarchy of each workflow
 * instance, unfiltered, through getListTaskFacade. execute(principal, maxTasks) stores the limit
 * before delegating to the inherited execute, and run uses it; workflowDAO must be injected first.
 */
package com.ralnoro.dm.commands.taskbox;

import com.ralnoro.dm.commands.AbstractCommand;
import com.ralnoro.dm.commands.CommandException;
import com.ralnoro.dm.model.impl.DfxPrincipal;
import com.ralnoro.dm.taskbox.dao.WorkflowDAO;
import com.ralnoro.dm.taskbox.model.TaskFacade;

import java.util.List;

import org.apache.log4j.Logger;

public class GetWorkListCommand extends AbstractCommand {
	private WorkflowDAO workflowDAO;	
	private List<TaskFacade> listTaskFacade;
	private int maxTasks;
	
	public void execute(DfxPrincipal principal, int maxTasks) throws CommandException {
		this.maxTasks=maxTasks;
		execute(principal);
	}
	
	@Override
	protected void run() throws CommandException {
		try {
			// true selects the worklist query instead of the STARTED-state query, which also means
			// no doubled page.
			List<String> rootTaskIDs = workflowDAO.getRootTaskIDs(maxTasks, true);
			listTaskFacade = workflowDAO.getTaskFacadeHierarchy(rootTaskIDs);
		}catch(Throwable t) {
			Logger.getLogger(getClass()).error(t);
			throw new CommandException(t.getMessage(), t);
		}
	}

	public List<TaskFacade> getListTaskFacade() {
		return listTaskFacade;
	}

	public WorkflowDAO getWorkflowDAO() {
		return workflowDAO;
	}

	public void setWorkflowDAO(WorkflowDAO workflowDAO) {
		this.workflowDAO = workflowDAO;
	}

}
