package com.ralnoro.workflow.studio.drawing.base;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Geometry helpers of the studio's figures.
 */
public final class StudioGeometry {

	private StudioGeometry() {
	}

	/**
	 * @return the point on the border of the rectangle that is closest to the given point; for a
	 *         point inside the rectangle, the closest point on the nearest side
	 */
	public static Point ptClosestTo(Rectangle r, Point p) {
		// Clamping into the rectangle already gives the answer for an outside point: r (0,0,10,10)
		// and p (15,4) give (10,4).
		int x = Math.max(r.x, Math.min(p.x, r.x + r.width));
		int y = Math.max(r.y, Math.min(p.y, r.y + r.height));
		if (r.contains(p)) {
			int left = p.x - r.x;
			int right = r.x + r.width - p.x;
			int top = p.y - r.y;
			int bottom = r.y + r.height - p.y;
			int min = Math.min(Math.min(left, right), Math.min(top, bottom));
			// On ties the left side wins, then right, then top, then bottom.
			if (min == left) {
				x = r.x;
			} else if (min == right) {
				x = r.x + r.width;
			} else if (min == top) {
				y = r.y;
			} else {
				y = r.y + r.height;
			}
		}
		return new Point(x, y);
	}
}
