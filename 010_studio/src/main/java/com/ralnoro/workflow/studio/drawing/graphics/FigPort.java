package com.ralnoro.workflow.studio.drawing.graphics;

import org.tigris.gef.graph.presentation.NetPort;

/**
 * Holder of a NetPort.
 */
public interface FigPort {

	/**
	 * Set the Port for this holder
	 * @param port netPort.
	 */
	void setPort(NetPort port);
	
	/**
	 * Get Port from holder
	 */
	NetPort getPort();
	
	/**
	 * Get Port from holder
	 * @param id port id
	 */
	NetPort getPort(int id);
}
