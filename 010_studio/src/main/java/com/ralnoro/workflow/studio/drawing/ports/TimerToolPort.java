package com.ralnoro.workflow.studio.drawing.ports;

import com.ralnoro.workflow.studio.drawing.base.StudioModeCreateEdge;
import com.ralnoro.workflow.studio.drawing.nodes.ProcessReferencingNode;
import com.ralnoro.workflow.studio.drawing.nodes.StopNode;
import com.ralnoro.workflow.studio.drawing.nodes.TimerToolNode;

import org.tigris.gef.base.FigModifyingMode;
import org.tigris.gef.base.Globals;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.presentation.NetNode;
import org.tigris.gef.graph.presentation.NetPort;

/**
 * Port of a TimerToolNode.
 * <p/>
 * It connects to the ConnectionPorts of ProcessReferencingNodes and StopNodes
 * and updates its TimerToolNode's state on connect and disconnect.
 */
public class TimerToolPort extends NetPort
{
    /**
     * Creates a port on the given TimerToolNode.
     *
     * @param parent The TimerToolNode we're attached onto.
     */
    public TimerToolPort(NetNode parent)
    {
        super(parent);
        setHighlight(true);
    }

    /**
     * Return the default edge class to use for the given port.
     *
     * @param otherPort
     * @return
     */
    protected Class defaultEdgeClass(NetPort otherPort)
    {
        try
        {
            return Class.forName("com.ralnoro.workflow.studio.drawing.base.TimerToolEdge");
        }
        catch (ClassNotFoundException ignore)
        {
            return null;
        }
    }

    public boolean canConnectTo(GraphModel gm, Object anotherPort)
    {
        //only ConnectionPorts of a ProcessReferencingNode or a StopNode
        if (anotherPort instanceof ConnectionPort
                && ((((ConnectionPort) anotherPort).getParentNode() instanceof ProcessReferencingNode)
                || ((ConnectionPort) anotherPort).getParentNode() instanceof StopNode))
        {
            return true;
        }
        return false;
    }

    /**
     * @param otherPort
     */
    public void postConnect(GraphModel gm, Object otherPort)
    {
        NetPort otherNetPort = (NetPort) otherPort;
        TimerToolNode parent = (TimerToolNode) getParentNode();
        parent.postConnect(gm, otherNetPort.getParentNode(), this, otherNetPort);

        // The flag reflects only the most recent connection, so connecting to a non-stop node
        // clears it.
        if (otherNetPort.getParent() instanceof StopNode)
        {
            parent.isConnectedToStopFig = true;
        }
        else
        {
            parent.isConnectedToStopFig = false;
        }
        parent.checkState(Globals.curEditor());
    }

    /**
     * @param otherPort
     */
    public void postDisconnect(GraphModel gm, Object otherPort)
    {
        NetPort otherNetPort = (NetPort) otherPort;
        TimerToolNode parent = (TimerToolNode) getParentNode();
        parent.postDisconnect(gm, otherNetPort.getParentNode(), this, otherNetPort);

        // While an edge is still being drawn, the stop flag is kept and checkState is skipped, so
        // a disconnect made during edge creation leaves the node's state untouched.
        FigModifyingMode mode = Globals.curEditor().getModeManager().top();

        if (mode instanceof StudioModeCreateEdge)
        {
            return;
        }
        else if (otherNetPort.getParent() instanceof StopNode)
        {
            // Cleared only when a StopNode is disconnected; other disconnects keep the flag as it
            // was.
            parent.isConnectedToStopFig = false;
        }
        parent.checkState(Globals.curEditor());
    }

}
