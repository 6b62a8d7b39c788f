// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.graph.presentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.tigris.gef.graph.GraphEvent;
import org.tigris.gef.graph.GraphListener;
import org.tigris.gef.graph.MutableGraphModel;

/** A graph model of NetNodes, NetPorts and NetEdges, telling its listeners of each change. */
public class DefaultGraphModel implements MutableGraphModel, Serializable {

    protected Vector _nodes = new Vector();
    protected Vector _edges = new Vector();
    protected transient List<GraphListener> _listeners = new ArrayList<GraphListener>();

    public DefaultGraphModel() {
    }

    public List getNodes() { return _nodes; }
    public List getEdges() { return _edges; }
    public boolean containsNode(Object node) { return _nodes.contains(node); }
    public boolean containsEdge(Object edge) { return _edges.contains(edge); }

    public List getPorts(Object nodeOrEdge) {
        List res = new ArrayList();
        if (nodeOrEdge instanceof NetNode) {
            res.addAll(((NetNode) nodeOrEdge).getPorts());
        } else if (nodeOrEdge instanceof NetEdge) {
            res.add(((NetEdge) nodeOrEdge).getSourcePort());
            res.add(((NetEdge) nodeOrEdge).getDestPort());
        }
        return res;
    }

    public Object getOwner(Object port) {
        return (port instanceof NetPort) ? ((NetPort) port).getParentNode() : null;
    }

    public Object getSourcePort(Object edge) {
        return (edge instanceof NetEdge) ? ((NetEdge) edge).getSourcePort() : null;
    }

    public Object getDestPort(Object edge) {
        return (edge instanceof NetEdge) ? ((NetEdge) edge).getDestPort() : null;
    }

    public boolean canAddNode(Object node) {
        return null != node && !_nodes.contains(node);
    }

    public void addNode(Object node) {
        if (!canAddNode(node))
            return;
        _nodes.addElement(node);
        if (node instanceof NetNode)
            ((NetNode) node).addedToModel(this);
        fire(0, node);
    }

    public void removeNode(Object node) {
        if (!_nodes.contains(node))
            return;
        if (node instanceof NetNode) {
            for (Object port : ((NetNode) node).getPorts())
                for (Object edge : new ArrayList(((NetPort) port).getEdges()))
                    if (_edges.contains(edge))
                        ((NetEdge) edge).dispose();
            ((NetNode) node).removedFromModel(this);
        }
        _nodes.removeElement(node);
        fire(2, node);
    }

    /** Adds the edges at the node's ports whose other end is also in this model. */
    public void addNodeRelatedEdges(Object node) {
        if (!(node instanceof NetNode))
            return;
        for (Object port : ((NetNode) node).getPorts()) {
            for (Object o : new ArrayList(((NetPort) port).getEdges())) {
                NetEdge edge = (NetEdge) o;
                if (_edges.contains(edge) || null == edge.getSourcePort() || null == edge.getDestPort())
                    continue;
                if (_nodes.contains(edge.getSourcePort().getParentNode()) && _nodes.contains(edge.getDestPort().getParentNode()))
                    addEdge(edge);
            }
        }
    }

    public boolean canAddEdge(Object edge) {
        return null != edge && !_edges.contains(edge);
    }

    public void addEdge(Object edge) {
        if (!canAddEdge(edge))
            return;
        _edges.addElement(edge);
        if (edge instanceof NetEdge)
            ((NetEdge) edge).addedToModel(this);
        fire(1, edge);
    }

    public void removeEdge(Object edge) {
        if (!_edges.contains(edge))
            return;
        _edges.removeElement(edge);
        if (edge instanceof NetEdge)
            ((NetEdge) edge).removedFromModel(this);
        fire(3, edge);
    }

    public boolean canConnect(Object fromPort, Object toPort) {
        return fromPort instanceof NetPort && toPort instanceof NetPort && ((NetPort) fromPort).canConnectTo(this, toPort);
    }

    public Object connect(Object fromPort, Object toPort) {
        if (!(fromPort instanceof NetPort) || !(toPort instanceof NetPort))
            return null;
        Class edgeClass = ((NetPort) fromPort).defaultEdgeClass((NetPort) toPort);
        if (null == edgeClass)
            edgeClass = ((NetPort) toPort).defaultEdgeClass((NetPort) fromPort);
        if (null == edgeClass)
            return null;
        return connect(fromPort, toPort, edgeClass);
    }

    public Object connect(Object fromPort, Object toPort, Class edgeClass) {
        if (!canConnect(fromPort, toPort))
            return null;
        NetEdge edge;
        try {
            edge = (NetEdge) edgeClass.newInstance();
        } catch (InstantiationException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
        edge.connect(this, fromPort, toPort);
        addEdge(edge);
        return edge;
    }

    public void addGraphEventListener(GraphListener listener) {
        if (null == _listeners)
            _listeners = new ArrayList<GraphListener>();
        if (!_listeners.contains(listener))
            _listeners.add(listener);
    }

    public void removeGraphEventListener(GraphListener listener) {
        if (null != _listeners)
            _listeners.remove(listener);
    }

    private void fire(int kind, Object arg) {
        if (null == _listeners)
            return;
        GraphEvent e = new GraphEvent(this, arg);
        for (GraphListener l : new ArrayList<GraphListener>(_listeners)) {
            switch (kind) {
            case 0: l.nodeAdded(e); break;
            case 1: l.edgeAdded(e); break;
            case 2: l.nodeRemoved(e); break;
            default: l.edgeRemoved(e); break;
            }
        }
    }
}
