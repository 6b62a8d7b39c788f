package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.drawing.cmd.CmdChangeImageIcon;
import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

/**
 * This class represents a popup object for choosing imaages
 *
 */
public class ImagePickerPopup extends JPopupMenu {

    /**
     * Creates a new <code>ImagePickerPopup</code>.
     */
    public ImagePickerPopup() {
        // pack runs after the labels are added, so the popup is sized to their preferred sizes.
        super();
        initComponents();
        pack();
    }

    /**
     * Initializes the components of this object.
     */
    private void initComponents() {
        JComponent contentPane = this;

        // The outline color and fill come from ColorPickerPopup, so this popup looks the same as
        // that one.
        contentPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(ColorPickerPopup.SWATCH_OUTLINE_COLOR, 1), BorderFactory.createEmptyBorder(8, 3, 5, 3)));
        contentPane.setLayout(new BorderLayout());
        contentPane.setBackground(ColorPickerPopup.OUTER_FILL_COLOR);

        // The two labels go in the north and south of the BorderLayout; each runs its own command.
        JLabel new_label = new HighlightingMenuLabel(RB.getString("imagePickerPopup.select.txt"), new CmdChangeImageIcon(CmdChangeImageIcon.CHANGE_IMAGE));
        contentPane.add(new_label, BorderLayout.NORTH);
        new_label = new HighlightingMenuLabel(RB.getString("imagePickerPopup.remove.txt"), new CmdChangeImageIcon(CmdChangeImageIcon.REMOVE_IMAGE));
        contentPane.add(new_label, BorderLayout.SOUTH);
    }

    /**
     * Overrides toolkit method so that this class can catch notification that
     * it is not displayed anymore. This way we can show no label as being
     * selected.
     *
     * @param shouldBeVisible The new visible value for this object.
     */
    public void setVisible(boolean shouldBeVisible) {
        // The popup is hidden first; after that, a label may never get a mouse-exited event and
        // could stay highlighted.
        super.setVisible(shouldBeVisible);
        //if this popup object is not visible any longer
        //the mouse cursor cannot still be on a label.
        if (!shouldBeVisible) {
            //deselect all HighlightingMenuLabel objects
            int size = getComponentCount();
            // Only direct children are checked, which is enough here because the labels are added
            // straight to the popup.
            for (int i = 0; i < size; ++i) {
                Component component = getComponent(i);
                if (component instanceof HighlightingMenuLabel) {
                    ((HighlightingMenuLabel) component).setSelected(false);
                }
            }
        }
    }

}
