/*
 * Lets the user pick at most one entry from a list of strings drawn as checkboxes, where clicking
 * or pressing space on the checked entry unchecks it again. JList sends no event when an already
 * selected row is clicked again, so the mouse and key handlers track the checked row themselves in
 * selectedList, which addItems rebuilds, together with lastIndex. OK and Enter both send an "OK"
 * action to the listener passed in, which can read getSelectedItem; Cancel and Escape only hide
 * and dispose. The Add button starts hidden and opens the operand dialog to create a new data
 * item.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.DrawingMediator;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.OperandDialogAdapter;
import com.ralnoro.workflow.studio.listeners.ProcessMediationPickerListener;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.mediation.StudioOperand;
import com.ralnoro.workflow.util.UniqueId;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class ProcessMediationPickerDialog extends EscapeEnterDialog {

    private final JPanel contentPanel = new JPanel();
    private ActionListener adapter;
    private JScrollPane scrollPane;
    @SuppressWarnings("rawtypes")
	private JList listObjects;
    private JButton btnOK;
    private JButton btnCancel;
    public JButton btnAdd;
    /**
     * Holds one flag per list row, true for the row currently treated as checked. Its length must
     * match the list model, so addItems rebuilds it for every new list.
     */
    private boolean[] selectedList;
    private StatusRenderer listRenderer = new StatusRenderer();
    /**
     * Holds the row selected after the previous mouse or key event, or -1 after setSelectedItem.
     * The key handler compares it with the ends of the list to tell whether an arrow key actually
     * moved the selection.
     */
    private int lastIndex = -1;

    public ProcessMediationPickerDialog( ActionListener processMediationPickerListener, JDialog parent, boolean modal) {
        super(parent, modal);
        adapter = processMediationPickerListener;
        initComponents();
        pack();
        setMinimumSize(new Dimension(200, 200));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getRootPane().setDefaultButton(btnOK);
    }
    
    public ProcessMediationPickerListener getAdapter() {
        // Casts the listener given to the constructor, so this throws ClassCastException if that
        // listener is of another type.
        return (ProcessMediationPickerListener) adapter;
    }

	private void initComponents() {
       getContentPane().setLayout(new BorderLayout());
       contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
       getContentPane().add(contentPanel, BorderLayout.CENTER);
	   scrollPane = new JScrollPane();
	   listObjects = new JList();
	   listObjects.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
       listObjects.setCellRenderer(listRenderer);
       listObjects.addMouseListener(new MouseAdapter(){
    	   public void mouseClicked(MouseEvent e)
    	   {
    		   lastIndex = listObjects.getSelectedIndex();
    		   listObjectSelection();   		   
    	   }
       });
       listObjects.addKeyListener(new KeyAdapter() {
    	   public void keyReleased(KeyEvent e) {
    		   if(e.getKeyCode() == KeyEvent.VK_SPACE)
    		   {
    			   spaceKeySelecion();
    		   }
    		   // Up on the first row or down on the last leaves the selection where it was, so no
    		   // toggle runs. Any other arrow press lands on a new row, which listObjectSelection
    		   // makes the only checked one.
    		   if( ((e.getKeyCode() == KeyEvent.VK_UP) && (lastIndex != 0)) || ((e.getKeyCode() == KeyEvent.VK_DOWN) && (lastIndex != listObjects.getModel().getSize()-1)))
    		   {
    			   listObjectSelection();
    		   }
    		   // This is read after the toggles, so it is -1 when a toggle has just cleared the
    		   // selection.
    		   lastIndex = listObjects.getSelectedIndex();
    	   }
       });
	   scrollPane.setViewportView(listObjects);

		GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
		gl_contentPanel.setHorizontalGroup(
			gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPanel.createSequentialGroup()
					.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
		);
		gl_contentPanel.setVerticalGroup(
			gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPanel.createSequentialGroup()
					.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
		);
        contentPanel.setLayout(gl_contentPanel);

		JPanel buttonPane = new JPanel(new BorderLayout(5, 5));
		buttonPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
	
	    //Add button
		btnAdd = ResourceLoader.getButtonForLabel("dialog.processMediationPicker.btn.addDataObject.txt"); //$NON-NLS-1$
		btnAdd.addActionListener(new java.awt.event.ActionListener() {
	        public void actionPerformed(java.awt.event.ActionEvent evt) {
	        	createOperand();
	        }
	    });
        JPanel westPanel = new JPanel(new GridLayout(1, 1, 5, 5));
	    // The Add button is hidden by default; it is public so a caller can show it, and Enter,
	    // Escape and Cancel hide it again.
	    btnAdd.setVisible(false);
	    westPanel.add(btnAdd);
	    buttonPane.add(westPanel, BorderLayout.LINE_START);

        //OK button
		btnOK = new JButton(RB.getString("btn.ok.txt")); //$NON-NLS-1$
		btnOK.setActionCommand("OK"); //$NON-NLS-1$
		// OK is not handled in this class: its "OK" command goes straight to the listener supplied
		// to the constructor.
		btnOK.addActionListener(adapter);

		getRootPane().setDefaultButton(btnOK);
		
		//Cancel button
		btnCancel = new JButton(RB.getString("btn.cancel.txt")); //$NON-NLS-1$
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
	        public void actionPerformed(java.awt.event.ActionEvent evt) {
				    doEscapeKey();
	        }
	    });
        JPanel eastPanel = new JPanel(new GridLayout(1, 2, 5, 5));
        eastPanel.add(btnOK);
        eastPanel.add(btnCancel);
	    buttonPane.add(eastPanel, BorderLayout.LINE_END);
	}

	/**
	 * Add elements into the list.
	 * 
	 * @param list
	 */
	@SuppressWarnings("unchecked")
	public void addItems( Collection<String> list) {
		listObjects.removeAll();
		// Replaces the model with a copy of the collection in its iteration order and resets every
		// checked flag to false.
		listObjects.setListData(new Vector(list));
        selectedList = new boolean[listObjects.getModel().getSize()];
	}

	/**
	 * Set selected item in the list.
	 * 
	 * @param item
	 */
	public void setSelectedItem(String item) {
		listObjects.setSelectedValue(item, true);
        if(-1 != listObjects.getSelectedIndex())
        {
        	// Marks whichever row is now selected as checked without clearing other flags.
        	// Resetting lastIndex makes the next arrow key count as a move away from no row.
        	selectedList[listObjects.getSelectedIndex()] = true;
        }
        lastIndex = -1;
	}

	/**
	 * Return selected item as string.
	 * 
	 */
	public String getSelectedItem() {
		return (String) listObjects.getSelectedValue();
	}
	
	public void createOperand()
	{
		// Builds a new operand with a fresh unique id and the label "Operand". It then opens the
		// operand dialog for it with the current drawing panel's mediator and the global process
		// tree, using this dialog as parent.
		ProcessTree processTree = StudioGlobals.getProcessTree();
    	
        DrawingPanel drawingPanel = StudioFrameListener.getCurrentDrawingPanel();
        DrawingMediator drawingMediator = drawingPanel.getDrawingMediator();
          
        StudioOperand operand = new StudioOperand();
        operand.setId(UniqueId.getId());
        operand.setLabel("Operand"); //$NON-NLS-1$
        OperandDialogAdapter operandDialogAdapter = new OperandDialogAdapter();
        
        //Add data item into subprocess
        operandDialogAdapter.showDialog(operand, drawingMediator, processTree, true, this);
 	}
	
	@Override
	protected void doEnterKey()
	{
		btnAdd.setVisible(false);
		// Enter sends the same "OK" action as the button. This dialog is not closed here; only
		// Escape and Cancel dispose it directly.
		ActionEvent event = new ActionEvent(this, 0, "OK"); //$NON-NLS-1$
		adapter.actionPerformed(event);
	}
	
	@Override
	protected void doEscapeKey() {
		btnAdd.setVisible(false);
	    setVisible(false);
	    dispose();
	}
	
	/**
	 * Draws each row as a checkbox that is ticked exactly when the row is selected, so the single
	 * list selection reads as the checked entry.
	 */
	public class StatusRenderer extends JCheckBox implements ListCellRenderer
	{
		private String dataType;
		private String strValue;
		private int last; 
		private int first; 
		private String prefix;
		private String statusLabel;
		private String localizedLabel;
		private StringBuilder newLabel;
		
		public StatusRenderer () 
		{
			super();
	       setOpaque(true);
		}
		public void setListType (String type) 
		{
			dataType = type;
		}
		
	    public Component getListCellRendererComponent
	    (
	            JList list,
	            Object value,
	            int index,
	            boolean isSelected,
	            boolean cellHasFocus
	    )
	    {
	    	strValue = String.valueOf(value);
	        setBackground ( isSelected ? list.getSelectionBackground () 
	                               : list.getBackground () );
	                setForeground ( isSelected ? list.getSelectionForeground () 
	                                   : list.getForeground () );
	        setSelected ( isSelected );
	        setText ( strValue );
	    	// Unless setListType has set the type to "Status", rows show the raw string.
	    	if (!"Status".equals(dataType)) 
			{
	    		return this;
	    	}
	    	
	    	// Only values with exactly one slash that is not at the start are relabelled.
	    	// "tag/Open" gives the prefix "tag/" and the status "Open", while "/Open" and
	    	// "a/b/Open" stay as they are.
	    	last = strValue.lastIndexOf("/"); 
	    	first = strValue.indexOf('/');
	    	//check for a single tag as prefix
	    	if ((last > 0)  && (first == last) )
	    	{
	    		// we have a status with a valid tag 
	    		prefix = strValue.substring(0, last + 1);
	    		statusLabel =  strValue.substring(last + 1);
	    	
	    		//now check for a matching localized string and append both prefix and localized label
	    		localizedLabel = ResourceLoader.getLocalizedStatus(statusLabel) ;
	    		// With a localized text, the row shows the prefix, the localized text and the raw
	    		// status in brackets, for example "tag/X [Open]" when "Open" localizes to "X". An
	    		// empty lookup result keeps the raw value.
	    		if (!"".equals(localizedLabel))  
	    		{
	    			newLabel = new StringBuilder(prefix);	    		
	    			newLabel.append(localizedLabel).append(" [").append(statusLabel).append("]"); //$NON-NLS-1$ //$NON-NLS-2$
	    			setText ( newLabel.toString() );
	    		}
	    	}
	        return this;
	}
	}
	/**
	 * @return the listRenderer
	 */
	public StatusRenderer getListRenderer() {
		return listRenderer;
	}
	
	@SuppressWarnings("unchecked")
	private void listObjectSelection()
	{
		// List does not get event when the selected value is clicked again. Therefore, workaround needed to implement CheckBox.
		int currentIndex = listObjects.getSelectedIndex();
		if(-1 == currentIndex) currentIndex = 0;		
		// Clicking the checked row again unchecks it and clears the selection. Clicking any other
		// row rebuilds the array so that row is the only one checked. With no selection, row 0 is
		// used.
		if(true == selectedList[currentIndex])
		{
			listObjects.clearSelection();
			selectedList[currentIndex] = false;
		}
		else
		{
			selectedList =  new boolean[listObjects.getModel().getSize()];
			selectedList[currentIndex] = true;
		}
	}
	
	@SuppressWarnings("unchecked")
	private void spaceKeySelecion()
	{
		int currentIndex = listObjects.getSelectedIndex();
		// Space does nothing without a selection and otherwise toggles the current row. Unlike a
		// click, checking a row this way does not clear the other flags.
		if(-1 == currentIndex) return;
		if(true == selectedList[currentIndex])
		{
			listObjects.clearSelection();
			selectedList[currentIndex] = false;
		}
		else
		{
			listObjects.setSelectedIndex(currentIndex);
			selectedList[currentIndex] = true;
		}
	}
}
