// A small stand-in for the GEF diagram library used by Workflow Studio.
package org.tigris.gef.base;

import java.io.Serializable;
import java.util.Enumeration;

import org.tigris.gef.graph.GraphModel;

/** A named drawing: a graph model and the layer that shows it. */
public class Diagram implements Serializable {

    protected String _name = "untitled";
    protected LayerPerspective _lay;

    public Diagram(String name, GraphModel gm, LayerPerspective lay) {
        _name = name;
        _lay = lay;
        _lay.setGraphModel(gm);
    }

    public String getName() { return _name; }
    public void setName(String name) { _name = name; }
    public LayerPerspective getLayer() { return _lay; }
    public GraphModel getGraphModel() { return _lay.getGraphModel(); }
    public void setGraphModel(GraphModel gm) { _lay.setGraphModel(gm); }

    /** The figs of the diagram. */
    public Enumeration elements() {
        return _lay.elements();
    }
}
