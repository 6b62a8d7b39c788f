package com.ralnoro.workflow.engine.requests;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;

/**
 * A request to add a status (by id or label path) to a process.
 * The process is named by its id or by its label path; setting one clears the other.
 */
public class AddStatus extends ProcessRequest {

	private static final long serialVersionUID = 1L;

	public static final String STATUS_ID_PARM_NAME = "statusId";
	public static final String STATUS_LABEL_PATH_PARM_NAME = "statusLabelPath";

	public void setStatusId(WorkflowObjectId id) {
		setParameter(STATUS_ID_PARM_NAME, id);
		// The null check ends the mutual clearing. Clearing the other field passes null, which
		// only removes that field and calls nothing back, so at most one of id and label path is
		// ever set.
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
