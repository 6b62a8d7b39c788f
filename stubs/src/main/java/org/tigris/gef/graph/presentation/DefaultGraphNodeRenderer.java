// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.graph.presentation;

import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.GraphNodeRenderer;
import org.tigris.gef.presentation.FigNode;

/** Asks a NetNode for its own fig. */
public class DefaultGraphNodeRenderer implements GraphNodeRenderer, java.io.Serializable {

    public FigNode getFigNodeFor(GraphModel gm, Layer lay, Object node) {
        return (node instanceof NetNode) ? ((NetNode) node).makePresentation(lay) : null;
    }
}
