// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.awt.Point;

import org.tigris.gef.presentation.Fig;

/** Selects the nearest fig to the left (1), right (2), above (3) or below (4) the selected one. */
public class CmdSelectNear extends Cmd {

    private final int direction;

    public CmdSelectNear(int direction) {
        super("SelectNear");
        this.direction = direction;
    }

    public void doIt() {
        Editor ce = Globals.curEditor();
        if (null == ce)
            return;
        SelectionManager sm = ce.getSelectionManager();
        if (sm.getFigs().isEmpty())
            return;
        Fig current = sm.getFigs().get(0);
        Point c = current.center();
        Fig best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Object o : ce.getLayerManager().getActiveLayer().getContents()) {
            Fig f = (Fig) o;
            if (f == current)
                continue;
            Point p = f.center();
            boolean inDirection = (1 == direction && p.x < c.x) || (2 == direction && p.x > c.x)
                    || (3 == direction && p.y < c.y) || (4 == direction && p.y > c.y);
            double d = p.distance(c);
            if (inDirection && d < bestDistance) {
                bestDistance = d;
                best = f;
            }
        }
        if (null != best)
            sm.select(best);
    }

    public void undoIt() {
    }
}
