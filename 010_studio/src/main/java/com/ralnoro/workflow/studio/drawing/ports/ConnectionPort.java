/*
 * Decides which edge class a connection from a workflow node's port gets, and whether a drag from
 * this port may end on another port. canConnectTo reads the destination port's parent node and
 * walks an ordered chain of rules, returning false at the first one that matches. The last rule
 * looks at the edges already attached to a NOT logic figure and may show a dialog. Any case that
 * no rule catches is allowed.
 */
package com.ralnoro.workflow.studio.drawing.ports;

import com.ralnoro.workflow.studio.drawing.base.StudioBaseEdge;
import com.ralnoro.workflow.studio.drawing.graphics.LogicFig;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessFig;
import com.ralnoro.workflow.studio.drawing.nodes.ActivityNode;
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
 * Port on which we can connect to or connect from
 */
public class ConnectionPort extends NetPort implements Serializable
{
    public ConnectionPort(NetNode parent)
    {
        super(parent);
        setHighlight(true);
    }


    /**
     * The edge class is looked up by name on each call, so a missing class gives null instead of
     * letting a ClassNotFoundException reach the caller.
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

    public boolean canConnectTo(GraphModel gm, Object anotherPort)
    {

        /* A stop node cannot connect to itself
         */
        NetNode destinationNode = ((NetPort) anotherPort).getParentNode();

        // Only a stop node is barred from looping back to itself here; other node types may still
        // connect to themselves through this port.
        if (destinationNode.equals(getParent()) && destinationNode instanceof StopNode)
        {
            return false;
        }

        NetNode parentNode = getParentNode();
        // An activity terminator is refused only when the source is an ActivityNode whose fig is
        // not a ProcessFig; an activity drawn with a ProcessFig may still connect to a terminator.
        if (anotherPort instanceof NoteFigPort || destinationNode instanceof StartNode ||
                destinationNode instanceof SwimLaneNode || destinationNode instanceof TimerToolNode ||
                (destinationNode instanceof ActivityTerminatorNode && (parentNode instanceof ActivityNode && !(((ActivityNode) parentNode).getFig() instanceof ProcessFig))))
        {

            return false;
        }
        // A stop node cannot connect to a logic node, a stop node or an activity node
        else if (parentNode instanceof StopNode && destinationNode instanceof LogicNode)
        {
            return false;
        }
        else if (parentNode instanceof StopNode && destinationNode instanceof StopNode)
        {
            return false;
        }
        else if (parentNode instanceof StopNode && destinationNode instanceof ActivityNode)
        {
            return false;
        }

        // A NOT node accepts only one incoming connection
        else if ((anotherPort instanceof LogicPort && ((LogicPort) anotherPort).getParentNode() instanceof LogicNode) &&
                ((LogicNode) ((LogicPort) anotherPort).getParentNode()).getLogicFig() instanceof LogicFig)
        {
            // This is the last branch of the else-if chain, so it runs only when no earlier rule
            // matched; for example, a stop node dragged onto a NOT node is refused above without
            // any dialog.
            LogicFig logicFig = (LogicFig) ((LogicNode) ((LogicPort) anotherPort).getParentNode()).getLogicFig();
            if (logicFig.getPrivateData().equals("NOT"))
            {
                // Among the edges attached to the figure, only one whose destination port fig
                // belongs to this NOT figure counts as incoming, so outgoing edges never block the
                // new connection.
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
        /* All other states allow connections.
         */
        return true;

    }
}
