/*
 * Small dialog for entering one schedule expression, with an Advanced button next to the field.
 * All button events go to one TimerToolDialogAdapter, which tells them apart by action command:
 * "advanced" comes from the Advanced button, "OK" from the OK button or doEnterKey, and "CANCEL"
 * from the Cancel button or doEscapeKey. Cancel does not close the dialog here and only forwards
 * "CANCEL", so closing is left to the adapter. Callers move the expression in and out through
 * setScheduleExpression and getScheduleExpression.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.TimerToolDialogAdapter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * This starter dialog allows for simple entry of a schedule expression.
 *
 */
public class EditTimerToolDialog extends EscapeEnterDialog {
	

	/**
	 * Action command of the Advanced button, which lets the shared adapter tell it apart from OK.
	 */
	public static final String CMD_ADVANCED = "advanced";

	private final JPanel contentPanel = new JPanel();

	private TimerToolDialogAdapter dlgAdapter;
	
	private JTextField txtTimerExpression;
	private JButton btnAdvanced;
	private JButton btnOK;
	private JButton btnCancel;

	/**
	 * Create the dialog.
	 */
	public EditTimerToolDialog(JFrame parent, boolean modal, TimerToolDialogAdapter adapter) {
		super(parent, modal);

		setTitle(RB.getString("dialog.editor.timerTool.title.txt"));
		
		// Assigned before initComponents, which registers it on the Advanced and OK buttons.
		dlgAdapter = adapter;
		
		setResizable(false);
		initComponents();
		pack();
		setLocationRelativeTo(parent);
	}
	
	private void initComponents() {
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		
		JLabel lblScheduleExpression = ResourceLoader.getLabelFor("dialog.editor.timerTool.timerExpression.txt", null);
		txtTimerExpression = new JTextField();
		lblScheduleExpression.setLabelFor(txtTimerExpression);
		txtTimerExpression.setEditable(true);
		
		btnAdvanced = ResourceLoader.getButtonForLabel("dialog.editor.timerTool.btn.advanced.txt");
		btnAdvanced.setActionCommand(CMD_ADVANCED);
		btnAdvanced.addActionListener(dlgAdapter);

		GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
		gl_contentPanel.setHorizontalGroup(
			gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPanel.createSequentialGroup()
					.addGap(5)
					.addGroup(gl_contentPanel.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_contentPanel.createSequentialGroup()
							.addComponent(lblScheduleExpression)
							.addGap(5)
							.addComponent(txtTimerExpression, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
							.addGap(5)
							.addComponent(btnAdvanced))
						.addGap(5)))
		);
		gl_contentPanel.setVerticalGroup(
			gl_contentPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPanel.createSequentialGroup()
					.addGap(5)
					.addGroup(gl_contentPanel.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblScheduleExpression)
						.addComponent(txtTimerExpression, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnAdvanced))
					.addGap(5))
		);
		contentPanel.setLayout(gl_contentPanel);
		// Invisible components are left out of the layout and take no space.
		gl_contentPanel.setHonorsVisibility(true);
		
		JPanel buttonPane = new JPanel();
		buttonPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		{
			btnOK = new JButton(RB.getString("btn.ok.txt"));
			btnOK.setActionCommand("OK");
			btnOK.addActionListener(dlgAdapter);
			getRootPane().setDefaultButton(btnOK);
			buttonPane.add(btnOK);
		}
		{
			btnCancel = new JButton(RB.getString("btn.cancel.txt"));
			btnCancel.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					doEscapeKey();
				}
			});
			buttonPane.add(btnCancel);
		}
	}

	/** Pack the dialog and set its visibility.
	 */
	@Override
	public void setVisible(boolean bShow) {
		// Repacking on every show recomputes the size from current preferred sizes, for example
		// after the expression text changed since the last showing.
		if (bShow) {
			pack();
		}
		super.setVisible(bShow);
	}

	/**
	 * Set the text in the time expression widget.
	 * @param scheduleExpression - the expression to place in the expression widget.
	 */
	public void setScheduleExpression(String scheduleExpression) {
		txtTimerExpression.setText(scheduleExpression);
	}

	/**
	 * Return the current contents of the time expression widget.
	 * @return current expression widget expression.
	 */
	public String getScheduleExpression() {
		return txtTimerExpression.getText();
	}
	
	/**
	 * Listen for devices generating action commands from the time expression widget.
	 * @param listener an ActionListener.
	 */
	public void addTimerExpressionControlListener(ActionListener listener) {
		// A JTextField fires an action when Enter is pressed inside it, so the listener receives
		// the field's own Enter events.
		txtTimerExpression.addActionListener(listener);
	}

	@Override
	protected void doEnterKey() {
		//	Simulate the OK button's action.
		ActionEvent event = new ActionEvent(this, 0, "OK");
		// Same command as the OK button, but with the dialog as source instead of btnOK.
		dlgAdapter.actionPerformed(event);
	}

	@Override
	protected void doEscapeKey() {
		//	Simulate the CANCEL button's action.
		ActionEvent event = new ActionEvent(this, 0, "CANCEL");
		// The Cancel button also routes here, so both reach the adapter as "CANCEL" and the
		// adapter decides whether to close.
		dlgAdapter.actionPerformed(event);
	}
	
}
