/*
 * Builds the dialog around an AttributesPanel with OK and Cancel buttons that go to the same
 * handlers as the Enter and Escape keys. Because the dialog is modal, setVisible(true) at the end
 * of the constructor blocks until one handler hides it, so when the constructor returns the
 * command and the edited map can be read.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal dialog that edits the attributes of a process, status or data object. It is shown by its
 * constructor; getCommand then tells whether the user pressed OK (0) or cancelled (1).
 */
public class AttributesDialog extends EscapeEnterDialog {

	public static final int OK = 0;
	public static final int CANCEL = 1;

	/**
	 * Starts as CANCEL, so only doEnterKey reports OK.
	 */
	private int command = CANCEL;
	private final AttributesPanel attributesPanel;

	public AttributesDialog(JDialog parent, String label, Map<String, String> attributesMap) {
		super(parent, RB.formatString("dialog.attributes.title.fmt", label), true);
		attributesPanel = new AttributesPanel(this, attributesMap);
		attributesPanel.setPreferredSize(new Dimension(400, 220));
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		content.add(attributesPanel, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		JButton btnOK = new JButton(RB.getString("btn.ok.txt"));
		btnOK.addActionListener(e -> doEnterKey());
		JButton btnCancel = new JButton(RB.getString("btn.cancel.txt"));
		btnCancel.addActionListener(e -> doEscapeKey());
		buttons.add(btnOK);
		buttons.add(btnCancel);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	public int getCommand() {
		return command;
	}

	public Map<String, String> getAttributesMap() {
		return attributesPanel.getAttributesMap();
	}

	protected void doEnterKey() {
		command = OK;
		// Hiding, not disposing, ends the modal wait while keeping the panel's table readable
		// through getAttributesMap.
		setVisible(false);
	}

	protected void doEscapeKey() {
		command = CANCEL;
		setVisible(false);
	}
}
