package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.visuals.Resources;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the checked-out column: the check-out icon for a template that is checked out (TRUE),
 * nothing otherwise.
 */
public class CheckoutCellRenderer extends DefaultTableCellRenderer {

	private static final Icon CHECKED_OUT = Resources.getImageIcon("CheckOut.gif", 16);

	public CheckoutCellRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// A null value means the cell shows no text, only the icon; the call still applies the
		// selection colours.
		super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		// Anything other than Boolean.TRUE, including null, shows no icon.
		setIcon(Boolean.TRUE.equals(value) ? CHECKED_OUT : null);
		return this;
	}
}
