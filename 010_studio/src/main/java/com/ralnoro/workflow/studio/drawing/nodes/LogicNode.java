package com.ralnoro.workflow.studio.drawing.nodes;

import com.ralnoro.workflow.studio.drawing.graphics.LogicFig;
import com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig;
import com.ralnoro.workflow.studio.drawing.ports.LogicPort;
import com.ralnoro.workflow.util.UniqueId;

import java.util.Hashtable;

import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.FigNode;

/**
 * Node for a logic gate (AND, OR, NOT); it owns a LogicFig with four logic ports, created with the
 * node so that subclasses such as the join bar find them. Numbered by its own static counter.
 */
public class LogicNode extends StudioNode {

	protected int _number;
	/**
	 * Shared by every LogicNode and never reset, so each initialize takes the next number.
	 */
	static int _NextNumber = 1;

	/** The figure of this node: a LogicFig, or a JoinBarFig for a join bar. */
	protected StudioBaseFig logicFig;

	public LogicNode() {
		netPorts = new NetPort[4];
		for (int idx = 0; idx < netPorts.length; idx++) {
			// Each port is both kept in netPorts and registered through addPort.
			addPort(netPorts[idx] = new LogicPort(this));
		}
	}

	public void initialize(Hashtable args) {
		logicFig = new LogicFig();
		((LogicFig) logicFig).setFigId(UniqueId.getId());
		logicFig.setOwner(this);
		setLogicFig(logicFig);
		// The number is given in initialize, not in the constructor, so a node that is never
		// initialized keeps 0.
		_number = _NextNumber++;
	}

	public FigNode makePresentation(Layer lay) {
		return logicFig;
	}

	public StudioBaseFig getLogicFig() {
		return logicFig;
	}

	public void setLogicFig(StudioBaseFig fig) {
		logicFig = fig;
		setFig(fig);
	}

	public int getNumber() {
		return _number;
	}

	public String getId() {
		// The number as text, for example "3"; this is not the figure's UniqueId.
		return "" + _number;
	}
}
