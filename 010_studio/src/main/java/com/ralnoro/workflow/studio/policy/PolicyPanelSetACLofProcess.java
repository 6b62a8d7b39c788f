/*
 * Builds the editing panel for a SetACLofProcess action policy. The constructor creates a
 * StudioPolicy and gives it a type, a localized description and an engine class name. It then sets
 * up four parameter inputs through inherited helpers, in the order process, role, type and name,
 * and passes the inherited parameters to the policy. Each input follows one pattern: assign key,
 * create a label and a component, then pass key to a helper and, for the read-only text fields, to
 * getButton as well. A GroupLayout then stacks the four rows with labels of equal width.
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

public class PolicyPanelSetACLofProcess extends PolicyPanel {

	/**
	 * Protected, unlike the private fields of the other panels, so subclasses and classes in this
	 * package can reach these components directly.
	 */
	protected StudioTextField txtProcess;
	protected JComboBox cbRole;
	protected StudioTextField txtName;
	protected JComboBox cbType;
	protected JButton btnProcess;
	protected JButton btnName;
	/**
	 * Create the panel.
	 */
	public PolicyPanelSetACLofProcess() {

    	// Create the action policy object
    	policy = new StudioPolicy();

    	// Assign values to the properties of this policy
    	policy.setPolicyType("SetACLofProcess");
    	policy.setDescription(RB.getString("policyPanel.setACLofProcess.policy.desc.txt"));
    	// The type string set above matches the last segment of this class name, SetACLofProcess.
    	policy.setSourceCode("com.ralnoro.workflow.engine.policy.SetACLofProcess");

        // key is reassigned before each block and passed to every call in that block, so a field
        // and its button are set up under one name, here Process.
        key="Process";
        JLabel lblProcess = ResourceLoader.getLabelFor("policyPanel.setACLofProcess.process.txt", null);
        txtProcess = new StudioTextField();
    	// Read-only, so the user cannot type a process here; for that reason the label below is
    	// tied to the button rather than the field.
    	txtProcess.setEditable(false);
    	setTextComponentParameters(key, "Process", txtProcess, lblProcess);
    	btnProcess= getButton(key, RB.getString("policyPanel.setACLofProcess.btn.process.tooltip.txt"));
        // setLabelFor sends the label's mnemonic focus and accessible link to the button, the only
        // control in this row the user can act on.
        lblProcess.setLabelFor(btnProcess);

    	key="Role";
    	JLabel lblRole = ResourceLoader.getLabelFor("policyPanel.setACLofProcess.role.txt", null);
        cbRole = new JComboBox();
        lblRole.setLabelFor(cbRole);
		setRoleComponentParameters(key, cbRole, lblRole);

    	key="Type";
    	JLabel lblType = ResourceLoader.getLabelFor("policyPanel.setACLofProcess.type.txt", null);
        cbType = new JComboBox();
        lblType.setLabelFor(cbType);
		// Type goes through setACEComponentParameters, a different helper from the role row,
		// though both take a key, a combo box and its label.
		setACEComponentParameters(key, cbType, lblType);

		key="Name";
		JLabel lblName = ResourceLoader.getLabelFor("policyPanel.setACLofProcess.name.txt", null);
		txtName = new StudioTextField();
		txtName.setEditable(false);
	    // Name is registered with Operand as its second argument, where the process field above
	    // uses Process.
	    setTextComponentParameters(key, "Operand", txtName, lblName);
	    btnName= getButton(key, RB.getString("policyPanel.setACLofProcess.btn.name.tooltip.txt"));
	    lblName.setLabelFor(btnName);

	    // Add all of the parameters to the action policy
    	policy.setParameters(parameters);

        // The layout keeps a 5-pixel margin on all four sides and 5-pixel gaps between a label,
        // its field and its button. Each field is sized minimum DEFAULT_SIZE, preferred 200 and
        // maximum Short.MAX_VALUE, so fields take all spare width while labels and buttons keep
        // their own size.
        GroupLayout gl_panelParameters = new GroupLayout(this);
        // Here the Name row is listed before the Type row, but order inside a parallel group does
        // not place rows. On screen the rows follow the vertical group: Process, Role, Type, Name.
        gl_panelParameters.setHorizontalGroup(
        	gl_panelParameters.createParallelGroup(Alignment.LEADING)
        		.addGroup(gl_panelParameters.createSequentialGroup()
        			.addGap(5)
        			.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
        				.addGroup(gl_panelParameters.createSequentialGroup()
        					.addComponent(lblProcess)
        					.addGap(5)
        					.addComponent(txtProcess, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
        					.addGap(5)
        					.addComponent(btnProcess))
        				.addGroup(gl_panelParameters.createSequentialGroup()
        					.addComponent(lblRole)
        					.addGap(5)
        					.addComponent(cbRole, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
        				.addGroup(gl_panelParameters.createSequentialGroup()
        					.addComponent(lblName)
        					.addGap(5)
        					.addComponent(txtName, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
        					.addGap(5)
        					.addComponent(btnName))
        				.addGroup(gl_panelParameters.createSequentialGroup()
        					.addComponent(lblType)
        					.addGap(5)
        					.addComponent(cbType, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
        				)
        			.addGap(5))
        );
        // Each row is a LEADING group holding its button, if it has one, and a BASELINE group of
        // field and label. Text therefore shares a baseline, fields stay at preferred height, and
        // the button aligns with the top of the row.
        gl_panelParameters.setVerticalGroup(
        	gl_panelParameters.createParallelGroup(Alignment.LEADING)
        		.addGroup(gl_panelParameters.createSequentialGroup()
        			.addGap(5)
        			.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
        				.addComponent(btnProcess)
        				.addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
        					.addComponent(txtProcess, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        					.addComponent(lblProcess))
        			)
        			.addGap(5)
        			.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
        				.addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
        					.addComponent(cbRole, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        					.addComponent(lblRole))
        			)
        			.addGap(5)
        			.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
            			.addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
        					.addComponent(cbType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        					.addComponent(lblType))
        			)
        			.addGap(5)
        			.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
        				.addComponent(btnName)
        				.addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
        					.addComponent(txtName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        					.addComponent(lblName))
        			)
        			.addGap(5)
        		)
        );
        // Gives all four labels the width of the widest one, so every field starts at the same x;
        // for example, label widths 40, 35, 50 and 45 all become 50.
        gl_panelParameters.linkSize(SwingConstants.HORIZONTAL, new Component[] {lblProcess, lblRole, lblName, lblType});
        setLayout(gl_panelParameters);
	}

	/**
	 * Left empty, so calling it on this panel changes nothing.
	 */
	@Override
	public void doStatusUpdates() {
	}
}
