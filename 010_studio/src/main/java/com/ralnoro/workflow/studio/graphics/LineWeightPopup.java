/*
 * Builds a popup of seven outline widths, 0.5 to 6 pt, with one HighlightingMenuLabel per width,
 * each holding a CmdChangeLineWidth for that width. The entries stack in a single column inside a
 * one-pixel outline and a three-pixel margin, on the same colours as the ColorPickerPopup.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.drawing.cmd.CmdChangeLineWidth;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * This class represents a popup object for choosing the outline width of the selected figures.
 */
public class LineWeightPopup extends JPopupMenu {

	/**
	 * Read index by index together with LINE_LABELS, so both arrays must keep the same length and
	 * order, or an entry gets the wrong label or the loop runs past the shorter array.
	 */
	private static final float[] LINE_WIDTHS = { 0.5f, 1.f, 1.5f, 2.25f, 3.f, 4.5f, 6.f };
	private static final String[] LINE_LABELS = { "0.5 pt", "1.0 pt", "1.5 pt", "2.25 pt", "3.0 pt", "4.5 pt", "6.0 pt" };

	public LineWeightPopup() {
		super();
		initComponents();
		pack();
	}

	private void initComponents() {
		JComponent contentPane = this;
		contentPane.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(ColorPickerPopup.SWATCH_OUTLINE_COLOR, 1),
				BorderFactory.createEmptyBorder(3, 3, 3, 3)));
		// Zero rows and one column let the grid add one row for each entry.
		contentPane.setLayout(new GridLayout(0, 1));
		contentPane.setBackground(ColorPickerPopup.OUTER_FILL_COLOR);
		for (int idx = 0; idx < LINE_WIDTHS.length; idx++) {
			contentPane.add(new HighlightingMenuLabel(LINE_LABELS[idx], new CmdChangeLineWidth(LINE_WIDTHS[idx])));
		}
	}

	/**
	 * Clears the highlight of all entries when the popup is hidden.
	 */
	@Override
	public void setVisible(boolean shouldBeVisible) {
		super.setVisible(shouldBeVisible);
		if (!shouldBeVisible) {
			for (Component component : getComponents()) {
				if (component instanceof HighlightingMenuLabel) {
					((HighlightingMenuLabel) component).setSelected(false);
				}
			}
		}
	}
}
