/*
 * Starts a workflow through the WorkflowDAO from a definition and a title, then keeps the returned
 * id for getResults. The two-argument execute stores both inputs, validate requires a definition
 * with an id, and run logs any failure and wraps it in a CommandException.
 */
package com.ralnoro.dm.commands.taskbox;

import com.ralnoro.dm.commands.AbstractCommand;
import com.ralnoro.dm.commands.CommandException;
import com.ralnoro.dm.commands.CommandValidationException;
import com.ralnoro.dm.model.impl.DfxPrincipal;
import com.ralnoro.dm.taskbox.dao.WorkflowDAO;
import com.ralnoro.workflow.framework.client.ProcessDefinitionInfo;

import org.apache.log4j.Logger;

/**
 * Starts a workflow from a definition, with a title; the result is the id of the new workflow.
 */
public class StartWorkflowCommand extends AbstractCommand {
	private WorkflowDAO workflowDAO;
	private ProcessDefinitionInfo workflowDefinition;
	/**
	 * Unlike the definition, the title is not checked, so it reaches the DAO exactly as given,
	 * even when null.
	 */
	private String title;
	private String results;

	public void execute(DfxPrincipal principal, ProcessDefinitionInfo workflowDefinition, String title) throws CommandException {
		this.workflowDefinition = workflowDefinition;
		this.title = title;
		execute(principal);
	}

	@Override
	protected void validate() throws CommandValidationException {
		if (null == workflowDefinition || null == workflowDefinition.getId()) {
			throw new CommandValidationException("No workflow definition to start was given");
		}
	}

	@Override
	protected void run() throws CommandException {
		checkPrincipal(getPrincipal());
		try {
			// The third argument is always passed as null here.
			results = workflowDAO.startWorkflow(workflowDefinition, title, null);
		}catch(Throwable t) {
			Logger.getLogger(getClass()).error(t);
			throw new CommandException(t.getMessage(), t);
		}
	}

	/**
	 * The id of the started workflow; null until run has completed successfully.
	 */
	public String getResults() {
		return results;
	}

	public WorkflowDAO getWorkflowDAO() {
		return workflowDAO;
	}

	public void setWorkflowDAO(WorkflowDAO workflowDAO) {
		this.workflowDAO = workflowDAO;
	}

}
