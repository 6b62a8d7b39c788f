/*
 * Runs display stages one after another in the order they were added, passing every stage the same
 * context, so document attributes written by one stage are visible to the stages after it.
 */
package com.ralnoro.workflow.adminconsole.pipeline;

import com.ralnoro.workflow.adminconsole.model.WorkflowInstanceContext;

import java.util.ArrayList;
import java.util.List;

public class DisplayNodePipeline
	implements Pipeline<DisplayNodeStage, WorkflowInstanceContext>{
	private List<DisplayNodeStage> stages = new ArrayList<DisplayNodeStage>();

	@Override
	public void addStage(DisplayNodeStage stage) {
		stages.add(stage);
	}

	@Override
	public void execute(WorkflowInstanceContext pipelineContext) {
		WorkflowInstanceContext context = pipelineContext;
		for (DisplayNodeStage stage : stages) {
			stage.execute(context);
		}
	}

}
