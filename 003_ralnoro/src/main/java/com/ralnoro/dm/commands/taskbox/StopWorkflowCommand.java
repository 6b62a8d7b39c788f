/*
 * Stops the workflow of each given task through the WorkflowDAO and records one StopWorkflowResult
 * per task, in task order. A WorkflowServiceException for one task is logged and becomes an
 * unsuccessful result carrying its message, and the loop goes on with the next task.
 */
package com.ralnoro.dm.commands.taskbox;

import com.ralnoro.dm.commands.AbstractCommand;
import com.ralnoro.dm.commands.CommandException;
import com.ralnoro.dm.commands.CommandValidationException;
import com.ralnoro.dm.model.impl.DfxPrincipal;
import com.ralnoro.dm.taskbox.dao.WorkflowDAO;
import com.ralnoro.dm.taskbox.model.StopWorkflowResult;
import com.ralnoro.dm.taskbox.model.TaskImpl;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Stops the workflow of each given task, giving one result per task; a task that cannot be stopped
 * does not keep the others from being stopped.
 */
public class StopWorkflowCommand extends AbstractCommand {
	private WorkflowDAO workflowDAO;
	private List<TaskImpl> tasks;
	private List<StopWorkflowResult> results;

	public void execute(DfxPrincipal principal, List<TaskImpl> tasks) throws CommandException {
		this.tasks = tasks;
		execute(principal);
	}

	@Override
	protected void validate() throws CommandValidationException {
		// A null or empty task list is refused.
		if (null == tasks || tasks.isEmpty()) {
			throw new CommandValidationException("No task to stop was given");
		}
	}

	@Override
	protected void run() throws CommandException {
		checkPrincipal(getPrincipal());
		// A new list is made on every run and sized to the number of tasks.
		results = new ArrayList<StopWorkflowResult>(tasks.size());
		for (TaskImpl task : tasks) {
			// Only WorkflowServiceException is caught. Any other exception escapes run, skips the
			// remaining tasks and leaves results partly filled. For example, with three tasks
			// where only the second fails this way, the results read stopped, not stopped with the
			// message, stopped.
			try {
				workflowDAO.stopTask(task);
				results.add(new StopWorkflowResult(task.getId(), true, null));
			} catch (WorkflowServiceException e) {
				Logger.getLogger(getClass()).error(e);
				results.add(new StopWorkflowResult(task.getId(), false, e.getMessage()));
			}
		}
	}

	public List<StopWorkflowResult> getResults() {
		return results;
	}

	public WorkflowDAO getWorkflowDAO() {
		return workflowDAO;
	}

	public void setWorkflowDAO(WorkflowDAO workflowDAO) {
		this.workflowDAO = workflowDAO;
	}

}
