package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.drawing.cmd.CmdChangeFigColor;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * This is the button on the formatting toolbar that is used to pick the
 * color(s) on the flow chart.  pops up a color palette
 */

public class ColorPickerLabel extends JLabel implements MouseListener, FocusListener, KeyListener {
	/**
	 * x offset inside the label; clicks to the right of it open the palette.
	 */
	private int dividerLocation;
	private Color currentColor;
	private boolean isSelected = false;
	private ImageIcon myImage;
	private static final Dimension myDimension = new Dimension(34,22);
	/**
	 * Shared by all buttons; when null, mouseEntered skips clearing the panel's selection and
	 * never moves the popup.
	 */
	public static GraphicLooksPanel graphicLooksPanel;
	private int figPart=CmdChangeFigColor.FILL_COLOR;
	
	public ColorPickerLabel(ImageIcon image, int dividerLocation, Color currentColor, String toolTipText, int figPart) {
		this.myImage = image;
		setPreferredSize(myDimension);
		setToolTipText(toolTipText);
		this.dividerLocation = dividerLocation;
		this.currentColor = currentColor;
		this.addMouseListener(this);
		setFocusable(true);
		addFocusListener(this);
		this.addKeyListener(this);
		this.figPart = figPart;
	}
	/** Stub method **/
	public void mouseClicked(MouseEvent event) {
	}
	/** Highlights this button; if the color popup is open for another
	 * button, it is moved over to this one
	 */
	public void mouseEntered(MouseEvent event) {
		boolean popUpIsCurrentlyShowing = false;
		if (null != graphicLooksPanel) {
			graphicLooksPanel.selectNone();
			// Only a popup opened from a different button is hidden and reopened here; hiding it
			// first makes setVisible(false) hand its color back to that other button and clear the
			// trigger.
			if (StudioFrameListener.theColorPopupWindow.isShowing() && StudioFrameListener.theColorPopupWindow.getTriggerComponent() != this) {
				StudioFrameListener.theColorPopupWindow.setVisible(false);
				popUpIsCurrentlyShowing = true;
			}
		}
		this.isSelected = true;
		repaint();
		if (popUpIsCurrentlyShowing) {
			// Reopened at a fixed point near the right half of this 34x22 button, so the palette
			// follows the pointer across the toolbar.
			StudioFrameListener.theColorPopupWindow.show(this,26,11, currentColor);
		}
	}
	/** Removes the highlight unless the color popup is visible **/
	public void mouseExited(MouseEvent event) {
		// While the palette is open this button stays highlighted, since the pointer usually
		// leaves it to reach the swatches.
		if (StudioFrameListener.theColorPopupWindow.isVisible()) {
			return;
		}
		this.isSelected = false;
		repaint();
	}
	/*
	 * At this point we know whether the mouse was clicked on the right or the left
	 * side of the two-part button
	 */
	public void mousePressed(MouseEvent event) {
		Point clickPoint = event.getPoint();
		// Points past dividerLocation open the palette; points at or left of it reapply the shown
		// color at once, with no popup.
		if (clickPoint.x > dividerLocation) {	//right side of two-part button
			StudioFrameListener.theColorPopupWindow.show(this, clickPoint.x, clickPoint.y, currentColor);
		} else {	//left side of two-part button
			// The left half repeats the last color on the current figure part without changing
			// currentColor.
			new CmdChangeFigColor(figPart, currentColor).doIt();
		}
	}
	/** Stub method **/
	public void mouseReleased(MouseEvent event) {
	}

	/* custom-painted label
	 * The image is centered, the current color is drawn below it, and the
	 * outline is drawn when selected
	 */
	public void paint(Graphics g) {
		/*
		 * First draw the button's "face" containing the icon and the flyout arrow
		 */
		Rectangle subRect = new Rectangle(this.myImage.getIconWidth(),myImage.getIconHeight());
		// Centers the icon; with a 34-wide label and a 30-wide icon, x = (34-30)/2 = 2.
		int x = (int)((this.getWidth()-subRect.width)/2f);
		int y = (int)((this.getHeight()-subRect.height)/2f);
		g.drawImage(this.myImage.getImage(),x,y,subRect.width, subRect.height,
				this.isSelected?ColorPickerPopup.OUTER_FILL_COLOR:null,this);

		//Now draw the color rectangle 'onto' the button
		g.setColor(this.currentColor);
		// Fixed color bar under the icon, from x 3 to 19 and y 15 to 19, which stays left of the
		// divider line at x 22.
		g.fillRect(3, 15, 16, 4);
		
		// If selected - draw the button's outline and the internal dividier line
		if (this.isSelected) {
			g.setColor(ColorPickerPopup.SWATCH_OUTLINE_COLOR);
			g.drawRect(0, 0, this.getWidth()-1, this.getHeight()-1);
			// The divider is drawn at a fixed x of 22, not at dividerLocation, so the two should
			// be kept in step.
			g.drawLine(22, 0, 22, this.getHeight()-1);
		}
	}
	public void setCurrentColor(Color selectedColor) {
		setCurrentColor(selectedColor, false);
	}
	/*
	 * The currentColor is the current fill color for a selected part of the flow chart object.
	 */
	public void setCurrentColor(Color selectedColor, boolean shouldBeSelected) {
		// Setting a color also sets the highlight; the one-argument overload always clears it.
		this.isSelected = shouldBeSelected;
		this.currentColor = selectedColor;
		repaint();
	}
	/** Sets whether this button is drawn as selected
	 * @param shouldBeSelected
	 */
	public void setSelected(boolean shouldBeSelected) {
		// No repaint here, so the change shows only at the next paint.
		this.isSelected = shouldBeSelected;
	}
	/** returns the currently selected color
	 * @return the current color
	 */
	public Color getCurrentColor() {
		return this.currentColor;
	}
	/** Returns the part of the flow chart object to color
	 * (line, border, fill, etc.)
	 */
	public int getPartToColor() {
		return this.figPart;
	}
	public void keyTyped(KeyEvent e) {
	}
	/**
	 * KeyEvent.VK_ENTER means display color palette popup.
	 */
	public void keyPressed(KeyEvent e) {
		if (KeyEvent.VK_ENTER == e.getKeyCode()) {
			// Opens the palette at the middle of the right half, as if that half had been clicked.
			StudioFrameListener.theColorPopupWindow.show(this, this.dividerLocation+(this.getWidth()-this.dividerLocation)/2, this.getHeight()/2, currentColor);
		}
	}
	public void keyReleased(KeyEvent e) {
	}
	public void focusGained(FocusEvent e) {
		this.isSelected = true;
		repaint();
	}
	public void focusLost(FocusEvent e) {
		this.isSelected = false;
		repaint();
	}
}
