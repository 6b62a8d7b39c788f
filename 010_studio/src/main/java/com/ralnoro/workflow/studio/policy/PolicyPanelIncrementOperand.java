/*
 * Builds the Swing editing panel for an IncrementOperand policy. The constructor creates a
 * StudioPolicy with a type string, a localized description and an engine class name. It then sets
 * up two rows under the inherited key field: a read-only operand chosen through a button, and an
 * editable increment value that starts at "1". The parameters go to the policy after both rows
 * exist, and a GroupLayout stacks the two rows with equal-width labels.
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

public class PolicyPanelIncrementOperand extends PolicyPanel {
	// policy parameters
	private static final String DEFAULT_VALUE = "1";
	private StudioTextField  txtOperand;
	private StudioTextField  txtIncrementValue;
	private JButton          btnOperand;
	
	public PolicyPanelIncrementOperand() {
		super();
		
		policy = new StudioPolicy();
		policy.setPolicyType("IncrementOperand");
		policy.setDescription(RB.getString("policyPanel.incrementOperand.policy.desc.txt"));
		policy.setSourceCode("com.ralnoro.workflow.engine.policy.IncrementOperand");
		
		key = "Operand";
		JLabel lblOperand = ResourceLoader.getLabelFor("policyPanel.incrementOperand.operand.txt", null);
		txtOperand = new StudioTextField();
		txtOperand.setEditable(false);
		setTextComponentParameters(key, "Operand", txtOperand, lblOperand);
		// This getButton call passes an extra "TN" argument between key and the tooltip text.
		btnOperand = getButton(key, "TN", RB.getString("policyPanel.incrementOperand.btn.operand.tooltip.txt"));
		// The operand field is read-only, so the label's mnemonic is pointed at the button
		// instead.
		lblOperand.setLabelFor(btnOperand);
		
		key = "Increment Value";
		JLabel lblIncrementValue = ResourceLoader.getLabelFor("policyPanel.incrementOperand.increment.value.txt", null);
		txtIncrementValue = new StudioTextField();
		lblIncrementValue.setLabelFor(txtIncrementValue);
		// The text is set before the field is handed to setTextComponentParameters, so the field
		// already holds "1" at that point.
		txtIncrementValue.setText(DEFAULT_VALUE);
		setTextComponentParameters(key, "Operand", txtIncrementValue, lblIncrementValue, false);
		
		// Attached only after both rows have been registered.
		policy.setParameters(parameters);
		
		GroupLayout gl_panelParameters = new GroupLayout(this);
		// Each field starts at 200 px wide and takes up any extra width. Only the operand row ends
		// with a button, 5 px after its field.
		gl_panelParameters.setHorizontalGroup(
				gl_panelParameters.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_panelParameters.createSequentialGroup()
						.addGap(5)
						.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
							.addGroup(gl_panelParameters.createSequentialGroup()
	                        	.addComponent(lblOperand)
								.addGap(5)
								.addComponent(txtOperand, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
								.addGap(5)
								.addComponent(btnOperand))
                            .addGroup(gl_panelParameters.createSequentialGroup()
								.addComponent(lblIncrementValue)
								.addGap(5)
								.addComponent(txtIncrementValue, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
							)
						.addGap(5))
				);
		// Two rows stacked with 5 px gaps. Each field stays at its preferred height and is
		// baseline-aligned with its label.
		gl_panelParameters.setVerticalGroup(
				gl_panelParameters.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_panelParameters.createSequentialGroup()
						.addGap(5)
						.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
							.addComponent(btnOperand)
							.addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
								.addComponent(txtOperand, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblOperand)))
						.addGap(5)
						.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
							.addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
								.addComponent(txtIncrementValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(lblIncrementValue)))
						.addGap(5))
				);
		// Equal label widths make both fields start at the same x position.
		gl_panelParameters.linkSize(SwingConstants.HORIZONTAL,
				new Component[] {lblOperand, lblIncrementValue });
		setLayout(gl_panelParameters);
	}

	/**
	 * Nothing on this panel depends on status, so the override is empty.
	 */
	@Override
	public void doStatusUpdates() {
	}
}
