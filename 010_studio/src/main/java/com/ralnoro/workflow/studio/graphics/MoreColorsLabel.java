/*
 * Draws a "More Colors" entry for the colour picker popup. The entry highlights while hovered or
 * focused. A mouse release or the Enter key opens a JColorChooser seeded with the popup's current
 * colour. A confirmed colour is stored on the popup and applied through a CmdChangeFigColor aimed
 * at the part named by the popup's trigger component, or at the fill colour when there is none.
 * The popup is then hidden whether or not a colour was chosen.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.drawing.cmd.CmdChangeFigColor;
import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.JColorChooser;
import javax.swing.JLabel;

public class MoreColorsLabel extends JLabel implements MouseListener, FocusListener, KeyListener {

    /**
     * Shared by hover and focus, so leaving with the mouse clears the highlight even while the
     * label still has focus, and the reverse.
     */
    private boolean        isSelected = false;
    /**
     * paint draws the text with this font, not the label's own font.
     */
    private Font           myFont     = new Font("Dialog", Font.PLAIN, 11);
    private ColorPickerPopup myPopup;

    public MoreColorsLabel(String text, Dimension d, ColorPickerPopup popup) {
        super(text);
        myPopup = popup;
        setPreferredSize(d);
        addMouseListener(this);
        // Without focus the label would get neither focus events nor the Enter key that
        // keyReleased handles.
        setFocusable(true);
        addFocusListener(this);
        addKeyListener(this);
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
        isSelected = true;
        repaint();
    }

    public void mouseExited(MouseEvent e) {
        isSelected = false;
        repaint();
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
        // A label built without a popup ignores releases and opens no dialog.
        if (null == myPopup) return;

        //user has selected "More Colors" option - display a ColorChooser dialog box...
        Color selectedColor = JColorChooser.showDialog(myPopup, RB.getString("dialog.moreColors.title.txt"), myPopup.getSelectedColor());
        // showDialog blocks until closed and returns null on cancel, which leaves the colour and
        // figures unchanged.
        if (null != selectedColor) {
            myPopup.setSelectedColor(selectedColor);
            // Falls back to the fill colour when the popup was opened without a trigger component.
            int figPart = CmdChangeFigColor.FILL_COLOR;
            if (null != myPopup.getTriggerComponent()) {
                figPart = myPopup.getTriggerComponent().getPartToColor();
            }
            CmdChangeFigColor cmdChangeColor = new CmdChangeFigColor(figPart, selectedColor);
            cmdChangeColor.doIt();
        }
        // Also runs after a cancel, so the popup always closes once the dialog is dismissed.
        myPopup.setVisible(false);
    }

    /* (non-Javadoc)
     * @see java.awt.Component#paint(java.awt.Graphics)
     */
    public void paint(Graphics g) {
        //fill entire rect with the background color...
        g.setColor(isSelected ? ColorPickerPopup.SELECTED_OUTER_FILL_COLOR : ColorPickerPopup.OUTER_FILL_COLOR);
        // paint never calls the superclass, so this fill and the text below are all that is drawn.
        g.fillRect(0, 0, this.getWidth(), this.getHeight());

        if (isSelected) {
            g.setColor(ColorPickerPopup.SWATCH_OUTLINE_COLOR);
            // One less than the size on each axis, since drawRect covers one extra pixel on the
            // right and bottom.
            g.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
        }

        //draw label...
        g.setColor(Color.BLACK);
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        Rectangle2D stringBounds = myFont.getStringBounds(this.getText(), new FontRenderContext(new AffineTransform(), true, false));

        //center string horizontally...
        int x = (int) (this.getWidth() / 2f - (stringBounds.getWidth() / 2));
        // The baseline sits half the text height above the bottom: height 20 and text height 14
        // give y = 13; width 100 and text width 40 give x = 30.
        int y = (int) (this.getHeight() - (stringBounds.getHeight() / 2D));

        g2d.setFont(myFont);
        g2d.drawString(this.getText(), x, y);
    }

    public void focusGained(FocusEvent e) {
        isSelected = true;
        repaint();
    }

    public void focusLost(FocusEvent e) {
        isSelected = false;
        repaint();
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
        // Only Enter acts, on release, with the same steps as mouseReleased.
        if (KeyEvent.VK_ENTER == e.getKeyCode()) {
            if (null == myPopup) return;
            
            //user has selected "More Colors" option - display a ColorChooser dialog box...
            Color selectedColor = JColorChooser.showDialog(myPopup, RB.getString("dialog.moreColors.title.txt"), myPopup.getSelectedColor());
            if (null != selectedColor) {
                myPopup.setSelectedColor(selectedColor);
                int figPart = CmdChangeFigColor.FILL_COLOR;
                if (null != myPopup.getTriggerComponent()) {
                    figPart = myPopup.getTriggerComponent().getPartToColor();
                }
                CmdChangeFigColor cmdChangeColor = new CmdChangeFigColor(figPart, selectedColor);
                cmdChangeColor.doIt();
            }
            myPopup.setVisible(false);
        }
    }

}
