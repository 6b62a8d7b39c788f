/*
 * A dialog for editing a whole decision: its name, a description, and an ordered list of named
 * boolean expressions. Button clicks, the Enter and Escape hooks, and double-clicks on the list
 * are all turned into action-command strings and sent to the DecisionDialogAdapter. The list model
 * holds DecisionBooleanExpression objects and is the state these methods share.
 * getBoolExpressions, getSelectedExpression and the name checks read it. setBoolExpressions,
 * addToList and deleteSelected change it, and they also switch Edit and Delete on or off depending
 * on whether the list has entries. refreshList redraws rows after the objects they show have
 * changed.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.policy.client.decision.DecisionBooleanExpression;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.DecisionDialogAdapter;
import com.ralnoro.workflow.studio.util.StudioTextArea;
import com.ralnoro.workflow.studio.util.StudioTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import org.apache.commons.lang.StringUtils;

public class EditDecisionDialog extends EscapeEnterDialog implements MouseListener {
	/**
	 * These are the command strings the adapter receives: decision-level OK and cancel, list add,
	 * edit and delete, and item-level OK and cancel. The item-level strings equal the ones
	 * EditBoolExpressionDialog sends.
	 */
	public static final String CMD_DIALOG_DECISION_CANCEL 	= "dialog.decision.cancel";
	public static final String CMD_DIALOG_DECISION_OK     	= "dialog.decision.ok";
	public static final String CMD_DECISION_EDIT          	= "decision.edit";
	public static final String CMD_DECISION_DELETE        	= "decision.delete";
	public static final String CMD_DECISION_ADD           	= "decision.add";
	public static final String CMD_DIALOG_DECISION_ITEM_CANCEL 	= "dialog.decisionItem.cancel";
	public static final String CMD_DIALOG_DECISION_ITEM_OK     	= "dialog.decisionItem.ok";
	private DecisionDialogAdapter decisionDlgAdapter;
	/**
	 * Every element is cast to DecisionBooleanExpression when read, so anything other than that
	 * type put in here would fail at the cast.
	 */
	private DefaultListModel modelBoolExpr;
	
		
	private final JPanel contentPanel = new JPanel();
	private JLabel lblLabel;
	private StudioTextField txtLabel;
	private JButton btnAdd;
	private JButton btnEdit;
	private JButton btnDelete;
	private JList listBoolExpr;
	private JScrollPane scrollBoolExpr;
	private JButton btnOK;
	private JButton btnCancel;
	private JLabel lblDescription;
	private StudioTextArea txtDescription;
	private JScrollPane scrollDescription;

	/**
	 * Create the dialog.
	 */
	public EditDecisionDialog(Frame parent, boolean modal, DecisionDialogAdapter adapter) {
		super(parent, modal);
		setTitle(RB.getString("edit.decision.title.txt"));
		this.decisionDlgAdapter = adapter;
		
		initComponents();
		
		pack();
		this.setPreferredSize(new Dimension(570,320));
		setResizable(true);
		
		setLocationRelativeTo(parent);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	private void initComponents() {
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.getContentPane().add(contentPanel, BorderLayout.CENTER);

		lblLabel = ResourceLoader.getLabelFor("edit.decision.label.label.txt", null);
		txtLabel = new StudioTextField(" ");
		lblLabel.setLabelFor(txtLabel);
		
		lblDescription = ResourceLoader.getLabelFor("edit.decision.label.description.txt",null);
		txtDescription = new StudioTextArea();
		lblDescription.setLabelFor(txtDescription);
		txtDescription.setLineWrap(true);
		txtDescription.setWrapStyleWord(true);
		scrollDescription = new JScrollPane(txtDescription,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// This preferred size sets the starting size of the description area before the group
		// layout adjusts it.
		scrollDescription.setPreferredSize(new Dimension(400,60));
		
		JPanel panelBoolExpressions = new JPanel(new BorderLayout(4,4));
		panelBoolExpressions.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),BorderFactory.createEmptyBorder(2,2,2,2)));
		modelBoolExpr = new DefaultListModel();
		listBoolExpr = new JList(modelBoolExpr);
		// Each row is drawn by MyListRenderer as the expression name over the expression text.
		listBoolExpr.setCellRenderer(new MyListRenderer());
		listBoolExpr.addMouseListener(this);
		
		scrollBoolExpr = new JScrollPane(listBoolExpr);
		// An always-visible vertical scrollbar keeps the list width from changing when entries
		// start to overflow.
		scrollBoolExpr.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		panelBoolExpressions.add(scrollBoolExpr,BorderLayout.CENTER);
		
		GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
		gl_contentPanel.setHorizontalGroup(
			gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPanel.createSequentialGroup()
					.addGap(5)
					.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_contentPanel.createSequentialGroup()
							.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
								.addComponent(lblLabel)
								.addComponent(lblDescription))
							.addGap(5)
							.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
								.addComponent(scrollDescription, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE)
								.addComponent(txtLabel, GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE))
							.addGap(5))
						.addGroup(gl_contentPanel.createSequentialGroup()
							.addComponent(scrollBoolExpr, GroupLayout.DEFAULT_SIZE, 414, Short.MAX_VALUE)
							.addGap(5)))));
		gl_contentPanel.setVerticalGroup(
			gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPanel.createSequentialGroup()
					.addGap(5)
					.addGroup(gl_contentPanel.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblLabel)
						.addComponent(txtLabel,  GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE))
					.addGap(5)
					.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
						.addComponent(lblDescription)
						.addComponent(scrollDescription, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE))
					.addGap(5)
					.addComponent(scrollBoolExpr, GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE)
					.addGap(5)));
		// Linking the two labels gives them the same width, so the name field and the description
		// area start at the same x position.
		gl_contentPanel.linkSize(SwingConstants.HORIZONTAL, new Component[] {lblLabel, lblDescription});

		contentPanel.setLayout(gl_contentPanel);

		final JPanel buttonPanel = new JPanel(new BorderLayout(5,5));
		buttonPanel.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(EtchedBorder.LOWERED,null,null),BorderFactory.createEmptyBorder(5,5,5,5)));
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);		
		
		btnAdd = ResourceLoader.getButtonForLabel("btn.add.txt");
		btnAdd.addActionListener(decisionDlgAdapter);
		btnAdd.setActionCommand(CMD_DECISION_ADD);
		
		btnEdit = ResourceLoader.getButtonForLabel("btn.edit.txt");
		btnEdit.setActionCommand(CMD_DECISION_EDIT);
		btnEdit.addActionListener(decisionDlgAdapter);

		btnDelete = ResourceLoader.getButtonForLabel("btn.delete.txt");
		btnDelete.setActionCommand(CMD_DECISION_DELETE);
		btnDelete.addActionListener(decisionDlgAdapter);

		// When the row count is nonzero, GridLayout works out the columns from the component
		// count, so the three buttons sit in one row of equal-width cells.
		JPanel westPanel = new JPanel(new GridLayout(1,1,5,5));
		westPanel.add(btnAdd);
		westPanel.add(btnEdit);
		westPanel.add(btnDelete);
		buttonPanel.add(westPanel,BorderLayout.BEFORE_LINE_BEGINS);
		
		btnOK = new JButton(RB.getString("btn.ok.txt"));
		btnOK.setActionCommand(CMD_DIALOG_DECISION_ITEM_OK);
		// The click goes through doEnterKey, so the adapter receives CMD_DIALOG_DECISION_OK, the
		// same as on Enter, and not this button's own command string.
		btnOK.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				doEnterKey();
			}});
		getRootPane().setDefaultButton(btnOK);

		btnCancel = new JButton(RB.getString("btn.cancel.txt"));
		btnCancel.setActionCommand(CMD_DIALOG_DECISION_ITEM_CANCEL);
		// The click goes through doEscapeKey, so the adapter receives CMD_DIALOG_DECISION_CANCEL,
		// just as it does on Escape.
		btnCancel.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				doEscapeKey();
			}});

		JPanel eastPanel = new JPanel(new GridLayout(1,2,5,5));
		eastPanel.add(btnOK);
		eastPanel.add(btnCancel);

		buttonPanel.add(eastPanel,BorderLayout.AFTER_LINE_ENDS);
	}

	public String getDecisionName() {
		// A blank name comes back as a single space, never as empty or null. For example, "   "
		// gives " " and " Route " gives "Route".
		String name =  StringUtils.trimToNull(txtLabel.getText());
		return (null == name ? " " : name);
	}
	
	public void setDecisionName(String name){
		// Trims the name before showing it; a null or blank name clears the field.
		txtLabel.setText(StringUtils.trimToNull(name));
	}
	
	/**
	 * Builds a new Vector in list order that holds the same expression objects. Adding to or
	 * removing from it does not change the list model.
	 */
	public Vector<DecisionBooleanExpression> getBoolExpressions() {
		Vector<DecisionBooleanExpression> vExpr = new Vector<DecisionBooleanExpression>();
		int size = modelBoolExpr.getSize();
		for(int idx = 0; idx < size; ++idx){
			vExpr.add((DecisionBooleanExpression) modelBoolExpr.elementAt(idx));
		}
		return vExpr;
	}
	
	/**
	 * Returns true if any entry's name equals the label exactly, which is a case-sensitive
	 * comparison.
	 */
	public boolean isBoolExpressionLabel(String label) {
		int size = modelBoolExpr.getSize();
		for(int idx = 0; idx < size; ++idx){
			if (((DecisionBooleanExpression)modelBoolExpr.elementAt(idx)).getExpressionName().equals(label)) {
				return true;
			}
		}
		
		return false;
	}

	public DecisionBooleanExpression getSelectedExpression() {
		int index = listBoolExpr.getSelectedIndex();
		// JList reports -1 when no row is selected, and that case is returned as null.
		if (-1 == index){
			return null;
		}
		
		return ((DecisionBooleanExpression) modelBoolExpr.get(index));
	}
	
	public void setBoolExpressions(List<?> values) {
		// This model is the same object as modelBoolExpr, which was set in initComponents.
		final DefaultListModel model = (DefaultListModel)listBoolExpr.getModel();
		model.removeAllElements();
		int size = values.size();
		for(int idx = 0; idx < size; ++idx){
			model.addElement(values.get(idx));
		}
		// Edit and Delete are enabled exactly when entries exist. Selecting row 0 gives Edit a
		// target right away.
		boolean enabled = !model.isEmpty();
		btnEdit.setEnabled(enabled);
		btnDelete.setEnabled(enabled);
		
		if (enabled) {
			listBoolExpr.setSelectedIndex(0);
		}
	}

	@Override
	protected void doEnterKey() {
		ActionEvent event = new ActionEvent(this,0,CMD_DIALOG_DECISION_OK);
		decisionDlgAdapter.actionPerformed(event);
	}

	@Override
	protected void doEscapeKey() {
		ActionEvent event = new ActionEvent(this,0,CMD_DIALOG_DECISION_CANCEL);
		decisionDlgAdapter.actionPerformed(event);
	}
	
	private void setEnabledChosenOpsButtons(boolean enabled) {
		btnDelete.setEnabled(enabled);
		btnEdit.setEnabled(enabled);
	}

	/**
	 * With a null origName, any entry with the name counts as a match. Otherwise entries named
	 * origName are skipped, so an item kept under its own name is not reported. For example, with
	 * names [A, B]: renaming A to B returns true, but A to A returns false.
	 */
	public boolean isNameExists(String exprName, String origName) {
		if (null == origName){
			for (int i=0; i < modelBoolExpr.size(); i++){
				DecisionBooleanExpression expr = (DecisionBooleanExpression) modelBoolExpr.get(i);
				if (expr.getExpressionName().equals(exprName)) {
					return (true);
				}		
			}			
		}else{
			for (int i=0; i < modelBoolExpr.size(); i++){
				DecisionBooleanExpression expr = (DecisionBooleanExpression) modelBoolExpr.get(i);
				if (expr.getExpressionName().equals(origName)){
					continue;
				}

				if (expr.getExpressionName().equals(exprName)) {
					return (true);
				} 
			}
		}
		
		return (false);
	}

	public void addToList(DecisionBooleanExpression expr) {
		modelBoolExpr.addElement(expr);
		// Selects the newly appended last row. Edit and Delete are enabled because the list now
		// has at least one entry.
		listBoolExpr.setSelectedIndex(modelBoolExpr.size() - 1);	
		setEnabledChosenOpsButtons(true);
	}

	public void deleteSelected() {
		// Expects a selected row, because the selected index is passed straight to
		// removeElementAt.
		int selectedIndex = listBoolExpr.getSelectedIndex();
		modelBoolExpr.removeElementAt(selectedIndex);
		
		if (modelBoolExpr.size() < 1){
			setEnabledChosenOpsButtons(false);
		}else{
			// The selection moves to the row above the removed one. With rows 0 to 3, deleting 2
			// selects 1, and deleting 0 selects 0, which is the row that was 1 before.
			int nextIndex = selectedIndex - 1;
			if (nextIndex < 0){
				nextIndex = 0;
			}
			listBoolExpr.setSelectedIndex(nextIndex);
		}
	}
	
	
//
// MyListRenderer
//	
	private class MyListRenderer extends JPanel implements ListCellRenderer {
		/**
		 * The renderer is a single panel that is reused for every row. Each call overwrites its
		 * two labels: the bold blue name at the top and the grey expression, indented by 10 px,
		 * below it.
		 */
		private JLabel lbl_name = new JLabel();
		private JLabel lbl_expr = new JLabel();
		private Font boldFont = new Font("Dialog", Font.BOLD, 11);
		private Font plainFont = new Font("Dialog", Font.PLAIN, 10);
		/**
		 * Selection is shown with a border in this colour instead of a background change.
		 */
		private Color selectedColor = new Color(0,115,170);
		
		public MyListRenderer(){
			this.setLayout(new BorderLayout(2,2));
			this.setBackground(Color.white);

			lbl_name.setOpaque(false);
			lbl_name.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
			lbl_name.setForeground(Color.BLUE);
			lbl_name.setFont(boldFont);			
			this.add(lbl_name,BorderLayout.NORTH);
			
			lbl_expr.setOpaque(false);
			lbl_expr.setBorder(BorderFactory.createEmptyBorder(2,10,2,2));
			lbl_expr.setForeground(Color.GRAY);
			lbl_expr.setFont(plainFont);
			this.add(lbl_expr,BorderLayout.CENTER);
		}
		
	 	@Override
	 	public Component getListCellRendererComponent(
	 			JList list,
	 			Object value,
	 			int index,
	 			boolean isSelected,
	 			boolean cellHasFocus) {
	 		// The cast relies on the list model holding only DecisionBooleanExpression objects.
	 		DecisionBooleanExpression expr = (DecisionBooleanExpression) value;
	 		this.lbl_name.setText(expr.getExpressionName());
	 		this.lbl_expr.setText(expr.getBoolExpression());
	 		// Both branches draw a 2 px border, the unselected one in the background colour, so a
	 		// row keeps the same size whether or not it is selected.
	 		if (isSelected){
	 			setBorder(BorderFactory.createMatteBorder(2,2,2,2,selectedColor));
	 		}else{
	 			setBorder(BorderFactory.createMatteBorder(2,2,2,2,getBackground()));
	 		}
	 	    return this;
	 	}
	}

	public String getDescription() {
		return txtDescription.getText();
	}
	
	public void setDescription(String description) {
		// A null description clears the area. A description that is whitespace only leaves the
		// current text unchanged. Any other text is trimmed before it is shown.
		if (null != description){
			String displayedText = description.trim();
			if (displayedText.length() > 0){
				txtDescription.setText(displayedText);
				txtDescription.setCaretPosition(0);
				// Putting the caret at 0 and scrolling makes a long description open at its first
				// line.
				scrollDescription.scrollRectToVisible(new Rectangle());
			}			
		}else{
			txtDescription.setText("");
		}
	}
	
	public void refreshList(){
		// Rows are drawn from the expression objects at paint time, so a repaint shows changes
		// made to those objects in place.
		listBoolExpr.repaint();
	}

	@Override
	public void mouseClicked(MouseEvent e) {}
	
	@Override
	public void mousePressed(MouseEvent e) {}

	@Override
	public void mouseReleased(MouseEvent e) {
		Object source = e.getComponent();
		
		// A double-click on the list edits the selected expression when entries exist, and asks to
		// add one when the list is empty.
		if ((2 == e.getClickCount()) && (source.equals(listBoolExpr))){
			if (listBoolExpr.getModel().getSize() > 0){
				decisionDlgAdapter.actionPerformed(new ActionEvent(source,0,CMD_DECISION_EDIT));
			} else {
				decisionDlgAdapter.actionPerformed(new ActionEvent(source,0,CMD_DECISION_ADD));
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

}
