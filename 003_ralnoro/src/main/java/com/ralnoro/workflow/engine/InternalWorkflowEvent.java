package com.ralnoro.workflow.engine;

import com.ralnoro.workflow.engine.mediation.Attribute;
import com.ralnoro.workflow.engine.mediation.AttributeMapBackedSet;

import java.io.Serializable;
import java.util.Map;

/**
 * An event inside the workflow engine, such as ProcessStarted, StatusAddition or
 * OperandUpdated. It names its source, carries attributes and is scoped to the
 * workflow object it happened to. Policies are triggered by these events.
 */
public class InternalWorkflowEvent implements Serializable {

	private static final long serialVersionUID = -3378430359547620045L;

	/**
	 * The event names the engine sends.
	 */
	public enum EventType {
		/**
		 * getEventType matches these names exactly, case included, so sent event names must be
		 * spelled the same.
		 */
		ProcessStarted, ProcessFinished, StatusAddition, StatusRemoval, OperandUpdated, AclUpdated, AclAdded, AclRemoved
	}

	protected String eventName;
	protected String eventSource;
	protected WorkflowObjectId scopeNodeId;
	/**
	 * String attributes and label path attributes are stored under separate types.
	 * getEventAttributes merges them back into one map.
	 */
	protected AttributeMapBackedSet eventAttributes = new AttributeMapBackedSet();

	public InternalWorkflowEvent(String eventName, String eventSource, WorkflowObjectId scopeNodeId) {
		this.eventName = eventName;
		this.eventSource = eventSource;
		this.scopeNodeId = scopeNodeId;
	}

	public InternalWorkflowEvent(String eventName, String eventSource, Map eventAttributes,
			WorkflowObjectId scopeNodeId) {
		this(eventName, eventSource, scopeNodeId);
		if (null != eventAttributes) {
			// Keys are cast to String, so a key of another type throws ClassCastException. Only
			// LabelPath values become label path attributes. Every other value, null included, is
			// stored as a string attribute.
			for (Object o : eventAttributes.entrySet()) {
				Map.Entry entry = (Map.Entry) o;
				Object value = entry.getValue();
				this.eventAttributes.put((value instanceof LabelPath) ? Attribute.AttributeType.LABEL_PATH_EVENT_ATTRIBUTE
						: Attribute.AttributeType.STRING_EVENT_ATTRIBUTE, (String) entry.getKey(), value);
			}
		}
	}

	public String getEventName() {
		return eventName;
	}

	public String getEventSource() {
		return eventSource;
	}

	/**
	 * @return the id of the workflow object the event happened to
	 */
	public WorkflowObjectId getScopeNodeId() {
		return scopeNodeId;
	}

	/**
	 * @return the type named by the event name, or null for another name
	 */
	public EventType getEventType() {
		// Returns null for a name that matches no constant, and for a null name.
		for (EventType type : EventType.values()) {
			if (type.name().equals(eventName)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * @return a new map of the names to the values of the event attributes
	 */
	public Map<String, Object> getEventAttributes() {
		Map<String, Object> map = eventAttributes.getMap(Attribute.AttributeType.STRING_EVENT_ATTRIBUTE);
		// Label path attributes are put last, so a name held under both types ends with the label
		// path value.
		map.putAll(eventAttributes.getMap(Attribute.AttributeType.LABEL_PATH_EVENT_ATTRIBUTE));
		return map;
	}

	/**
	 * Sets a string attribute of the event.
	 */
	public void putEventAttribute(String name, String value) {
		eventAttributes.put(Attribute.AttributeType.STRING_EVENT_ATTRIBUTE, name, value);
	}

	/**
	 * @return a copy of this event scoped to another workflow object
	 */
	public InternalWorkflowEvent copy(WorkflowObjectId scopeNodeId) {
		// Rebuilt from the merged map, so each LabelPath value is again stored as a label path
		// attribute and all others as string attributes.
		return new InternalWorkflowEvent(eventName, eventSource, getEventAttributes(), scopeNodeId);
	}

	/**
	 * @return the event attributes, as stored
	 */
	public AttributeMapBackedSet getEventAttributesSet() {
		return eventAttributes;
	}

	@Override
	public String toString() {
		return eventName + "(" + eventSource + ", " + scopeNodeId + ") " + getEventAttributes();
	}
}
