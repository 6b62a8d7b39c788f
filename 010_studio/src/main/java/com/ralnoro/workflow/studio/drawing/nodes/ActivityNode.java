/*
 * An activity node in the drawing, rendered by a ProcessFig and linked to an engine Process that
 * it exposes through ProcessReferencingNode. initialize builds the figure and four
 * ConnectionPorts, registers the ports with the node and gives the same array to the figure. It
 * then takes the next number from a class-wide counter, and that number as text is the node's id.
 * The mouse and key handlers are empty.
 */
package com.ralnoro.workflow.studio.drawing.nodes;

import com.ralnoro.workflow.studio.drawing.graphics.ProcessFig;
import com.ralnoro.workflow.studio.drawing.ports.ConnectionPort;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Serializable;
import java.util.Hashtable;

import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;

public class ActivityNode
	extends StudioNode
	implements Serializable, MouseListener, ProcessReferencingNode {
	
	private int				_number;
	private ProcessFig			activFig;
	private com.ralnoro.workflow.engine.mediation.Process			process;

	public void initialize(Hashtable args) {
		activFig = new ProcessFig();
		netPorts = new NetPort[4];
		
		for (int idx = 0; idx < netPorts.length; idx++) {
			
			// The assignment inside addPort both stores each port in the array and registers it
			// with the node.
			addPort(netPorts[idx] = new ConnectionPort(this));
		}
		activFig.setOwner(this);
		activFig.setConnectionPorts(netPorts);
		setFig(activFig);
		// Post-increment hands out the current counter value, so the first node gets 1 and the
		// next gets 2.
		_number = _NextNumber ++;
	}
    
	static int _NextNumber = 1;

	public int getNumber() {
		return _number;
	}
	
	public String getId() {
		return ""+ _number;
	}
	
	// controller
    public FigNode makePresentation(Layer lay) {
        return activFig;
    }

    
    // MouseListener interface implementations
    //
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

    
    // key event handlers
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

	public void setProcessFig(Fig newFig) {
		// The cast throws unless newFig is a ProcessFig. The new figure's owner and ports are left
		// as they are.
		this.activFig = (ProcessFig) newFig;
	}

	public Fig getProcessFig() {
		return activFig;
	}

}
