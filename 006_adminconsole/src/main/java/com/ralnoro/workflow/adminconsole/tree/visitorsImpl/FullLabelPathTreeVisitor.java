/*
 * Walks a workflow tree and, at each process or decision node, records that node in a
 * WorkflowInstanceContext. It also passes the node's full name down as the prefix of its
 * data-object and activity groups, and each group then passes its own full name to every child.
 * Data objects met along the way are recorded in the context as well. Prefixes are pushed down in
 * visitBegin, so children receive them only if the traversal calls visitBegin on a node before it
 * visits that node's children. The context is built once in the constructor and read afterwards
 * through getContext.
 */
package com.ralnoro.workflow.adminconsole.tree.visitorsImpl;

import com.ralnoro.workflow.adminconsole.model.DataObjectDTO;
import com.ralnoro.workflow.adminconsole.model.DataObjectsDTO;
import com.ralnoro.workflow.adminconsole.model.DecisionNodeDTO;
import com.ralnoro.workflow.adminconsole.model.GroupItemDTO;
import com.ralnoro.workflow.adminconsole.model.ProcessDTO;
import com.ralnoro.workflow.adminconsole.model.ProcessesDTO;
import com.ralnoro.workflow.adminconsole.model.RootNodeDTO;
import com.ralnoro.workflow.adminconsole.model.WorkflowInstanceContext;
import com.ralnoro.workflow.adminconsole.tree.IWorkflowInstanceItem;
import com.ralnoro.workflow.adminconsole.tree.IWorkflowTreeVisitor;

public class FullLabelPathTreeVisitor implements IWorkflowTreeVisitor {
	
    private WorkflowInstanceContext context;
    
    public FullLabelPathTreeVisitor(String workflowId, String templateName, String version){
    	// A null version defaults to "1.0", the same default WorkflowAdminUtils applies to task
    	// and process-definition versions.
    	String ver =  (version == null) ? "1.0":version;
    	context = new WorkflowInstanceContext(workflowId, templateName, ver);
    }

	public WorkflowInstanceContext getContext() {
		return context;
	}

	@Override
	public void visit(DataObjectDTO dataObjectDTO) {
		context.setDataObject(dataObjectDTO);
	}

	private void setProcessPrefix(ProcessDTO procDTO) {
		// Either group may be absent, so each one is checked for null before its prefix is set.
		if (procDTO.getDataObjectsDTO() != null)
			procDTO.getDataObjectsDTO().setPrefix(procDTO.getFullName());
		if (procDTO.getProcessesDTO() != null)
			procDTO.getProcessesDTO().setPrefix(procDTO.getFullName());
	}

	private void setGroupItemPrefix(GroupItemDTO groupItemDTO) {
		for (IWorkflowInstanceItem child : groupItemDTO.getChildren())
			child.setPrefix(groupItemDTO.getFullName());
	}

	@Override
	public void visitBegin(ProcessDTO processDTO) {
		context.setProcessObject(processDTO);
		setProcessPrefix(processDTO);
	}

	@Override
	public void visitEnd(ProcessDTO processDTO) {
	}

	@Override
	public void visitBegin(DecisionNodeDTO decisionNodeDTO) {
		context.setProcessObject(decisionNodeDTO);
		setProcessPrefix(decisionNodeDTO);
	}

	@Override
	public void visitEnd(DecisionNodeDTO decisionNodeDTO) {
	}

	@Override
	public void visitBegin(DataObjectsDTO dataObjectsDTO) {
		setGroupItemPrefix(dataObjectsDTO);
	}

	@Override
	public void visitEnd(DataObjectsDTO dataObjectsDTO) {
	}

	@Override
	public void visitBegin(ProcessesDTO processesDTO) {
		setGroupItemPrefix(processesDTO);
	}

	@Override
	public void visitEnd(ProcessesDTO dataObjectsDTO) {
	}

	@Override
	public void visitBegin(RootNodeDTO rootNodeDTO) {
		return;
	}

	@Override
	public void visitEnd(RootNodeDTO rootNodeDTO) {
	}

}
