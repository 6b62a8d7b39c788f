/*
 * Tree node that accepts a visitor and exposes a settable prefix, label and full name.
 */
package com.ralnoro.workflow.adminconsole.tree;

public interface IWorkflowInstanceItem {
	public void accept(IWorkflowTreeVisitor visitor);
	public void setPrefix(String prefix);
	public String getLabel();
	public String getPrefix();
	public String getFullName();
}
