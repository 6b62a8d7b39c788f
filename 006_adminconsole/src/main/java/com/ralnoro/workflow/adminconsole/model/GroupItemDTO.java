/*
 * Base for tree items with children, kept in insertion order in a linked list. getChildren returns
 * that live list, so changes made through it show up in later visits.
 */
package com.ralnoro.workflow.adminconsole.model;

import com.ralnoro.workflow.adminconsole.tree.IWorkflowInstanceItem;

import java.util.LinkedList;
import java.util.List;

public abstract class GroupItemDTO extends AbstractWorkflowInstanceItem implements IGroupItemDTO {
	private List<IWorkflowInstanceItem> children = new LinkedList<IWorkflowInstanceItem>();
	public GroupItemDTO() {
	}
	public List<IWorkflowInstanceItem> getChildren() {
		return children;
	}
	@Override
	public void addChild(IWorkflowInstanceItem item) {
		children.add(item);
	}
}
