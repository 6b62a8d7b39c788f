/*
 * The start node of a drawing, rendered by a StartFig with four LogicPorts and linked to an engine
 * Process. The constructor runs initialize, so each instance has its figure, ports and number as
 * soon as it is built. The mouse and key handlers are empty.
 */
package com.ralnoro.workflow.studio.drawing.nodes;

import com.ralnoro.workflow.studio.drawing.graphics.StartFig;
import com.ralnoro.workflow.studio.drawing.ports.LogicPort;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Serializable;
import java.util.Hashtable;

import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.FigNode;

public class StartNode extends StudioNode
	implements Serializable, MouseListener {

    public LogicPort    port;
    protected int               _number;
    
    private StartFig            startFig;
    private com.ralnoro.workflow.engine.mediation.Process             process;

    // Initialize this StartNode and setup this nodes used ports.
    public StartNode() {
        // initialize does not read its table, so an empty one is enough.
        initialize(new Hashtable());
    }

    public void initialize(Hashtable args) {
        startFig = new StartFig();
        netPorts = new NetPort[4];
  
        // Add the ports for the 4 sides of this node.
        for(int idx = 0; idx < netPorts.length; idx++) {
            // Assigning inside addPort stores each port in the array and registers it with the
            // node. The figure then gets the same array.
            addPort( netPorts[idx] = new LogicPort(this) );
        }
        startFig.setOwner(this);
        startFig.setConnectionPorts(netPorts);
        setFig(startFig);
        // Takes the current counter value and advances it, so the first start node is 1 and its id
        // is "1".
        _number = _NextNumber ++;
    }

    /**
     * Shared across all start nodes. Nothing here resets or decrements it, so numbers are not
     * reused.
     */
    static int _NextNumber = 1;

    public int getNumber() {
        return _number;
    }

    public String getId() {
        return "" + _number;
    }

    // Return the Fig that is rendering this node.
    public FigNode makePresentation(Layer lay) {
        return startFig;
    }

    // MouseListener interface implementations.
    public void mouseEntered(MouseEvent e) {
    }
    
    public void mouseExited(MouseEvent e) {
    }
    
    public void mouseReleased(MouseEvent e) {
    }
    
    public void mousePressed(MouseEvent e) {
    }
    
    public void mouseClicked(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }
    

    // Key event handlers.
    public void keyTyped(KeyEvent e) {
    }
    
    public void keyReleased(KeyEvent e) {
    }
    
    public void keyPressed(KeyEvent e) {
    }

    public void setProcess(com.ralnoro.workflow.engine.mediation.Process newProcess) {
        this.process = newProcess;
    }

    public com.ralnoro.workflow.engine.mediation.Process getProcess() {
        return process;
    }
    
    public StartFig getStartFig() {
        return startFig;
    }
}
