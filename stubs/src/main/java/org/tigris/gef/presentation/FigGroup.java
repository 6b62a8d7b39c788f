// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A fig made of other figs: it paints, moves and scales them together, and its bounds are the
 * union of theirs.
 */
public class FigGroup extends Fig {

    protected List<Fig> _figs = new ArrayList<Fig>();
    protected int _extraFrameSpace = 0;

    public FigGroup() {
    }

    public void addFig(Fig f) {
        if (null == f || _figs.contains(f))
            return;
        Fig oldGroup = f.getGroup();
        if (oldGroup instanceof FigGroup && oldGroup != this)
            ((FigGroup) oldGroup).removeFig(f);
        _figs.add(f);
        f.setGroup(this);
        calcBounds();
    }

    public void removeFig(Fig f) {
        if (null == f || !_figs.remove(f))
            return;
        if (f.getGroup() == this)
            f.setGroup(null);
        calcBounds();
    }

    public void removeAll() {
        for (Fig f : _figs)
            if (f.getGroup() == this)
                f.setGroup(null);
        _figs.clear();
        calcBounds();
    }

    public List<Fig> getFigs() {
        return _figs;
    }

    public boolean contains(Fig f) {
        return _figs.contains(f);
    }

    /** The bounds a member adds to the group's bounds. */
    protected Rectangle getSubFigBounds(Fig f) {
        return f.getBounds();
    }

    /** Called by a member whose bounds changed. */
    protected void childChanged(Fig f) {
    }

    public void calcBounds() {
        Rectangle bbox = null;
        for (Fig f : _figs) {
            if (!f.isDisplayed())
                continue;
            if (null == bbox)
                bbox = getSubFigBounds(f);
            else
                bbox.add(getSubFigBounds(f));
        }
        if (null == bbox)
            return;
        _x = bbox.x;
        _y = bbox.y;
        _w = bbox.width;
        _h = bbox.height + _extraFrameSpace;
    }

    public void translate(int dx, int dy) {
        Rectangle oldBounds = getBounds();
        for (Fig f : _figs)
            f.translate(dx, dy);
        _x += dx;
        _y += dy;
        firePropChange("bounds", oldBounds, getBounds());
    }

    /** Scales every member from the old bounds into the new ones. */
    public void setBounds(int x, int y, int w, int h) {
        Rectangle oldBounds = getBounds();
        for (Fig f : _figs) {
            int newX = (0 == _w) ? x : x + (f.getX() - _x) * w / _w;
            int newY = (0 == _h) ? y : y + (f.getY() - _y) * h / _h;
            int newW = (0 == _w) ? f.getWidth() : f.getWidth() * w / _w;
            int newH = (0 == _h) ? f.getHeight() : f.getHeight() * h / _h;
            f.setBounds(newX, newY, newW, newH);
        }
        _x = x;
        _y = y;
        _w = w;
        _h = h;
        calcBounds();
        firePropChange("bounds", oldBounds, getBounds());
    }

    public void setPoints(Handle h, int mX, int mY) {
        SelectionBox.resize(this, h, mX, mY);
    }

    public boolean hit(Rectangle r) {
        if (!_displayed)
            return false;
        for (Fig f : _figs)
            if (f.hit(r))
                return true;
        return false;
    }

    public boolean contains(int x, int y) {
        return super.contains(x, y);
    }

    /** The member figs under the point, front-most first; null when none. */
    public Fig hitFig(Rectangle r) {
        for (int i = _figs.size() - 1; i >= 0; i--) {
            Fig f = _figs.get(i);
            if (f.hit(r))
                return f;
        }
        return null;
    }

    public void paint(Graphics g) {
        if (!_displayed)
            return;
        for (Fig f : new ArrayList<Fig>(_figs))
            f.paint(g);
    }

    // looks are passed on to the members

    public void setLineColor(Color c) {
        super.setLineColor(c);
        for (Fig f : _figs)
            f.setLineColor(c);
    }

    public void setFillColor(Color c) {
        super.setFillColor(c);
        for (Fig f : _figs)
            f.setFillColor(c);
    }

    public void setFilled(boolean b) {
        super.setFilled(b);
        for (Fig f : _figs)
            f.setFilled(b);
    }

    public void setLineWidth(int w) {
        super.setLineWidth(w);
        for (Fig f : _figs)
            f.setLineWidth(w);
    }

    public void setTextColor(Color c) {
        for (Fig f : _figs)
            if (f instanceof FigText)
                ((FigText) f).setTextColor(c);
            else if (f instanceof FigGroup)
                ((FigGroup) f).setTextColor(c);
    }

    public Color getTextColor() {
        for (Fig f : _figs)
            if (f instanceof FigText)
                return ((FigText) f).getTextColor();
        return null;
    }

    public void setFont(Font font) {
        for (Fig f : _figs)
            if (f instanceof FigText)
                ((FigText) f).setFont(font);
    }

    public Font getFont() {
        for (Fig f : _figs)
            if (f instanceof FigText)
                return ((FigText) f).getFont();
        return null;
    }

    public Object clone() {
        FigGroup g = (FigGroup) super.clone();
        g._figs = new ArrayList<Fig>();
        for (Fig f : _figs) {
            Fig c = (Fig) f.clone();
            c.setGroup(g);
            g._figs.add(c);
        }
        return g;
    }
}
