package com.ralnoro.workflow.studio.policy;

import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.policy.TableMappingPanel.Mapping;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.tigris.gef.util.ResourceLoader;

/**
 * Panel that shows a source and a target JTable side by side with a TableMappingPanel between them.
 * A toolbar offers buttons to map the selected rows left-to-right or right-to-left, to move the selected
 * row up or down and to delete the selected mapping. If an adding label key is given, the toolbar also
 * contains a text field with an add button whose value is passed to {@link #tryInsertValue(String)}.
 * Mapping changes are reported through {@link #mappingChanged(List, List)}. A mapping is described as
 * Mapping(sourceTableRow, destTableRow, isLeftToRight).
 */

public abstract class TableMapper extends JPanel
{
	private JTable srcTbl;
	private JTable destTbl;
	private JTextField addField;
	private TableMappingPanel mapping;
	private JSplitPane tablePanel;
	private String addLabelKey;
	private JButton addButton, leftMapping, rightMapping, moveUp, moveDown, delete; 
	/**
	 * Usable width for the columns of one table; it is recomputed from the split pane width on
	 * every resize.
	 */
	private int tableWidth = 200;

	private class AddingActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// checkEmpty also turns the button off for empty text, so Enter in an empty field does
			// nothing.
			if (checkEmpty())
			{
				tryInsertValue(addField.getText());
				addButton.setEnabled(false);
				// Clearing the field fires the document listener, which keeps the add button
				// disabled.
				addField.setText(null);
			}
		}
	}
	
	/**
	* This constructor provides GUI with added tables
	* @param source - the source table
	* @param target - the target table
	* @param addingLabelKey - the key for internationalization of adding label; if null, no adding
	*                         field is shown
	*/
	public TableMapper(final JTable source,final JTable target, final String addingLabelKey)
	{
		super();
		// Checked before anything else so that initGUI never builds listeners on a null table.
		validateTableMapper(source, target);
		srcTbl = source; destTbl = target;
		addLabelKey = addingLabelKey;
		initGUI();
	}
	/**
	*  Shortcut to the invalid mapping pattern of the TableMappingPanel.
	*  See {@link TableMappingPanel#addInvalidMapingPattern(int, boolean)}
	*/
	public void addInvalidMappingPattern(int targetTableRowIndex, boolean srcTable2destTable)
	{
		mapping.addInvalidMapingPattern(targetTableRowIndex, srcTable2destTable);
	}

	/**
	*  Shortcut to the TableMappingPanel method restricting the number of left-to-right mappings.
	*  See {@link TableMappingPanel#setMaxLeftToRightMappingCount}
	*/
	public void setMaxLeftToRightMappingCount(int count)
	{
		mapping.setMaxLeftToRightMappingCount(count);
	}
	
	/**
	 * Validate table (on null only) mapper in constructor
	 * @param source - source table to check
	 * @param target - target table to check
	 */	
	private void validateTableMapper(JTable source, JTable target)
	{
		if(source == null || target == null)
			throw new IllegalArgumentException("null table not allowed");
	}
	/**
	 * Get current mapping configuration see {@link TableMappingPanel#getMappings}
	 */	
	public List<Mapping> getMappings()
	{
		return this.mapping.getMappings();
	}
	/**
	 * Set to mapping tables desired configuration see {@link TableMappingPanel#setMappings}
	 */	
	public void setMappings(List<Mapping> mappings)
	{
		this.mapping.setMappings(mappings);
	}	
	/**
	 * Set to mapping tables desired configuration optionally with firing listeners see {@link TableMappingPanel#setMappings}
	 */	
	public void setMappings(List<Mapping> mappings, boolean fireListenrs)
	{
		this.mapping.setMappings(mappings, fireListenrs);
	}	
	/**
	 * Create GUI with title, toolbar and table panel.
	 */	
	private void initGUI()
	{
		setLayout(new BorderLayout());
		JLabel titleLbl = new JLabel(RB.getString("policyPanel.invokeSASCode.mapping.txt"))
        {
            public void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                // A gray line runs from 5 pixels after the title text to the right edge at half
                // height, serving as a separator.
                int x1 = SwingUtilities.computeStringWidth(g.getFontMetrics(), getText())+5;
                int x2 = getWidth();
                int y = getHeight()/2;
                Color oldColor = g.getColor();
                g.setColor(Color.gray);
                g.drawLine(x1, y, x2, y);
                g.setColor(oldColor);
            }
        };
		add(titleLbl, BorderLayout.NORTH);
		JPanel center = new JPanel(new BorderLayout());
		center.add(createToolbar(), BorderLayout.NORTH);
		center.add(createTablePanel(), BorderLayout.CENTER);
		add(center, BorderLayout.CENTER);
	}

	/**
	 * Simple check adding field also setup adding button on/off
	 * @return true if the adding field has some text inside
	 */
	private boolean checkEmpty()
	{
		String text = addField.getText();
		boolean enabled = text != null && !text.isEmpty();
		addButton.setEnabled(enabled);
		return enabled;
	}
	/**
	 * Create upper toolbar with mapping different buttons and editing elements
	 * @return the toolbar panel
	 */
	private JPanel createToolbar()
	{
		JPanel toolbar = new JPanel(new BorderLayout());
		JPanel buttonPanel = new JPanel();
		ImageIcon icon = ResourceLoader.lookupIconResource("MapSelectedColumns");
        leftMapping = createButton(icon,new Left2RightMappingAction());
        buttonPanel.add(leftMapping);
		icon = ResourceLoader.lookupIconResource("MapSelectedColumnsReverse");
        rightMapping = createButton(icon,new Right2LeftMappingAction());
        buttonPanel.add(rightMapping);
        icon = ResourceLoader.lookupIconResource("ArrowUpSelector");
        moveUp = createButton(icon,new MoveMappingAction(true));
        buttonPanel.add(moveUp);
        icon = ResourceLoader.lookupIconResource("ArrowDownSelector");
        moveDown = createButton(icon,new MoveMappingAction(false));
        buttonPanel.add(moveDown);
        icon = ResourceLoader.lookupIconResource("Delete");
        delete = createButton(icon,new DeleteMappingAction());
        buttonPanel.add(delete);
		toolbar.add(buttonPanel, BorderLayout.WEST);
		//adding text field only if an adding label key was given
		if(addLabelKey == null)
			return toolbar;
		JPanel addPnl = new JPanel();
		JLabel addFieldLabel = com.ralnoro.workflow.studio.ResourceLoader.getLabelFor(addLabelKey, null);
		addField = new JTextField(10);
		addFieldLabel.setLabelFor(addField);
		addButton = com.ralnoro.workflow.studio.ResourceLoader.getButtonForLabel("policyPanel.invokeSASCode.macroname.button.add.txt");
		// Not focusable, so clicking it leaves the focus, and so the typing, in the text field.
		addButton.setFocusable(false);
		addButton.setEnabled(false);
		addField.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				checkEmpty();
			}
			@Override
			public void removeUpdate(DocumentEvent e)
			{
				checkEmpty();
			}
			@Override
			public void changedUpdate(DocumentEvent e)
			{
				checkEmpty();
			}
		});
		ActionListener listener = new AddingActionListener();
		addField.addActionListener(listener);
		addButton.addActionListener(listener);
		addPnl.add(addFieldLabel);
		addPnl.add(addField); addPnl.add(addButton);
		toolbar.add(addPnl, BorderLayout.EAST);
		return toolbar;
	}
	/**
	 * Common part of all toolbar buttons in this GUI.
	 * @param icon - the icon for image view
	 * @param listener - the action performed by the button
	 * @return the created, initially disabled button
	 */
	private JButton createButton(Icon icon, ActionListener listener)
	{
		JButton btn = new JButton(icon);
		btn.addActionListener(listener);
		btn.setMargin(new Insets(0, 0, 0, 0));
        btn.setFocusable(false);
        // Every toolbar button starts disabled; the selection, focus and mouse listeners enable
        // them.
        btn.setEnabled(false);
        return btn;
	}
	/**
	* This method should be implemented in inheritance by custom logic with insert candidate for adding (ann)
	* in field. It may accept to table or doesn't it depending on inherited implementation. Can be
	* implemented by default - without any logic.
	*/
	public abstract void tryInsertValue(String ann);

	/**
	* This method should be implemented by custom logic with observing mapping changed event.
	*/
	public abstract void mappingChanged(List<Mapping> old, List<Mapping> nw);
	
	/**
	 * Checks whether the given mapping is allowed by the TableMappingPanel.
	 * @param mappingToCheck - the mapping which is tried to be created
	 * @return true if the mappingToCheck is allowed to create
	 */
	
	protected boolean isMappingValid(Mapping mappingToCheck) 
	{
		// Used to decide whether the left or right mapping button may be enabled.
		return !mapping.isMappingInvalid(mappingToCheck);
	}
	/**
	 * Creates the table area and the listeners enabling the toolbar buttons.
	 * @return a split pane with both tables and central connecting panel
	 */
	private JComponent createTablePanel()
	{
		JScrollPane leftScroll = new JScrollPane(srcTbl);
		JScrollPane rightScroll = new JScrollPane(destTbl);
		mapping = new TableMappingPanel(srcTbl, destTbl);
		mapping.addPropertyChangeListener(new PropertyChangeListener(){
			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				// Only MappingChanged events are passed on; their old and new values are assumed
				// to be lists of Mapping.
				if("MappingChanged".equals(evt.getPropertyName()))
				{
					 @SuppressWarnings("unchecked")
					 List<Mapping> oldMaps = ((List<Mapping>) evt.getOldValue());
					 @SuppressWarnings("unchecked")
					 List<Mapping> newMaps = ((List<Mapping>) evt.getNewValue());
					 mappingChanged(oldMaps,newMaps);
				}
			}});
		tablePanel = new JSplitPane();
        JPanel inner = new JPanel(new BorderLayout());
		inner.add(leftScroll);
		inner.add(mapping,BorderLayout.EAST);
        tablePanel.setLeftComponent(inner);
        tablePanel.setRightComponent(rightScroll);
        // A divider size of zero keeps the user from dragging it; its place is set only in
        // componentResized.
        tablePanel.setDividerSize(0);
        tablePanel.addComponentListener(new ComponentAdapter(){
        	 public void componentResized(ComponentEvent e)
        	 {
        		 // The 70 pixels go to the mapping panel in the middle. Example: a width of 500
        		 // gives tables of 215, the divider at 285, and 210 for the columns.
        		 tableWidth = (tablePanel.getWidth()-70)/2;
        		 tablePanel.setDividerLocation(tableWidth+70);
        		 tableWidth-=5;
        		 // Only minimum widths are changed on resize; preferred widths are kept.
        		 setColsWidth(srcTbl, false);
        		 setColsWidth(destTbl, false);
        	 } 
         });
        // Selecting a mapping line happens by mouse in the mapping panel, so the delete button is
        // checked on press and release.
        mapping.addMouseListener(new MouseAdapter(){
        	public void mousePressed(MouseEvent e) 
            {
        		judgeDeleteButton();
            }
        	public void mouseReleased(MouseEvent e) 
            {
        		judgeDeleteButton();
            }            
        });
        ListSelectionListener buttonJudgeListener = new ListSelectionListener(){
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				judgeMappingButtons();
				judgeMovingButtons();
			}};
		// The moving buttons depend on which table the mapping panel reports as selected, so they
		// are checked again whenever a table gains or loses focus.
		FocusListener focus = new FocusAdapter(){
			public void focusLost(FocusEvent e)
			{
				judgeMovingButtons();
			}			
			public void focusGained(FocusEvent e)
			{
				judgeMovingButtons();
			}
		};
		srcTbl.addFocusListener(focus);
		destTbl.addFocusListener(focus);
        srcTbl.getSelectionModel().addListSelectionListener(buttonJudgeListener);
        destTbl.getSelectionModel().addListSelectionListener(buttonJudgeListener);
        return tablePanel;
	}
	/*
	*  May be called externally to give both tables' columns equal widths. It should be called
	*  when tablePanel.getWidth() is available (for example after the dialog was made visible).
	*/
	public void setColsWidthForTables()
	{
		tableWidth = (tablePanel.getWidth()-70)/2;
		 tablePanel.setDividerLocation(tableWidth+70);
		 tableWidth-=5;
		 setColsWidth(srcTbl, true);
		 setColsWidth(destTbl, true);
		
	}
	/*
	*  Called from setColsWidthForTables or when the table panel is resized.
	*  Splits the current table width equally between the columns as their minimum width.
	*  @param changeCurrentSize if true, the preferred width of the columns is set too
	*/	
	private void setColsWidth(JTable table, boolean changeCurrentSize)
	{
		TableColumnModel columnModel = table.getColumnModel();
		int columnCount = columnModel.getColumnCount();
		// Returns with no columns or a non-positive width, which also avoids dividing by zero.
		if(columnCount < 1 || tableWidth <= 0) return;
		// Integer division, so the columns can be up to columnCount-1 pixels narrower than
		// tableWidth in total.
		int colWidth = tableWidth/columnCount;
		for(int i=0;i<columnCount;i++)
		{
			TableColumn col = columnModel.getColumn(i);
			col.setMinWidth(colWidth);
			if(changeCurrentSize)
				col.setPreferredWidth(colWidth);
		}
	}

	private void judgeDeleteButton()
	{
		boolean deleteEnabled = mapping.getSelectedMapping() != null;
		delete.setEnabled(deleteEnabled);
	}
	private void judgeMappingButtons()
	{
		// A missing selection gives row -1; the mapping panel decides whether such a mapping
		// counts as invalid.
		Mapping leftToRightMapping = new Mapping(srcTbl.getSelectedRow(),destTbl.getSelectedRow(),true);
		// A right-to-left mapping keeps the target row first, matching how Right2LeftMappingAction
		// builds it.
		Mapping rightToLeftMapping = new Mapping(destTbl.getSelectedRow(),srcTbl.getSelectedRow(),false);
		boolean leftToRightMappingEnabled = isMappingValid(leftToRightMapping);
		boolean rightToLeftMappingEnabled = isMappingValid(rightToLeftMapping);
		leftMapping.setEnabled(leftToRightMappingEnabled);
		rightMapping.setEnabled(rightToLeftMappingEnabled);
	}

	private void judgeMovingButtons()
	{
		JTable selectedTable = mapping.getSelectedTable();
		int selectedRow = selectedTable != null?selectedTable.getSelectedRow():-1;
		boolean moveUpEnabled = isMovingValid(true, selectedTable, selectedRow);
		boolean moveDownEnabled = isMovingValid(false, selectedTable, selectedRow);
		moveUp.setEnabled(moveUpEnabled);
		moveDown.setEnabled(moveDownEnabled);
	}
	/**
	* This method may be overridden for additional moving rules. By default a row can't be moved
	* beyond the first or last row of the table.
	*/	
	
	protected boolean isMovingValid(boolean isUp, JTable table, int row) 
	{
		if(table == null || row < 0 || row >= table.getRowCount())
			return false;
		else if(isUp && (row-1)<=-1 || !isUp && (row+1)>=table.getRowCount())
			return false;
		return true;
	}

	private class Left2RightMappingAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			int source = srcTbl.getSelectedRow();
			int target = destTbl.getSelectedRow();
			if(source >= 0 && target >= 0)
			{
				List<Mapping> maps = mapping.getMappings();
				// Changes the list returned by getMappings, then sets it back with listeners
				// firing so mappingChanged runs.
				maps.add(new Mapping(source,target,true));
				setMappings(maps, true);
			}
			leftMapping.setEnabled(false);
			delete.setEnabled(false);
		}
	}

	private class Right2LeftMappingAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			int source = srcTbl.getSelectedRow();
			int target = destTbl.getSelectedRow();
			if(source >= 0 && target >= 0)
			{
				List<Mapping> maps = mapping.getMappings();
				// The target row comes first, as a right-to-left mapping is stored.
				maps.add(new Mapping(target,source,false));
				setMappings(maps, true);
			}
			rightMapping.setEnabled(false);
			delete.setEnabled(false);
		}
	}

	private class MoveMappingAction implements ActionListener
	{
		private boolean isUp;
		public MoveMappingAction(boolean up)
		{
			isUp = up;
		}
		public void actionPerformed(ActionEvent e)
		{
			JTable selectedTable = mapping.getSelectedTable();
			if(selectedTable == null || selectedTable.getSelectedRow() == -1)
				return;
			// The model is cast to DefaultTableModel, so moving rows fails with a
			// ClassCastException for other table models.
			DefaultTableModel model = (DefaultTableModel)selectedTable.getModel();
			int start = selectedTable.getSelectedRow();
			int to = isUp?start-1:start+1;
			if(to >= 0 && to < model.getRowCount())
			{
				List<Mapping> maps = mapping.getMappings();
				// Swaps row numbers: mappings on the moved row get the new row, and mappings on
				// the row it swaps with get the old one, so the lines follow the rows.
				for(Mapping map : maps )
				{
					// getValue(isFromSourceToTarget) picks the source-table side of the mapping,
					// whichever its direction.
					if(selectedTable == srcTbl && map.getValue(map.isFromSourceToTarget()) == start)
						map.setValue(map.isFromSourceToTarget(), to);
					else if(selectedTable == destTbl && map.getValue(!map.isFromSourceToTarget()) == start)
						map.setValue(!map.isFromSourceToTarget(), to);	
					else if(selectedTable == srcTbl && map.getValue(map.isFromSourceToTarget()) == to)
						map.setValue(map.isFromSourceToTarget(), start);
					else if(selectedTable == destTbl && map.getValue(!map.isFromSourceToTarget()) == to)
						map.setValue(!map.isFromSourceToTarget(), start);	
				}
				//change table model
				model.moveRow(start, start, to);
				// Adds the new row to the selection so the moved row stays selected.
				selectedTable.getSelectionModel().addSelectionInterval(to, to);
				// Mappings are set after the row has moved so that they match the new row order.
				setMappings(maps, true);
			}
			delete.setEnabled(false);			
		}
	}

	private class DeleteMappingAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			List<Mapping> maps = mapping.getMappings();
			Mapping selected = mapping.getSelectedMapping();
			if(selected != null)
			{
				maps.remove(selected);
				setMappings(maps, true);
				// Clearing both selections runs the selection listeners, which check the buttons
				// again.
				srcTbl.clearSelection();destTbl.clearSelection();
			}
			delete.setEnabled(false);
		}
	}
}
