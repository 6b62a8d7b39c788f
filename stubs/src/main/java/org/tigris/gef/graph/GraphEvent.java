// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.graph;

import java.util.EventObject;

/** A change of a graph model; the argument is the node or edge concerned. */
public class GraphEvent extends EventObject {

    private final Object arg;

    public GraphEvent(Object src, Object arg) {
        super(src);
        this.arg = arg;
    }

    public Object getArg() {
        return arg;
    }
}
