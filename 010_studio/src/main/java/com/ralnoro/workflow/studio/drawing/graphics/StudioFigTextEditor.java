package com.ralnoro.workflow.studio.drawing.graphics;

import java.awt.Container;

import javax.swing.JTextField;

/**
 * The in-place editor of a figure's text. At most one is open; pressing anywhere on the canvas
 * closes it through remove, which keeps the text typed so far.
 */
public class StudioFigTextEditor extends JTextField {

	private static StudioFigTextEditor activeEditor;

	private final StudioFigText target;

	private StudioFigTextEditor(StudioFigText target) {
		super(target.getText());
		this.target = target;
	}

	/**
	 * Closes the open in-place editor, if any, and writes its text to its figure.
	 */
	public static void remove() {
		StudioFigTextEditor editor = activeEditor;
		if (null == editor) {
			return;
		}
		activeEditor = null;
		editor.target.setText(editor.getText());
		Container parent = editor.getParent();
		if (null != parent) {
			parent.remove(editor);
			parent.repaint();
		}
	}
}
