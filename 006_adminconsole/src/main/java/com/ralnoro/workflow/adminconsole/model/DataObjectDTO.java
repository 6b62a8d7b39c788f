/*
 * Leaf tree item for one data object: id, parent id, description, data type, value and label are
 * set once in the constructor and only read afterwards. accept calls the visitor's single visit
 * method, not visitBegin and visitEnd, as the item has no children.
 */
package com.ralnoro.workflow.adminconsole.model;

import com.ralnoro.workflow.adminconsole.tree.IWorkflowTreeVisitor;

public class DataObjectDTO extends AbstractWorkflowInstanceItem {
	private String dataObjectId;
	private String parentId;
	private String desc;
	private String dataType;
	private String value;
	private String label;
	public DataObjectDTO(String label, String dataObjectId, String parentId, String desc, String dataType, String value) {
		this.label = label;
		this.dataObjectId = dataObjectId;
		this.parentId = parentId;
		this.desc = desc;
		this.dataType = dataType;
		this.value = value;
	}
	@Override
	public void accept(IWorkflowTreeVisitor visitor) {
		visitor.visit(this);
	}
	public String getDataObjectId() {
		return dataObjectId;
	}
	public String getParentId() {
		return parentId;
	}
	public String getDesc() {
		return desc;
	}
	public String getDataType() {
		return dataType;
	}
	public String getValue() {
		return value;
	}
	@Override
	public String getLabel() {
		return label;
	}
}
