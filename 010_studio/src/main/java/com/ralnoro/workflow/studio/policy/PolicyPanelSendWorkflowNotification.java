/*
 * Builds the Swing editing panel for a policy whose type is SendWorkflowNotification. The
 * constructor creates a fresh StudioPolicy, registers each parameter row through inherited
 * helpers, and hands the shared parameters collection to that policy. It then arranges the rows
 * with two GroupLayouts: one for the panel itself and one for the nested expiry panel. Order
 * matters because setParameters runs only after every row has been registered.
 */
package com.ralnoro.workflow.studio.policy;

import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Adds only construction and layout; the fields, helper methods and expiry panel used here all
 * come from the inherited common class.
 */
public class PolicyPanelSendWorkflowNotification extends PolicyPanelSendWorkflowNotificationCommon {

  /**
   * Every instance starts from a new StudioPolicy, so two panels never share a policy object.
   */
  public PolicyPanelSendWorkflowNotification() {
    super();
    // The policy is replaced before any row is registered, so later calls that touch policy see
    // this object and not one set up by the superclass.
    policy = new StudioPolicy();
    policy.setPolicyType("SendWorkflowNotification");
    // The description is read from the resource bundle, so it follows the active locale, while the
    // type string and source class name are fixed literals.
    policy.setDescription(RB.getString("policyPanel.sendWorkflowNotification.policy.desc.txt"));
    policy.setSourceCode("com.ralnoro.workflow.engine.policy.SendWorkflowNotification");

    //Recipient(s) Description
    JLabel lblRecipientsDesc = ResourceLoader.getLabelFor("policyPanel.sendWorkflowNotification.recipients.desc.txt", null);

    //Recipient(s)
    key = "Recipient(s)";
    // The Recipient(s) row passes the key "Group Recipient(s)" in its array, and that row passes
    // "Recipient(s)" back, so each of the two rows names the other.
    setTextComponentParameters(key, "", txtRecipients, lblRecipients, new String[] {"Group Recipient(s)"}, "", false);
    btnRecipients = getButton(key, RB.getString("policyPanel.sendWorkflowNotification.btn.recipients.tooltip.txt"));

    //Group Recipient(s)
    key = "Group Recipient(s)";
    // Uses the same overload as Recipient(s), with the array argument pointing back at the
    // Recipient(s) key.
    setTextComponentParameters(key, "", txtGroupRecipients, lblGroupRecipients, new String[] {"Recipient(s)"}, "", false);
    btnGroupRecipients = getButton(key, RB.getString("policyPanel.sendWorkflowNotification.btn.group.recipients.tooltip.txt"));

    //Description
    key = "Description";
    // Uses the overload without the key array; Description and Template only get a text field and
    // label and no button.
    setTextComponentParameters(key, "", txtDescription, lblDescription, "", false);

    //Template
    key = "Template";
    setTextComponentParameters(key, "", txtTemplate, lblTemplate, "", false);

    //Directive
    key = "Directive";
    // The Directive row's button is created below with the literal "..." instead of the row key.
    setTextComponentParameters(key, "", txtDirective, lblDirective, "", false);

    //Select Directive
    btnDirective = getButton("...", RB.getString("policyPanel.sendWorkflowNotification.btn.directive.tooltip.txt"));
    // With the label bound to the button instead of the text field, the label's accessibility link
    // and mnemonic focus go to the selector.
    lblDirective.setLabelFor(btnDirective);
    btnDirective.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        // Passes this panel's own Directive field to the inherited handler, which is the field it
        // works on.
        actionDirectives(txtDirective);
      }
    });

    //Notification Variables
    key = "Notification Variables";
    // Notification Variables and HTTP Parameters use the shortest overload, with neither a key
    // array nor a second empty string.
    setTextComponentParameters(key, "", txtNotificationVariables, lblNotificationVariables, false);

    //HTTP Parameters
    key = "HTTP Parameters";
    // The layout below places scrollHTTPParameters, not txtHTTPParameters itself, in this row.
    setTextComponentParameters(key, "", txtHTTPParameters, lblHTTPParameters, false);

    //Action on Expiry
    key = "Action on Expiry";
    // The expiry action row is a combo box and is set up through its own helper rather than the
    // text-component one.
    setExpiryActionParameters(key, cbExpiryAction);

    //Expiration Date
    key = "Expiration Date";
    // Expiration Date is the only row that passes "Operand" instead of an empty string as the
    // second argument.
    setTextComponentParameters(key, "Operand", txtExpiryDate, lblExpiryDate, false);
    // Unlike the recipient buttons, this button gets a char argument and a tooltip from the
    // bundle.
    btnExpiryDate = getButton(key, 'D', RB.getString("policyPanel.sendWorkflowNotification.btn.expiry.date.tooltip.txt"));
    lblExpiryDate.setLabelFor(btnExpiryDate);

    //Expiry Recipient(s)
    key = "Expiry Recipient(s)";
    // Both expiry recipient rows keep their text fields visible, but their buttons are hidden
    // right after they are created.
    setTextComponentParameters(key, "", txtExpiryRecipients, lblExpiryRecipients, false);
    btnExpiryRecipients = getButton(key);
    btnExpiryRecipients.setVisible(false);

    //Expiry Group Recipient(s)
    key = "Expiry Group Recipient(s)";
    setTextComponentParameters(key, "", txtExpiryGroupRecipients, lblExpiryGroupRecipients, false);
    btnExpiryGroupRecipients = getButton(key);
    btnExpiryGroupRecipients.setVisible(false);

    //Workflow
    key = "Workflow";
    // This is the only row registered with true as the last argument, and its label, field and
    // button are all hidden at once.
    setTextComponentParameters(key, "", txtExpiryWorkflow, lblExpiryWorkflow, true);
    lblExpiryWorkflow.setVisible(false);
    txtExpiryWorkflow.setVisible(false);
    btnExpiryWorkflow = getButton(key, 'Z', RB.getString("policyPanel.sendWorkflowNotification.btn.expiry.workflow.tooltip.txt"));
    btnExpiryWorkflow.setVisible(false);
    // Binds the label to the hidden button, so the link is already in place if the row is later
    // shown.
    lblExpiryWorkflow.setLabelFor(btnExpiryWorkflow);

    // This call comes after all the parameter helpers, so the policy receives the collection only
    // after every row has been configured.
    policy.setParameters(parameters);
    // Runs before either GroupLayout is built, so whatever it sets on the expiry panel is present
    // before the panel is placed in the layouts.
    formatExpiryPanel();

    // Horizontally, the labelled rows sit between 5-pixel gaps on the left and right, while
    // panelExpiry forms a second top-level group that spans the full width with no gaps. Text
    // components use DEFAULT_SIZE, 200 and Short.MAX_VALUE as minimum, preferred and maximum, so
    // they absorb extra width.
    GroupLayout gl_panelParameters = new GroupLayout(this);
    gl_panelParameters.setHorizontalGroup(
      gl_panelParameters.createParallelGroup(Alignment.LEADING)
        .addGroup(gl_panelParameters.createSequentialGroup()
          .addGap(5)
          .addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
            .addGroup(gl_panelParameters.createSequentialGroup()
              .addComponent(lblRecipientsDesc))
            .addGroup(gl_panelParameters.createSequentialGroup()
              .addComponent(lblRecipients)
              .addGap(5)
              .addComponent(txtRecipients, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
              .addGap(5)
              .addComponent(btnRecipients))
            .addGroup(gl_panelParameters.createSequentialGroup()
              .addComponent(lblGroupRecipients)
              .addGap(5)
              .addComponent(txtGroupRecipients, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
              .addGap(5)
              .addComponent(btnGroupRecipients))
            .addGroup(gl_panelParameters.createSequentialGroup()
              .addComponent(lblDescription)
              .addGap(5)
              .addComponent(txtDescription, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
            .addGroup(gl_panelParameters.createSequentialGroup()
              .addComponent(lblTemplate)
              .addGap(5)
              .addComponent(txtTemplate, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
            .addGroup(gl_panelParameters.createSequentialGroup()
              .addComponent(lblDirective)
              .addGap(5)
              .addComponent(txtDirective, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
              .addGap(5)
              .addComponent(btnDirective))
            .addGroup(gl_panelParameters.createSequentialGroup()
              .addComponent(lblNotificationVariables)
              .addGap(5)
              .addComponent(txtNotificationVariables, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
            .addGroup(gl_panelParameters.createSequentialGroup()
              .addComponent(lblHTTPParameters)
              .addGap(5)
              .addComponent(scrollHTTPParameters, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
            )
          .addGap(5))
        .addGroup(gl_panelParameters.createSequentialGroup()
          .addComponent(panelExpiry, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
    );
    // Each row pairs a BASELINE group (field plus label) with its button in a LEADING group, so
    // the button's top lines up with the row. The HTTP row has a preferred height of 75 and no
    // maximum cap, so it takes any extra height. The description label opens the stack with no gap
    // above it.
    gl_panelParameters.setVerticalGroup(
      gl_panelParameters.createParallelGroup(Alignment.LEADING)
        .addGroup(gl_panelParameters.createSequentialGroup()
          .addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
            .addComponent(lblRecipientsDesc))
          .addGap(5)
          .addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
            .addComponent(btnRecipients)
            .addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
              .addComponent(txtRecipients, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .addComponent(lblRecipients)))
          .addGap(5)
          .addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
            .addComponent(btnGroupRecipients)
            .addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
              .addComponent(txtGroupRecipients, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .addComponent(lblGroupRecipients)))
          .addGap(5)
          .addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
            .addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
              .addComponent(txtDescription, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .addComponent(lblDescription)))
          .addGap(5)
          .addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
            .addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
              .addComponent(txtTemplate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .addComponent(lblTemplate)))
          .addGap(5)
          .addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
            .addComponent(btnDirective)
            .addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
              .addComponent(txtDirective, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .addComponent(lblDirective)))
          .addGap(5)
          .addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
            .addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
              .addComponent(txtNotificationVariables, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .addComponent(lblNotificationVariables)))
          .addGap(5)
          .addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
            .addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
              .addComponent(lblHTTPParameters)
              .addComponent(scrollHTTPParameters, GroupLayout.PREFERRED_SIZE, 75, Short.MAX_VALUE)))
          .addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
            .addComponent(panelExpiry, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
    );

    // Lays out the rows inside the expiry panel. Combo and text fields stretch in the same way as
    // on the main panel.
    GroupLayout gl_expiryPanel = new GroupLayout(panelExpiry);
    // The combo's preferred width is 335, while the text fields that share a row with a button
    // prefer 297.
    gl_expiryPanel.setHorizontalGroup(
      gl_expiryPanel.createParallelGroup(Alignment.LEADING)
        .addGroup(gl_expiryPanel.createSequentialGroup()
          .addGap(5)
          .addGroup(gl_expiryPanel.createParallelGroup(Alignment.LEADING)
            .addGroup(gl_expiryPanel.createSequentialGroup()
              .addComponent(lblExpiryAction)
              .addGap(5)
              .addComponent(cbExpiryAction, GroupLayout.DEFAULT_SIZE, 335, Short.MAX_VALUE))
            .addGroup(gl_expiryPanel.createSequentialGroup()
              .addComponent(lblExpiryDate)
              .addGap(5)
              .addComponent(txtExpiryDate, GroupLayout.DEFAULT_SIZE, 297, Short.MAX_VALUE)
              .addGap(5)
              .addComponent(btnExpiryDate))
            .addGroup(gl_expiryPanel.createSequentialGroup()
              .addComponent(lblExpiryWarning))
            .addGroup(gl_expiryPanel.createSequentialGroup()
              .addComponent(lblExpiryRecipients)
              .addGap(5)
              .addComponent(txtExpiryRecipients, GroupLayout.DEFAULT_SIZE, 297, Short.MAX_VALUE)
              .addGap(5)
              .addComponent(btnExpiryRecipients))
            .addGroup(gl_expiryPanel.createSequentialGroup()
              .addComponent(lblExpiryGroupRecipients)
              .addGap(5)
              .addComponent(txtExpiryGroupRecipients, GroupLayout.DEFAULT_SIZE, 297, Short.MAX_VALUE)
              .addGap(5)
              .addComponent(btnExpiryGroupRecipients))
            .addGroup(gl_expiryPanel.createSequentialGroup()
              .addComponent(lblExpiryWorkflow)
              .addGap(5)
              .addComponent(txtExpiryWorkflow, GroupLayout.DEFAULT_SIZE, 297, Short.MAX_VALUE)
              .addGap(5)
              .addComponent(btnExpiryWorkflow)))
          .addGap(5))
    );
    // With GroupLayout's default visibility handling here, the hidden expiry buttons and the
    // hidden Workflow row take no height, though the 5-pixel gaps around them stay.
    gl_expiryPanel.setVerticalGroup(
      gl_expiryPanel.createParallelGroup(Alignment.LEADING)
        .addGroup(gl_expiryPanel.createSequentialGroup()
          .addGap(5)
          .addGroup(gl_expiryPanel.createParallelGroup(Alignment.BASELINE)
            .addComponent(lblExpiryAction)
            .addComponent(cbExpiryAction, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          )
          .addGap(5)
          .addGroup(gl_expiryPanel.createParallelGroup(Alignment.BASELINE)
            .addComponent(lblExpiryDate)
            .addComponent(txtExpiryDate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(btnExpiryDate)
          )
          .addGap(5)
          .addGroup(gl_expiryPanel.createParallelGroup(Alignment.BASELINE)
            .addComponent(lblExpiryWarning)
          )
          .addGap(5)
          .addGroup(gl_expiryPanel.createParallelGroup(Alignment.BASELINE)
            .addComponent(lblExpiryRecipients)
            .addComponent(txtExpiryRecipients, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(btnExpiryRecipients)
          )
          .addGap(5)
          .addGroup(gl_expiryPanel.createParallelGroup(Alignment.BASELINE)
            .addComponent(lblExpiryGroupRecipients)
            .addComponent(txtExpiryGroupRecipients, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(btnExpiryGroupRecipients)
          )
          .addGroup(gl_expiryPanel.createParallelGroup(Alignment.BASELINE)
            .addComponent(lblExpiryWorkflow)
            .addComponent(txtExpiryWorkflow, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(btnExpiryWorkflow)
          )
          .addGap(5))
    );

    // Links the seven main-panel labels to one width, the widest among them, so every field on
    // those rows starts at the same x position. The description label is left out because it fills
    // a row of its own.
    gl_panelParameters.linkSize(SwingConstants.HORIZONTAL, lblRecipients, lblGroupRecipients, lblDescription, lblTemplate, lblDirective, lblNotificationVariables, lblHTTPParameters);
    // The layout is installed only after both axes and the linked sizes are defined.
    setLayout(gl_panelParameters);

    // With visibility not honoured, panelExpiry keeps its space in the layout even while it is
    // hidden, so the rows above do not shift when it is shown or hidden.
    gl_panelParameters.setHonorsVisibility(panelExpiry, false);
  }

}
