/*
 * Builds the editing panel for a SetMultipleProcessACEs action policy. The constructor creates a
 * StudioPolicy and gives it a type, a localized description and an engine class name. It then sets
 * up four parameter inputs through inherited helpers, in the order process, role, names and
 * delimiter, and passes the inherited parameters to the policy. Process and names are read-only
 * text fields, each paired with a button; role is a combo box, and the delimiter is an editable
 * text field prefilled with a comma. A GroupLayout stacks the four rows in that order with labels
 * of equal width.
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

public class PolicyPanelSetMultipleProcessACEs extends PolicyPanel {

	private StudioTextField txtProcess;
	private JComboBox cbRole;
	private StudioTextField txtNames;
	private StudioTextField txtDelimiter;
	private JButton btnProcess;
	private JButton btnNames;

    /**
     * The comma placed in the delimiter field at construction; the user can replace it because
     * that field stays editable.
     */
    private static final String DEFAULT_DELIMITER = ",";

	/**
	 * Create the panel.
	 */
	public PolicyPanelSetMultipleProcessACEs() {

    	// Create the action policy object
    	policy = new StudioPolicy();

    	// Assign values to the properties of this policy
    	policy.setPolicyType("SetMultipleProcessACEs");
    	policy.setDescription(RB.getString("policyPanel.setMultipleProcessACEs.policy.desc.txt"));
    	// The type string set above matches the last segment of this class name.
    	policy.setSourceCode("com.ralnoro.workflow.engine.policy.SetMultipleProcessACEs");

        // key is reassigned before each block and passed to every call in that block, so a helper
        // call and its button share one name, here Process.
        key="Process";
        JLabel lblProcess = ResourceLoader.getLabelFor("policyPanel.setMultipleProcessACEs.process.txt", null);
		txtProcess  = new StudioTextField();
		// Read-only, so the user cannot type a process here.
		txtProcess.setEditable(false);
		setTextComponentParameters(key, "Process", txtProcess, lblProcess);
	    btnProcess= getButton(key, RB.getString("policyPanel.setMultipleProcessACEs.btn.process.tooltip.txt"));
        // Labels the button rather than the read-only field, so the label's mnemonic and
        // accessible link point at the control the user can use.
        lblProcess.setLabelFor(btnProcess);

        key = "Role";
        JLabel lblRole = ResourceLoader.getLabelFor("policyPanel.setMultipleProcessACEs.role.txt", null);
		cbRole  = new JComboBox();
        lblRole.setLabelFor(cbRole);
		// Role goes through setRoleComponentParameters, which takes the combo box in place of a
		// text field.
		setRoleComponentParameters(key, cbRole, lblRole);

		key = "Names";
        JLabel lblNames = ResourceLoader.getLabelFor("policyPanel.setMultipleProcessACEs.names.txt", null);
		txtNames = new StudioTextField();
		txtNames.setEditable(false);
        // Names is registered with Operand as its second argument, where the process field uses
        // Process.
        setTextComponentParameters(key, "Operand", txtNames, lblNames);
        btnNames = getButton(key, RB.getString("policyPanel.setMultipleProcessACEs.btn.names.tootlip.txt"));
        lblNames.setLabelFor(btnNames);

		key = "Delimiter";
        JLabel lblDelimiter = ResourceLoader.getLabelFor("policyPanel.setMultipleProcessACEs.delimiter.txt", null);
		txtDelimiter = new StudioTextField();
        // Unlike the other text fields here, this one stays editable, so its label points at the
        // field itself.
        lblDelimiter.setLabelFor(txtDelimiter);
		// The text is set before the helper call below, so the helper receives a field that
		// already holds the comma.
		txtDelimiter.setText(DEFAULT_DELIMITER);
		// Uses the five-argument overload, with an empty second argument and false; the other text
		// fields here use the four-argument form.
		setTextComponentParameters(key, "", txtDelimiter, lblDelimiter, false);

		// Add all of the parameters to the action policy
    	policy.setParameters(parameters);

        // The layout keeps a 5-pixel margin on all four sides and 5-pixel gaps between a label,
        // its field and its button.
        GroupLayout gl_panelParameters = new GroupLayout(this);
        // Each row holds a label, a 5-pixel gap and a field sized minimum DEFAULT_SIZE, preferred
        // 200 and maximum Short.MAX_VALUE, so the field absorbs spare width. The process and names
        // rows then add a second gap and a button.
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
        					.addComponent(lblNames)
        					.addGap(5)
        					.addComponent(txtNames, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
        					.addGap(5)
        					.addComponent(btnNames))
        				.addGroup(gl_panelParameters.createSequentialGroup()
        					.addComponent(lblDelimiter)
        					.addGap(5)
        					.addComponent(txtDelimiter, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
        					)
        			.addGap(5))
        );
        // Rows stack with 5-pixel gaps in the order Process, Role, Names, Delimiter. In each row
        // the label and field share a baseline at fixed preferred height, and any button aligns
        // with the top of the row.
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
        				.addComponent(btnNames)
        				.addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
        					.addComponent(txtNames, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        					.addComponent(lblNames))
        			)
            		.addGap(5)
        			.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
        				.addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
        					.addComponent(txtDelimiter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        					.addComponent(lblDelimiter))
        			)
        			.addGap(5)
        		)
        );
        // Gives all four labels the width of the widest one, so every field starts at the same x;
        // for example, widths 50, 30, 45 and 60 all become 60.
        gl_panelParameters.linkSize(SwingConstants.HORIZONTAL, new Component[] {lblProcess, lblRole, lblNames, lblDelimiter});
        setLayout(gl_panelParameters);
	}

	/**
	 * Left empty, so calling it on this panel changes nothing.
	 */
	@Override
	public void doStatusUpdates() {
	}
}
