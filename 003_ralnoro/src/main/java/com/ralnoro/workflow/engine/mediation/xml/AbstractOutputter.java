package com.ralnoro.workflow.engine.mediation.xml;

import com.ralnoro.workflow.engine.client.ClientIdToLabelPathMapper;

/**
 * The base of the outputters. With a mapper, objects are named by their label
 * paths; without one, or when ids are asked for, by their ids.
 */
public abstract class AbstractOutputter {

	protected ClientIdToLabelPathMapper mapper;
	protected boolean useIds;

	protected AbstractOutputter() {
		// By default a set mapper is used, so objects are named by label path.
		this(false);
	}

	/**
	 * @param useIds true to name objects by their ids even when a mapper is set
	 */
	protected AbstractOutputter(boolean useIds) {
		this.useIds = useIds;
	}

	public void setMapper(ClientIdToLabelPathMapper mapper) {
		this.mapper = mapper;
	}

	/**
	 * @return the mapper to name objects with, or null to name them by their ids
	 */
	protected ClientIdToLabelPathMapper mapper() {
		// MediationXML writes ids instead of label paths whenever this returns null.
		return useIds ? null : mapper;
	}
}
