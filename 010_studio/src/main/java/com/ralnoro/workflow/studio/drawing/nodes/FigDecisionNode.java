/*
 * A decision node that keeps ActivityNode's process-referencing role but draws a FigDecision and
 * reads its Process from that figure's meta object.
 */
package com.ralnoro.workflow.studio.drawing.nodes;

import com.ralnoro.workflow.studio.drawing.graphics.FigDecision;
import com.ralnoro.workflow.studio.drawing.ports.ConnectionPort;

import java.util.Hashtable;

import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;

public class FigDecisionNode extends ActivityNode {

	/**
	 * These fields hide ActivityNode's, so decision nodes count from 1 on their own sequence.
	 */
	protected int _number;
	static int _NextNumber = 1;
	private FigDecision figDecision;
	
	public FigNode makePresentation(Layer lay) {
		return figDecision;
	}
	
	/**
	 * Replaces ActivityNode.initialize, so no ProcessFig is built for this node.
	 */
	public void initialize(Hashtable props) {
		
 		netPorts = new NetPort[4];
        
        for (int i = 0; i < 4; ++i) {
            addPort(netPorts[i] = new ConnectionPort(this));
        }
        
        figDecision = new FigDecision();
        figDecision.setOwner(this);
        figDecision.setConnectionPorts(netPorts);
        setFig(figDecision);
        _number = _NextNumber++;
	}
	public Fig getProcessFig() {
		return figDecision;
	}
	public int getNumber() {
        return _number;
    }

    public String getId() {
        return "" + _number;
    }

	public void setProcessFig(Fig newFig) {
		figDecision = (FigDecision) newFig;
	}

	public com.ralnoro.workflow.engine.mediation.Process getProcess() {
		// The meta object must be a Process or the cast throws. A value passed to the inherited
		// setProcess is not read here.
		return (com.ralnoro.workflow.engine.mediation.Process) figDecision.getMetaObject();
	}

}
