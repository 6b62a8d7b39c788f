// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

/** A mode that ignores every event; subclasses handle the ones they need. */
public abstract class ModeImpl implements Mode {

    protected Hashtable _args;

    public ModeImpl() {
    }

    public void init(Hashtable args) {
        _args = args;
    }

    public Hashtable getArgs() {
        return _args;
    }

    public Object getArg(String key) {
        return (null == _args) ? null : _args.get(key);
    }

    public void setArg(String key, Object value) {
        if (null == _args)
            _args = new Hashtable();
        _args.put(key, value);
    }

    public void start() {
    }

    public void done() {
    }

    public boolean canExit() {
        return false;
    }

    public String instructions() {
        return "";
    }

    public void paint(Graphics g) {
    }

    public void print(Graphics g) {
    }

    public void mouseClicked(MouseEvent me) {
    }

    public void mousePressed(MouseEvent me) {
    }

    public void mouseReleased(MouseEvent me) {
    }

    public void mouseEntered(MouseEvent me) {
    }

    public void mouseExited(MouseEvent me) {
    }

    public void mouseDragged(MouseEvent me) {
    }

    public void mouseMoved(MouseEvent me) {
    }

    public void keyTyped(KeyEvent ke) {
    }

    public void keyPressed(KeyEvent ke) {
    }

    public void keyReleased(KeyEvent ke) {
    }
}
