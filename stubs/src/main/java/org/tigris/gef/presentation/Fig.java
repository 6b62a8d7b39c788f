// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Vector;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.Layer;
import org.tigris.gef.base.Selection;
import org.tigris.gef.base.SelectionResize;

/**
 * A figure: a rectangle-bounded drawable with line and fill, an owner (graph element), an optional
 * group it belongs to and the layer that holds it.
 */
public class Fig implements Cloneable, Serializable {

    protected int _x;
    protected int _y;
    protected int _w;
    protected int _h;
    protected Color _lineColor = Color.black;
    protected Color _fillColor = Color.white;
    protected int _lineWidth = 1;
    protected boolean _filled = true;
    protected boolean _dashed = false;
    protected boolean _displayed = true;
    protected Object _owner;
    protected Fig _group;
    protected transient Layer _layer;
    protected String _privateData;
    protected Fig _encloser;
    protected transient PropertyChangeSupport _changeSupport;

    public Fig() {
    }

    public Fig(int x, int y, int w, int h) {
        _x = x;
        _y = y;
        _w = w;
        _h = h;
    }

    public Fig(int x, int y, int w, int h, Color lineColor, Color fillColor) {
        this(x, y, w, h);
        _lineColor = lineColor;
        _fillColor = fillColor;
        _filled = (null != fillColor);
    }

    // geometry

    public int getX() { return _x; }
    public int getY() { return _y; }
    public int getWidth() { return _w; }
    public int getHeight() { return _h; }

    public Rectangle getBounds() {
        return new Rectangle(_x, _y, _w, _h);
    }

    public Rectangle getBounds(Rectangle r) {
        if (null == r)
            return getBounds();
        r.setBounds(_x, _y, _w, _h);
        return r;
    }

    public void setBounds(int x, int y, int w, int h) {
        Rectangle oldBounds = getBounds();
        _x = x;
        _y = y;
        _w = w;
        _h = h;
        firePropChange("bounds", oldBounds, getBounds());
    }

    public void setBounds(Rectangle r) {
        setBounds(r.x, r.y, r.width, r.height);
    }

    public void setX(int x) { setBounds(x, _y, _w, _h); }
    public void setY(int y) { setBounds(_x, y, _w, _h); }
    public void setWidth(int w) { setBounds(_x, _y, w, _h); }
    public void setHeight(int h) { setBounds(_x, _y, _w, h); }

    public void setSize(int w, int h) { setBounds(_x, _y, w, h); }
    public void setSize(Dimension d) { setSize(d.width, d.height); }
    public Dimension getSize() { return new Dimension(_w, _h); }

    public Dimension getMinimumSize() { return new Dimension(0, 0); }
    public Dimension getPreferredSize() { return new Dimension(_w, _h); }

    public Point getLocation() { return new Point(_x, _y); }
    public void setLocation(int x, int y) { translate(x - _x, y - _y); }
    public void setLocation(Point p) { setLocation(p.x, p.y); }

    public void translate(int dx, int dy) {
        Rectangle oldBounds = getBounds();
        _x += dx;
        _y += dy;
        firePropChange("bounds", oldBounds, getBounds());
    }

    /** The move made by dragging; figs that move with others override this. */
    public void superTranslate(int dx, int dy) {
        translate(dx, dy);
    }

    public Point center() {
        return new Point(_x + _w / 2, _y + _h / 2);
    }

    public void calcBounds() {
    }

    public Rectangle getHandleBox() {
        return getBounds();
    }

    public void setHandleBox(int x, int y, int w, int h) {
        setBounds(x, y, w, h);
    }

    /** The area inside which other figs count as enclosed by this one. */
    public Rectangle getTrapRect() {
        return getBounds();
    }

    /** The point on this fig's border nearest to the given point. */
    public Point connectionPoint(Point anotherPt) {
        Rectangle r = getBounds();
        if (r.contains(anotherPt) || 0 == r.width || 0 == r.height)
            return center();
        int x = Math.max(r.x, Math.min(anotherPt.x, r.x + r.width));
        int y = Math.max(r.y, Math.min(anotherPt.y, r.y + r.height));
        return new Point(x, y);
    }

    // points, for figs made of points

    public int getNumPoints() { return 0; }
    public int[] getXs() { return new int[0]; }
    public int[] getYs() { return new int[0]; }
    public Point[] getPoints() { return new Point[0]; }
    public Point getPoints(int i) { return null; }
    public Point getFirstPoint() { return getLocation(); }
    public Point getLastPoint() { return new Point(_x + _w, _y + _h); }

    /** Moves the point of the handle; for a box fig the handle is one of the eight resize handles. */
    public void setPoints(Handle h, int x, int y) {
    }

    // hit testing

    public boolean contains(int x, int y) {
        return (_x <= x) && (x <= _x + _w) && (_y <= y) && (y <= _y + _h);
    }

    public boolean contains(Point p) {
        return contains(p.x, p.y);
    }

    public boolean contains(Rectangle r) {
        return contains(r.x, r.y) && contains(r.x + r.width, r.y + r.height);
    }

    public boolean intersects(Rectangle r) {
        Rectangle b = getBounds();
        if (0 == b.width) b.width = 1;
        if (0 == b.height) b.height = 1;
        Rectangle other = new Rectangle(r);
        if (0 == other.width) other.width = 1;
        if (0 == other.height) other.height = 1;
        return b.intersects(other);
    }

    public boolean hit(Rectangle r) {
        if (!_displayed)
            return false;
        return intersects(r);
    }

    // looks

    public Color getLineColor() { return _lineColor; }
    public void setLineColor(Color c) { _lineColor = c; }
    public Color getFillColor() { return _fillColor; }
    public void setFillColor(Color c) { _fillColor = c; }
    public int getLineWidth() { return _lineWidth; }
    public void setLineWidth(int w) { _lineWidth = w; }
    public boolean getFilled() { return _filled; }
    public void setFilled(boolean f) { _filled = f; }
    public boolean getDashed() { return _dashed; }
    public void setDashed(boolean d) { _dashed = d; }
    public boolean isDisplayed() { return _displayed; }
    public void setDisplayed(boolean d) { _displayed = d; }

    public boolean isResizable() { return true; }

    // relations

    public Object getOwner() { return _owner; }
    public void setOwner(Object own) { _owner = own; }
    public Fig getGroup() { return _group; }
    public void setGroup(Fig f) { _group = f; }
    public Layer getLayer() { return _layer; }
    public void setLayer(Layer lay) { _layer = lay; }
    public void setEnclosingFig(Fig f) { _encloser = f; }
    public String getPrivateData() { return _privateData; }
    public void setPrivateData(String data) { _privateData = data; }

    /** The actions of this fig's popup menu, or null for none. */
    public Vector getPopUpActions(MouseEvent me) { return null; }

    public String getTipString(MouseEvent me) { return null; }

    public Selection makeSelection() {
        return new SelectionResize(this);
    }

    // painting and change

    public void paint(Graphics g) {
    }

    public void damage() {
        if (null != _layer) {
            Rectangle r = getBounds();
            r.grow(4 + _lineWidth, 4 + _lineWidth);
            _layer.damaged(r);
        } else if (null != _group) {
            _group.damage();
        } else {
            Editor ce = Globals.curEditor();
            if (null != ce)
                ce.damageAll();
        }
    }

    public void startTrans() {
        damage();
    }

    public void endTrans() {
        damage();
    }

    /** Takes this fig out of its layer (and so out of the drawing). */
    public void removeFromDiagram() {
        if (null != _layer) {
            Layer lay = _layer;
            damage();
            lay.remove(this);
        }
    }

    public void delete() {
        removeFromDiagram();
    }

    public void dispose() {
        delete();
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        if (null == _changeSupport)
            _changeSupport = new PropertyChangeSupport(this);
        _changeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        if (null != _changeSupport)
            _changeSupport.removePropertyChangeListener(l);
    }

    public void firePropChange(String propName, Object oldValue, Object newValue) {
        if (null != _changeSupport)
            _changeSupport.firePropertyChange(propName, oldValue, newValue);
        if (null != _group && _group instanceof FigGroup)
            ((FigGroup) _group).childChanged(this);
    }

    public void firePropChange(String propName, int oldV, int newV) {
        firePropChange(propName, Integer.valueOf(oldV), Integer.valueOf(newV));
    }

    public void firePropChange(String propName, boolean oldV, boolean newV) {
        firePropChange(propName, Boolean.valueOf(oldV), Boolean.valueOf(newV));
    }

    public Object clone() {
        try {
            Fig f = (Fig) super.clone();
            f._changeSupport = null;
            return f;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Draws a rectangle outline line-width thick, dashed when asked. */
    protected static void drawRect(Graphics g, int x, int y, int w, int h, int lineWidth, boolean dashed) {
        if (dashed && g instanceof java.awt.Graphics2D) {
            java.awt.Graphics2D g2 = (java.awt.Graphics2D) g;
            java.awt.Stroke old = g2.getStroke();
            g2.setStroke(new java.awt.BasicStroke(lineWidth, java.awt.BasicStroke.CAP_BUTT,
                    java.awt.BasicStroke.JOIN_MITER, 10f, new float[] { 5f, 5f }, 0f));
            g2.drawRect(x, y, w - lineWidth, h - lineWidth);
            g2.setStroke(old);
            return;
        }
        for (int i = 0; i < lineWidth; i++)
            g.drawRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i);
    }
}
