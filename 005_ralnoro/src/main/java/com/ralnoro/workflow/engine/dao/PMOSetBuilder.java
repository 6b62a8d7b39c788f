/*
 * Clones a stored process definition tree into a new set of process mediation objects for one
 * instance. buildPMOs loads the template and its id-keyed lookup maps, copies the root process,
 * then lets buildComponents walk the subprocesses depth-first, cloning ACLs, statuses, operands,
 * policies, timers, attributes and tags. Each template id is recorded against its new id as it is
 * cloned. Only after the whole tree exists does it remap timer date operands, current statuses and
 * the condition trees of preconditions and change conditions, since these may point at objects
 * anywhere in the tree. The id maps and the pmos set fill up during a build and nothing in the
 * class clears them.
 */
package com.ralnoro.workflow.engine.dao;

import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.WorkflowException;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.ACL;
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
import com.ralnoro.workflow.engine.mediation.ProcessDefinition;
import com.ralnoro.workflow.engine.mediation.ProcessHasStatusCondition;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.ProcessPrecondition;
import com.ralnoro.workflow.engine.mediation.ProcessStateEqualsCondition;
import com.ralnoro.workflow.engine.mediation.ProcessStatusAddition;
import com.ralnoro.workflow.engine.mediation.ProcessStatusRemoval;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.engine.mediation.TimerSpec;
import com.ralnoro.workflow.engine.services.ServiceRequestException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class PMOSetBuilder
{

	private static final Logger logger = Logger.getLogger(PMOSetBuilder.class);

	/**
	 * Shared prefix for every lookup failure thrown while cloning, including the status, operand
	 * and policy lookups; the rest of the message names the map that lacked the id.
	 */
	private static final String FAILED_TO_FIND_SUBPROCESS_MSG = "Failed to find subprocess (";
	
	/**
	 * Template id to cloned id for every process in the tree; timer scopes and condition process
	 * ids are remapped through it, and its key set drives both post-passes.
	 */
	private Map<String, String> processIdMap = new HashMap<String, String>();
	/**
	 * Template status id to cloned status id, filled by buildStatuses and read when remapping
	 * current statuses and status-based conditions and changes.
	 */
	private Map<String, String> statusIdMap = new HashMap<String, String>();
	/**
	 * Template operand id to cloned operand id, read only by updateTimerSpecDateIds once the whole
	 * tree is built.
	 */
	private Map<String, String> operandIdMap = new HashMap<String, String>();

	/**
	 * Cloned processes keyed by their new id, so associateConditionalChanges can reach each clone
	 * from a processIdMap value.
	 */
	private Map<String, Process> newProcessIdMap = new HashMap<String, Process>();

	/**
	 * Every cloned timer spec, kept so its date operand ids can be remapped once all operands
	 * exist. Schedule timers are added here too.
	 */
	private List<TimerSpec> timerSpecList = new ArrayList<TimerSpec>();

	/**
	 * Must be set through setRepository before buildPMOs, which uses it without a null check.
	 */
	private ObjectRepositoryInterface objectRepository;
	private Process template;
	/**
	 * The four template maps come from the loaded definition and are keyed by template ids; an id
	 * referenced from a template process that does not resolve here makes cloning throw
	 * IllegalStateException.
	 */
	private Map<WorkflowObjectId, Process> templateProcessMap;
	private Map<WorkflowObjectId, Status> templateStatusMap;
	private Map<WorkflowObjectId, Operand> templateOperandMap;
	private Map<WorkflowObjectId, Policy> templatePolicyMap;
	private Process newRoot;
	/**
	 * Every object created during a build: processes, statuses, operands and policies. Timer specs
	 * and conditions stay embedded in their processes and are not added.
	 */
	private Set<ProcessMediationObject> pmos = new HashSet<ProcessMediationObject>();

	public void setRepository(ObjectRepositoryInterface objectRepository)
	{
		this.objectRepository = objectRepository;
	}
	
	/**
	 * Null until buildPMOs has created the root clone.
	 */
	public Process getRootProcess()
	{
		return this.newRoot;
	}
	
	/**
	 * instanceId is appended to every template id to form the new ids, so the resulting ids depend
	 * only on the template ids and instanceId. cloneLabel, when non-null, replaces the copied
	 * label on the root clone only.
	 */
	public Set<ProcessMediationObject> buildPMOs(WorkflowObjectId definitionId, long instanceId, String cloneLabel)
	{
		// - Load Process Definition object.
		this.template = objectRepository.findProcessDefinition(definitionId);
		if (null == this.template) {
			throw new ServiceRequestException(420, "Unable to find definition to clone: " + definitionId);
		}
		// A second lookup by the template's own id yields the ProcessDefinition whose maps resolve
		// the ids referenced from the template tree.
		ProcessDefinition definition = objectRepository.findProcessDefinition(this.template.getId());
		templateProcessMap = definition.getProcessIdMap();
		templateStatusMap = definition.getStatusIdMap();
		templateOperandMap = definition.getOperandIdMap();
		templatePolicyMap = definition.getPolicyIdMap();
		
		
		// - Create new Process to match the properties of the Process Definition, starting with the root process.
		Process process = createProcess(instanceId);
		// newRoot must be set before buildComponents runs, because createSubprocess points every
		// subprocess's root reference at it.
		this.newRoot = process;
		if (null != cloneLabel) {
			process.setLabel(cloneLabel);
		}
		// Recurses depth-first through the subprocesses, so every process, status and operand
		// clone exists when this returns.
		buildComponents(this.template, process, instanceId);

		// Date operands are remapped only now because a timer may name an operand owned by a
		// process that is built after the timer's own process.
		for (TimerSpec timerSpec : this.timerSpecList) {
			updateTimerSpecDateIds(timerSpec);
		}
		
		// Done after the statuses have been cloned so that their new ids are known.
		associateCurrentStatuses();
	
		// Has to be done after statuses and scope processes have been instantiated.
		associateConditionalChanges();
		
		return this.pmos;
	}

	/**
	 * Copies the top-level template and gives it the id templateId.instanceId, e.g. template
	 * "order" with instance 7 becomes "order.7". A template that is itself a definition becomes
	 * the clone's definition; otherwise the clone inherits the template's definition reference.
	 * Registering the pair in processIdMap here makes the root available to scope and condition
	 * remapping.
	 */
	private Process createProcess(long instanceId) {
		Process p = (Process) this.template.copy();
		p.setVersion(this.template.getVersion());
		String newId = getUniqueProcessId(this.template.getId(), instanceId);
		p.setId(newId);
		p.setIsDefinition(false);
		if (this.template.isDefinition()) {
			p.setProcessDefinition(new WorkflowObjectId(this.template.getId()));
		} else {
			p.setProcessDefinition(this.template.getProcessDefinition());
		}
		// A root template makes the clone its own root; a non-root template keeps the template's
		// root reference unchanged.
		if (!this.template.isRootProcess()) {
			p.setRootProcess(this.template.getRootProcess());
		} else {
			// Set the root process to point to self.
			p.setRootProcess(new WorkflowObjectId(p.getId()));
		}
		this.processIdMap.put(this.template.getId(), p.getId());
		this.newProcessIdMap.put(p.getId(), p);
		this.pmos.add(p);
		return p;
	}

	/**
	 * Subprocesses are built before this process's timers, so their ids are already in
	 * processIdMap when timer scopes are remapped during buildTimerSpecs.
	 */
	private void buildComponents(Process template, Process newProcess, long instanceId) {
		buildACL(template, newProcess);
		buildSubprocesses(template, newProcess, instanceId);
		buildStatuses(template, newProcess, instanceId);
		buildOperands(template, newProcess, instanceId);
		buildPolicies(template, newProcess, instanceId);
		buildTimerSpecs(template, newProcess);
		buildMetadata(newProcess);
		buildAttributes(template, newProcess);
		buildTags(template, newProcess);
	}

	/**
	 * Builds a new ACL of newly constructed ACE objects, so the clone's entries are distinct
	 * objects from the template's; a template without an ACL yields an empty ACL rather than null.
	 */
	private void buildACL(Process template, Process newProcess) {
		ACL templateACL = template.getACL();
		ACL instanceACL = new ACL();
		if (null != templateACL) {
			for (Iterator<ACE> aceIter = templateACL.iterator(); aceIter.hasNext();) {
				ACE ace = aceIter.next();
				ACE newAce = new ACE(ace.getType(), ace.getName(), ace.getRole());
				instanceACL.add(newAce);
			}
		}
		newProcess.setACL(instanceACL);
	}

	private void buildSubprocesses(Process template, Process newProcess, long instanceId) {
		// Registers this process's mapping before recursing; createSubprocess does not, so this is
		// where each subprocess enters processIdMap, ahead of its own timers being cloned.
		this.processIdMap.put(template.getId(), newProcess.getId());
		// The copy carries the template's subprocess ids; they are cleared below and replaced with
		// the new ids, and a null template set leaves the cleared set empty.
		Set<WorkflowObjectId> subprocessIds = template.getSubprocesses();
		// Initialize.
		newProcess.getSubprocesses().clear();
		
		if (null == subprocessIds) {
			return;
		}
		
		if (!subprocessIds.isEmpty()) {
			Process subprocessTemplate = null;
			for (WorkflowObjectId subprocessId : subprocessIds) {

				subprocessTemplate = this.templateProcessMap.get(subprocessId);
				if (null == subprocessTemplate) {
					throw new IllegalStateException(FAILED_TO_FIND_SUBPROCESS_MSG + subprocessId + ") in templateProcessMap.");
				}

				// Each subprocess's whole subtree is built before the next sibling is touched.
				Process newSubprocess = createSubprocess(subprocessTemplate, instanceId);

				// now build all the remaining components for the subprocess
				buildComponents(subprocessTemplate, newSubprocess, instanceId);
				// Linking happens after the subtree is built, and parent and child both refer to
				// the new ids.
				newProcess.addSubprocess(new WorkflowObjectId(newSubprocess.getId()));
				newSubprocess.setParent(new WorkflowObjectId(newProcess.getId()));

				this.pmos.add(newSubprocess);
			}
		}
	}

	/**
	 * Unlike the root, a subprocess takes the version of the top-level template and is rooted at
	 * the new root, whatever its own template's root reference was.
	 */
	private Process createSubprocess(Process subprocessTemplate, long instanceId) {
		Process newSubprocess;
		newSubprocess = (Process) subprocessTemplate.copy();

		newSubprocess.setVersion(this.template.getVersion());
		String newId = getUniqueComponentId(subprocessTemplate.getId(), instanceId);
		newSubprocess.setId(newId);
		newSubprocess.setIsDefinition(false);
		if (subprocessTemplate.isDefinition()) {
			newSubprocess.setProcessDefinition(new WorkflowObjectId(subprocessTemplate.getId()));
		} else {
			newSubprocess.setProcessDefinition(subprocessTemplate.getProcessDefinition());
		}
		newSubprocess.setRootProcess(new WorkflowObjectId(this.newRoot.getId()));
		this.newProcessIdMap.put(newSubprocess.getId(), newSubprocess);
		return newSubprocess;
	}

	private void buildStatuses(Process template, Process newProcess, long instanceId) {

		// Copied status ids are cleared and replaced; each cloned status is tied back to the new
		// process and recorded in statusIdMap for the post-passes.
		Set<WorkflowObjectId> statusIds = template.getStatuses();
		// Initialize.
		newProcess.getStatuses().clear();
		if (null != statusIds) {
			if (!statusIds.isEmpty()) {
				Status statusTemplate = null;
				for (WorkflowObjectId statusId : statusIds) {

					statusTemplate = this.templateStatusMap.get(statusId);
					if (null == statusTemplate) {
						throw new IllegalStateException(FAILED_TO_FIND_SUBPROCESS_MSG + statusId + ") in templateStatusMap.");
					}
					Status newStatus = clone(statusTemplate, instanceId);
					newProcess.addStatus(new WorkflowObjectId(newStatus.getId()));
					newStatus.setProcess(new WorkflowObjectId(newProcess.getId()));
					this.statusIdMap.put(statusTemplate.getId(), newStatus.getId());
					this.pmos.add(newStatus);
				}
			}
		}
	}

	/**
	 * Operands follow the same pattern as statuses; their mapping is kept for the deferred timer
	 * date remapping.
	 */
	private void buildOperands(Process template, Process newProcess, long instanceId) {

		// Initialize.
		newProcess.getOperands().clear();
		Set<WorkflowObjectId> operandIds = template.getOperands();
		if (null == operandIds) {
			return;
		}

		for (WorkflowObjectId operandId : operandIds) {

			Operand operandTemplate = this.templateOperandMap.get(operandId);
			if (null == operandTemplate) {
				throw new IllegalStateException(FAILED_TO_FIND_SUBPROCESS_MSG + operandId + ") in templateOperandMap.");
			}

			Operand newOperand = clone(operandTemplate, instanceId);
			newProcess.addOperand(new WorkflowObjectId(newOperand.getId()));
			newOperand.setProcess(new WorkflowObjectId(newProcess.getId()));
			this.operandIdMap.put(operandTemplate.getId(), newOperand.getId());
			this.pmos.add(newOperand);
		}

	}

	/**
	 * Policies are cloned and scoped like operands, but no id map is kept because nothing in this
	 * class remaps policy references.
	 */
	private void buildPolicies(Process template, Process newProcess, long instanceId) {

		// Initialize.
		newProcess.getPolicies().clear();
		Set<WorkflowObjectId> policyIds = template.getPolicies();
		if (null == policyIds) {
			return;
		}

		for (WorkflowObjectId policyId : policyIds) {

			Policy policyTemplate = this.templatePolicyMap.get(policyId);
			if (null == policyTemplate) {
				throw new IllegalStateException(FAILED_TO_FIND_SUBPROCESS_MSG + policyId + ") in templatePolicyMap.");
			}

			Policy newPolicy = clone(policyTemplate, instanceId);
			newProcess.addPolicy(new WorkflowObjectId(newPolicy.getId()));
			newPolicy.setProcess(new WorkflowObjectId(newProcess.getId()));
			this.pmos.add(newPolicy);
		}

	}

	/**
	 * Each cloned timer is rescoped to a mapped process inside clone(TimerSpec) and collected so
	 * its date operand ids can be rewritten later; until then those ids still point at template
	 * operands.
	 */
	private void buildTimerSpecs(Process template, Process newProcess) {

		// Initialize.
		newProcess.getTimers().clear();
		List<TimerSpec> timerSpecs = template.getTimers();
		if (null != timerSpecs) {
			for (TimerSpec timerSpecTemplate : timerSpecs) {

				TimerSpec newTimerSpec = clone(timerSpecTemplate);
				newProcess.addTimer(newTimerSpec);
				this.timerSpecList.add(newTimerSpec);
			}
		}

		// The schedule timer is cloned and rescoped, and added to timerSpecList so its date ids
		// are remapped.
		if (null != template.getScheduleTimer()) {
			newProcess.setScheduleTimer(clone(template.getScheduleTimer()));
			this.timerSpecList.add(newProcess.getScheduleTimer());
		}

	}

	/**
	 * Contents of Metadata is specific to the template and therefore should not be propagated to the
	 * new clone.
	 * 
	 * @param newProcess
	 */
	private void buildMetadata(Process newProcess) {
		newProcess.clearMetadata();
	}

	/**
	 * Reset the set of Attributes for this clone to match those 
	 * from the template.  Any existing Attributes on the clone should be
	 * first deleted.
	 * 
	 * @param newProcess the clone.
	 */
	private void buildAttributes(Process template, Process newProcess) {
		// first clear Attributes from the clone
		newProcess.clearAttributes();
		
		// now put Attributes from template into clone
		Map<String, String> templateAttributes = template.getAttributes();
		if (null != templateAttributes) {
			for (String attrName : templateAttributes.keySet()) {
				String attrValue = templateAttributes.get(attrName);
				newProcess.putAttribute(attrName, attrValue);
			}
		}
	}

	/**
	 * Add the Tags of the template to this clone.
	 * 
	 * @param newProcess the clone.
	 */
	private void buildTags(Process template, Process newProcess) {
		
		// now put Tags from template into clone
		Set<String> templateTags = template.getTags();
		if (null != templateTags) {
			for (String tag : templateTags) {
				try {
					newProcess.addTag(tag);
				} catch (WorkflowException we) {
					// addTag's checked WorkflowException is rethrown unchecked, which aborts the
					// whole build.
					throw new IllegalStateException(we);
				}
			}
		}
	}

	/**
	 * Runs over every template process id collected during the build, the root included, so the
	 * root template must also be present in templateProcessMap. Each current status of a template
	 * process is translated through statusIdMap and added to its clone, which is found by a scan
	 * of pmos.
	 */
	private void associateCurrentStatuses() {
		Set<String> templateProcessIds = this.processIdMap.keySet();
		if (null != templateProcessIds && templateProcessIds.size() > 0) {
			for (String templateProcessId : templateProcessIds) {
	
				Process templateProcess = this.templateProcessMap.get(new WorkflowObjectId(templateProcessId));
				if (null == templateProcess) {
					throw new IllegalStateException("Failed to find process (" + templateProcessId + ") in templateProcessMap.");
				}
	
				Process process = (Process) getPMO(this.processIdMap.get(templateProcessId));
	
				Set<WorkflowObjectId> templateCurrentStatuses = templateProcess.getCurrentStatuses();
				if (null != templateCurrentStatuses) {
					for (WorkflowObjectId templateCurrentStatus : templateCurrentStatuses) {
						// A status id with no entry in statusIdMap gives a null lookup here.
						WorkflowObjectId newStatusId = new WorkflowObjectId(this.statusIdMap.get(templateCurrentStatus.getId()));
						process.addCurrentStatus(newStatusId);
					}
				}
			}
		}
	}

	/**
	 * Clones each template's preconditions and change conditions with remapped ids. It must follow
	 * the cloning of the whole tree, because process and status references are translated through
	 * processIdMap and statusIdMap, which are complete only at this point.
	 */
	private void associateConditionalChanges() {
		Set<String> templateProcessIds = this.processIdMap.keySet();
		if (null != templateProcessIds && templateProcessIds.size() > 0) {
			for (String templateProcessId : templateProcessIds) {

				Process templateProcess = this.templateProcessMap.get(new WorkflowObjectId(templateProcessId));
				if (null == templateProcess) {
					throw new IllegalStateException("Failed to find process (" + templateProcessId + ") in templateProcessMap.");
				}
				String newProcessId = this.processIdMap.get(templateProcessId);
				Process newProcess = this.newProcessIdMap.get(newProcessId);

				// First clear out the existing preconditions and change conditions in case they
				// were not the same as those specified in the template.
				newProcess.getPreconditions().clear();
				newProcess.getChangeConditions().clear();
				
				Set<ProcessPrecondition> templatePreconditions = templateProcess.getPreconditions();
				if (null != templatePreconditions && templatePreconditions.size() > 0) {
					for (ProcessPrecondition templatePrecondition : templatePreconditions) {
						ProcessPrecondition newPrecondition = (ProcessPrecondition) cloneRoot(templatePrecondition);
						newProcess.addPrecondition(newPrecondition);
					}
				}
				Set<ProcessChangeCondition> templateChangeConditions = templateProcess.getChangeConditions();
				if (null != templateChangeConditions && templateChangeConditions.size() > 0) {
					for (ProcessChangeCondition templateChangeCondition : templateChangeConditions) {
						ProcessChangeCondition newChangeCondition = (ProcessChangeCondition) cloneRoot(templateChangeCondition);
						newProcess.addChangeCondition(newChangeCondition);
					}
				}
			}
		}
	}

	/**
	 * Rewrites a cloned timer's schedule and end date references from template operand ids to
	 * cloned ones, e.g. "due" becomes "due.7" for instance 7. A date id absent from operandIdMap
	 * becomes an id wrapping null.
	 */
	private void updateTimerSpecDateIds(TimerSpec timerSpec) {
		if (null != timerSpec.getScheduleDateId()) {
			String clonedScheduleDateId = this.operandIdMap.get(timerSpec.getScheduleDateId().getId());
			timerSpec.setScheduleDateId(new WorkflowObjectId(clonedScheduleDateId));
		}
		if (null != timerSpec.getEndDateId()) {
			String clonedEndDateId = this.operandIdMap.get(timerSpec.getEndDateId().getId());
			timerSpec.setEndDateId(new WorkflowObjectId(clonedEndDateId));
		}
	}

	/**
	 * Builds a new precondition or change condition of the same kind as the source, clones its
	 * condition tree, and rebuilds an add-status or remove-status change around the cloned status
	 * id. Any other change, and a status change whose status was not cloned, is reused as the same
	 * object rather than copied.
	 */
	protected ProcessConditionalChange cloneRoot(ProcessConditionalChange conditionalChange) {
		ProcessConditionalChange newConditionalChange = null;
		if (conditionalChange.isPrecondition()) {
			newConditionalChange = new ProcessPrecondition();
		} else {
			newConditionalChange = new ProcessChangeCondition();
		}
		ProcessCondition condition = cloneBranch(conditionalChange.getCondition());
		newConditionalChange.setCondition(condition);

		ProcessChange.ProcessChangeType changeType = conditionalChange.getResultingChange().getType();

		if (changeType == ProcessChange.ProcessChangeType.ADD_STATUS || changeType == ProcessChange.ProcessChangeType.REMOVE_STATUS) {

			WorkflowObjectId templateStatusId = null;
			if (changeType == ProcessChange.ProcessChangeType.ADD_STATUS) {
				ProcessStatusAddition templatePSA = (ProcessStatusAddition) conditionalChange.getResultingChange();
				templateStatusId = templatePSA.getNewStatusId();
			} else {
				ProcessStatusRemoval templatePSR = (ProcessStatusRemoval) conditionalChange.getResultingChange();
				templateStatusId = templatePSR.getOldStatusId();
			}

			// Status changes are remapped only through statusIdMap, so they can name any status
			// cloned anywhere in the tree.
			String newStatusId = this.statusIdMap.get(templateStatusId.getId());
			if (null != newStatusId) {
				if (changeType == ProcessChange.ProcessChangeType.ADD_STATUS) {
					newConditionalChange.setResultingChange(new ProcessStatusAddition(new WorkflowObjectId(newStatusId)));
				} else if (changeType == ProcessChange.ProcessChangeType.REMOVE_STATUS) {
					newConditionalChange.setResultingChange(new ProcessStatusRemoval(new WorkflowObjectId(newStatusId)));
				}
			} else {
				// The status was not cloned, so keep the original change.
				newConditionalChange.setResultingChange(conditionalChange.getResultingChange());
			}
		} else {
			// No status is present, so all that needs to be done is to copy directly.
			newConditionalChange.setResultingChange(conditionalChange.getResultingChange());
		}

		return newConditionalChange;
	}

	/**
	 * Dispatches on condition type: HAS_STATUS and STATE_EQUALS are leaves, and everything else
	 * goes to cloneComposite, which calls back here for its children, so a tree such as NOT(AND(a,
	 * b)) is copied top-down.
	 */
	private ProcessCondition cloneBranch(ProcessCondition condition) {
		ProcessCondition newCondition = null;
		if (null != condition
				&& (condition.getType() == ProcessCondition.ProcessConditionType.HAS_STATUS || condition.getType() == ProcessCondition.ProcessConditionType.STATE_EQUALS)) {
			newCondition = clonePrimitive(condition);
		} else {
			newCondition = cloneComposite(condition);
		}
		return newCondition;
	}

	/**
	 * Leaves are rebuilt from ids rather than copied. The process id is looked up in processIdMap,
	 * while a status id falls back to the template id when that status was not cloned. Any other
	 * type yields null.
	 */
	private ProcessCondition clonePrimitive(ProcessCondition condition) {
		Object o = null;
		if (null != condition
				&& (condition.getType() == ProcessCondition.ProcessConditionType.HAS_STATUS || condition.getType() == ProcessCondition.ProcessConditionType.STATE_EQUALS)) {
			String processId = null;
			Integer state = null;
			String statusId = null;

			if (condition.getType() == ProcessCondition.ProcessConditionType.HAS_STATUS) {
				ProcessHasStatusCondition phsc = (ProcessHasStatusCondition) condition;
				processId = phsc.getProcessId().getId();
				statusId = phsc.getStatusId().getId();
			} else if (condition.getType() == ProcessCondition.ProcessConditionType.STATE_EQUALS) {
				ProcessStateEqualsCondition psec = (ProcessStateEqualsCondition) condition;
				processId = psec.getProcessId().getId();
				state = psec.getState();
			}

			String newProcessId = this.processIdMap.get(processId);

			if (condition.getType() == ProcessCondition.ProcessConditionType.HAS_STATUS) {
				String newStatusId = this.statusIdMap.get(statusId);
				if (null != newStatusId) {
					o = new ProcessHasStatusCondition(newProcessId, newStatusId);
				} else {
					o = new ProcessHasStatusCondition(newProcessId, statusId);
				}
			} else if (condition.getType() == ProcessCondition.ProcessConditionType.STATE_EQUALS) {
				o = new ProcessStateEqualsCondition(newProcessId, state);
			}
		}
		return (ProcessCondition) o;
	}

	/**
	 * AND and OR rebuild their children into new HashSets, so children whose clones are equal
	 * collapse into one entry; NOT wraps a single cloned child. Types other than these three give
	 * null.
	 */
	private ProcessCondition cloneComposite(ProcessCondition condition) {
		Object o = null;

		ProcessCondition.ProcessConditionType conditionType = condition.getType();
		if (conditionType == ProcessCondition.ProcessConditionType.AND) {
			ProcessConditionConjunction conjunction = (ProcessConditionConjunction) condition;
			Set<ProcessCondition> subConditions = conjunction.getConditions();
			Set<ProcessCondition> newSubConditions = new HashSet<ProcessCondition>();

			if (null != subConditions) {
				for (ProcessCondition spc : subConditions) {
					newSubConditions.add(cloneBranch(spc));
				}
			}
			o = new ProcessConditionConjunction(newSubConditions);
		} else if (conditionType == ProcessCondition.ProcessConditionType.OR) {
			ProcessConditionDisjunction disjunction = (ProcessConditionDisjunction) condition;
			Set<ProcessCondition> subConditions = disjunction.getConditions();
			Set<ProcessCondition> newSubConditions = new HashSet<ProcessCondition>();

			if (null != subConditions) {
				for (ProcessCondition spc : subConditions) {
					newSubConditions.add(cloneBranch(spc));
				}
			}
			o = new ProcessConditionDisjunction(newSubConditions);
		} else if (conditionType == ProcessCondition.ProcessConditionType.NOT) {
			ProcessConditionInversion inversion = (ProcessConditionInversion) condition;
			ProcessCondition subCondition = inversion.getProcessCondition();
			// The NOT wrapper is rebuilt around a clone of its inner condition.
			o = new ProcessConditionInversion(cloneBranch(subCondition));
		}
		return (ProcessCondition) o;
	}

	/**
	 * Statuses, operands and policies share one recipe: copy the object, assign
	 * templateId.instanceId, and clear the copied metadata.
	 */
	private Status clone(Status status, long instanceId) {
		Status newStatus;
		newStatus = (Status) status.copy();
		String newId = getUniqueComponentId(status.getId(), instanceId);
		newStatus.setId(newId);
		newStatus.clearMetadata();
		return newStatus;
	}

	private Operand clone(Operand operand, long instanceId) {
		Operand newOperand;
		newOperand = (Operand) operand.copy();
		String newId = getUniqueComponentId(operand.getId(), instanceId);
		newOperand.setId(newId);
		newOperand.clearMetadata();
		return newOperand;
	}

	private Policy clone(Policy policy, long instanceId) {
		Policy newPolicy;
		newPolicy = (Policy) policy.copy();
		String newId = getUniqueComponentId(policy.getId(), instanceId);
		newPolicy.setId(newId);
		newPolicy.clearMetadata();
		return newPolicy;
	}

	/**
	 * Must adjust the scope node id contained in the timer spec as well.
	 * 
	 * @param timerSpec the template timer spec.
	 * @return the cloned timer spec.
	 */
	private TimerSpec clone(TimerSpec timerSpec) {
		TimerSpec newTimerSpec = timerSpec.copy();
		// The copied spec's event is replaced by a rescoped copy; its date ids are rewritten later
		// by updateTimerSpecDateIds.
		newTimerSpec.setEvent(clone(timerSpec.getEvent()));
		return newTimerSpec;
	}

	/**
	 * Maps the event's scope to the cloned process. If the id is unknown and contains a dot, the
	 * segment after the first dot is tried instead, so "x.p1" is retried as "p1" and "a.b.c" as
	 * "b". An id that still does not map leaves the new scope wrapping null, and only the dotless
	 * case is logged as an error.
	 */
	private InternalWorkflowEvent clone(InternalWorkflowEvent workflowEvent) {
		String scopeNodeId = workflowEvent.getScopeNodeId().getId();
		String newScopeNodeId = getMappedScopeNodeId(scopeNodeId);
		
		if (null == newScopeNodeId) {
			if (scopeNodeId.contains(".")) {
				// Handle old style ids by using the part after the first dot.
				String newStyleScopeNodeId = scopeNodeId.split("\\.")[1];
				if (logger.isDebugEnabled()) {
					logger.debug("Timerspec scope id, " + scopeNodeId + ", is in old style format; changing to " + newStyleScopeNodeId);
				}
				newScopeNodeId = getMappedScopeNodeId(newStyleScopeNodeId);
			} else {
				logger.error("Invalid scope id found on timerspec, " + scopeNodeId);
			}
		}
		
		return workflowEvent.copy(new WorkflowObjectId(newScopeNodeId));
	}

	/**
	 * Gives the same result as processIdMap.get, done as a linear scan of the keys. Only processes
	 * registered so far can match, which for a timer means its own process, its ancestors, its
	 * subprocesses and processes built earlier.
	 */
	private String getMappedScopeNodeId(String scopeNodeId) {
		for (Iterator<String> it = this.processIdMap.keySet().iterator(); it.hasNext();) {
			String oldProcessId = it.next();
			if (oldProcessId.equals(scopeNodeId)) {
				return this.processIdMap.get(oldProcessId);
			}
		}
		return null;
	}

	/**
	 * Linear scan over every built object by id; returns null when none matches.
	 */
	private ProcessMediationObject getPMO(String id) {
		for (ProcessMediationObject pmo : this.pmos) {
			if (pmo.getId().equals(id)) {
				return pmo;
			}
		}
		return null;
	}

	/**
	 * Produces templateId.instanceId, e.g. "review" with 12 gives "review.12"; component ids use
	 * the same format, so distinct ids within a build depend on the template ids being distinct.
	 */
	private String getUniqueProcessId(String templateId, long instanceId) {
		return templateId + "." + instanceId;
	}

	private String getUniqueComponentId(String templateId, long instanceId) {
		return templateId + "." + instanceId;
	}
}
