// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.graph;

import java.util.Hashtable;

/** A node that is set up from the arguments of the command that made it. */
public interface GraphNodeHooks {
    void initialize(Hashtable<String, Object> args);
}
