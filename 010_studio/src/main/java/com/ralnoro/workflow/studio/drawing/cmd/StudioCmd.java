/*
 * Lets a command report the value of a named argument.
 */
package com.ralnoro.workflow.studio.drawing.cmd;

public interface StudioCmd {
	
	Object getArgValue(String argument);
	
}
