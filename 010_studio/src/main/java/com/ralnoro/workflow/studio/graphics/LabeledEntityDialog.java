/*
 * Swing dialog for editing the localized texts of one label, as rows of locale and text, together
 * with a resource bundle key. The constructor stores its inputs, builds the components, sizes the
 * dialog, then fills the table and shows it through showDialog. The table starts from the given
 * LabeledEntity's labels, sorted by display language, or from a single row holding the current
 * language and the current text. Rows are added through the nested AddDialog, which offers a
 * locale list cached for all dialogs, and removed after a confirmation. OK checks every row and
 * builds a new LabeledEntity, or null when nothing changed; callers then read getCommand,
 * getLabeledEntity and getResourceBundleKey.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.svcs.labeledentity.client.Label;
import com.ralnoro.svcs.labeledentity.client.LabeledEntity;
import com.ralnoro.swing.visuals.tableview.ColumnHeader;
import com.ralnoro.swing.visuals.tableview.TableView;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.util.CursorController;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.commons.lang.StringUtils;

// Extend JDialog so that it can be used as a parent for another dialog.
public class LabeledEntityDialog extends EscapeDialog {

    /**
     * Owner passed to the constructor; used here only to center this dialog over it.
     */
    private JDialog theParent;
    private JButton btnAdd;
    private JButton btnRemove;
    private JButton btnOK;
    private JButton btnCancel;
    private JScrollPane scrollPane;
    /**
     * Created at field initialization so initComponents can give it a border and a GroupLayout
     * before anything else is added.
     */
    private JPanel contentPanel = new JPanel();
    private TableView table;
    /**
     * Rows of [Locale, String] built by initTable; once the model is built from it, all edits live
     * in dataModel, not in this array.
     */
    private Object[][] tableData;
    private DefaultTableModel dataModel;
    /**
     * Updated by the table's mouse click listener; the remove actions read the selection model or
     * the popup row directly rather than this field.
     */
    private int selectedRow;
    /**
     * Passed on to AddDialog by both the Add button and the popup menu's add item.
     */
    private String label;
    /**
     * Holds the entity passed in; after a successful OK it holds the newly built entity, or null
     * when there is nothing to change, while Cancel leaves it as given.
     */
    private LabeledEntity labeledEntity;
    /**
     * Set to JOptionPane.OK_OPTION by doOK and to JOptionPane.CANCEL_OPTION by doEscapeKey; read
     * by the caller through getCommand.
     */
    private int command;
    private JLabel lblKey;
    private JTextField txtKey;
    private String resourceBundleKey;
    private String currentText;
    /**
     * Model column of the Locale values; initTable, doOK, doAdd, doRemove and the renderers all
     * index rows with these two constants.
     */
    private static int COL_LOCALE = 0;
    private static int COL_TEXT = 1;
    private static final String EMPTYSTRING = "";
    /**
     * Header names, loaded from the resource bundle once at class initialization; their count sets
     * the width of every row initTable builds.
     */
    private static String[] tableColumnNames = {RB.getString("dialog.labeledentity.col.locale.txt"),
                                                RB.getString("dialog.labeledentity.col.value.txt")};
    /**
     * Indexed by model column in the header's getToolTipText, so the order must match
     * tableColumnNames.
     */
    private static String[] tableColumnToolTips = {RB.getString("dialog.labeledentity.col.locale.tooltip.txt"),
                                                   RB.getString("dialog.labeledentity.col.value.tooltip.txt")};
    /**
     * Shared cache of selectable locales, filled by the first AddDialog and reused by every later
     * one in any instance of this dialog.
     */
    private static Locale[] locales;
    
    

    /**
     * Constructor.
     */
    public LabeledEntityDialog(JDialog parent, String lbl, String curText, String rbKey, LabeledEntity entity) {
        // The arguments are stored before initComponents because it reads resourceBundleKey to
        // fill the key field.
        super(parent, RB.getString("dialog.labeledentity.title.txt"), true);
        theParent = parent;
        label = lbl;
        currentText = curText;
        resourceBundleKey = rbKey;
        labeledEntity = entity;

        // Must run before the sizing calls and showDialog, since both use the components it
        // creates.
        initComponents();

        setMinimumSize(new Dimension(200, 200));
        this.setPreferredSize(new Dimension(400, 300));
        // The first pack applies the preferred size; showDialog packs again once the table has its
        // model.
        this.pack();
        setLocationRelativeTo(theParent); // to center the dialog
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        // Pressing Enter activates Cancel rather than OK.
        getRootPane().setDefaultButton(btnCancel); // Default Cancel button.
        btnCancel.grabFocus();
        
        // Kept last: it fills the table and makes the dialog visible, so every field the table
        // needs must already be set.
        showDialog();
    }

    /**
     * Builds the key row, the table in a scroll pane, the Add and Remove row, and the OK and
     * Cancel bar, and wires the buttons to doAdd, doRemove, doOK and doEscapeKey.
     */
    private void initComponents() {
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        getContentPane().add(contentPanel, BorderLayout.CENTER);

        // Add the ResourceBundle Key label and field.
        lblKey = ResourceLoader.getLabelFor("dialog.labeledentity.resource.bundle.key.txt", null);
        // Starts with the key as passed in; getResourceBundleKey later returns whatever the user
        // typed here.
        txtKey = new JTextField(resourceBundleKey);
        lblKey.setLabelFor(txtKey);
        
        // Add the scrollpane and table.
        scrollPane = new JScrollPane(null, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The table has no model yet; initTable sets one when showDialog runs.
        table = new LabeledEntityTable(tableColumnToolTips);
        scrollPane.setViewportView(table);
        
        // Only clicks matter, so the other four callbacks are left empty.
        table.addMouseListener(new MouseListener() {
            
            @Override
            public void mouseReleased(MouseEvent e) {}
            
            @Override
            public void mousePressed(MouseEvent e) {}
            
            @Override
            public void mouseExited(MouseEvent e) {}
            
            @Override
            public void mouseEntered(MouseEvent e) {}
            
            @Override
            public void mouseClicked(MouseEvent e) {
                // getMinSelectionIndex gives -1 when no row is selected, which takes the else
                // branch and disables Remove.
                selectedRow = table.getRowModel().getSelectionModel().
                        getMinSelectionIndex();
                // Enable the remove button if we have a row selected.
                if (selectedRow >= 0) {
                    btnRemove.setEnabled(true);
                } else {
                    btnRemove.setEnabled(false);
                }
            }
        });

        JPanel addRemovePanel = new JPanel();
        // The cast holds because a JPanel's default layout is FlowLayout; right alignment keeps
        // Add and Remove at the right edge.
        FlowLayout fl_addRemovePanel = (FlowLayout) addRemovePanel
                .getLayout();
        fl_addRemovePanel.setAlignment(FlowLayout.RIGHT);
        GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
        // Horizontal layout: a 5 pixel left gap, then one column holding the key row, the scroll
        // pane and the Add and Remove panel, with a 5 pixel gap on the right; the key field starts
        // at 298 pixels and may grow to Short.MAX_VALUE.
        gl_contentPanel.setHorizontalGroup(gl_contentPanel
                .createParallelGroup(Alignment.LEADING)
                .addGroup(
                        gl_contentPanel
                                .createSequentialGroup()
                                .addGap(5)
                                .addGroup(
                                        gl_contentPanel
                                                .createParallelGroup(Alignment.LEADING)
                                                .addGroup(
                                                        gl_contentPanel
                                                                .createSequentialGroup()
                                                                .addGap(5)
                                                                .addComponent(
                                                                        addRemovePanel))
                                                .addGroup(
                                                        gl_contentPanel
                                                                .createSequentialGroup()
                                                                .addGroup(
                                                                        gl_contentPanel
                                                                                .createParallelGroup(
                                                                                        Alignment.LEADING)
                                                                                .addGroup(
                                                                                        gl_contentPanel
                                                                                                .createSequentialGroup()
                                                                                                .addComponent(
                                                                                                        scrollPane))
                                                                                .addGroup(
                                                                                        gl_contentPanel
                                                                                                .createSequentialGroup()
                                                                                                .addComponent(
                                                                                                        lblKey)
                                                                                                .addGap(5)
                                                                                                .addComponent(
                                                                                                        txtKey,
                                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                                        298,
                                                                                                        Short.MAX_VALUE)))
                                                                .addGap(5)))));
        // Vertical layout: the key label and field share a baseline, then the table, then the Add
        // and Remove panel, each separated by 5 pixel gaps, with the key field held at its
        // preferred height.
        gl_contentPanel
                .setVerticalGroup(gl_contentPanel
                        .createParallelGroup(Alignment.LEADING)
                        .addGroup(
                                gl_contentPanel
                                        .createSequentialGroup()
                                        .addGap(5)
                                        .addGroup(
                                                gl_contentPanel
                                                        .createParallelGroup(
                                                                Alignment.BASELINE)
                                                        .addComponent(lblKey)
                                                        .addComponent(txtKey, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addGap(5)
                                        .addComponent(scrollPane)
                                        .addGap(5)
                                        .addComponent(addRemovePanel)
                                        .addGap(5)));
        contentPanel.setLayout(gl_contentPanel);
        
        btnAdd = ResourceLoader.getButtonForLabel("dialog.labeledentity.add.button.txt");
        // Like OK, this listener is wrapped by CursorController.createListener; Cancel's listener
        // is not.
        btnAdd.addActionListener(CursorController.createListener(this, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // Pop up a dialog to add a locale and text to the table.
                doAdd(label);
            }
        }));
        addRemovePanel.add(btnAdd);

        btnRemove = ResourceLoader.getButtonForLabel("dialog.labeledentity.remove.button.txt");
        // Starts disabled; the click listener enables it when a row is selected, and doRemove
        // disables it again once the table is empty.
        btnRemove.setEnabled(false);
        btnRemove.addActionListener(CursorController.createListener(this, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // Passes -1 when nothing is selected, and doRemove returns at once for that.
                doRemove(table.getRowModel().getSelectionModel()
                        .getMinSelectionIndex());
            }
        }));
        addRemovePanel.add(btnRemove);
        
        JPanel buttonPane = new JPanel();
        buttonPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
        getContentPane().add(buttonPane, BorderLayout.SOUTH);
        
        JPanel panel = new JPanel();
        buttonPane.add(panel);
        // A two column GridLayout gives OK and Cancel equal widths with 5 pixels between them.
        panel.setLayout(new GridLayout(0, 2, 5, 0));
        btnOK = new JButton(RB.getString("btn.ok.txt"));
        btnOK.addActionListener(CursorController.createListener(this, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // This is where we create the labeledEntity object and save the data.
                doOK();
            }
        }));
        panel.add(btnOK);

        btnCancel = new JButton(RB.getString("btn.cancel.txt"));
        // Cancel shares doEscapeKey, the hook this class overrides from EscapeDialog, so the
        // button and that hook both leave CANCEL_OPTION and an unchanged labeledEntity.
        btnCancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                doEscapeKey();
            }
        });
        panel.add(btnCancel);
    }

    private void showDialog() {
        // The table is filled before pack so the packed size takes the rows and column widths into
        // account.
        initTable();
        pack();
        
        // Display the dialog.
        setVisible(true);
        }
    
    /**
     * Example: an entity with labels for French and English, in an English default locale, gives
     * the rows [English, its text] then [French, its text]; a null entity gives one row of
     * Utils.getLocaleLanguage() and currentText.
     */
    private void initTable() {
        
        // Create and populate the table from the LabeledEntity object.
        if (null != labeledEntity) {
            Map<Locale, Label> labels = labeledEntity.getLabels();
            // Create the data structure for the table.
            tableData = new Object[labels.size()][tableColumnNames.length];
            
            // Now step through the Map object and populate the tableData object.
            List<Locale> sortedKeys = new ArrayList<Locale>(labels.keySet());
            // LocaleSorter compares display language names ignoring case, so the row order follows
            // the names in the default locale, not the locale codes.
            Collections.sort(sortedKeys, new LocaleSorter());
            int row = 0;
            for (Locale locale: sortedKeys) {
                tableData[row][COL_LOCALE] = locale;
                tableData[row][COL_TEXT] = labels.get(locale).getValue();
                row++;
            }
        } else {
            // Create the data structure for the table with the current text.
            tableData = new Object[1][tableColumnNames.length];
            tableData[0][COL_LOCALE] = Utils.getLocaleLanguage();
            tableData[0][COL_TEXT] = currentText;
        }
        
        // DefaultTableModel copies the array into its own vectors, so from here on the rows are
        // read and changed only through dataModel.
        dataModel = new DefaultTableModel(tableData, tableColumnNames);
        table.setModel(dataModel);
        // With this JTable client property an edit in progress is stopped when the table loses
        // focus, so a cell still being typed in is stored before OK reads the model.
        table.putClientProperty("terminateEditOnFocusLost", true);
        
        // Now set the column widths.
        TableColumn column = table.getColumnModel().getColumn(COL_TEXT);
        // The text column gets the extra preferred width; the table's AUTO_RESIZE_LAST_COLUMN mode
        // also gives it later width changes.
        column.setPreferredWidth(200);
    }
    
    private void doOK() {
        // Set before any checks, so a later blank-row return leaves command as OK_OPTION while the
        // dialog stays open.
        command = JOptionPane.OK_OPTION;
        int rowCount = dataModel.getRowCount();
        // If the default locale was added with the current text then there is nothing
        // to change.
        if ((0 == rowCount) ||
                ((1 == rowCount) && (currentText.equals(StringUtils.trimToEmpty((String) dataModel.getValueAt(0, COL_TEXT)))))) {
            labeledEntity = null;
            setVisible(false);    
            return;
            }
        // Sized to the row count, since each row that passes the check yields one Label.
        List<Label> newEntityList = new ArrayList<Label>(rowCount);
        for (int idx = 0; idx < rowCount; idx++) {
            // Verify that all data is entered for each row.
            if (StringUtils.trimToEmpty((String) dataModel.getValueAt(idx, COL_TEXT)).equals(EMPTYSTRING)) {
                // Display the error and return to the dialog.
                JOptionPane.showMessageDialog(this,
                        RB.getString("dialog.labeledentity.no.text.error.txt"),
                        RB.getString("SASWorkflowStudio.window.title.txt"),
                        JOptionPane.ERROR_MESSAGE);
                // Returns with the dialog still visible so the user can fix the row; the Labels
                // built so far are dropped.
                return;
            }
            // Labels keep table order and get trimmed text, which also trims replacement text
            // doAdd stored untrimmed.
            newEntityList.add(new Label((Locale) dataModel.getValueAt(idx, COL_LOCALE),
                                        StringUtils.trimToEmpty((String) dataModel.getValueAt(idx, COL_TEXT))));
        }
        
        // Now create the LabeledEntity object.
        labeledEntity = new LabeledEntity(Utils.getLocaleLanguage(), newEntityList);
        
        setVisible(false);
    }
    
    /**
     * Shows AddDialog and acts only on its OK result: a locale already in the table is offered for
     * replacement, any other is appended as a new row.
     */
    private void doAdd(String label) {
        // Pop up the add dialog.
        AddDialog addDialog = new AddDialog(this, label);
        // Reads AddDialog's result right after its constructor returns, since that constructor
        // ends by calling setVisible(true).
        if (JOptionPane.OK_OPTION == addDialog.getUserOption())
        {
            Locale locale = addDialog.getLocale();
            // Returns when AddDialog has no locale to give, leaving the table unchanged.
            if (null == locale) {
                return;
            }
            String text = addDialog.getText();
            // Verify that if the user selected a locale that is already in the table that he
            // or she wants to update that entry with the new text.
            int rows = dataModel.getRowCount();
            for (int idx = 0; idx < rows; idx++) {
                // Locale.equals compares language, country and variant, so zh_CN and zh_TW are
                // different rows.
                if (locale.equals(dataModel.getValueAt(idx, COL_LOCALE))) {
                    int result = JOptionPane.showConfirmDialog(this,
                            RB.formatString("dialog.labeledentity.confirm.replace.fmt",
                                            locale.getDisplayName()),
                            RB.getString("SASWorkflowStudio.window.title.txt"),
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE);
                    // On Yes only the text cell changes, untrimmed; doOK trims it later. A No
                    // answer still ends the add without a new row.
                    if (JOptionPane.YES_OPTION == result) {
                        dataModel.setValueAt(text, idx, COL_TEXT);
                    }
                    addDialog.dispose();
                    return;
                }
            }
            // Add the new entry to the table.
            Object[] col = new Object[2];
            col[COL_LOCALE] = locale;
            col[COL_TEXT] = StringUtils.trimToEmpty(text);
            dataModel.addRow(col);
        }
        addDialog.dispose();
    }
    
    /**
     * Takes a row index from the selection model or the popup menu and removes that row after the
     * user confirms.
     */
    private void doRemove(int row) {
        int removeRow = row;
        // -1 means no selection, so there is nothing to remove.
        if (removeRow < 0) {
            return;
        }
        // The locale's display name is put into the confirmation message.
        Locale locale = (Locale) dataModel.getValueAt(removeRow, COL_LOCALE);

        // Confirm the remove before deleting the row.
        int result = JOptionPane.showConfirmDialog(this,
                RB.formatString("dialog.labeledentity.confirm.remove.fmt",
                                locale.getDisplayName()),
                RB.getString("SASWorkflowStudio.window.title.txt"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
        // A No answer leaves the table as it is.
        if (JOptionPane.NO_OPTION == result) {
            return;
        }
        
        dataModel.removeRow(row);
        
        // Once the last row is gone there is nothing left to select, so Remove is disabled.
        if (table.getRowModel().getRowCount() == 0) {
            btnRemove.setEnabled(false);
        }
    }
    
    /**
     * Get the LabeledEntity object to be returned to the caller to save the results
     * of the update.
     */
    public LabeledEntity getLabeledEntity() {
        // Null after OK means there is nothing to save; after Cancel it is the entity passed to
        // the constructor.
        return labeledEntity;
    }

    @Override
    protected void doEscapeKey() {
        // Records the cancel and hides the dialog; the table contents are not copied back
        // anywhere.
        command = JOptionPane.CANCEL_OPTION;
        setVisible(false);
    }

    /**
     * Get the users action.
     */
    public int getCommand() {
        return command;
    }
    
    /**
     * Get the resource bundle key that the user entered.
     */
    public String getResourceBundleKey() {
        // Returns the typed key trimmed, or EMPTYSTRING when the field's text is null; for example
        // "  a.b " gives "a.b".
        return null != txtKey.getText() ? StringUtils.trimToEmpty(txtKey.getText()) : EMPTYSTRING; 
    }
    
    /**
     * 
     * @see javax.swing.JTable
     * Table listing the locale and text of each label.
     *
     */
    private class LabeledEntityTable extends TableView {

        /**
         * Tooltips indexed by model column, read by the header's getToolTipText.
         */
        String[] columnToolTips;

        public LabeledEntityTable(String[] columnToolTips) {
                setFillsViewportHeight(true);
                setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                setRowHeaderVisible(false);
                setRowSelectionAllowed(true);
                setRowsReorderable(false);
                setColumnSelectionAllowed(false);
                setCellSelectionEnabled(false);
                // Reordering is off, so view and model column indexes stay equal, which
                // getCellRenderer relies on.
                getTableHeader().setReorderingAllowed(false);
                this.getEditController().setEditEnabled(false);
                this.getColumnModel().setColumnSelectionAllowed(false);
                this.columnToolTips = columnToolTips;
                // AUTO_RESIZE_LAST_COLUMN gives width changes to the text column, the last one.
                this.setAutoResizeMode (JTable.AUTO_RESIZE_LAST_COLUMN);
        }

        @Override
        protected JTableHeader createDefaultTableHeader() {
            // Gives each column its own tooltip from columnToolTips instead of one tooltip for the
            // whole header.
            return new ColumnHeader(this.getColumnModel()) {
                @Override
                public String getToolTipText(MouseEvent e) {
                    Point p = e.getPoint();
                    // getColumnIndexAtX returns -1 when the point is right of the last column,
                    // which yields an empty tooltip.
                    int index = columnModel.getColumnIndexAtX(p.x);
                    if (index < 0) {
                        return EMPTYSTRING;
                    }
                    // The view index is mapped to the model index before indexing columnToolTips.
                    int realIndex = columnModel.getColumn(index).getModelIndex();
                    return columnToolTips[realIndex];
                }
            };
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Only the text column passes, so a row's locale can be changed only by adding a row
            // through AddDialog.
            int modelColumn = this.convertColumnIndexToModel(column);
            
            // Only the text column can be edited.
            return modelColumn == COL_TEXT;
        }

        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
            // Compares the view index with a model constant; this holds because header reordering
            // is disabled. A new renderer is created on each call.
            if (column == COL_LOCALE) {
                return new LocaleCellRenderer();
            }
            return super.getCellRenderer(row, column);
        }
        
        /**
         * Always adds an Add item; adds Remove only when row and column are both non-negative and
         * neither is Integer.MAX_VALUE.
         */
        public void populatePopupMenu(JPopupMenu popup, int row, int column) {
            JMenuItem menuItem = ResourceLoader.getMenuItemForLabel("dialog.labeledentity.popup.add.txt", EMPTYSTRING, EMPTYSTRING);
            menuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doAdd(label);
                }
            });
            popup.add(menuItem);
            if (row >= 0 && column >= 0 && Integer.MAX_VALUE != row && Integer.MAX_VALUE != column) {
                    menuItem = ResourceLoader.getMenuItemForLabel("dialog.labeledentity.popup.remove.txt", EMPTYSTRING, EMPTYSTRING);
                    menuItem.addActionListener(new ActionListener() {
                        
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // Removes the row the popup was opened for, which need not be the
                            // selected row.
                            doRemove(row);
                        }
                    });
                popup.add(menuItem);
            }
        }

    }
    
    /**
     * Cell renderer for Locale objects.
     *
     */
    private static class LocaleCellRenderer extends DefaultTableCellRenderer {

        public LocaleCellRenderer() {}


        @Override
        public void setValue(Object value) {
            String localeName = EMPTYSTRING;
            if ((null != value) && (value instanceof String)) {
                localeName = value.toString();
            } else { 
                localeName = (null == value) ? " " : ((Locale) value).getDisplayName();
            }
            setText(localeName);
        }
        

    }
    
    /**
     * Dialog to accept the locale and text to add to the table.
     *
     */
    private class AddDialog extends EscapeDialog {
        
        /**
         * Null until OK succeeds, and then the combo box's selected locale.
         */
        private Locale addLocale;
        private String text;
        /**
         * OK_OPTION or CANCEL_OPTION, set after the dialog is hidden by doOK or doEscapeKey.
         */
        private int userOption;
        private JLabel lblLocale;
        private JComboBox cbLocales;
        private JLabel lblText;
        private JTextField txtText;
        
        public AddDialog(JDialog parent, String label) {
            super(parent, RB.getString("dialog.labeledentity.add.title.txt"), true);

            initComponents();

            setMinimumSize(new Dimension(150,125));
            this.pack();
            setLocationRelativeTo(parent); // to center the dialog
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            // Shown last, after layout and sizing, so the caller sees the results only after the
            // user closes it.
            setVisible(true);
        }

        private void initComponents() {
            getContentPane().setLayout(new BorderLayout());
            JPanel mainPanel = new JPanel();
            mainPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            getContentPane().add(mainPanel, BorderLayout.CENTER);
            
            lblLocale = ResourceLoader.getLabelFor("dialog.labeledentity.add.locale.txt", null);
            lblText = ResourceLoader.getLabelFor("dialog.labeledentity.add.text.txt", null);
            txtText = new JTextField(10);
            lblText.setLabelFor(txtText);
            
            // Fill out the combo box with all the locales possible.
            if (null == locales) {
                locales = Locale.getAvailableLocales();
                // Filter the locales to only allow language only locales.
                ArrayList<Locale> localeList = new ArrayList<Locale>();
                for (Locale forLocale: locales) {
                    // Keeps only locales without a country and drops every Chinese locale; for
                    // example fr stays while fr_CA and zh go.
                    if ((null == StringUtils.trimToNull(forLocale.getCountry()))
                            && (!"zh".equals(StringUtils.trimToEmpty(forLocale.getLanguage())))) {
                        localeList.add(forLocale);
                    }
                }
                // Now add in the Chinese locales.
                localeList.add(Locale.SIMPLIFIED_CHINESE);
                localeList.add(Locale.TRADITIONAL_CHINESE);
                localeList.add(new Locale("zh", "hk"));
                localeList.add(new Locale("zh", "sg"));
                locales = new Locale[localeList.size()];
                locales = localeList.toArray(locales);
                // All four Chinese entries share the display language, so the comparator returns 0
                // between them; Arrays.sort is stable for objects, so they keep the order added.
                Arrays.sort(locales, new LocaleSorter());
            }
            cbLocales = new JComboBox<Locale>(locales);
            lblLocale.setLabelFor(cbLocales);
            cbLocales.setRenderer(new LocaleRenderer());

            // Now default the selected locale.
            Locale defaultLanguage = Utils.getLocaleLanguage();
            // Preselects the current language; a locale missing from the list leaves the
            // non-editable combo box on its first entry.
            cbLocales.setSelectedItem(defaultLanguage);

            GroupLayout gl_contentPanel = new GroupLayout(mainPanel);
            gl_contentPanel.setHorizontalGroup(
                gl_contentPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(gl_contentPanel.createSequentialGroup()
                        .addGap(5)
                        .addGroup(gl_contentPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(lblLocale)
                            .addComponent(lblText))
                        .addGap(5)
                        .addGroup(gl_contentPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(txtText, GroupLayout.DEFAULT_SIZE, 357, Short.MAX_VALUE)
                            .addComponent(cbLocales))
                        .addGap(5))
                );
            gl_contentPanel.setVerticalGroup(
                gl_contentPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(gl_contentPanel.createSequentialGroup()
                        .addGap(5)
                        .addGroup(gl_contentPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(cbLocales, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblLocale))
                        .addGap(5)
                        .addGroup(gl_contentPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(txtText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblText))
                        .addGap(5))
                );
            // Linking the label widths lines up the combo box and the text field.
            gl_contentPanel.linkSize(SwingConstants.HORIZONTAL, new Component[] {lblLocale, lblText});
            mainPanel.setLayout(gl_contentPanel);
            
            JPanel buttonPane = new JPanel();
            buttonPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
            getContentPane().add(buttonPane, BorderLayout.SOUTH);

            JPanel panel = new JPanel();
            buttonPane.add(panel);
            panel.setLayout(new GridLayout(0, 2, 5, 0));
            JButton btnAddOK = new JButton(RB.getString("btn.ok.txt"));
            btnAddOK.addActionListener(CursorController.createListener(this, new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    // Calls AddDialog's own doOK, which hides the outer one, not the table
                    // dialog's doOK.
                    doOK();
                }
            }));
            panel.add(btnAddOK);

            JButton btnAddCancel = new JButton(RB.getString("btn.cancel.txt"));
            btnAddCancel.addActionListener(new ActionListener() {
                
                @Override
                public void actionPerformed(ActionEvent evt) {
                    doEscapeKey();
                }
            });
            panel.add(btnAddCancel);
        }
        
        @Override
        public Locale getLocale() {
            return addLocale;
        }
        
        public String getText() {
            return text;
        }
        
        public int getUserOption() {
            return userOption;
        }
        
        /**
         * Rejects blank text with an error and keeps the dialog open; otherwise stores the
         * selected locale and records OK. The text is kept untrimmed.
         */
        private void doOK() {
            text = txtText.getText();
            // The text should not be blank.
            if (null == StringUtils.trimToNull(text)) {
                JOptionPane.showMessageDialog(this,
                        RB.getString("dialog.labeledentity.no.text.error.txt"),
                        RB.getString("SASWorkflowStudio.window.title.txt"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            addLocale = (Locale) cbLocales.getSelectedItem();
            this.setVisible(false);
            userOption = JOptionPane.OK_OPTION;
        }
        
        @Override
        protected void doEscapeKey() {
            // Cancel leaves addLocale and text from any earlier, rejected OK attempt, but doAdd
            // only reads them after an OK.
            this.setVisible(false);
            userOption = JOptionPane.CANCEL_OPTION;
        }
        
    }
    
    /**
     * Shows each combo box entry by its display name, and null as an empty string, unlike the
     * table renderer's single space.
     */
    private class LocaleRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            String localeName = EMPTYSTRING;
            if ((null != value) && (value instanceof String)) {
                localeName = value.toString();
            } else { 
                localeName = (null == value) ? EMPTYSTRING : ((Locale) value).getDisplayName();
            }
            return super.getListCellRendererComponent(list, localeName, index, isSelected, cellHasFocus);
        }

    }
    
    /**
     * Orders locales by display language in the default locale, ignoring case; locales of the same
     * language compare equal, so country plays no part.
     */
    private class LocaleSorter implements Comparator<Locale> {

        @Override
        public int compare(Locale o1, Locale o2) {
            String name1 = o1.getDisplayLanguage();
            String name2 = o2.getDisplayLanguage();
            return name1.compareToIgnoreCase(name2);
        }
        
    }

}
