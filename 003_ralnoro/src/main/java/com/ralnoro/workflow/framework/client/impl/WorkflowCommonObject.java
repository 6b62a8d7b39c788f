/*
 * Holds the fields shared by the task, definition, data object and transition objects: an id, a
 * label and description, the labeled-entity ids and resource bundle keys for the name and
 * description, and a map of string attributes. Every field has a public setter, so any of them can
 * change after construction. The attribute map is never null, because it starts empty and
 * setAttributes turns null into an empty map, so getAttribute can look up a name without a null
 * check.
 */
package com.ralnoro.workflow.framework.client.impl;

import com.ralnoro.workflow.framework.client.WorkflowCommon;

import java.util.HashMap;
import java.util.Map;

/**
 * The fields shared by the task, definition, data object and transition objects.
 */
public abstract class WorkflowCommonObject implements WorkflowCommon {

	private static final long serialVersionUID = 1L;

	private String id;

	private String label;

	private String description;

	private String labeledEntityIdForName;

	private String labeledEntityIdForDescription;

	private String resourceBundleKeyForName;

	private String resourceBundleKeyForDescription;

	/**
	 * The map passed to setAttributes is stored itself, so caller and object share it; the
	 * subclasses that need a copy make it before the call.
	 */
	private Map<String, String> attributes = new HashMap<String, String>();

	/**
	 * Leaves every field but the attribute map null; TaskInfoObject's no-argument constructor and
	 * TransitionObject's id-only constructor come through here.
	 */
	protected WorkflowCommonObject() {
	}

	/**
	 * Stores each string as given, with no check, so any of them may be null.
	 */
	protected WorkflowCommonObject(String id, String label, String description, String labeledEntityIdForName,
			String labeledEntityIdForDescription, String resourceBundleKeyForName,
			String resourceBundleKeyForDescription) {
		this.id = id;
		this.label = label;
		this.description = description;
		this.labeledEntityIdForName = labeledEntityIdForName;
		this.labeledEntityIdForDescription = labeledEntityIdForDescription;
		this.resourceBundleKeyForName = resourceBundleKeyForName;
		this.resourceBundleKeyForDescription = resourceBundleKeyForDescription;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLabeledEntityIdForName() {
		return labeledEntityIdForName;
	}

	public void setLabeledEntityIdForName(String labeledEntityIdForName) {
		this.labeledEntityIdForName = labeledEntityIdForName;
	}

	public String getLabeledEntityIdForDescription() {
		return labeledEntityIdForDescription;
	}

	public void setLabeledEntityIdForDescription(String labeledEntityIdForDescription) {
		this.labeledEntityIdForDescription = labeledEntityIdForDescription;
	}

	public String getResourceBundleKeyForName() {
		return resourceBundleKeyForName;
	}

	public void setResourceBundleKeyForName(String resourceBundleKeyForName) {
		this.resourceBundleKeyForName = resourceBundleKeyForName;
	}

	public String getResourceBundleKeyForDescription() {
		return resourceBundleKeyForDescription;
	}

	public void setResourceBundleKeyForDescription(String resourceBundleKeyForDescription) {
		this.resourceBundleKeyForDescription = resourceBundleKeyForDescription;
	}

	/**
	 * Returns the live map, so a caller's put changes this object's attributes.
	 */
	public Map<String, String> getAttributes() {
		return attributes;
	}

	/**
	 * A null map clears the attributes.
	 */
	public void setAttributes(Map<String, String> attributes) {
		this.attributes = null == attributes ? new HashMap<String, String>() : attributes;
	}

	/**
	 * Returns null both for a missing name and for a name mapped to null.
	 */
	public String getAttribute(String name) {
		return attributes.get(name);
	}

	@Override
	public String toString() {
		// Shows the runtime class's simple name with the id and label, for example TaskObject[t1,
		// Review], and shows null for a missing id.
		return getClass().getSimpleName() + "[" + id + ", " + label + "]";
	}
}
