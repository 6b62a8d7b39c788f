// Stand-in for the maker's Swing toolkit: helpers for TableView models.
package com.ralnoro.swing.visuals.tableview;

import javax.swing.table.TableModel;

public final class TableViewUtil {
	private TableViewUtil() {
	}

	public static String getColumnName(TableModel model, int column) {
		if (column < 0 || column >= model.getColumnCount()) {
			return null;
		}
		return model.getColumnName(column);
	}
}
