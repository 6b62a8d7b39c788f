/*
 * Builds the editor panel for the RemoveStatusFromProcess policy. The constructor creates a
 * StudioPolicy and sets its type, localized description and engine class name. It then sets up two
 * read-only rows, Process and Status, each made of a label, a text field and a button from the
 * inherited getButton helper. It attaches the inherited parameters list to the policy and places
 * labels, fields and buttons in three columns with a GroupLayout. doStatusUpdates does nothing.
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

/**
 * <p>
 * Title: RemoveStatusFromProcess
 * </p>
 * <p>
 * Description: Panel for editing the RemoveStatusFromProcess policy
 * </p>
 * <p>
 * Package: com.ralnoro.workflow.studio.policy
 * </p>
 */
public class PolicyPanelRemoveStatusFromProcess extends PolicyPanel {

    /**
     * Display fields for the two parameters; the constructor makes them non-editable, so the user
     * cannot type into them directly.
     */
    private StudioTextField txtProcess;
    private StudioTextField txtStatus;

    /**
     * One button per row, created by getButton under that row's key.
     */
    private JButton btnProcess;
    private JButton btnStatus;

    /**
     * Constructor. Initialize Swing components and associate with parameter
     * list.
     */
    public PolicyPanelRemoveStatusFromProcess() {
        // Each panel instance gets a new StudioPolicy; the source code value is the fully
        // qualified engine class name given as a string.
        policy = new StudioPolicy();
        policy.setPolicyType("RemoveStatusFromProcess");
        policy.setDescription(RB.getString("policyPanel.removeStatusFromProcess.policy.desc.txt"));
        policy.setSourceCode("com.ralnoro.workflow.engine.policy.RemoveStatusFromProcess");

        // key is an inherited field reused for every row, so each row's setTextComponentParameters
        // and getButton calls must follow that row's own assignment; otherwise they would receive
        // the previous row's key.
        key = "Process";
        JLabel lblProcess = ResourceLoader.getLabelFor("policyPanel.removeStatusFromProcess.process.txt", null);
        txtProcess = new StudioTextField();
        txtProcess.setEditable(false);
        // Here the key and the second argument are both "Process"; in the ScheduleProcess panel
        // the timer rows pass "Operand" as the second argument instead.
        setTextComponentParameters(key, "Process", txtProcess, lblProcess);
        btnProcess = getButton(key, RB.getString("policyPanel.removeStatusFromProcess.btn.process.tooltip.txt"));
        // The label points at the button, not at the read-only field, so the label's mnemonic
        // moves focus to a control the user can act on.
        lblProcess.setLabelFor(btnProcess);

        key = "Status";
        JLabel lblStatus = ResourceLoader.getLabelFor("policyPanel.removeStatusFromProcess.status.txt", null);
        txtStatus = new StudioTextField();
        txtStatus.setEditable(false);
        setTextComponentParameters(key, "Status", txtStatus, lblStatus);
        btnStatus = getButton(key, RB.getString("policyPanel.removeStatusFromProcess.btn.status.tooltip.txt"));
        lblStatus.setLabelFor(btnStatus);

        // The inherited parameters list is handed to the policy only after both rows have been set
        // up.
        policy.setParameters(parameters);
        // Horizontal layout: a 5px margin, a column of label-plus-field rows, 5px, a
        // trailing-aligned button column, then 5px. Each field has a default minimum, a 200px
        // preferred width and a Short.MAX_VALUE maximum, so the fields take any extra width while
        // labels and buttons keep their size.
        GroupLayout gl_panelParameters = new GroupLayout(this);
        gl_panelParameters
                .setHorizontalGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING).addGroup(
                        gl_panelParameters
                                .createSequentialGroup()
                                .addGap(5)
                                .addGroup(
                                        gl_panelParameters
                                                .createParallelGroup(Alignment.LEADING)
                                                .addGroup(
                                                        gl_panelParameters.createSequentialGroup().addComponent(lblProcess).addGap(5)
                                                                .addComponent(txtProcess, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
                                                .addGroup(
                                                        gl_panelParameters.createSequentialGroup().addComponent(lblStatus).addGap(5)
                                                                .addComponent(txtStatus, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)))
                                .addGap(5).addGroup(gl_panelParameters.createParallelGroup(Alignment.TRAILING).addComponent(btnProcess)
                                        .addComponent(btnStatus)).addGap(5)));
        // Vertically each row is a parallel group of its button and a baseline group of field and
        // label; the field's minimum and maximum are PREFERRED_SIZE, so it stays at its preferred
        // height, with 5px gaps around the rows.
        gl_panelParameters.setVerticalGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING).addGroup(
                gl_panelParameters
                        .createSequentialGroup()
                        .addGap(5)
                        .addGroup(
                                gl_panelParameters.createParallelGroup(Alignment.LEADING).addComponent(btnProcess)
                                        .addGroup(
                                                gl_panelParameters.createParallelGroup(Alignment.BASELINE)
                                                        .addComponent(txtProcess, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(lblProcess))).addGap(5)
                        .addGroup(
                                gl_panelParameters.createParallelGroup(Alignment.LEADING).addComponent(btnStatus)
                                        .addGroup(
                                                gl_panelParameters.createParallelGroup(Alignment.BASELINE)
                                                        .addComponent(txtStatus, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(lblStatus))).addGap(5)));
        // Giving both labels one width makes the two fields start at the same x position.
        gl_panelParameters.linkSize(SwingConstants.HORIZONTAL, new Component[] { lblProcess, lblStatus });
        setLayout(gl_panelParameters);
    }

    /**
     * Empty override: calling doStatusUpdates leaves every component of this panel unchanged.
     */
    @Override
    public void doStatusUpdates() {
        // Nothing to do in this policy
    }
}
