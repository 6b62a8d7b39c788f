/*
 * Draws one cell of the color popup and turns a mouse release or the Enter key on it into a color
 * change. Hovering over, focusing or clicking the cell marks it selected, which draws a darker
 * background and an outer outline; leaving it or losing focus clears the mark. A pick runs
 * CmdChangeFigColor for the part named by the popup's trigger label, then stores the color in the
 * popup and hides the popup, which passes the color back to that label.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.drawing.cmd.CmdChangeFigColor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

public class ColorSwatch extends JComponent implements MouseListener, FocusListener, KeyListener {
	private static final int MAX_WIDTH = 18;
	private static final int SWATCH_WIDTH = 12;
	private Color myColor;
	private String colorName = "";
	/**
	 * Public, and the mouse and focus handlers set it directly without calling setSelected.
	 */
	public boolean isSelected = false;
	private ColorPickerPopup colorPickerWindow;
	
	/** Creates new form ColorSwatch */
	public ColorSwatch(Color color, String colorName, ColorPickerPopup parentComponent) {
		myColor = color;
		this.colorPickerWindow = parentComponent;
		// A null color is both drawn and applied as black.
		if (null == myColor) {
			myColor = Color.BLACK;
		}
		setPreferredSize(new Dimension(MAX_WIDTH,MAX_WIDTH));
		this.colorName = colorName;
		setToolTipText(colorName);
		addMouseListener(this);
		this.setFocusable(true);
		addFocusListener(this);
		addKeyListener(this);
	}

	/*
	 * paint method displays the color swatch
	 */
public void paint(Graphics g) {
	/*
	 * Fill in the background; it is drawn in the selected fill color
	 * when this color swatch is selected
	 */
	g.setColor(this.isSelected ? ColorPickerPopup.SELECTED_OUTER_FILL_COLOR : ColorPickerPopup.OUTER_FILL_COLOR);
	g.fillRect(0,0,MAX_WIDTH,MAX_WIDTH);
	
	g.setColor(myColor);
	// drawRect covers one pixel more than fillRect of the same size, so the outline drawn next
	// frames the color square on all four sides.
	g.fillRect(3,3,SWATCH_WIDTH,SWATCH_WIDTH);
	g.setColor(ColorPickerPopup.SWATCH_OUTLINE_COLOR);
	g.drawRect(3,3,SWATCH_WIDTH,SWATCH_WIDTH);
	if (isSelected) {
		g.drawRect(0,0,MAX_WIDTH,MAX_WIDTH);
	}
}
	/** return the color that the swatch represents
	 */
	public Color getColor() {
		return this.myColor;
	}
	
	/**
	 * Sets whether this swatch is shown as selected
	 * @param selected
	 */
	public void setSelected(boolean selected) {
		this.isSelected = selected;
		repaint();
	}

	/** Returns the display name of the color
	 */
	public String getColorName() {
		return this.colorName;
	}
	public void mouseClicked(MouseEvent event) {
		this.isSelected = true;
		repaint();
	}
	public void mouseEntered(MouseEvent event) {
		this.isSelected = true;
		repaint();
	}
	/**
	 * This also clears a mark that show() set for the matching default color.
	 */
	public void mouseExited(MouseEvent event) {
		this.isSelected = false;
		repaint();
	}
	public void mousePressed(MouseEvent event) {
		
	}
	public void mouseReleased(MouseEvent event) {
		// A swatch built without a popup ignores the release.
		if (null != this.colorPickerWindow) {
			int figPart = CmdChangeFigColor.FILL_COLOR;
			// With no trigger label, for example when the popup was shown from another kind of
			// component, the fill color is changed.
			if ( null != this.colorPickerWindow.getTriggerComponent()) {
				figPart = this.colorPickerWindow.getTriggerComponent().getPartToColor();
			}
			new CmdChangeFigColor(figPart,myColor).doIt();
			// This must come before the hide, because hiding reads the pick for the label and then
			// resets it to null.
			this.colorPickerWindow.setSelectedColor(myColor);
			this.colorPickerWindow.setVisible(false);
		}
	}
	public void focusGained(FocusEvent e) {
		this.isSelected = true;
		repaint();
	}
	public void focusLost(FocusEvent e) {
		this.isSelected = false;
		repaint();
	}
	public void keyTyped(KeyEvent e) {
	}
	public void keyPressed(KeyEvent e) {
		// Enter behaves the same as a mouse release: recolor, store the pick, then hide.
		if (KeyEvent.VK_ENTER == e.getKeyCode() && null != this.colorPickerWindow) {
			int figPart = CmdChangeFigColor.FILL_COLOR;
			if ( null != this.colorPickerWindow.getTriggerComponent()) {
				figPart = this.colorPickerWindow.getTriggerComponent().getPartToColor();
			}
			new CmdChangeFigColor(figPart,myColor).doIt();
			this.colorPickerWindow.setSelectedColor(myColor);
			this.colorPickerWindow.setVisible(false);
		}
	}
	public void keyReleased(KeyEvent e) {
	}
}
