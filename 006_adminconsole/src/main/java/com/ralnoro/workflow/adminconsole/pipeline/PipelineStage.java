/*
 * One pipeline step, executed against a context of the pipeline's type.
 */
package com.ralnoro.workflow.adminconsole.pipeline;

public interface PipelineStage<C extends PipelineContext> {
	public void execute(C ctx);
}
