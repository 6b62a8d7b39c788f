package com.ralnoro.workflow.studio.drawing.base;

import com.ralnoro.workflow.studio.drawing.graphics.LogicEdge;

import org.tigris.gef.base.Layer;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigEdgePoly;

/**
 * LogicConnectionEdge is the edge that goes into or out of a logic figure (AND, OR, NOT, join
 * bar); it is drawn by a LogicEdge.
 */
public class LogicConnectionEdge extends StudioBaseEdge {

	public LogicConnectionEdge() {
		// The line is made once and owned by this edge. makePresentation ignores the layer and
		// returns this same figure on every call.
		edgeLine = new LogicEdge();
		edgeLine.setOwner(this);
	}

	public FigEdge makePresentation(Layer lay) {
		return edgeLine;
	}

	public FigEdgePoly getLine() {
		return edgeLine;
	}
}
