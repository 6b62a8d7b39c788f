package com.ralnoro.workflow.adminconsole.model;

import com.ralnoro.workflow.adminconsole.tree.IWorkflowInstanceItem;
import com.ralnoro.workflow.adminconsole.tree.IWorkflowTreeVisitor;
import com.ralnoro.workflow.adminconsole.util.WorkflowAdminUtils;

import java.io.Serializable;

/**
 * Base of the workflow tree items: the full name is the prefix set by the parent joined with the
 * item's label; an item without a label passes its prefix on unchanged.
 */
public abstract class AbstractWorkflowInstanceItem implements IWorkflowInstanceItem, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until setPrefix is called.
	 */
	private String prefix;

	public abstract void accept(IWorkflowTreeVisitor visitor);

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getPrefix() {
		return prefix;
	}

	/**
	 * Group items have no label of their own.
	 */
	public String getLabel() {
		return null;
	}

	public String getFullName() {
		// Calls the overridable getLabel, so a subclass changes its full name just by returning
		// its own label.
		return WorkflowAdminUtils.genFullName(getPrefix(), getLabel());
	}
}
