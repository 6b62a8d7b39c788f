/*
 * Decides which edge class connections from a logic port get, and whether a drag from it may end
 * on another port. canConnectTo checks the destination port's parent node against an ordered chain
 * of rules and returns false at the first match. The rules refuse self-connections, note ports,
 * start, swimlane, timer tool and activity terminator nodes, and a start node reaching a stop
 * node. A NOT figure that already has an incoming edge is also refused, after a dialog. Anything
 * else is allowed.
 */
package com.ralnoro.workflow.studio.drawing.ports;

import com.ralnoro.workflow.studio.drawing.base.StudioBaseEdge;
import com.ralnoro.workflow.studio.drawing.graphics.LogicFig;
import com.ralnoro.workflow.studio.drawing.nodes.ActivityTerminatorNode;
import com.ralnoro.workflow.studio.drawing.nodes.LogicNode;
import com.ralnoro.workflow.studio.drawing.nodes.StartNode;
import com.ralnoro.workflow.studio.drawing.nodes.StopNode;
import com.ralnoro.workflow.studio.drawing.nodes.SwimLaneNode;
import com.ralnoro.workflow.studio.drawing.nodes.TimerToolNode;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.ConditionAdapter;
import com.ralnoro.workflow.studio.listeners.DontShowAgainDialogAdapter;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.presentation.NetNode;
import org.tigris.gef.graph.presentation.NetPort;

/**
 * Port whose edges are LogicConnectionEdges.
 */
public class LogicPort extends NetPort implements Serializable
{
    public LogicPort(NetNode parent)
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
            // The class is looked up by name on each call, and a missing class gives null instead
            // of passing the exception on.
            return Class.forName("com.ralnoro.workflow.studio.drawing.base.LogicConnectionEdge");
        }
        catch (ClassNotFoundException ignore)
        {
            return null;
        }
    }

    public boolean canConnectTo(GraphModel gm, Object anotherPort)
    {

        /* In any case, we cannot connect to ourselves
         */
        NetNode destinationNode = ((NetPort) anotherPort).getParentNode();
        // Every self-connection is rejected here, whatever the node type, before any other rule is
        // checked.
        if (destinationNode.equals(getParent()))
        {
            return false;
        }

        //all the below stop connections.

        if (anotherPort instanceof NoteFigPort || destinationNode instanceof StartNode ||
                destinationNode instanceof SwimLaneNode || destinationNode instanceof TimerToolNode
                || destinationNode instanceof ActivityTerminatorNode)
        {
            // Activity terminators are refused in every case here, with no check of the source
            // node or its fig.
            return false;
        }

        // Start NODE can connect with all the nodes except STOP NODE.
        else if (this.getParentNode() instanceof StartNode && destinationNode instanceof StopNode)
        {
            // This applies only when this port's own node is a start node, so other source nodes
            // may still target stop nodes.
            return false;
        }
        // A NOT node accepts only one incoming connection
        else if ((anotherPort instanceof LogicPort &&
                ((LogicPort) anotherPort).getParentNode() instanceof LogicNode)
                && ((LogicNode) ((LogicPort) anotherPort).getParentNode()).getLogicFig() instanceof LogicFig)
        {
            LogicFig logicFig = (LogicFig) ((LogicNode) ((LogicPort) anotherPort).getParentNode()).getLogicFig();
            if (logicFig.getPrivateData().equals("NOT"))
            {
                // Only an attached edge whose destination port fig belongs to this NOT figure
                // counts, so edges leaving the NOT figure never block and it can still have
                // several outgoing connections.
                Vector vEdges = ConditionAdapter.getAttachedLinesToMe(logicFig);
                Iterator iter = vEdges.iterator();
                while (iter.hasNext())
                {
                    StudioBaseEdge edge = (StudioBaseEdge) iter.next();
                    // if an edge already ends at the NOT node return false
                    if (edge.getLine().getDestPortFig().getGroup() == logicFig)
                    {
                        String message = RB.getString("logicFigure.not.rule1.txt");

                        DontShowAgainDialogAdapter adapter = new DontShowAgainDialogAdapter("message.allowMoreConnectionToNot", message, false);
                        adapter.showDialog();
                        return false;
                    }
                }
            }
        }

        // All other states allow connections.
        return true;

    }

}
