// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.Rectangle;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.Handle;

/** The selection of a box-shaped fig: eight handles that resize it. */
public class SelectionResize extends Selection {

    public SelectionResize(Fig f) {
        super(f);
    }

    private int[][] handlePoints() {
        Rectangle r = _content.getHandleBox();
        int x1 = r.x, y1 = r.y, x2 = r.x + r.width, y2 = r.y + r.height, xm = r.x + r.width / 2, ym = r.y + r.height / 2;
        return new int[][] { { x1, y1 }, { xm, y1 }, { x2, y1 }, { x1, ym }, { x2, ym }, { x1, y2 }, { xm, y2 }, { x2, y2 } };
    }

    public void hitHandle(Rectangle r, Handle h) {
        h.index = -1;
        if (!_content.isResizable())
            return;
        int[][] pts = handlePoints();
        Rectangle grown = new Rectangle(r);
        grown.grow(HAND_SIZE / 2, HAND_SIZE / 2);
        for (int i = 0; i < pts.length; i++)
            if (grown.contains(pts[i][0], pts[i][1])) {
                h.index = i;
                return;
            }
    }

    public void dragHandle(int mX, int mY, int anX, int anY, Handle h) {
        if (h.index < 0 || !_content.isResizable())
            return;
        // Fig.setPoints is empty in this stub, so a plain box fig won't resize; GEF's
        // SelectionResize instead computes the new box and calls setHandleBox.
        _content.setPoints(h, mX, mY);
    }

    public void paint(Graphics g) {
        Rectangle r = _content.getHandleBox();
        g.setColor(Globals.getPrefs().getHandleColor());
        g.drawRect(r.x, r.y, r.width, r.height);
        if (!_content.isResizable())
            return;
        for (int[] p : handlePoints())
            paintHandle(g, p[0], p[1]);
    }
}
