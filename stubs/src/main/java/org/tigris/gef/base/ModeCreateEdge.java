// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.List;

import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.MutableGraphModel;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;
import org.tigris.gef.presentation.FigPoly;

/**
 * Draws a new edge: press on a node's port, drag to another node, release on its port. The graph
 * model makes the edge (of the "edgeClass" argument, else the port's default) and the layer shows it.
 */
public class ModeCreateEdge extends FigModifyingModeImpl {

    protected Object _startPort;
    protected Fig _startPortFig;
    protected FigNode _sourceFigNode;
    protected FigPoly _newItem;
    protected Object _newEdge;

    public ModeCreateEdge() {
    }

    public ModeCreateEdge(Editor par) {
        super(par);
    }

    public boolean canExit() {
        return true;
    }

    /** The front-most node fig at the point, or null. */
    protected FigNode findFigNodeAt(int x, int y) {
        Rectangle r = new Rectangle(x - 2, y - 2, 4, 4);
        List contents = editor.getLayerManager().getContents();
        for (int i = contents.size() - 1; i >= 0; i--) {
            Fig f = (Fig) contents.get(i);
            if (f instanceof FigNode && f.hit(r))
                return (FigNode) f;
        }
        return null;
    }

    public void mousePressed(MouseEvent me) {
        if (me.isConsumed() || null == editor)
            return;
        int x = me.getX(), y = me.getY();
        FigNode fn = findFigNodeAt(x, y);
        Object port = (null == fn) ? null : fn.deepHitPort(x, y);
        if (null == port) {
            done();
            me.consume();
            return;
        }
        _sourceFigNode = fn;
        _startPort = port;
        _startPortFig = fn.getPortFig(port);
        Point start = (null == _startPortFig) ? fn.center() : _startPortFig.center();
        _newItem = new FigPoly(Color.black);
        _newItem.addPoint(start.x, start.y);
        _newItem.addPoint(x, y);
        editor.damageAll();
        me.consume();
    }

    public void mouseDragged(MouseEvent me) {
        if (me.isConsumed() || null == _newItem)
            return;
        _newItem.setPoint(_newItem.getNumPoints() - 1, me.getX(), me.getY());
        editor.damageAll();
        me.consume();
    }

    public void mouseReleased(MouseEvent me) {
        if (me.isConsumed() || null == editor)
            return;
        if (null != _newItem) {
            int x = me.getX(), y = me.getY();
            FigNode destFigNode = findFigNodeAt(x, y);
            Object destPort = (null == destFigNode) ? null : destFigNode.deepHitPort(x, y);
            GraphModel gm = editor.getGraphModel();
            // This stub connects whenever the release lands on any port, even the start port, and
            // only asks the model for the edge; GEF's ModeCreateEdge connects only when the end
            // port differs from the start port, and then gives the new edge's fig its source and
            // destination ports and nodes.
            if (null != destPort && gm instanceof MutableGraphModel) {
                MutableGraphModel mgm = (MutableGraphModel) gm;
                Class edgeClass = (Class) getArg("edgeClass");
                _newEdge = (null == edgeClass) ? mgm.connect(_startPort, destPort) : mgm.connect(_startPort, destPort, edgeClass);
            }
            _newItem = null;
            editor.damageAll();
        }
        me.consume();
        done();
    }

    public void done() {
        _newItem = null;
        _startPort = null;
        _startPortFig = null;
        _sourceFigNode = null;
        super.done();
    }

    public void paint(Graphics g) {
        if (null != _newItem)
            _newItem.paint(g);
    }
}
