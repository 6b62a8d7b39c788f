/*
 * Builds a tabbed dialog whose General tab holds the process name field and description area,
 * pre-filled with text from the resource bundle, followed by five more tabs and OK and Cancel
 * buttons. The constructor runs jbInit and then pack, so the window takes its size from the
 * preferred sizes set there.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.util.StudioTextArea;
import com.ralnoro.workflow.studio.util.StudioTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * <p>Title: StudioEditProcessDialog</p>
 *
 * <p>Description: Dialog for editing the process name and description.</p>
 */
public class StudioEditProcessDialog extends JDialog {
	/**
	 * Its 600x600 preferred size sets most of the packed window size.
	 */
	private JTabbedPane pane_configurations = new JTabbedPane();
	private JPanel pane_okCancel = new JPanel();
	private JButton btn_ok = new JButton();
	private JButton Cancel = new JButton();
	private FlowLayout flowLayout1 = new FlowLayout();
	private JPanel pane_general = new JPanel();
	private JPanel pane_startForm = new JPanel();
	private JPanel pane_ACL = new JPanel();
	private JPanel pane_operands = new JPanel();
	private JPanel pane_statuses = new JPanel();
	private JPanel pane_policies = new JPanel();
	private JLabel lbl_processLabel = new JLabel();
	private JLabel lbl_description = new JLabel();
	private StudioTextField txt_processName = new StudioTextField();
	private FlowLayout flowLayout2 = new FlowLayout();
	private StudioTextArea txtArea_processDescription = new StudioTextArea();

	/**
	 * Creates a new StudioEditProcessDialog object.
	 *
	 * @param frame
	 * @param title
	 * @param modal
	 */
	public StudioEditProcessDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);

		try {
			// pack comes after jbInit, because the preferred sizes must be set before the window
			// is sized.
			jbInit();
			pack();
		}

		catch (Exception ex) {
			// Exceptions from jbInit are printed and swallowed, so the dialog can still be shown
			// half built.
			ex.printStackTrace();
		}
	}

	/**
	 * Creates a new StudioEditProcessDialog object.
	 */
	public StudioEditProcessDialog() {
		// Gives no owner, an empty title and a non-modal window; jbInit then sets the title from
		// the bundle.
		this(null, "", false);
	}

	/*
	 *  Initializes the graphical components and layout.
	 */
	private void jbInit() throws Exception {
		// Dialog properties.
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// Replaces the title passed to the constructor, so every instance shows the bundle's
		// title.
		this.setTitle(RB.getString("dialog.studioEditProcess.title.txt"));

		// Sets the height of the button strip at the bottom; the FlowLayout set up below
		// right-aligns the buttons with 10-pixel gaps.
		pane_okCancel.setPreferredSize(new Dimension(500, 40));
		pane_okCancel.setLayout(flowLayout1);
		btn_ok.setFont(new java.awt.Font("Dialog", 0, 11));
		btn_ok.setText(RB.getString("btn.ok.txt"));
		Cancel.setFont(new java.awt.Font("Dialog", 0, 11));
		Cancel.setText(RB.getString("btn.cancel.txt"));
		flowLayout1.setAlignment(FlowLayout.RIGHT);
		flowLayout1.setHgap(10);
		lbl_processLabel.setPreferredSize(new Dimension(100, 20));
		lbl_processLabel.setText(RB.getString("dialog.studioEditProcess.label.processName.txt"));
		pane_general.setLayout(flowLayout2);
		lbl_description.setText(RB.getString("dialog.studioEditProcess.label.description.txt"));
		txt_processName.setPreferredSize(new Dimension(200, 21));
		txt_processName.setText(RB.getString("dialog.studioEditProcess.text.process.txt"));
		pane_configurations.setPreferredSize(new Dimension(600, 600));
		txtArea_processDescription.setPreferredSize(new Dimension(300, 200));
		txtArea_processDescription.setText(RB.getString("dialog.studioEditProcess.text.description.txt"));
		pane_general.add(lbl_processLabel, null);
		pane_general.add(txt_processName, null);
		this.getContentPane().add(pane_configurations, BorderLayout.CENTER);
		// Tabs appear in the order they are added, so General is first and is selected when the
		// dialog opens.
		pane_configurations.add(pane_general, RB.getString("dialog.studioEditProcess.pane.general.txt"));
		this.getContentPane().add(pane_okCancel, BorderLayout.SOUTH);
		pane_okCancel.add(btn_ok, null);
		pane_okCancel.add(Cancel, null);
		pane_configurations.add(pane_startForm, RB.getString("dialog.studioEditProcess.pane.startForm.txt"));
		// These four titles are literal text rather than bundle keys, so they stay the same in
		// every locale.
		pane_configurations.add(pane_ACL, "Actors");
		pane_configurations.add(pane_operands, "Operands");
		pane_configurations.add(pane_statuses, "Statuses");
		pane_configurations.add(pane_policies, "Policies");
		// FlowLayout places components in the order they were added: name label, name field,
		// description label, then the description area, wrapping when the row is full.
		pane_general.add(lbl_description, null);
		pane_general.add(txtArea_processDescription, null);
	}
}
