/*
 * Runs a three-page modal wizard of connection, table and table-fields panes, moving between them
 * on the "nextPage" and "previousPage" commands. showDialog builds a fresh dialog and panes on
 * each call; "finish" and "CANCEL" both recreate the panes, dispose the dialog and drop it, so
 * actionPerformed relies on showDialog having run first.
 */
package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.studio.graphics.DBConnectionPane;
import com.ralnoro.workflow.studio.graphics.DBQueryWizardDialog;
import com.ralnoro.workflow.studio.graphics.DBTableFieldsPane;
import com.ralnoro.workflow.studio.graphics.DBTablePane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class DBQueryWizardAdapter implements ActionListener {
	private DBQueryWizardDialog myDialog = null;
	private StudioFrameListener sfListener = null;
	private JFrame parentFrame = null;

	private DBConnectionPane pane_connection = null;
	private DBTablePane pane_table = null;
	private DBTableFieldsPane pane_tableFields = null;

	public DBQueryWizardAdapter(StudioFrameListener listener) {
		sfListener = listener;
		parentFrame = StudioFrameListener.getFrame();
	}

	/**
	 * With this constructor sfListener stays null; only the given frame is used as the dialog's
	 * parent.
	 */
	public DBQueryWizardAdapter(JFrame parentFrame) {
		this.parentFrame = parentFrame;
	}

	public void actionPerformed(ActionEvent e) {
		String actionCmd = e.getActionCommand();

		if (actionCmd.compareTo("nextPage") == 0) {
			gotoNextPage(myDialog.getCurrentPage());
		} else if (actionCmd.compareTo("previousPage") == 0) {
			gotoPreviousPage(myDialog.getCurrentPage());
		} else if (actionCmd.compareTo("finish") == 0) {
			doFinish();
		} else if (("CANCEL").equals(actionCmd)) {
			doCancel();
		}
	}

	public void showDialog() {

		myDialog = new DBQueryWizardDialog(parentFrame, "", true, this);

		pane_connection = new DBConnectionPane();
		pane_table = new DBTablePane();
		pane_tableFields = new DBTableFieldsPane();

		myDialog.setCurrentPage(pane_connection, true, false);

		myDialog.setVisible(true);
	}

	/**
	 * Pages are matched by identity against the pane fields, so only the panes this adapter passed
	 * to setCurrentPage are recognised.
	 */
	private void gotoNextPage(JPanel currentPage) {
		// Next from the table-fields page, or from any page not matched here, does nothing.
		if (currentPage == pane_connection) {
			myDialog.setCurrentPage(pane_table, false, false);
		} else if (currentPage == pane_table) {
			myDialog.setCurrentPage(pane_tableFields, false, true);
		}
	}

	private void gotoPreviousPage(JPanel currentPage) {
		// Previous from the connection page does nothing.
		if (currentPage == pane_table) {
			myDialog.setCurrentPage(pane_connection, true, false);
		} else if (currentPage == pane_tableFields) {
			myDialog.setCurrentPage(pane_table, false, false);
		}

	}

	private void doFinish() {
		// Finish does the same teardown as cancel; nothing is read from the panes.
		doCancel();
	}

	private void doCancel() {
		// Fresh panes replace the old ones, so no entries remain in the pane fields once the
		// dialog is gone.
		pane_connection = new DBConnectionPane();
		pane_table = new DBTablePane();
		pane_tableFields = new DBTableFieldsPane();

		myDialog.dispose();
		myDialog = null;
	}

}
