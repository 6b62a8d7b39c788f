// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.graph.presentation;

import java.io.Serializable;
import java.util.Vector;

import org.tigris.gef.graph.GraphModel;

/** A connection point of a node; it keeps the edges attached to it. */
public class NetPort implements Serializable {

    protected NetNode _parent;
    protected Vector _edges = new Vector();
    protected boolean _highlight = false;

    public NetPort(NetNode parent) {
        _parent = parent;
    }

    public Object getParent() {
        return _parent;
    }

    public NetNode getParentNode() {
        return _parent;
    }

    public void setParent(NetNode parent) {
        _parent = parent;
    }

    public Vector getEdges() {
        return _edges;
    }

    public void addEdge(NetEdge edge) {
        if (!_edges.contains(edge))
            _edges.addElement(edge);
    }

    public void removeEdge(NetEdge edge) {
        _edges.removeElement(edge);
    }

    public void setHighlight(boolean b) {
        _highlight = b;
    }

    /** The kind of edge made when this port is connected to the other one; null for none. */
    protected Class defaultEdgeClass(NetPort otherPort) {
        return null;
    }

    /** Whether an edge may go from this port to the other one. */
    public boolean canConnectTo(GraphModel gm, Object anotherPort) {
        return true;
    }

    /** Called when an edge between this port and the other one has been made; tells the node. */
    public void postConnect(GraphModel gm, Object otherPort) {
        if (null != _parent)
            _parent.postConnect(gm, ((NetPort) otherPort).getParentNode(), this, otherPort);
    }

    /** Called when an edge between this port and the other one has been removed; tells the node. */
    public void postDisconnect(GraphModel gm, Object otherPort) {
        if (null != _parent)
            _parent.postDisconnect(gm, ((NetPort) otherPort).getParentNode(), this, otherPort);
    }

    public String getId() {
        return toString();
    }
}
