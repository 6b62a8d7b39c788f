// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.graph;

/** A graph model that nodes and edges can be added to and removed from. */
public interface MutableGraphModel extends GraphModel {
    boolean canAddNode(Object node);
    void addNode(Object node);
    void removeNode(Object node);
    void addNodeRelatedEdges(Object node);
    boolean canAddEdge(Object edge);
    void addEdge(Object edge);
    void removeEdge(Object edge);
    boolean canConnect(Object fromPort, Object toPort);
    /** Connects the ports with a new edge of the source port's default kind; null when they can't be. */
    Object connect(Object fromPort, Object toPort);
    Object connect(Object fromPort, Object toPort, Class edgeClass);
}
