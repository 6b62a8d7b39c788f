/*
 * Check box with a third, partly selected look, kept as a flag that paints a filled square over
 * the check icon. Setting the selection either way clears the flag, and so does clicking while
 * partly selected.
 */
package com.ralnoro.workflow.studio.graphics;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;

public class PartSelectCheckBox extends JCheckBox {
	
	private static final Color rectColor = Color.decode("#2A93BE");

	public PartSelectCheckBox(String text) {
		super(text);
		setOpaque(false);
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A click from the partly selected state always ends unticked, because this
				// listener forces false, which also clears the flag.
				if (isPartSelected) {
					setSelected(false);
				}
			}
		});
	}
	
	@Override
	public void setSelected(boolean b) {
		setPartSelected(false);
		super.setSelected(b);
		repaint();
	}
	
	private boolean isPartSelected = false;
	
	public boolean isPartSelected() {
		return isPartSelected;
	}
	
	public void setPartSelected(boolean isPartSelected) {
		this.isPartSelected = isPartSelected;
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (isPartSelected) {
			Icon icon = UIManager.getIcon("CheckBox.icon");
			int height = icon.getIconHeight();
			int width = icon.getIconWidth();
			Color oldColor = g.getColor();
			g.setColor(rectColor);
			// The square is sized from the look-and-feel check icon, so a 13x13 icon gives an 8x8
			// fill at (6,7).
			g.fillRect(6, 7, width - 5, height - 5);
			g.setColor(oldColor);
		}
	}
	
}
