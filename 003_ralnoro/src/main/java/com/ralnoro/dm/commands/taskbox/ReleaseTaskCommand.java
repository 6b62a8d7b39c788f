/*
 * Releases one task through the WorkflowDAO. The two-argument execute stores the task, validate
 * requires it to have an id, and run wraps any failure in a CommandException after logging it.
 */
package com.ralnoro.dm.commands.taskbox;

import com.ralnoro.dm.commands.AbstractCommand;
import com.ralnoro.dm.commands.CommandException;
import com.ralnoro.dm.commands.CommandValidationException;
import com.ralnoro.dm.model.impl.DfxPrincipal;
import com.ralnoro.dm.taskbox.dao.WorkflowDAO;
import com.ralnoro.dm.taskbox.model.TaskImpl;

import org.apache.log4j.Logger;

/**
 * Gives up the principal's ownership of a task.
 */
public class ReleaseTaskCommand extends AbstractCommand {
	private WorkflowDAO workflowDAO;
	private TaskImpl task;

	/**
	 * The task must be stored before the inherited execute, because validate and run read the
	 * field.
	 */
	public void execute(DfxPrincipal principal, TaskImpl task) throws CommandException {
		this.task = task;
		execute(principal);
	}

	@Override
	protected void validate() throws CommandValidationException {
		// A task without an id is refused, as well as a missing task.
		if (null == task || null == task.getId()) {
			throw new CommandValidationException("No task to release was given");
		}
	}

	@Override
	protected void run() throws CommandException {
		checkPrincipal(getPrincipal());
		try {
			workflowDAO.releaseTask(task);
		}catch(Throwable t) {
			Logger.getLogger(getClass()).error(t);
			throw new CommandException(t.getMessage(), t);
		}
	}

	public WorkflowDAO getWorkflowDAO() {
		return workflowDAO;
	}

	public void setWorkflowDAO(WorkflowDAO workflowDAO) {
		this.workflowDAO = workflowDAO;
	}

}
