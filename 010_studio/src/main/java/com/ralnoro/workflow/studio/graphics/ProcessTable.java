package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.swing.visuals.tableview.ColumnHeader;
import com.ralnoro.swing.visuals.tableview.TableView;

import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.apache.commons.lang.StringUtils;
import org.tigris.gef.util.ResourceLoader;

/**
 * Base read-only table for process views, showing tooltips for truncated cell text
 * and for the column headers.
 */
public abstract class ProcessTable extends TableView
{
	/**
	 * Green check mark icon.
	 */
	public static Icon CHECK_GREEN_ICON = ResourceLoader.lookupIconResource("CheckGreen");

	/**
	 * Set by getToolTipText and read by getToolTipLocation, so the location is only moved when a
	 * tooltip text was returned for the same event.
	 */
	private boolean showTooltip = false;

	private ProcessTable()
	{
	}

	public ProcessTable(String[] tableColumnToolTips)
	{
		// Stretch the table to fill the viewport height.
		setFillsViewportHeight(true);

		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setRowHeaderVisible(false);

		setRowSelectionAllowed(true);

		// Do not allow the user to reorder the rows.
		setRowsReorderable(false);

		// Do not allow the user to select any specific column or cell.
		// We allow the user to select the entire row.
		// Do not allow the user to edit any cell.
		setColumnSelectionAllowed(false);
		setCellSelectionEnabled(false);
		getTableHeader().setReorderingAllowed(false);
		getEditController().setEditEnabled(false);
		getColumnModel().setColumnSelectionAllowed(false);

		// Indexed by model column index in the header tooltip, so it needs one entry per model
		// column.
		this.tableColumnToolTips = tableColumnToolTips;
	}

	/**
	 * Returns the class for cells.
	 * 
	 * @param columnIndex The column index.
	 * @return The class for the specified column.
	 */
	public abstract Class<?> getColumnClass(int columnIndex);

	/**
	 * Allow the caller to populate the popup menu for the given cell.
	 * 
	 * @param popup The popup menu.
	 * @param rowIndex
	 * @param columnIndex
	 */
	public abstract void populatePopupMenu(JPopupMenu popup, int rowIndex, int columnIndex);

	private String[] tableColumnToolTips;

	protected JTableHeader createDefaultTableHeader()
	{
		return new ColumnHeader(getColumnModel())
		{
			public String getToolTipText(MouseEvent e)
			{
				java.awt.Point p = e.getPoint();
				// Converts the view column under the mouse to its model index, so tooltips follow
				// a column even if the view order differs from the model order.
				int index = columnModel.getColumnIndexAtX(p.x);
				// No column lies under the mouse, for example right of the last column.
				if (index == -1)
					return null;
				int realIndex = columnModel.getColumn(index).getModelIndex();
				// Throws if the array is shorter than the model column count.
				return tableColumnToolTips[realIndex];
			}
		};
	}

	/**
	 * Overridden to show the cell text as a tooltip when it does not fit in the cell.
	 */
	public String getToolTipText(MouseEvent event)
	{
		Point p = event.getPoint();
		int col = columnAtPoint(p); // current cursor's column
		int row = rowAtPoint(p); // current cursor's row

		// The pointer is outside any cell, so there is nothing to measure.
		if ((col == -1) || (row == -1))
		{
			showTooltip = false;
			return null;
		}

		Rectangle cellRect = getCellRect(row, col, false);

		FontMetrics fm = getFontMetrics(getFont());

		// Retrieve the user value.
		Object v = getValueAt(row, col);
		// Boolean cells are drawn as check marks rather than text, so a text width comparison
		// means nothing for them.
		if ((v == null) || v instanceof Boolean)
		{
			showTooltip = false;
			return null; // done
		}

		String text = v.toString();

		if (v instanceof Date)
		{
			// For dates the renderer's formatted text is measured, because toString gives a
			// different, longer string than what the cell shows.
			JLabel label = (JLabel) getCellRenderer(row, col).getTableCellRendererComponent(this, getValueAt(row, col), false, false, row, col);
			text = label.getText();
		}

		int desiredContentWidth = SwingUtilities.computeStringWidth(fm, text);

		// The tooltip only appears when the text is wider than the cell; whitespace-only text
		// yields null, which shows no tooltip.
		if (cellRect.width < desiredContentWidth)
		{
			showTooltip = true;
			return StringUtils.trimToNull(text);
		}
		showTooltip = false;

		return null;
	}

	public Point getToolTipLocation(MouseEvent event)
	{
		// By default lightweight tooltips do not show outside the visible
		// region.
		// Therefore, we have to come up with a location for the tooltip.

		// In our case, we simply display it over the cell content.

		if (!showTooltip)
			return null;

		// The cell is found again from the event point; this matches the cell just measured
		// because both calls get the same event.
		Point p = event.getPoint();
		int col = columnAtPoint(p); // current cursor's column
		int row = rowAtPoint(p); // current cursor's row

		Rectangle cellRect = getCellRect(row, col, false);

		return cellRect.getLocation();
	}
}
