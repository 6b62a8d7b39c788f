package com.ralnoro.workflow.util.checkin;

import java.util.ArrayList;
import java.util.List;

/**
 * The label of the root process of a workflow file and the tags of that process.
 */
public class TemplateData {

	/**
	 * Null until set.
	 */
	private String rootLabel;
	/**
	 * Final and never replaced, so tags are added and removed through the list getTags returns.
	 */
	private final List<String> tags = new ArrayList<String>();

	public String getRootLabel() {
		return rootLabel;
	}

	public void setRootLabel(String rootLabel) {
		this.rootLabel = rootLabel;
	}

	/**
	 * @return the live list of tags
	 */
	public List<String> getTags() {
		return tags;
	}
}
