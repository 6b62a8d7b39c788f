package com.ralnoro.workflow.studio.drawing.base;

import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.studio.drawing.graphics.StudioFigEdgePoly;

import org.tigris.gef.presentation.FigEdgePoly;

/**
 * Superclass of the edges of the studio's graph. Each edge is drawn by one line figure and may
 * stand for a workflow object, such as the status a connection waits for.
 */
public abstract class StudioBaseEdge extends org.tigris.gef.graph.presentation.NetEdge {

	/** The line that draws this edge. */
	protected StudioFigEdgePoly edgeLine;

	/** The workflow object this edge stands for, or null. */
	private ProcessMediationObject processMediationObject;

	/**
	 * @return the line that draws this edge
	 */
	public abstract FigEdgePoly getLine();

	/**
	 * Null until a workflow object is set, and whenever the edge stands for none.
	 */
	public ProcessMediationObject getProcessMediationObject() {
		return processMediationObject;
	}

	public void setProcessMediationObject(ProcessMediationObject processMediationObject) {
		this.processMediationObject = processMediationObject;
	}

	/**
	 * The id is the default object string, so it is unique only per live instance.
	 */
	public String getId() {
		// A subclass that overrides toString changes the id with it. An id is not kept after the
		// edge object is gone.
		return toString();
	}
}
