// Stand-in for the maker's Swing toolkit: a table header whose leading columns can be held in place.
package com.ralnoro.swing.visuals.tableview;

import java.util.HashSet;
import java.util.Set;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class ColumnHeader extends JTableHeader {
	private static final long serialVersionUID = 1L;

	private boolean holdingEnabled;
	private final Set<Integer> held = new HashSet<Integer>();

	public ColumnHeader(TableColumnModel model) {
		super(model);
	}

	public void setHoldingEnabled(boolean holdingEnabled) {
		this.holdingEnabled = holdingEnabled;
	}

	/**
	 * Holds a view column in place: it can no longer be dragged to another position.
	 */
	public void hold(int column) {
		if (holdingEnabled) {
			held.add(column);
		}
	}


	public boolean getReorderingAllowed() {
		if (holdingEnabled && draggedColumn != null) {
			int index = columnModel.getColumnIndex(draggedColumn.getIdentifier());
			if (held.contains(index)) {
				return false;
			}
		}
		return super.getReorderingAllowed();
	}
}
