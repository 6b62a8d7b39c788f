// Stand-in for the maker's Swing toolkit: a sorting view over another table model.
package com.ralnoro.swing.models;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import com.ralnoro.table.SortException;
import com.ralnoro.table.SortableInterface;

public class SortableTableModelAdapter extends AbstractTableModel implements SortableInterface {
	private static final long serialVersionUID = 1L;

	private final TableModel model;
	private Comparator defaultComparator;
	private final Map<String, Comparator> columnComparators = new HashMap<String, Comparator>();
	private String[] sortedColumns = new String[0];
	private int[] sortedDirections = new int[0];
	private Integer[] rows;

	public SortableTableModelAdapter(TableModel model) {
		this.model = model;
		model.addTableModelListener(e -> {
			resetRows();
			fireTableChanged(new TableModelEvent(this));
		});
		resetRows();
	}

	private void resetRows() {
		rows = new Integer[model.getRowCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = i;
		}
	}

	public void setDefaultComparator(Comparator comparator) {
		defaultComparator = comparator;
	}

	public void setColumnComparator(String columnName, Comparator comparator) {
		columnComparators.put(columnName, comparator);
	}

	public boolean isSortAllowed() {
		return true;
	}

	public boolean isColumnSortable(String columnName) {
		return findColumn(columnName) >= 0;
	}

	public String[] getSortedColumns() {
		return sortedColumns.clone();
	}

	public int[] getSortedDirections() {
		return sortedDirections.clone();
	}

	public void sort(String[] columns, int[] directions) throws SortException {
		if (columns.length != directions.length) {
			throw new SortException("columns and directions differ in length");
		}
		final List<Comparator<Integer>> keys = new ArrayList<Comparator<Integer>>();
		for (int i = 0; i < columns.length; i++) {
			final int col = findColumn(columns[i]);
			if (col < 0) {
				throw new SortException("no column " + columns[i]);
			}
			Comparator c = columnComparators.get(columns[i]);
			final Comparator cmp = c != null ? c : defaultComparator;
			final int sign = directions[i] == DESCENDING ? -1 : 1;
			keys.add((a, b) -> {
				Object va = model.getValueAt(a, col);
				Object vb = model.getValueAt(b, col);
				int r;
				if (cmp != null) {
					r = cmp.compare(va, vb);
				} else if (va == null || vb == null) {
					r = va == null ? (vb == null ? 0 : -1) : 1;
				} else if (va instanceof Comparable && va.getClass() == vb.getClass()) {
					r = ((Comparable) va).compareTo(vb);
				} else {
					r = va.toString().compareTo(vb.toString());
				}
				return sign * r;
			});
		}
		Arrays.sort(rows, (a, b) -> {
			for (Comparator<Integer> k : keys) {
				int r = k.compare(a, b);
				if (r != 0) {
					return r;
				}
			}
			return 0;
		});
		sortedColumns = columns.clone();
		sortedDirections = directions.clone();
		fireTableDataChanged();
	}

	public int getRowCount() {
		return rows.length;
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	public Class<?> getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	public boolean isCellEditable(int row, int column) {
		return model.isCellEditable(rows[row], column);
	}

	public Object getValueAt(int row, int column) {
		return model.getValueAt(rows[row], column);
	}

	public void setValueAt(Object value, int row, int column) {
		model.setValueAt(value, rows[row], column);
	}
}
