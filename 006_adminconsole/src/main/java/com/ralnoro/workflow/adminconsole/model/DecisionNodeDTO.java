/*
 * ProcessDTO subclass holding a String-to-String map that callers fill through the returned live
 * map; accept emits only visitBegin and visitEnd, so no children are visited from here.
 */
package com.ralnoro.workflow.adminconsole.model;

import com.ralnoro.workflow.adminconsole.tree.IWorkflowTreeVisitor;

import java.util.HashMap;
import java.util.Map;

public class DecisionNodeDTO extends ProcessDTO {

	private static final long serialVersionUID = -5117569844836198137L;
	private Map<String, String> statusExprMap = new HashMap<String, String>();
	public DecisionNodeDTO() {
		super(false);
	}
	public Map<String, String> getStatusExprMap() {
		return statusExprMap;
	}
	@Override
	public void accept(IWorkflowTreeVisitor visitor) {
		visitor.visitBegin(this);
		visitor.visitEnd(this);
	}
}
