package com.ralnoro.workflow.studio.drawing.nodes;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Serializable;

import org.tigris.gef.graph.presentation.NetNode;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.Fig;

/**
 * This is our superclass for all nodes in the Studio
 */
public abstract class StudioNode extends NetNode implements MouseListener, Serializable
{
    /**
     * Hold onto the associated Fig for this node
     */
    private Fig fig;

    public Fig getFig()
    {
        return fig;
    }

    public void setFig(Fig f)
    {
        fig = f;
    }

    /**
     * Ports
     */
    public NetPort[] netPorts;

    /*
    * Directions
    */
    public static final int i_NORTH = 0;
    /**
     * Side indices 0 to 3, clockwise from north.
     */
    public static final int i_EAST = 1;
    public static final int i_SOUTH = 2;
    public static final int i_WEST = 3;

    public void setNetPorts(NetPort[] netPorts)
    {
        this.netPorts = netPorts;
    }

    public NetPort[] getNetPorts()
    {
        return this.netPorts;
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseDragged(MouseEvent e)

    {
    }

    public void mouseMoved(MouseEvent e)

    {
    }

    public void insertPort(NetPort newPort)
    {

        if (null == netPorts)
        {
            netPorts = new NetPort[0]; // necessary - if the array is null the an NPEx will be thrown!
        }
        // The new port goes last, so with two existing ports the array grows from length 2 to 3
        // and newPort lands at index 2.
        NetPort dest[] = new NetPort[netPorts.length + 1]; //new port list
        System.arraycopy(netPorts, 0, dest, 0, netPorts.length); //copy netports into port
        dest[dest.length - 1] = newPort; // put newPort in last element of dest
        // The port is registered with the inherited port list as well as netPorts, so removePort
        // can rebuild netPorts from that list.
        this.addPort(newPort);
        this.setNetPorts(dest);
    }

    public void removePort(NetPort deadPort)
    {
        // Nothing was ever inserted through insertPort, so there is no array to rebuild.
        if (null == netPorts)
        {
            return;
        }
        // netPorts is rebuilt from the inherited port list, so its order follows that list rather
        // than the previous array; a port added only through setNetPorts is dropped here.
        this._ports.remove(deadPort);
        Object[] ports = this._ports.toArray();
        netPorts = null;
        netPorts = new NetPort[ports.length];
        for (int i = 0; i < ports.length; i++)
        {
            netPorts[i] = (NetPort) ports[i];
        }

    }
}
