// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.awt.Point;
import java.io.Serializable;

import org.tigris.gef.presentation.Fig;

/** Works out a point along the path of a fig (an edge), for placing labels there. */
public abstract class PathConv implements Serializable {

    protected Fig _pathFigure;

    public PathConv(Fig theFig) {
        _pathFigure = theFig;
    }

    public abstract Point getPoint();
}
