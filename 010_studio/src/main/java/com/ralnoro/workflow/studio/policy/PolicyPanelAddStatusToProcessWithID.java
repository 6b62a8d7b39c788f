/*
 * Builds the Swing editor panel for a StudioPolicy of type AddStatusToProcessWithID, with one row
 * for a process ID and one for a status label. The constructor first sets the policy's type,
 * localized description and engine class name. It then registers each row through the inherited
 * helpers, passing the shared key field each time, and only after both rows hands the inherited
 * parameters to the policy. The process ID row is read-only with a button from getButton beside
 * it, while the status label row is typed directly, and a GroupLayout stacks both rows inside
 * 5-pixel margins.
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

public class PolicyPanelAddStatusToProcessWithID extends PolicyPanel {
	/**
	 * Made read-only in the constructor, so the user cannot type into it; the button beside it is
	 * the row's only interactive control.
	 */
	private StudioTextField txtParamProcess;
	private StudioTextField txtParamStatus;
	
	private JButton btnParamProcess;

	public PolicyPanelAddStatusToProcessWithID() {
		// A fresh policy for each panel instance; every setter below writes into this object, so
		// it has to exist before them.
		policy = new StudioPolicy();
		
		policy.setPolicyType("AddStatusToProcessWithID");
		policy.setDescription(RB.getString("policyPanel.addStatusToProcessWithID.policy.desc.txt"));
		// The engine class is named as a plain string, so renaming that class is not caught at
		// compile time here.
		policy.setSourceCode("com.ralnoro.workflow.engine.policy.AddStatusToProcessWithID");
		
		//
		// process id
		//
		key = "Process ID";
		// key has just been set to this row's parameter name, and both setTextComponentParameters
		// and getButton below receive it, so the assignment must come before them.
		JLabel lblParmProcess = ResourceLoader.getLabelFor("policyPanel.addStatusToProcessWithID.process.id.txt", null);
		txtParamProcess = new StudioTextField();
		txtParamProcess.setEditable(false);
		// The second argument is "Operand" for this read-only row but empty for the typed status
		// row below.
		setTextComponentParameters(key, "Operand", txtParamProcess, lblParmProcess);
		btnParamProcess = getButton(key, RB.get("policyPanel.addStatusToProcessWithID.btn.process.id.tooltip.txt"));                     
		// The label's mnemonic targets the button, not the read-only field, since the field
		// accepts no typing.
		lblParmProcess.setLabelFor(btnParamProcess);

		//
		// status label
		//
		key = "Status Label";
		JLabel lblParmStatus = ResourceLoader.getLabelFor("policyPanel.addStatusToProcessWithID.status.label.txt", null);
		txtParamStatus = new StudioTextField();
		// Here the label targets the text field itself, because this field stays editable.
		lblParmStatus.setLabelFor(txtParamStatus);
		setTextComponentParameters(key, "", txtParamStatus, lblParmStatus);
		
		//
		// set the parameters
		//
		policy.setParameters(parameters);
		
        // Each row runs label, 5-pixel gap, field, and for the process row a button; fields prefer
        // 200 pixels but may stretch to Short.MAX_VALUE, so extra width goes to the fields.
        GroupLayout gl_panelParameters = new GroupLayout(this);
        gl_panelParameters.setHorizontalGroup(
            gl_panelParameters.createParallelGroup(Alignment.LEADING)
                .addGroup(gl_panelParameters.createSequentialGroup()
                    .addGap(5)
                    .addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_panelParameters.createSequentialGroup()
                            .addComponent(lblParmProcess)
                            .addGap(5)
                            .addComponent(txtParamProcess, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                            .addGap(5)
                            .addComponent(btnParamProcess)
                            .addGap(5))
                        .addGroup(gl_panelParameters.createSequentialGroup()
                            .addComponent(lblParmStatus)
                            .addGap(5)
                            .addComponent(txtParamStatus, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                            .addGap(5))))
        );
        // Label and field share a baseline so their text lines up, fields keep their preferred
        // height, and the button is top-aligned in the first row.
        gl_panelParameters.setVerticalGroup(
            gl_panelParameters.createParallelGroup(Alignment.LEADING)
                .addGroup(gl_panelParameters.createSequentialGroup()
                    .addGap(5)
                    .addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
                        .addComponent(btnParamProcess)
                        .addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
                            .addComponent(txtParamProcess, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblParmProcess)))
                    .addGap(5)
                    .addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
                            .addComponent(txtParamStatus, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblParmStatus)))
                    .addGap(5))
        );
        
        // Both labels take the wider one's width, so the fields start at the same x; a 60 px and
        // an 80 px label both become 80 px.
        gl_panelParameters.linkSize(SwingConstants.HORIZONTAL, new Component[] {lblParmProcess, lblParmStatus});

        setLayout(gl_panelParameters);	
    }
        
	/**
	 * Empty override, so calling it leaves this panel unchanged.
	 */
	@Override
	public void doStatusUpdates() {
	}
}
