package com.ralnoro.workflow.engine.policy;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import org.apache.commons.lang.StringUtils;

/**
 * The Stop Process policy action stops a process specified via
 * the '${ProcessToStop}' substituted Expression
 * or otherwise throws an exception with an appropriate error message. The error
 * message will identify the inability to stop process and include the label
 * path as appropriate.
 * 
 */
public class StopProcess extends AbstractPolicyActionImpl implements PolicyAction {


	/**
	 * The method for the Stop Process action which
	 * gathers all required parameters and stops the process specified.
	 */
	@Override
	public void doRun() {
		if (null == navigator) {
			throw new PolicyExecutionException("NavigatorProxy was null");
		}
		LabelPath labelPath = null;
		try {
			labelPath = navigator
					.getParameterAsLabelPath("ProcessToStop");
			WorkflowServiceUtil.getEngineService().stopProcess(labelPath);
		} 
		catch (Exception err) {
			String msg =  null;
			// A missing or whitespace-only path selects the "not specified" message. In both
			// branches the original error is kept as the cause.
			String path = (null == labelPath) ? null : StringUtils.trimToNull(labelPath.getPath());
			Process currentProcess = navigator.getCurrentProcess();
			if(null == path) {
				msg = "Unable to stop process within policy defined on process, '" +
				((null == currentProcess) ? StringUtils.EMPTY : currentProcess.getLabel()) +
				"'; " +
				"the process to stop is not specified.";
				throw new PolicyExecutionException(msg, err);
			}
			else {
				msg = "Unable to stop process, '" +
						path + "', "+
						"within policy defined on process, '" +
						((null == currentProcess) ? StringUtils.EMPTY : currentProcess.getLabel()) + "'";
				throw new PolicyExecutionException(msg, err);
			}
		}
	}

}
