/*
 * Builds the editing panel for a SetOverdueStatus action policy, which has one process parameter.
 * The constructor creates a StudioPolicy and gives it a type, a localized description and an
 * engine class name. It sets up one read-only process field and its button under key Process,
 * passes the inherited parameters to the policy, and lays out a single row.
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

public class PolicyPanelSetOverdueStatus extends PolicyPanel {

	private StudioTextField txtProcess;
	private JButton btnProcess;

	/**
	 * Create the panel.
	 */
	public PolicyPanelSetOverdueStatus() {

    	// Create the action policy object
    	policy = new StudioPolicy();

    	// Assign values to the properties of this policy
    	policy.setPolicyType("SetOverdueStatus");
    	policy.setDescription(RB.getString("policyPanel.setOverdueStatus.policy.desc.txt"));
    	// The type string set above matches the last segment of this class name.
    	policy.setSourceCode("com.ralnoro.workflow.engine.policy.SetOverdueStatus");

        key="Process";
        JLabel lblProcess = ResourceLoader.getLabelFor("policyPanel.setOverdueStatus.process.txt", null);
		txtProcess  = new StudioTextField();
		// Read-only, so the user cannot type a process; for that reason the label is tied to the
		// button below.
		txtProcess.setEditable(false);
		setTextComponentParameters(key, "Process", txtProcess, lblProcess);
	    btnProcess= getButton(key, RB.getString("policyPanel.setOverdueStatus.btn.process.tooltip.txt"));
        lblProcess.setLabelFor(btnProcess);

		// Add all of the parameters to the action policy
    	policy.setParameters(parameters);

        // There is only one row, so no labels need linked widths. The button sits in its own
        // TRAILING group after the field group, 5 pixels from the field and from the right edge.
        // The field stretches from a preferred 200 up to Short.MAX_VALUE.
        GroupLayout gl_panelParameters = new GroupLayout(this);
        gl_panelParameters.setHorizontalGroup(
        	gl_panelParameters.createParallelGroup(Alignment.LEADING)
        		.addGroup(gl_panelParameters.createSequentialGroup()
        			.addGap(5)
        			.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
        				.addGroup(gl_panelParameters.createSequentialGroup()
        					.addComponent(lblProcess)
        					.addGap(5)
        					.addComponent(txtProcess, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
        					)
        			.addGap(5)
        			.addGroup(gl_panelParameters.createParallelGroup(Alignment.TRAILING)
        				.addComponent(btnProcess))
        			.addGap(5))
        );
        // Vertically, the field and label share a baseline at fixed preferred height, and the
        // button aligns with the top of the row.
        gl_panelParameters.setVerticalGroup(
        	gl_panelParameters.createParallelGroup(Alignment.LEADING)
        		.addGroup(gl_panelParameters.createSequentialGroup()
        			.addGap(5)
        			.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
        				.addComponent(btnProcess)
        				.addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
        					.addComponent(txtProcess, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        					.addComponent(lblProcess)
        				)
                    )
        			.addGap(5)
        			)
        );
        setLayout(gl_panelParameters);

	}

	/**
	 * Left empty, so calling it on this panel changes nothing.
	 */
	@Override
	public void doStatusUpdates() {
	}

}
