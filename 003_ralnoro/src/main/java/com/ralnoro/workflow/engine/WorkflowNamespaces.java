/*
 * Holds shared JDOM namespace constants, one prefix and URI pair per kind of workflow document, so
 * that readers and writers agree on them; the private constructor keeps the class from being
 * instantiated.
 */
package com.ralnoro.workflow.engine;

import org.jdom.Namespace;

/**
 * The XML namespaces of the workflow object documents.
 */
public class WorkflowNamespaces {

	public static final Namespace PROCESS = Namespace.getNamespace("process", "process.dtd");
	public static final Namespace STATUS = Namespace.getNamespace("status", "status.dtd");
	public static final Namespace OPERAND = Namespace.getNamespace("operand", "operand.dtd");
	public static final Namespace POLICY = Namespace.getNamespace("policy", "policy.dtd");
	public static final Namespace SASWORKFLOW_COMMON = Namespace.getNamespace("sas_workflow_common",
			"sas_workflow_common.dtd");

	private WorkflowNamespaces() {
	}
}
