/*
 * Paging, sorting and tag-filter settings passed inside query requests. The XmlSeeAlso entry makes
 * a JAXB context built from this class also know WorkListQueryOptions. Scalar fields are boxed, so
 * null means "not set", and the accessors do no checking.
 */
package com.ralnoro.workflow.framework.ws.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for QueryOptions complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryOptions", propOrder = { "firstItem", "maxItems", "sortOrder", "sortDirection", "onlyTaggedFlows", "tagsAreORed", "tags" })
@XmlSeeAlso({WorkListQueryOptions.class})
public class QueryOptions implements Serializable {

	private static final long serialVersionUID = 1L;
	// The defaults 0 and 100 are declared only on the XML element; the Java fields stay null until
	// set, so on a fresh object getFirstItem() returns null, not 0.
	@XmlElement(name = "FirstItem", defaultValue = "0")
	protected Integer firstItem;
	@XmlElement(name = "MaxItems", defaultValue = "100")
	protected Integer maxItems;
	@XmlElement(name = "SortOrder")
	protected SortOrder sortOrder;
	@XmlElement(name = "SortDirection")
	protected SortDirection sortDirection;
	// These getters return a boxed Boolean that is null until set, so using one directly in an if
	// or a boolean expression throws NullPointerException on unboxing.
	@XmlElement(name = "OnlyTaggedFlows", defaultValue = "true")
	protected Boolean onlyTaggedFlows;
	@XmlElement(name = "TagsAreORed", defaultValue = "true")
	protected Boolean tagsAreORed;
	@XmlElement(name = "Tags")
	protected List<String> tags;

	public Integer getFirstItem() {
		return firstItem;
	}

	public void setFirstItem(Integer value) {
		firstItem = value;
	}

	public Integer getMaxItems() {
		return maxItems;
	}

	public void setMaxItems(Integer value) {
		maxItems = value;
	}

	public SortOrder getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(SortOrder value) {
		sortOrder = value;
	}

	public SortDirection getSortDirection() {
		return sortDirection;
	}

	public void setSortDirection(SortDirection value) {
		sortDirection = value;
	}

	public Boolean isOnlyTaggedFlows() {
		return onlyTaggedFlows;
	}

	public void setOnlyTaggedFlows(Boolean value) {
		onlyTaggedFlows = value;
	}

	public Boolean isTagsAreORed() {
		return tagsAreORed;
	}

	public void setTagsAreORed(Boolean value) {
		tagsAreORed = value;
	}

	// Creates the list lazily and returns the live instance, so tags are usually added through it;
	// after setTags(null), the next call creates a new empty list.
	public List<String> getTags() {
		if (tags == null) {
			tags = new ArrayList<String>();
		}
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

}
