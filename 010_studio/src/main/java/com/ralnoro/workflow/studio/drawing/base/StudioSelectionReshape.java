/*
 * Lets the user reshape a selected figure through its control points. hitHandle sorts a press into
 * moving a point, adding a point on a polyline segment, or moving the whole object, and records
 * the choice in the handle's index and instruction text. dragHandle reads that index: when it
 * equals the point count, a new point is inserted on the hit segment first. Edge ends are updated
 * for the first and last points, and every drag finishes with setPoints.
 */
package com.ralnoro.workflow.studio.drawing.base;

import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.Rectangle;

import org.apache.log4j.Logger;
import org.tigris.gef.base.SelectionReshape;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdgePoly;
import org.tigris.gef.presentation.Handle;

/**
 *  Override for modify or reshape selection for our implementation of graphics
 */
public class StudioSelectionReshape extends SelectionReshape {

    private static Logger logger = Logger.getLogger(StudioSelectionReshape.class);

    // set when a drag starts on an edge endpoint
    public static boolean IS_DRAGGING_ENDPOINTS = false;

    /**
     *  Constructor for the StudioSelectionReshape object
     */
    public StudioSelectionReshape(Fig f) {
        super(f);
    }

    /**
     * Points are tested before segments, so a press on a point never adds one.
     */
    public void hitHandle(Rectangle r, Handle h) {
        int npoints = _content.getNumPoints();
        int xs[] = _content.getXs();
        int ys[] = _content.getYs();
        for (int i = 0; i < npoints; i++)
            if (r.contains(xs[i], ys[i])) {
                _selectedHandle = i;
                h.index = i;
                h.instructions = RB.getString("studioSelectionReshape.movePoint.txt");
                return;
            }

        /* look for mouse on a line between two control points */
        if (_content instanceof FigEdgePoly) {
            for (int i = 0; i < npoints - 1; i++) {

                // a perfectly vertical or horizontal segment is widened by one pixel for the hit test
                int isStraight = 0;

                // The second point is shifted by one pixel for the test, so segment
                // (50,10)-(50,90) is tested as (50,10)-(51,90). Both exits below undo the shift.
                if (xs[i] == xs[i + 1]) {
                    xs[i + 1]++;
                    isStraight |= 1;
                } else if (ys[i] == ys[i + 1]) {
                    ys[i + 1]++;
                    isStraight |= 2;
                }

                if (r.intersectsLine(xs[i], ys[i], xs[i + 1], ys[i + 1])) {
                    FigEdgePoly p = (FigEdgePoly) _content;
                    // An index equal to the point count is the marker that dragHandle reads as
                    // "insert a point".
                    h.index = p.getNumPoints();
                    h.instructions = RB.getString("studioSelectionReshape.addPoint.txt");

                    if (1 == (isStraight & 1)) {
                        xs[i + 1]--;
                    }

                    if (2 == (isStraight & 2)) {
                        ys[i + 1]--;
                    }

                    isStraight = 0;

                    return;
                }

                if (1 == (isStraight & 1)) {
                    xs[i + 1]--;
                }

                if (2 == (isStraight & 2)) {
                    ys[i + 1]--;
                }

                isStraight = 0;
            }
        }

        // Index -1 means the whole figure is moved.
        _selectedHandle = -1;
        h.index = -1;
        h.instructions = RB.getString("studioSelectionReshape.moveObject.txt");
    }

    public void dragHandle(int mX, int mY, int anX, int anY, Handle h) {

        if (_content instanceof FigEdgePoly) {

            FigEdgePoly p = (FigEdgePoly) _content;
            int npoints = _content.getNumPoints();
            int xs[] = _content.getXs();
            int ys[] = _content.getYs();
            // An 8 by 8 box centred on the anchor; anchor (100,100) gives (96,96,8,8).
            Rectangle r = new Rectangle(anX - 4, anY - 4, 8, 8);

            // A drag starting within this box around the first or last point sets the static flag
            // to true.
            if (r.contains(p.getPoints(0)) || r.contains(p.getPoints(p.getPoints().length - 1))) {
                IS_DRAGGING_ENDPOINTS = true;
            }

            /* look for mouse on a line between two control points */
            if (h.index == p.getNumPoints()) {

                for (int i = 0; i < npoints - 1; i++) {

                    int isStraight = 0;

                    if (xs[i] == xs[i + 1]) {
                        xs[i + 1]++;
                        isStraight |= 1;
                    } else if (ys[i] == ys[i + 1]) {
                        ys[i + 1]++;
                        isStraight |= 2;
                    }

                    if (r.intersectsLine(xs[i], ys[i], xs[i + 1], ys[i + 1])) {

                        // The new point goes at the box's top-left corner, and the handle moves to
                        // i + 1 so later drags move that point.
                        p.insertPoint(i, r.x, r.y);
                        h.index = i + 1;
                        break;
                    }

                    if (1 == (isStraight & 1)) {
                        xs[i + 1]--;
                    }

                    if (2 == (isStraight & 2)) {
                        ys[i + 1]--;
                    }

                    isStraight = 0;
                }
            }

            // An out-of-range index is only logged; the drag still continues.
            if (h.index < 0 || h.index >= p.getNumPoints()) {
                logger.error("mistake " + h.index);
            }


            // Moving the first or last point updates the edge's ends before setPoints runs.
            if (0 == h.index || h.index == (p.getNumPoints() - 1)) {
                updateEdgeEnds(p, h, mX, mY);

            }
        }

        // All cases end here, including figures that are not edges and index -1.
        _content.setPoints(h, mX, mY);
    }
}
