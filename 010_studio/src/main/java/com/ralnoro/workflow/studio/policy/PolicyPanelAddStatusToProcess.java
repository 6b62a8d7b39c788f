/*
 * Builds the editor panel for the AddStatusToProcess policy. It creates a StudioPolicy carrying
 * the policy type, a localized description and the engine class name. It then registers two
 * read-only text fields, Process and Status, through the inherited helpers, which put them into
 * the shared parameters and graphicsParameters maps. Each field gets a "..." button, and the
 * fields are laid out in two rows with GroupLayout. Status is registered as depending on Process.
 */
package com.ralnoro.workflow.studio.policy;

import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.studio.util.StudioTextField;

import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Provides AddStatusToProcess policy specific panel for editing the policy's parameters.
 * 
 */
public class PolicyPanelAddStatusToProcess extends PolicyPanel {

	/** Parameters panel components */
	private StudioTextField txtParamProcess, txtParamStatus;
	private JButton btnParamProcess, btnParamStatus;

	/**
	 * Initialize the "Process" and "Status" parameter panel for this policy.
	 */
	public PolicyPanelAddStatusToProcess() {
		this.policy = new StudioPolicy();
		this.policy.setPolicyType("AddStatusToProcess"); //$NON-NLS-1$
		this.policy.setDescription(
				RB.getString("policyPanel.addStatusToProcess.policy.desc.txt")); //$NON-NLS-1$
		this.policy.setSourceCode("com.ralnoro.workflow.engine.policy.AddStatusToProcess"); //$NON-NLS-1$

		// Process
		key = "Process"; //$NON-NLS-1$
		JLabel lblParmProcess = ResourceLoader.getLabelFor(
				"policyPanel.addStatusToProcess.process.txt", null); //$NON-NLS-1$
		txtParamProcess = new StudioTextField();
		// The field is not editable, so its value can only come through the "..." button, whose
		// click is forwarded to the EditPolicyDialog given by setDialog.
		txtParamProcess.setEditable(false);
		// This overload registers the field as required, which gives it a bold label, with no
		// dependOn and no alternatives. The stored label is the label text cut at its last colon.
		setTextComponentParameters(key, "Process", txtParamProcess, lblParmProcess); //$NON-NLS-1$
		// With no object type given, the action command becomes " ##Process": a space, the
		// splitter, then the key.
		btnParamProcess = getButton(key,
				RB.getString("policyPanel.addStatusToProcess.btn.process.tooltip.txt")); //$NON-NLS-1$
		// The label is tied to the button rather than the text field.
		lblParmProcess.setLabelFor(btnParamProcess);

		// Status
		key = "Status"; //$NON-NLS-1$
		JLabel lblParmStatus = ResourceLoader.getLabelFor(
				"policyPanel.addStatusToProcess.status.txt", null); //$NON-NLS-1$
		txtParamStatus = new StudioTextField();
		txtParamStatus.setEditable(false);
		// The field is required and depends on "Process", so the dependency is recorded on its
		// parameter bean.
		setTextComponentParameters(key, "Status", txtParamStatus, lblParmStatus, //$NON-NLS-1$
				"Process", true); //$NON-NLS-1$
		btnParamStatus = getButton(key,
				RB.getString("policyPanel.addStatusToProcess.btn.status.tooltip.txt")); //$NON-NLS-1$
		lblParmStatus.setLabelFor(btnParamStatus);

		// This runs after both registrations so that the map passed in holds both Process and
		// Status.
		this.policy.setParameters(this.parameters);

		GroupLayout gl_panelParameters = new GroupLayout(this);
		gl_panelParameters.setHorizontalGroup(gl_panelParameters.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				gl_panelParameters.createSequentialGroup().addGap(5).addGroup(
						gl_panelParameters.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(
										gl_panelParameters.createSequentialGroup().addComponent(
												lblParmProcess).addGap(5).addComponent(
												txtParamProcess, GroupLayout.DEFAULT_SIZE, 200,
												Short.MAX_VALUE)).addGroup(
										gl_panelParameters.createSequentialGroup().addComponent(
												lblParmStatus).addGap(5).addComponent(
												txtParamStatus, GroupLayout.DEFAULT_SIZE, 200,
												Short.MAX_VALUE))).addGap(5).addGroup(
						gl_panelParameters.createParallelGroup(GroupLayout.Alignment.TRAILING)
								.addComponent(btnParamProcess).addComponent(btnParamStatus)).addGap(
						5)));

		// In each row the label and text field share a baseline, and the button is leading-aligned
		// beside them.
		gl_panelParameters.setVerticalGroup(gl_panelParameters.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				gl_panelParameters.createSequentialGroup().addGap(5).addGroup(
						gl_panelParameters.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(btnParamProcess).addGroup(
										gl_panelParameters.createParallelGroup(
												GroupLayout.Alignment.BASELINE).addComponent(
												txtParamProcess, GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(lblParmProcess))).addGap(5).addGroup(
						gl_panelParameters.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(btnParamStatus).addGroup(
										gl_panelParameters.createParallelGroup(
												GroupLayout.Alignment.BASELINE).addComponent(
												txtParamStatus, GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(lblParmStatus))).addGap(5)));

		// Linking the label widths makes both text fields start at the same x position.
		gl_panelParameters.linkSize(SwingConstants.HORIZONTAL, new Component[] { lblParmProcess,
				lblParmStatus });

		setLayout(gl_panelParameters);
	}

	/**
	 * No UI status updates are needed for this policy.
	 */
	@Override
	public void doStatusUpdates() {
	}
}
