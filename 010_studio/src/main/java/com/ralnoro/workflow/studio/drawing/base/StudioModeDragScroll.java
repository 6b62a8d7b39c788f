package com.ralnoro.workflow.studio.drawing.base;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import org.tigris.gef.base.FigModifyingModeImpl;

/**
 * The hand tool: dragging the drawing scrolls it. While it is the mode, the select and modify
 * modes leave drags alone (_isInPanningMode).
 */
public class StudioModeDragScroll extends FigModifyingModeImpl {

	/** True from the hand tool's choice until another tool is chosen. */
	public static boolean _isInPanningMode = false;

	private Point lastPoint;

	public StudioModeDragScroll() {
		super();
		_isInPanningMode = true;
	}

	/**
	 * False keeps the hand tool chosen after each drag, as with the connection tool.
	 */
	public boolean canExit() {
		return false;
	}

	public void start() {
		_isInPanningMode = true;
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	public void mousePressed(MouseEvent me) {
		_isInPanningMode = true;
		setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		// Screen coordinates, because the component moves under the mouse while it scrolls;
		// component points would shift with every scroll step.
		lastPoint = me.getLocationOnScreen();
		me.consume();
	}

	public void mouseDragged(MouseEvent me) {
		// A drag with no press in this mode, or with no editor, does nothing.
		if (null == lastPoint || null == editor) {
			return;
		}
		Point now = me.getLocationOnScreen();
		JComponent c = editor.getJComponent();
		// Dragging the mouse 30 pixels right moves the visible rectangle 30 pixels left, so the
		// drawing follows the hand.
		Rectangle visible = c.getVisibleRect();
		// the view stops at the drawing's top-left corner
		visible.setLocation(Math.max(0, visible.x + lastPoint.x - now.x), Math.max(0, visible.y + lastPoint.y - now.y));
		c.scrollRectToVisible(visible);
		lastPoint = now;
		me.consume();
	}

	public void mouseReleased(MouseEvent me) {
		lastPoint = null;
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		me.consume();
	}
}
