// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.graph;

import org.tigris.gef.base.Layer;
import org.tigris.gef.presentation.FigEdge;

/** Makes the fig that shows an edge. */
public interface GraphEdgeRenderer {
    FigEdge getFigEdgeFor(GraphModel gm, Layer lay, Object edge);
}
