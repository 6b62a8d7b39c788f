/*
 * Marks pipeline stages that run against a WorkflowInstanceContext.
 */
package com.ralnoro.workflow.adminconsole.pipeline;

import com.ralnoro.workflow.adminconsole.model.WorkflowInstanceContext;

public interface DisplayNodeStage extends PipelineStage<WorkflowInstanceContext>{

}
