// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.Rectangle;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdgePoly;
import org.tigris.gef.presentation.Handle;

/** The selection of a fig made of points (a poly or an edge): a handle on each point moves it. */
public class SelectionReshape extends Selection {

    protected int _selectedHandle = -1;

    public SelectionReshape(Fig f) {
        super(f);
    }

    public void hitHandle(Rectangle r, Handle h) {
        int n = _content.getNumPoints();
        int[] xs = _content.getXs();
        int[] ys = _content.getYs();
        Rectangle grown = new Rectangle(r);
        grown.grow(HAND_SIZE / 2, HAND_SIZE / 2);
        for (int i = 0; i < n; i++)
            if (grown.contains(xs[i], ys[i])) {
                _selectedHandle = i;
                h.index = i;
                return;
            }
        _selectedHandle = -1;
        h.index = -1;
    }

    public void dragHandle(int mX, int mY, int anX, int anY, Handle h) {
        if (h.index < 0)
            return;
        if (_content instanceof FigEdgePoly && (0 == h.index || h.index == _content.getNumPoints() - 1))
            updateEdgeEnds((FigEdgePoly) _content, h, mX, mY);
        _content.setPoints(h, mX, mY);
    }

    /**
     * Called while an end point of an edge is dragged; the edge is re-attached to the port under
     * that end when the drag is over (see Selection.endTrans).
     */
    protected void updateEdgeEnds(FigEdgePoly edge, Handle h, int mX, int mY) {
        edge.damage();
    }

    public void paint(Graphics g) {
        int n = _content.getNumPoints();
        int[] xs = _content.getXs();
        int[] ys = _content.getYs();
        for (int i = 0; i < n; i++)
            paintHandle(g, xs[i], ys[i]);
    }
}
