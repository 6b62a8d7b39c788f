package com.ralnoro.workflow.studio.drawing.base;

import com.ralnoro.workflow.studio.drawing.graphics.NoteEdge;

import org.tigris.gef.base.Layer;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigEdgePoly;

/**
 * NoteFigConnectionEdge is the edge that ties a note (or a swimlane) to another figure; it is
 * drawn by a NoteEdge.
 */
public class NoteFigConnectionEdge extends StudioBaseEdge {

	public NoteFigConnectionEdge() {
		// The line is made once and owned by this edge. makePresentation ignores the layer and
		// returns this same figure on every call.
		edgeLine = new NoteEdge();
		edgeLine.setOwner(this);
	}

	public FigEdge makePresentation(Layer lay) {
		return edgeLine;
	}

	public FigEdgePoly getLine() {
		return edgeLine;
	}
}
