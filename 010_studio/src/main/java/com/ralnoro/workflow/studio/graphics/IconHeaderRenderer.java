/*
 * Shows a table column header as a panel holding a single 16-pixel icon label, looked up by name
 * through Resources; each render call clears the panel, re-adds that same label, installs the
 * look-and-feel header cell border and returns the panel.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.visuals.Resources;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.table.TableCellRenderer;

/**
 * Icon header renderer for jtable.
 *
 */
public class IconHeaderRenderer extends JPanel implements TableCellRenderer {
	/**
	 * Label class variable for column header..
	 */
	private JLabel label;
	
	public IconHeaderRenderer(String icon) {
		label = new JLabel(Resources.getImageIcon(icon, 16));
	}

    public Component getTableCellRendererComponent(JTable theTable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The label is removed and re-added on every call, so the panel never holds more than one
		// child.
		this.removeAll();
		this.add(label);
      
		LookAndFeel.installBorder(this, "TableHeader.cellBorder");
    	
        return this;
    }
}
