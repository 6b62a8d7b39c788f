/*
 * Defines a GEF command registered as studioCmdZoom whose doIt and undoIt bodies perform no
 * action.
 */
package com.ralnoro.workflow.studio.drawing.cmd;

import org.tigris.gef.base.Cmd;

public class StudioCmdZoom extends Cmd
{
	public StudioCmdZoom()
	{
		super("studioCmdZoom");
	}

	public void doIt()
	{
	}

	public void undoIt()
	{
	}

}
