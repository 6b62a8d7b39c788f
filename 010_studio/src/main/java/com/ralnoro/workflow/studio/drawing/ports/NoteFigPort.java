package com.ralnoro.workflow.studio.drawing.ports;

import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.presentation.NetNode;
import org.tigris.gef.graph.presentation.NetPort;

/**
 * Port that connects to any other node except through another NoteFigPort.
 */
public class NoteFigPort extends NetPort
{
    public NoteFigPort(NetNode parent)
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
            return Class.forName("com.ralnoro.workflow.studio.drawing.base.NoteFigConnectionEdge");
        }
        catch (ClassNotFoundException ignore)
        {
            return null;
        }
    }

    public boolean canConnectTo(GraphModel gm, Object anotherPort)

    {
        NetNode destinationNode = ((NetPort) anotherPort).getParentNode();
        // Note edges link a note to any other node, but never to the note's own node or to another
        // note.
        if (destinationNode.equals(getParent()) || anotherPort instanceof NoteFigPort)
            return false;
        return true;
    }
}
