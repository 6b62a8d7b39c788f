/*
 * Fetches the workflow definitions through the WorkflowDAO's definition service and copies each
 * one into a ProcessDefinitionInfoImpl for getResults. Any failure is logged and rethrown as a
 * CommandException with the original as its cause.
 */
package com.ralnoro.dm.commands.taskbox;

import com.ralnoro.dm.commands.AbstractCommand;
import com.ralnoro.dm.commands.CommandException;
import com.ralnoro.dm.taskbox.dao.WorkflowDAO;
import com.ralnoro.dm.taskbox.model.ProcessDefinitionInfoImpl;
import com.ralnoro.workflow.framework.client.ProcessDefinitionInfo;
import com.ralnoro.workflow.framework.client.QueryOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Lists the workflow definitions that the principal can start.
 */
public class GetWorkflowDefinitionsCommand extends AbstractCommand {
	private WorkflowDAO workflowDAO;
	private List<ProcessDefinitionInfo> results;

	@Override
	protected void run() throws CommandException {
		checkPrincipal(getPrincipal());
		try {
			// The list is assigned before the loop, so a failure partway through leaves the copies
			// made so far in results while the exception is thrown.
			results = new ArrayList<ProcessDefinitionInfo>();
			// The query uses a freshly made default QueryOptions.
			for (ProcessDefinitionInfo definition : workflowDAO.getWorkflowDefinitionService().getWorkflowDefinitions(new QueryOptions())) {
				// Each definition is copied into the REST POJO form instead of being kept as
				// returned by the service.
				results.add(new ProcessDefinitionInfoImpl(definition));
			}
		}catch(Throwable t) {
			Logger.getLogger(getClass()).error(t);
			throw new CommandException(t.getMessage(), t);
		}
	}

	public List<ProcessDefinitionInfo> getResults() {
		return results;
	}

	public WorkflowDAO getWorkflowDAO() {
		return workflowDAO;
	}

	public void setWorkflowDAO(WorkflowDAO workflowDAO) {
		this.workflowDAO = workflowDAO;
	}

}
