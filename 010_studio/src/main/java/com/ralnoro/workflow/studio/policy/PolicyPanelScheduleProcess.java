/*
 * Builds the editor panel for the ScheduleProcess policy. The constructor creates a StudioPolicy
 * with its type, localized description and engine class name, then sets up three read-only rows:
 * the process to schedule, a schedule timer and an end timer. Each row has a label, a non-editable
 * text field and a button. Each row is registered through the inherited setTextComponentParameters
 * and getButton helpers under the inherited key field, which is reassigned before each row. The
 * inherited parameters list is then attached to the policy, and a GroupLayout arranges the rows.
 * doStatusUpdates does nothing.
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
 * Title: Schedule Process
 * </p>
 * <p>
 * Description: Panel for editing the ScheduleProcess policy
 * </p>
 * <p>
 * Package: com.ralnoro.workflow.studio.policy
 * </p>
 */
public class PolicyPanelScheduleProcess extends PolicyPanel {

    /**
     * Display fields for the three parameters; setEditable(false) in the constructor keeps the
     * user from typing into them.
     */
    private StudioTextField txtProcessToSchedule;
    private StudioTextField txtScheduleTimer;
    private StudioTextField txtEndTimer;

    /**
     * One button per row; the two timer buttons are created through a different getButton overload
     * than the process button.
     */
    private JButton btnProcessToSchedule;
    private JButton btnScheduleTimer;
    private JButton btnEndTimer;

    /**
     * Constructor. Initialize Swing components and associate with parameter
     * list.
     */
    public PolicyPanelScheduleProcess() {
        // A new StudioPolicy per panel, with the engine class name given as a fully qualified
        // string.
        policy = new StudioPolicy();
        policy.setPolicyType("ScheduleProcess");
        policy.setDescription(RB.getString("policyPanel.scheduleProcess.policy.desc.txt"));
        policy.setSourceCode("com.ralnoro.workflow.engine.policy.ScheduleProcess");

        // key is an inherited field shared by all rows, so this row's setTextComponentParameters
        // and getButton calls must stay after this assignment; if they moved above it, they would
        // receive the previous row's key.
        key = "Process To Schedule";
        JLabel lblProcessToSchedule = ResourceLoader.getLabelFor("policyPanel.scheduleProcess.process.to.schedule.txt", null);
        txtProcessToSchedule = new StudioTextField();
        txtProcessToSchedule.setEditable(false);
        // The process row passes "Process" as its second argument, while both timer rows pass
        // "Operand".
        setTextComponentParameters(key, "Process", txtProcessToSchedule, lblProcessToSchedule);
        btnProcessToSchedule = getButton(key, RB.getString("policyPanel.scheduleProcess.btn.process.to.schedule.tooltip.txt"));
        // The label targets the button rather than the read-only field, so its mnemonic focuses a
        // control the user can operate.
        lblProcessToSchedule.setLabelFor(btnProcessToSchedule);

        key = "Schedule Timer";
        JLabel lblScheduleTimer = ResourceLoader.getLabelFor("policyPanel.scheduleProcess.schedule.timer.txt", null);
        txtScheduleTimer = new StudioTextField();
        txtScheduleTimer.setEditable(false);
        setTextComponentParameters(key, "Operand", txtScheduleTimer, lblScheduleTimer);
        // Both timer rows call the three-argument getButton with an extra "DT" argument, which the
        // process row does not pass.
        btnScheduleTimer = getButton(key, "DT", RB.getString("policyPanel.scheduleProcess.btn.schedule.timer.tooltip.txt"));
        lblScheduleTimer.setLabelFor(btnScheduleTimer);

        key = "End Timer";
        JLabel lblEndTimer = ResourceLoader.getLabelFor("policyPanel.scheduleProcess.end.timer.txt", null);
        txtEndTimer = new StudioTextField();
        txtEndTimer.setEditable(false);
        // Only the End Timer row uses the six-argument form, adding "" and false arguments that
        // the Process To Schedule and Schedule Timer rows omit.
        setTextComponentParameters(key, "Operand", txtEndTimer, lblEndTimer, "", false);
        btnEndTimer = getButton(key, "DT", RB.getString("policyPanel.scheduleProcess.btn.end.timer.tooltip.txt"));
        lblEndTimer.setLabelFor(btnEndTimer);

        // The inherited parameters list is attached only after all three rows have been set up.
        policy.setParameters(parameters);
        // Horizontal layout: 5px margin, a leading-aligned column holding the three
        // label-plus-field rows, 5px, a trailing-aligned column of the three buttons, then 5px.
        // Each field's width runs from its default minimum through 200px preferred up to
        // Short.MAX_VALUE, so the fields stretch with the panel while labels and buttons keep
        // their size.
        GroupLayout gl_panelParameters = new GroupLayout(this);
        gl_panelParameters.setHorizontalGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING).addGroup(
                gl_panelParameters
                        .createSequentialGroup()
                        .addGap(5)
                        .addGroup(
                                gl_panelParameters
                                        .createParallelGroup(Alignment.LEADING)
                                        .addGroup(
                                                gl_panelParameters.createSequentialGroup().addComponent(lblProcessToSchedule).addGap(5)
                                                        .addComponent(txtProcessToSchedule, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
                                        .addGroup(
                                                gl_panelParameters.createSequentialGroup().addComponent(lblScheduleTimer).addGap(5)
                                                        .addComponent(txtScheduleTimer, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
                                        .addGroup(
                                                gl_panelParameters.createSequentialGroup().addComponent(lblEndTimer).addGap(5)
                                                        .addComponent(txtEndTimer, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)))
                        .addGap(5)
                        .addGroup(
                                gl_panelParameters.createParallelGroup(Alignment.TRAILING).addComponent(btnProcessToSchedule)
                                        .addComponent(btnScheduleTimer).addComponent(btnEndTimer)).addGap(5)));
        // Vertical layout: three rows separated and surrounded by 5px gaps. Each row is a parallel
        // group of its button and a baseline group of field and label, and each field stays at its
        // preferred height because its minimum and maximum are PREFERRED_SIZE.
        gl_panelParameters.setVerticalGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING).addGroup(
                gl_panelParameters
                        .createSequentialGroup()
                        .addGap(5)
                        .addGroup(
                                gl_panelParameters.createParallelGroup(Alignment.LEADING).addComponent(btnProcessToSchedule)
                                        .addGroup(
                                                gl_panelParameters.createParallelGroup(Alignment.BASELINE)
                                                        .addComponent(txtProcessToSchedule, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(lblProcessToSchedule))).addGap(5)
                        .addGroup(
                                gl_panelParameters.createParallelGroup(Alignment.LEADING).addComponent(btnScheduleTimer)
                                        .addGroup(
                                                gl_panelParameters.createParallelGroup(Alignment.BASELINE)
                                                        .addComponent(txtScheduleTimer, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(lblScheduleTimer))).addGap(5)
                        .addGroup(
                                gl_panelParameters.createParallelGroup(Alignment.LEADING).addComponent(btnEndTimer)
                                        .addGroup(
                                                gl_panelParameters.createParallelGroup(Alignment.BASELINE)
                                                        .addComponent(txtEndTimer, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(lblEndTimer))).addGap(5)));
        // Linking the three label widths makes the fields in all three rows start at the same x
        // position.
        gl_panelParameters.linkSize(SwingConstants.HORIZONTAL, new Component[] { lblProcessToSchedule, lblScheduleTimer, lblEndTimer });
        setLayout(gl_panelParameters);
    }

    /**
     * Empty override: calling doStatusUpdates changes nothing on this panel.
     */
    @Override
    public void doStatusUpdates() {
        // Nothing to do in this policy
    }
}
