// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.graph;

/** Makes the graph elements that a placing mode puts into the drawing. */
public interface GraphFactory {
    GraphModel makeGraphModel();
    Object makeNode();
    Object makeEdge();
}
