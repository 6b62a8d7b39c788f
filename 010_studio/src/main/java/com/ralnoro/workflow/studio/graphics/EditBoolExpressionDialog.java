/*
 * A dialog for editing one decision item: a label in a single-line field and a boolean expression
 * in a wrapping text area. The OK and Cancel buttons and the Enter and Escape hooks all report to
 * the shared DecisionDialogAdapter as "dialog.decisionItem.ok" or "dialog.decisionItem.cancel".
 * The caller then reads the results back with getLabel and getBoolExpr. Pressing F3 in the
 * expression area opens a popup that lists the operand strings last given to setOperandMap.
 * Choosing one with Enter or a double-click inserts it at the caret or replaces the selected text,
 * so setOperandMap must run before F3 for the list to have entries.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.DecisionDialogAdapter;
import com.ralnoro.workflow.studio.util.StudioTextArea;
import com.ralnoro.workflow.studio.util.StudioTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class EditBoolExpressionDialog extends EscapeEnterDialog {
	private final JPanel contentPanel = new JPanel();
	private JButton btnOK;
	private JButton btnCancel;
	private StudioTextArea txtBoolExpr;
	private StudioTextField txtLabel;
	/**
	 * Receives every OK and cancel command from this dialog, whether it comes from a button click
	 * or from the Enter and Escape hooks.
	 */
	private DecisionDialogAdapter adapter;
	/**
	 * Built once and reused for each F3 press; only its list contents change, through
	 * setOperandMap.
	 */
	private ScrollablePopup popup = new ScrollablePopup(RB.getString("dialog.editBoolExpression.popup.txt"));

	/**
	 * Create the dialog.
	 */
	public EditBoolExpressionDialog(Frame frame, String title, boolean modal, DecisionDialogAdapter adapter, String label, String boolExpr) {
		super(frame, title, modal);
		this.adapter = adapter;
		
		initComponents();
		
		pack();
		// This fixed starting size replaces the size pack computed. The minimum lets the width
		// shrink to 200 but keeps the height at 185 or more.
		setSize(new Dimension(400, 185));
		setMinimumSize(new Dimension(200, 185));
		setResizable(true);
		
		setLocationRelativeTo(frame);
		
		// Filled only after initComponents, because the text components exist only from then on.
		// setBoolExpression also moves focus into the expression area.
		setLabel(label);
		setBoolExpression(boolExpr);
	}

	private void initComponents() {
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.getContentPane().add(contentPanel, BorderLayout.CENTER);

		JLabel lblLabel = ResourceLoader.getLabelFor("dialog.editBoolExpression.label.txt", null);
		txtLabel = new StudioTextField();
		lblLabel.setLabelFor(txtLabel);

		JLabel lblMessage = new JLabel(RB.getString("dialog.editBoolExpression.panel.txt"),SwingConstants.LEFT);
		txtBoolExpr = new StudioTextArea("");
		lblMessage.setLabelFor(txtBoolExpr);
		txtBoolExpr.setLineWrap(true);
		txtBoolExpr.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		// This listener exists only to catch F3 for the operand popup.
		txtBoolExpr.addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent e) {
				textBoolExprKeyPressed(e);
			}
		});
		
		// Line wrap plus no horizontal scrollbar makes long expressions wrap onto new lines
		// instead of scrolling sideways.
		JScrollPane scrollExpression = new JScrollPane(txtBoolExpr,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
		GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
		gl_contentPanel.setHorizontalGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
			.addGroup(gl_contentPanel.createSequentialGroup()
				.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_contentPanel.createSequentialGroup()
						.addComponent(lblLabel)
						.addGap(5)
						.addComponent(txtLabel, GroupLayout.DEFAULT_SIZE, 366, Short.MAX_VALUE))
					.addComponent(scrollExpression, GroupLayout.DEFAULT_SIZE, 427, Short.MAX_VALUE)
					.addComponent(lblMessage, GroupLayout.DEFAULT_SIZE, 427, Short.MAX_VALUE))
				.addGap(5))
		);
		// Only the scroll pane has an unbounded maximum height, so it takes all extra height when
		// the dialog is resized.
		gl_contentPanel.setVerticalGroup(
			gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPanel.createSequentialGroup()
					.addGroup(gl_contentPanel.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblLabel)
						.addComponent(txtLabel,  GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE))
					.addGap(5)
					.addComponent(lblMessage)
					.addGap(5)
					.addComponent(scrollExpression, GroupLayout.DEFAULT_SIZE, 172, Short.MAX_VALUE)
					.addGap(5)));
		
		contentPanel.setLayout(gl_contentPanel);

		final JPanel buttonPane = new JPanel();
		buttonPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		
		btnOK = new JButton(RB.getString("btn.ok.txt"));
		// This string equals EditDecisionDialog.CMD_DIALOG_DECISION_ITEM_OK, which lets the
		// adapter tell an item-level OK from the decision-level OK.
		btnOK.setActionCommand("dialog.decisionItem.ok");
		btnOK.addActionListener(adapter);
		buttonPane.add(btnOK);
		// As the root pane's default button, OK also fires when Enter is pressed in the label
		// field.
		getRootPane().setDefaultButton(btnOK);

		btnCancel = new JButton(RB.getString("btn.cancel.txt"));
		btnCancel.setActionCommand("dialog.decisionItem.cancel");
		btnCancel.addActionListener(adapter);
		buttonPane.add(btnCancel);
	}

	public void setLabel(String label) {
		txtLabel.setText(label);
	}
	
	public String getLabel() {
		return txtLabel.getText();
	}
	
	public void setBoolExpression(String boolExpr){
	    txtBoolExpr.setText(boolExpr);
	    txtBoolExpr.grabFocus();
	}
	
	public String getBoolExpr() {
		return txtBoolExpr.getText();
	}

	@Override
	protected void doEnterKey() {
		// Sends the same command as the OK button, so the Enter path and the click path reach the
		// adapter the same way, except that the event source is the dialog rather than the button.
		ActionEvent event = new ActionEvent(this,0,"dialog.decisionItem.ok");
		adapter.actionPerformed(event);
	}

	@Override
	protected void doEscapeKey() {
		// Mirrors doEnterKey with the cancel command that the Cancel button sends.
		ActionEvent event = new ActionEvent(this,0,"dialog.decisionItem.cancel");
		adapter.actionPerformed(event);
	}
	
	private void textBoolExprKeyPressed(KeyEvent e) {
		int keycode = e.getKeyCode();
		if (KeyEvent.VK_F3 == keycode){
			// The magic caret position can be null. The fallback (1,1) then places the popup at
			// (11,11), near the top-left of the text area.
			Point point = txtBoolExpr.getCaret().getMagicCaretPosition();
			if (null == point){
				point = new Point(1,1);
			}
			
			// The +10 offset on both axes puts the popup just below and to the right of the caret
			// point, so it does not cover it.
			popup.show(txtBoolExpr, point.x+10, point.y+10);
			// Moves focus into the list so that arrow keys, Enter and Escape reach the list's key
			// listener.
			popup.grabFocus();
		}			
	}
		
	/**
	 * A popup holding a titled, scrollable list of operand strings. It listens to its own list for
	 * keys and double-clicks and edits txtBoolExpr of the enclosing dialog directly.
	 */
	private class ScrollablePopup extends JPopupMenu implements KeyListener, MouseListener {
		DefaultListModel dataObjectsListModel = new DefaultListModel();
		JList listDataObjects = null;
		String selectedText = null;
		public ScrollablePopup(String title){
			super();
			this.setPreferredSize(new Dimension(200,160));
			this.setLayout(new BorderLayout(5,5));
			this.setRequestFocusEnabled(true);
			
			JLabel label = new JLabel(title);
			this.add(label, BorderLayout.NORTH);
			listDataObjects = new JList(dataObjectsListModel);
			listDataObjects.setRequestFocusEnabled(true);
			JScrollPane scrollPane = new JScrollPane(listDataObjects,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			this.add(scrollPane,BorderLayout.CENTER);
			
			listDataObjects.addKeyListener(this);
			listDataObjects.addMouseListener(this);
		}
		@Override
		public void grabFocus(){
			super.grabFocus();
			listDataObjects.grabFocus();
			// Selecting the first entry lets Enter insert it at once. An empty list is left with
			// no selection.
			if (!dataObjectsListModel.isEmpty()){
				listDataObjects.setSelectedIndex(0);
			}
		}
		public void doEnterKeyPressed(){
			this.setVisible(false);
			selectedText = (String) listDataObjects.getSelectedValue();
			int start = txtBoolExpr.getSelectionStart();
			int end = txtBoolExpr.getSelectionEnd();
			// For example, if the text is "a and b" and "b" is selected (start 6, end 7), the
			// chosen value replaces just "b". With no selection, start equals end and the value is
			// inserted at the caret.
			if (start != end){
				txtBoolExpr.replaceRange(selectedText, start, end);
			}else{
				txtBoolExpr.insert(selectedText, txtBoolExpr.getCaretPosition());
			}
		}
		public void doEscapeKeyPressed(){
			this.setVisible(false);
		}
		@Override
		public void keyPressed(KeyEvent e) {
			int keycode = e.getKeyCode();
			if (KeyEvent.VK_ENTER == keycode){
				doEnterKeyPressed();
				// Consuming the event keeps Enter and Escape from also reaching the dialog's key
				// bindings, such as the default OK button.
				e.consume();
			}else if (KeyEvent.VK_ESCAPE == keycode){
				doEscapeKeyPressed();
				e.consume();
			}
		}
		@Override public void keyTyped(KeyEvent e) {}
		@Override public void keyReleased(KeyEvent e) {}

		public void loadDataObjects(Map<String, String> accessibleOperands) {
			// Clearing first makes each call replace the list rather than append to it. Only the
			// map's values are listed, in the map's iteration order; the keys are dropped.
			dataObjectsListModel.removeAllElements();
			Iterator<String> iter = accessibleOperands.values().iterator();
			while(iter.hasNext()){
				dataObjectsListModel.addElement(iter.next());
			}
		}
		
		@Override
		public void mouseClicked(MouseEvent e) {
			// A double-click acts like Enter; a single click only changes the selection.
			if (2 == e.getClickCount()) {
				doEnterKeyPressed();
			}
		}

		@Override public void mousePressed(MouseEvent e) {}
		@Override public void mouseReleased(MouseEvent e) {}
		@Override public void mouseEntered(MouseEvent e) {}
		@Override public void mouseExited(MouseEvent e) {}
	}

	public void setOperandMap(Map<String, String> sortedMap) {
		popup.loadDataObjects(sortedMap);
	}

	public void showDialog() {
		super.setVisible(true);
		txtBoolExpr.grabFocus();
	}
	
}
