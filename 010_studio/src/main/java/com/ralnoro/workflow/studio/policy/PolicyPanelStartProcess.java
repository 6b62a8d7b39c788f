/*
 * Builds the editing panel for a StartProcess action policy, which has one parameter: the process
 * to start. The constructor creates a StudioPolicy and gives it a type, a localized description
 * and an engine class name. It sets up a read-only text field and its button under key
 * ProcessToStart, passes the inherited parameters to the policy, and lays out a single row.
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

public class PolicyPanelStartProcess extends PolicyPanel {

	private  StudioTextField txtProcessToStart;
	private  JButton btnProcessToStart;

	/**
	 * Create the panel.
	 */
	public PolicyPanelStartProcess() {

    	// Create the action policy object
    	policy = new StudioPolicy();

    	// Assign values to the properties of this policy
    	policy.setPolicyType("StartProcess");
    	policy.setDescription(RB.getString("policyPanel.startProcess.policy.desc.txt"));
    	// The type string set above matches the last segment of this class name.
    	policy.setSourceCode("com.ralnoro.workflow.engine.policy.StartProcess");

        // The key ProcessToStart goes to both the helper and getButton, while the field itself is
        // registered with Process as its second argument.
        key="ProcessToStart";
        JLabel lblProcess = ResourceLoader.getLabelFor("policyPanel.startProcess.process.to.start.txt", null);
		txtProcessToStart = new StudioTextField();
		// Read-only, so the label is tied to the button below rather than the field.
		txtProcessToStart.setEditable(false);
		setTextComponentParameters(key, "Process", txtProcessToStart, lblProcess);
	    btnProcessToStart = getButton(key, RB.getString("policyPanel.startProcess.btn.process.to.start.tooltip.txt"));
        lblProcess.setLabelFor(btnProcessToStart);

	    // Add all of the parameters to the action policy
    	policy.setParameters(parameters);

        // There is only one row, so no labels need linked widths. The button sits in its own
        // TRAILING group, 5 pixels from the field and from the right edge. The field stretches
        // from a preferred 200 up to Short.MAX_VALUE.
        GroupLayout gl_panelParameters = new GroupLayout(this);
        gl_panelParameters.setHorizontalGroup(
        	gl_panelParameters.createParallelGroup(Alignment.LEADING)
        		.addGroup(gl_panelParameters.createSequentialGroup()
        			.addGap(5)
        			.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
        				.addGroup(gl_panelParameters.createSequentialGroup()
        					.addComponent(lblProcess)
        					.addGap(5)
        					.addComponent(txtProcessToStart, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
        					)
        			.addGap(5)
        			.addGroup(gl_panelParameters.createParallelGroup(Alignment.TRAILING)
        				.addComponent(btnProcessToStart))
        			.addGap(5))
        );
        // Vertically, the field and label share a baseline at fixed preferred height, and the
        // button aligns with the top of the row.
        gl_panelParameters.setVerticalGroup(
        	gl_panelParameters.createParallelGroup(Alignment.LEADING)
        		.addGroup(gl_panelParameters.createSequentialGroup()
        			.addGap(5)
        			.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
        				.addComponent(btnProcessToStart)
        				.addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
        					.addComponent(txtProcessToStart, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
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
