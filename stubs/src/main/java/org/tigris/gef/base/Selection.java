// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.Serializable;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.Handle;

/**
 * A selected fig and its handles: it paints the handles, tells which handle a point is on and
 * moves the fig when a handle is dragged. Keys go on to the fig when it listens for them.
 */
public abstract class Selection implements Serializable, KeyListener {

    public static final int HAND_SIZE = 6;

    protected Fig _content;

    public Selection(Fig f) {
        _content = f;
    }

    public Fig getContent() {
        return _content;
    }

    public Rectangle getBounds() {
        Rectangle r = _content.getBounds();
        r.grow(HAND_SIZE, HAND_SIZE);
        return r;
    }

    public boolean contains(int x, int y) {
        return getBounds().contains(x, y) && (_content.contains(x, y) || onHandle(x, y));
    }

    private boolean onHandle(int x, int y) {
        Handle h = new Handle(-1);
        hitHandle(new Rectangle(x - HAND_SIZE / 2, y - HAND_SIZE / 2, HAND_SIZE, HAND_SIZE), h);
        return h.index >= 0 || _content.hit(new Rectangle(x - 2, y - 2, 4, 4));
    }

    public boolean hit(Rectangle r) {
        return getBounds().intersects(r);
    }

    /** Sets h.index to the handle under r, or -1 when r is on no handle. */
    public abstract void hitHandle(Rectangle r, Handle h);

    /** Drags handle h to (mX, mY); (anX, anY) is where the drag began. */
    public abstract void dragHandle(int mX, int mY, int anX, int anY, Handle h);

    public void translate(int dx, int dy) {
        _content.superTranslate(dx, dy);
    }

    public void startTrans() {
        _content.startTrans();
    }

    /** Ends a change; an edge is routed again so its ends follow its ports. */
    public void endTrans() {
        if (_content instanceof FigEdge)
            ((FigEdge) _content).computeRoute();
        _content.endTrans();
    }

    public void damage() {
        Editor ce = Globals.curEditor();
        if (null != ce)
            ce.damaged(getBounds());
    }

    public abstract void paint(Graphics g);

    protected void paintHandle(Graphics g, int x, int y) {
        g.setColor(Globals.getPrefs().getHandleColor());
        g.fillRect(x - HAND_SIZE / 2, y - HAND_SIZE / 2, HAND_SIZE, HAND_SIZE);
    }

    public void keyTyped(KeyEvent ke) {
        if (!ke.isConsumed() && _content instanceof KeyListener)
            ((KeyListener) _content).keyTyped(ke);
    }

    public void keyPressed(KeyEvent ke) {
        if (!ke.isConsumed() && _content instanceof KeyListener)
            ((KeyListener) _content).keyPressed(ke);
    }

    public void keyReleased(KeyEvent ke) {
        if (!ke.isConsumed() && _content instanceof KeyListener)
            ((KeyListener) _content).keyReleased(ke);
    }
}
