// Stand-in for the maker's Swing toolkit: a modal dialog holding a CalendarPanel.
package com.ralnoro.swing.visuals;

import java.awt.Frame;

import javax.swing.JDialog;

public class CalendarDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private final CalendarPanel panel = new CalendarPanel();

	public CalendarDialog(Frame owner, String title) {
		super(owner, title, true);
		setContentPane(panel);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	public CalendarPanel getPanel() {
		return panel;
	}
}
