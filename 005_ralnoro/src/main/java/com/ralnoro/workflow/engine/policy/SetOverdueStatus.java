/*
 * Adds an Overdue status to the process named by the Process parameter; the status path is built
 * from that process's root process id. After the navigator check, any failure is rewrapped in a
 * PolicyExecutionException naming the target path and the policy's process.
 */
package com.ralnoro.workflow.engine.policy;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.client.WorkflowEngineServiceInterface;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

/**
 * This class contains the method for setting the Overdue status on a process.
 * 
 */
public class SetOverdueStatus extends AbstractPolicyActionImpl
implements PolicyAction {

	/**
	 * Adds the Overdue status of the root process to the specified process.
	 */
	@Override
	public void doRun() {

		if (null == navigator) {
			throw new PolicyExecutionException("NavigatorProxy was null");
		}

		LabelPath processLabelPath = null;
		try {
			processLabelPath = navigator
					.getParameterAsLabelPath("Process");
			WorkflowEngineServiceInterface engineService = WorkflowServiceUtil.getEngineService();
			Process p = (Process) engineService.get(processLabelPath);
			LabelPath statusLabelPath = new LabelPath(
					"status://" + p.getRootProcessId() + "/" +
					"Overdue");
			engineService.addStatusToProcess(processLabelPath,statusLabelPath);
		} catch (Exception err) {
			String msg =  null;
			Process currentProcess = navigator.getCurrentProcess();
			// processLabelPath is still null when the parameter lookup itself threw, and the
			// message then shows an empty path.
			String path = (null == processLabelPath) ? null : processLabelPath.getPath();
			msg = "Could not add the Overdue status to process, '" +
				(null == path ? "" : path) + "', " +
				"within policy defined on process, '" +
				((null == currentProcess) ? "" : currentProcess.getLabel()) + "'";
			throw new PolicyExecutionException(msg,err);
		}
	}
}
