package com.ralnoro.workflow.studio.graphics;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Base class for dialogs that close on the Escape key: the key calls doEscapeKey, which the
 * subclasses implement.
 */
public abstract class EscapeDialog extends JDialog {

	public EscapeDialog() {
		this((Frame) null, false);
	}

	public EscapeDialog(Frame owner) {
		this(owner, false);
	}

	public EscapeDialog(Frame owner, boolean modal) {
		this(owner, null, modal);
	}

	public EscapeDialog(Frame owner, String title) {
		this(owner, title, false);
	}

	public EscapeDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	public EscapeDialog(Dialog owner) {
		this(owner, false);
	}

	public EscapeDialog(Dialog owner, boolean modal) {
		this(owner, null, modal);
	}

	public EscapeDialog(Dialog owner, String title) {
		this(owner, title, false);
	}

	public EscapeDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	public EscapeDialog(Window owner, boolean modal) {
		// A Window owner takes a ModalityType rather than a flag: true maps to APPLICATION_MODAL,
		// which blocks every other window of the application.
		super(owner, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
	}

	/**
	 * Called when the Escape key is pressed anywhere in the dialog.
	 */
	protected abstract void doEscapeKey();

	/**
	 * Overridden in order to capture Escape-key events for this dialog.
	 */
	@Override
	protected JRootPane createRootPane() {
		// The JDialog constructors call createRootPane, so Escape is bound before any subclass
		// constructor runs.
		JRootPane pane = super.createRootPane();
		ActionListener escapeActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				doEscapeKey();
			}
		};
		KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component of the dialog holds the
		// focus.
		pane.registerKeyboardAction(escapeActionListener, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		return pane;
	}
}
