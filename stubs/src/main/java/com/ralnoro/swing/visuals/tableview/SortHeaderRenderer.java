// Stand-in for the maker's Swing toolkit: a header renderer that shows the sort direction of its column.
package com.ralnoro.swing.visuals.tableview;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

import com.ralnoro.table.SortableInterface;

public class SortHeaderRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	public SortHeaderRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
		setHorizontalTextPosition(SwingConstants.LEADING);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		setText(value == null ? "" : value.toString());
		LookAndFeel.installBorder(this, "TableHeader.cellBorder");
		Icon icon = null;
		if (table != null && table.getModel() instanceof SortableInterface) {
			SortableInterface sort = (SortableInterface) table.getModel();
			String name = table.getColumnName(column);
			String[] columns = sort.getSortedColumns();
			int[] directions = sort.getSortedDirections();
			for (int i = 0; i < columns.length && i < directions.length; i++) {
				if (columns[i].equals(name)) {
					icon = UIManager.getIcon(directions[i] == SortableInterface.ASCENDING
							? "Table.ascendingSortIcon" : "Table.descendingSortIcon");
					break;
				}
			}
		}
		setIcon(icon);
		return this;
	}
}
