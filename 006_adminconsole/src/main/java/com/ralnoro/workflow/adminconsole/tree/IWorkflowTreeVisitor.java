/*
 * Visitor over the workflow tree's node types: each data object gets one visit call, while
 * processes, decision nodes, the data-object and process groups and the root each get a begin and
 * an end callback, so an implementation can act on entering and leaving them.
 */
package com.ralnoro.workflow.adminconsole.tree;

import com.ralnoro.workflow.adminconsole.model.DataObjectDTO;
import com.ralnoro.workflow.adminconsole.model.DataObjectsDTO;
import com.ralnoro.workflow.adminconsole.model.DecisionNodeDTO;
import com.ralnoro.workflow.adminconsole.model.ProcessDTO;
import com.ralnoro.workflow.adminconsole.model.ProcessesDTO;
import com.ralnoro.workflow.adminconsole.model.RootNodeDTO;

public interface IWorkflowTreeVisitor {
	public void visit(DataObjectDTO dataObjectDTO);
	public void visitBegin(ProcessDTO processDTO);
	public void visitEnd(ProcessDTO processDTO);
	public void visitBegin(DecisionNodeDTO decisionNodeDTO);
	public void visitEnd(DecisionNodeDTO decisionNodeDTO);
	public void visitBegin(DataObjectsDTO dataObjectsDTO);
	public void visitEnd(DataObjectsDTO dataObjectsDTO);
	public void visitBegin(ProcessesDTO processesDTO);
	public void visitEnd(ProcessesDTO dataObjectsDTO);
	public void visitBegin(RootNodeDTO rootNodeDTO);
	public void visitEnd(RootNodeDTO rootNodeDTO);
}
