// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.graph.presentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.MutableGraphModel;
import org.tigris.gef.presentation.FigEdge;

/** An edge from a source port to a destination port; subclasses make the fig that shows it. */
public class NetEdge implements Serializable {

    protected NetPort _sourcePort;
    protected NetPort _destPort;
    protected transient List<MutableGraphModel> _models = new ArrayList<MutableGraphModel>();

    public NetEdge() {
    }

    public String getId() {
        return toString();
    }

    public NetPort getSourcePort() { return _sourcePort; }
    public void setSourcePort(NetPort port) { _sourcePort = port; }
    public NetPort getDestPort() { return _destPort; }
    public void setDestPort(NetPort port) { _destPort = port; }

    /** Makes the fig that shows this edge. */
    public FigEdge makePresentation(Layer lay) {
        // Gives null in this stub, whereas in GEF this method is abstract and every edge class
        // must make its own fig.
        return null;
    }

    /** Attaches this edge to both ports and tells the ports and their nodes. */
    public boolean connect(GraphModel gm, Object srcPort, Object destPort) {
        NetPort s = (NetPort) srcPort;
        NetPort d = (NetPort) destPort;
        setSourcePort(s);
        setDestPort(d);
        s.addEdge(this);
        d.addEdge(this);
        s.postConnect(gm, d);
        d.postConnect(gm, s);
        return true;
    }

    public void addedToModel(MutableGraphModel gm) {
        if (null == _models)
            _models = new ArrayList<MutableGraphModel>();
        if (!_models.contains(gm))
            _models.add(gm);
    }

    public void removedFromModel(MutableGraphModel gm) {
        if (null != _models)
            _models.remove(gm);
    }

    /** Removes this edge from every graph model that holds it. */
    public void removeFromModels() {
        if (null == _models)
            return;
        for (MutableGraphModel gm : new ArrayList<MutableGraphModel>(_models))
            gm.removeEdge(this);
    }

    /** Detaches this edge from its ports, telling them, and removes it from its graph models. */
    public void dispose() {
        NetPort s = _sourcePort;
        NetPort d = _destPort;
        if (null != s)
            s.removeEdge(this);
        if (null != d)
            d.removeEdge(this);
        GraphModel gm = (null == _models || _models.isEmpty()) ? null : _models.get(0);
        if (null != s && null != d) {
            s.postDisconnect(gm, d);
            d.postDisconnect(gm, s);
        }
        removeFromModels();
    }
}
