/*
 * A note node drawn by a NoteFig with four NoteFigPorts, numbered from its own class-wide counter
 * whose value as text is its id.
 */
package com.ralnoro.workflow.studio.drawing.nodes;

import com.ralnoro.workflow.studio.drawing.graphics.NoteFig;
import com.ralnoro.workflow.studio.drawing.ports.NoteFigPort;

import java.util.Hashtable;

import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.FigNode;

public class NoteFigNode extends StudioNode {
	
	protected int _number;
	static int _NextNumber = 1;
	
	private NoteFig noteFig;
	
	public FigNode makePresentation(Layer lay) {
		return noteFig;
	}
	
	public void initialize(Hashtable args) {
		netPorts = new NetPort[4];
		
		for (int i = 0; i < 4; ++i) {
			// Each port is stored in the array and registered with the node in one step, and the
			// figure gets the same array.
			addPort(netPorts[i] = new NoteFigPort(this));
		}
		noteFig = new NoteFig();
		noteFig.setOwner(this);
		noteFig.setConnectionPorts(netPorts);
		setFig(noteFig);
		_number = _NextNumber++;
	}
	
	public int getNumber() {
		return _number;
	}

	
	public String getId() {
		return "" +_number;
	}

	
	
}
