package com.ralnoro.workflow.studio.drawing.graphics;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;

import org.tigris.gef.presentation.ArrowHead;

/**
 * The arrow head at the destination end of the studio's lines: a filled, anti-aliased triangle
 * in the colour of the line.
 */
public class StudioArrowHead extends ArrowHead {

	public StudioArrowHead() {
		arrow_width = 5;
		arrow_height = 10;
	}

	/**
	 * @param start a point on the line before its end
	 * @param end the point the arrow points at
	 */
	public void paint(Graphics g, Point start, Point end) {
		// Equal points give a length of zero, and the divisions below would then give NaN corners.
		if (start.equals(end)) {
			return;
		}
		double dx = end.x - start.x;
		double dy = end.y - start.y;
		double len = Math.sqrt(dx * dx + dy * dy);
		double ux = dx / len;
		double uy = dy / len;
		// The base centre lies arrow_height (10) back along the line; the two corners lie
		// arrow_width (5) to each side, along the perpendicular (-uy, ux).
		double bx = end.x - ux * arrow_height;
		double by = end.y - uy * arrow_height;
		int[] xs = { end.x, (int) Math.round(bx - uy * arrow_width), (int) Math.round(bx + uy * arrow_width) };
		int[] ys = { end.y, (int) Math.round(by + ux * arrow_width), (int) Math.round(by - ux * arrow_width) };
		if (g instanceof Graphics2D) {
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		Color line = getLineColor();
		g.setColor(line);
		g.fillPolygon(xs, ys, 3);
		// The outline drawn after the fill also covers the edge pixels of the triangle.
		g.drawPolygon(xs, ys, 3);
	}
}
