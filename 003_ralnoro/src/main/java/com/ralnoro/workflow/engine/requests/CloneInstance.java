package com.ralnoro.workflow.engine.requests;

/**
 * A request to make a new instance of a process definition, optionally with a new label.
 * The process is named by its id or by its label path; setting one clears the other.
 */
public class CloneInstance extends ProcessRequest {

	private static final long serialVersionUID = 1L;

	public static final String CLONE_LABEL_PARM_NAME = "cloneLabel";

	/**
	 * A null label removes the parameter, and getCloneLabel then returns null.
	 */
	public void setCloneLabel(String label) {
		setParameter(CLONE_LABEL_PARM_NAME, label);
	}

	public String getCloneLabel() {
		return (String) getParameter(CLONE_LABEL_PARM_NAME, String.class);
	}
}
