/*
 * Prints the studio's diagram panels, its process tree, or both, either to a printer or to a file,
 * using the options set in this dialog. The constructor builds the controls and then calls
 * savePrintSettings. That call turns the margin fields and the PaperSelector's paper size into the
 * Paper of the shared pageFormat, while the orientation radios write straight into that same
 * pageFormat. Print runs doPrint, which saves the settings again and hides the dialog. It then
 * either writes to a chosen file or queues one StudioPrintables per page object and sends each to
 * the shared PrinterJob in turn. The Settings button swaps in the printer's default page and
 * pushes margins and orientation back into the controls.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StudioMenuListener;
import com.ralnoro.workflow.studio.util.CursorController;
import com.ralnoro.workflow.studio.util.StudioTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

import org.tigris.gef.base.Globals;

/**
 * Implements a dialog box that controls the printing process.  The Print
 * dialog allows options such as which part of the application to print,
 * margins, paper size and orientation.  Each item to print is queued
 * as a StudioPrintables object.
 */
public class PrintDialog extends EscapeDialog {

    // Constants that determine what to print.
    final static public int PRINT_DIAGRAM    = 0;
    /**
     * These are the values of pagesToPrint, set by RadioListener: 0 prints the diagram panels, 1
     * the process tree, and 2 both, diagrams first.
     */
    final static public int PRINT_PROCTREE	  = 1;
    final static public int PRINT_ALL		  = 2;
    // Constants that determine where to print.
    final static public int PRINT_TO_PRINTER = 1;
    final static public int PRINT_TO_FILE	 = 2;
    // Constants that determine paper.
    final static public int PAGE_LETTER = 0;
    /**
     * The paper constants equal the PaperSelector's item indices. Only PAGE_CUSTOM is compared,
     * against getSelectedIndex, while the preset branch switches on the literal indices 0 to 2.
     */
    final static public int PAGE_LEGAL  = 1;
    final static public int PAGE_A4     = 2;
    final static public int PAGE_CUSTOM = 3;
    /**
     * Points per chosen unit: 72 for inches, divided by 2.54 in initComponents when printUnit is
     * not "inch", which gives about 28.35 points per centimetre. Margin and custom paper
     * conversions use it, so it must be set before savePrintSettings first runs.
     */
    private double POINTS_PER_INCH = 72;

    // Our pageFormat for this print job.
    private PageFormat pageFormat = new PageFormat();
    // Determine what we're printing
    private int pagesToPrint = PRINT_DIAGRAM;
    /**
     * Margins in points, ordered top, bottom, left, right. savePrintSettings fills them and
     * loadPrintSettings converts them back to units for the text fields; the 1.0 defaults are
     * overwritten by the first save.
     */
    private double[] margin = new double[] { 1.0, 1.0, 1.0, 1.0 };
    // The printer job used for printing.
    private PrinterJob printerJob =  PrinterJob.getPrinterJob();
    // Printables queued for the current print run.
    private Vector<StudioPrintables> printables = new Vector<StudioPrintables>();
    private final JPanel contentPanel = new JPanel();
    private JPanel panelItems;
    private JRadioButton rbDiagram;
    private JRadioButton rbProcessTree;
    private JRadioButton rbBoth;
    private ButtonGroup btnGrpPrintItems;
    private JPanel panelDestination;
    private JCheckBox cbFit2Page;
    private JCheckBox cbPrintToFile;
    private JButton btnSettings;
    private JPanel panelMargins;
    private JLabel lblTop;
    private StudioTextField txtTop;
    private JLabel lblBottom;
    private StudioTextField txtBottom;
    private JLabel lblLeft;
    private StudioTextField txtLeft;
    private JLabel lblRight;
    private StudioTextField txtRight;
    private JPanel panelPaper;
    private JLabel lblPaperSize;
    /**
     * The selector holds the paper width and height in points, and savePrintSettings reads them
     * each time it builds the Paper.
     */
    private PaperSelector cbPaperSelector;
    private JLabel lblOrientation;
    private JRadioButton rbPortrait;
    private JRadioButton rbLandscape;
    private ButtonGroup btnGrpOrientation;
    private JButton btnPrint;
    private JButton btnCancel;
    /**
     * Resource key of the unit label shown beside the margin and custom size fields. It is chosen
     * together with POINTS_PER_INCH so the displayed unit matches the conversion factor.
     */
    private String unit;

    /**
	* The drawing panel which needs to be printed
	*/
	private DrawingPanel parentDrawingPanel;
	
    // Sets up the title, components and location of the dialog.
    public PrintDialog (Frame parent, boolean modal, DrawingPanel parentDP)
    {
        // savePrintSettings must follow initComponents, because it reads the margin fields and
        // cbPaperSelector, which are null until built, and POINTS_PER_INCH, which initComponents
        // may rescale. The first call gives pageFormat its Paper, so printing without touching the
        // controls uses Letter with 1-unit margins.
        super (parent, modal);
        this.parentDrawingPanel = parentDP;
        setTitle (RB.getString ("dialog.print.title.txt"));
        initComponents ();
        savePrintSettings ();
        pack ();
        setResizable (false);
        setDefaultCloseOperation (DISPOSE_ON_CLOSE);
        setLocationRelativeTo (parent);
        // Cancel, not Print, is the root pane's default button.
        getRootPane().setDefaultButton (btnCancel);
    }

    /**
     * Builds four titled panels (items, destination, margins, paper) and the button row. One
     * RadioListener serves both the item group and the orientation group, telling them apart by
     * event source.
     */
    private void initComponents ()
    {
    	getContentPane().setLayout(new BorderLayout());
    	contentPanel.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        RadioListener radioListener = new RadioListener ();
    	{
    		panelItems = new JPanel();
    		panelItems.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), RB.getString ("dialog.print.border.printItems.txt"), TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION, null, null));
    		{
    			rbDiagram = ResourceLoader.getRadioButtonForLabel("dialog.print.radio.diagramOnly.txt");
    			// Diagram is preselected to match pagesToPrint's starting value PRINT_DIAGRAM.
    			// setSelected fires no ActionListener, so the two agree only through their
    			// starting values.
    			rbDiagram.setSelected(true);
    		}
    		{
    			rbProcessTree = ResourceLoader.getRadioButtonForLabel("dialog.print.radio.processTreeOnly.txt");
    		}
    		{
    			rbBoth = ResourceLoader.getRadioButtonForLabel("dialog.print.radio.both.txt");
    		}

            rbDiagram.addActionListener (radioListener);
            rbProcessTree.addActionListener (radioListener);
            rbBoth.addActionListener (radioListener);
            // Grouping makes the three choices exclusive, so pagesToPrint holds the last one
            // clicked.
            btnGrpPrintItems = new ButtonGroup ();
            btnGrpPrintItems.add (rbDiagram);
            btnGrpPrintItems.add (rbProcessTree);
            btnGrpPrintItems.add (rbBoth);
            
            GroupLayout panelItemsLayout = new GroupLayout(panelItems);
            panelItems.setLayout(panelItemsLayout);
            panelItemsLayout.setHorizontalGroup(panelItemsLayout.createSequentialGroup()
            	.addGap(5)
            	.addGroup(panelItemsLayout.createParallelGroup()
            	    .addComponent(rbDiagram)
            	    .addComponent(rbProcessTree)
            	    .addComponent(rbBoth))
            	.addGap(5));
            panelItemsLayout.setVerticalGroup(panelItemsLayout.createSequentialGroup()
            	.addComponent(rbDiagram)
            	.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            	.addComponent(rbProcessTree)
            	.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            	.addComponent(rbBoth)
            	.addGap(5));
    	}
    	{
    		panelDestination = new JPanel();
    		panelDestination.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), RB.getString ("dialog.print.border.destination.txt"), TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION, null, null));
    		{
                cbFit2Page = ResourceLoader.getCheckBoxForLabel("dialog.print.fitToPage.txt");
                cbPrintToFile = ResourceLoader.getCheckBoxForLabel("dialog.print.printToFile.txt");
    		}
    		{
    			btnSettings = ResourceLoader.getButtonForLabel("dialog.print.btn.settings.txt");
                btnSettings.addActionListener (new ActionListener () {
                    public void actionPerformed (ActionEvent evt) {
                        settingsAction (evt);
                    }
                });
            }
            {
            	
            	GroupLayout panelDestinationLayout = new GroupLayout(panelDestination);
            	panelDestination.setLayout(panelDestinationLayout);
            	panelDestinationLayout.setHorizontalGroup(panelDestinationLayout.createSequentialGroup()
            	    .addGap(5)
            	    .addGroup(panelDestinationLayout.createParallelGroup()
            	        .addComponent(btnSettings)
            	        .addComponent(cbFit2Page)
            	        .addComponent(cbPrintToFile)));
            	panelDestinationLayout.setVerticalGroup(panelDestinationLayout.createSequentialGroup()
            	    .addGap(5)
            	    .addComponent(btnSettings)
            	    .addGap(5)
            	    .addComponent(cbFit2Page)
            	    .addGap(5)
            	    .addComponent(cbPrintToFile)
            	    .addGap(5));
            }
    	}
    	{
    		panelMargins = new JPanel();
    		panelMargins.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), RB.getString ("dialog.print.border.margins.txt"), TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION, null, null));
    		{
    			lblTop = ResourceLoader.getLabelFor ("dialog.print.label.top.txt", null);
    		}
    		{
    			lblBottom = ResourceLoader.getLabelFor ("dialog.print.label.bottom.txt", null);
    		}
    		{
    			lblLeft = ResourceLoader.getLabelFor ("dialog.print.label.left.txt", null);
    		}
    		{
    			lblRight = ResourceLoader.getLabelFor ("dialog.print.label.right.txt", null);
    		}
    		{
                // Each margin starts as "1", read in whatever unit printUnit selects.
                txtTop = new StudioTextField ("1");
                txtTop.setColumns (10);
                lblTop.setLabelFor (txtTop);
            }
            {
                txtBottom = new StudioTextField ("1");
                txtBottom.setColumns (10);
                lblBottom.setLabelFor (txtBottom);
            }
            {
                txtLeft = new StudioTextField ("1");
                txtLeft.setColumns (10);
                lblLeft.setLabelFor (txtLeft);
            }
            {
                txtRight = new StudioTextField ("1");
                txtRight.setColumns (10);
                lblRight.setLabelFor (txtRight);
            }
            {
                // Only the exact value "inch" keeps inches; any other value switches to
                // centimetres. This runs once per dialog, so the factor stays fixed for the
                // dialog's life.
                String unitOption = Utils.config.getProperty ("printUnit", "inch");

                if ( unitOption.equals ("inch") ) {
                    unit = "dialog.print.custom.units.txt";
                }
                else {
                    unit = "dialog.print.custom.units.cm.txt";
                    // Example: 72 / 2.54 ≈ 28.35, so a 2.5 cm margin becomes about 70.9 points.
                    POINTS_PER_INCH /= 2.54;
                }
            }
            JLabel lblUnitTop = new JLabel (RB.getString (unit));
            JLabel lblUnitBottom = new JLabel (RB.getString (unit));
            JLabel lblUnitLeft = new JLabel (RB.getString (unit));
            JLabel lblUnitRight = new JLabel (RB.getString (unit));
            {
                // Three columns (labels, fields, unit labels) and four baseline-aligned rows in
                // the order top, bottom, left, right.
                javax.swing.GroupLayout panelMarginsLayout = new GroupLayout(panelMargins);
                panelMarginsLayout.setHorizontalGroup(
                      panelMarginsLayout.createParallelGroup()
                      .addGroup(panelMarginsLayout.createSequentialGroup()
                          .addGap(5)
                          .addGroup(panelMarginsLayout.createParallelGroup()
                              .addComponent(lblTop)
                              .addComponent(lblBottom)
                              .addComponent(lblLeft)
                              .addComponent(lblRight))
                          .addGap(5)
                          .addGroup(panelMarginsLayout.createParallelGroup()
                                  .addComponent(txtBottom, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                  .addComponent(txtTop, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                  .addComponent(txtLeft, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                  .addComponent(txtRight, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                          .addGap(5)
                          .addGroup(panelMarginsLayout.createParallelGroup()
                                  .addComponent(lblUnitTop)
                                  .addComponent(lblUnitBottom)
                                  .addComponent(lblUnitLeft)
                                  .addComponent(lblUnitRight))
                          .addGap(5)));

              panelMarginsLayout.setVerticalGroup(
                      panelMarginsLayout.createParallelGroup()
                      .addGroup(panelMarginsLayout.createSequentialGroup()
                          .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
                          .addGroup(panelMarginsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                              .addComponent(lblTop)
                              .addComponent(txtTop)
                              .addComponent(lblUnitTop))
                          .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
                          .addGroup(panelMarginsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                              .addComponent(lblBottom)
                              .addComponent(txtBottom)
                              .addComponent(lblUnitBottom))
                          .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
                          .addGroup(panelMarginsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                              .addComponent(lblLeft)
                              .addComponent(txtLeft)
                              .addComponent(lblUnitLeft))
                          .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED)
                          .addGroup(panelMarginsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                              .addComponent(lblRight)
                              .addComponent(txtRight)
                              .addComponent(lblUnitRight))
                          .addGap(5)));

              
              panelMargins.setLayout(panelMarginsLayout);
            }
    	}
    	{
    		panelPaper = new JPanel();
    		panelPaper.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), RB.getString ("dialog.print.border.paper.txt"), TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION, null, null));
    		{
    			lblPaperSize = ResourceLoader.getLabelFor ("dialog.print.label.paperSize.txt", null);
    		}
    		{
    			// The selector receives this dialog as the parent of its custom-size prompt.
    			cbPaperSelector = new PaperSelector (this);
                lblPaperSize.setLabelFor (cbPaperSelector);
    		}
    		{
    			lblOrientation = new JLabel(RB.getString ("dialog.print.label.orientation.txt"));
    		}
    		{
    			rbPortrait = ResourceLoader.getRadioButtonForLabel("dialog.print.radio.portrait.txt");
    		}
    		{
    			rbLandscape = ResourceLoader.getRadioButtonForLabel("dialog.print.radio.landscape.txt");
    			// Landscape is preselected and pageFormat is set to match by hand. setSelected
    			// fires no ActionListener, so RadioListener would not update the orientation
    			// otherwise.
    			rbLandscape.setSelected(true);
    			pageFormat.setOrientation(PageFormat.LANDSCAPE);
    		}
    		rbPortrait.addActionListener(radioListener);
            rbLandscape.addActionListener(radioListener);
            btnGrpOrientation = new ButtonGroup ();
            btnGrpOrientation.add (rbPortrait);
            btnGrpOrientation.add (rbLandscape);
            {
                GroupLayout panelPaperLayout = new GroupLayout(panelPaper);
                panelPaperLayout.setHorizontalGroup(
                      panelPaperLayout.createParallelGroup()
                      .addGroup(panelPaperLayout.createSequentialGroup()
                          .addGap(5)
                          .addGroup(panelPaperLayout.createParallelGroup()
                              .addComponent(lblPaperSize)
                              .addComponent(lblOrientation))
                          .addGroup(panelPaperLayout.createParallelGroup()
                              .addGroup(panelPaperLayout.createSequentialGroup()
                                  .addGap(5)
                                  .addComponent(cbPaperSelector, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                  .addGap(5))
                              .addGroup(panelPaperLayout.createSequentialGroup()
                                  .addGap(5)
                                  .addGroup(panelPaperLayout.createParallelGroup()
                                      .addComponent(rbLandscape)
                                      .addComponent(rbPortrait))
                                  .addGap(5)))));

                panelPaperLayout.setVerticalGroup(
                      panelPaperLayout.createParallelGroup()
                      .addGroup(panelPaperLayout.createSequentialGroup()
                          .addGap(5)
                          .addGroup(panelPaperLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                              .addComponent(lblPaperSize)
                              .addComponent(cbPaperSelector, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                          .addGap(5)
                          .addGroup(panelPaperLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                              .addComponent(lblOrientation)
                              .addComponent(rbPortrait))
                          .addGap(5)
                          .addComponent(rbLandscape)
                          .addGap(5)));

                panelPaper.setLayout(panelPaperLayout);
            }
    	}
    	{
            JPanel panelTop = new JPanel ();
            panelTop.add (panelItems);
            panelTop.add (panelDestination);
            // The items and destination panels sit side by side in equal-width cells, and the page
            // setup panel below does the same for margins and paper.
            panelTop.setLayout(new GridLayout(1, 2, 5, 0));
            
            JPanel panelBottom = new JPanel ();
            panelBottom.setBorder (new TitledBorder (new EtchedBorder (EtchedBorder.RAISED, null, null), RB.getString ("dialog.print.border.pageSetup.txt"), TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION, null, null));
            panelBottom.add (panelMargins);
            panelBottom.add (panelPaper);
            panelBottom.setLayout(new GridLayout(1, 2, 5, 0));

            GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
            gl_contentPanel.setHorizontalGroup(
            	gl_contentPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
            		.addGroup(gl_contentPanel.createSequentialGroup()
            			.addGap(5)
            			.addGroup(gl_contentPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
            				.addComponent(panelTop)
            				.addComponent(panelBottom))
            			.addGap(5))
            );
            gl_contentPanel.setVerticalGroup(
            	gl_contentPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
            		.addGroup(gl_contentPanel.createSequentialGroup()
            			.addComponent(panelTop)
            			.addGap(5)
            			.addComponent(panelBottom)
            			.addGap(5))
            );
            // linkSize gives the top and bottom rows the same width.
            gl_contentPanel.linkSize(SwingConstants.HORIZONTAL, new Component[] { panelTop, panelBottom });
            contentPanel.setLayout(gl_contentPanel);
    	}
        {
            JPanel buttonPane = new JPanel ();
            buttonPane.setBorder (new EtchedBorder (EtchedBorder.RAISED, null, null));
            FlowLayout fl_buttonPane = new FlowLayout(FlowLayout.RIGHT);
            buttonPane.setLayout(fl_buttonPane);
            getContentPane ().add (buttonPane, BorderLayout.SOUTH);
            {
        		JPanel panel = new JPanel();
        		buttonPane.add(panel);
                panel.setLayout(new GridLayout(0, 2, 5, 0));
        		{
        			btnPrint = ResourceLoader.getButtonForLabel("dialog.print.btn.printNow.txt");
                    // The print listener is wrapped by CursorController together with this dialog
                    // before being attached.
                    btnPrint.addActionListener (CursorController.createListener ( this, new ActionListener () {
                        public void actionPerformed (ActionEvent evt) {
                            doPrint ();
                        }
                    } ));
                    panel.add (btnPrint);
                }
                {
                    btnCancel = new JButton (RB.getString ("btn.cancel.txt"));
                    btnCancel.addActionListener (new ActionListener () {
                        public void actionPerformed (ActionEvent evt) {
                            // Hides and disposes without printing, so the settings held in
                            // pageFormat go with the dialog.
                            setVisible (false);
                            dispose ();
                        }
                    });
                    panel.add (btnCancel);
                }

            }
        }
    }

    /**
     * Saves the fields first so the current margins are in the margin array. If the user accepts
     * the printer dialog, pageFormat is replaced by the printer's default page, which drops the
     * Paper just built. loadPrintSettings then rewrites the margin fields from the array and sets
     * the orientation radio from the new format. doPrint calls savePrintSettings, which rebuilds
     * the Paper on the new format. Declining the printer dialog leaves everything unchanged.
     */
    private void settingsAction (ActionEvent evt)
    {
        savePrintSettings ();
        if ( printerJob.printDialog () ) {
            pageFormat = printerJob.defaultPage ();
            loadPrintSettings ();
        }
    }

	/**
	 * Shared by the print-item and orientation radios. Item choices change only pagesToPrint.
	 * Orientation choices set the orientation on whichever PageFormat object the field holds at
	 * the moment of the click.
	 */
	private class RadioListener implements ActionListener
    {
        public void actionPerformed (ActionEvent e)
        {
            Object source = e.getSource ();

            if ( source == rbBoth )
                pagesToPrint = PRINT_ALL;
            else if ( source == rbDiagram )
                pagesToPrint = PRINT_DIAGRAM;
            else if ( source == rbProcessTree )
                pagesToPrint = PRINT_PROCTREE;
            else if ( source == rbLandscape )
                pageFormat.setOrientation(PageFormat.LANDSCAPE);
            else if ( source == rbPortrait )
            	pageFormat.setOrientation(PageFormat.PORTRAIT);
        }
    }

	/**
	 * Paper-size combo with four entries in PAGE_* order. It keeps the chosen size in points in
	 * its own fields and listens to itself, so each selection recomputes width and height.
	 */
	@SuppressWarnings("serial")
	private class PaperSelector extends JComboBox implements ActionListener
    {
        private PrintDialog dialogParent;
        /**
         * Starts as Letter, 612 by 792 points, matching the first item.
         */
        private double paperWidth = 8.5 * 72;
        private double paperHeight = 11 * 72;

        public PaperSelector (PrintDialog dialog)
        {
            super (new String[] {
				RB.getString ("dialog.print.paperSelector.list.letter.txt"),
				RB.getString ("dialog.print.paperSelector.list.legal.txt"),
				RB.getString ("dialog.print.paperSelector.list.a4.txt"),
				RB.getString ("dialog.print.paperSelector.list.custom.txt")
			});
            dialogParent = dialog;
            setFont (new Font ("Dialog", Font.PLAIN, 10));
            setPreferredSize (new Dimension (150, 25));
            addActionListener (this);
        }

        /**
         * Read by savePrintSettings; values are in points.
         */
        public double getPaperWidth (){
            return paperWidth;
        }

        public double getPaperHeight (){
            return paperHeight;
        }

        /**
         * Choosing the last entry opens a width and height prompt. Choosing a preset sets the size
         * from fixed inch dimensions.
         */
        public void actionPerformed (ActionEvent event)
        {
            if ( getSelectedIndex () == PAGE_CUSTOM ) {
                StudioTextField text_width     = new StudioTextField ();
                StudioTextField text_height    = new StudioTextField ();
                JPanel          message        = new JPanel (new GridLayout (2, 3, 5, 5));
                JLabel          label_width    = ResourceLoader.getLabelFor ("dialog.print.custom.width.txt" , text_width);
                JLabel          label_height   = ResourceLoader.getLabelFor ("dialog.print.custom.height.txt", text_height);

                message.add (label_width);
                message.add (text_width);
                message.add (new JLabel (RB.getString (unit)));
                message.add (label_height);
                message.add (text_height);
                message.add (new JLabel (RB.getString (unit)));

                // With OK_CANCEL options and no custom option list, OK_OPTION comes back only when
                // OK is pressed. Cancelling or closing the prompt leaves the previous size in
                // place.
                int result = JOptionPane.showOptionDialog (dialogParent, message, RB.getString ("dialog.print.customPaperSize.title.txt"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);
                if ( JOptionPane.OK_OPTION == result ) {
                    try {
                        // Entries are read in the configured unit. In inches, 8 by 10 gives 576 by
                        // 720 points; in centimetres, 20 by 30 gives about 567 by 850 points.
                        paperWidth  = Double.parseDouble (text_width.getText ()) * POINTS_PER_INCH;
                        paperHeight = Double.parseDouble (text_height.getText ()) * POINTS_PER_INCH;
                    }
                    catch ( NumberFormatException e ) {
                        // If either entry fails to parse, both fall back to 8.5 and 11 times the
                        // current factor. A width that did parse is overwritten here too.
                        paperWidth  = 8.5 * POINTS_PER_INCH;
                        paperHeight = 11 * POINTS_PER_INCH;
                    }
                    // The custom entry is replaced by a label showing the chosen size in units. It
                    // stays at index PAGE_CUSTOM, so the item count and indices are unchanged.
                    removeItemAt (PAGE_CUSTOM);
                    addItem (RB.formatString ("dialog.print.custom.fmt", Double.valueOf (paperWidth / POINTS_PER_INCH), Double.valueOf (paperHeight / POINTS_PER_INCH)));
                    setSelectedIndex (PAGE_CUSTOM);
                }
            }
            else {
            	// This local 72 shadows the field, so presets are always converted from inches,
            	// even when the dialog works in centimetres.
            	double POINTS_PER_INCH = 72;
                switch ( getSelectedIndex () ) {
                    // Letter, 8.5 by 11 inches, is 612 by 792 points.
                    case 0: {
                                paperWidth  = 8.5 * POINTS_PER_INCH;
                                paperHeight = 11 * POINTS_PER_INCH;
                    } break;
                    // Legal, 8.5 by 14 inches, is 612 by 1008 points.
                    case 1: {
                                paperWidth  = 8.5 * POINTS_PER_INCH;
                                paperHeight = 14 * POINTS_PER_INCH;
                    } break;
                    // A4, taken as 8.268 by 11.693 inches, is about 595.3 by 841.9 points.
                    case 2: {
                                paperWidth  = 8.268 * POINTS_PER_INCH;
                                paperHeight = 11.693 * POINTS_PER_INCH;
                    } break;
                }
            }
        }
    }

	/**
	 * Saves the settings first, so typed margins and the current paper reach pageFormat, then
	 * hides the dialog without disposing it. With the file box checked it hands off to printToFile
	 * and returns. Otherwise it queues page objects in the printables field according to
	 * pagesToPrint and prints them one by one.
	 */
	private void doPrint ()
    {
        savePrintSettings ();
        setVisible (false);

        // printToFile runs after the save, so file output uses the same pageFormat as printer
        // output.
        if ( cbPrintToFile.isSelected () ) {
            printToFile ();
            return;
        }

        // Read back after getAllDrawingPanels for the diagram choices; left empty for the
        // process-tree choice.
        Vector vDrawingPanels = new Vector<DrawingPanel>();
        
        if ( pagesToPrint == PRINT_DIAGRAM ) {
        	//get all drawing panels
        	DrawingMediator.getAllDrawingPanels(parentDrawingPanel, vDrawingPanels);
            DiagramPage dp = null;
            int drawingPanelsSize = vDrawingPanels.size();
            for ( int idx = 0; idx < drawingPanelsSize; idx++ ) {
                dp = new DiagramPage ();
                dp.setDrawingPanelToPrint ((DrawingPanel)vDrawingPanels.elementAt(idx));
                dp.setDiagramName (StudioGlobals.getStudioFrame ().getSelectedTab ().getName ());
                dp.setFitDiagramToPage (cbFit2Page.isSelected ());
                printables.add(new StudioPrintables(dp, pageFormat));
            }
        }
        else if ( pagesToPrint == PRINT_PROCTREE ) {
            // A single ProcessTreePage, titled with the selected tab's name.
            ProcessTreePage ptp = new ProcessTreePage ();
            ptp.setDiagramName (StudioGlobals.getStudioFrame ().getSelectedTab ().getName ());
            ptp.setFitDiagramToPage (cbFit2Page.isSelected ());
            printables.add(new StudioPrintables(ptp, pageFormat));
        }
        else if ( pagesToPrint == PRINT_ALL ) {

        	//get all drawing panels
        	DrawingMediator.getAllDrawingPanels(parentDrawingPanel, vDrawingPanels);
            DiagramPage dp = null;
            int drawingPanelsSize = vDrawingPanels.size();
            for ( int idx = 0; idx < drawingPanelsSize; idx++ ) {
                dp = new DiagramPage ();
                dp.setDrawingPanelToPrint ((DrawingPanel)vDrawingPanels.elementAt(idx));
                dp.setDiagramName (StudioGlobals.getStudioFrame ().getSelectedTab ().getName ());
                dp.setFitDiagramToPage (cbFit2Page.isSelected ());
                printables.add(new StudioPrintables(dp, pageFormat));
            }

            // The process tree is queued after all the diagram pages, so it prints last.
            ProcessTreePage ptp = new ProcessTreePage ();
            ptp.setDiagramName (StudioGlobals.getStudioFrame ().getSelectedTab ().getName ());
            ptp.setFitDiagramToPage (cbFit2Page.isSelected ());
            printables.add(new StudioPrintables(ptp, pageFormat));
        }
       
        try {
        	int printablesSize = printables.size();
        	// Each queued item is set on the same printerJob and printed with its own print call,
        	// one after another. The first PrinterException ends the loop, so later items are not
        	// printed.
        	for (int idx = 0; idx < printablesSize; idx++){
        		// getPageFormat returns the dialog's current pageFormat, so every item uses the
        		// same format.
        		printerJob.setPrintable(printables.get(idx).getDocument(), printables.get(idx).getPageFormat());
        		printerJob.print();
        	}
        }
        
        catch (PrinterException pe)
        {
            Globals.showStatus (RB.getString ("dialog.print.printerException.txt"));
            // The queue is cleared on both outcomes because printables is a field. Left filled,
            // the next print run would resend these items ahead of its own.
            printables.removeAllElements();
            return;
        }
        
        Globals.showStatus (RB.getString ("dialog.print.printingFinished.txt"));
        printables.removeAllElements();
    }

    // Writes what is to be printed to a PostScript file that the user chooses.
    private void printToFile ()
    {
        // Any choice other than approve returns without writing a file or showing a status.
        JFileChooser fc = new JFileChooser (StudioMenuListener.getLastAccessedFolder ());
        if ( fc.showSaveDialog (StudioGlobals.getStudioFrame ()) != JFileChooser.APPROVE_OPTION )
            return;
        String fileName = fc.getSelectedFile ().getPath ();
        DiagramPage dp = new DiagramPage ();
        // Only parentDrawingPanel is written, not every drawing panel, and neither page object
        // gets a diagram name here.
        dp.setDrawingPanelToPrint (parentDrawingPanel);
        dp.setFitDiagramToPage (cbFit2Page.isSelected ());
        ProcessTreePage ptp = new ProcessTreePage ();
        ptp.setFitDiagramToPage (cbFit2Page.isSelected ());

        // Any pagesToPrint other than 0 or 1 takes the last branch. It passes the tree page to the
        // diagram page's print, so both go into the one file.
        if ( pagesToPrint == PRINT_DIAGRAM )
            dp.print (fileName, pageFormat);
        else if ( pagesToPrint == PRINT_PROCTREE )
            ptp.print (fileName, pageFormat);
        else
            dp.print (fileName, pageFormat, ptp);
        Globals.showStatus (RB.getString ("dialog.print.printingFinished.txt"));
    }

    /**
     * Turns the four margin fields and the selector's size into the Paper of pageFormat. Each
     * field is cut at its last double quote, so text such as 1.5" reads as 1.5, and the number is
     * scaled by POINTS_PER_INCH. Text that still fails to parse, including empty text, falls back
     * to 1 unit. Example with inches on Letter and all margins 1: the imageable area starts at
     * 72,72 and is 468 by 648 points.
     */
    private void savePrintSettings ()
    {
        String value = "";
        int    index = -1;

        try {
            value = txtTop.getText ();
            if ( (index = value.lastIndexOf ('\"')) > -1 )
                value = value.substring (0, index);

            margin[0] = Double.parseDouble (value) * POINTS_PER_INCH;
        }
        catch ( NumberFormatException e ) {
            margin[0] = 1 * POINTS_PER_INCH;
        }

        try {
            value = txtBottom.getText ();
            if ( (index = value.lastIndexOf ('\"')) > -1 )
                value = value.substring (0, index);

            margin[1] = Double.parseDouble (value) * POINTS_PER_INCH;
        }
        catch ( NumberFormatException e ) {
            margin[1] = 1 * POINTS_PER_INCH;
        }

        try {
            value = txtLeft.getText ();
            if ( (index = value.lastIndexOf ('\"')) > -1 )
                value = value.substring (0, index);

            margin[2] = Double.parseDouble (value) * POINTS_PER_INCH;
        }
        catch ( NumberFormatException e ) {
            margin[2] = 1 * POINTS_PER_INCH;
        }

        try {
            value = txtRight.getText ();
            if ( (index = value.lastIndexOf ('\"')) > -1 )
                value = value.substring (0, index);

            margin[3] = Double.parseDouble (value) * POINTS_PER_INCH;
        }
        catch ( NumberFormatException e ) {
            margin[3] = 1 * POINTS_PER_INCH;
        }

        double paperW = cbPaperSelector.getPaperWidth ();
        double paperH = cbPaperSelector.getPaperHeight ();
        
    	Paper paper = new Paper ();
        paper.setSize (paperW, paperH);
        // The imageable area is x = left and y = top. Its width is the paper width minus left and
        // right, and its height is the paper height minus top and bottom.
        paper.setImageableArea (margin[2], margin[0], paperW - margin[2] - margin[3], paperH - margin[0] - margin[1]);
        pageFormat.setPaper (paper);
    }

    /**
     * Reverses the margin part of savePrintSettings by dividing points by POINTS_PER_INCH, so 72
     * points shows as "1.0" in inches. Orientation is read from pageFormat, and the paper selector
     * is left untouched.
     */
    private void loadPrintSettings ()
    {
    	txtTop.setText(String.valueOf(margin[0]/POINTS_PER_INCH));
    	txtBottom.setText(String.valueOf(margin[1]/POINTS_PER_INCH));
    	txtLeft.setText(String.valueOf(margin[2]/POINTS_PER_INCH));
    	txtRight.setText(String.valueOf(margin[3]/POINTS_PER_INCH));
    	// Any orientation other than portrait, reverse landscape included, selects the landscape
    	// radio.
    	if(pageFormat.getOrientation() == PageFormat.PORTRAIT){
    		rbPortrait.setSelected(true);
    	}else{//PageFormat.LANDSCAPE
    		rbLandscape.setSelected(true);
    	}
    }

    /**
     * Walks every component beneath the dialog and sets its state from active. After the walk
     * Cancel is re-enabled so the dialog can still be closed, and panelDestination itself is
     * enabled.
     */
    public void setEditable (boolean active)
    {
        Component[] components = getComponents ();

        for ( int idx = 0; idx < components.length; idx++ )
            setEditable (active, components[idx]);

        panelDestination.setEnabled (true);
        btnCancel.setEnabled (true);
    }

    /**
     * Buttons (check boxes and radios included), combos and labels are enabled or disabled. Text
     * components only change editability, so they stay enabled. Containers are searched
     * recursively, so a combo's own children are visited too.
     */
    private void setEditable (boolean active, Component component)
    {
        if ( component instanceof AbstractButton )
        	((AbstractButton) component).setEnabled (active);
        else if ( component instanceof JTextComponent )
            ((JTextComponent) component).setEditable (active);
        else if ( component instanceof JComboBox )
            ((JComboBox) component).setEnabled (active);
        else if ( component instanceof JLabel)
             ((JLabel)component).setEnabled (active);

        if ( component instanceof Container ) {
            Component[] components = ((Container) component).getComponents ();

            for ( int idx = 0; idx < components.length; idx++ ) {
                setEditable (active, components[idx]);
            }
        }
    }

    /**
     * Called when enter key pressed in the dialog
     */
    public void doEnterKeyPressed ()
    {
        // doPrint runs on a new thread with the wait cursor on this dialog; the default cursor
        // returns once doPrint completes.
        Thread runner = new Thread () {
            public void run () {
                setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
                doPrint ();
                setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
            }
        };

        runner.start ();
    }
    
    /**
     * Pairs a Printable with the format to print it with. As an inner class it reads the enclosing
     * dialog's pageFormat field when getPageFormat is called; the format passed to the constructor
     * is not stored.
     */
    public class StudioPrintables {
    	
    	private Printable doc;
    	
    	public StudioPrintables (Printable document, PageFormat format){
    		doc = document;
    	}
    	
    	public Printable getDocument(){
    		return doc;
    	}
    	
    	public PageFormat getPageFormat(){
    		return pageFormat;
    	}
    }
    
    /**
     * Escape behaves like Cancel: the dialog is hidden and disposed.
     */
    @Override
	protected void doEscapeKey() {
    	setVisible (false);
        dispose ();
	}
}
