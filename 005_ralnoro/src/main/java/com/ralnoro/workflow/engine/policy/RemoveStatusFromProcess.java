/*
 * Removes a status from a process as a policy action. The "Process" and "Status" script parameters
 * are resolved to label paths through the navigator and handed to the engine service. Any failure
 * is rethrown as a PolicyExecutionException whose message says which path was missing or, when
 * both were given, names both.
 */
package com.ralnoro.workflow.engine.policy;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import org.apache.commons.lang.StringUtils;

/**
 * This class removes a status from a process.
 */
public class RemoveStatusFromProcess extends AbstractPolicyActionImpl  implements PolicyAction {

	private static final String UNABLE_TO_REMOVE_A_STATUS_FROM_WITHIN_POLICY_DEFINED_ON_PROCESS_MSG = "Unable to remove a status from within policy defined on process, '";

	public void doRun() {

		if (null == this.navigator) 
			throw new PolicyExecutionException ("NavigatorProxy was null");
		
		// Both paths are read before the try block so the catch below can use them in its message;
		// the catch treats either one as possibly null.
		LabelPath processLabelPath = this.navigator.getParameterAsLabelPath ("Process");
		LabelPath statusLabelPath = this.navigator.getParameterAsLabelPath ("Status");
		
		try {
			
			WorkflowServiceUtil.getEngineService().removeStatusFromProcess(processLabelPath, statusLabelPath);
			
		} catch (Exception err) {
			// A null path and an all-whitespace path count as the same, since trimToNull turns
			// both into null. The process check comes first, so when both are missing the message
			// blames the process.
			String processPath = 
				null == processLabelPath ? null : StringUtils.trimToNull(processLabelPath.getPath());
			String statusPath = 
				null == statusLabelPath ? null : StringUtils.trimToNull(statusLabelPath.getPath());
			com.ralnoro.workflow.engine.mediation.Process currentProcess = this.navigator.getCurrentProcess();
			String msg = null;
			if (null == processPath) {
				msg = UNABLE_TO_REMOVE_A_STATUS_FROM_WITHIN_POLICY_DEFINED_ON_PROCESS_MSG + 
					(null == currentProcess ? "" : currentProcess.getLabel()) +
					"'; the process to remove the status from is not specified.";
			} else if (null == statusPath) {
				msg = UNABLE_TO_REMOVE_A_STATUS_FROM_WITHIN_POLICY_DEFINED_ON_PROCESS_MSG + 
					(null == currentProcess ? "" : currentProcess.getLabel()) + 
					"'; the status to remove is not specified.";
			} else {
				msg = "Unable to remove status, '" + statusPath + "', from process, '" + 
					processPath + "', from within policy defined on process, '" + 
					(null == currentProcess ? "" : currentProcess.getLabel()) + "'.";
			}
			throw new PolicyExecutionException(msg, err);
		}

	}

}
