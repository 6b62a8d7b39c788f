package com.ralnoro.workflow.engine.mediation;

import java.io.Serializable;

/**
 * A named value kept on a workflow object: an attribute, a piece of metadata
 * or an attribute of an event.
 */
public class Attribute implements Serializable {

	private static final long serialVersionUID = -3049528730917218633L;

	/**
	 * The kinds of attribute, each stored with its own number.
	 */
	public enum AttributeType {
		/**
		 * The stored number, not ordinal(), identifies a type. Renumbering makes stored values
		 * read as another type, and a new constant needs an unused number.
		 */
		ATTRIBUTE(1), METADATA(2), STRING_EVENT_ATTRIBUTE(3), LABEL_PATH_EVENT_ATTRIBUTE(4);

		private final int ordinalValue;

		AttributeType(int ordinalValue) {
			this.ordinalValue = ordinalValue;
		}

		public int getOrdinalValue() {
			return ordinalValue;
		}

		/**
		 * @return the type stored as the given number, or null if there is none
		 */
		public static AttributeType valueOf(Integer ordinalValue) {
			if (null != ordinalValue) {
				for (AttributeType type : values()) {
					if (type.ordinalValue == ordinalValue.intValue()) {
						return type;
					}
				}
			}
			return null;
		}
	}

	protected Long realId;
	protected Long id;
	protected String name;
	protected Object value;
	/**
	 * The three-argument constructor can set null, which gives the key "null:name".
	 */
	protected AttributeType type = AttributeType.ATTRIBUTE;

	public Attribute() {
	}

	public Attribute(String name, Object value) {
		this(name, value, AttributeType.ATTRIBUTE);
	}

	public Attribute(String name, Object value, AttributeType type) {
		this.name = name;
		this.value = value;
		this.type = type;
	}

	/**
	 * @return the key of this attribute in an {@link AttributeMapBackedSet}
	 */
	public String getKey() {
		// Uses the enum name, not its number, e.g. "METADATA:owner". Changing the name or type of
		// an attribute already in a set leaves it under its old key.
		return type + ":" + name;
	}

	/**
	 * @return the database id of this attribute
	 */
	public Long getRealId() {
		return realId;
	}

	public void setRealId(Long realId) {
		this.realId = realId;
	}

	/**
	 * @return the database id of the object holding this attribute
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public AttributeType getType() {
		return type;
	}

	public void setType(AttributeType type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// The type is left out, so attributes of different types with the same name print alike.
		return name + "=" + value;
	}
}
