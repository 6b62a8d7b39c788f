/*
 * Builds the Swing control for editing how figures look: fill, outline and text colors, font
 * family, size and style, line width, and an attached image. It lays these out either as a side
 * panel of titled sections or as one toolbar strip. Each input control is created once behind a
 * null check and is moved into whichever layout switchMode builds, so its current values carry
 * over a mode change. Edits leave only through the constructor's ActionListener, tagged by action
 * command. The set methods detach that listener while updating, and the get methods map combo
 * entries to values through mapFontSizes and mapLineWidths.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.drawing.cmd.CmdChangeFigColor;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessFig;
import com.ralnoro.workflow.studio.drawing.graphics.RepaintableFig;
import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;

import org.tigris.gef.util.ResourceLoader;

/**
 * The panel has one child at a time, either paneSidePanel or paneToolbar, laid out along the X
 * axis.
 */
public class GraphicLooksPanel
    extends JPanel
    implements GraphicLooksComponent {

	/**
	 * Receives every user edit; controls tag their events with commands such as changeFontFamily,
	 * changeFontSize, changeFontStyle, changeLineWidth, selectImage and removeImage so one handler
	 * can tell them apart.
	 */
	private ActionListener actionHandler;
    
    /**
     * The three color pickers belong to this instance; the null check on colorButtons makes them
     * be created once and reused whenever this panel is rebuilt.
     */
    private ColorPickerLabel lblFillColor;

    private ColorPickerLabel lblTextColor;

	private ColorPickerLabel lblLineColor;

    private JComboBox cbLineWidth;

    /**
     * Holds the same pickers as lblFillColor, lblLineColor and lblTextColor, in that order, so
     * selectNone can loop over them.
     */
    private JComponent[] colorButtons;

    //Text properties
    private JComboBox cbFontNames;

    private JComboBox cbFontSizes;

    private JCheckBox cbBold;

    private JCheckBox cbItalic;

    private JCheckBox cbUnderline;
    
    /**
     * Toolbar-mode style toggles, null until the first switch to toolbar mode; setFontStyle tests
     * tbBold before touching any of the three because initToolbarControls creates them together.
     */
    private JToggleButton tbBold;
    private JToggleButton tbItalic;
    private JToggleButton tbUnderline;

    //Miscelleneous properties
    private JLabel lblPicture;

    /**
     * Built with actionHandler on the first toolbar build, then reused and placed last in the
     * strip.
     */
    private PictureOnlyLabel lblSwitchToToolbar; 

	/**
	 * Translucent white (alpha 100 of 255); color1 and color2 are passed as the two ends of every
	 * section header's gradient.
	 */
	private Color color1 = new Color(255, 255, 255, 100);

    private Color color2 = new Color(255, 255, 255, 100);

    /**
     * Base font for labels and combos; the style check boxes and toggles copy its 11 point size.
     */
    private Font myFont = new Font("Dialog", Font.PLAIN, 11);
    
	/**
	 * Vertical gap of 15 pixels placed before the separator that closes a section.
	 */
	private Dimension vBigSpace = new Dimension(0, 15);
	
    public static final int PREFERRED_WIDTH = 160;    
	/**
	 * Width in pixels of the empty border around each section body, also used as the strut beside
	 * the image label.
	 */
	private static final int MARGIN = 10;

    private FlatTextOnlyButton btnSelectImage;

    private FlatTextOnlyButton btnRemoveImage;
    
    //Some support objects
    private Map<JLabel, Float> mapLineWidths;
    /**
     * Maps the size strings shown in cbFontSizes, such as "12", back to integers, and is filled by
     * createFontSizes. mapLineWidths does the same for line widths, keyed by the LineWeightLabel
     * objects held in cbLineWidth's model.
     */
    private Map<String, Integer> mapFontSizes;
    
    /**
     * Each pane is kept after first creation and refilled on every mode switch.
     */
    private JPanel paneToolbar;
    private JPanel paneSidePanel;
    /**
     * Created once on the first panel build and re-added to the NORTH of paneSidePanel on each
     * rebuild.
     */
    private GradientFilledTitleBar paneTitleBar;
    
    // Mode 1 is the side panel mode, mode 0 the toolbar mode.
    public int currentMode = MODE_TOOLBAR;

	/**
	 * LINE_WIDTHS and LINE_LABELS are parallel: entry i of one names entry i of the other, so both
	 * must keep the same length and order.
	 */
	private static float[] LINE_WIDTHS = {0.5f, 1.f, 1.5f, 2.25f, 3.f, 4.5f, 6.f};
    private static String[] LINE_LABELS = {"0.5 pt", "1.0 pt", "1.5 pt", "2.25 pt", "3.0 pt", "4.5 pt", "6.0 pt"};    
    
    /**
     * Queried once when the class loads, so font families installed afterwards do not enter this
     * list.
     */
    private static String[] FONTS = 
    	GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(); 
    
	/**
	 * Each control registers this handler when it is created, which happens inside initComponents,
	 * so it must be set first.
	 */
	public GraphicLooksPanel(ActionListener handler) {
		this.actionHandler = handler;
		initComponents();
	}

	/**
	 * Always starts in panel mode, overriding the field's initial MODE_TOOLBAR. Building the panel
	 * first also creates every shared control that the toolbar layout later reuses.
	 */
	private void initComponents() {
		
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		paneSidePanel = new JPanel(new BorderLayout());
		createPanelControl();
		add(paneSidePanel);
		currentMode = MODE_PANEL;
		setAlignmentX(JComponent.LEFT_ALIGNMENT);
	}
	
	/**
	 * Makes a new header and container on each call but creates the pickers only on the first;
	 * adding them to subPanel moves them out of any container that held them before.
	 */
	private JPanel createColorPropertiesPanel() {
		
		JPanel newPanel = new JPanel();
		newPanel.setLayout(new BoxLayout(newPanel, BoxLayout.Y_AXIS));
		newPanel.setBorder(BorderFactory.createEmptyBorder(2, 2 ,2 ,2));
		
		//Create a panel for fill color, line color and text color pickers.
		String title = RB.getString("colorPropertiesPanel.label.txt");
		JComponent component = new GradientFilledLabel(title, color1, color2);
		component.setMinimumSize(new Dimension(0, 24));
		component.setBorder(BorderFactory.createEtchedBorder());
		newPanel.add(component);
		JPanel subPanel = new JPanel();
		subPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 20, 10));
		subPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0 ,10));
		newPanel.add(subPanel);
		
		// Static hook: whichever GraphicLooksPanel most recently built its color section is the
		// one every ColorPickerLabel refers to.
		ColorPickerLabel.graphicLooksPanel = this;

		if (null == colorButtons) {
			colorButtons = new JComponent[3];
			
			ImageIcon img = ResourceLoader.lookupIconResource("color_fill");
			lblFillColor = new ColorPickerLabel(img, 22, ProcessFig.FILL_COLOR,
			 	RB.getString("colorToolbar.tooltip.fillColor.txt"), CmdChangeFigColor.FILL_COLOR);
			colorButtons[0] = lblFillColor;
			lblFillColor.setIcon(img);	

			img = ResourceLoader.lookupIconResource("color_outline");
            lblLineColor = new ColorPickerLabel(img, 22, ProcessFig.OUTLINE_COLOR,
				RB.getString("colorToolbar.tooltip.outlineColor.txt"), CmdChangeFigColor.OUTLINE_COLOR);
			colorButtons[1] = lblLineColor;
			lblLineColor.setIcon(img);

			img = ResourceLoader.lookupIconResource("color_text");
			lblTextColor = new ColorPickerLabel(img, 22,
				ProcessFig.TEXT_COLOR, RB.getString("colorToolbar.tooltip.textColor.txt"), CmdChangeFigColor.TEXT_COLOR);
			colorButtons[2] = lblTextColor;
			lblTextColor.setIcon(img);
		}
		
		subPanel.add(lblFillColor);
		subPanel.add(lblLineColor);
		subPanel.add(lblTextColor);
		return newPanel;
	}

	/**
	 * Creates the font name, size and style controls on first call and re-parents the existing
	 * ones on later calls, inside new labels and containers.
	 */
	private JPanel createTextPropertiesPanel() {
		JPanel newPanel = new JPanel();
		
		newPanel.setLayout(new BoxLayout(newPanel, BoxLayout.Y_AXIS));
		String title = RB.getString("graphicLooksComponent.textPanel.title.txt");
		JComponent component = new GradientFilledLabel(title, color1, color2);
		component.setMinimumSize(new Dimension(0, 24));
		newPanel.add(component);
		Dimension vspace = new Dimension(0, 5);        
        JPanel subPanel = new JPanel();
		newPanel.add(subPanel);
		subPanel.setBorder(BorderFactory.createEmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));
		subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.Y_AXIS));
		title = RB.getString("graphicLooksComponent.textPanel.font.txt");
		
		JLabel lbl = com.ralnoro.workflow.studio.ResourceLoader.getLabelFor(
				"graphicLooksComponent.textPanel.font.txt", null);
		lbl.setFont(myFont);
		Dimension lblDimension = new Dimension(1024, 20);
		lbl.setMaximumSize(lblDimension);
		lbl.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
		subPanel.add(lbl);
		
		// The combo starts with a single placeholder entry, and ListAllFonts then replaces its
		// whole model with the real font list.
		if (null == cbFontNames) {
			title = RB.getString("graphicLooksComponent.textPanel.gettingFontList.txt");
			String[] values = {title};
			cbFontNames = new JComboBox(values);
	        cbFontNames.setFont(myFont);
	        cbFontNames.addActionListener(this.actionHandler);
	        cbFontNames.setActionCommand("changeFontFamily");
	        
	        //Fill the font list; run() executes on the calling thread.
	        Thread thread = new Thread(new ListAllFonts(cbFontNames), "listFonts");
	        thread.run();
		}
		
		lbl.setLabelFor(cbFontNames);
		subPanel.add(cbFontNames);
		subPanel.add(Box.createRigidArea(vspace));
		
		title = RB.getString("graphicLooksComponent.textPanel.fontSize.txt");
		lbl = com.ralnoro.workflow.studio.ResourceLoader.getLabelFor(
		"graphicLooksComponent.textPanel.fontSize.txt", null);
		lbl.setFont(myFont);
		lbl.setMaximumSize(lblDimension);
		lbl.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
		subPanel.add(lbl);
        
        // Same object as lblDimension, so these controls may grow to 1024 pixels wide but no
        // taller than 20.
        Dimension halfSize = lblDimension;
		
        if (null == cbFontSizes) {
	        cbFontSizes = new JComboBox(createFontSizes());
	        cbFontSizes.setMaximumSize(halfSize);
	        cbFontSizes.setAlignmentX(JComboBox.RIGHT_ALIGNMENT);
	        cbFontSizes.setFont(myFont);
	        cbFontSizes.addActionListener(actionHandler);
	        cbFontSizes.setActionCommand("changeFontSize");
	        // Must run after cbFontNames exists: the size combo copies its preferred height so the
	        // two line up.
	        cbFontSizes.setPreferredSize(new Dimension(60, cbFontNames.getPreferredSize().height));	        
        }
        
		lbl.setLabelFor(cbFontSizes);
        subPanel.add(cbFontSizes);
		subPanel.add(Box.createRigidArea(vspace));
        
        JPanel stylePanel = new JPanel();
        // Three rows, one style check box per row.
        stylePanel.setLayout(new GridLayout(3, 1));
		subPanel.add(stylePanel);

        if (null == cbBold) {
	        cbBold = 
		    	com.ralnoro.workflow.studio.ResourceLoader.getCheckBoxForLabel(
		    		"graphicLooksComponent.textPanel.bold.txt");
	        cbBold.setMaximumSize(halfSize);
	        cbBold.setAlignmentX(JCheckBox.RIGHT_ALIGNMENT);
	        // Each check box label is drawn in the style it toggles, at myFont's size.
	        cbBold.setFont(new Font("Dialog", Font.BOLD, myFont.getSize()));
	        cbBold.setActionCommand("changeFontStyle");
	        cbBold.addActionListener(actionHandler);
        }
        
        stylePanel.add(cbBold);
		
        if (null == cbItalic) {
    		cbItalic = 
    			com.ralnoro.workflow.studio.ResourceLoader.getCheckBoxForLabel(
    				"graphicLooksComponent.textPanel.italic.txt");
	        cbItalic.setMaximumSize(halfSize);
	        cbItalic.setAlignmentX(JCheckBox.RIGHT_ALIGNMENT);
	        cbItalic.setFont(new Font("Dialog", Font.ITALIC, myFont.getSize()));
	        cbItalic.setActionCommand("changeFontStyle");
	        cbItalic.addActionListener(actionHandler);
        }
        
        stylePanel.add(cbItalic);
		
        if (null == cbUnderline) {
    		cbUnderline = 
    			com.ralnoro.workflow.studio.ResourceLoader.getCheckBoxForLabel(
    				"graphicLooksComponent.textPanel.underLine.txt");
	        cbUnderline.setMaximumSize(halfSize);
	        cbUnderline.setAlignmentX(JCheckBox.CENTER_ALIGNMENT);
	        cbUnderline.setFont(new Font("Dialog", Font.PLAIN, myFont.getSize()));
	        cbUnderline.setActionCommand("changeFontStyle");
	        cbUnderline.addActionListener(actionHandler);
        }
        stylePanel.add(cbUnderline);
        
        subPanel.add(Box.createRigidArea(vBigSpace));
		subPanel.add(new JSeparator());
		return newPanel;
	}

    /**
     * Builds the line width section; the combo, its renderer, listeners and mapLineWidths are set
     * up only on the first call.
     */
    private JPanel createOutlinePropertiesPanel() {
        JPanel newPanel = new JPanel();
        
        newPanel.setLayout(new BoxLayout(newPanel, BoxLayout.Y_AXIS));
        String title = RB.getString("graphicLooksComponent.outlinePanel.title.txt");
        JComponent component = new GradientFilledLabel(title, color1, color2);
        component.setMinimumSize(new Dimension(0, 24));
		newPanel.add(component);
        Dimension vspace = new Dimension(0, 5);        
        JPanel subPanel = new JPanel();
        newPanel.add(subPanel);
        subPanel.setBorder(BorderFactory.createEmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));
        subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.Y_AXIS));
        title = RB.getString("graphicLooksComponent.outlinePanel.lineWidth.txt");
        JLabel lbl = com.ralnoro.workflow.studio.ResourceLoader.getLabelFor(
        		"graphicLooksComponent.outlinePanel.lineWidth.txt",
        		null);
        lbl.setFont(myFont);
        lbl.setMaximumSize(new Dimension(1024, 20));
        lbl.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
        subPanel.add(lbl);
        
        if (null == cbLineWidth) {
	        cbLineWidth = new JComboBox();
	        cbLineWidth.setFont(myFont);
	        DefaultComboBoxModel model = new DefaultComboBoxModel();
	        cbLineWidth.setModel(model);           
	        // Keys are the label objects themselves, so getLineWidth can look up the selected item
	        // without parsing its text.
	        mapLineWidths = new HashMap<JLabel, Float>();
	        
	        // For example idx 2 yields a label for 1.5f shown as "1.5 pt", and the map records
	        // that label against 1.5f.
	        for (int idx = 0; idx < LINE_WIDTHS.length; idx++) {
	        	JLabel lbl_lineWeight = new LineWeightLabel(LINE_WIDTHS[idx], LINE_LABELS[idx]);
	        	model.addElement(lbl_lineWeight);
	        	mapLineWidths.put(lbl_lineWeight, Float.valueOf(LINE_WIDTHS[idx]));
	        }
	        
	        cbLineWidth.setRenderer(new LineWidthListRenderer());
	        cbLineWidth.addActionListener(actionHandler);
	        cbLineWidth.setActionCommand("changeLineWidth");
	        // Mirrors the combo's focus onto the selected label so the renderer can draw it as
	        // focused.
	        cbLineWidth.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
				((LineWeightLabel)cbLineWidth.getSelectedItem()).setFocusOwner(true);
			}

			public void focusLost(FocusEvent e) {
				((LineWeightLabel)cbLineWidth.getSelectedItem()).setFocusOwner(false);
			}});
	        
	        cbLineWidth.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				// When the selection moves, the new entry takes the combo's current focus state
				// and the old one is cleared, so at most one label carries the flag.
				if (ItemEvent.SELECTED == e.getStateChange()) {
					((LineWeightLabel)e.getItem()).setFocusOwner(cbLineWidth.isFocusOwner());
				} else if (ItemEvent.DESELECTED == e.getStateChange()) {
					((LineWeightLabel)e.getItem()).setFocusOwner(false);
				}
			}});
        }

        lbl.setLabelFor(cbLineWidth);
        subPanel.add(cbLineWidth);
        subPanel.add(Box.createRigidArea(vspace));
        subPanel.add(Box.createRigidArea(vBigSpace));
        subPanel.add(new JSeparator());
        return newPanel;
    }

    /**
     * Builds the image section: an icon label and the select and remove buttons, each created once
     * and re-parented on rebuilds.
     */
    private JPanel createMiscelleneousPropertiesPanel() {
        JPanel newPanel = new JPanel();
        
        newPanel.setLayout(new BoxLayout(newPanel, BoxLayout.Y_AXIS));
        String title = RB.getString("graphicLooksComponent.miscellaneousPanel.title.txt");
        JComponent component = new GradientFilledLabel(title, color1, color2);
        component.setMinimumSize(new Dimension(0, 24));
        newPanel.add(component);
        JPanel subPanel = new JPanel();
        newPanel.add(subPanel);
        subPanel.setBorder(BorderFactory.createEmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));
        // Left-aligned flow with a 4 pixel horizontal gap and no vertical gap.
        subPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));

        if (null == lblPicture) {
    		title = RB.getString("graphicLooksComponent.miscellaneousPanel.image.txt");
    		
    		lblPicture = new JLabel(title);
    		lblPicture.setFont(myFont);
    		lblPicture.setPreferredSize(new Dimension(24, 24));
    		
    		ImageIcon img = ResourceLoader.lookupIconResource("select_image_small");
    		lblPicture.setIcon(img);    	    	
    		
            lblPicture.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
        }
        
        subPanel.add(lblPicture);
        subPanel.add(Box.createHorizontalStrut(MARGIN));

        JPanel pane_buttons = new JPanel();
        pane_buttons.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        subPanel.add(pane_buttons);

        if (null == btnSelectImage) {
            title = RB.getString("graphicLooksComponent.image.selectImage.txt");
            btnSelectImage = new FlatTextOnlyButton(title,
                actionHandler, "selectImage");
            btnSelectImage.setMinimumSize(new Dimension(60, 24));
            btnSelectImage.setFont(myFont);
            title = RB.getString("graphicLooksComponent.image.selectImage.tool.tip");
            btnSelectImage.setToolTipText(title);
        }
        pane_buttons.add(btnSelectImage);

        if (null == btnRemoveImage) {
            title = RB.getString("graphicLooksComponent.image.removeImage.txt");
            btnRemoveImage = new FlatTextOnlyButton(title,
                actionHandler, "removeImage");
            btnRemoveImage.setMinimumSize(new Dimension(60, 24));
            btnRemoveImage.setFont(myFont);
            title = RB.getString("graphicLooksComponent.image.removeImage.tool.tip");
            btnRemoveImage.setToolTipText(title);
        }
        pane_buttons.add(btnRemoveImage);
        
        // The trailing gap goes on newPanel below the bordered body, and unlike the other sections
        // no separator follows it.
        newPanel.add(Box.createRigidArea(vBigSpace));
        return newPanel;
    }

    /**
     * Clears the selected state of all three color pickers; colorButtons is filled during
     * construction, so this may be called any time after the constructor.
     */
    public void selectNone() {
    	for (int idx = 0, size = colorButtons.length; idx < size; idx++) {
    		Component component = colorButtons[idx];
    		if (component instanceof ColorPickerLabel) {
    			((ColorPickerLabel)component).setSelected(false);
    		}
    	}    	
    	repaint();
    }
    
    /**
     * Each color setter writes to its own picker, and the matching getter reads the value back
     * from that same picker.
     */
    public void setLineColor(Color lineColor) {
    	lblLineColor.setCurrentColor(lineColor, false); 
    }
    
	public void setTextColor(Color textColor) {
		lblTextColor.setCurrentColor(textColor, false); 
	}

	public void setFillColor(Color fillColor) {
		lblFillColor.setCurrentColor(fillColor, false);
	}
	
    /**
     * Replaces the combo's whole model with one built from FONTS; since a fresh
     * DefaultComboBoxModel selects its first added element, the first font family becomes the
     * selection.
     */
    private class ListAllFonts implements Runnable {
    	
    	private JComboBox uiControl;
    	
    	public ListAllFonts(JComboBox uiControl) {
    		this.uiControl = uiControl;
    	}
		public void run() {
            DefaultComboBoxModel model = new DefaultComboBoxModel();              
            for (String font : FONTS) {
            	model.addElement(font);
            }
            uiControl.setModel(model);
		}
    	
    }
    
    /**
     * Enables or disables both image buttons together, in whichever layout currently shows them.
     */
    public void setImageControlsEnabled( boolean enable )
    {
        btnSelectImage.setEnabled( enable );
        btnRemoveImage.setEnabled( enable );
    }

    public void setOutlineControlsEnabled( boolean enable )
    {
        cbLineWidth.setEnabled( enable );
    }

    /**
     * Covers only the panel-mode style check boxes among the style controls; the font combos are
     * shared by both layouts.
     */
    public void setTextControlsEnabled( boolean enable )
    {
    	cbFontNames.setEnabled(enable);
    	cbFontSizes.setEnabled(enable);
        cbBold.setEnabled( enable );
        cbItalic.setEnabled( enable );
        cbUnderline.setEnabled( enable );
    }

    /**
     * Called when external instances need to set line width for this
     * GraphicLooksComponent.
     * @param width
     */
    public void setLineWidth(float width) {
    	
    	// Returns quietly when the line width combo was never built.
    	if (null == mapLineWidths || 0 == mapLineWidths.size())
    		return;
    	
    	Iterator<JLabel> iter = mapLineWidths.keySet().iterator();
    	boolean found = false;
    	
    	// Uses exact float equality, so 1.5f selects the "1.5 pt" entry while 1.4f matches nothing
    	// and leaves the selection unchanged. The handler is detached around setSelectedItem so
    	// this update is not reported as a changeLineWidth edit.
    	while(iter.hasNext() && !found) {
    		LineWeightLabel label = (LineWeightLabel)iter.next();
    		if (label.getWeight() == width) {
    			cbLineWidth.removeActionListener(actionHandler);
    	    	cbLineWidth.setSelectedItem(label);
    			cbLineWidth.addActionListener(actionHandler);
    		}
    	}
    }
    
   /**
    * Builds the list of selectable font sizes.
    */
    private DefaultComboBoxModel createFontSizes() {
    	// Sizes 8 to 16, one point apart; the model and the map are filled from the same strings,
    	// so every entry the combo can show is a key in mapFontSizes.
    	String[] sizeNames = {"8", "9", "10", "11", "12", "13", "14", "15", "16" };
    	mapFontSizes = new HashMap<String, Integer>();
    	Integer intObj = null;
    	DefaultComboBoxModel model = new DefaultComboBoxModel();
    	
    	for (String size : sizeNames) {
    		intObj = Integer.valueOf(size);
    		mapFontSizes.put(size, intObj);
    		model.addElement(size);
    	}

    	return model;
    }

	/* (non-Javadoc)
	 * @see com.ralnoro.workflow.studio.graphics.GraphicLooksComponent#getFontName()
	 */
	public String getFontName() {
		// Returns the model's selected object, which setFontName writes directly.
		return (String)cbFontNames.getSelectedItem();
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workflow.studio.graphics.GraphicLooksComponent#getFontSize()
	 */
	public int getFontSize() {
		// The selected item is one of the size strings, e.g. "12", which the map turns into 12.
		return mapFontSizes.get(cbFontSizes.getSelectedItem());
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workflow.studio.graphics.GraphicLooksComponent#getFontStyle()
	 */
	public int getFontStyle() {
		
		// Reads whichever control set is on screen. For example, bold and italic on gives
		// Font.BOLD | Font.ITALIC = 3, with INT_UNDERLINE added when underline is on, and a
		// currentMode matching neither constant yields Font.PLAIN.
		int fontStyle = Font.PLAIN;
		
		// 4 marks underline
		if (currentMode == MODE_PANEL) {
            fontStyle |= cbBold.isSelected() ? Font.BOLD : Font.PLAIN;
            fontStyle |= cbItalic.isSelected() ? Font.ITALIC : Font.PLAIN;
            fontStyle |= cbUnderline.isSelected() ? RepaintableFig.INT_UNDERLINE : Font.PLAIN;
		} else if (currentMode == MODE_TOOLBAR) {
			fontStyle |= tbBold.isSelected() ? Font.BOLD : Font.PLAIN;
			fontStyle |= tbItalic.isSelected() ? Font.ITALIC : Font.PLAIN;
			fontStyle |= tbUnderline.isSelected() ? RepaintableFig.INT_UNDERLINE : Font.PLAIN;
		}
		
		return fontStyle; 
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workflow.studio.graphics.GraphicLooksComponent#getLineWidth()
	 */
	public float getLineWidth() {
		// The selected entry is one of the LineWeightLabel keys, so it maps straight to its float,
		// e.g. the "3.0 pt" label to 3.0f.
		return mapLineWidths.get(cbLineWidth.getSelectedItem());
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workflow.studio.graphics.GraphicLooksComponent#getFillColor()
	 */
	public Color getFillColor() {
		return lblFillColor.getCurrentColor();
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workflow.studio.graphics.GraphicLooksComponent#getLineColor()
	 */
	public Color getLineColor() {
		return lblLineColor.getCurrentColor();
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workflow.studio.graphics.GraphicLooksComponent#getTextColor()
	 */
	public Color getTextColor() {
		return lblTextColor.getCurrentColor();
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workflow.studio.graphics.GraphicLooksComponent#setFontName(java.lang.String)
	 */
	public void setFontName(String fontName) {
    	// Selects through the model with the handler detached, so reflecting a figure's font does
    	// not come back as a changeFontFamily edit.
    	cbFontNames.removeActionListener( this.actionHandler );
    	cbFontNames.getModel().setSelectedItem(fontName);
    	cbFontNames.addActionListener( this.actionHandler );
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workflow.studio.graphics.GraphicLooksComponent#setFontSize(int)
	 */
	public void setFontSize(int fontSize) {
    	// Scans for the string whose value equals fontSize. A size outside 8 to 16, such as 20,
    	// finds nothing and leaves the current selection, and because values are distinct,
    	// stopping at the first hit loses nothing.
    	Iterator<String> iter = mapFontSizes.keySet().iterator();
    	
    	while(iter.hasNext()) {
    		Object title = iter.next();
    		Integer size = mapFontSizes.get(title);
    		if (size.intValue() == fontSize) {
    			cbFontSizes.removeActionListener( this.actionHandler );
    	    	cbFontSizes.getModel().setSelectedItem(title);
    	    	cbFontSizes.addActionListener( this.actionHandler );
    	    	break;
    		}
    	}
	}
    /*
	 *  (non-Javadoc)
	 * @see com.ralnoro.workflow.studio.graphics.GraphicLooksComponent#setFontStyle(int)
	 */
	public void setFontStyle(int fontStyle) {
    	// Detaches the handler from both style control sets before changing them and reattaches it
    	// after, so reflecting a figure's style emits no changeFontStyle events.
    	cbBold.removeActionListener( this.actionHandler );
    	cbItalic.removeActionListener( this.actionHandler );
    	cbUnderline.removeActionListener( this.actionHandler );
    	if (null != tbBold) {
    		tbBold.removeActionListener(actionHandler);
    		tbItalic.removeActionListener(actionHandler);
    		tbUnderline.removeActionListener(actionHandler);
    	}
    	
    	// Each control tests its own bit: fontStyle 3 checks bold and italic and leaves underline
    	// off unless INT_UNDERLINE is also set.
    	cbBold.setSelected( Font.BOLD == (Font.BOLD & fontStyle));
    	cbItalic.setSelected( Font.ITALIC == (Font.ITALIC & fontStyle));
    	cbUnderline.setSelected( RepaintableFig.INT_UNDERLINE == (RepaintableFig.INT_UNDERLINE & fontStyle));
    	
    	if (null != tbBold) {
    		tbBold.setSelected(Font.BOLD == (Font.BOLD & fontStyle));
    		tbItalic.setSelected(Font.ITALIC == (Font.ITALIC & fontStyle));
    		tbUnderline.setSelected(RepaintableFig.INT_UNDERLINE == (RepaintableFig.INT_UNDERLINE & fontStyle));
    	}
    	
		cbBold.addActionListener( this.actionHandler );
    	cbItalic.addActionListener( this.actionHandler );
    	cbUnderline.addActionListener( this.actionHandler );
    	if (null != tbBold) {
    		tbBold.addActionListener( this.actionHandler );
    		tbItalic.addActionListener( this.actionHandler );
    		tbUnderline.addActionListener( this.actionHandler );
    	}
	}


	/* (non-Javadoc)
	 * @see com.ralnoro.workflow.studio.graphics.GraphicLooksComponent#switchMode(int)
	 */
	public void switchMode(int mode) {
		
		// Asking for the current mode does nothing. A value matching neither constant leaves the
		// children alone but still marks the layout stale, and new children appear only once the
		// container is validated again.
		if (currentMode == mode) {
			return;
		}
		
		if ( mode == MODE_PANEL) {
			switchToPanelMode();
		} else if (mode == MODE_TOOLBAR) {
			switchToToolbarMode();
		}
		invalidate();
	}

	/**
	 * Empties the kept toolbar pane before createToolbarControl refills it, so repeated switches
	 * do not stack duplicate groups.
	 */
	private void switchToToolbarMode() {
		if (null != paneToolbar) {
			paneToolbar.removeAll();
		}
		createToolbarControl();
		currentMode = MODE_TOOLBAR;	
	}
	
	/**
	 * A Swing component has one parent, so adding the shared pickers, combos and buttons here
	 * pulls them out of the side panel sections with their selections intact. This relies on panel
	 * mode having created those controls already, as the constructor does.
	 */
	private void createToolbarControl() {
		
		this.removeAll();
		
		if (null == paneToolbar) {
			paneToolbar = new JPanel();

			// Zero is FlowLayout.LEFT, with no gaps between the groups.
			paneToolbar.setLayout(new FlowLayout(0, 0, 0));
			paneToolbar.setBorder(
					BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(2,2,2,2)));
		}
		
		this.add(paneToolbar);
   
		FlowLayout panelLayout = new FlowLayout(FlowLayout.CENTER, 5, 0);
		
		JPanel newPanel = new JPanel(panelLayout);
		paneToolbar.add(newPanel);
		newPanel.add(lblFillColor);
		newPanel.add(lblLineColor);
		newPanel.add(lblTextColor);
		newPanel.add(new JSeparator(JSeparator.VERTICAL));
		
		// This one layout instance is shared by this group and the next two.
		panelLayout = new FlowLayout(FlowLayout.CENTER, 5, 0);
		newPanel = new JPanel(panelLayout);
		paneToolbar.add(newPanel);
		
		// Creating font name, font size and font style...
		initToolbarControls();
		newPanel.add(cbFontNames);
		newPanel.add(cbFontSizes);
		
		newPanel.add(tbBold);
		newPanel.add(tbItalic);
		newPanel.add(tbUnderline);
		newPanel.add(new JSeparator(JSeparator.VERTICAL));
		
		newPanel = new JPanel(panelLayout);
		paneToolbar.add(newPanel);
		newPanel.add(cbLineWidth);
		newPanel.add(new JSeparator(JSeparator.VERTICAL));

		newPanel = new JPanel(panelLayout);
		paneToolbar.add(newPanel);
		// A new icon label is made on each rebuild; lblPicture is not reused in this layout.
		JLabel newLabel = new JLabel();
		ImageIcon img = ResourceLoader.lookupIconResource("select_image_small");
		
		newLabel.setIcon(img);    	    	
		newPanel.add(newLabel);
		newPanel.add(btnSelectImage);
		newPanel.add(btnRemoveImage);
		
		if (null == lblSwitchToToolbar) {
			img = ResourceLoader.lookupIconResource("switchToPanelMode");
			String title = RB.getString("graphicLooksComponent.toolbar.switchToPanel.tool.tip");
			lblSwitchToToolbar = new SwitchToPanelModeButton(img, title, actionHandler);
		}
		
		paneToolbar.add(lblSwitchToToolbar);
	}

	/**
	 * Empties paneSidePanel and rebuilds its sections; the create methods make new containers but
	 * reuse the controls through their null checks, pulling them back out of the toolbar.
	 */
	private void switchToPanelMode() {
		this.removeAll();
		paneSidePanel.removeAll();
		createPanelControl();
		add(paneSidePanel);
		currentMode = MODE_PANEL;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.workflow.studio.graphics.GraphicLooksComponent#getCurrentMode()
	 */
	public int getCurrentMode() {
		return currentMode;
	}
	
	private void createPanelControl() {

		if (null == paneTitleBar) {
			String title = RB.getString("graphicLooksComponent.mode.panel.title.txt");
			paneTitleBar = new GradientFilledTitleBar(title, Color.WHITE, Color.ORANGE, actionHandler);
			paneTitleBar.setSwitchToToolbarButtonVisible(true);
		}
	
		paneSidePanel.add(paneTitleBar, BorderLayout.NORTH);
	    
		JPanel pane_contents = new JPanel();
        pane_contents.setBorder(BorderFactory.createEtchedBorder());
		paneSidePanel.add(pane_contents, BorderLayout.CENTER);
		
        // One GridBagConstraints object is reused because setConstraints stores a copy, so later
        // edits to gbc affect only components set afterwards. REMAINDER puts each section on its
        // own row.
        GridBagLayout gbl = new GridBagLayout();
        pane_contents.setLayout(gbl);
        
        JComponent component = createColorPropertiesPanel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridheight = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.ipadx = 0;
        gbc.ipady = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        pane_contents.add(component);
        gbl.setConstraints(component, gbc);
        component = createTextPropertiesPanel();
        gbc.weightx = 0;
        pane_contents.add(component);
        gbl.setConstraints(component, gbc);
        component = createOutlinePropertiesPanel();
        pane_contents.add(component);
        gbl.setConstraints(component, gbc);
        component = createMiscelleneousPropertiesPanel();
        pane_contents.add(component);
        gbl.setConstraints(component, gbc);
        // Empty filler with weighty 1 takes all spare height, keeping the sections packed at the
        // top.
        component = new JPanel();
        gbc.weighty = 1;
        pane_contents.add(component);
        gbl.setConstraints(component, gbc);
	}
    
    /**
     * Creates the three style toggles once; later calls find them non-null and do nothing. Each
     * uses the same changeFontStyle command as the check boxes so the handler treats both alike.
     */
    private void initToolbarControls() {
        ImageIcon imgIcon = null;
    	Insets zeroMargin = new Insets(0,0,0,0);
    	String title = null;
    	if (null == tbBold) {
    		imgIcon = ResourceLoader.lookupIconResource(
    				RB.getString("graphicLooksComponent.Bold.image"));
    		title = new UILabel(RB.getString("graphicLooksComponent.textPanel.bold.txt")).
    			getLabelWithoutMnemonic();
    		tbBold = new FlatToggleButton(imgIcon, title);
	        tbBold.setAlignmentX(JComponent.RIGHT_ALIGNMENT);
	        tbBold.setFont(new Font("Dialog", Font.BOLD, myFont.getSize()));
	        tbBold.setActionCommand("changeFontStyle");
	        tbBold.addActionListener(actionHandler);
	        tbBold.setBorderPainted(false);
    	    tbBold.setMargin(zeroMargin);
            tbBold.addKeyListener(new FontStyleKeyAdapter());
    	}
    	
        if (null == tbItalic) {
    		imgIcon = ResourceLoader.lookupIconResource(
					RB.getString("graphicLooksComponent.Italic.image"));
    		title = new UILabel(RB.getString("graphicLooksComponent.textPanel.italic.txt")).getLabelWithoutMnemonic();
    		tbItalic = new FlatToggleButton(imgIcon, title);
	        tbItalic.setAlignmentX(JToggleButton.RIGHT_ALIGNMENT);
	        tbItalic.setFont(new Font("Dialog", Font.ITALIC, myFont.getSize()));
	        tbItalic.setActionCommand("changeFontStyle");
	        tbItalic.addActionListener(actionHandler);
    	    tbItalic.setMargin(zeroMargin);
	        tbItalic.setBorderPainted(false);
	        tbItalic.addKeyListener(new FontStyleKeyAdapter());
        }
        
        if (null == tbUnderline) {
    		imgIcon = ResourceLoader.lookupIconResource(
					RB.getString("graphicLooksComponent.Underline.image"));
    		title = new UILabel(RB.getString("graphicLooksComponent.textPanel.underLine.txt")).getLabelWithoutMnemonic();
    		tbUnderline = new FlatToggleButton(imgIcon, title);
	        tbUnderline.setAlignmentX(JToggleButton.CENTER_ALIGNMENT);
	        tbUnderline.setFont(new Font("Dialog", Font.PLAIN, myFont.getSize()));
	        tbUnderline.setActionCommand("changeFontStyle");
	        tbUnderline.addActionListener(actionHandler);
	        tbUnderline.setMargin(zeroMargin);
	        tbUnderline.setBorderPainted(false);
	        tbUnderline.addKeyListener(new FontStyleKeyAdapter());
        }
        
    }
    
    /**
     * Lets Enter flip a style toggle: it inverts the selection and calls actionHandler directly
     * with a changeFontStyle event carrying the key event's source and id. It is attached only to
     * the FlatToggleButtons, so the cast holds.
     */
    private class FontStyleKeyAdapter implements KeyListener {

		public void keyTyped(KeyEvent e) {
		}

		public void keyPressed(KeyEvent e) {
			if (KeyEvent.VK_ENTER == e.getKeyCode() && null != actionHandler) {
                FlatToggleButton btn = (FlatToggleButton)e.getSource();
                btn.setSelected(!btn.isSelected());
                ActionEvent ae = new ActionEvent(e.getSource(), e.getID(), "changeFontStyle");
                actionHandler.actionPerformed(ae);
			}
		}

		public void keyReleased(KeyEvent e) {
		}
    	
    }

}
