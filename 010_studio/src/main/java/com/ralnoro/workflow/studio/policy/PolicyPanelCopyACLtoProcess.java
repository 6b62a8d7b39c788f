/*
 * Builds the Swing editor panel for a StudioPolicy of type CopyACLtoProcess, with four rows:
 * source process, source role, destination process and destination role. The constructor fills in
 * the policy's type, localized description and engine class name. It then registers each row in
 * that order, setting the inherited key field before each helper call and giving the policy the
 * inherited parameters only after all four rows exist. Process rows are read-only text fields,
 * each with a button, and role rows are combo boxes registered through setRoleComponentParameters.
 * A GroupLayout stacks the rows with equal-width labels so every input starts in one column.
 */
package com.ralnoro.workflow.studio.policy;

import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.studio.util.StudioTextField;

import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class PolicyPanelCopyACLtoProcess extends PolicyPanel {
	/**
	 * Read-only, like txtTargetProcess; only the button beside it is interactive in that row.
	 */
	private StudioTextField txtSourceProcess;
	/**
	 * Role selectors are combo boxes rather than text fields and are handed to
	 * setRoleComponentParameters instead of setTextComponentParameters.
	 */
	private JComboBox cbSourceRole;
	private StudioTextField txtTargetProcess;
	private JComboBox cbTargetRole;
	
	private JButton btnSourceProcess;
	private JButton btnTargetProcess;
		
	public PolicyPanelCopyACLtoProcess() {
		// Created before any setter runs, since everything below writes into this policy.
		policy = new StudioPolicy();
		
		policy.setPolicyType("CopyACLtoProcess");
		policy.setDescription(RB.getString("policyPanel.copyACLtoProcess.policy.desc.txt"));
		// The engine class is given as a string literal, so the compiler does not check that it
		// exists.
		policy.setSourceCode("com.ralnoro.workflow.engine.policy.CopyACLtoProcess");
				
		//
		// source process
		//
		key = "Source Process";
		// key now holds "Source Process", and the two helper calls below read it, so each row must
		// set key before calling them.
		JLabel lblSourceProcess = ResourceLoader.getLabelFor("policyPanel.copyACLtoProcess.source.process.txt", null);
		txtSourceProcess = new StudioTextField();
		txtSourceProcess.setEditable(false);
		// Process rows pass "Process" as the second argument, while the role rows use a different
		// helper that takes no such argument.
		setTextComponentParameters(key, "Process", txtSourceProcess, lblSourceProcess);
		btnSourceProcess = getButton(key, RB.getString("policyPanel.copyACLtoProcess.btn.source.process.tooltip.txt"));  //$NON-NLS-1$
		// The mnemonic leads to the button because the text field beside it cannot be edited.
		lblSourceProcess.setLabelFor(btnSourceProcess);
		
		//
		// source role
		//
		key = "Source Role";
		JLabel lblSourceRole = ResourceLoader.getLabelFor("policyPanel.copyACLtoProcess.source.role.txt", null);
		// The label points at the combo box itself, since the combo box is the control the user
		// picks a role with.
		cbSourceRole = new JComboBox<String>();
		lblSourceRole.setLabelFor(cbSourceRole);
		// Called with key already set to "Source Role", so this row is registered under that name.
		setRoleComponentParameters(key, cbSourceRole, lblSourceRole);
			
		//
		// target process
		//
		key = "Destination Process";
		JLabel lblDestinationProcess = ResourceLoader.getLabelFor("policyPanel.copyACLtoProcess.destination.process.txt", null);
		txtTargetProcess = new StudioTextField();
		txtTargetProcess.setEditable(false);
		// Mirrors the source process row, with key now "Destination Process" so its field and
		// button are registered separately.
		setTextComponentParameters(key, "Process", txtTargetProcess, lblDestinationProcess);
		btnTargetProcess = getButton(key, RB.getString("policyPanel.copyACLtoProcess.btn.destination.process.tooltip.txt"));  //$NON-NLS-1$
		// As with the source row, the mnemonic focuses the button rather than the read-only field.
		lblDestinationProcess.setLabelFor(btnTargetProcess);
		
		//
		// destination role
		//
		key = "Destination Role";
		JLabel lblDestinationRole = ResourceLoader.getLabelFor("policyPanel.copyACLtoProcess.destination.role.txt", null);
		cbTargetRole = new JComboBox<String>();
		lblDestinationRole.setLabelFor(cbTargetRole);
		// The last row to be registered, so the setParameters call below only runs once all four
		// names have been used.
		setRoleComponentParameters(key, cbTargetRole, lblDestinationRole);
		
		//
		// set the parameters
		//
		policy.setParameters(parameters);
				
        // Each row is label, 5-pixel gap, then input; process rows add a gap and a button. Inputs
        // prefer 200 pixels and may stretch to Short.MAX_VALUE, so widening the window widens
        // them, with one 5-pixel gap closing the right edge.
        GroupLayout gl_panelParameters = new GroupLayout(this);
        gl_panelParameters.setHorizontalGroup(
        	gl_panelParameters.createParallelGroup(Alignment.LEADING)
        		.addGroup(gl_panelParameters.createSequentialGroup()
        			.addGap(5)
        			.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
        				.addGroup(gl_panelParameters.createSequentialGroup()
        					.addComponent(lblSourceProcess)
        					.addGap(5)
        					.addComponent(txtSourceProcess, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
        					.addGap(5)
        					.addComponent(btnSourceProcess))
        				.addGroup(gl_panelParameters.createSequentialGroup()
        					.addComponent(lblSourceRole)
        					.addGap(5)
        					.addComponent(cbSourceRole, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
        				.addGroup(gl_panelParameters.createSequentialGroup()
        					.addComponent(lblDestinationProcess)
        					.addGap(5)
        					.addComponent(txtTargetProcess, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
        					.addGap(5)
        					.addComponent(btnTargetProcess))
                            .addGroup(gl_panelParameters.createSequentialGroup()
                            	.addComponent(lblDestinationRole)
                            	.addGap(5)
                            	.addComponent(cbTargetRole, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)))
                            	.addGap(5))
        );
        // Rows stack top to bottom with 5-pixel gaps; label and input share a baseline, inputs
        // keep their preferred height, and buttons are top-aligned within their rows.
        gl_panelParameters.setVerticalGroup(
            gl_panelParameters.createParallelGroup(Alignment.LEADING)
                .addGroup(gl_panelParameters.createSequentialGroup()
                    .addGap(5)
                    .addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
                        .addComponent(btnSourceProcess)
                        .addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
                            .addComponent(txtSourceProcess, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblSourceProcess)))
                    .addGap(5)
                    .addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
                    	.addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
                    		.addComponent(cbSourceRole, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    		.addComponent(lblSourceRole)))
                    .addGap(5)
                    .addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
                    	.addComponent(btnTargetProcess)
                    	.addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
                    		.addComponent(txtTargetProcess, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    		.addComponent(lblDestinationProcess)))
                    .addGap(5)
                    .addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
                    	.addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
                    		.addComponent(cbTargetRole, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    		.addComponent(lblDestinationRole)))
                    	.addGap(5))
        );
        // All four labels are forced to the widest label's width, so the inputs start at the same
        // x in every row.
        gl_panelParameters.linkSize(SwingConstants.HORIZONTAL, new Component[] {lblSourceProcess, lblSourceRole, lblDestinationProcess, lblDestinationRole});
        setLayout(gl_panelParameters);
    }

	/**
	 * Empty override, so calling it leaves this panel unchanged.
	 */
	@Override
	public void doStatusUpdates() {
	}

}
