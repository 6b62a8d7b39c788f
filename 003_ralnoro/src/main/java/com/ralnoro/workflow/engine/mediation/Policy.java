package com.ralnoro.workflow.engine.mediation;

import com.ralnoro.workflow.util.UniqueId;

import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.LabelPath;

import java.util.HashMap;
import java.util.Map;

/**
 * A policy of a process: the action (source code) that the engine runs when
 * an event with the policy's event name and source reaches the process.
 * The parameters of the action are the policy's script parameters.
 */
public class Policy extends ProcessAssociatedObject {

	private static final long serialVersionUID = 2925146433081707417L;

	protected String eventName;
	protected String eventSource;
	protected String language;
	protected String securityPolicy;
	protected String sourceCode;
	protected int sourceCodeType;

	/**
	 * Creates a new <code>Policy</code> with a unique id.
	 */
	public Policy() {
		super();
		id = UniqueId.getId();
	}

	public ProcessMediationObjectType getType() {
		return ProcessMediationObjectType.POLICY;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getEventSource() {
		return eventSource;
	}

	public void setEventSource(String eventSource) {
		this.eventSource = eventSource;
	}

	/**
	 * @return a new map of the names to the values of the attributes an event must have to
	 *  trigger this policy
	 */
	public Map<String, Object> getEventAttributes() {
		// The string attributes are taken first and the label path ones put over them, so a name
		// in both ends up with its label path value.
		Map<String, Object> map = attributes.getMap(Attribute.AttributeType.STRING_EVENT_ATTRIBUTE);
		map.putAll(attributes.getMap(Attribute.AttributeType.LABEL_PATH_EVENT_ATTRIBUTE));
		return map;
	}

	/**
	 * Replaces the event attributes of this policy. Label path values are kept as label paths,
	 * any other value as its string form.
	 */
	public void setEventAttributes(Map eventAttributes) {
		// Both kinds are cleared before the null check, so a null map empties the event attributes
		// and a name cannot linger under its old kind.
		attributes.clear(Attribute.AttributeType.STRING_EVENT_ATTRIBUTE);
		attributes.clear(Attribute.AttributeType.LABEL_PATH_EVENT_ATTRIBUTE);
		if (null == eventAttributes) {
			return;
		}
		for (Object o : eventAttributes.entrySet()) {
			Map.Entry entry = (Map.Entry) o;
			Object value = entry.getValue();
			// Only LabelPath values keep their type; any other value, such as the Integer 5, is
			// stored as the string "5", and null stays null.
			if (value instanceof LabelPath) {
				attributes.put(Attribute.AttributeType.LABEL_PATH_EVENT_ATTRIBUTE, (String) entry.getKey(), value);
			} else {
				attributes.put(Attribute.AttributeType.STRING_EVENT_ATTRIBUTE, (String) entry.getKey(),
						(null == value) ? null : value.toString());
			}
		}
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getSecurityPolicy() {
		return securityPolicy;
	}

	public void setSecurityPolicy(String securityPolicy) {
		this.securityPolicy = securityPolicy;
	}

	public String getSourceCode() {
		return sourceCode;
	}

	public void setSourceCode(String sourceCode) {
		this.sourceCode = sourceCode;
	}

	public int getSourceCodeType() {
		return sourceCodeType;
	}

	public void setSourceCodeType(int sourceCodeType) {
		this.sourceCodeType = sourceCodeType;
	}

	/**
	 * @return the value of a parameter of the policy's action
	 */
	public String getScriptParameter(String name) {
		return getAttribute(name);
	}

	/**
	 * Sets a parameter of the policy's action.
	 */
	public void setScriptParameter(String name, String value) {
		putAttribute(name, value);
	}

	/**
	 * An event triggers this policy when it has the policy's event name, the policy's event
	 * source (when the policy names one) and the values of the policy's event attributes.
	 */
	public boolean isTriggeredBy(InternalWorkflowEvent event) {
		// A policy with no event name never triggers.
		if (null == event || null == eventName || !eventName.equals(event.getEventName())) {
			return false;
		}
		// A policy with no event source matches events from any source.
		if (null != eventSource && !eventSource.equals(event.getEventSource())) {
			return false;
		}
		Map<String, Object> eventValues = event.getEventAttributes();
		for (Map.Entry<String, Object> entry : getEventAttributes().entrySet()) {
			// Values compare by string form, so a stored "5" matches an event value of Integer 5.
			// A null on either side fails, and a policy with no event attributes passes this loop
			// for any event.
			Object value = (null == eventValues) ? null : eventValues.get(entry.getKey());
			if (null == value || null == entry.getValue()
					|| !entry.getValue().toString().equals(value.toString())) {
				return false;
			}
		}
		return true;
	}

	public ProcessMediationObject copy() {
		Policy copy = new Policy();
		copyInto(copy);
		// The copy shares the same process id object and field values.
		copy.process = process;
		copy.subtreeScope = subtreeScope;
		copy.eventName = eventName;
		copy.eventSource = eventSource;
		copy.language = language;
		copy.securityPolicy = securityPolicy;
		copy.sourceCode = sourceCode;
		copy.sourceCodeType = sourceCodeType;
		return copy;
	}

	public boolean isSameAs(Object o) {
		// Exact class match, so an instance of a subclass is never the same as a Policy.
		if (null == o || !o.getClass().equals(getClass())) {
			return false;
		}
		Policy other = (Policy) o;
		// Event attributes are compared by their printed form, so values that print alike count as
		// the same.
		return isSameBaseAs(other) && same(process, other.process) && same(eventName, other.eventName)
				&& same(eventSource, other.eventSource) && same(language, other.language)
				&& same(securityPolicy, other.securityPolicy)
				&& same(sourceCode, other.sourceCode) && sourceCodeType == other.sourceCodeType
				&& same(new HashMap<String, Object>(getEventAttributes()).toString(),
						new HashMap<String, Object>(other.getEventAttributes()).toString());
	}
}
