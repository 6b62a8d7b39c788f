// Stand-in for the maker's Swing toolkit: renders a list item as a check box ticked when it is selected.
package com.ralnoro.swing.visuals;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class CheckBoxListCellRenderer implements ListCellRenderer {
	protected JCheckBox checkBox = new JCheckBox();

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		checkBox.setText(value == null ? "" : value.toString());
		checkBox.setSelected(isSelected);
		checkBox.setBackground(list.getBackground());
		checkBox.setForeground(list.getForeground());
		checkBox.setEnabled(list.isEnabled());
		checkBox.setFont(list.getFont());
		return checkBox;
	}
}
