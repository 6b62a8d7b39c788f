package com.ralnoro.workflow.studio.drawing.base;

import com.ralnoro.workflow.studio.drawing.graphics.ProcessNodeLine;

import org.tigris.gef.base.Layer;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigEdgePoly;

/**
 * ConnectionEdge is the graphic object that goes between @see StudioGraphNode objects
 */
public class ConnectionEdge extends StudioBaseEdge {

    private ProcessNodeLine edgeLine;

    /**
     * Public constructor
     */
    public ConnectionEdge() {
        // The line is created once per edge, so makePresentation and getLine always hand back this
        // same figure rather than a new one.
        edgeLine = new ProcessNodeLine();
        edgeLine.setOwner(this);
    }

    /**
     * The id is the default object string, so it is unique only per live instance and does not
     * survive a reload.
     */
    public String getId() {
        return toString();
    }

    /**
     * makePresentation is the method that allows for the graph node figure to be created.
     * 
     * @param lay
     *            is part of the graphic information coming from GEF
     */
    public FigEdge makePresentation(Layer lay) {
        return edgeLine;
    }

    public FigEdgePoly getLine() {
        return edgeLine;
    }

}
