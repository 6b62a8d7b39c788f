package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A message with a "do not show this again" check box. The OK and Cancel buttons send the action
 * commands "OK" and "CANCEL" to the listener, which stores the answer and closes the dialog.
 */
public class DontShowAgainDialog extends EscapeDialog {

	private JCheckBox cbDontShow;
	private JButton btnOK;
	private JButton btnCancel;

	public DontShowAgainDialog(Frame owner, String title, boolean modal, String message, ActionListener listener,
			boolean provideCancelButton) {
		super(owner, title, modal);
		JPanel content = new JPanel(new BorderLayout(10, 10));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JLabel icon = new JLabel(provideCancelButton ? javax.swing.UIManager.getIcon("OptionPane.questionIcon")
				: javax.swing.UIManager.getIcon("OptionPane.informationIcon"));
		content.add(icon, BorderLayout.WEST);
		// The message is wrapped in HTML so that its line breaks show as <br>; a plain JLabel text
		// stays on one line. A null message throws NullPointerException here.
		content.add(new JLabel("<html>" + message.replace("\n", "<br>") + "</html>"), BorderLayout.CENTER);

		JPanel south = new JPanel(new BorderLayout());
		cbDontShow = new JCheckBox(RB.getString("dialog.dontShowAgain.checkbox.txt"));
		south.add(cbDontShow, BorderLayout.WEST);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		btnOK = new JButton(RB.getString("btn.ok.txt"));
		btnOK.setActionCommand("OK");
		btnOK.addActionListener(listener);
		buttons.add(btnOK);
		// The Cancel button is always built and wired to the listener, even when it is not shown.
		// doEscapeKey tells the two layouts apart by whether it has a parent.
		btnCancel = new JButton(RB.getString("btn.cancel.txt"));
		btnCancel.setActionCommand("CANCEL");
		btnCancel.addActionListener(listener);
		if (provideCancelButton) {
			buttons.add(btnCancel);
		}
		south.add(buttons, BorderLayout.EAST);
		content.add(south, BorderLayout.SOUTH);
		setContentPane(content);
		// Enter presses OK.
		getRootPane().setDefaultButton(btnOK);
		// Closing the window disposes it without sending any command to the listener.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}

	/** @return true when the user ticked "do not show this again" */
	public boolean stopShowingDialog() {
		return cbDontShow.isSelected();
	}

	/**
	 * Takes an RB key, not the text itself. pack() is called again so that the dialog fits a
	 * longer label.
	 */
	public void setApproveButtonText(String approveTextKey) {
		btnOK.setText(RB.getString(approveTextKey));
		pack();
	}

	public void setCancelButtonText(String cancelTextKey) {
		btnCancel.setText(RB.getString(cancelTextKey));
		pack();
	}

	/** Escape works as the Cancel button, or as OK when the message has no Cancel button. */
	protected void doEscapeKey() {
		(btnCancel.getParent() != null ? btnCancel : btnOK).doClick();
	}
}
