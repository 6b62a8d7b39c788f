/*
 * Builds the editor panel for a stop-process-with-ID policy. The constructor creates a
 * StudioPolicy with its type, localized description and engine class name. It registers one
 * labelled, read-only text field under the key "ID of Process to Stop", passing the category
 * "Operand", and adds a button for the same key. It then attaches the inherited parameters to the
 * policy and lays the label, field and button out in a single GroupLayout row. doStatusUpdates is
 * empty.
 */
package com.ralnoro.workflow.studio.policy;

import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.studio.util.StudioTextField;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;

public class PolicyPanelStopProcessWithID extends PolicyPanel
{
	private StudioTextField txtProcessToStop;
	private JButton btnProcessToStop;

	public PolicyPanelStopProcessWithID()
	{
		super();
		// The inherited policy field is replaced with a new StudioPolicy first, because every
		// setter below acts on it.
		this.policy = new StudioPolicy();
		policy.setPolicyType("StopProcessWithID");
		policy.setDescription(RB.getString("policyPanel.stopProcessWithID.policy.desc.txt"));
		policy.setSourceCode("com.ralnoro.workflow.engine.policy.StopProcessWithID");
		// The key contains spaces and is passed unchanged to both setTextComponentParameters and
		// getButton, so it must be set before those calls.
		key = "ID of Process to Stop";
		// create the parameters GUI
		JLabel lblProcess = ResourceLoader.getLabelFor("policyPanel.stopProcessWithID.id.of.process.to.stop.txt", null);
		txtProcessToStop = new StudioTextField();
		// Read-only, so the user cannot type the ID into the field directly.
		txtProcessToStop.setEditable(false);
		setTextComponentParameters(key, "Operand", txtProcessToStop, lblProcess);
		btnProcessToStop = getButton(key, RB.getString("policyPanel.stopProcessWithID.btn.id.of.process.to.stop.tooltip.txt"));
		// The label is tied to the button, the only control on this row the user can act on.
		lblProcess.setLabelFor(btnProcessToStop);
		// Called after the field is registered so the attached parameters already hold this key's
		// entry.
		policy.setParameters(parameters);
		GroupLayout gl_panelParameters = new GroupLayout(this);
		// Horizontally: 5-pixel gap, label, 5, field (preferred width 200, unbounded maximum), 5,
		// button at the trailing edge, 5.
		gl_panelParameters
				.setHorizontalGroup(gl_panelParameters
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								gl_panelParameters
										.createSequentialGroup()
										.addGap(5)
										.addGroup(
												gl_panelParameters
														.createParallelGroup(Alignment.LEADING)
														.addGroup(
																gl_panelParameters
																		.createSequentialGroup()
																		.addComponent(lblProcess)
																		.addGap(5)
																		.addComponent(txtProcessToStop, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)))
										.addGap(5)
										.addGroup(
												gl_panelParameters
														.createParallelGroup(Alignment.TRAILING)
														.addComponent(btnProcessToStop)).addGap(5)));
		// Vertically, one row between 5-pixel gaps, with the button beside the baseline-aligned
		// label and field.
		gl_panelParameters
				.setVerticalGroup(gl_panelParameters
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								gl_panelParameters
										.createSequentialGroup()
										.addGap(5)
										.addGroup(
												gl_panelParameters
														.createParallelGroup(Alignment.LEADING)
														.addComponent(btnProcessToStop)
														.addGroup(
																gl_panelParameters
																		.createParallelGroup(Alignment.BASELINE)
																		.addComponent(txtProcessToStop, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																		.addComponent(lblProcess)))
										.addGap(5)));
		setLayout(gl_panelParameters);
	}

	/**
	 * Nothing in this panel changes with status, so the update hook is left empty.
	 */
	@Override
	public void doStatusUpdates()
	{
	}

}
