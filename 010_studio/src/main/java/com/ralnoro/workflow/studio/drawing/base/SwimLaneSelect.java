/*
 * A press fixes the anchor, each drag recomputes the rectangle between anchor and mouse and
 * repaints the old and new outlines, and the release adds the swimlane, at least 100 by 50,
 * through CmdAddSwimLane and ends the mode. A non-null anchor marks a drag in progress.
 */
package com.ralnoro.workflow.studio.drawing.base;

import com.ralnoro.workflow.studio.drawing.cmd.CmdAddSwimLane;
import com.ralnoro.workflow.studio.drawing.graphics.SwimLaneFig;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.tigris.gef.base.FigModifyingModeImpl;

/**
 * The swimlane tool: the rectangle dragged out with the mouse becomes a new swimlane. A simple
 * click places a swimlane of the smallest size at that point.
 */
public class SwimLaneSelect extends FigModifyingModeImpl {

	private static final int MIN_WIDTH = 100;
	private static final int MIN_HEIGHT = 50;

	private Point anchor;
	private final Rectangle area = new Rectangle();

	public SwimLaneSelect() {
		super();
	}

	public boolean canExit() {
		return true;
	}

	public void start() {
		setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}

	public void mousePressed(MouseEvent me) {
		if (me.isConsumed() || me.isPopupTrigger()) {
			return;
		}
		anchor = me.getPoint();
		area.setBounds(anchor.x, anchor.y, 0, 0);
		me.consume();
	}

	public void mouseDragged(MouseEvent me) {
		if (null == anchor) {
			return;
		}
		Rectangle old = new Rectangle(area);
		// Dragging from (50,80) to (20,100) gives x 20, y 80, width 30, height 20, so a drag in
		// any direction gives a positive size.
		area.setBounds(Math.min(anchor.x, me.getX()), Math.min(anchor.y, me.getY()),
				Math.abs(me.getX() - anchor.x), Math.abs(me.getY() - anchor.y));
		old.add(area);
		// Covers both outlines plus two pixels so the old gray frame is fully erased.
		old.grow(2, 2);
		editor.damaged(old);
		me.consume();
	}

	public void mouseReleased(MouseEvent me) {
		if (null == anchor) {
			return;
		}
		anchor = null;
		new CmdAddSwimLane(area.x, area.y, Math.max(area.width, MIN_WIDTH), Math.max(area.height, MIN_HEIGHT),
				SwimLaneFig.DEFAULT_NAME).doIt();
		editor.damageAll();
		me.consume();
		done();
	}

	public void paint(Graphics g) {
		if (null != anchor) {
			g.setColor(Color.gray);
			g.drawRect(area.x, area.y, area.width, area.height);
		}
	}
}
