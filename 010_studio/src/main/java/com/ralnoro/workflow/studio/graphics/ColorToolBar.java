/*
 * Builds a fixed toolbar of five picture labels: three color pickers, an outline weight chooser
 * and an image picker. Each color picker is tied to a ProcessFig color slot and a
 * CmdChangeFigColor kind. The pickers sit in static fields so the color setters can push a value
 * into them after construction, always passing false as setCurrentColor's second argument.
 * selectNone walks the toolbar's children and clears the selection of each color picker. The
 * listener is stored before initComponents runs because the image picker is built with it.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.drawing.cmd.CmdChangeFigColor;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessFig;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JToolBar;

import org.tigris.gef.util.ResourceLoader;

/**
   Toolbar holding the fill, outline and text color pickers,
   the outline weight chooser and the image picker.
 */
public class ColorToolBar extends JToolBar {
    /**
     * Set by the constructor before initComponents, which hands it to the image picker label.
     */
    private StudioFrameListener studioFrameListener;

    public ColorToolBar(StudioFrameListener sfl) {
        studioFrameListener = sfl;
        initComponents();
    }

    /**
     * Static, so every new ColorToolBar overwrites them and the setters below act on the pickers
     * of the most recently built toolbar.
     */
    private static ColorPickerLabel lbl_fillColor;
    private static ColorPickerLabel lbl_textColor;
    private static ColorPickerLabel lbl_lineColor;

    private void initComponents() {

        // The toolbar stays docked; it cannot be dragged off into its own window.
        setFloatable(false);
        ImageIcon img = ResourceLoader.lookupIconResource("color_fill");
        // Each color picker gets its icon, the 22 shared by all three pickers, its ProcessFig
        // color slot, a localized tooltip and the matching CmdChangeFigColor kind.
        lbl_fillColor = new ColorPickerLabel(img, 22, ProcessFig.FILL_COLOR, RB.getString("colorToolbar.tooltip.fillColor.txt"), CmdChangeFigColor.FILL_COLOR);
        lbl_fillColor.setIcon(img);
        add(lbl_fillColor);

        img = ResourceLoader.lookupIconResource("color_outline");
        lbl_lineColor = new ColorPickerLabel(img, 22, ProcessFig.OUTLINE_COLOR, RB.getString("colorToolbar.tooltip.outlineColor.txt"), CmdChangeFigColor.OUTLINE_COLOR);
        lbl_lineColor.setIcon(img);
        add(lbl_lineColor);

        img = ResourceLoader.lookupIconResource("color_text");
        lbl_textColor = new ColorPickerLabel(img, 22, ProcessFig.TEXT_COLOR, RB.getString("colorToolbar.tooltip.textColor.txt"), CmdChangeFigColor.TEXT_COLOR);
        lbl_textColor.setIcon(img);
        add(lbl_textColor);

        img = ResourceLoader.lookupIconResource("outline_weight");
        // The weight chooser and the image picker are kept only as toolbar children, not in
        // fields, so no method here updates them later.
        PictureOnlyLabel newLabel = new LineWeightChooserLabel(img, RB.getString("colorToolbar.tooltip.outlineWidth.txt"));
        add(newLabel);

        img = ResourceLoader.lookupIconResource("select_image");
        newLabel = new ImagePickerLabel(img, RB.getString("colorToolbar.tooltip.selectImage.txt"), studioFrameListener);
        add(newLabel);
    }


    /**
     * Only ColorPickerLabel children are cleared; the instanceof test skips the weight chooser and
     * the image picker.
     */
    public void selectNone() {
        Component component;
        int size = this.getComponentCount();
        for (int i = 0; i < size; i++) {
            component = getComponentAtIndex(i);
            if (component instanceof ColorPickerLabel) {
                ((ColorPickerLabel) component).setSelected(false);
            }
        }
        // Repaints the whole toolbar so the cleared labels redraw at once.
        repaint();
    }


    /**
     * Each color setter forwards to its static picker, so it needs a toolbar to have been built
     * first or the field is still null.
     */
    public void setLineColor(Color lineColor) {
        lbl_lineColor.setCurrentColor(lineColor, false);
    }

    public void setTextColor(Color textColor) {
        lbl_textColor.setCurrentColor(textColor, false);
    }

    public void setFillColor(Color fillColor) {
        lbl_fillColor.setCurrentColor(fillColor, false);
    }

    public void setLineWidth(float lineWidth) {

    }

    public String getFontName() {
        return null;
    }

    public int getFontSize() {
        return 0;
    }

    public int getFontStyle() {
        return 0;
    }

    public float getLineWidth() {
        return 0;
    }

    public Color getFillColor() {
        return null;
    }

    public Color getLineColor() {
        return null;
    }

    public Color getTextColor() {
        return null;
    }

    public void setFontName(String fontName) {
    }

    public void setFontSize(int i) {
    }

    public void setFontStyle(int i) {
    }

    public void switchMode(int mode) {
    }
}
