package com.ralnoro.workflow.framework.client.impl;

import com.ralnoro.workflow.framework.client.Transition;

import java.util.HashMap;
import java.util.Map;

/**
 * A transition of a task (a status that the task can be performed with).
 */
public class TransitionObject extends WorkflowCommonObject implements Transition {

	private static final long serialVersionUID = 1L;

	private String path;

	/**
	 * A transition known only by its status id.
	 */
	public TransitionObject(String id) {
		// Uses the base no-argument constructor, so label, description and path stay null and the
		// attributes are an empty map.
		setId(id);
	}

	/**
	 * The attributes are copied.
	 */
	public TransitionObject(String id, String label, String description, String labeledEntityIdForName,
			String labeledEntityIdForDescription, String resourceBundleKeyForName,
			String resourceBundleKeyForDescription, String path, Map<String, String> attributes) {
		super(id, label, description, labeledEntityIdForName, labeledEntityIdForDescription,
				resourceBundleKeyForName, resourceBundleKeyForDescription);
		this.path = path;
		// Null attributes leave the empty map from the base class.
		if (null != attributes) {
			setAttributes(new HashMap<String, String>(attributes));
		}
	}

	public String getPath() {
		return path;
	}
}
