/*
 * Shows an icon in a focusable label that is highlighted while the mouse is over it or while it
 * has keyboard focus. Mouse enter and exit and focus gain and loss all write the shared isSelected
 * flag and then repaint. paint reads that flag to fill the icon's transparent areas with the
 * selected background and to outline the whole label.
 */
package com.ralnoro.workflow.studio.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class PictureOnlyLabel extends JLabel implements FocusListener,
        MouseListener {
    private static Color SELECTED_BG_COLOR = ColorPickerPopup.OUTER_FILL_COLOR;
    private static Color SELECTED_OUTLINE_COLOR = ColorPickerPopup.SWATCH_OUTLINE_COLOR;
    protected boolean isSelected = false;
    private Dimension myDimension;
    private ImageIcon myImage;

    public PictureOnlyLabel(ImageIcon img, String tooltipText) {
        super();
        myImage = img;
        this.setIcon(myImage);
        this.setPreferredSize(myDimension);
        // The preferred size follows the icon's own width and height, or is 22 by 22 when no icon
        // is given, so a null icon still takes up a fixed square.
        myDimension = new Dimension(null == myImage ? new Dimension(22, 22)
                : new Dimension(myImage.getIconWidth(), myImage.getIconHeight()));
        this.setPreferredSize(myDimension);
        this.setToolTipText(tooltipText);

        // The label listens to its own mouse and focus events; among the mouse events, only enter
        // and exit change state.
        this.addMouseListener(this);
        // Allow it to respond to keyboard events
        setFocusable(true);
        addFocusListener(this);
    }

    /*
     * Mouse Listener implementation
     */
    @Override
    public void mouseClicked(MouseEvent evt) {
    }

    @Override
    public void mouseEntered(MouseEvent evt) {
        isSelected = true;
        repaint();
    }

    @Override
    public void mouseExited(MouseEvent evt) {
        isSelected = false;
        repaint();
    }

    @Override
    public void mousePressed(MouseEvent evt) {
    }

    @Override
    public void mouseReleased(MouseEvent evt) {
    }

    @Override
    public void paint(Graphics g) {
        if (null != myImage) {
            Rectangle rect = new Rectangle(myImage.getIconWidth(),
                    myImage.getIconHeight());
            // Centres the icon on each axis: a 30-pixel-wide label holding a 22-pixel icon draws
            // it at x = (30 - 22) / 2 = 4, and a label smaller than its icon gets a negative
            // offset.
            int x = (int) ((getWidth() - rect.width) / (float) 2);
            int y = (int) ((getHeight() - rect.height) / (float) 2);
            // While highlighted, drawImage paints the icon's transparent pixels in the selected
            // background colour; passing null leaves them transparent.
            g.drawImage(myImage.getImage(), x, y, rect.width, rect.height,
                    isSelected ? SELECTED_BG_COLOR : null, this);
        }

        // highlight the selected swatch
        if (isSelected) {
            g.setColor(SELECTED_OUTLINE_COLOR);
            // Subtracting 1 keeps the right and bottom edges of the outline inside the label's
            // bounds.
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
    }

    /*
     * Focus Listener implementation
     */
    @Override
    public void focusGained(FocusEvent fe) {
        isSelected = true;
        repaint();
    }

    @Override
    public void focusLost(FocusEvent fe) {
        isSelected = false;
        repaint();
    }
}
