package com.ralnoro.workflow.engine.services;

/**
 * Base class of the engine's internal services. Each service names itself; the name is used as
 * the sender of the requests that the service passes on.
 */
public abstract class AbstractServiceImpl {

	/**
	 * @return the name of the service
	 */
	public abstract String getName();
}
