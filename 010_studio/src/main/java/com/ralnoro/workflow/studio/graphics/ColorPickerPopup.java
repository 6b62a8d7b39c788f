/*
 * Shows the toolbar color palette as a popup: a 5 by 8 grid of ColorSwatch cells built from the
 * COLOR_TABLE rows, a separator, and a more-colors label below. show() records the
 * ColorPickerLabel that opened it, marks the swatch equal to that label's color and focuses the
 * first swatch. A swatch makes a pick by calling setSelectedColor and then setVisible(false).
 * Hiding hands the picked color, or the label's old color when nothing was picked, back to the
 * label, then clears both the trigger and the pick so the next show starts empty.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class ColorPickerPopup extends JPopupMenu implements MouseListener {
	/**
	 * Static, so all instances share one reference; initComponents replaces it, so show() scans
	 * the grid built by the most recently constructed popup.
	 */
	private static JPanel colorSwatchPanel = new JPanel();
	private Color selectedColor;
	/**
	 * The label that opened the popup; non-null only between a show() called with a
	 * ColorPickerLabel and the next hide.
	 */
	private ColorPickerLabel triggerComponent;
	/*
	 * ColorTag objects have the RGB value and a description of the color.
	 * We will build a grid of these objects
	 */
	private static final ColorTag ColorRow1[] = {
		new ColorTag(0,0,0,RB.getString("colorPicker.color.black.txt")),
		new ColorTag(156,49,0,RB.getString("colorPicker.color.brown.txt")),
		new ColorTag(49,49,0,RB.getString("colorPicker.color.oliveGreen.txt")),
		new ColorTag(0,49,0,RB.getString("colorPicker.color.darkGreen.txt")),
		new ColorTag(0,49,99,RB.getString("colorPicker.color.darkTeal.txt")),
		new ColorTag(0,0,132,RB.getString("colorPicker.color.darkBlue.txt")),
		new ColorTag(49,49,156,RB.getString("colorPicker.color.indigo.txt")),
		new ColorTag(49,49,49,RB.getString("colorPicker.color.gray80pct.txt")),
	};
	
	private static final ColorTag ColorRow2[] = {
		new ColorTag(132,0,0,RB.getString("colorPicker.color.darkRed.txt")),
		new ColorTag(255,99,0,RB.getString("colorPicker.color.orange.txt")),
		new ColorTag(132,132,0,RB.getString("colorPicker.color.darkYellow.txt")),
		new ColorTag(0,132,0,RB.getString("colorPicker.color.green.txt")),
		new ColorTag(0,132,132,RB.getString("colorPicker.color.teal.txt")),
		new ColorTag(0,0,255,RB.getString("colorPicker.color.blue.txt")),
		new ColorTag(99,99,156,RB.getString("colorPicker.color.blueGray.txt")),
		new ColorTag(132,132,132,RB.getString("colorPicker.color.gray50pct.txt")),
	};
	
	private static final ColorTag ColorRow3[] = {
		new ColorTag(255,0,0,RB.getString("colorPicker.color.red.txt")),
		new ColorTag(255,156,0,RB.getString("colorPicker.color.lightOrange.txt")),
		new ColorTag(156,206,0,RB.getString("colorPicker.color.lime.txt")),
		new ColorTag(49,156,99,RB.getString("colorPicker.color.seaGreen.txt")),
		new ColorTag(49,206,206,RB.getString("colorPicker.color.aqua.txt")),
		new ColorTag(49,99,255,RB.getString("colorPicker.color.lightBlue.txt")),
		new ColorTag(132,0,132,RB.getString("colorPicker.color.violet.txt")),
		new ColorTag(156,156,156,RB.getString("colorPicker.color.gray40pct.txt")),
	};
	
	private static final ColorTag ColorRow4[] = {
		new ColorTag(255,0,255,RB.getString("colorPicker.color.pink.txt")),
		new ColorTag(255,206,0,RB.getString("colorPicker.color.gold.txt")),
		new ColorTag(255,255,0,RB.getString("colorPicker.color.yellow.txt")),
		new ColorTag(0,255,0,RB.getString("colorPicker.color.brightGreen.txt")),
		new ColorTag(0,255,255,RB.getString("colorPicker.color.turquoise.txt")),
		new ColorTag(0,206,255,RB.getString("colorPicker.color.skyBlue.txt")),
		new ColorTag(156,49,99,RB.getString("colorPicker.color.plum.txt")),
		new ColorTag(192,189,189,RB.getString("colorPicker.color.gray25pct.txt")),
	};
	
	private static final ColorTag ColorRow5[] = {
		new ColorTag(255,156,206,RB.getString("colorPicker.color.rose.txt")),
		new ColorTag(255,206,156,RB.getString("colorPicker.color.tan.txt")),
		new ColorTag(255,255,156,RB.getString("colorPicker.color.lightYellow.txt")),
		new ColorTag(206,255,206,RB.getString("colorPicker.color.lightGreen.txt")),
		new ColorTag(206,255,255,RB.getString("colorPicker.color.lightTurquoise.txt")),
		new ColorTag(156,206,255,RB.getString("colorPicker.color.paleBlue.txt")),
		new ColorTag(206,156,255,RB.getString("colorPicker.color.lavender.txt")),
		new ColorTag(255,255,255,RB.getString("colorPicker.color.white.txt")),
	};
	
	/**
	 * Each row holds eight tags, so the five rows fill the GridLayout(5,8) exactly; swatches are
	 * added row by row, left to right, in this order.
	 */
	private static final ColorTag[][] COLOR_TABLE = {ColorRow1, ColorRow2, ColorRow3, ColorRow4, ColorRow5};
	/**
	 * Background of a selected swatch.
	 */
	public static final Color SELECTED_OUTER_FILL_COLOR = new Color(216,214,206); 
	/**
	 * Outline of the popup, of each swatch and of a selected toolbar label.
	 */
	public static final Color SWATCH_OUTLINE_COLOR = new Color(140,140,99); 
	/**
	 * Background of the popup, the swatch grid and unselected swatches, and of a selected label's
	 * icon.
	 */
	public static final Color OUTER_FILL_COLOR = new Color(247,247,239);
	
	/** Creates new form ColorPickerPopup */
	public ColorPickerPopup(Color initialSelectedColor) {
		// This initial pick lasts only until the first hide, which resets it to null.
		selectedColor = initialSelectedColor;
		initComponents();
		addMouseListener(this);
		// Sizes the popup from the preferred sizes of the grid, the separator and the label.
		pack();
	}
	
	private void initComponents() {
		JComponent contentPane = this;

		// A one-pixel outline, then 14 pixels of space above the content, 3 at the sides and 5
		// below.
		contentPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(SWATCH_OUTLINE_COLOR,1),BorderFactory.createEmptyBorder(14,3,5,3)));
		
		contentPane.setLayout(new BorderLayout());
		contentPane.setBackground(OUTER_FILL_COLOR);
		
		colorSwatchPanel = new JPanel();
		colorSwatchPanel.setLayout(new GridLayout(5,8));
		colorSwatchPanel.setBackground(OUTER_FILL_COLOR);
		// Fixed size for the 40 cells: with 8 columns and 5 rows, each cell gets about 20 by 19
		// pixels, enough for a swatch's preferred 18 by 18.
		colorSwatchPanel.setPreferredSize(new Dimension(164,96));
		contentPane.add(colorSwatchPanel,BorderLayout.NORTH);
		ColorSwatch colorSwatch = null;
		for (int i=0; i < COLOR_TABLE.length; i++) {
			for (int j=0; j < COLOR_TABLE[i].length; j++) {
				// The component index is i*8+j, so component 0 is the first tag of the first row,
				// the one show() focuses.
				colorSwatch = new ColorSwatch(COLOR_TABLE[i][j].myColor, COLOR_TABLE[i][j].myColorName, this);
				colorSwatchPanel.add(colorSwatch);
			}
		}

		contentPane.add(new JSeparator(),BorderLayout.CENTER);

		String title = RB.getString("colorPickerPopup.mnuItem.moreColors.txt");
		JLabel lbl_moreColors = new MoreColorsLabel(title,new Dimension(164,26),this);
		JMenuItem pane_label = new JMenuItem();
		pane_label.add(lbl_moreColors);
		contentPane.add(lbl_moreColors,BorderLayout.SOUTH);
		this.setFocusCycleRoot(true);
	}
	/* Clicking the mouse should always close the popup
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent event) {
		// Hiding also runs the hand-back to the trigger label in setVisible.
		setVisible(false);
	}
	/** stub method
	 */
	public void mouseEntered(MouseEvent event) {		
	}
	/** stub method
	 */
	public void mouseExited(MouseEvent event) {		
	}
	/** stub method
	 */
	public void mousePressed(MouseEvent event) {		
	}
	/** Releasing the mouse closes the popup
	 */
	public void mouseReleased(MouseEvent event) {
		setVisible(false);
	}
	
	/** Specifies the color that was selected
	 * @param color
	 */
	public void setSelectedColor(Color color) {
		this.selectedColor = color;
	}
	/** Returns the currently selected color
	 */
	public Color getSelectedColor() {
		return this.selectedColor;
	}
	/*
	 * Shows the popup for the given component, marking the swatch that matches
	 * defaultColor as selected and giving focus to the first swatch
	 */
	public void show(JComponent component, int x, int y, Color defaultColor) {
		// Any other component leaves triggerComponent as it was, which is null after any hide.
		if (component instanceof ColorPickerLabel) {
			this.triggerComponent = (ColorPickerLabel)component;
		}
		int size = colorSwatchPanel.getComponentCount();
		ColorSwatch swatch = null;
		for (int i=0; i<size; i++) {
			if (colorSwatchPanel.getComponent(i) instanceof ColorSwatch) {
				swatch = (ColorSwatch)colorSwatchPanel.getComponent(i);
				// Color.equals compares the packed RGB and alpha value, so a label color of
				// (255,0,0) marks the red swatch; a null color, or one not in the grid, leaves
				// every swatch unmarked.
				if (null == defaultColor) {
					swatch.setSelected(false);
				} else {
					if (defaultColor.equals(swatch.getColor())) {
						swatch.setSelected(true);
					} else {
						swatch.setSelected(false);
					}
				}
			}
		}
		// The popup is shown before focusing, because a focus request on a component that is not
		// yet showing is not granted.
		super.show(component, x, y);
		// Focus always goes to the top-left swatch, whose focusGained marks it selected whichever
		// swatch matched defaultColor; pressing Enter then picks it.
		if (colorSwatchPanel.getComponent(0) instanceof ColorSwatch) {
			swatch = (ColorSwatch)colorSwatchPanel.getComponent(0);
			swatch.requestFocus();
		}
	}
	
	/*
	 * When hidden, passes the selected color (if any) back to the trigger button
	 */
	public void setVisible(boolean shouldBeVisible) {
		// The popup is hidden first, then the label is updated, then the trigger and pick are
		// cleared. This way a later show, or ColorPickerLabel.mouseEntered moving the popup to
		// another label, starts with no leftover state. For example, when the popup is hidden with
		// no pick, the label keeps its color, and the false argument turns its highlight off.
		super.setVisible(shouldBeVisible);
		if (!shouldBeVisible && null != triggerComponent) {
			Color newColor = getSelectedColor();
			triggerComponent.setCurrentColor(null == newColor ? triggerComponent.getCurrentColor() : newColor, false);
			triggerComponent = null; 
			selectedColor = null; 
		}
	}
	/**
	 * Read by ColorPickerLabel to tell whether the open popup belongs to another label, and by
	 * ColorSwatch to choose which figure part to recolor.
	 */
	public ColorPickerLabel getTriggerComponent( ) {
		return this.triggerComponent;
	}
}
