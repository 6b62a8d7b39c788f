package com.ralnoro.workflow.engine.requests;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.TimerSpec;

/**
 * A request to start a process at the time its timer gives.
 * The process is named by its id or by its label path; setting one clears the other.
 */
public class Schedule extends WorkflowRequest {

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

	public static final String TIMER_PARM_NAME = "timer";

	public void setTimer(TimerSpec timer) {
		setParameter(TIMER_PARM_NAME, timer);
	}

	public TimerSpec getTimer() {
		return (TimerSpec) getParameter(TIMER_PARM_NAME, TimerSpec.class);
	}
}
