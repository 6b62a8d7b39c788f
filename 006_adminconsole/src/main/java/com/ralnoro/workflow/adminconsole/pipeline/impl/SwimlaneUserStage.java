package com.ralnoro.workflow.adminconsole.pipeline.impl;

import com.ralnoro.workflow.adminconsole.model.WorkflowInstanceContext;
import com.ralnoro.workflow.adminconsole.pipeline.DisplayNodeStage;
import com.ralnoro.workflow.adminconsole.util.TemplateParsingUtil;
import com.ralnoro.workflow.adminconsole.util.WorkflowAdminUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * For user lists at swimlane nodes, retrieve the real user / user lists
 *
 */
public class SwimlaneUserStage  implements DisplayNodeStage {
	public SwimlaneUserStage() {
	}
	@Override
	public void execute(WorkflowInstanceContext context) {
		NodeList swimlaneNodes = context.getDoc().getElementsByTagName("swimlane_node");
		// getElementsByTagName returns an empty list rather than null, so the loop below also
		// covers the no-match case.
		if (swimlaneNodes == null)  return;
		for (int i = 0; i < swimlaneNodes.getLength(); i++) {
			generateRealUserList((Element) swimlaneNodes.item(i), context);
		}
	}
	/**
	 * Takes the name of the first ace under the swimlane node as the user list.
	 * If the name starts with "@", the user list is the value of the data object
	 * referenced by the first operand under the swimlane node.
	 * @param swimlaneElm
	 */
	private static void generateRealUserList(Element swimlaneElm, WorkflowInstanceContext context) {
		NodeList aceNodes = swimlaneElm.getElementsByTagName("ace");
		if (aceNodes == null || aceNodes.getLength() == 0) return;
		// Only the first ace is used; any other aces under the swimlane are ignored.
		String aceName = ((Element)aceNodes.item(0)).getAttribute("name");
		
		//if user list uses direct object id
		if (aceName.startsWith("@")) {
			NodeList operandNodes = swimlaneElm.getElementsByTagName("operand");
			if (operandNodes == null || operandNodes.getLength() == 0) return;
			String dataObjectPath =
					TemplateParsingUtil.getProcessFullLabel((Element)operandNodes.item(0));
			// A missing data object entry throws NullPointerException; a null value becomes an
			// empty userList.
			setRealUsers(swimlaneElm, context.getDataObjectMap().get(dataObjectPath).getValue());
		} else {//not using direct object names
			setRealUsers(swimlaneElm, aceName);
		}
	}
	private static void setRealUsers(Element connElm, String name) {
		// Makes the userList attribute always present, empty when no name was found.
		if (name == null) name = "";
		WorkflowAdminUtils.setElementAttribute(connElm, "userList", name);
	}
}
