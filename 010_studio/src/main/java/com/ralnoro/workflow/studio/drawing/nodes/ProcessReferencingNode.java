package com.ralnoro.workflow.studio.drawing.nodes;

import org.tigris.gef.presentation.Fig;

/**
 * For nodes that pair a drawing figure with an engine Process.
 */
public interface ProcessReferencingNode {
	
	// get the engine Process object contained within the node
	public com.ralnoro.workflow.engine.mediation.Process getProcess();
	
	// get the Fig object contained within the node that is a reference to the Process object
	public Fig getProcessFig();

}
