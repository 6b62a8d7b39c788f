// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.tigris.gef.event.GraphSelectionEvent;
import org.tigris.gef.event.GraphSelectionListener;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.Handle;

/**
 * The selected figs of one editor, each with its Selection. It moves and paints them and tells
 * its listeners when the selection changes.
 */
public class SelectionManager implements Serializable, KeyListener {

    protected Vector<Selection> _selections = new Vector<Selection>();
    protected transient Editor _editor;
    protected transient List<GraphSelectionListener> _listeners = new ArrayList<GraphSelectionListener>();

    public SelectionManager(Editor ed) {
        _editor = ed;
    }

    public Editor getEditor() {
        return _editor;
    }

    /** Makes the selection object for a fig. */
    protected Selection makeSelectionFor(Fig f) {
        return f.makeSelection();
    }

    public Selection findSelectionFor(Fig f) {
        for (Selection sel : _selections)
            if (sel.getContent() == f)
                return sel;
        return null;
    }

    /** The selection whose fig or handles are at the point, or null. */
    public Selection findSelectionAt(int x, int y) {
        for (int i = _selections.size() - 1; i >= 0; i--) {
            Selection sel = _selections.get(i);
            if (sel.contains(x, y))
                return sel;
        }
        return null;
    }

    public boolean containsFig(Fig f) {
        return null != findSelectionFor(f);
    }

    /** Selects only this fig. */
    public void select(Fig f) {
        if (1 == _selections.size() && _selections.get(0).getContent() == f)
            return;
        damageSelections();
        _selections.removeAllElements();
        addSelection(f);
        fireSelectionChanged();
    }

    /** Selects only these figs. */
    public void select(Collection figs) {
        damageSelections();
        _selections.removeAllElements();
        for (Object f : figs)
            addSelection((Fig) f);
        fireSelectionChanged();
    }

    public void addToSelection(Fig f) {
        if (containsFig(f))
            return;
        addSelection(f);
        fireSelectionChanged();
    }

    private void addSelection(Fig f) {
        if (null == f || containsFig(f))
            return;
        Selection sel = makeSelectionFor(f);
        if (null != sel) {
            _selections.addElement(sel);
            sel.damage();
        }
    }

    public void deselect(Fig f) {
        Selection sel = findSelectionFor(f);
        if (null == sel)
            return;
        sel.damage();
        _selections.removeElement(sel);
        fireSelectionChanged();
    }

    public void toggle(Fig f) {
        if (containsFig(f))
            deselect(f);
        else
            addToSelection(f);
    }

    public void deselectAll() {
        if (_selections.isEmpty())
            return;
        damageSelections();
        _selections.removeAllElements();
        fireSelectionChanged();
    }

    public Vector<Fig> getFigs() {
        Vector<Fig> res = new Vector<Fig>();
        for (Selection sel : _selections)
            res.addElement(sel.getContent());
        return res;
    }

    public Vector<Selection> selections() {
        return _selections;
    }

    /** The union of the bounds of the selected figs, or null when nothing is selected. */
    public Rectangle getContentBounds() {
        Rectangle res = null;
        for (Selection sel : _selections) {
            if (null == res)
                res = sel.getContent().getBounds();
            else
                res.add(sel.getContent().getBounds());
        }
        return res;
    }

    public int size() {
        return _selections.size();
    }

    public void hitHandle(Rectangle r, Handle h) {
        h.index = -1;
        for (Selection sel : _selections) {
            sel.hitHandle(r, h);
            if (h.index >= 0)
                return;
        }
    }

    public void dragHandle(int mx, int my, int anX, int anY, Handle h) {
        if (1 == _selections.size())
            _selections.get(0).dragHandle(mx, my, anX, anY, h);
    }

    /** Moves every selected fig whose group is not selected too (the group moves it). */
    public void translate(int dx, int dy) {
        List<Fig> figs = getFigs();
        for (Selection sel : new ArrayList<Selection>(_selections)) {
            Fig group = sel.getContent().getGroup();
            if (null != group && figs.contains(group))
                continue;
            sel.translate(dx, dy);
        }
    }

    public void startTrans() {
        for (Selection sel : new ArrayList<Selection>(_selections))
            sel.startTrans();
    }

    public void endTrans() {
        for (Selection sel : new ArrayList<Selection>(_selections))
            sel.endTrans();
    }

    public void damage() {
        damageSelections();
    }

    private void damageSelections() {
        for (Selection sel : _selections)
            sel.damage();
    }

    public void paint(Graphics g) {
        for (Selection sel : new ArrayList<Selection>(_selections))
            sel.paint(g);
    }

    public void addGraphSelectionListener(GraphSelectionListener l) {
        if (null == _listeners)
            _listeners = new ArrayList<GraphSelectionListener>();
        if (!_listeners.contains(l))
            _listeners.add(l);
    }

    protected void fireSelectionChanged() {
        if (null == _listeners || _listeners.isEmpty())
            return;
        GraphSelectionEvent e = new GraphSelectionEvent(_editor, getFigs());
        for (GraphSelectionListener l : new ArrayList<GraphSelectionListener>(_listeners))
            l.selectionChanged(e);
    }

    public void keyTyped(KeyEvent ke) {
        for (Selection sel : new ArrayList<Selection>(_selections))
            if (!ke.isConsumed()) sel.keyTyped(ke);
    }

    public void keyPressed(KeyEvent ke) {
        for (Selection sel : new ArrayList<Selection>(_selections))
            if (!ke.isConsumed()) sel.keyPressed(ke);
    }

    public void keyReleased(KeyEvent ke) {
        for (Selection sel : new ArrayList<Selection>(_selections))
            if (!ke.isConsumed()) sel.keyReleased(ke);
    }
}
