/*
 * Builds a Swing dialog, modal if asked, in which the user names a field set, chooses whether it
 * is available to all forms, and picks operands for it from a sorted list of accessible operands.
 * The New, Add, Remove, Edit, Move, Remove All, OK and Cancel buttons, a double-click on the list
 * and the Enter and Escape keys each send an action command to the adapter passed in. The public
 * helpers below move operands between the available list and the chosen table, reorder them and
 * read results back. Each row of the chosen table keeps an OperandDisplaySpecs in column 0 and
 * null elsewhere; every cell is drawn from that object, and the display type column edits it in
 * place.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.FieldSet;
import com.ralnoro.workflow.studio.OperandDisplaySpecs;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.EditFieldSetDialogAdapter;
import com.ralnoro.workflow.studio.util.HeaderCellRenderer;
import com.ralnoro.workflow.studio.util.MyComboBoxEditor;
import com.ralnoro.workflow.studio.util.StudioTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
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
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Window for editing a field set.
 */
public class EditFieldSetDialog extends JDialog implements EnterEscapeListeningDialog, MouseListener, ItemListener {

	/**
	 * Receives the button actions and the events made for double-click, Enter and Escape; it also
	 * supplies the initial label, the include flag, operand names and the operand sets to list.
	 */
	private EditFieldSetDialogAdapter adapter = null;

	// components for either selecting or creating operands
	private JButton btn_addOp, btn_createNewOperand;

	// panel for editing the field set components
	private JButton btn_moveUp, btn_moveDown;
	private JButton btn_editOp;
	private JButton btn_remove;
	private JButton btn_removeAllOp;
	private StudioTextField text_FieldSetLabel;

	// the scroll pane whose view is the JTable of chosen fields
	private JScrollPane scrollPane_operandsInUse = new JScrollPane();

	/**
	 * Built in initComponents as an OperandSpecsTable over tableModel_opsInUse; its rows are the
	 * chosen operands, in the order later written back through setOrder.
	 */
	private JTable table_opsInUse = null;
	/**
	 * Column 0 of each row holds the OperandDisplaySpecs; columns 1 and 2 are stored as null and
	 * drawn from that object by the table's renderer.
	 */
	private DefaultTableModel tableModel_opsInUse = new DefaultTableModel();
	/**
	 * Tracks whether the remove, edit and move buttons are enabled, so the add methods enable them
	 * only on the first add and the removal path disables them when the table empties.
	 */
	private boolean deletionAllowed = false; // can remove button be enabled

	/**
	 * Starts from the adapter's isFieldSetAvailableToAllForms and is read back by getIsIncluded.
	 */
	private JCheckBox jcb_isIncluded;

	// the plain font used for unselected table cells
	private Font plainFont = new Font("Dialog", Font.PLAIN, 11);

	// colors
	protected static Color selectedBGColor = new Color(0, 64, 128);
	protected static Color LABEL_BG = new Color(25, 125, 179);
	/**
	 * Background of odd rows in both the chosen table and the available list, giving white and
	 * light gray stripes.
	 */
	private final Color LIGHTGRAY = new Color(240, 240, 240);

	/**
	 * Replaced in initComponents by a JList over listModel_accessibleOps, so this first instance
	 * is discarded.
	 */
	private JList list_accessibleOps = new JList(); // components for selecting
	/**
	 * Filled in sorted order by the constructor and by reloadOperandList; both the constructor and
	 * reloadOperandList fill it only with OperandDisplaySpecs.
	 */
	private DefaultListModel listModel_accessibleOps = new DefaultListModel();

	// selection model of the accessible operands list
	private ListSelectionModel listSelectionModel;

	// scrollpane that contains the list of accessible Operands
	private JScrollPane scrollPane_availableOps = new JScrollPane();

	/**
	 * Sorts the accessible operands into the list model before building the components, because
	 * initComponents wraps that model in the JList; an exception during setup is only printed, and
	 * the dialog is still returned.
	 */
	public EditFieldSetDialog(Frame frame, String title, boolean modal, EditFieldSetDialogAdapter adapter,
			HashSet set_accessibleSpecs) {
		super(frame, title, modal);
		try {
			this.adapter = adapter;
			Iterator as = set_accessibleSpecs.iterator();
			TreeMap map_sortedSpecs = new TreeMap();

			// sort the accessible paths
			while (as.hasNext()) {
				OperandDisplaySpecs specs = (OperandDisplaySpecs) as.next();
				String opName = specs.getDummyOperandLabelPath(false);
				String LP = specs.getDummyOperandLabelPath(true);
				StringTokenizer strTok = new StringTokenizer(LP, "/");
				int slashCount = strTok.countTokens() - 1;
				// The sort key joins the short name, the slash count of the full path and the full
				// path: name amount with path order/amount gives two tokens, slash count 1, key
				// amount1order/amount. Two specs with the same name and path get the same key, and
				// only the last one put stays.
				map_sortedSpecs.put(opName + slashCount + LP, specs);
			}
			as = map_sortedSpecs.values().iterator();
			int i = 0;
			while (as.hasNext()) {
				OperandDisplaySpecs specs = (OperandDisplaySpecs) as.next();
				listModel_accessibleOps.add(i++, specs);
			}

			// initComponents reads the adapter and the filled list model, so both must be set
			// before this call.
			initComponents();

			// automatically resizes dialog window to fit.

			pack();

			Dimension dialogSize = getSize();
			setResizable(true);

			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Centers the packed dialog on the screen; a 500 by 400 dialog on a 1920 by 1080
			// screen lands at (710, 340).
			setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
		}

		catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Lays out the label and include checkbox at the top, the available list on the west, the
	 * chosen table with its command buttons on the east, and OK and Cancel at the bottom. Each
	 * button's action command is the string that identifies it to the adapter.
	 */
	private void initComponents() {
		JPanel pane_editFieldSet = new JPanel(new BorderLayout(4, 4));
		pane_editFieldSet.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory
				.createEmptyBorder(2, 2, 2, 2)));

		JPanel pane_editForm = new JPanel(new BorderLayout(4, 4));
		pane_editForm.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory
				.createEmptyBorder(2, 2, 2, 2)));

		JPanel pane_editLabel = new JPanel(new BorderLayout(4, 4));
		pane_editLabel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
				java.awt.Color.gray), RB.getString("edit.fieldset.general.title.txt")));

		//
		// Laying out the Field Set label editor
		//
		GridBagLayout gbl = new GridBagLayout();
		// One GridBag row: the name label at x 0 with no weight, the text field at x 1 and the
		// checkbox at x 2 with weight 3 each, so extra width is split between field and checkbox.
		pane_editLabel.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		JLabel lbl_FieldSetName = new JLabel(RB.getString("edit.fieldset.label.name.txt"));
		lbl_FieldSetName.setAlignmentX(Component.RIGHT_ALIGNMENT);
		JComponent component = lbl_FieldSetName;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 0, 2, 2);
		gbc.ipadx = 0;
		gbc.ipady = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		pane_editLabel.add(component);
		// Constraints are set after add; GridBagLayout looks them up per component when laying
		// out, so this order still takes effect.
		gbl.setConstraints(component, gbc);

		text_FieldSetLabel = new StudioTextField(adapter.getFieldSetLabel());
		component = text_FieldSetLabel;
		gbc.gridwidth = 1;
		gbc.gridx = 1;
		gbc.insets = new Insets(0, 2, 2, 2);
		gbc.weightx = 3.0;
		pane_editLabel.add(component);
		gbl.setConstraints(component, gbc);

		JLabel lbl_isIncluded = new JLabel(RB.getString("edit.fieldset.label.include.label.txt"));
		// The checkbox takes the label's text; the JLabel itself is never added to a panel.
		jcb_isIncluded = new JCheckBox(lbl_isIncluded.getText());
		jcb_isIncluded.setSelected(adapter.isFieldSetAvailableToAllForms());
		jcb_isIncluded.addItemListener(this);
		component = jcb_isIncluded;
		gbc.gridwidth = 1;
		gbc.gridx = 2;
		gbc.insets = new Insets(0, 2, 2, 2);
		gbc.weightx = 3.0;
		pane_editLabel.add(component);
		gbl.setConstraints(component, gbc);

		pane_editFieldSet.add(pane_editLabel, BorderLayout.NORTH);

		JPanel pane_Fields = new JPanel(new BorderLayout(1, 1));
		pane_Fields.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray),
				RB.getString("edit.fieldset.fields.title.txt")));

		// pane listing the available operands
		JPanel pane_editAvailableOperands = new JPanel(new BorderLayout(1, 1));
		JLabel lbl_AvailableOperands = new JLabel(RB.getString("edit.fieldset.label.availableoperands.txt"));
		lbl_AvailableOperands.setOpaque(true);
		lbl_AvailableOperands.setHorizontalAlignment(SwingConstants.LEFT);
		pane_editAvailableOperands.add(lbl_AvailableOperands, BorderLayout.NORTH);

		// Wraps the model the constructor already filled; reloadOperandList later refills the same
		// model, so the list follows without being rebuilt.
		list_accessibleOps = new JList(listModel_accessibleOps);
		MyCellRenderer mcr = new MyCellRenderer();
		list_accessibleOps.setCellRenderer(mcr);
		list_accessibleOps.setVisibleRowCount(-1);
		list_accessibleOps.setLayoutOrientation(JList.VERTICAL);
		// Clicks reach mouseClicked, where a double-click acts like the Add button.
		list_accessibleOps.addMouseListener(this);
		// Kept so getSelectedOperand, removeSelectedOperand and reloadOperandList can read and set
		// the list selection directly.
		listSelectionModel = list_accessibleOps.getSelectionModel();
		scrollPane_availableOps = new JScrollPane(list_accessibleOps, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane_availableOps.setPreferredSize(new Dimension(90, 50));
		pane_editAvailableOperands.add(scrollPane_availableOps, BorderLayout.CENTER);

		JPanel pane_editOperandsCommands = new JPanel();
		pane_editOperandsCommands.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		pane_editOperandsCommands.setLayout(new GridLayout(1, 2));

		btn_createNewOperand = new JButton(RB.getString("btn.new.txt"));
		btn_createNewOperand.setActionCommand("newOperand");
		// New and Add go straight to the adapter as newOperand and addOp; mouseClicked sends the
		// same addOp.
		btn_createNewOperand.addActionListener(adapter);
		btn_createNewOperand.setEnabled(true);
		pane_editOperandsCommands.add(btn_createNewOperand);

		btn_addOp = new JButton(RB.getString("edit.fieldset.btn.add.label.txt"));
		btn_addOp.setActionCommand("addOp");
		btn_addOp.addActionListener(adapter);
		btn_addOp.setEnabled(true);
		pane_editOperandsCommands.add(btn_addOp);

		pane_editAvailableOperands.add(pane_editOperandsCommands, BorderLayout.SOUTH);
		pane_Fields.add(pane_editAvailableOperands, BorderLayout.WEST);

		// editing the operands selected for the field set
		JPanel pane_editSelectedOperands = new JPanel(new BorderLayout(5, 5));
		pane_editSelectedOperands.setPreferredSize(new Dimension(400, 300));

		JLabel lbl_header = new JLabel(RB.getString("edit.fieldset.label.fieldspecification.txt"));
		lbl_header.setOpaque(true);
		lbl_header.setHorizontalAlignment(SwingConstants.LEFT);
		pane_editSelectedOperands.add(lbl_header, BorderLayout.NORTH);

		table_opsInUse = new OperandSpecsTable(tableModel_opsInUse);
		table_opsInUse.setIntercellSpacing(new Dimension(0, 0));
		table_opsInUse.addMouseListener(this);
		scrollPane_operandsInUse = new JScrollPane(table_opsInUse);
		scrollPane_operandsInUse.setBackground(java.awt.Color.white);
		scrollPane_operandsInUse.setOpaque(false);
		scrollPane_operandsInUse.getViewport().setBackground(java.awt.Color.white);
		scrollPane_operandsInUse.setOpaque(true);
		scrollPane_operandsInUse.setPreferredSize(new Dimension(500, 300));

		pane_editSelectedOperands.add(scrollPane_operandsInUse, BorderLayout.CENTER);

		// A 3 by 2 grid holding five buttons, so one cell stays empty.
		JPanel pane_editCommands = new JPanel(new GridLayout(3, 2, 5, 5));
		btn_remove = new JButton(RB.getString("edit.fieldset.btn.remove.label.txt"));
		btn_remove.setActionCommand("remove");
		btn_remove.addActionListener(adapter);
		pane_editCommands.add(btn_remove);

		btn_editOp = new JButton(RB.getString("btn.edit.txt"));
		btn_editOp.setActionCommand("edit");
		btn_editOp.addActionListener(adapter);
		pane_editCommands.add(btn_editOp);

		btn_moveUp = new JButton(RB.getString("btn.moveUp.txt"));
		btn_moveUp.setActionCommand("moveUp");
		btn_moveUp.addActionListener(adapter);
		pane_editCommands.add(btn_moveUp);

		btn_moveDown = new JButton(RB.getString("btn.moveDown.txt"));
		btn_moveDown.setActionCommand("moveDown");
		btn_moveDown.addActionListener(adapter);
		pane_editCommands.add(btn_moveDown);

		btn_removeAllOp = new JButton(RB.getString("btn.removeAll.txt"));
		btn_removeAllOp.setActionCommand("removeAllOp");
		btn_removeAllOp.addActionListener(adapter);
		pane_editCommands.add(btn_removeAllOp);

		pane_editSelectedOperands.add(pane_editCommands, BorderLayout.SOUTH);
		pane_Fields.add(pane_editSelectedOperands, BorderLayout.EAST);
		pane_editFieldSet.add(pane_Fields, BorderLayout.CENTER);

		JPanel outerButtonPanel = new JPanel(new BorderLayout());
		JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 5));
		JButton btn_ok = new JButton(RB.getString("btn.ok.txt"));
		// OK and Cancel use the same commands that doEnterKeyPressed and doEscapeKeyPressed send,
		// so keys and buttons act alike.
		btn_ok.setActionCommand("dialog.worklist.ok");
		btn_ok.addActionListener(adapter);
		buttonPanel.add(btn_ok);
		JButton btn_cancel = new JButton(RB.getString("btn.cancel.txt"));
		btn_cancel.setActionCommand("dialog.worklist.cancel");
		btn_cancel.addActionListener(adapter);

		buttonPanel.add(btn_cancel);
		outerButtonPanel.add(buttonPanel, BorderLayout.EAST);

		pane_editFieldSet.add(outerButtonPanel, BorderLayout.SOUTH);
		getContentPane().setLayout(new BorderLayout(4, 4));
		((JPanel) getContentPane()).setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
		getContentPane().add(pane_editFieldSet, BorderLayout.CENTER);

		// The model was just created with no rows, so this always disables the chosen-field
		// buttons; they turn on when an add method puts the first row in.
		if (tableModel_opsInUse.getRowCount() == 0) {
			deletionAllowed = false;
			setEnabledChosenOpsButtons(false);
		}

	}

	public void mouseClicked(MouseEvent e) {

		Point clickPt = e.getPoint();

		int clickCount = e.getClickCount();

		// Only double-clicks on the available list count. They are treated like
		// pressing Add.
		if (e.getSource() == list_accessibleOps) {
			// Sends addOp with this dialog as the event source; clicks on the chosen table are
			// ignored.
			if (clickCount == 2) {
				adapter.actionPerformed(new ActionEvent(this, 0, "addOp")); // i.e
																			// double-click
			}
		}

	} // end mouseClicked

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	// /////////////////////////////////////////////////////
	// Working with image table for field selection ////////
	// /////////////////////////////////////////////////////

	/** Special JTable class specifically aimed at tabular display of operand specs */
	private class OperandSpecsTable extends JTable implements TableCellRenderer, ActionListener {
		/**
		 * One label is reused for every non-combo cell, so each render call must reset its text,
		 * alignment and colors.
		 */
		private JLabel label;
		private static final String SPACE = " ";
		private DefaultTableModel myTableModel = null;

		private final String str_operand = RB.getString("dialog.editor.worklist.operandSpecs.name.txt");
		private final String str_displayType = RB.getString("dialog.editor.worklist.operandSpecs.displayType.txt");
		private final String str_message = RB.getString("dialog.editor.worklist.operandSpecs.message.txt");

		// access type combo box
		private MyComboBoxEditor combo_displayType = null;
		private TableColumn column_accessType = null;

		public OperandSpecsTable(DefaultTableModel tableModel) {
			super(tableModel);

			myTableModel = tableModel;

			showVerticalLines = false;
			showHorizontalLines = false;
			this.getTableHeader().setReorderingAllowed(false);
			this.setRowHeight(20);
			Object[] colNames = { str_operand, str_displayType, str_message };
			// Column identifiers must be set before getColumn below, which finds the display type
			// column by its identifier.
			tableModel.setColumnIdentifiers(colNames);

			// custom table header renderer
			this.getTableHeader().setDefaultRenderer(new HeaderCellRenderer());

			this.getColumn(str_displayType).setPreferredWidth(60);
			this.setRowSelectionAllowed(true);

			label = new JLabel();
			label.setHorizontalAlignment(SwingConstants.LEFT);
			label.setOpaque(true);

			// now create editor for accessType column
			String[] values = OperandDisplaySpecs.STR_TYPES;
			// Column 1 is the display type column; its combo box lists
			// OperandDisplaySpecs.STR_TYPES, whose positions are the integers getDisplayType and
			// setDisplayType use.
			int acceType_Col_Index = 1;
			column_accessType = this.getColumnModel().getColumn(acceType_Col_Index);

			// create editor for combobox column
			JComboBox comboBox = new JComboBox(values);
			comboBox.setSelectedIndex(0);

			combo_displayType = new MyComboBoxEditor(comboBox);
			column_accessType.setCellEditor(combo_displayType);
			// Combo changes come back to this table's actionPerformed, which writes the chosen
			// index into that row's specs.
			combo_displayType.getComboBox().addActionListener(this);
			combo_displayType.getComboBox().setActionCommand("comboDisplayTypeChanged");

			try {
				// Registering for Object makes this table render every column itself, since
				// DefaultTableModel reports Object as each column's class.
				this.setDefaultRenderer(Class.forName("java.lang.Object"), this);
			} catch (ClassNotFoundException cnf) {
				;
			}
		}

		/**
		 * Only column 1 of a row whose specs are not read-only can be edited, which gates the
		 * combo box editor.
		 */
		@Override
		public boolean isCellEditable(int row, int col) {
			// only the access type column is editable and only if the operand
			// is not read-only
			if (col == 1) {
				if (((OperandDisplaySpecs) this.getValueAt(row, 0)).isReadOnly) {
					return false;
				} else {
					return true;
				}
			} else {
				return false;
			}
		}

		public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus, int row,
				int col) {

			// Every column reads the specs from column 0 of the row, because columns 1 and 2 hold
			// null in the model.
			OperandDisplaySpecs specs = (OperandDisplaySpecs) tableModel_opsInUse.getValueAt(row, 0);

			if (col == 0) {
				label.setHorizontalAlignment(SwingConstants.LEADING);
				label.setText(SPACE + adapter.getOperandName(specs, false));
				label.setToolTipText(specs.getDummyOperandLabelPath(true));
			}

			else if (col == 1) {
				// A display type of -1 cannot index STR_TYPES, so that cell gets no component.
				if (specs.getDisplayType() == -1) {
					return null;
				}
				String accessType;
				accessType = OperandDisplaySpecs.STR_TYPES[specs.getDisplayType()];
				// On the selected row of an editable operand the live combo box is returned as the
				// cell, showing the current type; other rows show the type as centered text.
				if (table.getSelectedRow() == row && !specs.isReadOnly) {
					combo_displayType.setSelectedItem(accessType);
					return combo_displayType.getComboBox();
				} else {
					label.setHorizontalAlignment(SwingConstants.CENTER);
					label.setText(SPACE + accessType);
				}

			}

			else if (col == 2) {
				label.setHorizontalAlignment(SwingConstants.LEADING);
				label.setText(SPACE + specs.getMessage());
			}

			// A selected cell also pushes the row's display type into the combo, so the editor
			// opens on the stored value.
			if (isSelected) {
				// if the combo box was not clicked, this selects the access
				// type
				String accessType = specs.getDisplayType() == -1 ? null : OperandDisplaySpecs.STR_TYPES[specs.getDisplayType()];

				if (table.getSelectedRow() == row && accessType != null) {
					if (!specs.isReadOnly) {
						combo_displayType.setSelectedItem(accessType);
					}
				}

				label.setBackground(selectedBGColor);
				label.setForeground(java.awt.Color.white);
			} else {
				label.setFont(plainFont);
				label.setForeground(java.awt.Color.black);
				// Unselected rows alternate: row 0 white, row 1 light gray, row 2 white.
				if (row % 2 == 0) {
					label.setBackground(java.awt.Color.white);
				} else {
					label.setBackground(LIGHTGRAY);
				}

			}

			return label;
		}

		/**
		 * Finds the combo's row by converting its screen position to table coordinates, moved 2
		 * pixels in so the point lies inside the cell, then stores the combo's selected index as
		 * that row's display type.
		 */
		public void actionPerformed(ActionEvent actionEvent) {
			String actionCmd = actionEvent.getActionCommand();
			Point point = null;
			if (actionCmd.equals("comboDisplayTypeChanged")) {
				try {
					point = ((JComboBox) actionEvent.getSource()).getLocationOnScreen();
				}
				// In case the location is not computed yet
				catch (IllegalComponentStateException icse) {
					// The combo is not on screen yet, so no row can be found and nothing changes.
					return;
				}
				SwingUtilities.convertPointFromScreen(point, this);
				point.translate(2, 2);

				int selectedRow = this.rowAtPoint(point);

				// The point lies outside every row, so no specs are changed.
				if (selectedRow == -1) {
					return;
				}
				OperandDisplaySpecs specs = (OperandDisplaySpecs) tableModel_opsInUse.getValueAt(selectedRow, 0);
				int selectedIndex = -1;
				selectedIndex = combo_displayType.getComboBox().getSelectedIndex();
				// With no item selected the row keeps its current display type.
				if (selectedIndex == -1) {
					selectedIndex = specs.getDisplayType();
				}

				specs.setDisplayType(selectedIndex);
			}

		}
	}

	// /////////////////////////////////////
	// FIELD SET HELPERS ////////
	// /////////////////////////////////////
	public void removeAllSelectedUsedOps() {
		// Removes every selected row of the chosen table, selects a neighbour, and reloads the
		// available list so removed operands appear there again.
		int[] indices = table_opsInUse.getSelectedRows();

		if (indices.length > 0) {
			OperandDisplaySpecs specs = null;
			getInstanceNameOperand();
			String operandName = null;
			for (int i = 0; i < indices.length; i++) {
				specs = (OperandDisplaySpecs) tableModel_opsInUse.getValueAt(indices[i], 0);
			}

			// remove from the highest index down to avoid shifting
			for (int i = indices.length - 1; i > -1; i--) {
				if (indices[i] > -1) {
					// Removing from the highest index down keeps lower indices valid; selected
					// rows 1 and 3 are removed as 3, then 1.
					tableModel_opsInUse.removeRow(indices[i]);
				}
			}

			// reselect the row before the first removed one
			int index = indices[0];
			// indices[0] is the lowest removed row: removing rows 2 and 3 selects row 1; if row 0
			// was removed, row 0 is selected when rows remain, else nothing is.
			if (index > 0) {
				index--;
			} else if (tableModel_opsInUse.getRowCount() > 0) {
				index = 0;
			} else {
				index = -1;
			}
			if (index > -1) {
				table_opsInUse.setRowSelectionInterval(index, index);
			}
			// refuse the delete if nothing is left
			if (tableModel_opsInUse.getRowCount() == 0) {
				deletionAllowed = false;
				setEnabledChosenOpsButtons(false);
			}

			// refresh list
			reloadOperandList();

		}
	}

	public void removeAllSelectedUsedOps(boolean emptyTheList) {
		int rowCount = tableModel_opsInUse.getRowCount() - 1;
		// Selects every row and lets the method above remove them; with five rows the interval is
		// 0 to 4.
		table_opsInUse.setRowSelectionInterval(0, rowCount == -1 ? 0 : rowCount);
		removeAllSelectedUsedOps();
	}

	public void moveSelection(boolean moveUp) { // false=move Down, true=move
												// Up
		Vector vSelected = new Vector();
		// Takes the selected rows out and puts them back as one block one row higher or lower, so
		// a selection with gaps is gathered together.
		int[] indices = table_opsInUse.getSelectedRows();
		if (indices.length > 0) {

			for (int i = indices.length - 1; i > -1; i--) {
				vSelected.add(tableModel_opsInUse.getValueAt(indices[i], 0));
				tableModel_opsInUse.removeRow(indices[i]);
			}

			// Rows A, B, C, D with B and C selected: after removal A and D remain and vSelected
			// holds C then B; moving up puts them at 0 giving B, C, A, D, moving down puts them at
			// 2 giving A, D, B, C.
			int insertIndex = indices[0];
			// Moving down goes one row further only if a row remains below the block's start;
			// moving up stops at row 0.
			if (moveUp == false && insertIndex < tableModel_opsInUse.getRowCount()) {
				insertIndex++;
			} else if (moveUp == true && insertIndex > 0) {
				insertIndex--;
			}

			// Each is inserted at the same index, and because vSelected holds them highest first,
			// their original order comes back.
			for (int i = 0; i < vSelected.size(); i++) {
				Object[] contents = { vSelected.get(i), null, null };
				tableModel_opsInUse.insertRow(insertIndex, contents);
			}

			// Reselects the moved block so repeated presses keep moving it.
			table_opsInUse.setRowSelectionInterval(insertIndex, insertIndex + vSelected.size() - 1);

			vSelected = null;

		}

	}

	public String getInstanceNameOperand() {
		return "";
	}

	/**
	 * Adds one operand unless a row with the same operand id exists, compared with equals, then
	 * selects the last row: the new one if added, otherwise whichever row is last.
	 */
	public void addAccessibleOperands(OperandDisplaySpecs specs) {
		boolean found = false;
		Object obj2 = null;
		OperandDisplaySpecs ops2 = null;
		int iRowCount = tableModel_opsInUse.getRowCount();

		for (int j = 0; j < iRowCount; j++) {
			obj2 = tableModel_opsInUse.getValueAt(j, 0);
			if (obj2 instanceof OperandDisplaySpecs) {
				ops2 = (OperandDisplaySpecs) obj2;
				if (specs.getOperandId().equals(ops2.getOperandId())) {
					found = true;
					break;
				}
			}
		}

		if (!found) {
			Object[] contents = { specs, null, null };
			tableModel_opsInUse.addRow(contents);
		}

		int index = tableModel_opsInUse.getRowCount() - 1;
		table_opsInUse.setRowSelectionInterval(index, index);
		// Turns the chosen-field buttons on at the first add.
		if (deletionAllowed == false) {
			setEnabledChosenOpsButtons(true);
			deletionAllowed = true;
		}
	}

	/**
	 * Returns the specs of the first selected row, or null when no row is selected.
	 */
	public OperandDisplaySpecs getDisplaySpecsForEdit() {
		int index = -1;
		index = table_opsInUse.getSelectedRow();
		if (index == -1) {
			return null; // do not let the user go forward
		} else {
			OperandDisplaySpecs specs = null;
			specs = (OperandDisplaySpecs) table_opsInUse.getValueAt(index, 0);
			return specs;
		}
	}

	/**
	 * Adds each spec whose operand id is not in the table yet; the row count is read again for
	 * each spec, so duplicates within vSpecs are also added once. The first row is then selected.
	 */
	public void addToChosenOperands(Vector vSpecs) {
		OperandDisplaySpecs specs = null;

		for (int i = 0; i < vSpecs.size(); i++) {
			specs = (OperandDisplaySpecs) vSpecs.get(i);
			boolean found = false;
			Object obj2 = null;
			OperandDisplaySpecs ops2 = null;
			int iRowCount = tableModel_opsInUse.getRowCount();

			for (int j = 0; j < iRowCount; j++) {
				obj2 = tableModel_opsInUse.getValueAt(j, 0);
				if (obj2 instanceof OperandDisplaySpecs) {
					ops2 = (OperandDisplaySpecs) obj2;
					if (specs.getOperandId().equals(ops2.getOperandId())) {
						found = true;
						break;
					}
				}
			}

			if (!found) {
				Object[] contents = { specs, null, null };
				tableModel_opsInUse.addRow(contents);
			}

		}

		if (table_opsInUse.getRowCount() > 0) {
			table_opsInUse.setRowSelectionInterval(0, 0);
			if (deletionAllowed == false) {
				setEnabledChosenOpsButtons(true);
				deletionAllowed = true;
			}
		}
	}

	/**
	 * Enables or disables the five buttons that act on chosen rows together.
	 */
	private void setEnabledChosenOpsButtons(boolean enabled) {
		btn_remove.setEnabled(enabled);
		btn_removeAllOp.setEnabled(enabled);
		btn_editOp.setEnabled(enabled);
		btn_moveUp.setEnabled(enabled);
		btn_moveDown.setEnabled(enabled);
	}

	public String getFieldSetLabel() {
		return text_FieldSetLabel.getText();
	}

	public boolean getIsIncluded() {
		return jcb_isIncluded.isSelected();
	}

	/**
	 * Returns every row in table order, not just selected ones, and writes each row index into
	 * that spec's order, changing the objects the table holds.
	 */
	public OperandDisplaySpecs[] getAllSelectedUsedOps() {
		OperandDisplaySpecs specs = null;
		OperandDisplaySpecs[] selectedFields = new OperandDisplaySpecs[tableModel_opsInUse.getRowCount()];

		for (int i = 0; i < tableModel_opsInUse.getRowCount(); i++) {
			specs = (OperandDisplaySpecs) tableModel_opsInUse.getValueAt(i, 0);
			specs.setOrder(i);
			selectedFields[i] = specs;
		}

		return selectedFields;
	}

	/**
	 * Only the include checkbox is watched; on deselect it is set unselected again, so it keeps
	 * the state the user chose.
	 */
	public void itemStateChanged(ItemEvent e) {
		Object source = e.getItemSelectable();

		if (source == jcb_isIncluded) {
			if (e.getStateChange() == ItemEvent.DESELECTED) {
				jcb_isIncluded.setSelected(false);
			}

		}

	}

	/**
	 * Copies the column 0 objects of all rows in table order.
	 */
	public Vector getOperandAlreadyUsed() {
		Vector vOperandAlreadyUsed = new Vector();
		Object obj = null;
		int index = tableModel_opsInUse.getRowCount();
		for (int i = 0; i < index; i++) {
			obj = tableModel_opsInUse.getValueAt(i, 0);
			vOperandAlreadyUsed.add(obj);

		}

		return vOperandAlreadyUsed;
	}

	public Vector getSelectedOperand() {
		Vector vSelectedOperand = new Vector();
		if (!listSelectionModel.isSelectionEmpty()) {
			int minIndex = listSelectionModel.getMinSelectionIndex();
			int maxIndex = listSelectionModel.getMaxSelectionIndex();

			// Walks from the lowest to the highest selected index and keeps only indices still
			// selected, so gaps in a multi-selection are skipped; results come in list order.
			for (int i = minIndex; i <= maxIndex; i++) {
				if (listSelectionModel.isSelectedIndex(i)) {
					if (listModel_accessibleOps.get(i) instanceof OperandDisplaySpecs) {
						OperandDisplaySpecs specs = (OperandDisplaySpecs) listModel_accessibleOps.get(i);
						vSelectedOperand.add(specs);

					}
				}
			}
		}
		return vSelectedOperand;
	}

	// removes the selected entries from the accessible operands list
	public void removeSelectedOperand() {
		if (!listSelectionModel.isSelectionEmpty()) {

			// Walks from the end so each removal does not shift indices still to be checked.
			for (int i = listModel_accessibleOps.size(); i >= 0; i--) {
				if (listSelectionModel.isSelectedIndex(i)) {
					listModel_accessibleOps.remove(i);
				}
			}
		}

		// Add is disabled once nothing is left to add.
		if (listModel_accessibleOps.size() <= 0) {
			btn_addOp.setEnabled(false);
		}

	}

	/**
	 * Renders available list entries as one reused opaque label: an operand shows its name from
	 * the adapter with its full path as tooltip, a FieldSet shows its label.
	 */
	class MyCellRenderer extends JLabel implements ListCellRenderer {
		public MyCellRenderer() {
			setOpaque(true);
		}

		/*
		 * This is the only method defined by ListCellRenderer. We just
		 * reconfigure the JLabel each time we're called.
		 */
		public Component getListCellRendererComponent(JList list, // the list
				Object value, // value to display (FieldSet or
								// OperandDisplaySpecs)
				int row, // cell index (row)
				boolean isSelected, // is the cell selected
				boolean cellHasFocus) // does the cell have focus
		{
			if (value instanceof OperandDisplaySpecs) {

				OperandDisplaySpecs specs = (OperandDisplaySpecs) value;
				String labelPath = adapter.getOperandName(specs, false);
				setText(" " + labelPath + " ");
				setToolTipText(specs.getDummyOperandLabelPath(true));
			} else if (value instanceof FieldSet) {
				FieldSet fs = (FieldSet) value;
				setText(" " + fs.getFieldSetLabel() + " ");
			}

			if (isSelected) {
				setBackground(selectedBGColor);
				setForeground(java.awt.Color.white);
			} else {
				// Unselected rows get the same white and light gray stripes as the chosen table.
				setBackground((row % 2 == 0) ? java.awt.Color.white : LIGHTGRAY);
				setForeground(java.awt.Color.black);
			}
			return this;
		}
	}

	public void reloadOperandList() {
		// Refills the available list from the adapter's current accessible operands, leaving out
		// any whose operand id is already in the chosen table.
		HashSet set_accessibleSpecs = adapter.loadAccessibleOperands(adapter.getCurrentProcess(), adapter.getIsCompletionForm());
		Iterator as = set_accessibleSpecs.iterator();
		listModel_accessibleOps.removeAllElements();
		TreeMap map_sortedSpecs = new TreeMap();

		// sort the accessible paths, skipping operands already in the table
		while (as.hasNext()) {
			Object obj = as.next();
			OperandDisplaySpecs ods = (OperandDisplaySpecs) obj;
			boolean notSelected = true;
			int tableModelSize = tableModel_opsInUse.getRowCount();
			// Each candidate is checked against every table row, so the cost grows with list size
			// times table size.
			for (int j = 0; j < tableModelSize; j++) {
				OperandDisplaySpecs odsRow = (OperandDisplaySpecs) tableModel_opsInUse.getValueAt(j, 0);
				if (ods.getOperandId().equals(odsRow.getOperandId())) {
					notSelected = false;
				}
			}
			if (notSelected) {
				// The key matches the constructor's key: short name, path depth, then full path,
				// so operands sharing a short name keep separate entries.
				String LP = ods.getDummyOperandLabelPath(true);
				int slashCount = new StringTokenizer(LP, "/").countTokens() - 1;
				map_sortedSpecs.put(ods.getDummyOperandLabelPath(false) + slashCount + LP, ods);
			}
		}
		as = map_sortedSpecs.values().iterator();
		int i = 0;
		while (as.hasNext()) {
			Object obj = as.next();
			listModel_accessibleOps.add(i, obj);
			i++;
		}

		if (listModel_accessibleOps.size() <= 0) {
			btn_addOp.setEnabled(false);
		} else {
			// Selecting the first entry gives Add something to act on right away.
			listSelectionModel.setSelectionInterval(0, 0);
			btn_addOp.setEnabled(true);
		}

	}

	/**
	 * Sends the OK command so Enter behaves like the OK button.
	 */
	public void doEnterKeyPressed() {
		ActionEvent event = new ActionEvent(this, 0, "dialog.worklist.ok");
		adapter.actionPerformed(event);
	}

	/**
	 * Sends the Cancel command so Escape behaves like the Cancel button.
	 */
	public void doEscapeKeyPressed() {
		ActionEvent event = new ActionEvent(this, 0, "dialog.worklist.cancel");
		adapter.actionPerformed(event);
	}

	/**
	 * JDialog calls this while it is constructed, so Escape and Enter are bound for the whole
	 * window before any component is added.
	 */
	@Override
	protected JRootPane createRootPane() {
		JRootPane rp = new JRootPane();
		rp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escPressed");
		rp.getActionMap().put("escPressed", new AbstractAction("escPressed") {

			public void actionPerformed(ActionEvent e) {
				doEscapeKeyPressed();
			}

		});

		rp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enterPressed");
		rp.getActionMap().put("enterPressed", new AbstractAction("enterPressed") {

			public void actionPerformed(ActionEvent e) {
				doEnterKeyPressed();
			}

		});

		return rp;
	}

}
