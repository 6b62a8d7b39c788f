/*
 * Builds the editing panel for a StartProcessWithLabel action policy. The constructor creates a
 * StudioPolicy and gives it a type, a localized description and an engine class name. It then sets
 * up three text parameters, in the order process to start, started process address and return
 * address operand, before passing the inherited parameters to the policy. The first two are
 * read-only fields, each paired with a button; the third is editable and has no button. A
 * GroupLayout stacks the rows in that order with labels of equal width.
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

public class PolicyPanelStartProcessWithLabel extends PolicyPanel {

	/**
	 * Each read-only field is paired with the button that has the same name suffix;
	 * txtReturnAddressOperand has no button.
	 */
	private StudioTextField txtProcessToStart;
	private StudioTextField txtStartedProcessAddress;
	private StudioTextField txtReturnAddressOperand;
	private JButton btnProcessToStart;
	private JButton btnStartedProcessAddress;

	/**
	 * Create the panel.
	 */
	public PolicyPanelStartProcessWithLabel() {

    	// Create the action policy object
    	policy = new StudioPolicy();

    	// Assign values to the properties of this policy
    	policy.setPolicyType("StartProcessWithLabel");
    	policy.setDescription(RB.getString("policyPanel.startProcessWithLabel.policy.desc.txt"));
    	// The type string set above matches the last segment of this class name.
    	policy.setSourceCode("com.ralnoro.workflow.engine.policy.StartProcessWithLabel");

        // The keys here contain spaces. The exact string, spaces included, is what goes to both
        // the helper and getButton in each block.
        key="Process to Start";
        JLabel lblProcessToSchedule = ResourceLoader.getLabelFor("policyPanel.startProcessWithLabel.process.to.start.txt", null);
		txtProcessToStart = new StudioTextField();
		txtProcessToStart.setEditable(false);
		// Registered with Operand as its second argument, where the StartProcess panel registers
		// its process field with Process.
		setTextComponentParameters(key, "Operand", txtProcessToStart, lblProcessToSchedule);
	    btnProcessToStart= getButton(key, RB.getString("policyPanel.startProcessWithLabel.btn.process.to.start.tooltip.txt"));
	    // The field is read-only, so the label points at the button, the control the user can act
	    // on.
	    lblProcessToSchedule.setLabelFor(btnProcessToStart);

		key="Started Process Address";
		JLabel lblScheduleTimer = ResourceLoader.getLabelFor("policyPanel.startProcessWithLabel.started.process.address.txt", null);
		txtStartedProcessAddress = new StudioTextField();
		txtStartedProcessAddress.setEditable(false);
		// Also registered with Operand and set read-only, so the label below points at the button.
		setTextComponentParameters(key, "Operand", txtStartedProcessAddress, lblScheduleTimer);
	    btnStartedProcessAddress= getButton(key, RB.getString("policyPanel.startProcessWithLabel.btn.started.process.address.tooltip.txt"));
        lblScheduleTimer.setLabelFor(btnStartedProcessAddress);

		key="Return Address Operand";
		JLabel lblEndTimer = ResourceLoader.getLabelFor("policyPanel.startProcessWithLabel.return.address.operand.txt", null);
		txtReturnAddressOperand = new StudioTextField();
		// This field stays editable and has no button, so its label points at the field itself.
		lblEndTimer.setLabelFor(txtReturnAddressOperand);
	    // Gets an empty second argument, like the editable delimiter field of the
	    // SetMultipleProcessACEs panel.
	    setTextComponentParameters(key, "", txtReturnAddressOperand, lblEndTimer);

	    // Add all of the parameters to the action policy
    	policy.setParameters(parameters);

        // The layout keeps a 5-pixel margin on all four sides and 5-pixel gaps between a label,
        // its field and its button.
        GroupLayout gl_panelParameters = new GroupLayout(this);
        // Each row holds a label, a 5-pixel gap and a field sized minimum DEFAULT_SIZE, preferred
        // 200 and maximum Short.MAX_VALUE. The first two rows add a second gap and a button. The
        // third row ends at its field, so that field stretches to the right margin.
        gl_panelParameters.setHorizontalGroup(
        	gl_panelParameters.createParallelGroup(Alignment.LEADING)
        		.addGroup(gl_panelParameters.createSequentialGroup()
        			.addGap(5)
        			.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
        				.addGroup(gl_panelParameters.createSequentialGroup()
        					.addComponent(lblProcessToSchedule)
        					.addGap(5)
        					.addComponent(txtProcessToStart, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
        					.addGap(5)
        					.addComponent(btnProcessToStart))

	   					.addGroup(gl_panelParameters.createSequentialGroup()
        					.addComponent(lblScheduleTimer)
        					.addGap(5)
        					.addComponent(txtStartedProcessAddress, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
        					.addGap(5)
        					.addComponent(btnStartedProcessAddress))
        				.addGroup(gl_panelParameters.createSequentialGroup()
        					.addComponent(lblEndTimer)
        					.addGap(5)
        					.addComponent(txtReturnAddressOperand, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
        				)
        			)
        			.addGap(5)
        		)
        );
        // Rows stack with 5-pixel gaps. In each row the label and field share a baseline at fixed
        // preferred height, and any button aligns with the top of the row.
        gl_panelParameters.setVerticalGroup(
        	gl_panelParameters.createParallelGroup(Alignment.LEADING)
        		.addGroup(gl_panelParameters.createSequentialGroup()
        			.addGap(5)
        			.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
        					.addComponent(btnProcessToStart)
        					.addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
    							.addComponent(txtProcessToStart, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
    							.addComponent(lblProcessToSchedule))
       			       )
        			.addGap(5)
        			.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
    						.addComponent(btnStartedProcessAddress)
        					.addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
        						.addComponent(txtStartedProcessAddress, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        						.addComponent(lblScheduleTimer)
        					)
			        )
        			.addGap(5)
        			.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
        				.addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
        					.addComponent(txtReturnAddressOperand, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        					.addComponent(lblEndTimer))
        			)
        			.addGap(5)
        		)
        );
        // Gives all three labels the width of the widest one, so the fields start at the same x;
        // for example, widths 70, 110 and 90 all become 110.
        gl_panelParameters.linkSize(SwingConstants.HORIZONTAL, new Component[] {lblProcessToSchedule, lblScheduleTimer, lblEndTimer});
        setLayout(gl_panelParameters);
	}

	/**
	 * Left empty, so calling it on this panel changes nothing.
	 */
	@Override
	public void doStatusUpdates() {
	}

}
