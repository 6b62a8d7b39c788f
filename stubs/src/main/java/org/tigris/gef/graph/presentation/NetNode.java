// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.graph.presentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.GraphNodeHooks;
import org.tigris.gef.graph.MutableGraphModel;
import org.tigris.gef.presentation.FigNode;

/** A graph node with ports; subclasses make the fig that shows them. */
public class NetNode implements GraphNodeHooks, Serializable {

    protected Vector _ports = new Vector();
    protected transient List<MutableGraphModel> _models = new ArrayList<MutableGraphModel>();

    public NetNode() {
    }

    public void initialize(Hashtable<String, Object> args) {
    }

    public String getId() {
        return toString();
    }

    public void addPort(NetPort port) {
        if (!_ports.contains(port))
            _ports.addElement(port);
    }

    public Vector getPorts() {
        return _ports;
    }

    /** Makes the fig that shows this node. */
    public FigNode makePresentation(Layer lay) {
        // Gives null in this stub, whereas in GEF this method is abstract and every node class
        // must make its own fig.
        return null;
    }

    /** Called when an edge has been connected from myPort to a port of anotherNode. */
    public void postConnect(GraphModel gm, Object anotherNode, Object myPort, Object otherPort) {
    }

    /** Called when an edge between myPort and a port of anotherNode has been removed. */
    public void postDisconnect(GraphModel gm, Object anotherNode, Object myPort, Object otherPort) {
    }

    /** Called by a graph model that now holds this node. */
    public void addedToModel(MutableGraphModel gm) {
        if (null == _models)
            _models = new ArrayList<MutableGraphModel>();
        if (!_models.contains(gm))
            _models.add(gm);
    }

    /** Called by a graph model that no longer holds this node. */
    public void removedFromModel(MutableGraphModel gm) {
        if (null != _models)
            _models.remove(gm);
    }

    /** Removes this node (and its edges) from every graph model that holds it. */
    public void removeFromModels() {
        if (null == _models)
            return;
        for (MutableGraphModel gm : new ArrayList<MutableGraphModel>(_models))
            gm.removeNode(this);
    }

    public void dispose() {
        removeFromModels();
    }
}
