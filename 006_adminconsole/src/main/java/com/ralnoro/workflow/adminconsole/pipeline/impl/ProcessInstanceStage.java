/*
 * Fills each process_node element of the context document with attributes taken from the
 * ProcessDTO stored under that node's full label path: dates, type, state, workflow id and a
 * display name. Nodes are visited in document order, nested ones included, and non-Element items
 * are skipped.
 */
package com.ralnoro.workflow.adminconsole.pipeline.impl;

import com.ralnoro.workflow.adminconsole.model.ProcessDTO;
import com.ralnoro.workflow.adminconsole.model.WorkflowInstanceContext;
import com.ralnoro.workflow.adminconsole.pipeline.DisplayNodeStage;
import com.ralnoro.workflow.adminconsole.util.TemplateParsingUtil;
import com.ralnoro.workflow.adminconsole.util.WorkflowAdminUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * For each process node (handle each activity level process), 
 * we generate the attributes (startDate, endDate, type, state, id, ...)
 *
 */
public class ProcessInstanceStage  implements DisplayNodeStage {
	private static final Log log = LogFactory.getFactory().getInstance(ProcessInstanceStage.class);
	public ProcessInstanceStage() {
		
	}
	
	@Override
	public void execute(WorkflowInstanceContext context) {
		NodeList processNodes = context.getDoc().getElementsByTagName("process_node");
		for (int j=0; j < processNodes.getLength(); j++) {
			Node nd = processNodes.item(j);
			if (nd instanceof Element) {
				Element procElem = (Element) nd;
				// The full label path is the process map key; a node whose path has no entry
				// leaves procDTO null, and the getStartDate call below then throws
				// NullPointerException.
				String procLabel = TemplateParsingUtil.getProcessFullLabel(procElem);
				log.debug("ProcLabel" + ":" + procLabel);
				ProcessDTO procDTO = context.getProcMap().get(procLabel);
				WorkflowAdminUtils.setElementAttribute(procElem, "startDate", procDTO.getStartDate());
				WorkflowAdminUtils.setElementAttribute(procElem, "endDate", procDTO.getEndDate());
				WorkflowAdminUtils.setElementAttribute(procElem, "scheduledDate", procDTO.getScheduledDate());
				WorkflowAdminUtils.setElementAttribute(procElem, "dueDate", procDTO.getDueDate());
				
				WorkflowAdminUtils.setElementAttribute(procElem, "type", procDTO.getType());
				WorkflowAdminUtils.setElementAttribute(procElem, "state", procDTO.getState());
				WorkflowAdminUtils.setElementAttribute(procElem, "id", procDTO.getWorkflowId());
				// The shown name comes from a separate label lookup on the display node, not from
				// the full path used as the map key.
				WorkflowAdminUtils.setElementAttribute(procElem, "name", TemplateParsingUtil.getProcessLabelInDisplayNode(procElem));
			}
		}
	}
}
