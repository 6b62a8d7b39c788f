// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.Rectangle;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.Handle;

/** The selection of a fig that turns rather than resizes: its outline and corner marks. */
public class SelectionRotate extends Selection {

    public SelectionRotate(Fig f) {
        super(f);
    }

    /**
     * Never reports a handle, so nothing turns here; GEF's SelectionRotate lets its handles rotate
     * the fig.
     */
    public void hitHandle(Rectangle r, Handle h) {
        h.index = -1;
    }

    public void dragHandle(int mX, int mY, int anX, int anY, Handle h) {
    }

    public void paint(Graphics g) {
        Rectangle r = _content.getHandleBox();
        g.setColor(Globals.getPrefs().getHandleColor());
        g.drawRect(r.x, r.y, r.width, r.height);
        paintHandle(g, r.x, r.y);
        paintHandle(g, r.x + r.width, r.y);
        paintHandle(g, r.x, r.y + r.height);
        paintHandle(g, r.x + r.width, r.y + r.height);
    }
}
