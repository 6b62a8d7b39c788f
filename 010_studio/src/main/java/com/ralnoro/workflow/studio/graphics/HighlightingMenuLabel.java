package com.ralnoro.workflow.studio.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.JLabel;

import org.tigris.gef.base.Cmd;

/**
 * Menu label for a popup which is highlighted while the mouse is over it and runs its command when released.
 *
 */
public class HighlightingMenuLabel extends JLabel implements MouseListener {

    /**
     * The color to use to fill this label when the mouse is over it.
     */
    private Color selectionFill = ColorPickerPopup.SELECTED_OUTER_FILL_COLOR;

    /**
     * The color of the border of the label when selected.
     */
    private Color outlineColor = ColorPickerPopup.SWATCH_OUTLINE_COLOR;

    /**
     * The color of the background of the label.
     */
    private Color fillColor = ColorPickerPopup.OUTER_FILL_COLOR;

    /**
     * <code>true</code> if the mouse cursor is over this label, <code>false</code> otherwise.
     */
    private boolean isSelected = false;

    /**
     * The Command for performing by clicking corresponding menu label.
     */
    private Cmd myCmd;

    private Font myFont = new Font("Dialog", Font.PLAIN, 11);

    /**
     * The margin to leave around the text in the label.
     */
    private final static int MARGIN = 4;

    /**
     * Creates a new <code>HighlightingMenuLabel</code> with the specified parameters.
     *
     * @param title The text to display in the label.
     * @param cmd The command to run when the label is released.
     */
    public HighlightingMenuLabel(String title, Cmd cmd) {
        super();
        setText(title);
        myCmd = cmd;

        // The text is measured with an identity transform and antialiasing on, so the preferred
        // size does not depend on the screen's graphics context.
        Rectangle stringBounds = myFont.getStringBounds(this.getText(), new FontRenderContext(new AffineTransform(), true, false)).getBounds();
        // grow adds to each side, so the width gains 16 and the height 8; for example, a 60 by 13
        // string gives a 76 by 21 label.
        stringBounds.grow(MARGIN * 2, MARGIN);
        // Only the width and height are used, since measured string bounds may start at a negative
        // y from the baseline.
        setPreferredSize(new Dimension(stringBounds.width, stringBounds.height));
        // The label listens to its own mouse events, which drive both the highlight and the
        // command.
        addMouseListener(this);
    }

    /**
     * Paints this <code>HighlightingMenuLabel</code>.
     *
     * @param g The graphics context to use in painting this label to the screen.
     */
    public void paint(Graphics g) {
        // First paint the background
        if (this.isSelected) {
            // When selected, the whole label is filled with the selection color, and then a
            // one-pixel outline is drawn over it.
            g.setColor(selectionFill);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            // Draw the border of the label
            g.setColor(outlineColor);
            // The width and height are reduced by one so that the right and bottom edges of the
            // outline fall inside the label.
            g.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
        }
        else {
            g.setColor(fillColor);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
        }

        // Now fill in the label text.
        g.setColor(Color.BLACK);
        // The cast assumes that Swing always passes a Graphics2D, which it does for lightweight
        // components.
        Graphics2D g2d = (Graphics2D)g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        FontRenderContext frc = new FontRenderContext(new AffineTransform(), true, false);

        Rectangle2D stringBounds = myFont.getStringBounds(this.getText(), frc);

        // The text is inset by 10 pixels (8 + 2), which is more than the 8 pixels that the
        // preferred size adds on the left.
        int x = 2 * MARGIN + MARGIN / 2;
        // The baseline is set half a text height above the bottom; with a 21-pixel label and
        // 13-pixel text, y is 14.
        int y = (int) (this.getHeight() - stringBounds.getHeight() / 2);
        g2d.setFont(myFont);
        g2d.drawString(getText(), x, y);

    }

    /**
     * MouseListener method
     *
     * @param event the MouseEvent that triggered this method
     */
    public void mouseClicked(MouseEvent event) {
    }

    /**
     * MouseListener method
     *
     * @param event the MouseEvent that triggered this method
     */
    public void mouseEntered(MouseEvent event) {
        // Entering and leaving only change the highlight; nothing runs until the mouse is
        // released.
        this.isSelected = true;
        repaint();
    }

    /**
     * MouseListener method
     *
     * @param event the MouseEvent that triggered this method
     */
    public void mouseExited(MouseEvent event) {
        this.isSelected = false;
        repaint();
    }

    /**
     * MouseListener method
     *
     * @param event the MouseEvent that triggered this method
     */
    public void mousePressed(MouseEvent event) {

    }

    /**
     * Mouse listener class method.
     *
     * @param event the MouseEvent that triggered this method
     */
    public void mouseReleased(MouseEvent event) {
        // This runs on any release over the label, with no check of the button; myCmd must be
        // non-null.
        myCmd.doIt();
    }

    /**
     * Sets whether the <code>HighlightingMenuLabel</code> is painted as selected.
     *
     * @param selected - if <code>true</code>
     * the label is painted as selected, if <code>false</code>
     * it is painted normally.
     */
    public void setSelected(boolean selected) {
        // The popup calls this method to clear the highlight when it hides, because no exit event
        // arrives then.
        this.isSelected = selected;
        repaint();
    }

}
