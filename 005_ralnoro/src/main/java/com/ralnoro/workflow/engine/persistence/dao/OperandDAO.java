package com.ralnoro.workflow.engine.persistence.dao;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Attribute;
import com.ralnoro.workflow.engine.mediation.Operand;

import java.util.List;
import java.util.Set;

/**
 * Data access for operands; overloads take either a long primary key or a String woid.
 */
public interface OperandDAO {

	/**
	 * Persists one operand.
	 */
	public abstract void save(Operand Operand);

	/**
	 * The id is a String key, not the long primary key used by the findBy methods.
	 */
	public abstract Operand findById(String id);

	/**
	 * 
	 * findByProcessId
	 * 
	 * @description Entity + Attribute
	 * 
	 * @param processId
	 * @return Set<Operand>
	 */
	public abstract Set<Operand> findByProcessId(
			long processId);

	/**
	 * 
	 * findByProcessId
	 * 
	 * @description Hollow
	 * 
	 * @param woId
	 * @return Set<Operand>
	 */
	public abstract Set<Operand> findByProcessId(
			String woId);

	/**
	 * 
	 * findByRootProcessId
	 * 
	 * @description Entity + Attribute
	 * 
	 * @param rootProcessId
	 * @return Set<Operand>
	 */
	public Set<Operand> findByRootProcessId(long rootProcessId);

	/**
	 * 
	 * findOperandWorkflowObjectIdsByProcessId
	 * 
	 * @description Virtual Table
	 * 
	 * @param processId
	 * @return List<WorkflowObjectId>
	 */
	public abstract List<WorkflowObjectId> findOperandWorkflowObjectIdsByProcessId(
			long processId);

	/**
	 * The id is the operand's long primary key.
	 */
	public abstract List<Attribute> findAttributesByOperandId(long id);

	/**
	 * Deletes the operand identified by this woid.
	 */
	public abstract void delete(String woid);

}
