package com.ralnoro.workflow.studio.drawing.base;

import java.awt.event.MouseEvent;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.ModeCreateEdge;

/**
 * Draws a new connection from the port pressed to the port released on; the ports of the figures
 * blink while it is active. The edge class comes from the source port. A new connection updates
 * the conditions of the drawing's processes.
 */
public class StudioModeCreateEdge extends ModeCreateEdge {

	public StudioModeCreateEdge() {
		super();
	}

	public StudioModeCreateEdge(Editor editor) {
		super(editor);
	}

	public void mouseReleased(MouseEvent me) {
		// Cleared before super, so that only an edge made by this release passes the check below.
		_newEdge = null;
		super.mouseReleased(me);
		// Other edge types, or an editor that is not a StudioEditor, skip the condition update.
		if (_newEdge instanceof StudioBaseEdge && editor instanceof StudioEditor) {
			((StudioEditor) editor).getProcessMediator().updateConditions(((StudioBaseEdge) _newEdge).getLine());
		}
	}
}
