/*
 * Holds one process node of the workflow tree as plain values, with optional links to its data
 * objects and its child processes. A visitor walks the node and its children through accept, which
 * places both child collections between a begin visit and an end visit. The full name depends on
 * whether the node was built as the root: the root reports its template name, and any other node
 * reports the prefix joined with its label by the base class.
 */
package com.ralnoro.workflow.adminconsole.model;

import com.ralnoro.workflow.adminconsole.tree.IWorkflowTreeVisitor;

/**
 * One workflow instance or activity of the tree, with its data objects and its sub-activities. The
 * dates are formatted strings. The full name of the root process is its template name, which is
 * the label path of the root in the template.
 */
public class ProcessDTO extends AbstractWorkflowInstanceItem {
	private static final long serialVersionUID = 1L;
	/**
	 * Fixed at construction; it decides how getFullName answers.
	 */
	private final boolean root;
	private String workflowId;
	private String label;
	private String description;
	private String type;
	private String state;
	private String version;
	private String templateName;
	private String startDate;
	private String endDate;
	private String scheduledDate;
	private String dueDate;
	private String handle;
	private DataObjectsDTO dataObjectsDTO;
	private ProcessesDTO processesDTO;

	public ProcessDTO(boolean isRoot) {
		this.root = isRoot;
	}

	/**
	 * Visits itself, then its data objects, then its sub-activities, then ends itself.
	 */
	@Override
	public void accept(IWorkflowTreeVisitor visitor) {
		// The begin and end calls bracket all the children, so a visitor can open a level on begin
		// and close it on end.
		visitor.visitBegin(this);
		// Either child collection may be unset, and is then skipped.
		if (dataObjectsDTO != null) {
			dataObjectsDTO.accept(visitor);
		}
		if (processesDTO != null) {
			processesDTO.accept(visitor);
		}
		visitor.visitEnd(this);
	}

	@Override
	public String getFullName() {
		// For the root, the prefix and label are ignored, and a root without a template name gives
		// null.
		return root ? templateName : super.getFullName();
	}

	public String getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(String workflowId) {
		this.workflowId = workflowId;
	}

	@Override
	public String getLabel() {
		// Overrides the base class, which returns null, so a non-root node's full name includes
		// this label.
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getScheduledDate() {
		return scheduledDate;
	}

	public void setScheduledDate(String scheduledDate) {
		this.scheduledDate = scheduledDate;
	}

	public String getDueDate() {
		return dueDate;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}

	public String getHandle() {
		return handle;
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}

	public DataObjectsDTO getDataObjectsDTO() {
		return dataObjectsDTO;
	}

	public void setDataObjectsDTO(DataObjectsDTO dataObjectsDTO) {
		this.dataObjectsDTO = dataObjectsDTO;
	}

	public ProcessesDTO getProcessesDTO() {
		return processesDTO;
	}

	public void setProcessesDTO(ProcessesDTO processesDTO) {
		this.processesDTO = processesDTO;
	}
}
