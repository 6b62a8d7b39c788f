/*
 * Builds the Swing editor panel for a StudioPolicy of type CopyLocalOperandWithID, with rows for a
 * source operand, a destination process ID and a destination operand label. The constructor sets
 * the policy's type, localized description and engine class name. It then registers the three rows
 * in order, setting the inherited key field before each helper call, and passes the inherited
 * parameters to the policy only once all rows are registered. The first two rows are read-only
 * fields with buttons from getButton, the third is typed directly, and a GroupLayout stacks them
 * with aligned labels.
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

public class PolicyPanelCopyLocalOperandWithID extends PolicyPanel {
	/**
	 * Read-only in the constructor, as is txtTargetProcessID; only txtTargetOperandLabel accepts
	 * typing.
	 */
	private StudioTextField txtSourceOperand;
	private StudioTextField txtTargetProcessID;
	private StudioTextField txtTargetOperandLabel;
		
	private JButton btnSourceOperand;
	private JButton btnTargetProcessID;
	
	public PolicyPanelCopyLocalOperandWithID() {
		// Created before any setter below, since each of them writes into this instance.
		policy = new StudioPolicy();
		
		policy.setPolicyType("CopyLocalOperandWithID");
		policy.setDescription(RB.getString("policyPanel.copyLocalOperandWithID.policy.desc.txt"));
		// The engine class is identified by a string, so nothing here fails to compile if it is
		// renamed.
		policy.setSourceCode("com.ralnoro.workflow.engine.policy.CopyLocalOperandWithID");

		//
		// source operand
		//
		key = "Source Operand";
		// key was just set to "Source Operand", and it must be set before
		// setTextComponentParameters and getButton, which both take it.
		JLabel lblSourceOperand = ResourceLoader.getLabelFor("policyPanel.copyLocalOperandWithID.source.operand.txt", null);
		txtSourceOperand = new StudioTextField();
		txtSourceOperand.setEditable(false);
		// The second argument is "Operand" for both read-only rows and empty for the typed label
		// row.
		setTextComponentParameters(key, "Operand", txtSourceOperand, lblSourceOperand);
		btnSourceOperand = getButton(key, RB.getString("policyPanel.copyLocalOperandWithID.btn.source.operand.tooltip.txt"));  //$NON-NLS-1$
		lblSourceOperand.setLabelFor(btnSourceOperand);
		
		//
		// destination process id
		//
		key = "Destination Process ID";
		JLabel lblDestinationProcessID = ResourceLoader.getLabelFor("policyPanel.copyLocalOperandWithID.destination.process.id.txt", null);
		txtTargetProcessID = new StudioTextField();
		txtTargetProcessID.setEditable(false);
		// Although this row holds a process ID, it is registered with "Operand" as its second
		// argument, like the source operand row.
		setTextComponentParameters(key, "Operand", txtTargetProcessID, lblDestinationProcessID);
		btnTargetProcessID = getButton(key, RB.getString("policyPanel.copyLocalOperandWithID.btn.destination.process.id.tootlip.txt"));  //$NON-NLS-1$
		// The mnemonic goes to the button because the process ID field itself cannot be typed
		// into.
		lblDestinationProcessID.setLabelFor(btnTargetProcessID);
		
		//
		// destination operand label
		//
		key = "Destination Operand Label";
		JLabel lblDestinationOperandLabel = ResourceLoader.getLabelFor("policyPanel.copyLocalOperandWithID.destination.operand.label.txt", null);
		txtTargetOperandLabel = new StudioTextField();
		// The label points at the text field because this row is edited by typing, with no button.
		lblDestinationOperandLabel.setLabelFor(txtTargetOperandLabel);
		// Registered last, so the setParameters call that follows comes after all three names have
		// been registered.
		setTextComponentParameters(key, "", txtTargetOperandLabel, lblDestinationOperandLabel);
		
		//
		// set the parameters
		//
		policy.setParameters(parameters);
		
        // Each row is label, 5-pixel gap, field, and for the first two rows a gap and a button;
        // fields prefer 200 pixels and may grow to Short.MAX_VALUE, so extra width goes to them
        // before the closing 5-pixel gap.
        GroupLayout gl_panelParameters = new GroupLayout(this);
        gl_panelParameters.setHorizontalGroup(
            gl_panelParameters.createParallelGroup(Alignment.LEADING)
                .addGroup(gl_panelParameters.createSequentialGroup()
                    .addGap(5)
                    .addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_panelParameters.createSequentialGroup()
                            .addComponent(lblSourceOperand)
                            .addGap(5)
                            .addComponent(txtSourceOperand, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                            .addGap(5)
                            .addComponent(btnSourceOperand))
                        .addGroup(gl_panelParameters.createSequentialGroup()
                            .addComponent(lblDestinationProcessID)
                            .addGap(5)
                            .addComponent(txtTargetProcessID, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                            .addGap(5)
                            .addComponent(btnTargetProcessID))
                        .addGroup(gl_panelParameters.createSequentialGroup()
                            .addComponent(lblDestinationOperandLabel)
                            .addGap(5)
                            .addComponent(txtTargetOperandLabel, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)))
                    .addGap(5))
        );
        // Rows stack with 5-pixel gaps; label and field share a baseline, fields keep their
        // preferred height, and each button is top-aligned in its row.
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
                        .addComponent(btnTargetProcessID)
                        .addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
                            .addComponent(txtTargetProcessID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblDestinationProcessID)))
                    .addGap(5)
                    .addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
                            .addComponent(txtTargetOperandLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblDestinationOperandLabel)))
                    .addGap(5))
        );

        // The three labels share the widest one's width, so all fields start at the same x.
        gl_panelParameters.linkSize(SwingConstants.HORIZONTAL, new Component[] {lblSourceOperand, lblDestinationProcessID, lblDestinationOperandLabel});
        setLayout(gl_panelParameters);
    }
    	
	/**
	 * Empty override, so calling it leaves this panel unchanged.
	 */
	@Override
	public void doStatusUpdates() {
	}

}
