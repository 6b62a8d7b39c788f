// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.graph.presentation;

import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.GraphEdgeRenderer;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.presentation.FigEdge;

/** Asks a NetEdge for its own fig. */
public class DefaultGraphEdgeRenderer implements GraphEdgeRenderer, java.io.Serializable {

    public FigEdge getFigEdgeFor(GraphModel gm, Layer lay, Object edge) {
        return (edge instanceof NetEdge) ? ((NetEdge) edge).makePresentation(lay) : null;
    }
}
