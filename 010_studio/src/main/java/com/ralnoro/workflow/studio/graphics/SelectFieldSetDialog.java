/*
 * Shows the caller's field sets and operand specs in a list the user can select from, and rebuilds
 * a description label and table for the highest selected item whenever the selection changes. The
 * constructor and reloadList fill a shared DefaultListModel that the JList displays.
 * addAccessibleOperands inserts items one at a time: operand specs go in by name order, field sets
 * go at the end. Delete, OK, Cancel, Enter and Escape all send their action commands to the same
 * SelectFieldSetDialogAdapter, which also supplies operand names. initComponents must run before
 * btn_delete or lbl_noItems is used, because it creates them.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.FieldSet;
import com.ralnoro.workflow.studio.OperandDisplaySpecs;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.SelectFieldSetDialogAdapter;
import com.ralnoro.workflow.studio.util.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * <p>Title: SelectFieldSetDialog</p>
 * <p>Description: Dialog listing the available field sets, with a button
 * to delete the selected field set.</p>
 */
public class SelectFieldSetDialog extends JDialog implements EnterEscapeListeningDialog, MouseListener {

    /**
     * Receives every button and key command from this dialog and supplies the display names used
     * for sorting and for the description text.
     */
    private SelectFieldSetDialogAdapter adapter = null;
    /**
     * Replaced in initComponents by a JList bound to listModel_accessibleOps, so only that later
     * instance is shown and listened to.
     */
    private JList list_accessibleOps = new JList();
	/**
	 * Rebuilt by the selection listener: it holds one row per operand spec of the highest selected
	 * item.
	 */
	private DefaultTableModel tableModel_opsInUse = new DefaultTableModel();
	private DefaultListModel listModel_accessibleOps = new DefaultListModel();
    private JScrollPane scrollPane_availableOps = new JScrollPane();
	private JLabel availableOpsDesc = new JLabel();
    private Font plainFont = new Font("Dialog", 0, 11);
    /**
     * Static, so changing it changes the selection colour in every instance of this dialog.
     */
    protected static Color selectedBGColor = new Color(0, 64, 128);
    protected static Color LABEL_BG = new Color(25, 125, 179);
	private final Color LIGHTGRAY = new Color(240, 240, 240);
	private ListSelectionModel listSelectionModel;
	private JButton btn_addOp;
	private JButton btn_delete;
	private JLabel lbl_noItems;
	

	/**
	 * Creates a new SelectFieldSetDialog object.
	 *
	 * @param frame
	 * @param title
	 * @param modal
	 */
	public SelectFieldSetDialog(Frame frame, String title, boolean modal,
                                SelectFieldSetDialogAdapter adapter,
                                HashSet set_accessibleSpecs) {
		super(frame, title, modal);

		try 
		{
            this.adapter = adapter;
            Object obj = null;
            // Copies the set into the model in the set's iteration order; no sorting happens here,
            // unlike the single-item addAccessibleOperands.
            Iterator as = set_accessibleSpecs.iterator();
            int i = 0;
            while (as.hasNext())
            {
                obj = as.next();
                listModel_accessibleOps.add(i, obj);
                i++;
            }

			// Must run before the enable step below, because it creates btn_delete and
			// lbl_noItems; before this call both fields are null.
			initComponents();
			pack();
            // Read after pack() so the centering uses the laid-out size rather than zero.
            Dimension dialogSize = getSize();
            setResizable(true);

            // Center dialog.
            Dimension screenSize =
                    Toolkit.getDefaultToolkit().getScreenSize();
            // Example: on a 1920x1080 screen, a packed 500x300 dialog is placed at (710, 390).
            this.setLocation((screenSize.width - dialogSize.width) / 2,
                             (screenSize.height - dialogSize.height) / 2);
            
            // Init buttons.
            if(listModel_accessibleOps.size() > 0)
            {
                btn_delete.setEnabled(true);
                lbl_noItems.setVisible(false);
            }
            else
            {
                btn_delete.setEnabled(false);
                lbl_noItems.setVisible(true);
            }
		} catch (Exception ex) {
			// Any exception is printed and swallowed, so the dialog can still be shown half built.
			ex.printStackTrace();
		}

	}

	/**
	 *  Initializes the graphical components and layout.
	 */
	private void initComponents() {
        // Gets exactly two children, the list area and the button row, to match the 2x1 grid built
        // by makeCompactGrid below.
        JPanel pane_selectFieldSet = new JPanel(new SpringLayout());
        pane_selectFieldSet.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        
        //************************************
        //Fields to use for the assignableSet
		JPanel pane_North = new JPanel(new BorderLayout());
        pane_North.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray), RB.getString("dialog.selectfieldset.fieldset.title.txt")));
	
		JPanel pane_fieldList = new JPanel();
		pane_fieldList.setPreferredSize(new Dimension(300, 100));
		pane_fieldList.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		pane_fieldList.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 2));

		// Wraps the shared model, so every later add or removal on listModel_accessibleOps shows
		// up in the list without a refresh.
		list_accessibleOps = new JList(listModel_accessibleOps);
        MyCellRenderer mcr = new MyCellRenderer();
        list_accessibleOps.setCellRenderer(mcr);
		// With VERTICAL_WRAP and a visible row count of -1, items fill downward as far as the
		// viewport height allows, then wrap into a new column.
		list_accessibleOps.setVisibleRowCount(-1);
		list_accessibleOps.setLayoutOrientation(JList.VERTICAL_WRAP);
		list_accessibleOps.addMouseListener(this);
		listSelectionModel = list_accessibleOps.getSelectionModel();
		// Every selection change, including the ones setSelectedIndex makes when items are added,
		// rebuilds the description and table.
		listSelectionModel.addListSelectionListener(new SelectFieldSetDialog.MyListDataListener()); 
	
		scrollPane_availableOps = new JScrollPane(list_accessibleOps,
                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane_availableOps.setPreferredSize(new Dimension(400, 200));
		
        //Label shown when the list has no items
        lbl_noItems = new JLabel(RB.getString("dialog.selectfields.noitems.title.txt"));
        lbl_noItems.setOpaque(true);
        lbl_noItems.setBorder(BorderFactory.createEmptyBorder(10, 4, 10, 4));
        lbl_noItems.setHorizontalAlignment(SwingConstants.LEFT);
        // Shown above the list only while the model is empty; the constructor and reloadList
        // toggle it.
        pane_North.add(lbl_noItems, BorderLayout.NORTH);
        
        pane_North.add(scrollPane_availableOps, BorderLayout.CENTER);
        
		JPanel pane_DeleteButton = new JPanel();
		btn_delete = new JButton(RB.getString("dialog.selectfieldset.btn.delete.txt"));
		// The adapter tells this button apart from OK and Cancel by its action command.
		btn_delete.setActionCommand("deleteFieldSetTemplate");
        btn_delete.addActionListener(adapter);
		pane_DeleteButton.add(btn_delete);
		pane_North.add(pane_DeleteButton, BorderLayout.EAST);

        pane_selectFieldSet.add(pane_North);
        //Fields to use for the assignableSet
        //************************************

        //************************************
        //Add the OK and Cancel buttons
        JPanel outerButtonPanel = new JPanel(new BorderLayout());
        JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 5));

        JButton btn_ok = new JButton(RB.getString("btn.ok.txt"));
        // Uses the same command string as doEnterKeyPressed, so pressing Enter and clicking OK
        // reach the adapter the same way.
        btn_ok.setActionCommand("dialog.worklist.ok");
        btn_ok.addActionListener(adapter);
        buttonPanel.add(btn_ok);
        JButton btn_cancel = new JButton(RB.getString("btn.cancel.txt"));
        btn_cancel.setActionCommand("dialog.worklist.cancel");
        btn_cancel.addActionListener(adapter);
        buttonPanel.add(btn_cancel);

        outerButtonPanel.add(buttonPanel, BorderLayout.EAST);
        pane_selectFieldSet.add(outerButtonPanel);
        // Lays out the two children as two rows in one column, with a 1-pixel offset from the
        // corner and 5 pixels of padding between them.
        SpringUtilities.makeCompactGrid(pane_selectFieldSet,
                                        2, 1, //rows, cols
                                        1, 1, //initX, initY
                                        5, 5);//xPad, yPad
        //Add the OK and Cancel buttons
        //************************************

        getContentPane().add(pane_selectFieldSet, BorderLayout.CENTER);
	}

	// Mouse Listener Interface handler methods
	public void mouseClicked(MouseEvent e) {}

	public void mousePressed(MouseEvent e) {}

	public void mouseReleased(MouseEvent e) {}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	// End - Mouse Listener Interface handler methods

    /**
     * Adds the specified operands to the available operands list.
     *
     * @param operands The operands to add.
     */
    public void addAccessibleOperands(HashSet operands)
    {
		// Each call to the single-item overload selects the item it just added, so the selection
		// moves with each insert until the step below resets it.
		Iterator iter = operands.iterator();
		while( iter.hasNext())
		{
			addAccessibleOperands( iter.next() );
		}
        // Auto-select first item in list.
        if(listModel_accessibleOps.size() > 0)
        {
            // Ends with the first row selected, whatever order the items were added in.
            list_accessibleOps.setSelectedIndex(0);
        }
        else
        {
            // btn_addOp is never assigned in this class, so it is only disabled when it exists.
            if (btn_addOp != null)
            {
                btn_addOp.setEnabled(false);
            }
        }
    }
	
    /**
    * Adds an item to the list. OperandDisplaySpecs are inserted before the
    * first item whose operand name is not less than theirs; a FieldSet is
    * added at the end of the list. The added item is then selected.
    * 
    * @param specs Object The item to add.
    */
    public void addAccessibleOperands( Object specs ) 
    {
        // Starts at the list size, so an item appends at the end unless the scan below finds an
        // earlier place.
        int index = listModel_accessibleOps.size();
		
		if( specs instanceof OperandDisplaySpecs )
		{
			OperandDisplaySpecs ods = (OperandDisplaySpecs) specs;
			String operandName1 = adapter.getOperandName(ods,false);

			String operandName2 = null;
			OperandDisplaySpecs specs2 = null;
			for (int i = 0; i < listModel_accessibleOps.size(); i++) 
			{
				specs2 = (OperandDisplaySpecs)listModel_accessibleOps.elementAt(i);
                operandName2 = adapter.getOperandName(specs2,false);
				// Inserts before the first existing name that is equal or greater, so a sorted
				// list stays sorted and a new item goes ahead of equal names. Example: with alpha
				// and delta, adding beta stops at delta (index 1). compareTo works on UTF-16 code
				// units, so Zed sorts before apple.
				if (operandName2.compareTo(operandName1) >= 0) 
				{
					index = i;
					break;
				}
			}
			listModel_accessibleOps.add(index, specs);
			
			OperandDisplaySpecs specsAdd = (OperandDisplaySpecs) specs;
			String operandName3 = adapter.getOperandName(specsAdd,false);
		}
		else if ( specs instanceof FieldSet )
		{
			FieldSet fs = (FieldSet) specs;
			// A field set always goes at the end, whatever names the items around it have.
			listModel_accessibleOps.add(index, fs);
		}
		
		//Select the added item and scroll it into view
        list_accessibleOps.setSelectedIndex(index);
        // Scrolls to the new row, since with wrapping columns it can land outside the visible
        // area.
        list_accessibleOps.scrollRectToVisible( list_accessibleOps.getCellBounds(index, index));
	}

	/**
	 * Gets the items selected in the list.
	 * @return The selected items.
	 */
	public Vector getSelectedFieldsList()
	{
		Vector vSelectedFieldsList = new Vector();

		// getSelectedValues returns items in increasing index order, so the Vector keeps list
		// order; it is empty when nothing is selected.
		Object[] obj = list_accessibleOps.getSelectedValues();

		for( int i=0; i < obj.length; i++ )
		{
			vSelectedFieldsList.add( obj[i] );
		}
		return vSelectedFieldsList;
	}
	
    /**
	 * This class listens for selection changes in the available operands list.
	 * When the selection changes, the description and the operands table are
	 * updated for the last selected item.
	 */
	private class MyListDataListener implements ListSelectionListener 
	{
		public void valueChanged(ListSelectionEvent e) 
		{
			// Also runs while the selection is still adjusting, so the table can be rebuilt
			// several times during a single drag.
			ListSelectionModel lsm = (ListSelectionModel) e.getSource();
			int firstIndex = e.getFirstIndex();
			int lastIndex = e.getLastIndex();
			boolean isAdjusting = e.getValueIsAdjusting();

			// With nothing selected, the previous description and table contents stay as they
			// were.
			if (lsm.isSelectionEmpty()) 
			{
				return;
			} else 
			{
				// Only the highest selected index is used. Example: with rows 2 and 5 selected,
				// row 5's item fills the table, whichever was clicked last.
				int minIndex = lsm.getMinSelectionIndex();
				int maxIndex = lsm.getMaxSelectionIndex();

				if	( listModel_accessibleOps.get(maxIndex) instanceof OperandDisplaySpecs )
				{
					OperandDisplaySpecs specs = (OperandDisplaySpecs)listModel_accessibleOps.get(maxIndex);
					availableOpsDesc.setText( RB.formatString("selectFieldSetDialog.operand.fmt", adapter.getOperandName(specs, false) ) );
									
					//Clear any data in the table
					if( tableModel_opsInUse.getRowCount() > 0 )
					{
						// Removes rows from last to first, so the indices still to be removed do
						// not shift. Three rows are removed as 2, 1, 0.
						for( int j = tableModel_opsInUse.getRowCount(); j > 0; j-- )
							tableModel_opsInUse.removeRow( j - 1 );
					}					
					
					// The spec fills the first column; the other two start empty.
					Object[] contents = {specs, null, null };
					tableModel_opsInUse.addRow(contents);
				}
				else if	( listModel_accessibleOps.get(maxIndex) instanceof FieldSet )
				{
					FieldSet fs = (FieldSet)listModel_accessibleOps.get(maxIndex);
					
					availableOpsDesc.setText( RB.formatString("selectFieldSetDialog.fieldSet.fmt", fs.getFieldSetLabel() ) );
									
					//Clear any data in the table
					if( tableModel_opsInUse.getRowCount() > 0 )
					{
						for( int j = tableModel_opsInUse.getRowCount(); j > 0; j-- )
							tableModel_opsInUse.removeRow( j - 1 );
					}					
					
					// A field set with no specs leaves the table empty after the clear above.
					OperandDisplaySpecs specs[] = fs.getOperandDisplaySpecs();
					if( specs != null )
					{
						for( int i = 0; i < specs.length; i++ )
						{
							
							Object[] contents = {specs[i], null, null };
							tableModel_opsInUse.addRow(contents);
						}
					}					
				}
			}
		}
	}

    class MyCellRenderer extends JLabel implements ListCellRenderer 
    {
		// This is the only method defined by ListCellRenderer.
		// We just reconfigure the JLabel each time we're called.

		public MyCellRenderer() {
			// Paint the background so selection colors show.
			setOpaque(true);
		}

		/**
		 * The one label is reconfigured and returned for every cell, so only the text and colours
		 * set here decide what each row looks like.
		 */
		public Component getListCellRendererComponent(JList list,
				Object value, // value to display
				int row, // cell index
				boolean isSelected, // is the cell selected
				boolean cellHasFocus // the list and the cell have the focus
		) {
			if (value instanceof FieldSet) 
			{
				FieldSet fs = (FieldSet) value;
				// Spaces on both sides keep the label away from the cell edges when columns wrap
				// next to each other.
				setText(" " + fs.getFieldSetLabel() + " ");
			}
			if (isSelected) 
			{
				// Uses this class's fixed colours instead of the list's own selection colours, so
				// selection looks the same under any look and feel.
				setBackground(selectedBGColor);
				setForeground(Color.white);
			} else 
			{
				setBackground(Color.white);
				setForeground(Color.black);
			}
			return this;
		}
    }	 
    
    /**
     * Replaces the whole list with the set's items in iteration order and updates the Delete
     * button and the empty label the way the constructor does.
     */
    public void reloadList(HashSet set_accessibleSpecs)
    {
        // Clearing first keeps items from the old set out of the new list.
        listModel_accessibleOps.removeAllElements();
        Object obj = null;
        Iterator as = set_accessibleSpecs.iterator();
        int i = 0;
        while (as.hasNext())
        {
            obj = as.next();
            listModel_accessibleOps.add(i, obj);
            i++;
        }
        
        // Delete is enabled only while there is something to delete.
        if(listModel_accessibleOps.size() > 0)
        {
            btn_delete.setEnabled(true);
            lbl_noItems.setVisible(false);
        }
        else
        {
            btn_delete.setEnabled(false);
            lbl_noItems.setVisible(true);
        }
    }
    
    /**
     * JDialog calls this while it is being built, so Enter and Escape are bound before any
     * component exists.
     */
    protected JRootPane createRootPane() 
    {
        JRootPane pane = new JRootPane();
        // WHEN_IN_FOCUSED_WINDOW makes the keys work from any component in the dialog, unless the
        // focused component handles the key itself.
        pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escPressed");
        pane.getActionMap().put("escPressed",
                new AbstractAction("escPressed") {
                public void actionPerformed(ActionEvent actionEvent) {
                    doEscapeKeyPressed();
                }
            });
        pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enterPressed");
        pane.getActionMap().put("enterPressed",
                new AbstractAction("enterPressed") {
                public void actionPerformed(ActionEvent actionEvent) {
                    doEnterKeyPressed();
                }
            });
        return pane;
    }
    public void doEnterKeyPressed() {
        // Sends the OK button's command with the dialog as the source and id 0, so the adapter
        // handles Enter and OK the same way.
        ActionEvent event = new ActionEvent(this, 0, "dialog.worklist.ok");
        adapter.actionPerformed(event);
    }
    public void doEscapeKeyPressed()
    {
        // Sends the Cancel button's command, so Escape and Cancel close or discard the dialog the
        // same way.
        ActionEvent event = new ActionEvent(this, 0, "dialog.worklist.cancel");
        adapter.actionPerformed(event);
    }
}
