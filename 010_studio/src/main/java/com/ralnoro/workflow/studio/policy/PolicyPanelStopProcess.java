/*
 * Builds the editor panel for a stop-process policy. The constructor creates a StudioPolicy, gives
 * it its type, localized description and engine class name, then builds one labelled, read-only
 * text field and a button under the key "ProcessToStop". It attaches the inherited parameters to
 * the policy and lays everything out in a single row with GroupLayout. doStatusUpdates does
 * nothing here.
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

public class PolicyPanelStopProcess extends PolicyPanel
{
	
	private StudioTextField txtProcessToStop;
	private JButton btnProcessToStop;

	public PolicyPanelStopProcess()
	{
		super();
		// The inherited policy field is replaced with a fresh StudioPolicy before any setter runs;
		// every later policy call depends on this object.
		this.policy = new StudioPolicy();
		policy.setPolicyType("StopProcess");
		policy.setDescription(RB.getString("policyPanel.stopProcess.policy.desc.txt"));
		policy.setSourceCode("com.ralnoro.workflow.engine.policy.StopProcess");
		// key must be assigned before setTextComponentParameters and getButton, since both receive
		// it as their first argument.
		key = "ProcessToStop";
		// create the parameters GUI
		JLabel lblProcess = ResourceLoader.getLabelFor("policyPanel.stopProcess.process.to.stop.txt", null);
		txtProcessToStop = new StudioTextField();
		// The field is read-only, so the user cannot type a process name into it directly.
		txtProcessToStop.setEditable(false);
		setTextComponentParameters(key, "Process", txtProcessToStop, lblProcess);
		btnProcessToStop = getButton(key, RB.getString("policyPanel.stopProcess.btn.process.to.stop.toolitp.txt"));
		// The label points at the button rather than at the read-only field, so the label's
		// accessibility link leads to a control the user can act on.
		lblProcess.setLabelFor(btnProcessToStop);
		// Runs after setTextComponentParameters so the parameters attached to the policy already
		// include the "ProcessToStop" entry set up above.
		policy.setParameters(parameters);
		GroupLayout gl_panelParameters = new GroupLayout(this);
		// Horizontally: a 5-pixel gap, the label, 5, the field (preferred 200 pixels, growing
		// without limit), 5, then the button, 5.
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
																		.addComponent(txtProcessToStop,GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)))
										.addGap(5)
										.addGroup(
												gl_panelParameters
														.createParallelGroup(Alignment.TRAILING)
														.addComponent(btnProcessToStop)).addGap(5)));
		// Vertically, the button and the baseline-aligned label and field share one row between
		// 5-pixel gaps, with the field held at its preferred height.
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
																		.addComponent(txtProcessToStop,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
																		.addComponent(lblProcess)))
										.addGap(5)));
		setLayout(gl_panelParameters);
	}

	/**
	 * The panel has no state that depends on status, so there is nothing to refresh.
	 */
	@Override
	public void doStatusUpdates()
	{ 
	}

}
