// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.graph;

import java.util.EventListener;

/** Told when nodes or edges are added to or removed from a graph model. */
public interface GraphListener extends EventListener {
    void nodeAdded(GraphEvent e);
    void edgeAdded(GraphEvent e);
    void nodeRemoved(GraphEvent e);
    void edgeRemoved(GraphEvent e);
    void graphChanged(GraphEvent e);
}
