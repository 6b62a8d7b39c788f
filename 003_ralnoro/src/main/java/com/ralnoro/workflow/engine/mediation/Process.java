package com.ralnoro.workflow.engine.mediation;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.WorkflowException;
import com.ralnoro.workflow.util.UniqueId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A workflow process: a definition (template) or an instance, with its
 * subprocesses, operands (data objects), statuses and policies, all held by
 * their ids, and its timers, preconditions and change conditions.
 * <p>
 * The state of a process is 1 (not started), 2 (started), 3 (finished) or 4 (stopped).
 * </p>
 */
public class Process extends ProcessMediationObject {

	private static final long serialVersionUID = 3190618458402281117L;

	/**
	 * These numbers are kept as given: setState(int) takes any int without a range check.
	 */
	public static final int STATE_UNSTARTED = 1;
	public static final int STATE_STARTED = 2;
	public static final int STATE_FINISHED = 3;
	public static final int STATE_STOPPED = 4;

	protected boolean isDefinition = false;
	protected boolean isDeleted = false;
	protected boolean locked = false;
	protected int state = STATE_UNSTARTED;
	protected String version;
	protected Date startDate;
	protected Date endDate;
	protected Date dueDate;
	protected Date scheduledDate;
	protected WorkflowObjectId parent;
	protected WorkflowObjectId rootProcess;
	protected WorkflowObjectId processDefinition;
	protected Set<WorkflowObjectId> subprocesses = new LinkedHashSet<WorkflowObjectId>();
	protected Set<WorkflowObjectId> operands = new LinkedHashSet<WorkflowObjectId>();
	protected Set<WorkflowObjectId> statuses = new LinkedHashSet<WorkflowObjectId>();
	protected Set<WorkflowObjectId> policies = new LinkedHashSet<WorkflowObjectId>();
	protected Set<WorkflowObjectId> currentStatuses = new LinkedHashSet<WorkflowObjectId>();
	protected Set<ProcessPrecondition> preconditions = new LinkedHashSet<ProcessPrecondition>();
	protected Set<ProcessChangeCondition> changeConditions = new LinkedHashSet<ProcessChangeCondition>();
	protected List<TimerSpec> timers = new ArrayList<TimerSpec>();
	protected TimerSpec scheduleTimer;
	protected Set<String> tags = new LinkedHashSet<String>();

	/**
	 * Creates a root process with a new unique id.
	 */
	public Process() {
		super();
		id = UniqueId.getId();
	}

	/**
	 * Creates a subprocess of the given process, with a new unique id.
	 */
	public Process(WorkflowObjectId parent) {
		// this() runs first, so a subprocess gets its own new id before the parent link is set.
		this();
		this.parent = parent;
	}

	public ProcessMediationObjectType getType() {
		return ProcessMediationObjectType.PROCESS;
	}

	public boolean isDefinition() {
		return isDefinition;
	}

	public void setIsDefinition(boolean isDefinition) {
		this.isDefinition = isDefinition;
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setState(Integer state) {
		// A null state falls back to STATE_UNSTARTED instead of failing to unbox.
		this.state = (null == state) ? STATE_UNSTARTED : state.intValue();
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * @return when the overdue timer of the process fires
	 */
	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	/**
	 * @return when the schedule timer of the process fires
	 */
	public Date getScheduledDate() {
		return scheduledDate;
	}

	public void setScheduledDate(Date scheduledDate) {
		this.scheduledDate = scheduledDate;
	}

	/**
	 * @return the id of the parent process, or null for a root process
	 */
	public WorkflowObjectId getParent() {
		return parent;
	}

	public void setParent(WorkflowObjectId parent) {
		this.parent = parent;
	}

	public boolean isRootProcess() {
		// Root status depends only on parent; rootProcess may still be set on a root.
		return null == parent;
	}

	/**
	 * @return the id of the root process of the tree this process is in
	 */
	public WorkflowObjectId getRootProcess() {
		// With no recorded root and no parent, the process is its own root. A subprocess with no
		// recorded root gives null.
		if (null == rootProcess && null == parent && null != id) {
			return new WorkflowObjectId(id);
		}
		return rootProcess;
	}

	public void setRootProcess(WorkflowObjectId rootProcess) {
		this.rootProcess = rootProcess;
	}

	/**
	 * @return the id string of the root process of the tree this process is in
	 */
	public String getRootProcessId() {
		WorkflowObjectId root = getRootProcess();
		return (null == root) ? null : root.getId();
	}

	/**
	 * @return the id of the definition process this instance was made from
	 */
	public WorkflowObjectId getProcessDefinition() {
		return processDefinition;
	}

	public void setProcessDefinition(WorkflowObjectId processDefinition) {
		this.processDefinition = processDefinition;
	}

	/**
	 * @return for a process, the id of its definition process when it has one
	 */
	@Override
	public String getDefinitionId() {
		// An instance reports its definition's id; a process without one falls back to the
		// inherited value.
		return (null == processDefinition) ? super.getDefinitionId() : processDefinition.getId();
	}

	public Set<WorkflowObjectId> getSubprocesses() {
		return subprocesses;
	}

	public void setSubprocesses(Collection<WorkflowObjectId> subprocesses) {
		this.subprocesses = toSet(subprocesses);
	}

	public void addSubprocess(WorkflowObjectId subprocess) {
		subprocesses.add(subprocess);
	}

	public void removeSubprocess(WorkflowObjectId subprocess) {
		subprocesses.remove(subprocess);
	}

	public boolean hasSubprocess(WorkflowObjectId subprocess) {
		return subprocesses.contains(subprocess);
	}

	public Set<WorkflowObjectId> getOperands() {
		return operands;
	}

	public void setOperands(Collection<WorkflowObjectId> operands) {
		this.operands = toSet(operands);
	}

	public void addOperand(WorkflowObjectId operand) {
		operands.add(operand);
	}

	public void removeOperand(WorkflowObjectId operand) {
		operands.remove(operand);
	}

	public boolean hasOperand(WorkflowObjectId operand) {
		return operands.contains(operand);
	}

	public Set<WorkflowObjectId> getStatuses() {
		return statuses;
	}

	public void setStatuses(Collection<WorkflowObjectId> statuses) {
		this.statuses = toSet(statuses);
	}

	public void addStatus(WorkflowObjectId status) {
		statuses.add(status);
	}

	public void removeStatus(WorkflowObjectId status) {
		statuses.remove(status);
	}

	public boolean hasStatus(WorkflowObjectId status) {
		return statuses.contains(status);
	}

	public Set<WorkflowObjectId> getPolicies() {
		return policies;
	}

	public void setPolicies(Collection<WorkflowObjectId> policies) {
		this.policies = toSet(policies);
	}

	public void addPolicy(WorkflowObjectId policy) {
		policies.add(policy);
	}

	public void removePolicy(WorkflowObjectId policy) {
		policies.remove(policy);
	}

	public boolean hasPolicy(WorkflowObjectId policy) {
		return policies.contains(policy);
	}

	/**
	 * @return the ids of the statuses the process has now
	 */
	public Set<WorkflowObjectId> getCurrentStatuses() {
		return currentStatuses;
	}

	public void setCurrentStatuses(Collection<WorkflowObjectId> currentStatuses) {
		this.currentStatuses = toSet(currentStatuses);
	}

	public void addCurrentStatus(WorkflowObjectId status) {
		currentStatuses.add(status);
	}

	public void removeCurrentStatus(WorkflowObjectId status) {
		currentStatuses.remove(status);
	}

	/**
	 * @return the ids of the associated objects (operands, statuses and policies) of this process
	 */
	public Set<WorkflowObjectId> getAssociatedObjects() {
		// A plain HashSet: the result has no order, and an id held in two roles appears once.
		Set<WorkflowObjectId> ids = new HashSet<WorkflowObjectId>();
		ids.addAll(operands);
		ids.addAll(statuses);
		ids.addAll(policies);
		return ids;
	}

	public Set<ProcessPrecondition> getPreconditions() {
		return preconditions;
	}

	public void setPreconditions(Collection preconditions) {
		// The raw collection is added unchecked; its elements are taken to be ProcessPrecondition.
		this.preconditions = new LinkedHashSet<ProcessPrecondition>();
		if (null != preconditions) {
			this.preconditions.addAll(preconditions);
		}
	}

	public void addPrecondition(ProcessPrecondition precondition) {
		preconditions.add(precondition);
	}

	public Set<ProcessChangeCondition> getChangeConditions() {
		return changeConditions;
	}

	public void setChangeConditions(Collection changeConditions) {
		this.changeConditions = new LinkedHashSet<ProcessChangeCondition>();
		if (null != changeConditions) {
			this.changeConditions.addAll(changeConditions);
		}
	}

	public void addChangeCondition(ProcessChangeCondition changeCondition) {
		changeConditions.add(changeCondition);
	}

	/**
	 * @return the timers of the process (without its schedule timer)
	 */
	public List<TimerSpec> getTimers() {
		return timers;
	}

	public void setTimers(List<TimerSpec> timers) {
		// A null list becomes empty. Otherwise the caller's list is kept as is, so later changes
		// to it show here.
		this.timers = (null == timers) ? new ArrayList<TimerSpec>() : timers;
	}

	public void addTimer(TimerSpec timer) {
		timers.add(timer);
	}

	/**
	 * @return the timer that starts the process at its scheduled time, or null
	 */
	public TimerSpec getScheduleTimer() {
		return scheduleTimer;
	}

	public void setScheduleTimer(TimerSpec scheduleTimer) {
		this.scheduleTimer = scheduleTimer;
	}

	/**
	 * @return the started timer id of the schedule timer, or null
	 */
	public String getScheduleTimerId() {
		return (null == scheduleTimer) ? null : scheduleTimer.getStartedTimerId();
	}

	/**
	 * @return a new list of the timers and the schedule timer
	 */
	public List<TimerSpec> getAllTimers() {
		// The schedule timer goes last, after the ordinary timers.
		List<TimerSpec> all = new ArrayList<TimerSpec>(timers);
		if (null != scheduleTimer) {
			all.add(scheduleTimer);
		}
		return all;
	}

	public Set<String> getTags() {
		return tags;
	}

	public void setTags(Collection tags) {
		this.tags = new LinkedHashSet<String>();
		if (null != tags) {
			for (Iterator it = tags.iterator(); it.hasNext();) {
				// Each element is stored as String.valueOf, so a null element becomes the tag
				// "null" and no blank check is made, unlike addTag.
				this.tags.add(String.valueOf(it.next()));
			}
		}
	}

	/**
	 * Adds a tag to the process.
	 * @throws WorkflowException if the tag is blank
	 */
	public void addTag(String tag) throws WorkflowException {
		// Whitespace-only tags count as blank. The tag is stored untrimmed, so " a" and "a" are
		// different tags.
		if (null == tag || 0 == tag.trim().length()) {
			throw new WorkflowException(400, "A tag must not be blank.");
		}
		tags.add(tag);
	}

	/**
	 * The setters copy into a fresh LinkedHashSet, so later changes to the argument don't reach
	 * the process. The getters hand out the live sets.
	 */
	private static Set<WorkflowObjectId> toSet(Collection<WorkflowObjectId> ids) {
		return (null == ids) ? new LinkedHashSet<WorkflowObjectId>() : new LinkedHashSet<WorkflowObjectId>(ids);
	}

	/**
	 * @return a copy of this process with the same id, holding the same object ids
	 */
	public ProcessMediationObject copy() {
		Process copy = new Process();
		copyInto(copy);
		copy.isDefinition = isDefinition;
		copy.isDeleted = isDeleted;
		copy.locked = locked;
		copy.state = state;
		copy.version = version;
		copy.startDate = startDate;
		copy.endDate = endDate;
		copy.dueDate = dueDate;
		copy.scheduledDate = scheduledDate;
		copy.parent = parent;
		copy.rootProcess = rootProcess;
		copy.processDefinition = processDefinition;
		// The id sets go through the setters, so the copy gets its own sets holding the same ids.
		copy.setSubprocesses(subprocesses);
		copy.setOperands(operands);
		copy.setStatuses(statuses);
		copy.setPolicies(policies);
		copy.setCurrentStatuses(currentStatuses);
		// Conditions and timers go through their own copy methods rather than being shared with
		// the original.
		for (ProcessPrecondition precondition : preconditions) {
			copy.addPrecondition(precondition.copy());
		}
		for (ProcessChangeCondition changeCondition : changeConditions) {
			copy.addChangeCondition(changeCondition.copy());
		}
		for (TimerSpec timer : timers) {
			copy.addTimer(timer.copy());
		}
		copy.scheduleTimer = (null == scheduleTimer) ? null : scheduleTimer.copy();
		copy.setTags(tags);
		return copy;
	}

	public boolean isSameAs(Object o) {
		if (null == o || !o.getClass().equals(getClass())) {
			return false;
		}
		Process other = (Process) o;
		// Dates, lock, deletion flag, root, definition link, conditions and timers are not
		// compared, so processes differing only in those count as the same.
		return isSameBaseAs(other) && isDefinition == other.isDefinition && state == other.state
				&& same(version, other.version) && same(parent, other.parent)
				&& subprocesses.equals(other.subprocesses) && operands.equals(other.operands)
				&& statuses.equals(other.statuses) && policies.equals(other.policies)
				&& currentStatuses.equals(other.currentStatuses) && tags.equals(other.tags);
	}

	@Override
	public String debug() {
		return "Process >>>\nid=" + id + "\nlabel=" + label + "\nparent=" + parent + "\nProcess <<<";
	}
}
