// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Point;

/**
 * An edge drawn as a polyline: its first and last points follow the source and destination port
 * figs, the points in between stay where the user put them.
 */
public class FigEdgePoly extends FigEdge {

    protected boolean _initiallyLaidOut = false;

    public FigEdgePoly() {
        super();
    }

    protected Fig makeEdgeFig() {
        FigPoly p = new FigPoly(Color.black);
        p.setFilled(false);
        return p;
    }

    /** Gives a new edge a straight line from the source port to the destination port. */
    protected void layoutEdge() {
        if (!(_fig instanceof FigPoly) || null == _sourcePortFig || null == _destPortFig)
            return;
        FigPoly p = (FigPoly) _fig;
        if (p.getNumPoints() >= 2)
            return;
        Point src = _sourcePortFig.center();
        Point dst = _destPortFig.center();
        p.removeAllPoints();
        p.addPoint(src.x, src.y);
        p.addPoint(dst.x, dst.y);
    }

    public void computeRoute() {
        if (!_initiallyLaidOut) {
            layoutEdge();
            _initiallyLaidOut = true;
        }
        if (null != _sourcePortFig && null != _destPortFig && _fig instanceof FigPoly) {
            FigPoly p = (FigPoly) _fig;
            Point srcPt = _sourcePortFig.center();
            Point dstPt = _destPortFig.center();
            if (_useNearest && p.getNumPoints() >= 2) {
                if (2 == p.getNumPoints()) {
                    srcPt = _sourcePortFig.connectionPoint(dstPt);
                    dstPt = _destPortFig.connectionPoint(srcPt);
                } else {
                    srcPt = _sourcePortFig.connectionPoint(p.getPoints(1));
                    dstPt = _destPortFig.connectionPoint(p.getPoints(p.getNumPoints() - 2));
                }
            }
            setEndPoints(srcPt, dstPt);
        }
        calcBounds();
    }

    /** Moves the first point to start and the last to end, adding points when there are fewer than two. */
    public void setEndPoints(Point start, Point end) {
        FigPoly p = (FigPoly) _fig;
        while (p.getNumPoints() < 2)
            p.addPoint(start.x, start.y);
        p.setPoint(0, start.x, start.y);
        p.setPoint(p.getNumPoints() - 1, end.x, end.y);
        calcBounds();
    }

    /** Inserts a point after index i. */
    public void insertPoint(int i, int x, int y) {
        ((FigPoly) _fig).insertPoint(i, x, y);
        calcBounds();
    }

    public void removePoint(int i) {
        ((FigPoly) _fig).removePoint(i);
        calcBounds();
    }
}
