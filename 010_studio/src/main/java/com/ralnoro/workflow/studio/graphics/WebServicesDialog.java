/*
 * Shows a resizable dialog whose single list holds items supplied by the caller, with OK and
 * Cancel buttons below. The caller fills the list with addItems and may preselect an entry with
 * setSelectedItem. After the dialog closes, the caller reads the chosen entry with
 * getSelectedItem. No action listener is attached to OK here, so callers reach it through
 * getOKButton. Cancel and Escape both hide and dispose the dialog.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.i18n.RB;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class WebServicesDialog extends EscapeDialog {
	private final JPanel contentPanel = new JPanel();
	private JScrollPane scrollPane;
	/**
	 * getSelectedItem casts the selected value to String, so the items passed in must be Strings.
	 */
	private JList listObjects;
	private JButton btnOK;
	private JButton btnCancel;

	/**
	 * Create the dialog.
	 */
	public WebServicesDialog(JDialog parent) {
		super(parent);
		setTitle(RB.getString("dialog.webservices.title.txt"));
		initComponents();
		pack();
		// The minimum size is set after pack, so the window keeps its packed size but cannot be
		// dragged below 200 by 200 px.
		setMinimumSize(new Dimension(200, 200));
		this
				.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		this.getRootPane().setDefaultButton(btnOK);
	}

	public void addItems(Object[] list) {
		listObjects.removeAll();
		// setListData replaces the whole list model with the given array, so items from an earlier
		// call are dropped.
		listObjects.setListData(list);
	}
	
	public void setSelectedItem(String item){
		// Selects the first equal entry and scrolls to it. If no entry matches, or the item is
		// null, the selection is cleared.
		listObjects.setSelectedValue(item, true);
	}

	public String getSelectedItem() {
		// Returns null when nothing is selected.
		return (String) listObjects.getSelectedValue();
	}

	/**
	 * Initialize the contents of the dialog.
	 */
	private void initComponents() {
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);

		scrollPane = new JScrollPane();
		listObjects = new JList();
		scrollPane.setViewportView(listObjects);
		GroupLayout gl_contentPanel = new GroupLayout(contentPanel);
		// The scroll pane fills the content panel. It prefers 300 by 300 px and may grow without
		// limit in both directions.
		gl_contentPanel.setHorizontalGroup(gl_contentPanel.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				gl_contentPanel.createSequentialGroup().addComponent(
						scrollPane, GroupLayout.DEFAULT_SIZE, 300,
						Short.MAX_VALUE)));
		gl_contentPanel.setVerticalGroup(gl_contentPanel.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				gl_contentPanel.createSequentialGroup().addComponent(
						scrollPane, GroupLayout.DEFAULT_SIZE, 300,
						Short.MAX_VALUE)));
		contentPanel.setLayout(gl_contentPanel);
		
		JPanel buttonPane = new JPanel();
		buttonPane.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		
				btnOK = new JButton(RB.getString("btn.ok.txt"));

		// The action command is set to "OK", but no listener is attached here. The Enter key
		// triggers this button because it is the root pane's default button.
		btnOK.setActionCommand("OK");
		getRootPane().setDefaultButton(btnOK);
		buttonPane.add(btnOK);

		btnCancel = new JButton(RB.getString("btn.cancel.txt"));
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Cancel takes the same path as the Escape key, hiding and then disposing the
				// dialog.
				doEscapeKey();
			}
		});

		buttonPane.add(btnCancel);

	}

	@Override
	/**
	 * Method to handle the Escape key being pressed.
	 */
	protected void doEscapeKey() {
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * Gets the OK button.
	 * 
	 * @return the OK button
	 */
	public JButton getOKButton() {
		return btnOK;
	}
}
