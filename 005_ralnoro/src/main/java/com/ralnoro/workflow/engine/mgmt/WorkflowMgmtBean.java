/*
 * Exposes workflow administration over JMX through Spring's annotation-driven export: attributes
 * count tasks by state, and operations perform, delete, stop or start workflows and list
 * definitions or tasks. Each exported method first calls init() to put the stored security context
 * on the current thread, then delegates to the autowired task, task-query or definition service.
 * The listing operations return open-type TabularData: the constructor builds the participant,
 * transition, data-object and attribute row and table types once, and buildTaskTd nests one table
 * of each kind inside every task row. Item descriptions come from RB keys, and each
 * OpenDataException is rethrown as WorkflowServiceException code 601. setSecurityContext is
 * expected to run before any exported method, because init() installs whatever the field holds.
 */
package com.ralnoro.workflow.engine.mgmt;

import com.ralnoro.workflow.framework.client.DataFormatException;
import com.ralnoro.workflow.framework.client.DataObject;
import com.ralnoro.workflow.framework.client.Participant;
import com.ralnoro.workflow.framework.client.ProcessDefinitionInfo;
import com.ralnoro.workflow.framework.client.QueryArguments;
import com.ralnoro.workflow.framework.client.QueryOptions;
import com.ralnoro.workflow.framework.client.Task;
import com.ralnoro.workflow.framework.client.TaskInfo;
import com.ralnoro.workflow.framework.client.Transition;
import com.ralnoro.workflow.framework.client.WorkflowDefinitionService;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;
import com.ralnoro.workflow.framework.client.WorkflowTaskQueryService;
import com.ralnoro.workflow.framework.client.WorkflowTaskService;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.openmbean.TabularData;
import javax.management.openmbean.TabularDataSupport;
import javax.management.openmbean.TabularType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jmx.export.annotation.ManagedAttribute;
import org.springframework.jmx.export.annotation.ManagedOperation;
import org.springframework.jmx.export.annotation.ManagedOperationParameter;
import org.springframework.jmx.export.annotation.ManagedOperationParameters;
import org.springframework.jmx.export.annotation.ManagedResource;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

@ManagedResource(description = "Workflow management bean.")
public class WorkflowMgmtBean {

	/**
	 * Description keys for the ProcessCt and ProcessTt type names; buildDefinitionsTd and
	 * buildTaskTd both use them, so both listings carry the same type names and descriptions even
	 * though their columns differ.
	 */
	private static final String PROCESS_TT_DESC_TXT_KEY = "WorkflowMgmtBean.taskTtDesc.txt";

	private static final String PROCESS_CT_DESC_TXT_KEY = "WorkflowMgmtBean.taskCtDesc.txt";

	/**
	 * Item name shared by the definition, task, participant, data-object and attribute row types.
	 */
	private static final String NAME = "Name";

	@Autowired
	private WorkflowTaskService taskService;

        @Autowired
        private WorkflowTaskQueryService taskQueryService;

        @Autowired
        private WorkflowDefinitionService defService;
        
	/**
	 * Only stored by setSecurityContext; init() installs it on the calling thread at the start of
	 * every exported method. It stays null until the setter runs.
	 */
	private SecurityContext securityContext;

	// Maximum number of items to fill a table.
	private int maxItems = Short.MAX_VALUE;

	/**
	 * Built once in the constructor and reused for every row; buildTaskTd also uses the four
	 * tabular types as the item types of its nested columns.
	 */
	private CompositeType participantCt;

	private TabularType participantTt;

	private TabularType transitionTt;

	private CompositeType transitionCt;

	private TabularType dataobjectTt;

	private CompositeType dataobjectCt;

	private CompositeType attrCt;

	private TabularType attrTt;

	/**
	 * Order must line up with participantDataTypes, participantDescs and the itemValues in
	 * buildParticipantTd; "Index" is the row key.
	 */
	private final String[] participantDataNames = { "Index", NAME, "Role",
			"Type" };

	/**
	 * Rows are keyed by "Id", so a task whose transitions repeat an id makes
	 * TabularDataSupport.put throw KeyAlreadyExistsException.
	 */
	private final String[] transitionDataNames = { NAME, "Path", "Id" };

	/**
	 * Rows are keyed by "Name", which holds the data object's label, so labels have to be distinct
	 * within one task or put throws KeyAlreadyExistsException.
	 */
	private final String[] dataobjectDataNames = { NAME, "Value" };

	/**
	 * Keyed by "Index", which buildAttrTd numbers from 1 upward, so keys never repeat within one
	 * attribute table.
	 */
	private final String[] attrDataNames = { "Index", NAME, "Value" };

	/**
	 * Builds the four row/table type pairs from parallel arrays of names, open types and
	 * descriptions, matched position by position.
	 */
	public WorkflowMgmtBean() throws WorkflowServiceException {
		// Participant "Index" is INTEGER and its other three items STRING; the attribute types
		// below follow the same pattern.
		OpenType[] participantDataTypes = new OpenType[] { SimpleType.INTEGER,
				SimpleType.STRING, SimpleType.STRING, SimpleType.STRING };
		OpenType[] transitionDataTypes = new OpenType[] { SimpleType.STRING,
				SimpleType.STRING, SimpleType.STRING };
		OpenType[] dataobjectDataTypes = new OpenType[] { SimpleType.STRING,
				SimpleType.STRING, };

		OpenType[] attrDataTypes = new OpenType[] { SimpleType.INTEGER,
				SimpleType.STRING, SimpleType.STRING, };

		// Descriptions are read eagerly; CompositeType throws IllegalArgumentException, which the
		// catch below does not handle, if any description is null or empty.
		String[] participantDescs = {
				RB.getStringResource("WorkflowMgmtBean.participantIndexDesc.txt"),
				RB.getStringResource("WorkflowMgmtBean.participantNameDesc.txt"),
				RB.getStringResource("WorkflowMgmtBean.participantRoleDesc.txt"),
				RB.getStringResource("WorkflowMgmtBean.participantTypeDesc.txt") };
		String[] transitionDescs = {
				RB.getStringResource("WorkflowMgmtBean.transitionNameDesc.txt"),
				RB.getStringResource("WorkflowMgmtBean.transitionPathDesc.txt"),
				RB.getStringResource("WorkflowMgmtBean.transitionIdDesc.txt") };
		String[] dataobjectDescs = {
				RB.getStringResource("WorkflowMgmtBean.dataobjectNameDesc.txt"),
				RB.getStringResource("WorkflowMgmtBean.dataobjectValueDesc.txt") };
		String[] attrDescs = {
				RB.getStringResource("WorkflowMgmtBean.attrIndexDesc.txt"),
				RB.getStringResource("WorkflowMgmtBean.attrNameDesc.txt"),
				RB.getStringResource("WorkflowMgmtBean.attrValueDesc.txt") };
		// Each index name has to be one of its row type's item names, or TabularType throws
		// OpenDataException.
		String[] participantIndexName = { "Index" };
		String[] dataobjectIndexName = { NAME };
		String[] transitionIndexName = { "Id" };
		String[] attrIndexName = { "Index" };
		try {
			participantCt = new CompositeType(
					"com.ralnoro.workflow.engine.mgmt.ACECt", RB
							.getStringResource("WorkflowMgmtBean.participantCtDesc.txt"),
					participantDataNames, participantDescs,
					participantDataTypes);
			participantTt = new TabularType("com.ralnoro.workflow.engine.mgmt.ACETt",
					RB.getStringResource("WorkflowMgmtBean.participantTtDesc.txt"),
					participantCt, participantIndexName);
			transitionCt = new CompositeType(
					"com.ralnoro.workflow.engine.mgmt.StatusCt", RB
							.getStringResource("WorkflowMgmtBean.transitionCtDesc.txt"),
					transitionDataNames, transitionDescs, transitionDataTypes);
			transitionTt = new TabularType(
					"com.ralnoro.workflow.engine.mgmt.StatusTt", RB
							.getStringResource("WorkflowMgmtBean.transitionTtDesc.txt"),
					transitionCt, transitionIndexName);
			dataobjectCt = new CompositeType(
					"com.ralnoro.workflow.engine.mgmt.OperandCt", RB
							.getStringResource("WorkflowMgmtBean.dataobjectCtDesc.txt"),
					dataobjectDataNames, dataobjectDescs, dataobjectDataTypes);
			dataobjectTt = new TabularType(
					"com.ralnoro.workflow.engine.mgmt.OperandTt", RB
							.getStringResource("WorkflowMgmtBean.dataobjectTtDesc.txt"),
					dataobjectCt, dataobjectIndexName);
			attrCt = new CompositeType("com.ralnoro.workflow.engine.mgmt.AttrCt",
					RB.getStringResource("WorkflowMgmtBean.attrCtDesc.txt"),
					attrDataNames, attrDescs, attrDataTypes);
			attrTt = new TabularType("com.ralnoro.workflow.engine.mgmt.AttrTt",
					RB.getStringResource("WorkflowMgmtBean.attrTtDesc.txt"),
					attrCt, attrIndexName);

		} catch (OpenDataException e) {
			// Wraps the open-type failure with code 601, the same code every table builder in this
			// class uses.
			throw new WorkflowServiceException(601,
					e.getMessage());
		}
	}

	public void setSecurityContext(SecurityContext securityContext) {
		this.securityContext = securityContext;

	}

	/**
	 * Clearing first drops whatever context the JMX thread held before, then the configured one is
	 * installed; it stays on that thread after the operation returns.
	 */
	private void init() {
		SecurityContextHolder.clearContext();
		SecurityContextHolder.setContext(securityContext);

	}

	@ManagedOperation(description = "Perform the task by taking the allowed transition on the task.")
	@ManagedOperationParameters({
			@ManagedOperationParameter(name = "taskId", description = "The id of the task to perform."),
			@ManagedOperationParameter(name = "transitionPath", description = "The transition to perform.") })
	public void perform(String taskId, String transitionPath)
			throws WorkflowServiceException {
		// Like every other operation, this one calls init(), so it runs under the configured
		// security context.
		init();
		// Only the task id and transition path come from the JMX caller; the middle argument is
		// always passed as null.
		taskService.perform(taskId, null, transitionPath);
	}

	@ManagedOperation(description = "Delete the specified task. The identifier can identify an instance or definition.")
	@ManagedOperationParameters({
			@ManagedOperationParameter(name = "taskId", description = "The id of the task to delete.")
			})
	public void delete(String taskId) throws WorkflowServiceException {
		init();
		// Service failures reach the JMX client as WorkflowServiceException.
		taskService.delete(taskId);
	}

	// State values: 1 = unstarted, 2 = started, 3 = finished, 4 = terminated.
	@ManagedAttribute(description = "The current number of tasks with a STARTED state.")
	public int getStartedTasks() throws WorkflowServiceException {
		init();
		// The count is the size of a query capped through setMaxItems at maxItems, Short.MAX_VALUE
		// (32767).
		List<TaskInfo> tasks = queryTaskInfo(2);
		return tasks.size();
	}

	@ManagedAttribute(description = "The current number of tasks with an UNSTARTED state.")
	public int getUnstartedTasks() throws WorkflowServiceException {
		init();
		// Same query as getStartedTasks with state value 1.
		List<TaskInfo> tasks = queryTaskInfo(1);
		return tasks.size();
	}

	@ManagedAttribute(description = "The current number of tasks with a FINISHED state.")
	public int getFinishedTasks() throws WorkflowServiceException {
		init();
		List<TaskInfo> tasks = queryTaskInfo(3);
		return tasks.size();
	}

	@ManagedAttribute(description = "The current number of tasks with a TERMINATED state.")
	public int getTerminatedTasks() throws WorkflowServiceException {
		init();
		List<TaskInfo> tasks = queryTaskInfo(4);
		return tasks.size();
	}

	@ManagedOperation(description = "List definitions.")
	public TabularData listDefinitions() throws WorkflowServiceException {
		init();
		// Row and table types for definitions are rebuilt on every call rather than kept in
		// fields.
		return buildDefinitionsTd();
	}

	@ManagedOperation(description = "List detailed information for all tasks with the specified state.")
	@ManagedOperationParameters(@ManagedOperationParameter(name = "state", description = "The task state. Only tasks that match the specified state will be listed. "
			+
			"Valid states are: 0 (Any state), 1 (Unstarted), 2 (Started), 3 (Finished), or 4 (Terminated)"))
	public TabularData listTasks(int state) throws WorkflowServiceException, DataFormatException {
		init();
		// The raw state number is turned into a TaskState inside queryTaskDetails; buildTaskTd
		// then produces one row per returned task.
		return buildTaskTd(queryTaskDetails(state));
   	}

	@ManagedOperation(description = "Start an instance of the specified workflow definition. The definition is created and started.")
	@ManagedOperationParameters({
			@ManagedOperationParameter(name = "name", description = "The name of the workflow definition to start."),
			@ManagedOperationParameter(name = "instanceName", description = "The instance name of the started task.")
			})
	public void startWorkflow(String name, String instanceName)
			throws WorkflowServiceException {
		init();
		// The middle argument of startWorkflow is always null; only the definition name and
		// instance name come from the caller.
		defService.startWorkflow(name, null, instanceName);
	}

	@ManagedOperation(description = "Stop a task.")
	@ManagedOperationParameters({
			@ManagedOperationParameter(name = "taskId", description = "The task id of the task to stop.")})
        public void stop(String taskId) throws WorkflowServiceException {
		init();
		// Delegates directly; any failure propagates as WorkflowServiceException.
		taskService.stop(taskId);
	}

	/**
	 * Adds one row per participant, numbered from 1 in the set's iteration order, with the role as
	 * fixed English text and the type as localized text. Example: a second participant that is a
	 * GROUP with role POTENTIAL_OWNER becomes {2, name, "Potential Owner", text for
	 * WorkflowMgmtBean.participantGroup.txt}.
	 */
	private TabularData buildParticipantTd(Task task)
			throws WorkflowServiceException {
		TabularData aceTd = new TabularDataSupport(participantTt);
		try {
			// Every branch of the type switch, the default included, reassigns aceStr, so text
			// never carries over from the previous participant.
			String aceStr = "";
			Set<Participant> participants = task.getParticipants();
			int index = 1;
			for (Iterator<Participant> it = participants.iterator(); it
					.hasNext();) {
				Participant participant = it.next();
				// A null type or role makes the switch throw NullPointerException, which the
				// OpenDataException catch does not handle.
				switch (participant.getType()) {
				case USER:
					aceStr = RB
							.getStringResource("WorkflowMgmtBean.participantUser.txt");
					break;
				case GROUP:
					aceStr = RB
							.getStringResource("WorkflowMgmtBean.participantGroup.txt");
					break;
				case PRIVILEGE:
					aceStr = RB
							.getStringResource("WorkflowMgmtBean.participantPriv.txt");
					break;
				case ORGANIZATIONAL_ROLE:
					aceStr = RB
							.getStringResource("WorkflowMgmtBean.participantTitle.txt");
					break;
				default:
					aceStr = "";
				}
				String aceRole = "";
				// Role labels are fixed English strings, not resource lookups, so they do not
				// change with the resource bundle.
				switch (participant.getRole()) {
				case ACTUAL_OWNER:
					aceRole = "Actual Owner";
					break;
				case POTENTIAL_OWNER:
					aceRole = "Potential Owner";
					break;
				case EXCLUDED_OWNER:
					aceRole = "Excluded Owner";
					break;
				case BUSINESS_ADMINISTRATOR:
					aceRole = "Business Administrator";
					break;
				case TASK_INITIATOR:
					aceRole = "Task Initiator";
					break;
				case TASK_STAKE_HOLDER:
					aceRole = "Task Stake Holder";
					break;
				case NOTIFICATION_RECIPIENT:
					aceRole = "Notification Recipient";
					break;
				default:
					aceRole = "";
				}
				// The post-increment gives the first row index 1; the order must match
				// participantDataNames: Index, Name, Role, Type.
				Object[] itemValues = { index++, participant.getName(),
						aceRole, aceStr };
				aceTd.put(new CompositeDataSupport(participantCt,
						participantDataNames, itemValues));
			}
		} catch (OpenDataException e) {
			throw new WorkflowServiceException(601,
					e.getMessage());
		}

		return aceTd;
	}

	/**
	 * Adds one row per attribute entry as {idx, key, value}, numbered from 1 in entry-set order;
	 * with attributes a=x and b=y iterated in that order, the rows are {1, a, x} and {2, b, y}.
	 */
	private TabularData buildAttrTd(Task task) throws WorkflowServiceException {
		TabularData attrTd = new TabularDataSupport(attrTt);
		try {
			Map<String, String> attrs = task.getAttributes();
			int idx = 1;
			for (Map.Entry<String, String> entry : attrs.entrySet()) {
				Object[] itemValues = new Object[] { idx++, entry.getKey(),
						entry.getValue() };
				attrTd.put(new CompositeDataSupport(attrCt, attrDataNames,
						itemValues));
			}
		} catch (OpenDataException e) {
			throw new WorkflowServiceException(601,
					e.getMessage());
		}

		return attrTd;
	}

	/**
	 * The map keys are not used; each row takes the transition's label, path and id, and the id
	 * becomes the row key.
	 */
	private TabularData buildTransitionTd(Task task)
			throws WorkflowServiceException {
		TabularData statusTd = new TabularDataSupport(transitionTt);
		try {
			Map<String, Transition> transitions = task.getTransitions();
			for (Map.Entry<String, Transition> entry : transitions.entrySet()) {
				Transition transition = entry.getValue();
				Object[] itemValues = { transition.getLabel(),
						transition.getPath(), transition.getId() };

				statusTd.put(new CompositeDataSupport(transitionCt,
						transitionDataNames, itemValues));
			}
		} catch (OpenDataException e) {
			throw new WorkflowServiceException(601,
					e.getMessage());
		}

		return statusTd;
	}

	/**
	 * Lists definitions in eight STRING columns keyed by "Id", taken from a query that includes
	 * untagged flows and is limited to maxItems.
	 */
	private TabularData buildDefinitionsTd() throws WorkflowServiceException {
		// Stays null only until the table is created; every failure after that point throws, so a
		// null is never returned.
		TabularData td = null;
		try {
			String[] indexName = new String[] { "Id" };
			OpenType[] dataTypes = new OpenType[] { SimpleType.STRING,
					SimpleType.STRING, SimpleType.STRING, SimpleType.STRING, SimpleType.STRING,
					SimpleType.STRING, SimpleType.STRING, SimpleType.STRING };
			
			String[] dataNames = new String[] { NAME, "Description", "Id", "Version",
					"Resource Bundle Key for Name", "Resource Bundle Key for Description",
					"Labeled Entity Id for Name", "Labeled Entity Id for Description" };
			String[] descs = new String[] {
					RB.getStringResource("WorkflowMgmtBean.defNameDesc.txt"),
					RB.getStringResource("WorkflowMgmtBean.defDesc.txt"),
					RB.getStringResource("WorkflowMgmtBean.defIdDesc.txt"),
					RB.getStringResource("WorkflowMgmtBean.defVersionDesc.txt"),
					RB.getStringResource("WorkflowMgmtBean.defRbNameDesc.txt"),
					RB.getStringResource("WorkflowMgmtBean.defRbDescDesc.txt"),
					RB.getStringResource("WorkflowMgmtBean.defLeidNameDesc.txt"),
					RB.getStringResource("WorkflowMgmtBean.defLeidDescDesc.txt") };

			CompositeType ct = new CompositeType(
					"com.ralnoro.workflow.engine.mgmt.ProcessCt", RB
					.getStringResource(PROCESS_CT_DESC_TXT_KEY),
					dataNames, descs, dataTypes);

			TabularType tt = new TabularType(
					"com.ralnoro.workflow.engine.mgmt.ProcessTt", RB
					.getStringResource(PROCESS_TT_DESC_TXT_KEY), ct,
					indexName);

			td = new TabularDataSupport(tt);

			QueryOptions options = new QueryOptions();
			options.setOnlyTaggedFlows(false);
			options.setMaxItems(maxItems);
			Set<ProcessDefinitionInfo> defs = defService.getWorkflowDefinitions(options);
			for (ProcessDefinitionInfo def : defs) {
				Object[] itemValues = new Object[] { def.getLabel(),
						def.getDescription(), def.getId(), def.getVersion(),
						def.getResourceBundleKeyForName(),
						def.getResourceBundleKeyForDescription(),
						def.getLabeledEntityIdForName(),
						def.getLabeledEntityIdForDescription() };
				// Each value has to be a String or null to fit its STRING item, otherwise
				// CompositeDataSupport throws OpenDataException, which becomes code 601; a
				// repeated definition id throws KeyAlreadyExistsException instead.
				td.put(new CompositeDataSupport(ct, dataNames, itemValues));
			}

		} catch (OpenDataException e) {
			throw new WorkflowServiceException(601,
					e.getMessage());
		}

		return td;
	}

	/**
	 * Builds a single-state filter: the int goes through TaskState.fromValue into a one-element
	 * list wrapped by QueryArguments.or, with the same limit and untagged setting as the
	 * definition query, and returns full Task objects.
	 */
	private List<Task> queryTaskDetails(int state) throws WorkflowServiceException {
		QueryOptions options = new QueryOptions();
		options.setMaxItems(maxItems);
		options.setOnlyTaggedFlows(false);
		List<TaskInfo.TaskState> states = new ArrayList<>();
		states.add(TaskInfo.TaskState.fromValue(state));
		return taskQueryService.queryDetails(options, false, QueryArguments.or(states),
				null, null, null);
	}

	/**
	 * Same filter as queryTaskDetails, but asks only for TaskInfo summaries, which the count
	 * attributes need only to size.
	 */
	private List<TaskInfo> queryTaskInfo(int state) throws WorkflowServiceException {
		QueryOptions options = new QueryOptions();
		options.setMaxItems(maxItems);
		options.setOnlyTaggedFlows(false);
		List<TaskInfo.TaskState> states = new ArrayList<>();
		states.add(TaskInfo.TaskState.fromValue(state));
		return taskQueryService.queryInfo(options, false, QueryArguments.or(states),
				null, null, null);
        }
	
	/**
	 * Builds one row per task, keyed by task id, with six STRING columns followed by nested
	 * participant, transition, data-object and attribute tables whose types come from the
	 * constructor's fields.
	 */
	private TabularData buildTaskTd(List<Task> tasks)
			throws DataFormatException, WorkflowServiceException {
		TabularData td = null;
		try {
			String[] indexName = new String[] { "Id" };
			OpenType[] dataTypes = new OpenType[] { SimpleType.STRING,
					SimpleType.STRING, SimpleType.STRING, SimpleType.STRING,
					SimpleType.STRING, SimpleType.STRING, participantTt,
					transitionTt, dataobjectTt, attrTt };
			String[] dataNames = new String[] { NAME, "Id", "StartDate",
					"EndDate", "State", "RootTaskId", "Participants",
					"Transitions", "DataObjects", "Attributes" };
			String[] descs = new String[] {
					RB.getStringResource("WorkflowMgmtBean.nameDesc.txt"),
					RB.getStringResource("WorkflowMgmtBean.idDesc.txt"),
					RB.getStringResource("WorkflowMgmtBean.startDateDesc.txt"),
					RB.getStringResource("WorkflowMgmtBean.endDateDesc.txt"),
					RB.getStringResource("WorkflowMgmtBean.stateDesc.txt"),
					RB.getStringResource("WorkflowMgmtBean.rootIdDesc.txt"),
					RB.getStringResource("WorkflowMgmtBean.participantDesc.txt"),
					RB.getStringResource("WorkflowMgmtBean.transitionDesc.txt"),
					RB.getStringResource("WorkflowMgmtBean.dataobjectDesc.txt"),
					RB.getStringResource("WorkflowMgmtBean.attrDesc.txt") };

			CompositeType ct = new CompositeType(
					"com.ralnoro.workflow.engine.mgmt.ProcessCt", RB
					.getStringResource(PROCESS_CT_DESC_TXT_KEY),
					dataNames, descs, dataTypes);
			TabularType tt = new TabularType(
					"com.ralnoro.workflow.engine.mgmt.ProcessTt", RB
					.getStringResource(PROCESS_TT_DESC_TXT_KEY), ct,
					indexName);
			td = new TabularDataSupport(tt);

			// One full-style date-time formatter, in the default locale, is created per call and
			// shared by the task dates and DATE data objects.
			DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL,
					DateFormat.FULL);

			Date endDate = null;
			Date startDate = null;
			String endStr;
			String startStr;

			String stateStr = "";
			String rootId = null;
			// Declared outside the loop but assigned in every branch before each use, so no value
			// leaks between data objects.
			String dataobjectValue = "";
			Iterator<Task> it = tasks.iterator();
			Task task = null;
			while (it.hasNext()) {
				// A fresh table is made for each task, so each row gets only its own data objects.
				TabularData dataobjectTd = new TabularDataSupport(dataobjectTt);

				// Reset for each task because the switch below has no default case; a state
				// outside the four listed keeps this empty instead of holding the previous task's
				// text.
				stateStr = "";
				task = it.next();

				Map<String, DataObject> dataobjects = task.getDataObjects();

				TaskInfo.TaskState state = task.getState();
				// The state column holds localized text, not the numeric state used by the
				// queries.
				switch (state) {
				case STARTED:
					stateStr = RB
							.getStringResource("WorkflowMgmtBean.started.txt");
					break;
				case FINISHED:
					stateStr = RB
							.getStringResource("WorkflowMgmtBean.finished.txt");
					break;
				case TERMINATED:
					stateStr = RB
							.getStringResource("WorkflowMgmtBean.aborted.txt");
					break;
				case UNSTARTED:
					stateStr = RB
							.getStringResource("WorkflowMgmtBean.notStarted.txt");
					break;
				}

				rootId = task.getRootId();
				endDate = task.getEndDate();
				startDate = task.getStartDate();
				// A missing start or end date becomes an empty string rather than null.
				startStr = null != startDate ? df.format(startDate) : "";
				endStr = null != endDate ? df.format(endDate) : "";

				// Values are rendered by type: DATE with the shared formatter, NUMBER through
				// doubleValue so 3 shows as "3.0", and any other type through getText.
				for (Map.Entry<String, DataObject> entry : dataobjects.entrySet()) {
					DataObject dataobject = entry.getValue();
					if (DataObject.ObjectType.DATE.equals(dataobject.getType())) {
						Date date = dataobject.getDate();
						String dateStr = null != date ? df.format(date) : "";
						dataobjectValue = dateStr;
					} else if (DataObject.ObjectType.NUMBER.equals(dataobject
							.getType())) {
						Number num = dataobject.getNumber();
						String numStr = null != num ? String.valueOf(num
								.doubleValue()) : "";
						dataobjectValue = numStr;
					} else {
						dataobjectValue = dataobject.getText();
					}

					// The label is the row key of the data-object table, so it cannot repeat
					// within a task.
					Object[] opItemValues = { dataobject.getLabel(),
							dataobjectValue };
					dataobjectTd.put(new CompositeDataSupport(dataobjectCt,
							dataobjectDataNames, opItemValues));
				}

				// The order must follow dataNames, and the nested tables must be exactly the
				// declared tabular types, which they are because each is built from those same
				// fields; a WorkflowServiceException from a helper propagates unchanged.
				Object[] itemValues = { task.getLabel(), task.getId(),
						startStr, endStr, stateStr, rootId,
						buildParticipantTd(task), buildTransitionTd(task),
						dataobjectTd, buildAttrTd(task) };
				// A repeated task id makes put throw KeyAlreadyExistsException, which the
				// OpenDataException catch does not handle.
				td.put(new CompositeDataSupport(ct, dataNames, itemValues));
			}
		} catch (OpenDataException e) {
			throw new WorkflowServiceException(601,
					e.getMessage());
		}

		return td;
	}
}
