/*
 * A logic node drawn as a JoinBarFig that takes the inherited netPorts array, a figure id from
 * UniqueId, and a number from the inherited counter.
 */
package com.ralnoro.workflow.studio.drawing.nodes;

import com.ralnoro.workflow.studio.drawing.graphics.JoinBarFig;
import com.ralnoro.workflow.util.UniqueId;

import java.util.Hashtable;

import org.tigris.gef.base.Layer;
import org.tigris.gef.presentation.FigNode;

public class JoinBarNode extends LogicNode {

	public void initialize(Hashtable args) {

		logicFig = new JoinBarFig();
		((JoinBarFig)logicFig).setFigId(UniqueId.getId());
		logicFig.setConnectionPorts(netPorts);
		logicFig.setOwner(this);
		setLogicFig(logicFig);
		_number = _NextNumber ++;
	}

	public FigNode makePresentation(Layer lay) {
		return logicFig;
	}
	
	
}
