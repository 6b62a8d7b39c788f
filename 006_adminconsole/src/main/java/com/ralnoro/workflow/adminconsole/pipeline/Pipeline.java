package com.ralnoro.workflow.adminconsole.pipeline;

/**
 * Basic interface of the Pipeline pattern, which is used to
 * extend displaying manipulating logic.
 *
 */
public interface Pipeline<S extends PipelineStage<C>, C extends PipelineContext> {
	/**
	 * Stages are kept for execute() to run.
	 */
	public void addStage(S stage);
	public void execute(C ctx);
}
