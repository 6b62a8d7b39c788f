package com.ralnoro.workflow.studio.drawing.nodes;

import com.ralnoro.workflow.studio.drawing.graphics.SwimLaneFig;
import com.ralnoro.workflow.studio.drawing.ports.SwimlaneFigPort;

import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.Hashtable;

import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.FigNode;

/**
 * Defines a Swimlane in the drawing.
 */
public class SwimLaneNode extends StudioNode implements Serializable
{
    /**
     * One port on each side.
     */
    public SwimlaneFigPort portN;
    public SwimlaneFigPort portE;
    public SwimlaneFigPort portW;
    public SwimlaneFigPort portS;

    /**
     * Our own unique assignable number
     */
    protected int _number;

    /**
     * Next number to assign
     */
    static int _NextNumber = 1;

    /**
     * Hold onto the associated Fig for this SwimLaneNode
     */
    private SwimLaneFig swimlaneFig;

    public SwimLaneNode()
    {
    }

    /**
     * Returns the fig presenting this node.
     */
    public FigNode makePresentation(Layer lay)
    {
        // Returns null until one of the initialize methods has run.
        return swimlaneFig;
    }

    /**
     * Creates the ports and the fig.
     */
    public void initialize(Hashtable args)
    {
        // ports and fig
        this.addPort(this.portN = new SwimlaneFigPort(this));
        this.addPort(this.portS = new SwimlaneFigPort(this));
        this.addPort(this.portE = new SwimlaneFigPort(this));
        this.addPort(this.portW = new SwimlaneFigPort(this));

        swimlaneFig = new SwimLaneFig();
        swimlaneFig.setOwner(this);
        // Port order handed to the fig is north, south, east, west, which differs from the
        // i_NORTH..i_WEST numbering.
        SwimlaneFigPort[] nfp = {portN, portS, portE, portW};
        swimlaneFig.setConnectionPorts(nfp);

        // and the association between the fig and the actual diagram node
        setFig(swimlaneFig);

        // The counter is static and shared by every SwimLaneNode, and it is never reset; the first
        // node initialised gets 1, the next gets 2, and so on.
        _number = _NextNumber++;
    }

    /**
     * Initialization with an existing fig.
     *
     * @param slf
     */
    public void initialize(SwimLaneFig slf)
    {
        // Four ports, one per side, filled in index order; unlike the Hashtable variant, the
        // portN..portS fields stay null here.
        this.netPorts = new NetPort[4];
        for (int i = 0; i < 4; i++)
        {
            this.addPort(netPorts[i] = new SwimlaneFigPort(this));
        }
        swimlaneFig = slf;
        swimlaneFig.setOwner(this);
        slf.setConnectionPorts(netPorts);

        // and the association between the fig and the actual diagram node
        setFig(swimlaneFig);

        // Both initialize variants consume a number, so calling both on one node skips a value.
        _number = _NextNumber++;
    }

    /**
     * Returns unique id, used here to numbers - nodes must have some sort of unique ID
     *
     * @return int
     */
    public int getNumber()
    {
        return _number;
    }

    /**
     * Return a name for this object.  Nodes must return some sort of name
     */
    public String getId()
    {
        // The id is the assigned number as text, for example "3" for the third node initialised.
        return "" + _number;
    }

    /**
     * Does nothing.
     *
     * @param e java.awt.event.KeyEvent
     */
    public void keyTyped(KeyEvent e)
    {
    }

    /**
     * Does nothing.
     *
     * @param e java.awt.event.KeyEvent
     */
    public void keyReleased(KeyEvent e)
    {
    }

    /**
     * Does nothing.
     *
     * @param e java.awt.event.KeyEvent
     */
    public void keyPressed(KeyEvent e)
    {
    }
}
