/*
 * Takes a list of TransitionOperation objects, checks that each one names a task with an id and a
 * transition, and then asks the WorkflowDAO to perform them one after another. The ops are stored
 * in a field by the two-argument execute, and validate and run both read that field.
 */
package com.ralnoro.dm.commands.taskbox;

import com.ralnoro.dm.commands.AbstractCommand;
import com.ralnoro.dm.commands.CommandException;
import com.ralnoro.dm.commands.CommandValidationException;
import com.ralnoro.dm.model.impl.DfxPrincipal;
import com.ralnoro.dm.taskbox.dao.WorkflowDAO;
import com.ralnoro.dm.taskbox.model.TransitionOperation;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Takes the given transition on each given task, with the data values that go with it, in order.
 */
public class PerformTaskTransitionCommand extends AbstractCommand {
	private WorkflowDAO workflowDAO;
	private List<TransitionOperation> transitionOps;

	/**
	 * Stores the operations before calling the inherited execute, because validate and run read
	 * them from the field.
	 */
	public void execute(DfxPrincipal principal, List<TransitionOperation> transitionOps) throws CommandException {
		this.transitionOps = transitionOps;
		execute(principal);
	}

	@Override
	protected void validate() throws CommandValidationException {
		// A null or empty list is rejected at once with a single message.
		if (null == transitionOps || transitionOps.isEmpty()) {
			throw new CommandValidationException("No transition to perform was given");
		}
		// Collects one failure per bad operation, so every problem is reported in one exception.
		// For example, three operations of which two lack a transition give two failures.
		CommandValidationException failures = new CommandValidationException();
		for (TransitionOperation op : transitionOps) {
			if (null == op.getTask() || null == op.getTask().getId() || null == op.getTransition()) {
				failures.addValidationFailure("A transition needs a task and a transition");
			}
		}
		if (!failures.getValidationFailures().isEmpty()) {
			throw failures;
		}
	}

	@Override
	protected void run() throws CommandException {
		checkPrincipal(getPrincipal());
		try {
			// Operations run in list order. The first failure stops the rest, while the earlier
			// ones stay done.
			for (TransitionOperation op : transitionOps) {
				workflowDAO.performTask(op.getTask(), op.getTransition(), op.getTaskData());
			}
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
