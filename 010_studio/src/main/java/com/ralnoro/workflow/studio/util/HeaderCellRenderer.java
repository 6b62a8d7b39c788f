package com.ralnoro.workflow.studio.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Special table cell header renderer implemented by this class to make the header look prettier and more professional.
 */
public class HeaderCellRenderer extends JLabel
								implements TableCellRenderer {


	/**
	 * Constructor for HeaderCellRenderer.
	 */
	public HeaderCellRenderer() {
		this.setHorizontalAlignment(SwingConstants.CENTER);
		// Fixed at 24 high to match the row height set in the constructor.
		Dimension headerArea = new Dimension(100, 24);
		this.setPreferredSize(headerArea);
		this.setBorder(BorderFactory.createLineBorder(Color.lightGray, 1));
	}


	/**
	 *	{@inheritDoc}
	 */
	public Component getTableCellRendererComponent(	JTable table,
													Object object,
													boolean isSelected,
													boolean hasFocus,
													int row,
													int col) {

		// Header values must be Strings, or the cast throws ClassCastException. A null value shows
		// an empty header.
		this.setText((String)object);

		// This one label is reused for every header cell. Its text is valid only until the next
		// call.
		return this;
	}

}
