/*
 * Empty marker type for the state that a pipeline's stages share.
 */
package com.ralnoro.workflow.adminconsole.pipeline;

public interface PipelineContext {
	
}
