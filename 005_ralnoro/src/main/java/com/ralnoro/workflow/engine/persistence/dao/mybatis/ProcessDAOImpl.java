/*
 * Persists workflow processes through named "Process." statements run by the BaseDAO helpers,
 * along with their attributes, ACL entries, tags, current statuses, timer specs and trees of
 * conditional changes. save picks an insert or an update from the process's real id, then writes
 * the dependent collections. Most collections are upserted by real id and the rows whose ids were
 * not kept are then deleted; tags and current statuses are deleted and re-inserted instead. Reads
 * fill result handlers that get this DAO and the status, operand and policy DAOs, and findById
 * checks the shared cache before querying. delete clears dependents by root process id, evicts
 * cache entries, nulls foreign keys, then removes each process row.
 */
package com.ralnoro.workflow.engine.persistence.dao.mybatis;

import com.ralnoro.svcs.data.vendor.DatabaseVendor;
import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.ACL;
import com.ralnoro.workflow.engine.mediation.AbstractProcessCondition;
import com.ralnoro.workflow.engine.mediation.Attribute;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessChange;
import com.ralnoro.workflow.engine.mediation.ProcessChangeCondition;
import com.ralnoro.workflow.engine.mediation.ProcessCondition;
import com.ralnoro.workflow.engine.mediation.ProcessConditionConjunction;
import com.ralnoro.workflow.engine.mediation.ProcessConditionDisjunction;
import com.ralnoro.workflow.engine.mediation.ProcessConditionInversion;
import com.ralnoro.workflow.engine.mediation.ProcessConditionalChange;
import com.ralnoro.workflow.engine.mediation.ProcessHasStatusCondition;
import com.ralnoro.workflow.engine.mediation.ProcessPrecondition;
import com.ralnoro.workflow.engine.mediation.ProcessStateChange;
import com.ralnoro.workflow.engine.mediation.ProcessStateEqualsCondition;
import com.ralnoro.workflow.engine.mediation.ProcessStatusAddition;
import com.ralnoro.workflow.engine.mediation.ProcessStatusRemoval;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.engine.mediation.TimerSpec;
import com.ralnoro.workflow.engine.persistence.dao.OperandDAO;
import com.ralnoro.workflow.engine.persistence.dao.PolicyDAO;
import com.ralnoro.workflow.engine.persistence.dao.ProcessDAO;
import com.ralnoro.workflow.engine.persistence.dao.StatusDAO;
import com.ralnoro.workflow.engine.persistence.impl.CloneParameter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * All SQL goes through the inherited select, selectList, selectOne, insert, update and delete
 * helpers, and the addToCache, getFromCache and removeFromCache helpers hold processes keyed by
 * woid.
 */
public class ProcessDAOImpl extends BaseDAO implements ProcessDAO {

	// Database vendor used to determine what dialect of SQL to use
	@Autowired
	private DatabaseVendor databaseVendor;

	/**
	 * Passed to every ProcessResultHandler, and used by delete to remove operands one by one by
	 * root process id.
	 */
	@Autowired
	private OperandDAO operandDAO;

	/**
	 * Passed to result handlers, and used by delete to remove each status belonging to the root
	 * process.
	 */
	@Autowired
	private StatusDAO statusDAO;

	/**
	 * Passed to result handlers, and used by delete to remove each policy belonging to the root
	 * process.
	 */
	@Autowired
	private PolicyDAO policyDAO;

	/**
	 * Sets the vendor for the persistence implementation.
	 * 
	 * @param databaseVendor vendor
	 */
	public void setDatabaseVendor(DatabaseVendor databaseVendor) {
		// create compares this value with DatabaseVendor.MYSQL to choose which parameter shape to
		// send to the insert.
		this.databaseVendor = databaseVendor;
	}

	@Override
	public void save(Process process) {
		// Full save: conditional changes (new processes only), current statuses and timer specs
		// are all written.
		this.save( process, true, true, true );
	}

	@Override
	public void save(Process process,boolean saveConditionalChanges, boolean saveTimerSpecs, boolean saveCurrentStatuses) {
		// A real id of zero or less means the process has no row yet. Conditional changes are
		// written only in this create branch, so an existing process never has them rewritten by
		// save.
		if (process.getRealId() <= 0) {
			create(process);
			if (saveConditionalChanges) {
				saveConditionalChanges(process, false);
			}
		} else {
			update(process);
		}

		// The private helpers get false so they skip their own cache write; the process is cached
		// once after every step.
		if (saveCurrentStatuses) {
			saveCurrentStatuses(process, false);
		}

		if (saveTimerSpecs) {
			saveTimerSpecs(process, false);
		}

		// ACL entries and tags are written on every save, whatever the three flags say.
		saveAcl(process, false);
		saveTags(process);

		addToCache(process);
	}
	
	@Override
	public void saveCurrentStatuses(Process process) {
		// The public single-collection saves pass true so the cached process is refreshed after a
		// partial write.
		saveCurrentStatuses(process, true);
	}

	@Override
	public void saveTimerSpecs(Process process) {
		saveTimerSpecs(process, true);
	}

	@Override
	public void saveConditionalChanges(Process process) {
		saveConditionalChanges(process, true);
	}

	@Override
	public void saveAcl(Process process) {
		saveAcl(process, true);
	}

	@Override
	public Process findById(String woid) {
		// On a cache miss the handler builds the process from the selected rows and the result is
		// cached for later lookups by the same woid.
		Process process = (Process) getFromCache(woid);
		if (null == process) {
			// The handler gets this DAO and the other three DAOs so it can load the related
			// objects while it maps rows.
			ProcessResultHandler handler = new ProcessResultHandler(this,
					statusDAO, operandDAO, policyDAO);
			select("Process.selectProcessByWorkflowObjectId", woid, handler);
			process = handler.getProcess();

			addToCache(process);
		}

		return process;
	}

	@Override
	public List<Process> findByRootId(long id) {
		ProcessResultHandler handler = new ProcessResultHandler(this,
				statusDAO, operandDAO, policyDAO);
		select("Process.selectProcessByRootId", id, handler);

		return handler.getProcesses();
	}

	@Override
	public List<Process> findByRootId(String id) {
		ProcessResultHandler handler = new ProcessResultHandler(this,
				statusDAO, operandDAO, policyDAO);
		select("Process.selectProcessByRootWorkflowObjectId", id, handler);

		return handler.getProcesses();
	}

	@Override
	public List<Process> findByParentId(String woid) {
		ProcessResultHandler handler = new ProcessResultHandler(this,
				statusDAO, operandDAO, policyDAO);
		select("Process.selectProcessByParentId", woid, handler);

		return handler.getProcesses();
	}

	@Override
	public List<String> findProcessWoidsByParentTaskIdAndLabel(Long parentTaskId, String label,
			boolean includeDefinitions, boolean includeInstances) {

		// The keys must match the parameter names the mapped statement refers to.
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("parentTaskId", parentTaskId);
		parameterMap.put("label", label);
		parameterMap.put("includeDefinitions", includeDefinitions);
		parameterMap.put("includeInstances", includeInstances);

		return selectList("Process.selectProcessWoidByParentTaskIdAndLabel", parameterMap);
	}

	@Override
	public List<ProcessConditionalChange> findProcessConditionalChangesByProcessId(
			long processId) {
		ProcessConditionalChangeResultHandler handler = new ProcessConditionalChangeResultHandler();
		select("Process.selectConditionalChangeByProcessId", processId, handler);

		return handler.getProcessConditionalChanges();
	}

	@Override
	public ACL findAclByProcessId(long processId) {
		// The selected ACE rows are wrapped in a new ACL each call; ACLs are not cached here.
		List<ACE> aces = selectList("Process.selectAceByProcessId", processId);
		return new ACL(aces);
	}

	@Override
	public List<WorkflowObjectId> findSubprocessWorkflowObjectIdsByParentProcessId(
			long parentProcessId) {
		List<WorkflowObjectId> subprocessIds = selectList(
				"Process.selectSubprocessWorkflowObjectIdByParentProcessId",
				parentProcessId);

		return subprocessIds;
	}

	@Override
	public List<WorkflowObjectId> findCurrentStatusWorkflowObjectIdsByProcessId(
			long processId) {
		return selectList(
				"Process.selectCurrentStatusWorkflowObjectIdByProcessId",
				processId);
	}

	@Override
	public List<TimerSpec> findTimerSpecsByProcessId(long processId) {
		TimerSpecHandler handler = new TimerSpecHandler(this);
		select("Process.selectTimerSpecByProcessId", processId, handler);

		return handler.getTimers();
	}

	@Override
	public void markProcessDeletedByRootId(long rootId) {
		// Each process in the tree is flagged and saved with all flags false, so only the process
		// row, its attributes, ACL, tags and cache entry are rewritten.
		List<Process> processes = findByRootId(rootId);
		for (Process process : processes) {
			process.setIsDeleted(true);
			save(process,false,false,false);
		}
	}

	@Override
	public void delete(String woid) {
		// findById turns the woid into the numeric real id that every delete statement below is
		// keyed on; a lookup that returns null fails on the next line.
		Process process = findById(woid);

		long id = process.getRealId();

		// Dependent rows are removed by root process id before any process row, so the whole
		// tree's conditional changes, timers, timer attributes and current statuses go at once.
		delete("Process.deleteConditionalChangeByRootProcessId", id);
		delete("Process.deleteTimerSpecsByRootProcessId", id);
		delete("Process.deleteTimerSpecAttributesByRootProcessId", id);
		delete("Process.deleteCurrentStatusByRootProcessId", id);

		// Operands, policies and statuses are removed one id at a time through their own DAOs
		// rather than by a single statement.
		Set<Operand> operands = operandDAO.findByRootProcessId(id);
		for (Operand operand : operands) {
			operandDAO.delete(operand.getId());
		}

		Set<Policy> policies = policyDAO.findByRootProcessId(id);
		for (Policy policy : policies) {
			policyDAO.delete(policy.getId());
		}

		Set<Status> statuses = statusDAO.findByRootProcessId(id);
		for (Status status : statuses) {
			statusDAO.delete(status.getId());
		}

		delete("Process.deleteProcessTagsByRootId", id);
		delete("Process.deleteProcessAcesByRootId", id);
		delete("Process.deleteProcessAttributesByRootId", id);
		
		// The tree is read back by root woid before its rows go, so every member's cache entry can
		// be evicted by woid and its real id is still known for the row deletes.
		List<Process> processes = selectList("Process.selectProcessByRootWorkflowObjectId", woid);
		for (Process p : processes) {
			this.removeFromCache(p.getId());
		}
		
		// Nulling the links between processes of the same tree first lets each row be deleted
		// below without a reference from a sibling, parent or definition row in the way.
		update("Process.updateProcessForeignKeysToNullByRootId", id);

		for (Process p : processes) {
			delete("Process.deleteProcessById", p.getRealId());
		}
	}

	@Override
	public void lockRootTaskForUpdate(String taskId) {
		// The returned row is discarded; the call is made only for the lock the statement takes,
		// which lasts as long as the caller's transaction.
		selectOne("Process.selectByWorkflowObjectIdForUpdate", taskId);
	}

	@Override
	public Set<ProcessConditionalChange> findConditionalChangesByTargetProcessIdAndConditionType(
			long targetTaskId, int conditionType) {
		ProcessConditionalChangeResultHandler handler = new ProcessConditionalChangeResultHandler();
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("conditionTargetTaskId", targetTaskId);
		parameterMap.put("conditionType", conditionType);

		select("Process.selectConditionalChangeIdsByTargetTaskIdAndConditionType",
				parameterMap, handler);

		// Copying into a HashSet drops entries equal to one another and loses the handler's order.
		return new HashSet<ProcessConditionalChange>(
				handler.getProcessConditionalChanges());
	}

	@Override
	public List<Attribute> findProcessAttributesByProcessId(long processId) {
		List<Attribute> attributes = selectList(
				"Process.selectAttributeByProcessId", processId);

		return attributes;
	}

	@Override
	public List<Attribute> findTimerSpecAttributesByTimerSpecId(
			long timerSpecId) {
		List<Attribute> attributes = selectList(
				"Process.selectByTimerSpecAttributeByTimerSpecId", timerSpecId);

		return attributes;
	}

	@Override
	public Set<String> findTagsByProcessId(long processId) {
		List<String> tags = selectList("Process.selectTagsByProcessId",
				processId);

		// Tags come back as a set, so a tag stored twice for one process appears once.
		return new HashSet<String>(tags);
	}
	
	@Override
	public void clone(CloneParameter cloneParameter) {
		insert("Process.clone", cloneParameter);
	}

	private void create(Process process) {
		// On MySQL the insert gets a map holding the process plus the real ids of its parent,
		// definition and root, each resolved through findById; a reference whose lookup returns
		// null is left out of the map. Other vendors get the process object itself.
		if (DatabaseVendor.MYSQL == databaseVendor) {
			Map<String, Object> parameterMap = new HashMap<String, Object>();
			parameterMap.put("process", process);

			Process parent = null;
			Process definition = null;
			Process root = null;
			if (null != process.getParent()) {
				parent = findById(process.getParent().getId());
				if (null != parent) {
					parameterMap.put("parentId", parent.getRealId());
				}
			}

			if (null != process.getProcessDefinition()) {
				definition = findById(process.getProcessDefinition().getId());
				if (null != definition) {
					parameterMap.put("definitionId", definition.getRealId());
				}
			}
			if (null != process.getRootProcess()) {
				root = findById(process.getRootProcess().getId());
				if (null != root) {
					parameterMap.put("rootProcessId", root.getRealId());
				}
			}

			insert("Process.insertProcess", parameterMap);
		} else {
			insert("Process.insertProcess", process);
		}

		// The statement is given the process's real id, which it can only have once the insert
		// above has filled it in.
		if (process.isRootProcess()) {
			update("Process.updateRootProcessIdToRealId", process.getRealId());
		}

		// Attributes are written after the process row because each attribute row is stamped with
		// the process real id.
		saveAttributes(process);
	}

	private void update(Process process) {
		update("Process.updateProcess", process);
		saveAttributes(process);
	}

	private void saveAttributes(Process process) {
		Set<Attribute> attributes = process.getAllAttributeTypes();

		Set<Long> attributeIds = new HashSet<Long>();
		for (Attribute attribute : attributes) {
			// The attribute's id field is set to the owning process's real id, which links the
			// attribute row to its process.
			attribute.setId(process.getRealId());

			Long attributeId = attribute.getRealId();

			Map<String, Object> attributeMap = createAttributeParameterMap(attribute);
			// A null or non-positive real id means a new row. After the insert the generated key
			// is read from the map under "realId", so a new attribute given key 57 has
			// setRealId(57) called on it.
			if (null != attributeId && attributeId > 0) {
				update("Process.updateAttribute", attributeMap);
			} else {
				insert("Process.insertAttribute", attributeMap);
				Number num = (Number) attributeMap.get("realId");
				attribute.setRealId(num.longValue());
			}
			attributeIds.add(attribute.getRealId());
		}

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("processId", process.getRealId());
		parameters.put("attributeIds", attributeIds);

		// The ids kept in this pass, old and new, are passed so rows of this process whose ids are
		// not among them can be deleted.
		delete("Process.deleteStaleAttributes", parameters);
	}

	private void saveTimerSpecAttributes(TimerSpec timerSpec) {
		InternalWorkflowEvent event = timerSpec.getEvent();
		// A timer with no event writes no attributes and skips the stale delete, so any attribute
		// rows already stored for it stay as they are.
		if (null != event) {
			Set<Long> attributeIds = new HashSet<Long>();

			Set<Attribute> attributes = timerSpec.getEvent()
					.getEventAttributesSet();

			for (Attribute attribute : attributes) {
				// Uses the timer's real id, which saveTimerSpecs has set by inserting or updating
				// the timer before calling here.
				attribute.setId(timerSpec.getRealId());
				Long attributeId = attribute.getRealId();

				Map<String, Object> attributeMap = createAttributeParameterMap(attribute);
				if (null != attributeId && attributeId > 0) {
					update("Process.updateTimerSpecAttribute", attributeMap);
				} else {
					insert("Process.insertTimerSpecAttribute", attributeMap);
					Number num = (Number) attributeMap.get("realId");
					attribute.setRealId(num.longValue());
				}
				attributeIds.add(attribute.getRealId());
			}

			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("timerSpecId", timerSpec.getRealId());
			parameters.put("attributeIds", attributeIds);

			delete("Process.deleteStaleTimerSpecAttributes", parameters);
		}
	}

	private void saveTags(Process process) {
		long processId = process.getRealId();

		// Tags are replaced wholesale: all rows for the process are deleted, then each tag is
		// inserted, reusing one map whose "tag" entry changes per insert.
		delete("Process.deleteTagByProcessId", processId);

		Set<String> tags = process.getTags();
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("processId", processId);
		for (String tag : tags) {
			parameterMap.put("tag", tag);
			insert("Process.insertTag", parameterMap);
		}
	}

	private void saveCurrentStatuses(Process process, boolean updateCache) {

		long processId = process.getRealId();

		// Current statuses are stored by status woid string and replaced wholesale, the same way
		// as tags.
		delete("Process.deleteCurrentStatusByProcessId", processId);

		Set<WorkflowObjectId> currentStatuses = process.getCurrentStatuses();
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("processId", processId);
		for (WorkflowObjectId currentStatus : currentStatuses) {
			parameterMap.put("statusWoid", currentStatus.getId());
			insert("Process.insertCurrentStatus", parameterMap);
		}

		if (updateCache) {
			addToCache(process);
		}

	}

	private void saveTimerSpecs(Process process, boolean updateCache) {
		List<TimerSpec> timers = process.getAllTimers();
		long processId = process.getRealId();

		Set<Long> timerSpecIds = new HashSet<Long>();
		for (TimerSpec timerSpec : timers) {
			// The owning process id is stamped on each timer before its row is written. After an
			// insert the timer's real id is read back, collected for the stale delete and used as
			// the owner of its attributes.
			timerSpec.setProcessId(processId);

			if (timerSpec.getRealId() <= 0) {
				insert("Process.insertTimerSpec", timerSpec);
			} else {
				update("Process.updateTimerSpec", timerSpec);
			}

			timerSpecIds.add(timerSpec.getRealId());
			saveTimerSpecAttributes(timerSpec);
		}

		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("processId", processId);
		parameterMap.put("timerSpecIds", timerSpecIds);
		// Timer rows of this process whose ids were not kept in this pass are removed.
		delete("Process.deleteStaleTimerSpecs", parameterMap);
		if (updateCache) {
			addToCache(process);
		}
	}

	private void saveConditionalChanges(Process process,
			boolean updateCache) {
		Set<ProcessPrecondition> preconditions = process.getPreconditions();
		Set<ProcessChangeCondition> changeConditions = process
				.getChangeConditions();

		// The conditional-change trees are tied to the process by its woid string, not by its real
		// id; preconditions are written with the flag true and change conditions with false.
		String processId = process.getId();
		for (ProcessPrecondition precondition : preconditions) {
			create(precondition.getResultingChange(),
					precondition.getCondition(), processId, null, true, null);
		}

		for (ProcessChangeCondition changeCondition : changeConditions) {
			create(changeCondition.getResultingChange(),
					changeCondition.getCondition(), processId, null, false, null);
		}

		if (updateCache) {
			addToCache(process);
		}
	}

	/**
	 * Same upsert-then-delete-stale pattern as attributes; an ACE with no assignee is given the
	 * process real id before it is written.
	 */
	private void saveAcl(Process process, boolean updateCache) {
		ACL acl = process.getACL();

		Set<Long> aceIds = new HashSet<Long>();
		Iterator<ACE> aceIter = acl.iterator();
		while (aceIter.hasNext()) {
			ACE ace = aceIter.next();
			if (null == ace.getAssigneeId()) {
				ace.setAssigneeId(process.getRealId());
			}

			Long aceId = ace.getRealId();
			if (null != aceId && aceId > 0) {
				update("Process.updateAce", ace);
			} else {
				insert("Process.insertAce", ace);
			}

			aceIds.add(ace.getRealId());
		}

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("processId", process.getRealId());
		parameters.put("aceIds", aceIds);

		delete("Process.deleteStaleAces", parameters);

		if (updateCache) {
			addToCache(process);
		}
	}

	/**
	 * Writes one row per node of a condition tree. The top call carries the change and task woid
	 * with null parent and root; each nested call gets no change or task, this node's real id as
	 * parent, and the shared root id. A conjunction of two leaves makes three rows: say the
	 * conjunction is row 10 with root 10, then two leaves with parent 10 and root 10.
	 */
	private long create(ProcessChange processChange,
			ProcessCondition processCondition, String processId, Long parentId,
			boolean isPrecondition, Long rootId) {
		ConditionalChange conditionalChange = new ConditionalChange();
		conditionalChange.setPrecondition(isPrecondition);

		// A state change stores its new state; a status addition stores its new status woid; any
		// other change is treated as a status removal and stores its old status woid.
		if (null != processChange) {
			if (processChange instanceof ProcessStateChange) {
				conditionalChange
						.setChangeState(((ProcessStateChange) processChange)
								.getNewState());
				conditionalChange.setChangeType(processChange.getType().toInt());
			} else {
				WorkflowObjectId statusId = null;
				if (processChange instanceof ProcessStatusAddition) {
					statusId = ((ProcessStatusAddition) processChange)
							.getNewStatusId();
					conditionalChange.setChangeType(processChange.getType().toInt());
				} else {
					statusId = ((ProcessStatusRemoval) processChange)
							.getOldStatusId();
					conditionalChange.setChangeType(processChange.getType().toInt());
				}

				conditionalChange.setChangeStatusId(statusId.getId());
			}
		}

		if (null != processId) {
			conditionalChange.setTaskId(processId);
		} else {
			conditionalChange.setTaskId(null);
		}
		conditionalChange.setParentConditionalChangeId(parentId);
		// Every node, leaf or not, records its condition type, so the condition must not be null.
		conditionalChange.setConditionType(processCondition.getType().toInt());
		conditionalChange.setRootConditionalChangeId(rootId);

		// Leaf conditions: a has-status condition stores its target status and task, and any other
		// leaf is treated as a state-equals condition that stores a target state and task.
		if (processCondition instanceof AbstractProcessCondition) {
			if (processCondition instanceof ProcessHasStatusCondition) {
				WorkflowObjectId conditionTargetProcessId = ((ProcessHasStatusCondition) processCondition)
						.getProcessId();
				WorkflowObjectId statusId = ((ProcessHasStatusCondition) processCondition)
						.getStatusId();

				conditionalChange.setConditionTargetStatusId(statusId.getId());
				conditionalChange.setConditionTargetTaskId(conditionTargetProcessId.getId());
			} else {
				WorkflowObjectId conditionTargetProcessId = ((ProcessStateEqualsCondition) processCondition)
						.getProcessId();
				int state = ((ProcessStateEqualsCondition) processCondition)
						.getState();
				conditionalChange.setConditionTargetStateId(state);
				conditionalChange.setConditionTargetTaskId(conditionTargetProcessId.getId());
			}

			createConditionalChange(conditionalChange);

			// rootId is null only on the top call, so only the top row is updated to point at
			// itself as root.
			if (null == rootId) {
				rootId = conditionalChange.getRealId();
				updateConditionalChangeRootIdToRealId(conditionalChange
						.getRealId());
			}
		} else if (processCondition instanceof ProcessConditionConjunction
				|| processCondition instanceof ProcessConditionDisjunction) {
			Iterator subConditionIterator = null;

			if (processCondition instanceof ProcessConditionConjunction) {
				subConditionIterator = ((ProcessConditionConjunction) processCondition)
						.getConditions().iterator();
			} else {
				subConditionIterator = ((ProcessConditionDisjunction) processCondition)
						.getConditions().iterator();
			}

			// The parent row is inserted before its children so its real id is available as their
			// parent id.
			createConditionalChange(conditionalChange);

			if (null == rootId) {
				rootId = conditionalChange.getRealId();
				updateConditionalChangeRootIdToRealId(conditionalChange
						.getRealId());
			}

			// Each sub-condition becomes a child row with the same precondition flag and root id.
			while (subConditionIterator.hasNext()) {
				ProcessCondition nestedCond = (ProcessCondition) subConditionIterator
						.next();
				create(null, nestedCond, null, conditionalChange.getRealId(),
						isPrecondition, rootId);
			}
		} else {
			// Any remaining condition is treated as an inversion, with one nested condition
			// written as its single child row.
			createConditionalChange(conditionalChange);

			if (null == rootId) {
				rootId = conditionalChange.getRealId();
				updateConditionalChangeRootIdToRealId(conditionalChange
						.getRealId());
			}

			ProcessCondition nestedCond = ((ProcessConditionInversion) processCondition)
					.getCondition();
			create(null, nestedCond, null, conditionalChange.getRealId(),
					isPrecondition, rootId);
		}

		// Returns the real id that the insert filled in; the callers in this class ignore it.
		return conditionalChange.getRealId();
	}

	private void createConditionalChange(ConditionalChange conditionalChange) {
		// The insert is expected to fill in the conditional change's real id, which create reads
		// right after.
		insert("Process.insertConditionalChange", conditionalChange);
	}

	private void updateConditionalChangeRootIdToRealId(long conditionalChangeId) {
		// Makes the given row its own root, which create does only for the first row of each tree.
		update("Process.updateConditionalChangeRootIdToRealId",
				conditionalChangeId);
	}

}
