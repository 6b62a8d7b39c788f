// Stand-in for the maker's Swing toolkit: a table with a ColumnHeader, a row popup menu and an edit switch.
package com.ralnoro.swing.visuals.tableview;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;

public class TableView extends JTable {
	private static final long serialVersionUID = 1L;

	/** Turns the editing of cells on and off. */
	public class EditController {
		private boolean editEnabled = true;

		public void setEditEnabled(boolean enabled) {
			editEnabled = enabled;
		}

		public boolean isEditEnabled() {
			return editEnabled;
		}
	}

	/** The rows of the table: their count and their selection. */
	public class RowModel {
		public int getRowCount() {
			return TableView.this.getRowCount();
		}

		public ListSelectionModel getSelectionModel() {
			return TableView.this.getSelectionModel();
		}
	}

	private final EditController editController = new EditController();
	private final RowModel rowModel = new RowModel();
	private final JPopupMenu popupMenu = new JPopupMenu();
	private boolean rowHeaderVisible = true;
	private boolean rowsReorderable = true;

	public TableView() {
		super();
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				maybePopup(e);
			}

			public void mouseReleased(MouseEvent e) {
				maybePopup(e);
			}
		});
	}

	private void maybePopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			int row = rowAtPoint(e.getPoint());
			int column = columnAtPoint(e.getPoint());
			if (row >= 0 && !isRowSelected(row)) {
				changeSelection(row, column, false, false);
			}
			showPopup(row, column);
		}
	}

	protected JTableHeader createDefaultTableHeader() {
		return new ColumnHeader(columnModel);
	}

	/**
	 * @return the header, which is a ColumnHeader unless a subclass made another one
	 */
	public ColumnHeader getColumnHeader() {
		return (ColumnHeader) getTableHeader();
	}

	public EditController getEditController() {
		return editController;
	}

	public RowModel getRowModel() {
		return rowModel;
	}

	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	public void setRowHeaderVisible(boolean visible) {
		rowHeaderVisible = visible;
	}

	public boolean isRowHeaderVisible() {
		return rowHeaderVisible;
	}

	public void setRowsReorderable(boolean reorderable) {
		rowsReorderable = reorderable;
	}

	public boolean isRowsReorderable() {
		return rowsReorderable;
	}

	public boolean isCellEditable(int row, int column) {
		return editController.isEditEnabled() && super.isCellEditable(row, column);
	}

	/**
	 * Fills the popup menu of a cell; the table has none of its own.
	 */
	public void populatePopupMenu(JPopupMenu popup, int row, int column) {
	}

	/**
	 * Shows the popup menu of a cell, filled by populatePopupMenu, when it has any item.
	 */
	public void showPopup(int row, int column) {
		popupMenu.setVisible(false);
		popupMenu.removeAll();
		populatePopupMenu(popupMenu, row, column);
		if (popupMenu.getComponentCount() > 0) {
			Rectangle cell = row >= 0 ? getCellRect(row, Math.max(column, 0), true) : new Rectangle();
			popupMenu.show(this, cell.x, cell.y + cell.height);
		}
	}
}
