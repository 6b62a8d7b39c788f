/*
 * Builds the Swing editor panel for a StudioPolicy of type CopyOperand, with one row for a source
 * operand and one for a destination operand. The constructor sets the policy's type, localized
 * description and engine class name. It then registers both rows through the inherited helpers,
 * setting the shared key field first each time, and hands the inherited parameters to the policy
 * afterwards. Both fields are read-only, each with a button, and unlike sibling panels the layout
 * puts both buttons in their own column to the right of the fields.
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
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class PolicyPanelCopyOperand extends PolicyPanel {
	private StudioTextField txtSourceOperand;
	private StudioTextField txtTargetOperand;
		
	private JButton btnSourceOperand;
	private JButton btnTargetOperand;
	
	public PolicyPanelCopyOperand() {
		// Must exist before the setters below, which all write into it.
		policy = new StudioPolicy();
		
		policy.setPolicyType("CopyOperand");
		policy.setDescription(RB.getString("policyPanel.copyOperand.policy.desc.txt"));
		// A string class name, so the compiler does not verify that the engine class exists.
		policy.setSourceCode("com.ralnoro.workflow.engine.policy.CopyOperand");

		//
		// source operand
		//
		key = "Source Operand";
		// key was just set to "Source Operand" and is read by both helper calls below, so it must
		// be set first.
		JLabel lblSourceOperand = ResourceLoader.getLabelFor("policyPanel.copyOperand.source.operand.txt", null);
		txtSourceOperand = new StudioTextField();
		txtSourceOperand.setEditable(false);
		// The field is made read-only before registration; the button added next is the row's
		// interactive control.
		setTextComponentParameters(key, "Operand", txtSourceOperand, lblSourceOperand);
		btnSourceOperand = getButton(key, RB.getString("policyPanel.copyOperand.btn.source.operand.tooltip.txt"));  //$NON-NLS-1$
		lblSourceOperand.setLabelFor(btnSourceOperand);
		
		//
		// destination operand
		//
		key = "Destination Operand";
		JLabel lblDestinationOperand = ResourceLoader.getLabelFor("policyPanel.copyOperand.destination.operand.txt", null);
		txtTargetOperand = new StudioTextField();
		txtTargetOperand.setEditable(false);
		// Registered like the source row, but with key now "Destination Operand", so it gets its
		// own entry.
		setTextComponentParameters(key, "Operand", txtTargetOperand, lblDestinationOperand);
		btnTargetOperand = getButton(key, RB.getString("policyPanel.copyOperand.btn.destination.operand.tooltip.txt"));  //$NON-NLS-1$
		// Points the mnemonic at the button since the field cannot be edited.
		lblDestinationOperand.setLabelFor(btnTargetOperand);
		
		//
		// set the parameters
		//
		policy.setParameters(parameters);
				
        // Here the two fields form one column and the two buttons a second, right-aligned column
        // after a 5-pixel gap, so both fields end at the same x; fields prefer 200 pixels and
        // absorb extra width up to Short.MAX_VALUE.
        GroupLayout gl_panelParameters = new GroupLayout(this);
        gl_panelParameters.setHorizontalGroup(
            gl_panelParameters.createParallelGroup(Alignment.LEADING)
                .addGroup(gl_panelParameters.createSequentialGroup()
                    .addGap(5)
                    .addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_panelParameters.createSequentialGroup()
                            .addComponent(lblSourceOperand)
                            .addGap(5)
                            .addComponent(txtSourceOperand, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
                        .addGroup(gl_panelParameters.createSequentialGroup()
                            .addComponent(lblDestinationOperand)
                            .addGap(5)
                            .addComponent(txtTargetOperand, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)))
                    .addGap(5)
                    .addGroup(gl_panelParameters.createParallelGroup(Alignment.TRAILING)
                        .addComponent(btnSourceOperand)
                        .addComponent(btnTargetOperand))
                    .addGap(5))
		);
        // Each row aligns label and field on a baseline with the field at preferred height, and
        // the row's button top-aligned beside them.
        gl_panelParameters.setVerticalGroup(
		    gl_panelParameters.createParallelGroup(Alignment.LEADING)
		        .addGroup(gl_panelParameters.createSequentialGroup()
		            .addGap(5)
		            .addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
		                .addComponent(btnSourceOperand)
		                .addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
		                    .addComponent(txtSourceOperand, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                    .addComponent(lblSourceOperand)))
		            .addGap(5)
		            .addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
		                .addComponent(btnTargetOperand)
		                .addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
		                    .addComponent(txtTargetOperand, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                    .addComponent(lblDestinationOperand)))
		            .addGap(5))
        );
        // Both labels take the wider label's width, so the two fields also start at the same x.
        gl_panelParameters.linkSize(SwingConstants.HORIZONTAL, new Component[] {lblSourceOperand, lblDestinationOperand});
        setLayout(gl_panelParameters);
    }
    	
	/**
	 * Empty override, so calling it leaves this panel unchanged.
	 */
	@Override
	public void doStatusUpdates() {
	}

}
