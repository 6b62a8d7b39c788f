package com.ralnoro.workflow.engine.mediation;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The base of every workflow object that the engine and its clients exchange:
 * processes, operands (data objects), statuses and policies. Each object has
 * an id, a label, a description, an ACL, attributes and metadata.
 */
public abstract class ProcessMediationObject implements Serializable {

	private static final long serialVersionUID = -1460434939926232345L;

	/**
	 * The kinds of process mediation object.
	 */
	public enum ProcessMediationObjectType {
		PROCESS, OPERAND, STATUS, POLICY, PMO;

		/**
		 * @return the kind of the given mediation class, or null for another class
		 */
		public static ProcessMediationObjectType toType(Class type) {
			if (null == type) {
				return null;
			}
			// The checks use isAssignableFrom, so a subclass gets the kind of the first matching
			// branch. The order of the branches therefore decides the answer for a class that
			// matches more than one.
			if (Process.class.isAssignableFrom(type)) {
				return PROCESS;
			}
			if (Operand.class.isAssignableFrom(type)) {
				return OPERAND;
			}
			if (Status.class.isAssignableFrom(type)) {
				return STATUS;
			}
			if (Policy.class.isAssignableFrom(type)) {
				return POLICY;
			}
			// This is equals, not isAssignableFrom, so only this exact base class maps to PMO. Any
			// other subclass falls through to null.
			if (ProcessMediationObject.class.equals(type)) {
				return PMO;
			}
			return null;
		}
	}

	/**
	 * This starts at 0 rather than null. copyInto never carries it over, so a copy keeps its own
	 * value.
	 */
	protected Long realId = 0L;
	protected String id;
	protected String definitionId;
	protected String label;
	protected String description;
	/**
	 * The ACL starts non-null, but setACL accepts null. copyInto, isSameBaseAs and
	 * MediationXML.outputCommon each handle a null ACL.
	 */
	protected ACL acl = new ACL();
	protected String labeledEntityIdForName;
	protected String labeledEntityIdForDescription;
	protected String resourceBundleKeyForName;
	protected String resourceBundleKeyForDescription;
	protected AttributeMapBackedSet attributes = new AttributeMapBackedSet();

	/**
	 * @return the kind of this object
	 */
	public abstract ProcessMediationObjectType getType();

	/**
	 * @return a copy of this object with the same id
	 */
	public abstract ProcessMediationObject copy();

	/**
	 * @return true if the other object has the same class and content
	 */
	public abstract boolean isSameAs(Object o);

	/**
	 * @return the database id of this object
	 */
	public Long getRealId() {
		return realId;
	}

	public void setRealId(Long realId) {
		this.realId = realId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the id of the definition object this object was made from
	 */
	public String getDefinitionId() {
		return definitionId;
	}

	public void setDefinitionId(String definitionId) {
		this.definitionId = definitionId;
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

	public ACL getACL() {
		return acl;
	}

	public void setACL(ACL acl) {
		this.acl = acl;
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
	 * @return the value of the named attribute, or null
	 */
	public String getAttribute(String name) {
		Attribute attribute = attributes.get(Attribute.AttributeType.ATTRIBUTE, name);
		return (null == attribute) ? null : (String) attribute.getValue();
	}

	public void putAttribute(String name, String value) {
		attributes.put(Attribute.AttributeType.ATTRIBUTE, name, value);
	}

	public void removeAttribute(String name) {
		attributes.remove(Attribute.AttributeType.ATTRIBUTE, name);
	}

	public void clearAttributes() {
		attributes.clear(Attribute.AttributeType.ATTRIBUTE);
	}

	/**
	 * @return a new map of the attribute names to their values
	 */
	public Map<String, String> getAttributes() {
		// toStringMap builds a new map, so changing the returned map never changes this object.
		return toStringMap(attributes.getMap(Attribute.AttributeType.ATTRIBUTE));
	}

	/**
	 * @return the value of the named metadata, or null
	 */
	public String getMetadata(String name) {
		Attribute attribute = attributes.get(Attribute.AttributeType.METADATA, name);
		return (null == attribute) ? null : (String) attribute.getValue();
	}

	public void putMetadata(String name, String value) {
		attributes.put(Attribute.AttributeType.METADATA, name, value);
	}

	public void removeMetadata(String name) {
		attributes.remove(Attribute.AttributeType.METADATA, name);
	}

	public void clearMetadata() {
		attributes.clear(Attribute.AttributeType.METADATA);
	}

	/**
	 * @return a new map of the metadata names to their values
	 */
	public Map<String, String> getMetadata() {
		return toStringMap(attributes.getMap(Attribute.AttributeType.METADATA));
	}

	/**
	 * @return the attributes and metadata of this object, as stored
	 */
	public AttributeMapBackedSet getAllAttributeTypes() {
		// This returns the stored set itself, not a copy, so changes made through it change this
		// object.
		return attributes;
	}

	public void setAllAttributeTypes(AttributeMapBackedSet attributes) {
		// A null set is replaced by an empty one, so the attribute and metadata methods never meet
		// a null set.
		this.attributes = (null == attributes) ? new AttributeMapBackedSet() : attributes;
	}

	private static Map<String, String> toStringMap(Map<String, Object> map) {
		Map<String, String> strings = new LinkedHashMap<String, String>();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			// A null value stays null rather than becoming the text "null".
			strings.put(entry.getKey(), (null == entry.getValue()) ? null : entry.getValue().toString());
		}
		return strings;
	}

	/**
	 * Copies the fields of this base class into another object.
	 */
	protected void copyInto(ProcessMediationObject copy) {
		// Subclass copy methods construct the copy first. For example, Status gives it a fresh
		// unique id, which this line then overwrites with this object's id.
		copy.id = id;
		copy.definitionId = definitionId;
		copy.label = label;
		copy.description = description;
		// A new ACL is built from this one, so the copy and the original do not share one ACL
		// object.
		copy.acl = (null == acl) ? null : new ACL(acl);
		copy.labeledEntityIdForName = labeledEntityIdForName;
		copy.labeledEntityIdForDescription = labeledEntityIdForDescription;
		copy.resourceBundleKeyForName = resourceBundleKeyForName;
		copy.resourceBundleKeyForDescription = resourceBundleKeyForDescription;
		// The set is rebuilt entry by entry, so the copy has its own set. The values themselves
		// are put as they are.
		copy.attributes = new AttributeMapBackedSet();
		for (Attribute attribute : attributes) {
			copy.attributes.put(attribute.getType(), attribute.getName(), attribute.getValue());
		}
	}

	/**
	 * @return true if both values are null or equal
	 */
	protected static boolean same(Object a, Object b) {
		return (null == a) ? (null == b) : a.equals(b);
	}

	/**
	 * @return true if the base fields of both objects are the same
	 */
	protected boolean isSameBaseAs(ProcessMediationObject other) {
		// Only id, label, description, ACL, attributes and metadata are compared. realId,
		// definitionId, the labeled entity ids and the resource bundle keys are ignored. The maps
		// are compared with Map.equals, which ignores order.
		return same(id, other.id) && same(label, other.label) && same(description, other.description)
				&& ((null == acl) ? (null == other.acl) : acl.isSameAs(other.acl))
				&& getAttributes().equals(other.getAttributes()) && getMetadata().equals(other.getMetadata());
	}

	/**
	 * @return a short text for debugging
	 */
	public String debug() {
		return getClass().getName() + " id=" + id + " label=" + label;
	}

	@Override
	public String toString() {
		// This falls back to the id. When both label and id are null it gives "null".
		return (null != label) ? label : String.valueOf(id);
	}
}
