/*
 * Lets a JList hold LineWeightLabel components as its values: the label itself is returned as the
 * cell, after taking the list's font and its normal or selection colours. Any other value goes to
 * the default renderer.
 */
package com.ralnoro.workflow.studio.graphics;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the LineWeightLabel entries of the line width list with the list's selection colours.
 */
public class LineWidthListRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		if (!(value instanceof LineWeightLabel)) {
			return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}
		LineWeightLabel label = (LineWeightLabel) value;
		label.setFont(list.getFont());
		label.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		label.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		return label;
	}
}
