package com.ralnoro.workflow.engine.client;

import com.ralnoro.workflow.engine.IdentifierMappingException;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessAssociatedObject;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.util.ObjectDereferencingException;

import java.util.Map;

/**
 * Gives the absolute label path of a workflow object held in a map of ids to
 * process mediation objects: the labels of its processes from the root down,
 * and then its own label. For example the operand Data of the subprocess Review
 * of the process Approval has the label path <code>operand:/Approval/Review/Data</code>.
 */
public class ClientIdToLabelPathMapper {

	private final Map map;

	/**
	 * @param map a map of <code>WorkflowObjectId</code>s to process mediation objects
	 */
	public ClientIdToLabelPathMapper(Map map) {
		// The map is held, not copied, so later changes to it are seen.
		this.map = map;
	}

	/**
	 * @return the label path of the object with the given id
	 * @throws IdentifierMappingException if the object or one of its processes isn't in the map
	 */
	public LabelPath getLabelPath(WorkflowObjectId id) throws IdentifierMappingException {
		try {
			return labelPath(id);
		} catch (ObjectDereferencingException e) {
			// Every ObjectDereferencingException from the walk, including those for missing or
			// mistyped processes, becomes an IdentifierMappingException here.
			throw new IdentifierMappingException("no label path for id " + id, e);
		}
	}

	private LabelPath labelPath(WorkflowObjectId id) {
		Object object = id.dereference(map);
		// No default root, so the result is absolute, for example process:/Approval/Review.
		LabelPath labelPath = new LabelPath();
		WorkflowObjectId processId;
		// Process is tested first. A process gets its own label from the walk below, not from
		// append.
		if (object instanceof Process) {
			labelPath.setType(LabelPath.PROCESS_TYPE);
			processId = id;
		} else if (object instanceof ProcessAssociatedObject) {
			ProcessAssociatedObject pao = (ProcessAssociatedObject) object;
			if (pao instanceof Operand) {
				labelPath.setType(LabelPath.OPERAND_TYPE);
			} else if (pao instanceof Status) {
				labelPath.setType(LabelPath.STATUS_TYPE);
			} else if (pao instanceof Policy) {
				// Any other process associated object keeps OBJECT_TYPE.
				labelPath.setType(LabelPath.POLICY_TYPE);
			}
			// The object's own label goes in first. Each process label is then put in front: Data,
			// then Review/Data, then Approval/Review/Data.
			labelPath.append(pao.getLabel());
			processId = pao.getProcess();
			if (null == processId) {
				throw new ObjectDereferencingException("the Object with id " + id + " has no process");
			}
		} else {
			throw new ObjectDereferencingException("the Object with id " + id + " is not a workflow object");
		}
		// walk up the processes to the root
		while (null != processId) {
			// Each process on the way up must be in the map and be a Process. The walk ends at a
			// process with no parent, so parents must not form a cycle.
			Process process = (Process) processId.dereference(Process.class, map);
			labelPath.prepend(process.getLabel());
			processId = process.getParent();
		}
		return labelPath;
	}

	/**
	 * @return the label path of the object with the given id
	 * @throws IdentifierMappingException if the object or one of its processes isn't in the map
	 */
	public LabelPath getLabelPath(String id) throws IdentifierMappingException {
		return getLabelPath(new WorkflowObjectId(id));
	}
}
