// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.graph;

import org.tigris.gef.base.Layer;
import org.tigris.gef.presentation.FigNode;

/** Makes the fig that shows a node. */
public interface GraphNodeRenderer {
    FigNode getFigNodeFor(GraphModel gm, Layer lay, Object node);
}
