/*
 * Top group of the item tree; accept brackets the depth-first visit of its children with
 * visitBegin and visitEnd, the same way as the other groups.
 */
package com.ralnoro.workflow.adminconsole.model;

import com.ralnoro.workflow.adminconsole.tree.IWorkflowInstanceItem;
import com.ralnoro.workflow.adminconsole.tree.IWorkflowTreeVisitor;

public class RootNodeDTO extends GroupItemDTO {
	private static final long serialVersionUID = 153505129946160218L;

	@Override
	public void accept(IWorkflowTreeVisitor visitor) {
		visitor.visitBegin(this);
		for (IWorkflowInstanceItem item : this.getChildren()) {
			item.accept(visitor);
		}
		visitor.visitEnd(this);
	}

}
