package com.ralnoro.workflow.studio.drawing.ports;

import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.presentation.NetNode;
import org.tigris.gef.graph.presentation.NetPort;

/**
 * Port that never accepts a connection from itself to another port.
 */
public class FigTerminatorPort extends NetPort
{
    public FigTerminatorPort(NetNode parent)
    {
        super(parent);
        setHighlight(true);
    }

    /*
    * Return the default edge class to use for the given port.
    */
    protected Class defaultEdgeClass(NetPort otherPort)
    {
        try
        {
            return Class.forName("com.ralnoro.workflow.studio.drawing.base.ConnectionEdge");
        }
        catch (ClassNotFoundException ignore)
        {
            return null;
        }
    }

    /*
    * This port never connects to another port.
    */
    public boolean canConnectTo(GraphModel gm, Object anotherPort)

    {
        // Edges may still end here, since the target's own port decides that; this port simply
        // cannot be the start of one.
        return false;
    }
}
