package com.ralnoro.workflow.studio.graphics;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Base class for building dialogs with standard EnterKey and Escape key handling.  
 * This class leaves it up to subclasses to associate what methods should be an 
 * EnterKey and Escape key action.
 *
 */
public abstract class EscapeEnterDialog extends EscapeDialog {
	
	/**
	 * With a null owner and modal false.
	 */
	public EscapeEnterDialog() {
		this((Frame) null, false);
	}
	
	public EscapeEnterDialog(Frame owner) {
		this(owner, false);
	}

	public EscapeEnterDialog(Frame owner, boolean modal) {
		this(owner, null, modal);
	}

	public EscapeEnterDialog(Frame owner, String title) {
		this(owner, title, false);
	}

	public EscapeEnterDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	
	public EscapeEnterDialog(Dialog owner) {
		this(owner, false);
	}

	public EscapeEnterDialog(Dialog owner, boolean modal) {
		this(owner, null, modal);
	}

	public EscapeEnterDialog(Dialog owner, String title) {
		this(owner, title, false);
	}

	public EscapeEnterDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	/**
	 * This method is responsible for generating the appropriate action for enter key.
	 * It is intended that subclasses create actions based upon the active component on the 
	 * dialog.
	 */
	protected abstract void doEnterKey();

	/**
	 * Overridden in order to capture Enter-key events for this dialog, call doEnterKey when encountered.
	 */
	@Override
	protected JRootPane createRootPane() {
		// Swing calls createRootPane while the JDialog is constructed, so the Enter binding exists
		// before any subclass constructor body runs.
		JRootPane pane = super.createRootPane();
		ActionListener enterActionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				doEnterKey();
			}
		};
		KeyStroke enterStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Enter call doEnterKey whatever component holds focus, so a
		// subclass that does not want that for some fields must handle it in doEnterKey.
		pane.registerKeyboardAction(enterActionListener, enterStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		return pane;
	}

}
