// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Vector;

import org.tigris.gef.base.PathConv;
import org.tigris.gef.base.Selection;
import org.tigris.gef.base.SelectionReshape;
import org.tigris.gef.graph.presentation.NetEdge;

/**
 * The fig of a graph edge: a line fig between a source and a destination port fig, with arrow
 * heads and figs placed along the path (labels).
 */
public abstract class FigEdge extends Fig {

    protected Fig _fig;
    protected FigNode _sourceFigNode;
    protected FigNode _destFigNode;
    protected Fig _sourcePortFig;
    protected Fig _destPortFig;
    protected boolean _useNearest = false;
    protected ArrowHead _arrowHeadStart;
    protected ArrowHead _arrowHeadEnd;
    protected Vector _pathItems = new Vector();

    /** A fig kept at a point of the path. */
    private static class PathItem implements java.io.Serializable {
        final Fig fig;
        final PathConv conv;

        PathItem(Fig fig, PathConv conv) {
            this.fig = fig;
            this.conv = conv;
        }
    }

    public FigEdge() {
        _fig = makeEdgeFig();
        _fig.setGroup(this);
    }

    /** Makes the line fig of this edge. */
    protected abstract Fig makeEdgeFig();

    /** Lays the line out between the two port figs. */
    public abstract void computeRoute();

    public Fig getFig() { return _fig; }

    public void setFig(Fig f) {
        _fig = f;
        _fig.setGroup(this);
    }

    public Fig getSourcePortFig() { return _sourcePortFig; }
    public void setSourcePortFig(Fig f) { _sourcePortFig = f; }
    public Fig getDestPortFig() { return _destPortFig; }
    public void setDestPortFig(Fig f) { _destPortFig = f; }
    public FigNode getSourceFigNode() { return _sourceFigNode; }
    public FigNode getDestFigNode() { return _destFigNode; }

    public void setSourceFigNode(FigNode fn) {
        if (null != _sourceFigNode && _sourceFigNode != _destFigNode)
            _sourceFigNode.removeFigEdge(this);
        _sourceFigNode = fn;
        if (null != fn)
            fn.addFigEdge(this);
    }

    public void setDestFigNode(FigNode fn) {
        if (null != _destFigNode && _destFigNode != _sourceFigNode)
            _destFigNode.removeFigEdge(this);
        _destFigNode = fn;
        if (null != fn)
            fn.addFigEdge(this);
    }

    /** When set, the ends attach to the nearest points of the port figs rather than their centres. */
    public void setBetweenNearestPoints(boolean un) { _useNearest = un; }

    public void setDestArrowHead(ArrowHead ah) { _arrowHeadEnd = ah; }


    // path items

    public void addPathItem(Fig f, PathConv conv) {
        _pathItems.addElement(new PathItem(f, conv));
        f.setGroup(this);
        calcBounds();
    }

    public void removePathItem(Fig f) {
        for (Object o : new ArrayList(_pathItems))
            if (((PathItem) o).fig == f)
                _pathItems.removeElement(o);
        calcBounds();
    }

    public Vector getPathItemFigs() {
        Vector res = new Vector();
        for (Object o : _pathItems)
            res.addElement(((PathItem) o).fig);
        return res;
    }

    /** Places each path item at its point of the path, centred there. */
    protected void layoutPathItems() {
        for (Object o : _pathItems) {
            PathItem pi = (PathItem) o;
            Point p = pi.conv.getPoint();
            if (null == p)
                continue;
            Fig f = pi.fig;
            f.setLocation(p.x - f.getWidth() / 2, p.y - f.getHeight() / 2);
        }
    }

    // looks go to the line

    public Color getLineColor() { return _fig.getLineColor(); }
    public void setLineColor(Color c) { super.setLineColor(c); _fig.setLineColor(c); }
    public Color getFillColor() { return _fig.getFillColor(); }
    public void setFillColor(Color c) { super.setFillColor(c); _fig.setFillColor(c); }
    public int getLineWidth() { return _fig.getLineWidth(); }
    public void setLineWidth(int w) { super.setLineWidth(w); _fig.setLineWidth(w); }
    public boolean getFilled() { return _fig.getFilled(); }
    public void setFilled(boolean f) { super.setFilled(f); _fig.setFilled(f); }
    public boolean getDashed() { return _fig.getDashed(); }
    public void setDashed(boolean d) { super.setDashed(d); _fig.setDashed(d); }

    // points go to the line

    public int getNumPoints() { return _fig.getNumPoints(); }
    public int[] getXs() { return _fig.getXs(); }
    public int[] getYs() { return _fig.getYs(); }
    public Point[] getPoints() { return _fig.getPoints(); }
    public Point getPoints(int i) { return _fig.getPoints(i); }
    public Point getFirstPoint() { return _fig.getFirstPoint(); }
    public Point getLastPoint() { return _fig.getLastPoint(); }

    public void setPoints(Handle h, int x, int y) {
        _fig.setPoints(h, x, y);
        calcBounds();
    }

    public void calcBounds() {
        _fig.calcBounds();
        layoutPathItems();
        Rectangle r = _fig.getBounds();
        for (Object o : _pathItems)
            r.add(((PathItem) o).fig.getBounds());
        _x = r.x;
        _y = r.y;
        _w = r.width;
        _h = r.height;
    }

    public Rectangle getBounds() {
        calcBounds();
        return super.getBounds();
    }

    public void translate(int dx, int dy) {
        _fig.translate(dx, dy);
        calcBounds();
    }

    public void setBounds(int x, int y, int w, int h) {
    }

    public boolean isResizable() { return false; }

    public Selection makeSelection() {
        return new SelectionReshape(this);
    }

    public boolean contains(int x, int y) {
        return _fig.contains(x, y);
    }

    public boolean hit(Rectangle r) {
        if (_fig.hit(r))
            return true;
        for (Object o : _pathItems)
            if (((PathItem) o).fig.hit(r))
                return true;
        return false;
    }

    public void paint(Graphics g) {
        if (!_displayed)
            return;
        _fig.paint(g);
        int n = _fig.getNumPoints();
        if (n >= 2) {
            if (null != _arrowHeadStart)
                _arrowHeadStart.paint(g, _fig.getPoints(1), _fig.getPoints(0));
            if (null != _arrowHeadEnd)
                _arrowHeadEnd.paint(g, _fig.getPoints(n - 2), _fig.getPoints(n - 1));
        }
        layoutPathItems();
        for (Object o : _pathItems)
            ((PathItem) o).fig.paint(g);
    }

    /** Detaches from both nodes, removes the edge from its graph model and this fig from the drawing. */
    public void delete() {
        if (null != _sourceFigNode)
            _sourceFigNode.removeFigEdge(this);
        if (null != _destFigNode)
            _destFigNode.removeFigEdge(this);
        Object own = getOwner();
        removeFromDiagram();
        if (own instanceof NetEdge)
            ((NetEdge) own).dispose();
    }

    public Object clone() {
        FigEdge e = (FigEdge) super.clone();
        e._fig = (Fig) _fig.clone();
        e._fig.setGroup(e);
        e._pathItems = new Vector();
        return e;
    }
}
