package com.ralnoro.workflow.studio.drawing.graphics;

/**
 * The in-place editor of figure texts. The studio's figures edit their texts in dialogs (activity,
 * note and status dialogs), so no in-place editor is ever open.
 */
public final class StudioFigTextEditor {

	/**
	 * Not instantiable; the class offers only the static remove.
	 */
	private StudioFigTextEditor() {
	}

	/**
	 * Closes the open in-place text editor; there is none to close.
	 */
	public static void remove() {
	}
}
