package com.ralnoro.workflow.framework.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Paging, sorting and tag filtering of a query. By default the first 100 items are returned (the
 * web service schema's default), newest first, and flows are not filtered by tags.
 */
public class QueryOptions implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum SortDirection {
		ASCENDING("asc"), DESCENDING("desc");

		private final String stringValue;

		SortDirection(String stringValue) {
			this.stringValue = stringValue;
		}

		/**
		 * @return the SQL keyword of the direction
		 */
		public String getStringValue() {
			return stringValue;
		}
	}

	public enum SortOrder {
		START_DATE, END_DATE, TASK_LABEL, DEFINITION_LABEL, TASK_ID, TITLE
	}

	/**
	 * Offset of the first item; with the defaults 0 and 100 the first page is items 0 to 99, and
	 * firstItem 100 gives the next page.
	 */
	private int firstItem = 0;

	private int maxItems = 100;

	/**
	 * DESCENDING with START_DATE is what makes the default newest first.
	 */
	private SortDirection sortDirection = SortDirection.DESCENDING;

	private SortOrder sortOrder = SortOrder.START_DATE;

	private List<String> tags = new ArrayList<String>();

	private boolean onlyTaggedFlows = false;

	private boolean tagsAreORed = false;

	public int getFirstItem() {
		return firstItem;
	}

	/**
	 * Not range-checked; a negative offset is stored as given.
	 */
	public void setFirstItem(int firstItem) {
		this.firstItem = firstItem;
	}

	public int getMaxItems() {
		return maxItems;
	}

	/**
	 * Not range-checked; zero or a negative count is stored as given.
	 */
	public void setMaxItems(int maxItems) {
		this.maxItems = maxItems;
	}

	public SortDirection getSortDirection() {
		return sortDirection;
	}

	public void setSortDirection(SortDirection sortDirection) {
		this.sortDirection = sortDirection;
	}

	public SortOrder getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(SortOrder sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * @return the tags, never null
	 */
	public List<String> getTags() {
		return tags;
	}

	/**
	 * Duplicates and null are appended as given.
	 */
	public void addTag(String tag) {
		tags.add(tag);
	}

	/**
	 * @return true if only flows with a tag are returned
	 */
	public boolean onlyTaggedFlows() {
		return onlyTaggedFlows;
	}

	public void setOnlyTaggedFlows(boolean onlyTaggedFlows) {
		this.onlyTaggedFlows = onlyTaggedFlows;
	}

	/**
	 * @return true if a flow needs one of the tags, false if it needs all of them
	 */
	public boolean tagsAreORed() {
		return tagsAreORed;
	}

	public void setTagsAreORed(boolean tagsAreORed) {
		this.tagsAreORed = tagsAreORed;
	}
}
