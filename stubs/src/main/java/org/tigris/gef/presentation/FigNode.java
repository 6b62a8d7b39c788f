// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.presentation;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.tigris.gef.graph.presentation.NetNode;
import org.tigris.gef.graph.presentation.NetPort;

/**
 * The fig of a graph node: a group whose member figs may stand for the node's ports, and which
 * keeps the edges attached to it routed when it moves.
 */
public class FigNode extends FigGroup implements MouseListener {

    protected Vector _figEdges = new Vector();
    protected boolean _blinkPorts = false;

    public FigNode() {
    }

    /** Makes the fig stand for the port. */
    public void bindPort(Object port, Fig f) {
        f.setOwner(port);
    }

    /** The member figs that stand for ports. */
    public List getPortFigs() {
        List res = new ArrayList();
        collectPortFigs(this, res);
        return res;
    }

    private static void collectPortFigs(FigGroup group, List res) {
        for (Fig f : group.getFigs()) {
            if (f.getOwner() instanceof NetPort)
                res.add(f);
            else if (f instanceof FigGroup && !(f instanceof FigNode))
                collectPortFigs((FigGroup) f, res);
        }
    }

    /** The fig that stands for the port, or null. */
    public Fig getPortFig(Object port) {
        for (Object f : getPortFigs())
            if (((Fig) f).getOwner() == port)
                return (Fig) f;
        return null;
    }

    /** The port whose fig is under the point, or null. */
    public Object hitPort(int x, int y) {
        for (Object o : getPortFigs()) {
            Fig f = (Fig) o;
            if (f.contains(x, y))
                return f.getOwner();
        }
        return null;
    }

    public Object hitPort(Point p) {
        return hitPort(p.x, p.y);
    }

    /** The port under the point; when none, the port whose fig is nearest. */
    public Object deepHitPort(int x, int y) {
        Object hit = hitPort(x, y);
        if (null != hit)
            return hit;
        Fig nearest = null;
        double best = Double.MAX_VALUE;
        for (Object o : getPortFigs()) {
            Fig f = (Fig) o;
            double d = f.center().distance(x, y);
            if (d < best) {
                best = d;
                nearest = f;
            }
        }
        return (null == nearest) ? null : nearest.getOwner();
    }

    // edges

    public void addFigEdge(FigEdge fe) {
        if (!_figEdges.contains(fe))
            _figEdges.addElement(fe);
    }

    public void removeFigEdge(FigEdge fe) {
        _figEdges.removeElement(fe);
    }

    public Vector getFigEdges() {
        return _figEdges;
    }

    /** Re-routes the attached edges after this fig moved or changed size. */
    public void updateEdges() {
        for (Object fe : new ArrayList(_figEdges))
            ((FigEdge) fe).computeRoute();
    }

    /** A change of this fig's bounds re-routes its edges. */
    public void firePropChange(String propName, Object oldValue, Object newValue) {
        super.firePropChange(propName, oldValue, newValue);
        if ("bounds".equals(propName))
            updateEdges();
    }

    // port display

    public boolean getBlinkPorts() {
        return _blinkPorts;
    }

    /** Shows or hides the port figs. */
    public void setBlinkPorts(boolean b) {
        _blinkPorts = b;
        if (b)
            showPorts();
        else
            hidePorts();
    }

    /** Makes the port figs visible. */
    public void showPorts() {
        for (Object f : getPortFigs())
            ((Fig) f).setLineWidth(1);
        endTrans();
    }

    /** Makes the port figs invisible; they can still be hit. */
    public void hidePorts() {
        for (Object f : getPortFigs())
            ((Fig) f).setLineWidth(0);
        endTrans();
    }

    /** Deletes the attached edges, the node from its graph model and this fig from the drawing. */
    public void delete() {
        for (Object fe : new ArrayList(_figEdges))
            ((FigEdge) fe).delete();
        Object own = getOwner();
        removeFromDiagram();
        if (own instanceof NetNode)
            ((NetNode) own).dispose();
    }

    public Object clone() {
        FigNode n = (FigNode) super.clone();
        n._figEdges = new Vector();
        return n;
    }

    // mouse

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
}
