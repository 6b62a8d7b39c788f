/*
 * Picks the workflow instances of the newest STARTED tasks through WorkflowDAO, builds a facade
 * for each one and keeps only those that have a child task. The caller sets workflowDAO and then
 * calls execute(principal, maxTasks), which stores the limit before handing off to the inherited
 * execute. The overriding run reads that limit and leaves the filtered list for getListTaskFacade.
 */
package com.ralnoro.dm.commands.taskbox;

import com.ralnoro.dm.commands.AbstractCommand;
import com.ralnoro.dm.commands.CommandException;
import com.ralnoro.dm.model.impl.DfxPrincipal;
import com.ralnoro.dm.taskbox.dao.WorkflowDAO;
import com.ralnoro.dm.taskbox.model.TaskFacade;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class GetAllActiveTasksCommand extends AbstractCommand {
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
			List<String> rootTaskIDs = workflowDAO.getRootTaskIDs(maxTasks, false);
			List<TaskFacade> allTaskFacades = workflowDAO.getTaskFacadeHierarchy(rootTaskIDs);
			
			listTaskFacade = new ArrayList<TaskFacade>(allTaskFacades.size());
			for(TaskFacade taskFacade:allTaskFacades) {
				// Only facades whose getChildTask() is non-null are kept, so the result can be
				// shorter than the number of root ids.
				if(taskFacade.getChildTask()!=null) {
					listTaskFacade.add(taskFacade);
				}
			}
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
