/*
 * A resizable dialog for editing a note in a word-wrapping text area, with OK and Cancel buttons
 * below it. Both buttons and the Enter key send their action commands to the adapter passed to the
 * constructor, while Escape closes the dialog without calling the adapter. setNote fills the text
 * area and getNote reads back whatever was typed.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.NoteEditorDialogAdapter;
import com.ralnoro.workflow.studio.util.StudioTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;

public class EditNoteDialog extends EscapeEnterDialog {

	/**
	 * The adapter tells the buttons apart by these command strings; doEnterKey reuses the OK
	 * command so that Enter reaches the same handler as a click on OK.
	 */
	public static final String CMD_DIALOG_NOTE_EDITOR_CANCEL = "dialog.noteEditor.cancel";
	public static final String CMD_DIALOG_NOTE_EDITOR_OK = "dialog.noteEditor.ok";
	private NoteEditorDialogAdapter adapter = null;
	private JButton btnOK;
	private StudioTextArea txtNote;

	public EditNoteDialog(Frame parent, String title, boolean modal, NoteEditorDialogAdapter oAdapter) {
		super(parent, title, modal);
		// The adapter must be stored before initComponents runs, because initComponents registers
		// it as the listener on both buttons.
		this.adapter = oAdapter;
		
		initComponents();
		pack();
		// setSize after pack replaces the packed size, so the dialog always opens at 250x250
		// whatever the preferred size of the scroll pane.
		setSize(new Dimension(250, 250));
		setResizable(true);
		setLocationRelativeTo(parent);
	}

	private void initComponents() {
		JPanel contentPane = (JPanel) getContentPane();
		contentPane.setLayout(new BorderLayout(4, 4));
		contentPane.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));

		txtNote = new StudioTextArea("");
		txtNote.setLineWrap(true);
		txtNote.setWrapStyleWord(true);

		// Horizontal scrolling is off and line wrapping is on, so long lines wrap at word
		// boundaries instead of widening the view.
		JScrollPane scroll_text = new JScrollPane(txtNote, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroll_text.setPreferredSize(new Dimension(200, 120));

		contentPane.add(scroll_text, BorderLayout.CENTER);

		JPanel buttonPane = new JPanel();
		buttonPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);

		btnOK = new JButton(RB.getString("btn.ok.txt"));
		btnOK.setActionCommand(EditNoteDialog.CMD_DIALOG_NOTE_EDITOR_OK);
		btnOK.addActionListener(this.adapter);
		getRootPane().setDefaultButton(btnOK);
		buttonPane.add(btnOK);
		
		JButton btnCancel = new JButton(RB.getString("btn.cancel.txt"));
		btnCancel.setActionCommand(EditNoteDialog.CMD_DIALOG_NOTE_EDITOR_CANCEL);
		btnCancel.addActionListener(this.adapter);
		buttonPane.add(btnCancel);

		contentPane.add(buttonPane, BorderLayout.SOUTH);
	}

	public String getNote() {
		return txtNote.getText();
	}

	public void setNote(String note) {
		txtNote.setText(note);
	}

	@Override
	protected void doEnterKey() {
		// Enter builds a synthetic event with the dialog as its source and id 0, so the adapter
		// gets the same command as for a click on OK.
		ActionEvent event = new ActionEvent(this, 0, EditNoteDialog.CMD_DIALOG_NOTE_EDITOR_OK);
		this.adapter.actionPerformed(event);		
	}

	@Override
	protected void doEscapeKey() {
		// Escape only disposes the dialog; no cancel command is sent to the adapter.
		this.dispose();		
	}

}
