package com.ralnoro.workflow.studio.graphics;

/**
 * Defines a listener interface for dialog boxes. Allows dialog boxes
 * with a simple single click button style to accommodate the enter
 * and/or escape key.
 */
public interface EnterEscapeListeningDialog {
	/**
	 * Callback function for responding to the enter key
	 */
	public void doEnterKeyPressed();

	/**
	 * Callback function for escape key
	 */
	public void doEscapeKeyPressed();
}
