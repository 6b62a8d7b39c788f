package com.ralnoro.workflow.engine.policy;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import org.apache.commons.lang.StringUtils;

/**
 * The Start Process policy action starts a process by label path via an
 * 'ProcessToStart' property or otherwise throws an exception with an
 * appropriate error message. The error message will identify the inability to
 * start process and include the label path as appropriate.
 * 
 */
public class StartProcess extends AbstractPolicyActionImpl implements PolicyAction {

	/**
	 * The method for the Start Process action which gathers all required
	 * parameters and starts the process specified.
	 */
	@Override
	public void doRun() {
		if (null == navigator) {
			throw new PolicyExecutionException("NavigatorProxy was null");
		}
		LabelPath labelPath = null;
		try {
			labelPath = navigator.getParameterAsLabelPath("ProcessToStart");
			WorkflowServiceUtil.getEngineService().startProcess(labelPath);
		} 
		catch (Exception err) {
			String msg =  null;
			// A path that is null or only whitespace selects the "not specified" message, even
			// though the failure may have come from startProcess itself.
			String path = (null == labelPath) ? null : StringUtils.trimToNull(labelPath.getPath());
			Process currentProcess = navigator.getCurrentProcess();
			if(null == path) {
				msg = "Unable to start process within policy defined on process, '" +
				((null == currentProcess) ? StringUtils.EMPTY : currentProcess.getLabel()) + "'; " +
				"the process to stop is not specified.";
			}
			else {
				msg = "Unable to start process, '" + path +
				"', " + "within policy defined on process, '" +
				((null == currentProcess) ? StringUtils.EMPTY : currentProcess.getLabel()) + "'";
			}
			
			throw new PolicyExecutionException(msg,err);
		}
	}
}
