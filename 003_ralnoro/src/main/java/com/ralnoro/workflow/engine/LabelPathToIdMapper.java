package com.ralnoro.workflow.engine;

import java.util.Set;

/**
 * Maps label paths to the ids of the workflow objects they name.
 * A filter class (Process, Operand, Status, Policy or Object) limits the kind of object;
 * a root replaces the default root of the label path.
 */
public interface LabelPathToIdMapper {

	/**
	 * getIdSet returns every matching id. getId returns one of them. getIdForUniqueLabelPath
	 * throws instead of choosing when several ids match.
	 */
	Set<WorkflowObjectId> getIdSet(LabelPath pathToMap);

	Set<WorkflowObjectId> getIdSet(LabelPath pathToMap, WorkflowObjectId root);

	Set<WorkflowObjectId> getIdSet(LabelPath pathToMap, Class filterClass);

	Set<WorkflowObjectId> getIdSet(LabelPath pathToMap, Class filterClass, boolean definitionsOnly);

	Set<WorkflowObjectId> getIdSet(LabelPath pathToMap, Class filterClass, WorkflowObjectId root);

	Set<WorkflowObjectId> getIdSet(LabelPath pathToMap, Class filterClass, WorkflowObjectId root,
			boolean definitionsOnly);

	/**
	 * @return one id the path maps to, or null
	 */
	WorkflowObjectId getId(LabelPath pathToMap);

	WorkflowObjectId getId(LabelPath pathToMap, WorkflowObjectId root);

	WorkflowObjectId getId(LabelPath pathToMap, Class filterClass);

	WorkflowObjectId getId(LabelPath pathToMap, Class filterClass, WorkflowObjectId root);

	/**
	 * @return the id of the process definition the path names, or null
	 */
	WorkflowObjectId getProcessDefinitionId(LabelPath pathToMap);

	/**
	 * @return the only id the path maps to, or null
	 * @throws IdentifierMappingException if the path maps to more than one id
	 */
	WorkflowObjectId getIdForUniqueLabelPath(LabelPath uniquePathToMap) throws IdentifierMappingException;

	WorkflowObjectId getIdForUniqueLabelPath(LabelPath uniquePathToMap, WorkflowObjectId root)
			throws IdentifierMappingException;

	WorkflowObjectId getIdForUniqueLabelPath(LabelPath uniquePathToMap, Class filterClass)
			throws IdentifierMappingException;
}
