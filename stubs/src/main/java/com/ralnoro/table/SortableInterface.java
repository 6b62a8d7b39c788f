// Stand-in for the maker's table toolkit: a table model that can be sorted by named columns.
package com.ralnoro.table;

public interface SortableInterface {
	int ASCENDING = 0;
	int DESCENDING = 1;

	boolean isSortAllowed();

	boolean isColumnSortable(String columnName);

	String[] getSortedColumns();

	int[] getSortedDirections();

	void sort(String[] columns, int[] directions) throws SortException;
}
