/*
 * Starts a new copy of a process definition whose label is held in a data object, and links that
 * copy with the calling process. startProcessWithLabel clones the definition, renames the clone
 * after the current root process and writes the clone's id into a local data object. It writes the
 * caller's id, title and invoker into data objects of the clone, commits both groups of objects,
 * and only then starts the clone. Both update helpers look a data object up, create a Short Text
 * one when the lookup fails, and otherwise require a text type before setting its value.
 */
package com.ralnoro.workflow.engine.policy;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.LabelPathFormatException;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.WorkflowEngineServiceInterface;
import com.ralnoro.workflow.engine.client.WorkflowException;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.OperandFormatException;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.services.policy.NavigatorException;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * For starting a process with exact name. The 'Process to Start' parameter
 * names a data object which holds the label of the process. This label is used
 * to clone the process definition and then start the clone.
 * 
 */
public class StartProcessWithLabel extends AbstractPolicyActionImpl implements
		PolicyAction {

	@Override
	public void doRun() {
		if (null == navigator) {
			throw new PolicyExecutionException("NavigatorProxy was null");
		}
		// NavigatorException and WorkflowException are wrapped in a PolicyExecutionException here.
		// PolicyExecutionException and other runtime exceptions still reach the caller.
		try {
			startProcessWithLabel();
		} catch (NavigatorException ne) {
			throw new PolicyExecutionException("Cannot find data object ", ne);
		} catch (WorkflowException rpe) {
			throw new PolicyExecutionException("Unable to start process ", rpe);
		}
	}

	/**
	 * Starts a process given a label. Internal utility methods update
	 * references and data objects appropriately and ultimately start the
	 * process also.
	 * 
	 * @throws WorkflowException
	 * @throws NavigatorException
	 */
	public void startProcessWithLabel() throws WorkflowException, NavigatorException {
		boolean debugEnabled = logger.isDebugEnabled();
		LabelPath  processLabelHolderPath = navigator
				.getParameterAsLabelPath("Process to Start");

		// The clone is created, labelled and committed before any data object is written, so its
		// id is available for the address data objects below.
		Process childProcess = cloneProcessFromOperand(processLabelHolderPath);

		// data objects of the started process which need to be committed
		Set<ProcessMediationObject> remoteObjects = new HashSet<ProcessMediationObject>();
		// objects of the current process which need to be committed;
		// each Set is sent separately to the engine.
		Set<ProcessMediationObject> localObjects = new HashSet<ProcessMediationObject>();

		// communicate started process id
		LabelPath newProcessRefPath = navigator
				.getParameterAsLabelPath("Started Process Address");
		// The child's id goes into the current process's data object named by the Started Process
		// Address parameter.
		updateCreateLocalOperand(newProcessRefPath, childProcess.getId(),
				localObjects);
		// communicate this/caller process id
		String remotePath = policy.getScriptParameter("Return Address Operand");
		Process currentProcess = navigator.getCurrentProcess();
		if(null == currentProcess) {
			 throw new NavigatorException("No current process");
		}
		String currProcId = currentProcess.getId();
		// The Return Address Operand script parameter is resolved inside the child process, and
		// that data object receives the current process id.
		updateCreateRemoteOperand(childProcess, remotePath, currProcId,
				remoteObjects);

		// "../Process Title" is resolved by the navigator relative to the policy, and its text is
		// copied into the child's Process Title data object; a failed lookup is rewrapped with the
		// path and the current process label.
		LabelPath titlePath = navigator.getRelativeLabelPath("../"
				+ "Process Title");
		Operand thisTitle = null;
		String thisTitleValue = null;
		try {
			thisTitle = navigator.getOperand(titlePath);
			thisTitleValue = thisTitle.getText();
		} catch (NavigatorException ex) {
			String message = "Unable to get data object, '" +
				titlePath.getPath()+ "', " +
				"within policy defined on process, '" +
				currentProcess.getLabel() + "'.";
			throw new PolicyExecutionException(message, ex);
		}

		updateCreateRemoteOperand(childProcess, "Process Title", thisTitleValue,
				remoteObjects);

		// Process Invoker follows the same pattern as the title: read from the current process and
		// copied into the child.
		LabelPath thisProcessInvokerPath = navigator.getRelativeLabelPath("../" + "Process Invoker");
		Operand thisProcessInvoker = null;
		try {
			thisProcessInvoker = navigator.getOperand(thisProcessInvokerPath);
		} catch (NavigatorException ex) {
			String message = "Unable to get data object, '" +
				thisProcessInvokerPath.getPath()+ "', " +
				"within policy defined on process, '" +
				currentProcess.getLabel() + "'.";
			throw new PolicyExecutionException(message, ex);
		}

		String invoker = thisProcessInvoker.getText();
		updateCreateRemoteOperand(childProcess, "Process Invoker", invoker, remoteObjects);

		if (debugEnabled) {
			logger.debug("Updating data object values");
		}

		WorkflowEngineServiceInterface engineService = WorkflowServiceUtil
				.getEngineService();
		// The child's objects are committed before the current process's objects, each set in its
		// own call, and both before startProcess, so the child starts with its title, invoker and
		// return address already stored.
		engineService.setObjects(remoteObjects);
		engineService.setObjects(localObjects);
		if (debugEnabled) {
			logger.debug("Starting process id: " + childProcess);
		}
		engineService.startProcess(childProcess);
		if (debugEnabled) {
			logger.debug("Started process " + childProcess);
		}
	}

    /**
     * Clones the process definition whose label is held in the given data object
     * and labels the clone after the root process of the current process.
 	 * @throws WorkflowException 
     */
	private Process cloneProcessFromOperand(LabelPath processNameHolderPath) throws WorkflowException {

		boolean debug = logger.isDebugEnabled();
		Operand processLabelHolder = null;
		Process currentProcess = navigator.getCurrentProcess();
		try {
			processLabelHolder = navigator.getOperand(processNameHolderPath);
		} catch(NavigatorException ex) {
			String message = "Unable to get data object, '" +
				processNameHolderPath.getPath()+ "', " +
				"within policy defined on process, '" +
				((null == currentProcess) ? StringUtils.EMPTY : currentProcess.getLabel()) + "'.";
			throw new PolicyExecutionException(message, ex);
		}

		// The label is trimmed; a missing or whitespace-only value stops the action before any
		// clone is made.
		String newProcessLabel = StringUtils.trimToNull(processLabelHolder.getText());

		if(null == newProcessLabel) {
			String message = "Process Label not set in ${" +
					"Process to Start" + "}, " +
					"within policy defined on process, '" +
					((null == currentProcess) ? StringUtils.EMPTY : currentProcess.getLabel()) + "'.";
			throw new PolicyExecutionException(message);
		}

		if (debug) {
			logger.debug("Cloning process - " + newProcessLabel);
		}

		LabelPath newProcessPath = null;
		try {
			// The label becomes a definition path, e.g. "Review" gives "def:/Review"; a label the
			// path parser rejects is rewrapped as a PolicyExecutionException.
			newProcessPath = new LabelPath("def:/" + newProcessLabel);
		} catch (LabelPathFormatException e) {
			throw new PolicyExecutionException(
					"Unable to construct process label path within policy defined on process, '" +
					((null == currentProcess) ? StringUtils.EMPTY : currentProcess.getLabel()) + "'.", e);
		}
		WorkflowEngineServiceInterface engineService = WorkflowServiceUtil.getEngineService();
		// cloneInstance returns only the new id, so the clone is fetched to change its label.
		WorkflowObjectId newProcessId = engineService.cloneInstance(newProcessPath);
		Process newProcess = (Process) engineService.get(newProcessId);
		//build the label
		Process rootProcess = (Process) engineService.get(currentProcess.getRootProcess());
		newProcess.setLabel(rootProcess.getLabel());
		Set<ProcessMediationObject> cloneUpdate = new HashSet<ProcessMediationObject>();
		cloneUpdate.add(newProcess);
		engineService.setObjects(cloneUpdate);
		
		return newProcess;
	}

	/**
	 * Collects changed objects into updatedObjects instead of saving them, so the caller commits
	 * everything together.
	 */
	private void updateCreateLocalOperand(LabelPath newProcessRefPath,
			String newValue, Set<ProcessMediationObject> updatedObjects) {
		Process thisProcess = navigator.getCurrentProcess();
		// lookup operand - create if doesn't exist already;
		// an existing one is only updated if it is a Short or Long Text data object
		Operand newProcessRef = null;
		// A NavigatorException from the lookup is treated the same as a missing data object.
		try {
			newProcessRef = navigator.getOperand(newProcessRefPath);
		} catch (NavigatorException e) {
			newProcessRef = null;
		}
		if (null == newProcessRef) {
			// A new data object is Short Text and is labelled with the last path segment, e.g.
			// labels [..., "Started Process Address"] give "Started Process Address". It is linked
			// to the current process, which is added to the set so that link is committed too.
			newProcessRef = new Operand(
					"Short Text");
			String[] labels = newProcessRefPath.getLabelArray();
			newProcessRef.setLabel(labels[labels.length - 1]);
			newProcessRef.setProcess(new WorkflowObjectId(thisProcess.getId()));
			thisProcess.addOperand(new WorkflowObjectId(newProcessRef.getId()));
			updatedObjects.add(thisProcess);
		} else {

			String dataType = newProcessRef.getDataType();
			// An existing data object must be Short Text or Long Text; any other type fails
			// instead of being overwritten.
			if (!"Short Text".equals(dataType)
					&& !"Long Text".equals(dataType)) {
				String msg = "Invalid data object, '" + 
						newProcessRefPath.getPath() + "', "+
						"specified within policy defined on process, '" +
						((null == thisProcess) ? StringUtils.EMPTY : thisProcess.getLabel()) + "', " +
						"must be a Text data object.";
				throw new PolicyExecutionException(msg);
			}

			try {
				newProcessRef.setText(newValue);
			} catch (OperandFormatException e) {
				String msg = "Unable to set data object, '" +
						newProcessRefPath.getPath()+ ", "+
						"within policy defined on process, '" +
						((null == thisProcess) ? StringUtils.EMPTY : thisProcess.getLabel()) + "'.";
				throw new PolicyExecutionException(msg, e);
			}
		}
		updatedObjects.add(newProcessRef);
	}

	/**
	 * Mirrors updateCreateLocalOperand, but resolves remotePath within the child through a
	 * LabelPath built from the child's id, and links any newly created data object to that child.
	 */
	private void updateCreateRemoteOperand(Process remoteProcess,
			String remotePath, String value,
			Set<ProcessMediationObject> updatedObjects) {
		WorkflowObjectId rId = new WorkflowObjectId(remoteProcess.getId());
		LabelPath rPath = new LabelPath(
				4, rId, remotePath);
		Operand remOperand = null;
		try {
			remOperand = navigator.getOperand(rPath);
		} catch (NavigatorException e) {
			remOperand = null;
		}
		if (null == remOperand) {
			remOperand = new Operand(
					"Short Text");
			String[] labels = rPath.getLabelArray();
			remOperand.setLabel(labels[labels.length - 1]);
			remoteProcess.addOperand(new WorkflowObjectId(remOperand.getId()));
			// The child is added to the set so its new data object link is committed along with
			// the data object.
			updatedObjects.add(remoteProcess);
		} else {

			String dataType = remOperand.getDataType();
			Process currentProcess = navigator.getCurrentProcess();

			if (!"Short Text".equals(dataType)
					&& !"Long Text".equals(dataType)) {
				String msg = "Invalid data object, '" + 
						rPath.getPath() + "', "+
						"specified within policy defined on process, '" +
						((null == currentProcess) ? StringUtils.EMPTY : currentProcess.getLabel()) + "', " +
						"must be a Text data object.";
				throw new PolicyExecutionException(msg);
			}

			try {
				remOperand.setText(value);
			} catch (OperandFormatException e) {
				String msg = "Unable to set data object, '" +
						rPath.getPath()+ ", "+
						"within policy defined on process, '" +
						((null == currentProcess) ? StringUtils.EMPTY : currentProcess.getLabel()) + "'.";
				throw new PolicyExecutionException(msg, e);
			}
		}
		updatedObjects.add(remOperand);
	}

}
