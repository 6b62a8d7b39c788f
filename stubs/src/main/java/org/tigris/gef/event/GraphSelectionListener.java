// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.event;

import java.util.EventListener;

/** Told when the selection of an editor changes. */
public interface GraphSelectionListener extends EventListener {
    void selectionChanged(GraphSelectionEvent gse);
}
