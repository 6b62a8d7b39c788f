package com.ralnoro.workflow.engine.requests;

/**
 * A request to stop a process.
 * The process is named by its id or by its label path; setting one clears the other.
 */
public class Stop extends ProcessRequest {

	/**
	 * Adds no parameters; the process id or label path is the whole request.
	 */
	private static final long serialVersionUID = 1L;
}
