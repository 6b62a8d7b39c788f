package com.ralnoro.workflow.engine.client.query;

/**
 * The options of workflow queries: which processes to return and how to sort them.
 */
public interface QueryOptionsInterface {

	/**
	 * The orders results can be sorted in.
	 */
	public enum SortOrder {
		/**
		 * These enums are fields of the Serializable QueryCriteria, and Java serializes enums by
		 * name, so renaming a constant breaks stored criteria.
		 */
		START_DATE, END_DATE, ACTIVITY_LABEL, DEFINITION_LABEL, PROCESS_ID, PROCESS_TITLE
	}

	/**
	 * The directions results can be sorted in.
	 */
	public enum SortDirection {
		ASCENDING, DESCENDING
	}

	/**
	 * Which of the matching processes a query returns.
	 */
	public enum QueryFilter {
		NONE, ROOT_TASKS_ONLY, EXCLUDE_ROOT_TASKS, ROOT_FOR_ALL_TASKS, ROOT_FOR_ALL_ACTIVITIES, ROOT_FOR_LEAF_ACTIVITIES
	}
}
