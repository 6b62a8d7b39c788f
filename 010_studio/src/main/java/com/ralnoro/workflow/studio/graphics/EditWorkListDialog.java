/*
 * Builds a Swing dialog where the user assembles an ordered list of field sets in a one-column
 * table, sets delegation and notes options, writes free-text instructions and picks one operand
 * label path as the process instance name. The buttons, the Enter and Escape keys and a
 * double-click on the table do not change the list themselves; each hands an action command string
 * to the EditWorkListDialogAdapter. The public add, remove, move, rename and getter methods are
 * the entry points the adapter can call back into. tableModel_opsInUse is the shared state: the
 * instance-name combo box is rebuilt from the operands of the field sets in it after most list
 * changes. The deletionAllowed flag records whether the list-editing buttons are currently
 * enabled.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.studio.FieldSet;
import com.ralnoro.workflow.studio.OperandDisplaySpecs;
import com.ralnoro.workflow.studio.ProcessMediation;
import com.ralnoro.workflow.studio.Studio;
import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.EditWorkListDialogAdapter;
import com.ralnoro.workflow.studio.mediation.StudioOperand;
import com.ralnoro.workflow.studio.util.HeaderCellRenderer;
import com.ralnoro.workflow.studio.util.StudioTextArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 *
 * EditWorkListDialog class creates a dialog for selecting 
 * and editing display operands.
 * 
 */
public class EditWorkListDialog extends JDialog implements EnterEscapeListeningDialog, MouseListener {
   
   /**
    * Separator that replaces each "/" in an operand label path, so a path such as "Order/Customer"
    * is shown and matched in the combo box as "Order : Customer".
    */
   private final static String LABEL_PATH_COLON_REPLACEMENT = " : "; 
   /**
    * Value of the instanceTitleOperandType setting, compared case-insensitively, meaning operands
    * of every data type may become the instance name; it is also the fallback when that setting is
    * absent.
    */
   private final static String ANY = "ANY"; 
   
   /**
    * Replaced in initComponents by a scroll pane that wraps the field set table; this first
    * instance is never added to the dialog.
    */
   private JScrollPane scrollPane_operandsInUse = new JScrollPane();
   private JLabel lbl_instructions = new JLabel();
   private JButton btn_remove = new JButton();
   private StudioTextArea textArea_instructions;
   private JButton btn_moveUp;
   private JButton btn_moveDown;
   private JButton btn_cancel;  
   private JPanel pane_instanceName;
   private JPanel pane_groupOne;

   /**
    * Background of selected rows, used by both the table renderer and the list renderer below.
    */
   protected static Color selectedBGColor = new Color(0, 64, 128);
   protected static Color selectedFGColor = Color.white; 
   protected static Color LABEL_BG = new Color(25, 125, 179);
   /**
    * Background of odd-numbered table rows; even rows are white, which gives alternating stripes.
    */
   private final Color LIGHTGRAY = new Color(240, 240, 240);
   
   /**
    * Used for the instructions text and for unselected table rows.
    */
   private Font plainFont = new Font("Dialog", Font.PLAIN, 11);
      
   /**
    * Text of the placeholder entry that means no instance-name operand. Being static, the
    * constructor's localized value is seen by every instance, and the combo logic finds the
    * placeholder by equality with this field.
    */
   public static String STR_NONE = "-- none --";
    
   /**
    * Receives every action command the dialog emits, and supplies operand names, the process
    * mediation map and the root-process flag.
    */
   private EditWorkListDialogAdapter adapter = null;
   
   private JTable table_opsInUse = null;
   /**
    * Holds the chosen items, one object per row in column 0; OperandSpecsTable fixes the model at
    * one column before any row is added.
    */
   private DefaultTableModel tableModel_opsInUse = new DefaultTableModel();

   private JComboBox combo_instanceNameOperand;
   private JCheckBox check_allowDelegation;
   private JCheckBox check_allowTransfer;
   private JCheckBox check_showPublicNotes;
   private JCheckBox check_allowUserAddNotes;
   private JButton btn_addOp;
   private JButton btn_editOp;
   private JButton btn_removeAllOp;
   private JButton btn_addFields;
   private JButton btn_newFields;
   private JPanel jPanelDelegation;
   private JPanel jPanelNotes;
   
   
   /**
    * Constructor for the Select operand from a data component dialog box.
    * 
    * @param parent      Object we are creating the dialog for.
    * @param title       Dialog box title.
    * @param isModal     indicates if dialog box c be modal
    * @param adapter     Listener for events fired in dialog box.
    */
   public EditWorkListDialog(Frame parent, String title, boolean isModal, EditWorkListDialogAdapter adapter) {

        super(parent, title, isModal);
        // Runs before initComponents so that the placeholder the combo receives is already the
        // localized text.
        STR_NONE = RB.getString("dialog.workItem.none.txt");
      
        // Any exception during layout is printed and swallowed, so the constructor still returns a
        // dialog that may be only partly built.
        try {
            this.adapter = adapter;
            
            initComponents();
            // pack lays out the components first, and the fixed size set next then replaces the
            // packed size.
            pack();
            
            Dimension dialogSize = new Dimension(700, 600);
            setSize(dialogSize);
            setResizable(true );
            
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Centers the dialog on the whole screen using the fixed size; for example, a
            // 1920x1080 screen puts the top-left corner at (610, 240).
            setLocation((screenSize.width - dialogSize.width) / 2, 
                        (screenSize.height - dialogSize.height) / 2);
        }

        catch(Exception ex) {

            ex. printStackTrace();
        }
    }
   

   /**
    * Method for creating the dialog GUI.
    */
   private void initComponents(){

       // The north area holds the instructions and delegation options, the center holds the field
       // set table and its editing buttons, and the south holds the notes options, the
       // instance-name row and OK and Cancel.
       getContentPane().setLayout(new BorderLayout(4,4));
       ((JPanel) getContentPane()).setBorder(BorderFactory.createEmptyBorder(10,5,10,5));
       
       Insets btn_insets = new Insets(2, 2, 2, 2);       
       
       JPanel pane_Northern = new JPanel(new BorderLayout(4, 4));
    
       JPanel pane_instructions = new JPanel(new BorderLayout(4, 4));
       String instructions_title = RB.getString("dialog.workItem.label.instructions.txt");
       pane_instructions.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1,1,1,1, Color.gray), instructions_title));
       pane_instructions.setPreferredSize(new Dimension(300,100));
       
       lbl_instructions = new JLabel(RB.getString("dialog.workItem.label.instructions.display.txt"));
       lbl_instructions.setOpaque(true);
       lbl_instructions.setHorizontalAlignment(JLabel.LEFT);
       lbl_instructions.setPreferredSize(new Dimension(180,20));
       pane_instructions.add(lbl_instructions,BorderLayout.NORTH);
             
       textArea_instructions = new StudioTextArea(); // create instance of JTextArea to accept operand values.
       textArea_instructions.setAutoscrolls(true);
       textArea_instructions.setLineWrap(true);       
       textArea_instructions.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));          
       textArea_instructions.setFont(plainFont);
       
       JScrollPane scroll_instructions = new JScrollPane(textArea_instructions,
                                                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
       scroll_instructions.scrollRectToVisible(new Rectangle());
       pane_instructions.add(scroll_instructions,BorderLayout.CENTER);
       
       // Instructions sit at the top of the northern area, with the delegation check boxes below
       // them.
       pane_Northern.add(pane_instructions, BorderLayout.NORTH); 
        
       // Panel containing the delagation parameters ...
       jPanelDelegation = createDelegatePanel();
       jPanelDelegation.setVisible(true);
       pane_Northern.add(jPanelDelegation, BorderLayout.CENTER);
       
       getContentPane().add(pane_Northern, BorderLayout.NORTH);
       
       JPanel pane_operandSpecs = new JPanel(new BorderLayout(4,4));       
       pane_operandSpecs.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1,1,1,1, Color.gray), RB.getString("dialog.workListDialog.title.txt")));
       getContentPane().add(pane_operandSpecs, BorderLayout.CENTER);
      
       // The same field is reused for a second caption, so after initComponents it refers to this
       // field set caption and not to the instructions caption.
       lbl_instructions = new JLabel(RB.getString("dialog.workItem.label.fieldset.display.txt"));       
       lbl_instructions.setOpaque(true);
       lbl_instructions.setHorizontalAlignment(JLabel.LEFT);
       lbl_instructions.setPreferredSize(new Dimension(180,20));       
       pane_operandSpecs.add(lbl_instructions,BorderLayout.NORTH);

       // TABLE for FieldSets
       table_opsInUse = new OperandSpecsTable(tableModel_opsInUse);
       table_opsInUse.setIntercellSpacing(new Dimension(0,0));
       // Lets mouseReleased turn a double-click on a row into the same edit command that the Edit
       // button sends.
       table_opsInUse.addMouseListener(this);
               
       scrollPane_operandsInUse = new JScrollPane(table_opsInUse);
       scrollPane_operandsInUse.setBackground(Color.white);
       scrollPane_operandsInUse.setOpaque(false);
       // A white viewport keeps the empty area below the last row white, matching the even-row
       // stripe.
       scrollPane_operandsInUse.getViewport().setBackground(Color.white);
       scrollPane_operandsInUse.setOpaque(true);
       pane_operandSpecs.add(scrollPane_operandsInUse, BorderLayout.CENTER);

       // Pane to hold the field set edit buttons
       JPanel outerEditPanel = new JPanel(new BorderLayout());
       
       // Two rows of four cells: the seven buttons fill row one and three cells of row two, in the
       // order they are added.
       JPanel pane_editList = new JPanel(new GridLayout(2, 4,5,5));

       btn_newFields = new JButton(RB.getString("btn.new.txt"));
       btn_newFields.setActionCommand("newFields");
       // Each button only forwards its action command to the adapter, which tells the buttons
       // apart by these strings.
       btn_newFields.addActionListener(adapter);
       pane_editList.add(btn_newFields);

       btn_addFields = new JButton(RB.getString("dialog.workItem.btn.addField.txt"));
       btn_addFields.setActionCommand("addField");
       btn_addFields.addActionListener(adapter);
       pane_editList.add(btn_addFields); 

       btn_editOp = new JButton(RB.getString("btn.edit.txt"));
       btn_editOp.setActionCommand("edit");
       btn_editOp.addActionListener(adapter);
       pane_editList.add(btn_editOp); 
              
       btn_remove = new JButton(RB.getString("btn.remove.txt"));
       btn_remove.setActionCommand("remove");
       btn_remove.addActionListener(adapter);
       pane_editList.add(btn_remove);
       
       btn_moveUp = new JButton(RB.getString("btn.moveUp.txt"));
       btn_moveUp.setActionCommand("moveUp");
       btn_moveUp.addActionListener(adapter);
       pane_editList.add(btn_moveUp);
       
       btn_moveDown = new JButton(RB.getString("btn.moveDown.txt"));
       btn_moveDown.setActionCommand("moveDown");
       btn_moveDown.addActionListener(adapter);
       pane_editList.add(btn_moveDown);
       
       btn_removeAllOp = new JButton(RB.getString("btn.removeAll.txt"));
       btn_removeAllOp.setActionCommand("removeAllOp");
       btn_removeAllOp.addActionListener(adapter);
       pane_editList.add(btn_removeAllOp);
       
       // WEST keeps the button grid at its preferred width on the left instead of stretching it
       // across the dialog.
       outerEditPanel.add(pane_editList, BorderLayout.WEST);
       pane_operandSpecs.add(outerEditPanel, BorderLayout.SOUTH);
              
       JPanel pane_Southern = new JPanel(new BorderLayout(4,4));

       getContentPane().add(pane_Southern, BorderLayout.SOUTH);

       // Panel containing the notes parameters ...
       jPanelNotes = createNotesPanel();
       jPanelNotes.setVisible(true);
       pane_Southern.add(jPanelNotes, BorderLayout.NORTH);

       // Holds the instance-name row in NORTH once setVisibleInstanceNamePanel adds it, and the OK
       // and Cancel row in SOUTH.
       pane_groupOne = new JPanel(new BorderLayout(0,0));
        
       // Must run before setEnabledChosenOpsButtons and refreshInstanceNameList below, because
       // both dereference the combo box this creates.
       createInstanceNamePanel();
    
       // Pane to hold the '[ OK ] [ Cancel ]' buttons                                   
       JPanel outerButtonPanel = new JPanel(new BorderLayout());
       JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 5));
       
       pane_groupOne.add(outerButtonPanel, BorderLayout.SOUTH);
       pane_Southern.add(pane_groupOne, BorderLayout.CENTER);
              
       JButton btn_ok = new JButton(RB.getString("btn.ok.txt"));
       btn_ok.setMargin(btn_insets);
       // The same command string that doEnterKeyPressed sends, so the adapter receives Enter and a
       // click on OK alike.
       btn_ok.setActionCommand("dialog.worklist.ok");
       btn_ok.addActionListener(adapter);
       buttonPanel.add(btn_ok);

       btn_cancel = new JButton(RB.getString("btn.cancel.txt"));
       btn_cancel.setMargin(btn_insets);     
       // The same command string that doEscapeKeyPressed sends.
       btn_cancel.setActionCommand("dialog.worklist.cancel");
       btn_cancel.addActionListener(adapter);
       buttonPanel.add(btn_cancel);
 
       // EAST right-aligns the OK and Cancel pair.
       outerButtonPanel.add(buttonPanel, BorderLayout.EAST);
       // The table starts empty, so every list-editing button and the combo stay disabled until
       // the first add.
       deletionAllowed = false;
       setEnabledChosenOpsButtons(false);
       getRootPane().setDefaultButton(btn_ok);
       // With an empty table the combo ends up holding only STR_NONE, and that entry is selected.
       refreshInstanceNameList();
   }
   /**
    * True while the list-editing buttons and the combo are enabled. It turns true on the first
    * non-empty add and back to false once the table is emptied, so setEnabledChosenOpsButtons runs
    * only on those transitions.
    */
   private boolean deletionAllowed = false; // Disallow all delete functionality until something is added to "Chosen Operands"
   
   /**
    * Adds field sets to the chosen list; an existing entry with the same label is updated instead.
    * 
    * @param vSpecs		Vector of FieldSet
    */
   public void addToChosenOperands(Vector vSpecs){
      // Entries that are not FieldSet are skipped. A set whose label matches a row already in the
      // table is copied into that row's object and adds no row. Otherwise it is appended with a
      // one-based order, so adding A then B to an empty table gives orders 1 and 2. Labels are
      // compared with equals, so each incoming set's label must be non-null.
      Object obj = null;
      for (int i = 0; i < vSpecs.size(); i++){
         obj = vSpecs.get(i);
         if (obj instanceof FieldSet){
            FieldSet fs = (FieldSet)obj;
            boolean found = false;
            int iRowCount = tableModel_opsInUse.getRowCount();
            for (int j=0; j < iRowCount; j++){
                Object obj2 = tableModel_opsInUse.getValueAt(j,0);
                if (obj2 instanceof FieldSet){
                    FieldSet fs2 = (FieldSet)obj2;
                    if (fs.getFieldSetLabel().equals(fs2.getFieldSetLabel())){
                        found = true;
                        fs2.copy(fs);
                        break;
                    }
                }
            }
          
            if (!found){
                fs.setOrder(tableModel_opsInUse.getRowCount()+1);
                
                // Only for a root process are the new set's operand label paths appended to the
                // combo; refreshInstanceNameList below rebuilds the combo from the table in either
                // case.
                if (adapter.getIsRootProcess()){
                   addInstanceNameOperands(fs);
                }
                
                // DefaultTableModel trims the two trailing nulls, because the model has a single
                // column.
                Object[] contents = {fs, null, null}; 
                tableModel_opsInUse.addRow(contents);
            }
         }
      } // end for
      
      // Selects the first row after every call. The table must hold at least one row here, since
      // setRowSelectionInterval rejects an index outside the table.
      table_opsInUse.setRowSelectionInterval(0,0);
      refreshInstanceNameList();
      
      // Enable all buttons associated with "Chosen Operands":
      if (!deletionAllowed){
         setEnabledChosenOpsButtons(true);  // Enable all buttons associated with "Chosen Operands"
         deletionAllowed = true;
      }
   }
      
   
   /**
    * Set these values for displaySpecs with the studioDWHandler.
    * 
    * @param specsMap		operandDisplaySpecs
    */
   public void addToChosenOperands(Map specsMap){

       // Appends every map value as a new row in the map's iteration order. Unlike the Vector
       // overload, this does no duplicate check and sets no order, and only FieldSet rows render
       // their label.
       Iterator iter = specsMap.values().iterator();
       while (iter.hasNext()){
          Object[] contents = {iter.next(), null, null};
          tableModel_opsInUse.addRow(contents);
       }
       
       // On the first non-empty fill the buttons are enabled and the first row is selected; if the
       // buttons were already enabled, the current selection is kept.
       if (!deletionAllowed && (tableModel_opsInUse.getRowCount() > 0)){
          setEnabledChosenOpsButtons(true);
          deletionAllowed = true;
          table_opsInUse.setRowSelectionInterval(0,0);
       }
       
       // isVisible reads only the combo's own flag and not that of the panel holding it, so hiding
       // the instance-name panel does not stop this refresh.
       if (combo_instanceNameOperand.isVisible())
          refreshInstanceNameList();
   }

   
   public void removeAllSelectedUsedOps(){
      // getSelectedRows returns ascending indices, and both the bottom-up removal and the choice
      // of the next selection rely on that order.
      int[] indices = table_opsInUse.getSelectedRows();
      if (indices.length > 0){
         OperandDisplaySpecs specs = null;
         
         String strInstanceName = getInstanceNameOperand();
         for (int i = 0; i < indices.length; i++){   
            tableModel_opsInUse.getValueAt(indices[i], 0); // No use
         }

         // Removing from bottom up, so the remaining indices stay valid
         for (int i = indices.length - 1; i > -1; i--){   
            if (indices[i] > -1){
               // For the selection {1, 3} in five rows, row 3 is removed first, so index 1 still
               // names the same entry when its turn comes.
               tableModel_opsInUse.removeRow(indices[i]);
            }   
         }
         
         // Select the row before the first removed one, if any
         int index = indices[0];
         // The row just above the first removed one always survives, because every removed index
         // is at or above indices[0]. For example, removing rows 2 and 3 from [A,B,C,D] leaves
         // [A,B] and selects B at index 1. If row 0 was removed, the new first row is selected, or
         // nothing when the table is empty.
         if (index > 0){
            index--;
         } else if (tableModel_opsInUse.getRowCount() > 0){
            index = 0;
         } else {
            index = -1;
         }

         if (index > -1){
            table_opsInUse.setRowSelectionInterval(index,index);
         }
         
         // Emptying the table disables the editing buttons and the combo again, so the next add
         // re-enables them.
         if (tableModel_opsInUse.getRowCount() == 0){
            deletionAllowed = false;
            setEnabledChosenOpsButtons(false);
         }
         
         if (combo_instanceNameOperand.isVisible())
            refreshInstanceNameList();
           
      }
   }
   
   public void removeAllSelectedUsedOps(boolean emptyTheList){         
      // Selects every row (for five rows, the interval 0 to 4) and then reuses the selected-rows
      // removal, which empties the table and disables the editing buttons.
      int rowCount = tableModel_opsInUse.getRowCount()-1;
      table_opsInUse.setRowSelectionInterval(0,(rowCount == -1)?0:rowCount);
      
      removeAllSelectedUsedOps();
   }
   
   /**
    * Sets status for all buttons associated with "Chosen Operands"
    */
   private void setEnabledChosenOpsButtons(boolean enabled){
      // Enable all buttons associated with "Chosen Operands"
     btn_remove.setEnabled(enabled);
     btn_removeAllOp.setEnabled(enabled);
     btn_editOp.setEnabled(enabled);
     btn_moveUp.setEnabled(enabled);
     btn_moveDown.setEnabled(enabled);
     // The instance-name combo is switched together with the list buttons, so it cannot be used
     // while no field set is listed.
     combo_instanceNameOperand.setEnabled(enabled);
     
     // Rebuilding here keeps the combo consistent after every enable or disable.
     if (combo_instanceNameOperand.isVisible())
        refreshInstanceNameList();
   }
      
   public void moveSelection(boolean moveUp){
      // Moves the selected rows one position up or down as one contiguous block; a selection with
      // gaps becomes contiguous. Rows are removed bottom-up and collected in reverse, then each is
      // inserted at the same index, which restores their order. With [A,B,C,D] and B,C selected,
      // moving up leaves [A,D], inserts at 0 and yields [B,C,A,D]; moving down inserts at 2 and
      // yields [A,D,B,C].
      Vector vSelected = new Vector();
      int[] indices = table_opsInUse.getSelectedRows();
      
      if (indices.length > 0){
         // Removing from bottom up, so the remaining indices stay valid
         for (int i = indices.length - 1; i > -1; i--){  
            vSelected.add(tableModel_opsInUse.getValueAt(indices[i], 0));
            tableModel_opsInUse.removeRow(indices[i]);
         }
       
         // Reinsert one position above or below the first selected row
         int insertIndex = indices[0];
      
         // insertIndex is compared with the reduced row count, so a block already at the bottom
         // stays put. Selecting C in [A,B,C] and moving down leaves [A,B]; 2 is not below 2, so C
         // returns to index 2. At the top, index 0 is kept the same way.
         if (!moveUp && (insertIndex < tableModel_opsInUse.getRowCount())){
            insertIndex ++;
         } else if (moveUp && insertIndex > 0){
            insertIndex --;
         } 
         
         for (int i=0; i < vSelected.size(); i++){
            Object[] contents = new Object[]{vSelected.get(i), null, null};
            tableModel_opsInUse.insertRow(insertIndex,contents);
         }
     
         // Reselects the moved block so that repeated presses keep moving it.
         table_opsInUse.setRowSelectionInterval(insertIndex,(insertIndex + vSelected.size()-1));
         vSelected = null;
      }
   }
   
   /**
    * Retrieves data in first cell of selected value of chosen opearands list,
    * used for editing only.
    * 
    * @return          Object in first cell of table row
    */
   public Object getDisplaySpecsForEdit(){
      
      // getSelectedRow gives the lowest selected index, so with several rows selected the topmost
      // one is returned; -1 means nothing is selected.
      int index = table_opsInUse.getSelectedRow();
   
      if (index == -1){
         return null;
      } 
      return table_opsInUse.getValueAt(index, 0);
   }
   
   /**
    * Retrieves the myInstructions, for editing operand connector.
    * 
    * @return			String instructions
    */   
   public String getInstructions(){
      return textArea_instructions.getText();
   }

   /**
    * Returns the Display Specs set.
    */
   public HashSet getListOfOperandSpecs(){
       // Sets each row object's order to its zero-based row index before collecting it, so the
       // unordered set still carries the table order; for example, the third row gets order 2.
       // Rows holding neither OperandDisplaySpecs nor FieldSet are left out.
       HashSet hashSet = new HashSet();
       
       OperandDisplaySpecs specs = null;
       FieldSet fieldSet = null;

       for (int i=0; i < tableModel_opsInUse.getRowCount(); i++){
            if (tableModel_opsInUse.getValueAt(i,0) instanceof OperandDisplaySpecs){
                specs = (OperandDisplaySpecs)tableModel_opsInUse.getValueAt(i,0);
                specs.setOrder(i);
                hashSet.add(specs);
            } else if (tableModel_opsInUse.getValueAt(i,0) instanceof FieldSet){
                fieldSet = (FieldSet)tableModel_opsInUse.getValueAt(i,0);
                fieldSet.setOrder(i);
                hashSet.add(fieldSet);
            }
       }
       return hashSet;
   }

  /**
    * Checks into the list if the operand is listed, using the OperandName.
    * 
    * @param String operandName          full operand name of operand in connector
    * 
    * @return operandSpec  if operand is contained in the connector
    */
   public OperandDisplaySpecs isContainedInOperandSpecs(String operandName){
      // Searches only the operands inside FieldSet rows. It returns the first one whose
      // adapter-built name compares equal to operandName, or null if none does; rows holding a
      // bare OperandDisplaySpecs are not searched.
      OperandDisplaySpecs specs = null;
            
      for (int i=0; i < tableModel_opsInUse.getRowCount(); i++){
         Object obj = tableModel_opsInUse.getValueAt(i, 0);
         
         if (obj instanceof FieldSet){
            FieldSet fs = (FieldSet)obj;
            OperandDisplaySpecs[]ods = fs.getOperandDisplaySpecs();
            if (ods != null){
                for (int j=0; j < ods.length; j++) {
                    specs = ods[j];
                    if (adapter.getOperandName(specs, false).compareTo(operandName)==0)
                       return specs;
                }
            }
         }
      }
      return null;
   }
   
   
   /**
    * Invoked when the Enter key is pressed in the attached
    * InputMap.
    */
   public void doEnterKeyPressed() {
       // Sends the OK command, with the dialog as source, unless the Cancel button's model reports
       // it as selected.
       if (!btn_cancel.isSelected()) {
           ActionEvent event = new ActionEvent(this, 0, "dialog.worklist.ok");
           adapter.actionPerformed(event);
       }
   }
   
   
   /**
    * Invoked when the Escape key is pressed in the attached
    * InputMap.
    */
   public void doEscapeKeyPressed() {
      // Escape sends the cancel command whatever component has focus.
      ActionEvent event = new ActionEvent(this, 0, "dialog.worklist.cancel");
      adapter.actionPerformed(event);
   }
   
 
   /**
    * Override of createRootPane to create an input/action map.
    */
   protected JRootPane createRootPane() {
   
      // JDialog's constructor calls createRootPane while initializing, so these bindings exist
      // before the constructor body runs. This method must therefore not touch instance fields,
      // which are still unset at that point; the actions reach the adapter only on a key press,
      // after it has been assigned.
      JRootPane pane = new JRootPane();
      
      // Escape key 
      pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escPressed");
      pane.getActionMap().put("escPressed", new AbstractAction("escPressed") {
         public void actionPerformed(ActionEvent e){
             doEscapeKeyPressed();
         }
      });

      
      // Enter key
      pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enterPressed");
      pane.getActionMap().put("enterPressed", new AbstractAction("enterPressed") {
         public void actionPerformed(ActionEvent e){
             doEnterKeyPressed();
         }
      });
      
      return pane;
   }
   /**
    * Invoked when the mouse button has been clicked (pressed and
    * released) on a component.
    */
   public void mouseClicked(MouseEvent e){
    }

   
   /** 
    * Invoked when a mouse button has been pressed on a component.
    */
   public void mousePressed(MouseEvent e){
   }
   

  /**
    * Invoked when a mouse button has been released on a component.
    */
   public void mouseReleased (MouseEvent e){
      // A release that completes a double-click on the field set table sends the same edit command
      // as the Edit button, with the table as source; single clicks only change the selection
      // through the table itself.
      Object source = e.getComponent();    
      
      if (e.getClickCount() ==2){
         if (source.equals(table_opsInUse))
            adapter.actionPerformed(new ActionEvent(source, 0, "edit")); // via Chosen Operands
      }
   }

   /**
    * Invoked when the mouse enters a component.
    */
   public void mouseEntered (MouseEvent e){
   }
   
   /**
    * Invoked when the mouse exits a component.
    */
   public void mouseExited(MouseEvent e){
   }
   
   /**
    * A read-only, one-column table that is also the renderer for its own cells, painting each
    * FieldSet row as its label on alternating white and light gray backgrounds.
    */
   private class OperandSpecsTable extends JTable implements TableCellRenderer, ActionListener{
       /**
        * One label is reused for every cell, so each render call resets the properties that vary
        * between rows.
        */
       private JLabel label; 
       private final static String SPACE = " ";
       
       private DefaultTableModel myTableModel = null;
      
      public OperandSpecsTable(DefaultTableModel tableModel){
         super(tableModel);
         
         // Assign model so we can have access to getValueAt,
         // setValueAt, and other useful methods
         myTableModel = tableModel;
         
         // Freeing up vertical viewport space for displaying more rows
         showVerticalLines = false;
         showHorizontalLines = false;
         
         getTableHeader().setReorderingAllowed(false);
         
         setRowHeight(20);
         
         // Create Column headers
         Object[] colNames = {"Field Sets"};
         // The placeholder name is replaced by the localized header text before the model receives
         // it; setting the identifiers fixes the model at one column.
         colNames[0] = RB.getString("dialog.workItem.fieldSets.txt");
         tableModel.setColumnIdentifiers(colNames);

         getTableHeader().setDefaultRenderer(new HeaderCellRenderer());
                  
         setRowSelectionAllowed(true);
         
         label = new JLabel();
         label.setHorizontalAlignment(JLabel.LEFT);
         label.setOpaque(true);
         
         try {
           // Registering for Object makes this table render every cell, because DefaultTableModel
           // reports Object as the class of each column.
           setDefaultRenderer(Class.forName("java.lang.Object"), this);
         } 
         catch(ClassNotFoundException e){}
      }
      
      /**
       * No cell is editable, so a double-click is left to mouseReleased instead of starting a cell
       * editor.
       */
      public boolean isCellEditable(int row, int col){
         return false;
      }

      /**
       * Returns the table cell renderer.
       * 
       * @param table    table
       * @param object   object
       * @param row      row number
       * @param col      column number
       */
      public Component getTableCellRendererComponent (JTable table, 
                                                      Object  object, 
                                                      boolean isSelected, 
                                                      boolean hasFocus, 
                                                      int     row, 
                                                      int     col) {
                                            
         // Reads the row object from the outer model instead of the value argument; the two match
         // because the table has one column and no row sorter is set.
         Object obj = tableModel_opsInUse.getValueAt(row, 0);
         if (obj instanceof FieldSet){
            FieldSet specs = (FieldSet)obj;
            if (col == 0){
               label.setHorizontalAlignment(JLabel.LEADING);
               label.setText(SPACE + specs.getFieldSetLabel());
            }
         
            // Selected rows get the dark selection colors. Other rows use the plain font and
            // alternate by row parity, for example row 0 white and row 1 light gray.
            if (isSelected) {
               label.setBackground(selectedBGColor);
               label.setForeground(Color.white);
            }
            else {
               label.setFont(plainFont);
               label.setForeground(Color.black);
               if (row%2 == 0){
                  label.setBackground(Color.white);
               } else  {
                  label.setBackground(LIGHTGRAY);
               }
            }
         }
         return label;
      }

      /**
       * Called when an action occurs.
       */
      public void actionPerformed (ActionEvent e){
      }
   }
   
   /**
    * Use this method to put in the correct appearance
    */
   public void gotoReadOnlyMode(boolean readOnly){
      // btn_addOp is never created in initComponents, so the call is skipped while that field is
      // unassigned.
      if (btn_addOp != null)
         btn_addOp.setEnabled(readOnly);  
   }
   
   /**
    * Sets up the instance name panel.
    */
   private void createInstanceNamePanel(){
      // Builds one row: a caption label, then the instance-name combo, then an empty filler panel.
      // RELATIVE grid positions place each component after the previous one. Only the combo has
      // horizontal weight, so it spans three columns and takes all extra width.
      pane_instanceName = new JPanel();
      
      GridBagLayout gbl = new GridBagLayout();
      pane_instanceName.setLayout(gbl);

      GridBagConstraints  gbc = new GridBagConstraints();

      JComponent  component = null;
      String title = null;
      
      title = RB.getString("forms.startForm.label.txt");
      component = new JLabel(title);
      gbc.anchor      = GridBagConstraints.CENTER;
      gbc.fill        = GridBagConstraints.HORIZONTAL;
      gbc.gridheight  = 1;
      gbc.gridwidth   = 1;
      gbc.gridx       = GridBagConstraints.RELATIVE;
      gbc.gridy       = GridBagConstraints.RELATIVE;
      gbc.insets      = new Insets( 4, 5, 4, 2 );
      gbc.ipadx       = 0;
      gbc.ipady       = 0;
      gbc.weightx     = 0.0;
      gbc.weighty     = 0.0;

      pane_instanceName.add(component);
      // setConstraints stores a copy, so changing gbc afterwards for the next component leaves the
      // earlier component's constraints intact.
      gbl.setConstraints(component, gbc);
      
      component = combo_instanceNameOperand = new JComboBox();
      // setInstanceNameOperand casts the combo's model to DefaultComboBoxModel, so the model must
      // stay of that type.
      combo_instanceNameOperand.setModel(new DefaultComboBoxModel());
      gbc.gridwidth   = 3;
      gbc.insets      = new Insets( 4, 2, 4, 2 );
      gbc.weightx     = 1.0;

      pane_instanceName.add(component);
      gbl.setConstraints(component, gbc);
      
      component = new JPanel();
      gbc.gridwidth   = 1;
      gbc.insets      = new Insets( 4, 2, 4, 0 );

      pane_instanceName.add(component);
      gbl.setConstraints(component, gbc);
   }
   
   /**
    * Handles set to visible for the instanceName operand panel
    * 
    * @param show                   indicates if the panel is shown
    * @param possibleOperands       hashSet of FieldSet elements to extract instance name operands.
    */
   public void setVisibleInstanceNamePanel(boolean show, HashSet possibleOperands){
       // Copies the set into an array in the set's iteration order; that order does not matter,
       // because setInstanceNameOperands sorts the label paths.
       Object[] array_possibleInstanceNames = new Object[possibleOperands.size()];
       Iterator iter = possibleOperands.iterator();
       
       int i=0;
       while (iter.hasNext()){
           array_possibleInstanceNames[i++] = iter.next();
       }
       
      // Placing the panel in pane_groupOne's NORTH puts it above the OK and Cancel row.
      pane_groupOne.add(pane_instanceName, BorderLayout.NORTH);
      pane_instanceName.setVisible(show);
      // Seeds the combo and registers the adapter for instanceNameChanged. refreshInstanceNameList
      // then rebuilds the items from the field sets actually in the table, keeping the seeded
      // selection only if it is still listed.
      setInstanceNameOperands(array_possibleInstanceNames);
      
      refreshInstanceNameList();
   }
   
  /**
    * Gets the operand labelPath, that will be used to make up the process instance name.
    * 
    * @return       selected operand labelPath
    */   
   public String getInstanceNameOperand(){
      // Returns the displayed form with " : " separators, or STR_NONE.
      return (String)combo_instanceNameOperand.getSelectedItem();
   }
   
   /**
    * Sets the selected operand labelPath, that will be used to make up the process instance name.
    * 
    * @param operandLabelPath       operand labelPath
    */
   public void setInstanceNameOperand(String operandLabelPath){
      
      // STR_NONE is matched first and selected directly, with no separator rewrite or lookup. Any
      // other path has "/" rewritten to " : " so that it matches the combo's display form.
      if (operandLabelPath.compareTo(STR_NONE)==0){ 
         combo_instanceNameOperand.setSelectedItem(STR_NONE);
         return;
      } 
      
      operandLabelPath = operandLabelPath.replaceAll("/",LABEL_PATH_COLON_REPLACEMENT);

      int index = ((DefaultComboBoxModel)combo_instanceNameOperand.getModel()).getIndexOf(operandLabelPath);
      // An unknown path is logged and falls back to index 0, the first item in the combo.
      if (index == -1){
         Studio.logger.error("Studio was not able to find an operand with the following label path '" + operandLabelPath + "' and use it as an instance name.");
         index = 0;
      }
      
      // setSelectedIndex(0) on an empty combo would be out of range, so the item count is checked
      // first.
      if (combo_instanceNameOperand.getItemCount() > 0){
         combo_instanceNameOperand.setSelectedIndex(index);
      } else 
         combo_instanceNameOperand.setSelectedItem(STR_NONE);
         
   }

   /**
    * Seeds the array of operandnames, for instance name operand seletion.
    *
    */
   private void setInstanceNameOperands(Object[] array_operandNames){
      
      // With no candidates the combo gets only STR_NONE and is disabled, and the adapter listener
      // is not registered on this path.
      if (array_operandNames.length == 0){
         combo_instanceNameOperand.addItem(STR_NONE);
         combo_instanceNameOperand.setSelectedItem(STR_NONE);
         combo_instanceNameOperand.setEnabled(false);
         return;
      } 
      
       // STR_NONE goes first here, followed by the sorted label paths.
       combo_instanceNameOperand.addItem(STR_NONE);
       String operandName = null;
       
       TreeMap sortedMap = new TreeMap(); // Sorts entries according to the "keys" placed in the map
       
       // Reads the allowed data type from configuration. An absent setting means ANY; any other
       // value keeps only operands whose data type equals it exactly, case included.
       String allowedDataType = Utils.getConfig("instanceTitleOperandType");
       allowedDataType = (allowedDataType == null)?ANY:allowedDataType;
       
       boolean  titleIsOfAnyType = (allowedDataType.compareToIgnoreCase(ANY)==0);
       
       for (int i=0; i < array_operandNames.length; i++){
            if (array_operandNames[i] instanceof FieldSet){
                FieldSet fs = (FieldSet)array_operandNames[i];
                OperandDisplaySpecs[]ods = fs.getOperandDisplaySpecs();
                if (ods != null){
                    for (int j=0; j < ods.length; j++) {
                        operandName = adapter.getOperandName(ods[j], false);
                       
                        OperandDisplaySpecs odsItem = ods[j];
                        // The label path is looked up through the process mediation map and shown
                        // with " : " separators. It is computed even when the operand name is
                        // null, but added only when the name resolves.
                        String operandLabelPath = ProcessMediation.getLabelPath(odsItem.getOperandId(), 
                                                                                adapter.getProcessMediationMap()).getPath();
                      
                        operandLabelPath = operandLabelPath.replaceAll("/",LABEL_PATH_COLON_REPLACEMENT);
                        if (operandName != null){
                            
                            if (!titleIsOfAnyType){
                                WorkflowObjectId operandId = ods[j].getOperandId();
                                // Resolves the id against the mediation map; a null result leaves
                                // the operand out.
                                StudioOperand operand = (StudioOperand) operandId.dereference(StudioOperand.class, adapter.getProcessMediationMap());
                    
                                if (operand != null && operand.getDataType().compareTo(allowedDataType)==0){
                                    sortedMap.put(operandLabelPath, operandLabelPath);
                                }
                            } else {
                                // A TreeMap keyed and valued by the display path both drops
                                // duplicates and sorts the paths alphabetically.
                                sortedMap.put(operandLabelPath, operandLabelPath);
                            }
                        }
                    }
                }
            }
        }
        
        Iterator iter = sortedMap.values().iterator(); // Sorted list of object values
        while (iter.hasNext()){
          operandName = (String)iter.next();
          combo_instanceNameOperand.addItem(operandName);
        }
        
        String defaultInstanceTitle = Utils.getConfig("operand.defaultInstanceTitle");
        defaultInstanceTitle = (defaultInstanceTitle == null)? "Process Title" : defaultInstanceTitle;
        
        // Starts with STR_NONE selected. The adapter listener is attached only afterwards, so this
        // initial selection sends it no instanceNameChanged event.
        setInstanceNameOperand(STR_NONE);
        
        combo_instanceNameOperand.addActionListener(adapter);
        combo_instanceNameOperand.setActionCommand("instanceNameChanged");
   }
   
   /**
    * Seeds the array of operandnames, for instance name operand seletion.
    *
    */
   private void addInstanceNameOperands(Object array_operandNames){
       // Appends candidates for one newly added item without clearing the combo. A bare
       // OperandDisplaySpecs is keyed by its operand name and a FieldSet by each operand's label
       // path; any other type adds nothing.
       String operandName = null;
       TreeMap sortedMap = new TreeMap(); // Sorts entries according to the "keys" placed in the map
           
       String allowedDataType = Utils.getConfig("instanceTitleOperandType");
       allowedDataType = (allowedDataType == null)?ANY:allowedDataType;
       boolean  titleIsOfAnyType = (allowedDataType.compareToIgnoreCase(ANY)==0);
                 
       if (array_operandNames instanceof OperandDisplaySpecs){
           operandName = adapter.getOperandName((OperandDisplaySpecs)array_operandNames, false);
                    
           if (operandName != null){
            
               if (!titleIsOfAnyType){
                   WorkflowObjectId operandId = ((OperandDisplaySpecs)array_operandNames).getOperandId();
                   StudioOperand operand = (StudioOperand) operandId.dereference(StudioOperand.class, adapter.getProcessMediationMap());
                          
                   if (operand != null && operand.getDataType().compareTo(allowedDataType)==0){
                       sortedMap.put(operandName, operandName);
                   }
               } else {
                   sortedMap.put(operandName, operandName);
               }
           }
       }
       else if (array_operandNames instanceof FieldSet){
           FieldSet fs = (FieldSet)array_operandNames;
           OperandDisplaySpecs[]ods = fs.getOperandDisplaySpecs();
           if (ods != null){
               for (int j=0; j < ods.length; j++) {
                   operandName = adapter.getOperandName(ods[j], false);
                     
                   String operandLabelPath = ProcessMediation.getLabelPath(ods[j].getOperandId(), 
                                                                           adapter.getProcessMediationMap()).getPath();
                  
                   operandLabelPath = operandLabelPath.replaceAll("/",LABEL_PATH_COLON_REPLACEMENT);
                  
                   if (operandName != null){
                        
                       if (!titleIsOfAnyType){
                           WorkflowObjectId operandId = ods[j].getOperandId();
                           StudioOperand operand = (StudioOperand) operandId.dereference(StudioOperand.class, adapter.getProcessMediationMap());
                    
                           if (operand != null && operand.getDataType().compareTo(allowedDataType)==0){
                               sortedMap.put(operandLabelPath, operandLabelPath);
                           }
                       } else {
                           sortedMap.put(operandLabelPath, operandLabelPath);
                       }
                   }
               }
           }
       }
              
       Iterator iter = sortedMap.values().iterator(); // Sorted list of object values
       while (iter.hasNext()){
          operandName = (String)iter.next();
          combo_instanceNameOperand.addItem(operandName);
       }

       // Adds STR_NONE at the end only when it is missing, and an empty combo gets it as its only
       // item.
       if (combo_instanceNameOperand.getItemCount() != 0){
           int itemCount = combo_instanceNameOperand.getItemCount();
           boolean found = false;
           for (int i=0; i < itemCount; i++){
               Object obj = combo_instanceNameOperand.getItemAt(i);
               if (obj instanceof String){
                   String str = (String)obj;
                   if (str.equals(STR_NONE)){
                       found = true;
                       break;
                   }
               }
           }
           
           if (!found)
              combo_instanceNameOperand.addItem(STR_NONE);
           return;
               
       }
       
       combo_instanceNameOperand.addItem(STR_NONE);
   }
   
   
   /**
    * Sets the myInstructions, for editing operand connector.
    * 
    * 
    * @param instructions			String instructions
    */
   public void setInstructions(String instructions){
      textArea_instructions.setText(instructions);
   }
   
   /**
    * Returns the operands already used in the parent dialog
    * 
    * 
    * @return			Vector of operandDisplaySpecs already selected
    */
   public Vector getOperandAlreadyUsed(){
       // Returns the row objects in table order, whatever their type, in a new Vector; the objects
       // are those the table holds, so changes to them show in the table.
       Vector vOperandAlreadyUsed = new Vector();
       int index = tableModel_opsInUse.getRowCount();
       for (int i = 0; i < index; i++){
           Object obj = tableModel_opsInUse.getValueAt(i, 0);
           vOperandAlreadyUsed.add(obj);
       }
       
       return vOperandAlreadyUsed;
   }
   
   private JPanel createDelegatePanel(){
      // Two stacked rows, one per check box, and both boxes start unchecked.
      JPanel pane_delegation = new JPanel(new GridLayout(2,1,0,4));      
      String title = RB.getString("dialog.process.delagationPanel.txt");
      pane_delegation.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1,1,1,1, Color.gray), title));
      
      title = RB.getString("dialog.workItem.allowDelegate.txt");
      check_allowDelegation = new JCheckBox(title, false);
      pane_delegation.add(check_allowDelegation); 
      
      title = RB.getString("dialog.workItem.allowTransfer.txt");
      check_allowTransfer = new JCheckBox(title, false);
      pane_delegation.add(check_allowTransfer);
      
      return pane_delegation;
   }
   
   public boolean getAllowDelegation(){
      // Reports unchecked while the check box has not been created yet; the setters have no such
      // check and need initComponents to have run.
      return (check_allowDelegation == null)?false:check_allowDelegation.isSelected();
   }
   
   public void setAllowDelegation(boolean selected){
      check_allowDelegation.setSelected(selected);
   }
   
   public boolean getAllowTransfer(){
      return (check_allowTransfer == null)?false:check_allowTransfer.isSelected();
   }
   
   public void setAllowTransfer(boolean selected){
      check_allowTransfer.setSelected(selected);
   }
   
   private JPanel createNotesPanel(){
      // Two stacked rows, one per notes check box, and both boxes start unchecked.
      JPanel pane_notes = new JPanel(new GridLayout(2,1,0,4));      
      String title = RB.getString("dialog.workItem.notes.title.txt");
      pane_notes.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1,1,1,1, Color.gray), title));
      
      title = RB.getString("dialog.workItem.notes.showpublicnotes.label.txt");
      check_showPublicNotes = new JCheckBox(title, false);
      pane_notes.add(check_showPublicNotes); 
      
      title = RB.getString("dialog.workItem.notes.allowuser.label.txt");
      check_allowUserAddNotes = new JCheckBox(title, false);
      pane_notes.add(check_allowUserAddNotes);
      
      return pane_notes;
   }
   
   public boolean getShowPublicNotes(){
      // Reports unchecked until createNotesPanel has created the check box.
      return (check_showPublicNotes == null)?false:check_showPublicNotes.isSelected();
   }
   
   public void setShowPublicNotes(boolean selected){
      check_showPublicNotes.setSelected(selected);
   }
   
   public boolean getAllowUserAddNotes(){
      return (check_allowUserAddNotes == null)?false:check_allowUserAddNotes.isSelected();
   }
   
   public void setAllowUserAddNotes(boolean selected){
      check_allowUserAddNotes.setSelected(selected);
   }
   
   public void setPanelDelegation(boolean visible) {
       // Hiding the panel lets the surrounding BorderLayout give its space to the other areas,
       // because BorderLayout lays out only visible children.
       jPanelDelegation.setVisible(visible);
   }
   
   public void setPanelNotes(boolean visible) {
       // Works like setPanelDelegation for the notes panel in the southern area.
       jPanelNotes.setVisible(visible);
   }
      
   class  MyCellListRenderer extends JLabel implements ListCellRenderer {
      
      public MyCellListRenderer() {
         // A JLabel is transparent by default, so it must be opaque for the background colors set
         // below to be painted.
         setOpaque(true);
      }

      /**
       * To set rendering
       * @see ListCellRenderer#getListCellRendererComponent(JList,Object,int,boolean,boolean)
       */
      public Component getListCellRendererComponent(  JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
                                                   
          // FieldSet values are shown as their label, padded by one space on each side.
          if (value instanceof FieldSet) {
              FieldSet fs = (FieldSet)value;
              setText(" " + fs.getFieldSetLabel()+ " ");
          }			
          
          if (isSelected) {
             setBackground(selectedBGColor);
             setForeground(Color.white);
          } else {
             setBackground(Color.white);
             setForeground(Color.black);
          }

          return this;
      }
   }

   public void renameFieldSet(String oldFieldSetlabel, FieldSet fs){
      // Replaces, in place, the first FieldSet row whose label equals oldFieldSetlabel with fs,
      // keeping its position; nothing changes when no row matches.
      int iRowCount = tableModel_opsInUse.getRowCount();
      for (int j=0; j < iRowCount; j++){
          Object obj2 = tableModel_opsInUse.getValueAt(j,0);
          if (obj2 instanceof FieldSet){
              FieldSet fs2 = (FieldSet)obj2;
              if (oldFieldSetlabel.equals(fs2.getFieldSetLabel())){
                  tableModel_opsInUse.setValueAt(fs, j, 0);
                  return;
              }
          }
      }
   }
   
   public void overwriteFieldSet(String oldFieldSetlabel, FieldSet fs){
      // Handles a set taking a label that another row already carries. First the row carrying fs's
      // label gets fs, then the row carrying oldFieldSetlabel is removed. For example, rows [X, Y]
      // with Y given label X become [fs] at row 0.
      int iRowCount = tableModel_opsInUse.getRowCount();
      for (int j=0; j < iRowCount; j++){
          Object obj2 = tableModel_opsInUse.getValueAt(j,0);
          if (obj2 instanceof FieldSet){
              FieldSet fs2 = (FieldSet)obj2;
              if (fs.getFieldSetLabel().equals(fs2.getFieldSetLabel())){
                  tableModel_opsInUse.setValueAt(fs, j, 0); // Overwrite the existing entry that will not be renamed.
                  break;
              }
          }
      }
      
      // The second scan starts again at row 0 and removes only the first row that has the old
      // label.
      boolean found=false;
      int j = 0;
      for (j=0; j < iRowCount; j++){
          Object obj2 = tableModel_opsInUse.getValueAt(j,0);
          if (obj2 instanceof FieldSet){
              FieldSet fs2 = (FieldSet)obj2;
              if (oldFieldSetlabel.equals(fs2.getFieldSetLabel())){
                  found = true;
                  break;
              }
          }
      }
      
      if (found)
          tableModel_opsInUse.removeRow(j);
   }

   
   /**
    * To refresh the instance name list 
    * Remove the elements from the instance name list, that do not exist in the FieldSet list
    * Though we are certain, that we are dealing with an string, we recast all elements in the list, to insure
    */
   public void refreshInstanceNameList(){
      
      // Rebuilds the combo from scratch. It remembers the selection, clears every item, gathers
      // the display label paths of all operands in FieldSet rows and appends them sorted. It then
      // appends STR_NONE last and restores the old selection if it is still listed, otherwise
      // selecting STR_NONE. For example, paths A/y and B/x give [A : y, B : x, STR_NONE], and an
      // earlier selection of B : x is kept.
      Object objSelectedItem = combo_instanceNameOperand.getSelectedItem();
      
      
      combo_instanceNameOperand.removeAllItems();
      
       TreeMap sortedMap = new TreeMap(); // Sorts entries according to the "keys" placed in the map
      
       String allowedDataType = Utils.getConfig("instanceTitleOperandType");
       allowedDataType = (allowedDataType == null)?ANY:allowedDataType;
       
       boolean titleIsOfAnyType = (allowedDataType.compareToIgnoreCase(ANY)==0);
        
       int rowCount = tableModel_opsInUse.getRowCount();
       for (int i=0; i < tableModel_opsInUse.getRowCount(); i++){
          Object obj = tableModel_opsInUse.getValueAt(i,0);
          
          if (obj instanceof FieldSet){
              FieldSet fs = (FieldSet)obj;
              OperandDisplaySpecs[]ods = fs.getOperandDisplaySpecs();
              if (ods != null){
                  for (int j=0; j < ods.length; j++) {
                    String operandName = adapter.getOperandName(ods[j], false);
                     
                    String operandLabelPath = ProcessMediation.getLabelPath(ods[j].getOperandId(), 
                                                                            adapter.getProcessMediationMap()).getPath(); 
                                                              
                    operandLabelPath = operandLabelPath.replaceAll("/",LABEL_PATH_COLON_REPLACEMENT);
                     
                    if (operandName != null){
                    
                        if (!titleIsOfAnyType){
                            WorkflowObjectId operandId = ods[j].getOperandId();
                            StudioOperand operand = (StudioOperand) operandId.dereference(StudioOperand.class, adapter.getProcessMediationMap());
                                    
                            // The get check skips paths already gathered, since two field sets may
                            // contain the same operand.
                            if (operand != null && 
                                (operand.getDataType().compareTo(allowedDataType) == 0) && 
                                sortedMap.get(operandLabelPath) == null){ // Avoid duplicates ...
                                sortedMap.put(operandLabelPath, operandLabelPath);
                            }
                        } else if (sortedMap.get(operandLabelPath) == null){
                            sortedMap.put(operandLabelPath, operandLabelPath);
                        }
                    }
                  }
              }
          }
       }
       
       Iterator iter = sortedMap.values().iterator(); // Sorted list of object values
       while (iter.hasNext()){
          String operandName = (String)iter.next();
          
          int itemCount = combo_instanceNameOperand.getItemCount();
          boolean found = false;
          for (int i=0; i < itemCount; i++){
              Object obj            = combo_instanceNameOperand.getItemAt(i);
              if (obj instanceof String){
                  String str = (String)obj;
                  if (str.equals(operandName)){
                      found = true;
                      break;
                  }
              }
          }
          
          if (!found)
             combo_instanceNameOperand.addItem(operandName);
       }
       
     // STR_NONE is appended after the sorted paths here, unlike setInstanceNameOperands, which
     // puts it first.
     if (combo_instanceNameOperand.getItemCount() != 0){
           int itemCount = combo_instanceNameOperand.getItemCount();
           boolean found = false;
           for (int i=0; i < itemCount; i++){
               Object obj = combo_instanceNameOperand.getItemAt(i);
               if (obj instanceof String){
                   String str = (String)obj;
                   if (str.equals(STR_NONE)){
                       found = true;
                       break;
                   }
               }
           }
           
           if (!found)
              combo_instanceNameOperand.addItem(STR_NONE);
       } else 
           combo_instanceNameOperand.addItem(STR_NONE);
      
       // Compares by equals with the remembered item, so a path no longer found in any field set
       // falls back to STR_NONE.
       if (combo_instanceNameOperand.getItemCount() != 0){
           int itemCount = combo_instanceNameOperand.getItemCount();
           boolean found = false;
           for (int i=0; i < itemCount; i++){
               Object obj            = combo_instanceNameOperand.getItemAt(i);
             if (obj instanceof String){
                  String str = (String)obj;
                  if (str.equals(objSelectedItem)){
                      found = true;
                      break;
                  }
              }
           }
                      
           if (!found)
               combo_instanceNameOperand.setSelectedItem(STR_NONE);
           else
               combo_instanceNameOperand.setSelectedItem(objSelectedItem);
       } else 
           combo_instanceNameOperand.addItem(STR_NONE);   
   }
}
