package com.ralnoro.workflow.engine.persistence.dao;

import com.ralnoro.workflow.engine.mediation.ProcessDefinition;

/**
 * 
 * DefinitionDAO
 * 
 * 
 */
public interface DefinitionDAO {

	/**
	 * 
	 * findDefinitionById
	 * 
	 * @description find a definition by its ID.
	 * @param transformedDefinitionId
	 * @return ProcessDefinition
	 */
	public abstract  ProcessDefinition findDefinitionById(
			String transformedDefinitionId);

}
