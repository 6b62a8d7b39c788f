/*
 * Group of process items; accept calls visitBegin, then accept on each child in list order, then
 * visitEnd, giving visitors a nested begin/end bracket per group.
 */
package com.ralnoro.workflow.adminconsole.model;

import com.ralnoro.workflow.adminconsole.tree.IWorkflowInstanceItem;
import com.ralnoro.workflow.adminconsole.tree.IWorkflowTreeVisitor;

public class ProcessesDTO extends GroupItemDTO {
	private static final long serialVersionUID = -7057221102634598877L;
	public ProcessesDTO() {
		super();
	}
	@Override
	public void accept(IWorkflowTreeVisitor visitor) {
		visitor.visitBegin(this);
		for (IWorkflowInstanceItem item : this.getChildren()) {
			item.accept(visitor);
		}
		visitor.visitEnd(this);
	}
	
}
