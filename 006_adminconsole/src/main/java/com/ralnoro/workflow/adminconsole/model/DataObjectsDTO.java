/*
 * Group of data object items; accept brackets a depth-first walk of the children, in list order,
 * between visitBegin and visitEnd.
 */
package com.ralnoro.workflow.adminconsole.model;

import com.ralnoro.workflow.adminconsole.tree.IWorkflowInstanceItem;
import com.ralnoro.workflow.adminconsole.tree.IWorkflowTreeVisitor;

public class DataObjectsDTO extends GroupItemDTO {
	@Override
	public void accept(IWorkflowTreeVisitor visitor) {
		visitor.visitBegin(this);
		for (IWorkflowInstanceItem item : getChildren()) {
			item.accept(visitor);
		}
		visitor.visitEnd(this);
	}
}
