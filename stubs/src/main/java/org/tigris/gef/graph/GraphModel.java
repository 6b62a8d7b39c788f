// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.graph;

import java.util.List;

/** A graph of nodes, their ports and the edges between ports. */
public interface GraphModel {
    List getNodes();
    List getEdges();
    List getPorts(Object nodeOrEdge);
    Object getOwner(Object port);
    Object getSourcePort(Object edge);
    Object getDestPort(Object edge);
    boolean containsNode(Object node);
    boolean containsEdge(Object edge);
    void addGraphEventListener(GraphListener listener);
    void removeGraphEventListener(GraphListener listener);
}
