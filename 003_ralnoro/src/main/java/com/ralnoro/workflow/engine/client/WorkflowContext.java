package com.ralnoro.workflow.engine.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The tags that scope a query to some workflows, and how they are used.
 */
public class WorkflowContext implements Serializable {

	private static final long serialVersionUID = 4045233419891040497L;

	/**
	 * getTags returns this live list, so changes through it change the context.
	 */
	protected List<String> tags = new ArrayList<String>();
	protected boolean onlyTaggedFlows = false;
	/**
	 * By default untagged workflows are not excluded and a workflow needs all the tags.
	 */
	protected boolean tagsAreORed = false;

	public List<String> getTags() {
		return tags;
	}

	public void addTag(String tag) {
		tags.add(tag);
	}

	/**
	 * @return true if only workflows with the tags are returned
	 */
	public boolean onlyTaggedFlows() {
		return onlyTaggedFlows;
	}

	public void setOnlyTaggedFlows(boolean onlyTaggedFlows) {
		this.onlyTaggedFlows = onlyTaggedFlows;
	}

	/**
	 * @return true if a workflow needs any of the tags, false if it needs all of them
	 */
	public boolean tagsAreORed() {
		return tagsAreORed;
	}

	public void setTagsAreORed(boolean tagsAreORed) {
		this.tagsAreORed = tagsAreORed;
	}
}
