// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.presentation;

import java.awt.Graphics;
import java.awt.Point;

/** A filled triangle at the end of an edge. */
public class ArrowHeadTriangle extends ArrowHead {

    public void paint(Graphics g, Point start, Point end) {
        double dx = end.x - start.x, dy = end.y - start.y;
        double len = Math.sqrt(dx * dx + dy * dy);
        if (0 == len)
            return;
        double ux = dx / len, uy = dy / len;
        int bx = (int) (end.x - ux * arrow_height), by = (int) (end.y - uy * arrow_height);
        int[] xs = { end.x, (int) (bx - uy * arrow_width), (int) (bx + uy * arrow_width) };
        int[] ys = { end.y, (int) (by + ux * arrow_width), (int) (by - ux * arrow_width) };
        if (null != arrowFillColor) {
            g.setColor(arrowFillColor);
            g.fillPolygon(xs, ys, 3);
        }
        if (null != arrowLineColor) {
            g.setColor(arrowLineColor);
            g.drawPolygon(xs, ys, 3);
        }
    }
}
