/*
 * Renders each column header with the table header's colours and font and the look and feel's
 * header cell border.
 */
package com.ralnoro.workflow.studio.graphics;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * A column header renderer that shows a header text on several lines, split at its line breaks.
 */
public class MultiLineHeaderRenderer extends JLabel implements TableCellRenderer {

	public MultiLineHeaderRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
		setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		if (table != null) {
			JTableHeader header = table.getTableHeader();
			if (header != null) {
				setForeground(header.getForeground());
				setBackground(header.getBackground());
				setFont(header.getFont());
			}
		}
		LookAndFeel.installBorder(this, "TableHeader.cellBorder");
		String text = value == null ? "" : value.toString();
		// Only text that holds a newline becomes HTML. '&' is escaped before '<' so that the
		// "&lt;" this adds is not escaped again. Example: "A&B\nC" becomes
		// <html><center>A&amp;B<br>C</center></html>.
		if (text.indexOf('\n') >= 0) {
			text = "<html><center>" + text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>")
					+ "</center></html>";
		}
		setText(text);
		return this;
	}
}
