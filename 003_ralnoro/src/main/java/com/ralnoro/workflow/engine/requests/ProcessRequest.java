/*
 * Base of the requests that name one process, either by id or by label path. Each setter stores
 * its value and, when it is not null, clears the other, so at most one of the two is ever set.
 */
package com.ralnoro.workflow.engine.requests;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;

/**
 * A request about one process, named by its id or by its label path; setting one clears the other.
 */
public abstract class ProcessRequest extends WorkflowRequest {

	private static final long serialVersionUID = 1L;

	public static final String PROCESS_ID_PARM_NAME = "processId";
	public static final String PROCESS_LABEL_PATH_PARM_NAME = "processLabelPath";

	/**
	 * Example: with a label path set, setProcessId(id) stores the id and calls
	 * setProcessLabelPath(null); a null value removes that parameter and skips the clear, so the
	 * calls stop after one step.
	 */
	public void setProcessId(WorkflowObjectId id) {
		setParameter(PROCESS_ID_PARM_NAME, id);
		if (null != id) {
			setProcessLabelPath(null);
		}
	}

	public WorkflowObjectId getProcessId() {
		return (WorkflowObjectId) getParameter(PROCESS_ID_PARM_NAME, WorkflowObjectId.class);
	}

	public void setProcessLabelPath(LabelPath lp) {
		setParameter(PROCESS_LABEL_PATH_PARM_NAME, lp);
		if (null != lp) {
			setProcessId(null);
		}
	}

	public LabelPath getProcessLabelPath() {
		return (LabelPath) getParameter(PROCESS_LABEL_PATH_PARM_NAME, LabelPath.class);
	}
}
