// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.tigris.gef.presentation.Fig;

/**
 * One sheet of the drawing. A layer paints its contents and tells the editors that show it which
 * areas need repainting.
 */
public abstract class Layer implements Serializable {

    protected String _name;
    protected boolean _hidden = false;
    protected transient List<Editor> _editors = new ArrayList<Editor>();

    public Layer() {
        this("Layer");
    }

    public Layer(String name) {
        _name = name;
    }

    public String getName() { return _name; }
    public void setName(String name) { _name = name; }
    public boolean isHidden() { return _hidden; }
    public void setHidden(boolean b) { _hidden = b; }

    /** The figs of this layer, back to front. */
    public List getContents() {
        return Collections.EMPTY_LIST;
    }

    public Enumeration elements() {
        return new Vector(getContents()).elements();
    }

    public void add(Fig f) {
    }

    public void remove(Fig f) {
    }

    public void removeAll() {
    }

    /** The fig whose owner is the given graph element, or null. */
    public Fig presentationFor(Object owner) {
        for (Object o : getContents())
            if (((Fig) o).getOwner() == owner)
                return (Fig) o;
        return null;
    }

    /** The front-most fig hit by the rectangle, or null. */
    public Fig hit(Rectangle r) {
        List contents = getContents();
        for (int i = contents.size() - 1; i >= 0; i--) {
            Fig f = (Fig) contents.get(i);
            if (f.hit(r))
                return f;
        }
        return null;
    }

    /** Moves a fig: 1 to the back, 2 to the front, 3 one back, 4 one forward. */
    public void reorder(Fig f, int function) {
    }

    public void bringToFront(Fig f) {
        reorder(f, CmdReorder.BRING_TO_FRONT);
    }

    public void sendToBack(Fig f) {
        reorder(f, CmdReorder.SEND_TO_BACK);
    }

    public void paint(Graphics g) {
        if (_hidden)
            return;
        paintContents(g);
    }

    public void paintContents(Graphics g) {
        Rectangle clip = g.getClipBounds();
        for (Object o : new ArrayList(getContents())) {
            Fig f = (Fig) o;
            if (null == clip || f.intersects(grow(clip)))
                f.paint(g);
        }
    }

    private static Rectangle grow(Rectangle r) {
        Rectangle res = new Rectangle(r);
        res.grow(20, 20);
        return res;
    }

    // editors that show this layer

    public void addEditor(Editor ed) {
        if (null == _editors)
            _editors = new ArrayList<Editor>();
        if (!_editors.contains(ed))
            _editors.add(ed);
    }

    public void removeEditor(Editor ed) {
        if (null != _editors)
            _editors.remove(ed);
    }

    public List<Editor> getEditors() {
        return (null == _editors) ? new ArrayList<Editor>() : _editors;
    }

    public void damaged(Rectangle r) {
        for (Editor ed : new ArrayList<Editor>(getEditors()))
            ed.damaged(r);
    }

    public void damageAll() {
        for (Editor ed : new ArrayList<Editor>(getEditors()))
            ed.damageAll();
    }
}
