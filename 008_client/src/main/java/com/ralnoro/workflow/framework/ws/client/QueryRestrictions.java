/*
 * Wraps an ordered list of QueryRestrictionType entries and a root-only flag. The list getter
 * lazily creates and then keeps one ArrayList, so entries are normally added through it, while
 * setRestrictions replaces the whole list.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 *
 *
 * Queries can have their results restricted by using this parameter.
 *
 *
 * <p>Java class for QueryRestrictions complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryRestrictions", propOrder = { "restrictions", "rootOnly" })
public class QueryRestrictions implements Serializable {

	private static final long serialVersionUID = 1L;
	// Marked required for XML, but getRestrictions never returns null: a missing list comes back
	// empty.
	@XmlElement(name = "Restrictions", required = true)
	protected List<QueryRestrictionType> restrictions;
	// A primitive boolean that starts false, matching the declared default.
	@XmlElement(name = "RootOnly", defaultValue = "false")
	protected boolean rootOnly;

	public List<QueryRestrictionType> getRestrictions() {
		if (restrictions == null) {
			restrictions = new ArrayList<QueryRestrictionType>();
		}
		return restrictions;
	}

	public boolean isRootOnly() {
		return rootOnly;
	}

	public void setRootOnly(boolean value) {
		rootOnly = value;
	}

    // Stores the reference given, not a copy; after a null, the next getRestrictions call creates
    // a new empty list.
    public void setRestrictions(List<QueryRestrictionType> restrictions) {
        this.restrictions = restrictions;
    }

	
}
