/*
 * Writes summary attributes on the first process_plan element of the context document: endDate
 * from the process map entry keyed by the template name, displayName as template name and version
 * joined by a space (Order and 2 give Order 2), templateName, version, the root process id and
 * status ok.
 */
package com.ralnoro.workflow.adminconsole.pipeline.impl;

import com.ralnoro.workflow.adminconsole.model.WorkflowInstanceContext;
import com.ralnoro.workflow.adminconsole.pipeline.DisplayNodeStage;
import com.ralnoro.workflow.adminconsole.util.WorkflowAdminUtils;

import org.w3c.dom.Element;

public class ProcessInstanceRootStage implements DisplayNodeStage {
	public ProcessInstanceRootStage() {
		
	}
	@Override
	public void execute(WorkflowInstanceContext context) {
		Element rootElm = (Element) context.getDoc().getElementsByTagName("process_plan").item(0);
		// The map must hold the template name as a key; otherwise getEndDate is called on null and
		// throws NullPointerException.
		String endDate = context.getProcMap().get(context.getTemplateName()).getEndDate();
		
		WorkflowAdminUtils.setElementAttribute(rootElm, "endDate", endDate);
		
		String templateDisplayName = context.getTemplateName() + " " + context.getVersion();
		WorkflowAdminUtils.setElementAttribute(rootElm, "displayName", templateDisplayName);
		
		
		WorkflowAdminUtils.setElementAttribute(rootElm, "templateName", context.getTemplateName());
		WorkflowAdminUtils.setElementAttribute(rootElm, "version", context.getVersion());
		WorkflowAdminUtils.setElementAttribute(rootElm, "id", context.getRootProcId());
		WorkflowAdminUtils.setElementAttribute(rootElm, "status", "ok");		
	}
}
