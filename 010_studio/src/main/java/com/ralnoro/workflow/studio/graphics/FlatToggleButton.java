package com.ralnoro.workflow.studio.graphics;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 * A toggle button of the tool bars that shows only its icon; like the FlatButton it is outlined
 * while the mouse is over it, and filled while it is pressed in.
 */
public class FlatToggleButton extends JToggleButton {

	public FlatToggleButton(ImageIcon icon, String toolTip) {
		super(icon);
		setToolTipText(toolTip);
		setContentAreaFilled(false);
		setBorderPainted(false);
		setFocusPainted(false);
		setRolloverEnabled(true);
		// 24 by 24 like the FlatButton: the tool bars are sized for buttons of that side
		setPreferredSize(new Dimension(24, 24));
	}

	@Override
	protected void paintComponent(Graphics g) {
		// The fill is painted before super so that the icon is drawn over it. A selected button
		// stays filled and outlined, so its pressed-in state stays visible.
		if (isSelected() || getModel().isPressed()) {
			g.setColor(ColorPickerPopup.OUTER_FILL_COLOR);
			g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
		}
		super.paintComponent(g);
		if (isSelected() || getModel().isRollover()) {
			// drawRect covers width + 1 pixels, so getWidth() - 1 keeps the outline inside the
			// button.
			g.setColor(ColorPickerPopup.SWATCH_OUTLINE_COLOR);
			g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		}
	}
}
