package com.ralnoro.workflow.engine.mediation.xml;

import com.ralnoro.workflow.engine.LabelPathToIdMapper;

/**
 * The base of the builders. The mapper turns the label paths in a document into ids.
 */
public abstract class AbstractBuilder {

	/**
	 * This stays null until set. MediationXML.mapLabelPath then throws for any label path it is
	 * given.
	 */
	protected LabelPathToIdMapper mapper;

	public void setMapper(LabelPathToIdMapper mapper) {
		this.mapper = mapper;
	}
}
