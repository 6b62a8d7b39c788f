/*
 * Builds the editor panel for the SendNotification policy, whose four parameters are typed
 * straight into the panel. The constructor creates a StudioPolicy with its type, localized
 * description and engine class name. It then sets up To, From and Subject as single-line fields
 * and Message as a word-wrapped text area inside a scroll pane, each passed to the inherited
 * setTextComponentParameters under the inherited key field. Unlike the other policy panels, it
 * creates no buttons. The inherited parameters list is then attached to the policy and a
 * GroupLayout stacks the rows. doStatusUpdates does nothing.
 */
package com.ralnoro.workflow.studio.policy;

import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.studio.util.StudioTextArea;
import com.ralnoro.workflow.studio.util.StudioTextField;

import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * <p>
 * Title: Send Notification
 * </p>
 * <p>
 * Description: Panel for editing the SendNotification policy
 * </p>
 * <p>
 * Package: com.ralnoro.workflow.studio.policy
 * </p>
 */
public class PolicyPanelSendNotification extends PolicyPanel {

    /**
     * These fields are left editable, since setEditable(false) is never called, so the user enters
     * the values directly.
     */
    private StudioTextField txtTo;
    private StudioTextField txtFrom;
    private StudioTextField txtSubject;
    private StudioTextArea txtMessage;

    /**
     * Holds txtMessage; the layout adds this scroll pane rather than the text area.
     */
    private JScrollPane scrollMessage;

    /**
     * Constructor. Initialize Swing components and associate with parameter
     * list.
     */
    public PolicyPanelSendNotification() {
        // A new StudioPolicy per panel, with the engine class name given as a fully qualified
        // string.
        policy = new StudioPolicy();
        policy.setPolicyType("SendNotification");
        policy.setDescription(RB.getString("policyPanel.sendNotification.policy.desc.txt"));
        policy.setSourceCode("com.ralnoro.workflow.engine.policy.SendNotification");

        // key is an inherited field reassigned before each row, so each setTextComponentParameters
        // call must follow its own row's assignment.
        key = "To";
        JLabel lblTo = ResourceLoader.getLabelFor("policyPanel.sendNotification.to.txt", null);
        txtTo = new StudioTextField();
        // With an editable field and no button, the label points at the field itself, so its
        // mnemonic focuses the field.
        lblTo.setLabelFor(txtTo);
        // The To row uses the four-argument form, while From, Subject and Message each pass an
        // extra false; all four rows pass "" as the second argument.
        setTextComponentParameters(key, "", txtTo, lblTo);

        key = "From";
        JLabel lblFrom = ResourceLoader.getLabelFor("policyPanel.sendNotification.from.txt", null);
        txtFrom = new StudioTextField();
        lblFrom.setLabelFor(txtFrom);
        setTextComponentParameters(key, "", txtFrom, lblFrom, false);

        key = "Subject";
        JLabel lblSubject = ResourceLoader.getLabelFor("policyPanel.sendNotification.subject.txt", null);
        txtSubject = new StudioTextField();
        lblSubject.setLabelFor(txtSubject);
        setTextComponentParameters(key, "", txtSubject, lblSubject, false);

        key = "Message";
        JLabel lblMessage = ResourceLoader.getLabelFor("policyPanel.sendNotification.message.txt", null);
        txtMessage = new StudioTextArea();
        lblMessage.setLabelFor(txtMessage);
        // With line wrapping at word boundaries, long text breaks onto new lines at the visible
        // width instead of running past it.
        txtMessage.setWrapStyleWord(true);
        txtMessage.setLineWrap(true);
        // The horizontal scrollbar is never shown because wrapping keeps lines within the view
        // width; the vertical one appears only once the text is taller than the visible area.
        scrollMessage = new JScrollPane(txtMessage, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // The text area itself, not its scroll pane, is passed here, so it is the text component
        // that gets registered.
        setTextComponentParameters(key, "", txtMessage, lblMessage, false);

        // The inherited parameters list is attached only after all four rows have been set up.
        policy.setParameters(parameters);
        // Horizontal layout: a 5px margin, one leading-aligned column of label-plus-component
        // rows, then 5px, with no button column. Adding scrollMessage rather than txtMessage
        // matters because a Swing component has one parent, and adding the text area directly
        // would take it out of the scroll pane.
        GroupLayout gl_panelParameters = new GroupLayout(this);
        gl_panelParameters.setHorizontalGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING).addGroup(
                gl_panelParameters
                        .createSequentialGroup()
                        .addGap(5)
                        .addGroup(
                                gl_panelParameters
                                        .createParallelGroup(Alignment.LEADING)
                                        .addGroup(
                                                gl_panelParameters.createSequentialGroup().addComponent(lblTo).addGap(5)
                                                        .addComponent(txtTo, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
                                        .addGroup(
                                                gl_panelParameters.createSequentialGroup().addComponent(lblFrom).addGap(5)
                                                        .addComponent(txtFrom, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
                                        .addGroup(
                                                gl_panelParameters.createSequentialGroup().addComponent(lblSubject).addGap(5)
                                                        .addComponent(txtSubject, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
                                        .addGroup(
                                                gl_panelParameters.createSequentialGroup().addComponent(lblMessage).addGap(5)
                                                        .addComponent(scrollMessage, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)))
                        .addGap(5)));
        // Vertical layout: the three single-line fields stay at their preferred height, while the
        // message scroll pane has a minimum of its preferred size, a preferred height of 100px and
        // a Short.MAX_VALUE maximum, so it takes any extra panel height. Rows are separated and
        // surrounded by 5px gaps.
        gl_panelParameters.setVerticalGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING).addGroup(
                gl_panelParameters
                        .createSequentialGroup()
                        .addGap(5)
                        .addGroup(
                                gl_panelParameters.createParallelGroup(Alignment.LEADING)
                                        .addGroup(
                                                gl_panelParameters.createParallelGroup(Alignment.BASELINE)
                                                        .addComponent(txtTo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(lblTo))).addGap(5)
                        .addGroup(
                                gl_panelParameters.createParallelGroup(Alignment.LEADING)
                                        .addGroup(
                                                gl_panelParameters.createParallelGroup(Alignment.BASELINE)
                                                        .addComponent(txtFrom, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(lblFrom))).addGap(5)
                        .addGroup(
                                gl_panelParameters.createParallelGroup(Alignment.LEADING)
                                        .addGroup(
                                                gl_panelParameters.createParallelGroup(Alignment.BASELINE)
                                                        .addComponent(txtSubject, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(lblSubject))).addGap(5)
                        .addGroup(
                                gl_panelParameters.createParallelGroup(Alignment.LEADING)
                                        .addGroup(
                                                gl_panelParameters.createParallelGroup(Alignment.BASELINE)
                                                        .addComponent(scrollMessage, GroupLayout.PREFERRED_SIZE, 100, Short.MAX_VALUE)
                                                        .addComponent(lblMessage))).addGap(5)));

        // Linking the four label widths makes the fields and the message area start at the same x
        // position.
        gl_panelParameters.linkSize(SwingConstants.HORIZONTAL, new Component[] { lblTo, lblFrom, lblSubject, lblMessage });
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
