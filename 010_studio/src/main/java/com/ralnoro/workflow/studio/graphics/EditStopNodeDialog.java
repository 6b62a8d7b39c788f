package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.StopNodeDialogAdapter;
import com.ralnoro.workflow.studio.util.StudioTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog allowing a user to enter the label of a stop node.
 */
public class EditStopNodeDialog extends JDialog implements EnterEscapeListeningDialog {

	/** Adpater where actions are defined */
	private StopNodeDialogAdapter stopNodeDialogAdapter;

	/** Label: "Name" */
	private JLabel lbl_stopName;

	/** Text area where the name of StopNode is entered */
	private StudioTextField text_stopName;

	/** OK button: Confirms title entry */
	private JButton btn_ok;

	/** Cancel button: undoes title entry */
	private JButton btn_cancel;

	/** Dimension of a button used in the dialog */
	private Dimension btnDimension = new Dimension(73, 24);

	/** Size of labels */
	private Dimension labelArea = new Dimension(63, 24);

	/** Standard constructor */
	public EditStopNodeDialog(JFrame parent, boolean modal,
		StopNodeDialogAdapter stopNodeDialogAdapter) {

		// call superclass constructor
		super(parent, modal);

		// store the adapter
		this.stopNodeDialogAdapter = stopNodeDialogAdapter;

		// initialize components
		initComponents();

		// pack
		pack();

		// set a suitable size
		this.setSize(new Dimension(250, 150));

		// for the moment, we authorise it to be resizable
		this.setResizable(true);

		// compute the coordinates ensuring a good centering on the screen
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = this.getSize();
		this.setLocation(
			((screenSize.width - dialogSize.width) / 2),
			((screenSize.height - dialogSize.height) / 2));

	}

	/** Returns the text entered as a name */
	public String getLabel() {
		return this.text_stopName.getText();
	}

	/**
	* Sets the given value as a label for the name field corresponding to the
	* field being edited
	*/
	public void setLabel(String label) {
		this.text_stopName.setText(label);
	}

	/** This method is called from within the constructor to initialize the form */
	private void initComponents() {

		// set the title
		setTitle(RB.getString("edit.stop.title.txt"));

		// creates the layout
		GridBagLayout gbl = new GridBagLayout();
		JPanel contentPane = (JPanel)getContentPane();
		contentPane.setLayout(gbl);

		// creates the GridBad constraints common to all assemblies
		GridBagConstraints gbc = new GridBagConstraints();
		JComponent component;

		// creates the label
		lbl_stopName = new JLabel(RB.getString("edit.stop.label.label.txt"));
		lbl_stopName.setPreferredSize(labelArea);
		lbl_stopName.setAlignmentX(JLabel.RIGHT_ALIGNMENT);

		// creates the appropriate GridBagConstraints
		component = lbl_stopName;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(10, 5, 0, 10);
		gbc.ipadx = 0;
		gbc.ipady = 0;
		gbc.weightx = 0.0d;
		gbc.weighty = 0.0d;

		// assigns the label and the appropriate gridbagconstraint
		contentPane.add(component);
		gbl.setConstraints(component, gbc);

		// text field
		text_stopName = new StudioTextField("     ");

		// The same Dimension instance is shared with the empty spacer panel below, so both request
		// the same preferred size.
		Dimension widgetArea = new Dimension(200, 20);
		text_stopName.setPreferredSize(widgetArea);

		// creates the appropriate GridBagConstraints
		component = text_stopName;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridwidth = 2;
		gbc.gridx = 1;
		gbc.insets = new Insets(10, 2, 0, 5);
		gbc.weightx = 2.0d;

		// assigns the text field and the appropriate gridbagconstraints
		contentPane.add(component);
		gbl.setConstraints(component, gbc);

		// creates an empty JPanel with the same size as text_stopName
		component = new JPanel();
		gbc.gridwidth = 3;
		// The spacer sits at column 5, to the right of the text field, and keeps the field from
		// stretching to the full width.
		gbc.gridx = 5;
		gbc.insets = new Insets(10, 5, 0, 5);
		gbc.weightx = 2.0d;

		// gives it the size of the text field
		component.setPreferredSize(widgetArea);

		// assigns the pane and the appropriate gridbagconstraints
		contentPane.add(component);
		gbl.setConstraints(component, gbc);

		// The same spacer is added again at row 2. A component can have only one parent, so this
		// second add only changes its constraints; the spacer ends up at row 2 with the width and
		// weight still set from column 5.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.insets = new Insets(4, 5, 0, 5);
		gbc.weighty = 0.0d;

		// assigns the pane and the appropriate gridbagconstraints
		contentPane.add(component);
		gbl.setConstraints(component, gbc);

		// Creates the pane of validation buttons
		JPanel pane_okCancel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 4));
		pane_okCancel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
			Color.lightGray));

		// "OK" button
		btn_ok = new JButton(RB.getString("btn.ok.txt"));
		btn_ok.setActionCommand("OK");
		this.getRootPane().setDefaultButton(btn_ok);
		btn_ok.setPreferredSize(btnDimension);

		// the button "OK" runs the same action as a "keypressed" on "enter"
		btn_ok.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				// OK goes through doEnterKeyPressed, so a click and the Enter key send the same
				// "OK" event, with this dialog as its source, to the adapter.
				doEnterKeyPressed();
			}

		});
		btn_ok.setMargin(new Insets(2, 2, 2, 2));
		pane_okCancel.add(btn_ok);

		// "Cancel" button
		btn_cancel = new JButton(RB.getString("btn.cancel.txt"));
		btn_cancel.setMargin(new Insets(2, 2, 2, 2));
		btn_cancel.setPreferredSize(btnDimension);
		btn_cancel.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				jButtonCancelActionPerformed(evt);
			}

		});
		pane_okCancel.add(btn_cancel);

		// assigns the button pane in GridBagLayout
		component = pane_okCancel;
		// The button pane keeps fill HORIZONTAL, gridx 0 and the width of 3 from the spacer, and
		// sits below it in row 3.
		gbc.gridy = 3;
		gbc.insets = new Insets(2, 5, 10, 5);

		// assigns the pane and the appropriate gridbagconstraints
		contentPane.add(component);
		gbl.setConstraints(component, gbc);

		// Invoked when you click on the cross in the upper right corner
		this.addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent evt) {
				closeDialog(evt);
			}

		});

	}

	/** Invoked when you click on the close window cross */
	private void closeDialog(WindowEvent evt) {
		this.setVisible(false);
		this.dispose();
	}

	////////////////////////////////////////////////////////////////////////////
	// Behaviours (window interactions)
	////////////////////////////////////////////////////////////////////////////

	public void doEnterKeyPressed() {

		// create the ActionEvent corresponding to running the action from "OK"
		// button
		ActionEvent event = new ActionEvent(this, 0, "OK");

		// run the action corresponding to clicking on the button "OK"
		stopNodeDialogAdapter.actionPerformed(event);

	}

	public void doEscapeKeyPressed() {
		// Escape disposes the dialog without going through setVisible(false), unlike Cancel and
		// the window cross.
		this.dispose();
	}

	/**
	* Invoked when you click on the button "Cancel"
	*
	* @param evt click event on "Cancel" button
	*/
	private void jButtonCancelActionPerformed(ActionEvent evt) {
		this.setVisible(false);
		this.dispose();
	}

}
