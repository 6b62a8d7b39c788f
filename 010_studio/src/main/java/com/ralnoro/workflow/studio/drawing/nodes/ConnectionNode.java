package com.ralnoro.workflow.studio.drawing.nodes;

import com.ralnoro.workflow.studio.drawing.base.StudioModeCreateEdge;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import org.tigris.gef.base.FigModifyingModeImpl;

/**
 * The connection tool: while it is the mode, the ports of the figure under the mouse blink, and a
 * press on a figure draws a new connection from it (through a StudioModeCreateEdge) to the figure
 * where the mouse is released. The tool stays chosen for the next connection.
 */
public class ConnectionNode extends FigModifyingModeImpl {

	public ConnectionNode() {
		super();
	}

	public boolean canExit() {
		return false;
	}

	public void start() {
		setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}

	public void mousePressed(MouseEvent me) {
		// A press that is already consumed, a popup trigger, or a missing editor starts no
		// connection.
		if (me.isConsumed() || null == editor || me.isPopupTrigger()) {
			return;
		}
		StudioModeCreateEdge createEdge = new StudioModeCreateEdge(editor);
		// The edge mode is made current first and then handed this press, so it starts at the
		// pressed port and receives the drag and release that follow.
		editor.mode(createEdge);
		createEdge.mousePressed(me);
	}
}
