package com.ralnoro.workflow.studio.graphics;

import org.tigris.gef.graph.presentation.DefaultGraphModel;

/**
 * The graph model (nodes, ports and edges) behind a drawing panel.
 */
public class StudioDefaultGraphModel extends DefaultGraphModel {

	/**
	 * Adds no state or behaviour to DefaultGraphModel.
	 */
	public StudioDefaultGraphModel() {
		super();
	}
}
