/*
 * Builds the editor panel for a CopyRemoteOperandWithID policy. The constructor creates a
 * StudioPolicy with its type, localized description and engine class name, then sets up three
 * parameter rows: Source Process ID, Source Operand Label and Destination Operand. Each row's
 * component is passed to the inherited setTextComponentParameters under its own key before the
 * inherited parameters map is attached to the policy. The rows are then placed with a GroupLayout.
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
 * Panel for adding CopyRemoteOperandWithID Policy to a the workflow
 * 
 * 
 */
public class PolicyPanelCopyRemoteOperandWithID extends PolicyPanel {
    
    /**
     * Destination Operand field; it is read-only and is passed to setTextComponentParameters with
     * the type "Operand".
     */
    private com.ralnoro.workflow.studio.util.StudioTextField txtTargetOperand;
    private com.ralnoro.workflow.studio.util.StudioTextField txtSourceProcessID;
    /**
     * The only editable field of the three, and the only row with an empty type string and no
     * button.
     */
    private com.ralnoro.workflow.studio.util.StudioTextField txtSourceOperandLabel;
    private JButton btnSourceOperand;
    private JButton btnTargetProcessID;
    
    /*
     * This is the default constructor
     */
    public PolicyPanelCopyRemoteOperandWithID() {
    	super();
    	// The policy is created in the constructor, so every instance starts with a new
    	// StudioPolicy of this type.
    	policy = new StudioPolicy();
        policy.setPolicyType("CopyRemoteOperandWithID"); //$NON-NLS-1$
        policy.setDescription(RB
                .getString("policyPanel.copyRemoteOperandWithID.policy.desc.txt")); //$NON-NLS-1$
        // Fully qualified engine class name stored as the policy's source code; it is kept as a
        // string literal, not a class reference.
        policy.setSourceCode("com.ralnoro.workflow.engine.policy.CopyRemoteOperandWithID"); //$NON-NLS-1$

        
        // key is an inherited field that is reassigned before each row, so
        // setTextComponentParameters and getButton receive that row's name.
        key = "Source Process ID"; //$NON-NLS-1$
     	 JLabel lblSourceProcessID = ResourceLoader.getLabelFor("policyPanel.copyRemoteOperandWithID.source.process.id.txt", null); //$NON-NLS-1$
         txtSourceProcessID= new com.ralnoro.workflow.studio.util.StudioTextField();
         // Read-only; the button created below receives the same key.
         txtSourceProcessID.setEditable(false);
         setTextComponentParameters(key, "Operand", txtSourceProcessID, lblSourceProcessID); //$NON-NLS-1$
         btnTargetProcessID =  getButton(key, RB.getString("policyPanel.copyRemoteOperandWithID.btn.source.process.id.tooltip.txt")); //$NON-NLS-1$
         // The label is tied to the button rather than to the read-only field.
         lblSourceProcessID.setLabelFor(btnTargetProcessID);
         
        
        key = "Source Operand Label"; //$NON-NLS-1$
     	 JLabel lblSourceOperandLabel = ResourceLoader.getLabelFor("policyPanel.copyRemoteOperandWithID.source.operand.label.txt", null); //$NON-NLS-1$
     	 txtSourceOperandLabel= new com.ralnoro.workflow.studio.util.StudioTextField();
     	lblSourceOperandLabel.setLabelFor(txtSourceOperandLabel);
         // Passed with an empty type string, unlike the two "Operand" rows.
         setTextComponentParameters(key, "", txtSourceOperandLabel, lblSourceOperandLabel); //$NON-NLS-1$
         
        
         
         key = "Destination Operand"; //$NON-NLS-1$
     	 JLabel lblDestinationOperand = ResourceLoader.getLabelFor("policyPanel.copyRemoteOperandWithID.destination.operand.txt", null); //$NON-NLS-1$
     	 txtTargetOperand= new com.ralnoro.workflow.studio.util.StudioTextField();
     	txtTargetOperand.setEditable(false);
         setTextComponentParameters(key, "Operand", txtTargetOperand, lblDestinationOperand); //$NON-NLS-1$
         btnSourceOperand =  getButton(key,RB.getString("policyPanel.copyRemoteOperandWithID.btn.destination.operand.tooltip.txt")); //$NON-NLS-1$
         lblDestinationOperand.setLabelFor(btnSourceOperand);
         
         // Attached only after all three rows have been passed to setTextComponentParameters.
         policy.setParameters(parameters);
         
         // Each row is a label, a 5-pixel gap and a field with a preferred width of 200 that can
         // stretch, and two of the rows also end with a button. Rows are separated by 5-pixel
         // gaps.
         javax.swing.GroupLayout gl_panelParameters = new javax.swing.GroupLayout(this);
              
        gl_panelParameters.setHorizontalGroup(
        	gl_panelParameters.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        	.addGroup(gl_panelParameters.createSequentialGroup()
        		.addGap(5)
        		.addGroup(gl_panelParameters.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        			.addGroup(gl_panelParameters.createSequentialGroup()
        				.addComponent(lblDestinationOperand)
        				.addGap(5)
        				.addComponent(txtTargetOperand, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
        				.addGap(5)
        				.addComponent(btnTargetProcessID))
        			.addGroup(gl_panelParameters.createSequentialGroup()
        				.addComponent(lblSourceProcessID)
        				.addGap(5)
        				.addComponent(txtSourceProcessID, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
        				.addGap(5)
        				.addComponent(btnSourceOperand))
        			.addGroup(gl_panelParameters.createSequentialGroup()
        				.addComponent(lblSourceOperandLabel)
        				.addGap(5)
        				.addComponent(txtSourceOperandLabel, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)))
        				.addGap(5)
        				)
        );
        gl_panelParameters.setVerticalGroup(
        	gl_panelParameters.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        		.addGroup(gl_panelParameters.createSequentialGroup()
        				.addGap(5)
        		  .addGroup(gl_panelParameters.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        				.addComponent(btnTargetProcessID)
        				.addGroup(gl_panelParameters.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
        						.addComponent(txtSourceProcessID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        						.addComponent(lblSourceProcessID)))
        				.addGap(5)
        		  .addGroup(gl_panelParameters.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        					.addGroup(gl_panelParameters.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
        						.addComponent(txtSourceOperandLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        						.addComponent(lblSourceOperandLabel)))
        				.addGap(5)
        		  .addGroup(gl_panelParameters.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        				  .addComponent(btnSourceOperand)
        				    .addGroup(gl_panelParameters.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
        						.addComponent(txtTargetOperand, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        						.addComponent(lblDestinationOperand)))
        						.addGap(5))
        		
        );
        
        // Gives the three labels one shared width, so their fields start at the same x position.
        gl_panelParameters.linkSize(SwingConstants.HORIZONTAL, new Component[] {lblDestinationOperand, lblSourceProcessID,lblSourceOperandLabel});
        
        

        // The layout is built on this panel, so it must also be the panel's layout manager.
        setLayout(gl_panelParameters);
    }

    /**
     * Nothing in this panel changes with status, so the hook is left empty.
     */
    @Override
    public void doStatusUpdates() {
    }

}
