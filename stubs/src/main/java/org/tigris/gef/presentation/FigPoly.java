// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.BasicStroke;
import java.awt.geom.Line2D;
import java.util.Vector;

import org.tigris.gef.base.Selection;
import org.tigris.gef.base.SelectionReshape;

/**
 * A polyline or polygon of points. A poly whose last point equals its first is closed and may be
 * filled.
 */
public class FigPoly extends Fig {

    protected int _npoints = 0;
    protected int[] _xpoints = new int[4];
    protected int[] _ypoints = new int[4];
    protected boolean _rectilinear = false;
    protected int _fixedHandles = 0;

    public FigPoly() {
        _filled = false;
    }

    public FigPoly(Color lineColor) {
        this();
        _lineColor = lineColor;
    }

    public FigPoly(Color lineColor, Color fillColor) {
        this(lineColor);
        _fillColor = fillColor;
        _filled = true;
    }

    public FigPoly(int x, int y) {
        this();
        addPoint(x, y);
    }

    public void setRectilinear(boolean r) { _rectilinear = r; }

    /** The number of points at each end that the user cannot drag. */
    public void setFixedHandles(int n) { _fixedHandles = n; }

    protected void growIfNeeded() {
        if (_npoints >= _xpoints.length) {
            int[] xs = new int[_npoints * 2 + 2];
            int[] ys = new int[_npoints * 2 + 2];
            System.arraycopy(_xpoints, 0, xs, 0, _npoints);
            System.arraycopy(_ypoints, 0, ys, 0, _npoints);
            _xpoints = xs;
            _ypoints = ys;
        }
    }

    public void addPoint(int x, int y) {
        growIfNeeded();
        _xpoints[_npoints] = x;
        _ypoints[_npoints] = y;
        _npoints++;
        calcBounds();
    }

    public void addPoint(Point p) {
        addPoint(p.x, p.y);
    }

    /** Inserts a point after index i. */
    public void insertPoint(int i, int x, int y) {
        growIfNeeded();
        System.arraycopy(_xpoints, i + 1, _xpoints, i + 2, _npoints - i - 1);
        System.arraycopy(_ypoints, i + 1, _ypoints, i + 2, _npoints - i - 1);
        _xpoints[i + 1] = x;
        _ypoints[i + 1] = y;
        _npoints++;
        calcBounds();
    }

    public void removePoint(int i) {
        if (i < 0 || i >= _npoints)
            return;
        System.arraycopy(_xpoints, i + 1, _xpoints, i, _npoints - i - 1);
        System.arraycopy(_ypoints, i + 1, _ypoints, i, _npoints - i - 1);
        _npoints--;
        calcBounds();
    }

    public void removeAllPoints() {
        _npoints = 0;
        calcBounds();
    }

    public void setPoint(int i, int x, int y) {
        _xpoints[i] = x;
        _ypoints[i] = y;
        calcBounds();
    }

    public void setPolygon(Polygon p) {
        _npoints = 0;
        for (int i = 0; i < p.npoints; i++)
            addPoint(p.xpoints[i], p.ypoints[i]);
    }

    public Polygon getPolygon() {
        return new Polygon(_xpoints, _ypoints, _npoints);
    }

    public int getNumPoints() { return _npoints; }
    public int[] getXs() { return _xpoints; }
    public int[] getYs() { return _ypoints; }

    public Point getPoints(int i) {
        return new Point(_xpoints[i], _ypoints[i]);
    }

    public Point[] getPoints() {
        Point[] res = new Point[_npoints];
        for (int i = 0; i < _npoints; i++)
            res[i] = new Point(_xpoints[i], _ypoints[i]);
        return res;
    }

    public Vector getPointsVector() {
        Vector res = new Vector();
        for (int i = 0; i < _npoints; i++)
            res.addElement(new Point(_xpoints[i], _ypoints[i]));
        return res;
    }

    public Point getFirstPoint() {
        return 0 == _npoints ? null : getPoints(0);
    }

    public Point getLastPoint() {
        return 0 == _npoints ? null : getPoints(_npoints - 1);
    }

    public boolean isClosed() {
        return _npoints > 2 && _xpoints[0] == _xpoints[_npoints - 1] && _ypoints[0] == _ypoints[_npoints - 1];
    }

    /** Moves the point of the handle; with rectilinear set, the neighbours keep right angles. */
    public void setPoints(Handle h, int x, int y) {
        int i = h.index;
        if (i < 0 || i >= _npoints)
            return;
        if (_rectilinear && _npoints > 1) {
            if (i > 0) {
                if (_xpoints[i - 1] == _xpoints[i]) _xpoints[i - 1] = x; else _ypoints[i - 1] = y;
            }
            if (i < _npoints - 1) {
                if (_xpoints[i + 1] == _xpoints[i]) _xpoints[i + 1] = x; else _ypoints[i + 1] = y;
            }
        }
        _xpoints[i] = x;
        _ypoints[i] = y;
        calcBounds();
    }

    public void calcBounds() {
        if (0 == _npoints) {
            _w = 0;
            _h = 0;
            return;
        }
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (int i = 0; i < _npoints; i++) {
            minX = Math.min(minX, _xpoints[i]);
            maxX = Math.max(maxX, _xpoints[i]);
            minY = Math.min(minY, _ypoints[i]);
            maxY = Math.max(maxY, _ypoints[i]);
        }
        _x = minX;
        _y = minY;
        _w = maxX - minX;
        _h = maxY - minY;
    }

    public void translate(int dx, int dy) {
        Rectangle oldBounds = getBounds();
        for (int i = 0; i < _npoints; i++) {
            _xpoints[i] += dx;
            _ypoints[i] += dy;
        }
        calcBounds();
        firePropChange("bounds", oldBounds, getBounds());
    }

    /** Scales the points from the old bounds into the new ones. */
    public void setBounds(int x, int y, int w, int h) {
        Rectangle oldBounds = getBounds();
        if (0 == _npoints)
            return;
        for (int i = 0; i < _npoints; i++) {
            _xpoints[i] = x + (0 == _w ? 0 : (_xpoints[i] - _x) * w / _w);
            _ypoints[i] = y + (0 == _h ? 0 : (_ypoints[i] - _y) * h / _h);
        }
        _x = x;
        _y = y;
        _w = w;
        _h = h;
        calcBounds();
        firePropChange("bounds", oldBounds, getBounds());
    }

    public boolean contains(int x, int y) {
        if (isClosed() || _filled)
            return getPolygon().contains(x, y) || hitSegments(new Rectangle(x - 2, y - 2, 4, 4));
        return hitSegments(new Rectangle(x - 2, y - 2, 4, 4));
    }

    public boolean hit(Rectangle r) {
        if (!_displayed)
            return false;
        if ((isClosed() || _filled) && getPolygon().intersects(r))
            return true;
        return hitSegments(r);
    }

    protected boolean hitSegments(Rectangle r) {
        for (int i = 0; i < _npoints - 1; i++)
            if (new Line2D.Double(_xpoints[i], _ypoints[i], _xpoints[i + 1], _ypoints[i + 1]).intersects(r))
                return true;
        return 1 == _npoints && r.contains(_xpoints[0], _ypoints[0]);
    }

    public Selection makeSelection() {
        return new SelectionReshape(this);
    }

    public void paint(Graphics g) {
        if (!_displayed || 0 == _npoints)
            return;
        if (_filled && null != _fillColor && (isClosed() || _npoints > 2)) {
            g.setColor(_fillColor);
            g.fillPolygon(_xpoints, _ypoints, _npoints);
        }
        if (_lineWidth > 0 && null != _lineColor) {
            g.setColor(_lineColor);
            Stroke old = null;
            if (g instanceof Graphics2D && (_dashed || _lineWidth > 1)) {
                Graphics2D g2 = (Graphics2D) g;
                old = g2.getStroke();
                g2.setStroke(_dashed ? new BasicStroke(_lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                        10f, new float[] { 5f, 5f }, 0f) : new BasicStroke(_lineWidth));
            }
            if (_filled && _npoints > 2)
                g.drawPolygon(_xpoints, _ypoints, _npoints);
            else
                g.drawPolyline(_xpoints, _ypoints, _npoints);
            if (null != old)
                ((Graphics2D) g).setStroke(old);
        }
    }

    public Object clone() {
        FigPoly p = (FigPoly) super.clone();
        p._xpoints = _xpoints.clone();
        p._ypoints = _ypoints.clone();
        return p;
    }
}
