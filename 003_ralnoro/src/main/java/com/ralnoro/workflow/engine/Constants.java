package com.ralnoro.workflow.engine;

/**
 * Constants shared by the workflow engine.
 */
public class Constants {

	public static final String LINESEP = System.getProperty("line.separator");

	private Constants() {
	}
}
