// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.awt.Point;

import org.tigris.gef.presentation.Fig;

/** The point a given percentage along the path, moved a given offset to the side. */
public class PathConvPercent extends PathConv {

    private int percent;
    private int offset;

    public PathConvPercent(Fig theFig, int percent, int offset) {
        super(theFig);
        this.percent = percent;
        this.offset = offset;
    }

    public Point getPoint() {
        Point[] pts = _pathFigure.getPoints();
        if (null == pts || 0 == pts.length)
            return _pathFigure.center();
        if (1 == pts.length)
            return new Point(pts[0]);
        double total = 0;
        for (int i = 0; i < pts.length - 1; i++)
            total += pts[i].distance(pts[i + 1]);
        double wanted = total * percent / 100.0;
        for (int i = 0; i < pts.length - 1; i++) {
            double len = pts[i].distance(pts[i + 1]);
            if (wanted <= len || i == pts.length - 2) {
                double t = (0 == len) ? 0 : Math.min(1.0, wanted / len);
                double dx = pts[i + 1].x - pts[i].x, dy = pts[i + 1].y - pts[i].y;
                double x = pts[i].x + dx * t, y = pts[i].y + dy * t;
                if (0 != len) {
                    x += -dy / len * offset;
                    y += dx / len * offset;
                }
                return new Point((int) x, (int) y);
            }
            wanted -= len;
        }
        return new Point(pts[pts.length - 1]);
    }
}
