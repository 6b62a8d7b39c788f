/*
 * A terminator node rendered by a FigActivityTerminator with four FigTerminatorPorts, numbered and
 * identified from its own class-wide counter.
 */
package com.ralnoro.workflow.studio.drawing.nodes;

import com.ralnoro.workflow.studio.drawing.graphics.FigActivityTerminator;
import com.ralnoro.workflow.studio.drawing.ports.FigTerminatorPort;

import java.util.Hashtable;

import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.FigNode;

public class ActivityTerminatorNode extends StudioNode {

	/**
	 * Stays null until initialize runs, so makePresentation returns null before then.
	 */
	protected FigActivityTerminator terminatorFig = null;
	protected int _number;
	/**
	 * Shared by all instances and starting at 1; each initialize call takes the next value.
	 */
	protected static int _NextNumber = 1;
	
	public FigNode makePresentation(Layer lay) {
		return terminatorFig;
	}
	
	public void initialize(Hashtable props) {
		netPorts = new NetPort[4];
        
        for (int i = 0; i < 4; ++i) {
            addPort(netPorts[i] = new FigTerminatorPort(this));
        }
        
        terminatorFig = new FigActivityTerminator();
        terminatorFig.setConnectionPorts(netPorts);
        terminatorFig.setOwner(this);
        setFig(terminatorFig);
        _number = _NextNumber++;
	}
	
	public int getNumber() {
        return _number;
    }

    public String getId() {
        return "" + _number;
    }
}
