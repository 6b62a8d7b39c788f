/*
 * Modal dialog that lets the user pick a workflow template from the server repository and hands
 * back its stored contents as a string for use as a sub-process. showDialog loads every template
 * once into currentTemplates, then fills the tag filter combo box; adding the first item selects
 * it, which fires the item listener and builds the table through rebuildTable and initTable. Each
 * later filter change rebuilds the table model from that cached list and disables OK until a row
 * is clicked again. OK looks the selected name up on the server, decodes that template's contents
 * as UTF-8 into newSubProcessTemplate and closes the dialog. Callers read getNewSubProcessTemplate
 * once the dialog has closed, and get null after Cancel, Escape or a failure.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.svcs.content.versioning.client.CheckoutStatus;
import com.ralnoro.swing.visuals.tableview.ColumnHeader;
import com.ralnoro.workflow.framework.client.WorkflowServiceException;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.server.ServerMediator;
import com.ralnoro.workflow.studio.util.CursorController;
import com.ralnoro.workflow.studio.util.RepositoryUtil;
import com.ralnoro.workflow.template.client.WorkflowTemplate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * This class is designed to manage the actions for opening a process from a
 * repository.
 */
public class SubProcessFromRepositoryDialog extends EscapeDialog implements ManageDialog
{
    /** used for the logger */
    private static Logger _logger = Logger.getLogger(SubProcessFromRepositoryDialog.class);
    /** UTF8 encoding constant */
    public static final String UTF8 = "UTF8";
     
    /** Parent for the dialog */
    private Frame theParent= null;
    /** Select button */
    private JButton btnOK;
    /** Cancel button */
    private JButton btnCancel;
    /** The table used to display potential files */
    private OpenProcessTable table;
    /** The scroll panel that hold the table */
    private JScrollPane scrollPane;
    /** All the templates in the repository */
    private List<WorkflowTemplate> currentTemplates;
    /** Used to find current selected server connection information */
    private StudioFrameListener studioFrameListener;
    /** The content panel */
    private final JPanel contentPanel = new JPanel();
    /** Widget to control the tags that can be seen */
    private JComboBox cbTags;
    /** The contents of the table */
    private Object [][] tableData;
    /** The object that manages the data */
    private DefaultTableModel dataModel;
    /** Current selected row */
    private int selectedRow;
    /** The server connection that has been made */
    private ServerMediator serverMediator;
    /** The new process template that is the result of this dialog to open */
    private String newSubProcessTemplate;
    
    /** Indexes of the table columns */
    private final static int COL_NAME = 0;
    private final static int COL_VERSION = 1;
    private final static int COL_CHECKEDOUT = 2;
    private final static int COL_TAGS = 3;
    private final static int COL_ACTIVATED = 4;
    private final static int COL_OUT_BY = 5;
    private final static int COL_OUT_DATE = 6;
    /**
     * Header texts in column-index order. The entry at COL_CHECKEDOUT is empty because initTable
     * puts an icon renderer on that header. The length of this array, seven, sets the width of
     * every tableData row and the number of columns that get the multi-line header renderer.
     */
    private static String [] tableColumnNames = 
    {
		RB.getString("processtable.col.processname.txt"),
        RB.getString("processtable.col.latestversion.txt"),
        "",
        RB.getString("processtable.col.tags.txt"),
        RB.getString("processtable.col.isactivated.txt"),
        RB.getString("processtable.col.checkedout.txt"),
        RB.getString("processtable.col.checkedoutdate.txt"),
    };
    /** Tooltips of the table columns, i18n */
    private static String [] tableColumnToolTips =
    {
		RB.getString("processtable.col.processname.tooltip.txt"),
        RB.getString("processtable.col.latestversion.tooltip.txt"),
        RB.getString("processtable.col.ischecedout.tooltip.txt"),
        RB.getString("processtable.col.tags.tooltip.txt"),
        RB.getString("processtable.col.isactivated.tooltip.txt"),
        RB.getString("processtable.col.checkedout.tooltip.txt"),
        RB.getString("processtable.col.checkedoutdate.tooltip.txt")
    };
    
    /**
     * Main constructor.
     * @param parent - the parent of this dialog.
     */
    public SubProcessFromRepositoryDialog(Frame parent)
    {
        super(parent, RB.getString("dialog.openfromrepository.title.txt"), true);
        theParent = parent;
        studioFrameListener = StudioGlobals.getStudioFrameListener();
        initComponents();
        pack();
        setLocationRelativeTo(theParent);
        setMinimumSize(new Dimension(300, 300));
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Enter activates Cancel, not OK, so pressing Enter closes the dialog without a result.
        getRootPane().setDefaultButton(btnCancel);
        // The connection used by showDialog and doOK is fetched once, when the dialog is created.
        serverMediator = studioFrameListener.getServerMediator();
    }
    
    /**
     * Initialize the components of the dialog
     */
    private void initComponents()
    {
        getContentPane().setLayout(new BorderLayout());
        
        //
        // Main panel where information is displayed
        //
        {
        	
            contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            
            getContentPane().add(contentPanel, BorderLayout.CENTER);
            
            JLabel lblTags = ResourceLoader.getLabelFor("dialog.openfromrepository.filter.label.txt", null);
            
            // Filled by populateTags; its selected item decides which templates the table lists.
            cbTags = new JComboBox();
            lblTags.setLabelFor(cbTags);
            cbTags.setEditable(false);
            
            cbTags.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent ie)
                {
                    // A change of selection fires a DESELECTED event for the old item and a
                    // SELECTED event for the new one; only the new item is handled, so each change
                    // rebuilds the table once.
                    if (ItemEvent.SELECTED != ie.getStateChange())
                    {
                        return;
                    }
                    
                    // The item is the text shown in the box: the localized all label, the
                    // localized none label, or a tag name. rebuildTable turns it into the filter
                    // value.
                    String filter = (String)ie.getItem();
                    
                    rebuildTable(filter);
                }
            });
            
            scrollPane = new JScrollPane(null, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
            
            table = new OpenProcessTable(tableColumnToolTips);
            
            scrollPane.setViewportView(table);
            table.addMouseListener(new MouseListener() {
                public void mouseReleased(MouseEvent e) {}
                public void mousePressed(MouseEvent e) {}
                public void mouseExited(MouseEvent e) {}
                public void mouseEntered(MouseEvent e) {}

                public void mouseClicked(MouseEvent e)
                {
                    // The selection is read on click rather than through a selection listener. A
                    // selection changed from the keyboard does not update the OK button; doOK
                    // reads the selection again.
                    selectedRow = table.getRowModel().getSelectionModel().getMinSelectionIndex();
                    
                    // getMinSelectionIndex returns -1 when nothing is selected, for example after
                    // a click below the last row, and OK is then disabled again.
                    if (0 <= selectedRow)
                    {
                        setWidgetsEnabled();
                    }
                    else
                    {
                        setWidgetsDisabled();
                    }
                }
             });
            
            GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
            gl_contentPanel.setHorizontalGroup(
                gl_contentPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(gl_contentPanel.createSequentialGroup()
                        .addGap(5)
                        .addComponent(lblTags)
                        .addGap(5)
                        .addComponent(cbTags, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                        .addGap(5)
                        )
                    .addGroup(gl_contentPanel.createSequentialGroup()
                        .addGap(5)
                        .addComponent(scrollPane )
                        .addGap(5)
                        )
            );
            gl_contentPanel.setVerticalGroup(
                gl_contentPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(gl_contentPanel.createSequentialGroup()
                        .addGap(5)
                        .addGroup(gl_contentPanel.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(lblTags)
                            .addComponent(cbTags))
                        .addGap(5)
                        .addComponent(scrollPane)
                        .addGap(5)
                        )
            );
            
            contentPanel.setLayout(gl_contentPanel);
        }
        //
        // Creates the button panel 
        //
        {
            JPanel buttonPane = new JPanel();
            buttonPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
            getContentPane().add(buttonPane, BorderLayout.SOUTH);
            {
                JPanel panel = new JPanel();
                buttonPane.add(panel);
                // Two columns with a 5-pixel horizontal gap give OK and Cancel equal widths.
                panel.setLayout(new GridLayout(0, 2, 5, 0));
                {
                    btnOK = new JButton(RB.getString("btn.ok.txt"));
                    btnOK.addActionListener(CursorController.createListener(this, new ActionListener() {
                        public void actionPerformed(ActionEvent evt)
                        {
                            doOK();
                        }
                    }));
                    
                    panel.add(btnOK);
                    // Stays disabled until a row is clicked. rebuildTable disables it again on
                    // every filter change, because the earlier selection no longer applies.
                    btnOK.setEnabled(false);
                }
                {
                    btnCancel = new JButton(RB.getString("btn.cancel.txt"));
                    btnCancel.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent evt)
                        {
                            // Cancel takes the same path as Escape: the dialog closes and
                            // newSubProcessTemplate is left unset.
                            doEscapeKey();
                        }
                    });
                    
                    panel.add(btnCancel);
                }
            }
        }
    }
    
    /**
     * Show the dialog.
     */
    protected void showDialog()
    {
        try 
        {
            // Templates are fetched once here; filter changes only rebuild from this list. This
            // call has to come before populateTags, because adding the first combo item fires the
            // listener that reads currentTemplates.
            currentTemplates = serverMediator.getWorkflowTemplateService().getAllWorkflowTemplates();
            
            populateTags();
            
            // By this point the table has already been built for the all filter.
            setVisible(true);
        }
        catch (WorkflowServiceException we)
        {
            // On failure the dialog is never shown and the result stays null.
            _logger.error("Error retrieving informaiton to populate the dialog.", we);
            JOptionPane.showMessageDialog(
                    StudioFrameListener.getFrame(),
                    RB.getString("dialog.openfromrepository.showdialog.error.txt"), 
                    RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Populate the tags combo box with the currently seen tags.
     * 
     * @throws WorkflowServiceException - If there are issues talking with the server.
     */
    private void populateTags() throws WorkflowServiceException
    {
        //
        // toss in the all tag
        //
        cbTags.addItem(RB.getString("dialog.openfromrepository.filter.all.txt"));
        
        // The all label added above was the first item, so it is already selected and the table
        // built; these tags follow it in the set's iteration order.
        Set<String> tags = StudioGlobals.getStudioFrameListener().getAllTags();
        
        for (String tag : tags)
        {
            cbTags.addItem(tag);
        }
        
        // The none label goes last; rebuildTable maps it to the empty filter, which lists untagged
        // templates.
        cbTags.addItem(RB.getString("dialog.openfromrepository.filter.none.txt"));
    }
    
    
    /**
     * rebuild the table to only show the templates with the appropriate tag
     * @param tagFilter
     */
    private void initTable(String tagFilter)
    {
    	// Sort by Name...
    	Map<String,WorkflowTemplate> sortedTree = new TreeMap<String,WorkflowTemplate>();
    	// Populate the Tree...
    	for (WorkflowTemplate workflowTemplate : currentTemplates)
	    		sortedTree.put(workflowTemplate.getName(),workflowTemplate);
    	
        // The TreeMap above orders rows by name and keeps one template per name (the last one put
        // for a repeated name), so this count can be smaller than currentTemplates.size().
        // tableData gets one row per kept name before filtering; rows left unused at the end are
        // removed once the model exists.
        int numberInRepository = sortedTree.size();
        
        tableData = new Object[numberInRepository][tableColumnNames.length];
        
        Set<Map.Entry<String,WorkflowTemplate>> set = sortedTree.entrySet(); 
        
        int row = 0;
        
        for (Map.Entry<String,WorkflowTemplate> entry : set)
        {
            WorkflowTemplate workflowTemplate = entry.getValue();
            String [] tags = workflowTemplate.getTags();
            List<String> tagList = Arrays.asList(tags);
            // The TreeSet sorts the tags and drops duplicates, so the joined text is in
            // alphabetical order.
            Set<String> tagSet = new TreeSet<String>(tagList);
            
            // Filter null (all) keeps every template. Filter "" (none) skips any template that has
            // tags, unless one of them is the empty string, so only untagged templates remain. Any
            // other filter, such as "x", skips every template whose tags do not include "x".
            if ((null != tagFilter && !tagSet.contains(tagFilter)) && 
                (!"".equals(tagFilter) || !tagSet.isEmpty()))
            {
                continue;
            }
            
            if (0 != tagSet.size())
            {
                StringBuilder sbTags = new StringBuilder();
                
                for (String tag : tagSet)
                {
                    sbTags.append(tag).append(", ");
                }
                // Removes the trailing separator: tags {"a","b"} build "a, b, ", which becomes "a,
                // b".
                if (sbTags.length() > 2) sbTags.setLength(sbTags.length() - 2);
                tableData[row][COL_TAGS] = sbTags.toString();
            }
            else
            {
                tableData[row][COL_TAGS] = "";
            }
            // row only advances for kept templates, so kept rows sit at the start of tableData in
            // name order. doOK depends on this when it reads the name at the selected row index.
            tableData[row][COL_NAME] = entry.getKey();
            tableData[row][COL_VERSION] = workflowTemplate.getVersion();
            
            CheckoutStatus checkoutStatus = workflowTemplate.getCheckoutStatus();
            // A Boolean, matching the class getColumnClass reports for this column.
            tableData[row][COL_CHECKEDOUT] = checkoutStatus.isCheckedOut();
            // Templates that are not activated show an empty cell instead of a version.
            if (workflowTemplate.isActivated())
            {
                tableData[row][COL_ACTIVATED] = workflowTemplate.getActivatedVersion();
            }
            else
            {
                tableData[row][COL_ACTIVATED] = "";
            }
            tableData[row][COL_OUT_BY] = checkoutStatus.getCheckedOutBy();
            tableData[row][COL_OUT_DATE] = checkoutStatus.getCheckedOutDate();
            
            row++;
        }
        
        dataModel = new DefaultTableModel(tableData, tableColumnNames);
        
        // Drops the unfilled rows at the end. With 5 templates and 3 kept, row is 3, so the rows
        // at index 4 and then 3 are removed.
        while (numberInRepository > row )
        {
            dataModel.removeRow(--numberInRepository);
        }
        
        // A new model is set on every rebuild, so the column width, held columns and renderers
        // below are applied again each time.
        table.setModel(dataModel);
        table.getColumnModel().getColumn(COL_TAGS).setMaxWidth(300);
        
        ColumnHeader columnHeader = table.getColumnHeader();
        columnHeader.setHoldingEnabled(true);
        columnHeader.hold(COL_NAME);
        columnHeader.hold(COL_VERSION);
        
        // use the multi-line header renderer for every column
        MultiLineHeaderRenderer mlhr = new MultiLineHeaderRenderer();

        TableColumnModel tcm = table.getColumnModel();
        // Puts the multi-line header renderer on every column, the checked-out column included.
        for(int idx=0; idx<tableColumnNames.length; idx++)
        {
            TableColumn tc = tcm.getColumn(idx);
            tc.setHeaderRenderer(mlhr);
        }

        // This comes after the loop so the icon header replaces the multi-line renderer on the
        // checked-out column; in the other order the loop would overwrite it.
        TableColumn tc = tcm.getColumn(COL_CHECKEDOUT);
        tc.setHeaderRenderer(new IconHeaderRenderer("CheckOut.gif"));
        tc = table.getColumnModel().getColumn(COL_CHECKEDOUT);
        tc.setCellRenderer(new CheckoutCellRenderer());     
    }
    
    /**
     * Rebuild the listing based off the filter chosen
     * 
     * @param filter 
     */
    private void rebuildTable(String filter)
    {
        // The table is about to be replaced, so any selection is lost and OK must wait for a new
        // click.
        setWidgetsDisabled();
        // The all label becomes null and the none label becomes ""; any other text is used as the
        // tag to match. See initTable for how each value filters.
        if (RB.getString("dialog.openfromrepository.filter.all.txt").equals(filter))
        {
            initTable(null);
        }
        else if (RB.getString("dialog.openfromrepository.filter.none.txt").equals(filter))
        {
            initTable("");
        }
        else
        {
            initTable(filter);
        }
    }
    
    
    /** 
     * Handle the selection of the OK button and intialize the template with the contents
     */
    private void doOK()
    {
        WorkflowTemplate template;
        // Read again here because the value stored by the mouse listener is not updated when the
        // selection changes from the keyboard.
        selectedRow = table.getRowModel().getSelectionModel().getMinSelectionIndex();
        
        try
        {
            // The name is read from tableData at the selected index, which matches the table row
            // because initTable packs kept rows at the front in order. The template is fetched
            // again by that name.
            template = serverMediator.getWorkflowTemplateService().getWorkflowTemplateByName((String)tableData[selectedRow][COL_NAME]);
            
        } catch (WorkflowServiceException we)
        {
            _logger.error("Error retrieving the template, '" + tableData[selectedRow][COL_NAME] + "'.", we);
            JOptionPane.showMessageDialog(
                    StudioFrameListener.getFrame(),
                    RB.getString("dialog.openfromrepository.showdialog.error.txt"), 
                    RB.getString("Error.window.title.txt"), JOptionPane.ERROR_MESSAGE);
            // On a lookup failure the dialog closes with no result.
            setVisible(false);
            dispose();            
            return;
        }
        
        // Fetches the contents of the version the fetched template reports. If this returns null,
        // newSubProcessTemplate stays null and the dialog still closes.
        byte [] contents = RepositoryUtil.getContents(
                    serverMediator, 
                    template,
                    template.getVersion());

        
        if (null != contents)
        {
            try 
            {
                // "UTF8" is a charset name the Java platform accepts as an alias for UTF-8. If it
                // were rejected, the platform default charset is used instead.
                newSubProcessTemplate = new String(contents, UTF8);
            
            } catch (UnsupportedEncodingException e)
            {
                _logger.error("Count not encode contents as UTF8 for template, '" + table.getValueAt(selectedRow, 0) + 
                          "' and version, '" + table.getValueAt(selectedRow, 1) + "'.");
                newSubProcessTemplate = new String(contents);
            }
        }
        
        // Closing here ends the modal wait, and the caller can then read getNewSubProcessTemplate.
        setVisible(false);
        dispose();
    }
    
    private void setWidgetsEnabled()
    {
        btnOK.setEnabled(true);
    }
    
    private void setWidgetsDisabled()
    {
        btnOK.setEnabled(false);
    }
    
    /**
     * If the escape key is pressed, hide and dispose of the dialog
     */
    protected void doEscapeKey()
    {
        setVisible(false);
        dispose();
    }

    public String getNewSubProcessTemplate()
    {
        return newSubProcessTemplate;
    }
    
    /**
     * The Open Process table
     */
    private class OpenProcessTable extends ProcessTable
    { 
        /**
         * The constructor. 
         * @param tableColumnToolTips
         */
        private OpenProcessTable(String [] tableColumnToolTips)
        {
            super(tableColumnToolTips);
        }

        /**
         * Assign the class of each column
         * @param c - the column index
         * 
         * @return - the class for the column type
         */
        public Class<?> getColumnClass(int c)
        {
            // The checked-out column reports Boolean; every other column, the activated and
            // checkout-date columns included, reports String.
            if (COL_NAME == c)
            {
                return String.class;
            }
            else if (COL_VERSION == c)
            {
                return String.class;
            }
            else if (COL_CHECKEDOUT == c)
            {
                return Boolean.class;
            }
            
            return String.class;
        }
        
        /**
         * Override of the ProcessTable class since no pop menu is needed on the open dialog
         */
        public void populatePopupMenu(JPopupMenu popup, int row, int column)
        {
            
        }
    }
}
