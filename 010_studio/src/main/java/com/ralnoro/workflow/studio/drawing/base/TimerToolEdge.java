package com.ralnoro.workflow.studio.drawing.base;

import com.ralnoro.workflow.studio.drawing.graphics.TimerToolLine;

import org.tigris.gef.base.Layer;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigEdgePoly;

/**
 *  Edge drawn with a TimerToolLine.
 */
public class TimerToolEdge extends StudioBaseEdge {

    /**
     *  Constructor for the TimerToolEdge object
     */
    public TimerToolEdge() {
        super();
        // The owner is set so the line can reach this edge from its own code.
        edgeLine = new TimerToolLine();
        edgeLine.setOwner(this);
    }

    /**
     *  Returns the edge's line as its presentation.
     */
    public FigEdge makePresentation(Layer lay) {
        // The same line instance is returned on every call whatever the layer, so the edge has
        // only one presentation.
        return edgeLine;
    }


    /**
     *  Gets the line attribute of the TimerToolEdge object
     *
     * @return    The line value
     */
    public FigEdgePoly getLine() {
        return edgeLine;
    }
}
