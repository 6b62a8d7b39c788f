package com.ralnoro.workflow.engine.policy;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.mediation.Process;

/**
 * The Set Multiple Process ACEs policy Action sets the participants of a role
 * on the specified process from a delimited list of names held in a data object.
 * 
 */
public class SetMultipleProcessACEs extends AbstractPolicyActionImpl
implements PolicyAction {

	
	/**
	 * The method for the Set ACL of process action which
	 * gathers all required parameters and sets the ACl to the process specified
	 */
	@Override
	public void doRun() {

		if (null == navigator) {
			throw new PolicyExecutionException("NavigatorProxy was null");
		}
		LabelPath processLabelPath = null;
		LabelPath nameLabelPath = null;
		try {
			processLabelPath = navigator.getParameterAsLabelPath("Process");
			nameLabelPath = navigator.getParameterAsLabelPath("Names");
			// an empty delimiter defaults to " "
			String delimiter = policy.getScriptParameter("Delimiter");
			// This calls length() on the parameter, so a null Delimiter causes an exception here,
			// which the catch below reports as a participant-setting failure.
			if (0 == delimiter.length()) {
				delimiter = " ";
			}
			navigator.setACLofProcess(processLabelPath, policy.getScriptParameter("Role"), nameLabelPath, delimiter);
		} 
		catch (Exception err) {
			// Both label paths start as null so the message can tell how far the setup got before
			// the failure.
			String msg =  null;
			Process currentProcess = navigator.getCurrentProcess();
			if (null == processLabelPath) {
				msg = "Could not set list of participants within policy defined on process, '" +
						((null == currentProcess) ? "" : currentProcess.getLabel()) +
						"; process to set list of participants on is not specified.";
			} else {
				// Here the label paths are concatenated directly, so their toString form appears
				// in the message.
				msg = "Could not set list of participants on process, '" +
						processLabelPath + "', " +
						"with participant name, '" +
						((null == nameLabelPath) ? "" : nameLabelPath) + ", " +
						"from within policy defined on process, '" +
						((null == currentProcess) ? "" : currentProcess.getLabel()) + ".";
			}
			throw new PolicyExecutionException(msg,err);
		}
	}
	
}
