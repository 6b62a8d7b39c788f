package com.ralnoro.workflow.studio.drawing.base;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.ModeCreateEdge;

/**
 * Draws a new connection from the port pressed to the port released on; the ports of the figures
 * blink while it is active. The edge class comes from the source port.
 */
public class StudioModeCreateEdge extends ModeCreateEdge {

	public StudioModeCreateEdge() {
		super();
	}

	public StudioModeCreateEdge(Editor editor) {
		super(editor);
	}
}
