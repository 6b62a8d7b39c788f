// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The stack of modes of one editor. Each event goes to the modes from the top down until one
 * consumes it.
 */
public class ModeManager implements Serializable, MouseListener, MouseMotionListener, KeyListener {

    protected Vector _modes = new Vector();
    protected transient Editor editor;

    public ModeManager(Editor ed) {
        editor = ed;
    }

    public Editor getEditor() { return editor; }

    public void setEditor(Editor ed) {
        editor = ed;
        for (Object m : _modes)
            ((FigModifyingMode) m).setEditor(ed);
    }

    public Vector getModes() {
        return _modes;
    }

    public FigModifyingMode top() {
        return _modes.isEmpty() ? null : (FigModifyingMode) _modes.lastElement();
    }

    /**
     * Puts the mode on top. Modes on top that can exit give way to it, and it replaces a mode of
     * the same class further down (one mode of a kind at a time).
     */
    public void push(FigModifyingMode newMode) {
        if (newMode == top())
            return;
        while (!_modes.isEmpty() && top().canExit())
            _modes.removeElementAt(_modes.size() - 1);
        for (Object m : new ArrayList(_modes))
            if (m.getClass() == newMode.getClass())
                _modes.removeElement(m);
        _modes.addElement(newMode);
    }

    /** Takes off the top mode; the popup mode stays for good, and the mode below it goes instead. */
    public FigModifyingMode pop() {
        int i = _modes.size() - 1;
        if (i >= 0 && _modes.get(i) instanceof ModePopup)
            i--;
        return i < 0 ? null : (FigModifyingMode) _modes.remove(i);
    }

    public boolean includes(Class modeClass) {
        for (Object m : _modes)
            if (modeClass.isInstance(m))
                return true;
        return false;
    }

    public void paint(Graphics g) {
        for (Object m : new ArrayList(_modes))
            ((Mode) m).paint(g);
    }

    private List<Mode> topDown() {
        List<Mode> res = new ArrayList<Mode>();
        for (int i = _modes.size() - 1; i >= 0; i--)
            res.add((Mode) _modes.get(i));
        return res;
    }

    public void mouseClicked(MouseEvent me) {
        for (Mode m : topDown())
            if (!me.isConsumed()) m.mouseClicked(me);
    }

    public void mousePressed(MouseEvent me) {
        for (Mode m : topDown())
            if (!me.isConsumed()) m.mousePressed(me);
    }

    public void mouseReleased(MouseEvent me) {
        for (Mode m : topDown())
            if (!me.isConsumed()) m.mouseReleased(me);
    }

    public void mouseEntered(MouseEvent me) {
        for (Mode m : topDown())
            if (!me.isConsumed()) m.mouseEntered(me);
    }

    public void mouseExited(MouseEvent me) {
        for (Mode m : topDown())
            if (!me.isConsumed()) m.mouseExited(me);
    }

    public void mouseDragged(MouseEvent me) {
        for (Mode m : topDown())
            if (!me.isConsumed()) m.mouseDragged(me);
    }

    public void mouseMoved(MouseEvent me) {
        for (Mode m : topDown())
            if (!me.isConsumed()) m.mouseMoved(me);
    }

    public void keyTyped(KeyEvent ke) {
        for (Mode m : topDown())
            if (!ke.isConsumed()) m.keyTyped(ke);
    }

    public void keyPressed(KeyEvent ke) {
        for (Mode m : topDown())
            if (!ke.isConsumed()) m.keyPressed(ke);
    }

    public void keyReleased(KeyEvent ke) {
        for (Mode m : topDown())
            if (!ke.isConsumed()) m.keyReleased(ke);
    }
}
