/*
 * Builds the form for the NotifyParticipant policy: a subject field above a word-wrapping message
 * area. Both are registered with setTextComponentParameters and attached to a new StudioPolicy,
 * and a GroupLayout is then set on the panel itself. doStatusUpdates has an empty body.
 */
package com.ralnoro.workflow.studio.policy;

import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.studio.util.StudioTextArea;
import com.ralnoro.workflow.studio.util.StudioTextField;

import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * Notify Participant policy panel
 */
public class PolicyPanelNotifyParticipant extends PolicyPanel {
  private StudioTextField txtSubject;
  private StudioTextArea txtMessage;
  private JScrollPane scrollMessage;
  
  /**
   * Creates new instance of PolicyPanel that renders Notify Participant configuration.
   */
  public PolicyPanelNotifyParticipant() {
    super();
    policy = new StudioPolicy();
    // The type string and source-code class name link this form to the engine's NotifyParticipant
    // policy.
    policy.setPolicyType("NotifyParticipant");
    policy.setDescription(RB.getString("policyPanel.notifyParticipant.policy.desc.txt"));
    policy.setSourceCode("com.ralnoro.workflow.engine.policy.NotifyParticipant");



    key = "Subject";
    JLabel lblSubject = ResourceLoader.getLabelFor("policyPanel.notifyParticipant.subject.txt", null);
    txtSubject = new StudioTextField();
    lblSubject.setLabelFor(txtSubject);    
    // The subject uses the five-argument form with false, like the other fields in this form.
    setTextComponentParameters(key, "", txtSubject, lblSubject,false);
    
    key = "Message";
    JLabel lblMessage = ResourceLoader.getLabelFor("policyPanel.notifyParticipant.message.txt", null);
    txtMessage = new StudioTextArea();
    lblMessage.setLabelFor(txtMessage);
    // Wrapping at word boundaries keeps long lines inside the visible width, which is why the
    // scroll pane below has no horizontal bar.
    txtMessage.setWrapStyleWord(true);
    txtMessage.setLineWrap(true);
    
    // 20 and 31 are the ScrollPaneConstants values for a vertical scrollbar shown as needed and a
    // horizontal scrollbar never shown.
    scrollMessage = new JScrollPane(txtMessage,20,31);

    // The text area itself is registered for the parameter, while the scroll pane that wraps it is
    // what the layout places.
    setTextComponentParameters(key, "", txtMessage, lblMessage,false);
        
    // Parameters are attached once both fields are registered and before the layout is built.
    policy.setParameters(parameters);  
    
    
    // The layout is set on this panel directly. Labels keep their size and the fields stretch from
    // 200 px to Short.MAX_VALUE.
    GroupLayout gl_panelParameters = new GroupLayout(this);
    gl_panelParameters.setHorizontalGroup(
        gl_panelParameters.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(gl_panelParameters.createSequentialGroup()
                .addGap(5)
                .addGroup(gl_panelParameters.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(gl_panelParameters.createSequentialGroup()
                        .addComponent(lblSubject)
                        .addGap(5)
                        .addComponent(txtSubject, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
                    .addGroup(gl_panelParameters.createSequentialGroup()
                        .addComponent(lblMessage)
                        .addGap(5)
                        .addComponent(scrollMessage, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)))
                .addGap(5))
    );
    // The subject row stays at its preferred height. The message row has its preferred size as the
    // minimum, 100 px as its preference and no upper bound, so it absorbs extra vertical space.
    gl_panelParameters.setVerticalGroup(
        gl_panelParameters.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(gl_panelParameters.createSequentialGroup()
                .addGap(5)
                .addGroup(gl_panelParameters.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(gl_panelParameters.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(txtSubject, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblSubject)))
                .addGap(5)
                .addGroup(gl_panelParameters.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(gl_panelParameters.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(scrollMessage, GroupLayout.PREFERRED_SIZE, 100, Short.MAX_VALUE)
                        .addComponent(lblMessage)))
                .addGap(5))
    );
    
    // Linking the label widths lines up the subject field and the message area on the same left
    // edge.
    gl_panelParameters.linkSize(SwingConstants.HORIZONTAL, new Component[] {lblSubject, lblMessage});
    setLayout(gl_panelParameters);
  }

  /**
   * Update status of the panel.
   * 
   * @see com.ralnoro.workflow.studio.policy.PolicyPanel#doStatusUpdates()
   */
  @Override
  public void doStatusUpdates() {
  }
}
