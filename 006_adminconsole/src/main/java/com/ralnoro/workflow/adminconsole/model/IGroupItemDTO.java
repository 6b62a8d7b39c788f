/*
 * Tree item that can take other workflow instance items as its children.
 */
package com.ralnoro.workflow.adminconsole.model;

import com.ralnoro.workflow.adminconsole.tree.IWorkflowInstanceItem;

public interface IGroupItemDTO extends IWorkflowInstanceItem {
	public void addChild(IWorkflowInstanceItem item);	
}
