package com.ralnoro.workflow.engine.requests;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;

/**
 * A request to add a status (by id or label path) to a process.
 * The process is named by its id or by its label path; setting one clears the other.
 */
public class AddStatus extends WorkflowRequest {

	private static final long serialVersionUID = 1L;

	public static final String PROCESS_ID_PARM_NAME = "processId";
	public static final String PROCESS_LABEL_PATH_PARM_NAME = "processLabelPath";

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

	public static final String STATUS_ID_PARM_NAME = "statusId";
	public static final String STATUS_LABEL_PATH_PARM_NAME = "statusLabelPath";

	public void setStatusId(WorkflowObjectId id) {
		setParameter(STATUS_ID_PARM_NAME, id);
		if (null != id) {
			setStatusLabelPath(null);
		}
	}

	public WorkflowObjectId getStatusId() {
		return (WorkflowObjectId) getParameter(STATUS_ID_PARM_NAME, WorkflowObjectId.class);
	}

	public void setStatusLabelPath(LabelPath lp) {
		setParameter(STATUS_LABEL_PATH_PARM_NAME, lp);
		if (null != lp) {
			setStatusId(null);
		}
	}

	public LabelPath getStatusLabelPath() {
		return (LabelPath) getParameter(STATUS_LABEL_PATH_PARM_NAME, LabelPath.class);
	}
}
