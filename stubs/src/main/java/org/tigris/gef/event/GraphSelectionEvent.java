// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.event;

import java.util.EventObject;
import java.util.Vector;

/** The selection of an editor has changed; carries the selected figs. */
public class GraphSelectionEvent extends EventObject {

    private final Vector selections;

    public GraphSelectionEvent(Object source, Vector selections) {
        super(source);
        this.selections = selections;
    }

    public Vector getSelections() {
        return selections;
    }
}
