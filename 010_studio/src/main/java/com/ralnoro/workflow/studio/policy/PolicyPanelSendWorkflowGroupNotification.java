/*
 * Builds the Swing editor panel for a group-notification policy. The constructor creates a
 * StudioPolicy, registers each parameter with its label and input component through helpers
 * inherited from PolicyPanelSendWorkflowNotificationCommon, and lays everything out with
 * GroupLayout. Six recipient rows come first (plain, CC and BCC, each in a direct and a group
 * form), then description, template, directive, notification variables and HTTP parameters, with
 * the expiry settings in a separate panel at the bottom. The shared key field is reassigned before
 * each registration, and policy.setParameters runs only after every registration.
 */
package com.ralnoro.workflow.studio.policy;

import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.studio.util.StudioTextField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * @ignore
 */
@SuppressWarnings("serial")
public class PolicyPanelSendWorkflowGroupNotification extends PolicyPanelSendWorkflowNotificationCommon
{
	/**
	 * Extra recipient fields created in the constructor. The plain and group recipient fields they
	 * sit beside are inherited and already exist when the constructor runs.
	 */
	private StudioTextField txtCCRecipients;
	private StudioTextField txtBCCRecipients;
	private StudioTextField txtGroupCCRecipients;
	private StudioTextField txtGroupBCCRecipients;
	
	/**
	 * Buttons for the four extra recipient rows, each made by getButton from its row's key. The
	 * directive button is the only one in this class that gets an action listener.
	 */
	private JButton btnCCRecipients;
	private JButton btnBCCRecipients;
	private JButton btnGroupCCRecipients;
	private JButton btnGroupBCCRecipients;

	/**
	 * Builds the whole panel in one pass. Parameter registration must finish before
	 * policy.setParameters, and every component must exist before the GroupLayout groups that
	 * reference it are built.
	 */
	public PolicyPanelSendWorkflowGroupNotification()
	{
		// The inherited components used below without being created here (txtRecipients,
		// lblDirective, panelExpiry and others) must already be set up by the superclass when this
		// returns. Calls such as lblDirective.setLabelFor would otherwise fail.
		super();
		
		// policy object
		policy = new StudioPolicy();
		// The type string, localized description and engine class name describe which policy this
		// panel edits. They are set before any parameter is registered.
		policy.setPolicyType( "SendWorkflowGroupNotification");
		policy.setDescription( RB.getString( "policyPanel.sendWorkflowGroupNotification.policy.desc.txt"));
		policy.setSourceCode("com.ralnoro.workflow.engine.policy.SendWorkflowGroupNotification");
		
		// The description label gets no setLabelFor target. The layout gives it a row of its own
		// above the recipient rows.
		JLabel lblRecipientsDesc = ResourceLoader.getLabelFor( "policyPanel.sendWorkflowGroupNotification.recipients.desc.txt", null);
		
		// key is an inherited field that is reassigned before each block. Each block then passes
		// it to both setTextComponentParameters and getButton, so a block must set key first.
		key = "Recipient(s)";
		// The array lists the other five recipient keys and never this row's own key. Every
		// recipient registration below follows the same pattern, so a new recipient kind has to be
		// added to all six arrays.
		setTextComponentParameters( key, "", txtRecipients, lblRecipients, new String[] { "Group Recipient(s)", "CC Recipient(s)", "BCC Recipient(s)", "Group CC Recipient(s)", "Group BCC Recipient(s)"}, "", false);
		btnRecipients = getButton( key, RB.getString( "policyPanel.sendWorkflowGroupNotification.btn.recipients.tooltip.txt"));
		
		key = "CC Recipient(s)";
		// The CC, BCC, group CC and group BCC labels are built here from resource keys. The plain
		// and group recipient labels are inherited.
		JLabel lblCCRecipients = ResourceLoader.getLabelFor( "policyPanel.sendWorkflowGroupNotification.cc.recipients.txt", null);
		txtCCRecipients = new StudioTextField();
		// setLabelFor ties the label to its field, so the label's mnemonic moves focus to the
		// field and assistive tools read the label as the field's name.
		lblCCRecipients.setLabelFor( txtCCRecipients);
		setTextComponentParameters( key, "", txtCCRecipients, lblCCRecipients, new String[] { "Group Recipient(s)", "Recipient(s)", "BCC Recipient(s)", "Group CC Recipient(s)", "Group BCC Recipient(s)"}, "", false);
		btnCCRecipients = getButton( key, RB.getString( "policyPanel.sendWorkflowGroupNotification.btn.cc.recipients.tooltips.txt"));
		
		key = "BCC Recipient(s)";
		JLabel lblBCCRecipients = ResourceLoader.getLabelFor( "policyPanel.sendWorkflowGroupNotification.bcc.recipients.txt", null);
		txtBCCRecipients = new StudioTextField();
		lblBCCRecipients.setLabelFor( txtBCCRecipients);
		// Same key list as the other rows, minus BCC Recipient(s) itself.
		setTextComponentParameters( key, "", txtBCCRecipients, lblBCCRecipients, new String[] { "Group Recipient(s)", "CC Recipient(s)", "Recipient(s)", "Group CC Recipient(s)", "Group BCC Recipient(s)"}, "", false);
		btnBCCRecipients = getButton( key, RB.getString( "policyPanel.sendWorkflowGroupNotification.btn.bcc.recipients.tooltip.txt"));
		
		key = "Group Recipient(s)";
		// The group recipient row reuses inherited components, so only registration and the button
		// are needed here.
		setTextComponentParameters( key, "", txtGroupRecipients, lblGroupRecipients, new String[] { "Recipient(s)", "CC Recipient(s)", "BCC Recipient(s)", "Group CC Recipient(s)", "Group BCC Recipient(s)"}, "", false);
		btnGroupRecipients = getButton( key, RB.getString( "policyPanel.sendWorkflowGroupNotification.btn.group.recipients.tooltip.txt"));
		
		key = "Group CC Recipient(s)";
		JLabel lblGroupCCRecipients = ResourceLoader.getLabelFor( "policyPanel.sendWorkflowGroupNotification.group.cc.recipients.txt", null);
		txtGroupCCRecipients = new StudioTextField();
		lblGroupCCRecipients.setLabelFor( txtGroupCCRecipients);
		// Same pattern as the rows above: the array is the six recipient keys without Group CC
		// Recipient(s).
		setTextComponentParameters( key, "", txtGroupCCRecipients, lblGroupCCRecipients, new String[] { "Group Recipient(s)", "CC Recipient(s)", "BCC Recipient(s)", "Recipient(s)", "Group BCC Recipient(s)"}, "", false);
		btnGroupCCRecipients = getButton( key, RB.getString( "policyPanel.sendWorkflowGroupNotification.btn.group.cc.recipients.tooltip.txt"));
		
		key = "Group BCC Recipient(s)";
		JLabel lblGroupBCCRecipients = ResourceLoader.getLabelFor( "policyPanel.sendWorkflowGroupNotification.group.bcc.recipients.txt", null);
		txtGroupBCCRecipients = new StudioTextField();
		lblGroupBCCRecipients.setLabelFor( txtGroupBCCRecipients);
		setTextComponentParameters( key, "", txtGroupBCCRecipients, lblGroupBCCRecipients, new String[] { "Group Recipient(s)", "CC Recipient(s)", "BCC Recipient(s)", "Group CC Recipient(s)", "Recipient(s)"}, "", false);
		btnGroupBCCRecipients = getButton( key, RB.getString( "policyPanel.sendWorkflowGroupNotification.btn.group.bcc.recipients.tooltip.txt"));
		
		key = "Description";
		// The description, template and directive rows use setTextComponentParameters overloads
		// without a key array, since they are not part of the recipient set.
		setTextComponentParameters( key, "", txtDescription, lblDescription, "", false);
		
		key = "Template";
		setTextComponentParameters( key, "", txtTemplate, lblTemplate, false);
		
		
		key = "Directive";
		setTextComponentParameters( key, "", txtDirective, lblDirective, "", false);
		// Unlike the recipient buttons, this one is made from the literal "..." rather than from
		// key, and lblDirective is pointed at the button instead of at txtDirective.
		btnDirective = getButton( "...", RB.getString("policyPanel.sendWorkflowGroupNotification.btn.directive.tooltip.txt"));
		lblDirective.setLabelFor(btnDirective);
		
		// The listener passes the text field itself, not its current text, to the inherited
		// actionDirectives.
		btnDirective.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				actionDirectives( txtDirective);				
			}
		});
		
		
		key = "Notification Variables";
		// Notification variables and HTTP parameters get no button and are registered with the
		// four-argument overload.
		setTextComponentParameters( key, "", txtNotificationVariables, lblNotificationVariables, false);
		
		
		key = "HTTP Parameters";
		setTextComponentParameters( key, "", txtHTTPParameters, lblHTTPParameters, false);
	
		
		key = "Action on Expiry";
		// The expiry action combo box is set up through its own helper rather than
		// setTextComponentParameters.
		setExpiryActionParameters( key, cbExpiryAction);
	
		
		key = "Expiration Date";
		// Expiration Date is the only registration here whose second argument is "Operand" instead
		// of an empty string.
		setTextComponentParameters( key, "Operand", txtExpiryDate, lblExpiryDate, false);
		btnExpiryDate = getButton( key, 'D', RB.getString("policyPanel.sendWorkflowNotification.btn.expiry.date.tooltip.txt"));
		// As with the directive row, the label targets the button instead of the text field.
		lblExpiryDate.setLabelFor(btnExpiryDate);
		
		
		key = "Expiry Recipient(s)";
		setTextComponentParameters( key, "", txtExpiryRecipients, lblExpiryRecipients, false);
		// Both expiry recipient buttons are created through the one-argument getButton and then
		// hidden straight away. Only their text fields and labels stay visible.
		btnExpiryRecipients = getButton( key);
		btnExpiryRecipients.setVisible( false);
		
		key = "Expiry Group Recipient(s)";
		setTextComponentParameters( key, "", txtExpiryGroupRecipients, lblExpiryGroupRecipients, false);
		btnExpiryGroupRecipients = getButton( key);
		btnExpiryGroupRecipients.setVisible( false);
		
		key = "Workflow";
		// The workflow row is the only registration passing true as the last argument. Its label,
		// field and button are all hidden right after creation.
		setTextComponentParameters( key, "", txtExpiryWorkflow, lblExpiryWorkflow, true);
		lblExpiryWorkflow.setVisible( false);
		txtExpiryWorkflow.setVisible( false);
		btnExpiryWorkflow = getButton( key, 'Z', RB.getString("policyPanel.sendWorkflowNotification.btn.expiry.workflow.tooltip.txt"));
		btnExpiryWorkflow.setVisible( false);

			//===============================
			// Finish the parameters settings
			//===============================
			policy.setParameters( parameters);
			
			
			// Called once every expiry component above (action box, date, recipients, workflow)
			// exists, and before panelExpiry is placed in the main layout.
			formatExpiryPanel();
			
			//==========================================================
			// Set the layout of parameters panel
			//==========================================================
			GroupLayout gl_panelParameters = new GroupLayout(this);
			// Each parameter row is a sequential group of label, a 5 px gap, field and, where
			// present, another 5 px gap and a button. The field's minimum is its default size,
			// preferred 200, maximum Short.MAX_VALUE, so it takes all extra width. For a 600 px
			// panel with 120 px labels and a 30 px button, a field gets 600 − 5 − 120 − 5 − 5 − 30
			// − 5 = 430 px. panelExpiry sits in a separate sequential group at the outermost
			// level, so it spans the full width without the 5 px side gaps.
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
								.addComponent(lblCCRecipients)
								.addGap(5)
								.addComponent(txtCCRecipients, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
								.addGap(5)
								.addComponent(btnCCRecipients))
							.addGroup(gl_panelParameters.createSequentialGroup()
								.addComponent(lblBCCRecipients)
								.addGap(5)
								.addComponent(txtBCCRecipients, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
								.addGap(5)
								.addComponent(btnBCCRecipients))
							.addGroup(gl_panelParameters.createSequentialGroup()
								.addComponent(lblGroupRecipients)
								.addGap(5)
								.addComponent(txtGroupRecipients, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
								.addGap(5)
								.addComponent(btnGroupRecipients))
							.addGroup(gl_panelParameters.createSequentialGroup()
								.addComponent(lblGroupCCRecipients)
								.addGap(5)
								.addComponent(txtGroupCCRecipients, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
								.addGap(5)
								.addComponent(btnGroupCCRecipients))
							.addGroup(gl_panelParameters.createSequentialGroup()
								.addComponent(lblGroupBCCRecipients)
								.addGap(5)
								.addComponent(txtGroupBCCRecipients, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
								.addGap(5)
								.addComponent(btnGroupBCCRecipients))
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
								.addComponent(scrollHTTPParameters, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)))
						.addGap(5))
					.addGroup(gl_panelParameters.createSequentialGroup()
						.addComponent(panelExpiry, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)));
			// Rows stack with 5 px gaps. In each row a baseline group aligns the label text with
			// the field text, while the button sits beside them top-aligned. The HTTP parameters
			// scroll pane has a preferred height of 75 and a maximum of Short.MAX_VALUE. It is the
			// only row that grows vertically, because the other fields are held at their preferred
			// size. No gap separates the HTTP row from panelExpiry.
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
							.addComponent(btnCCRecipients)
							.addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
								.addComponent(txtCCRecipients, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblCCRecipients)))
						.addGap(5)
						.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
							.addComponent(btnBCCRecipients)
							.addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
								.addComponent(txtBCCRecipients, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblBCCRecipients)))
						.addGap(5)
						.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
							.addComponent(btnGroupRecipients)
							.addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
								.addComponent(txtGroupRecipients, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblGroupRecipients)))
						.addGap(5)
						.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
							.addComponent(btnGroupCCRecipients)
							.addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
								.addComponent(txtGroupCCRecipients, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblGroupCCRecipients)))
						.addGap(5)
						.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
							.addComponent(btnGroupBCCRecipients)
							.addGroup(gl_panelParameters.createParallelGroup(Alignment.BASELINE)
								.addComponent(txtGroupBCCRecipients, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblGroupBCCRecipients)))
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
									.addComponent(scrollHTTPParameters, GroupLayout.PREFERRED_SIZE, 75, Short.MAX_VALUE)
									.addComponent(lblHTTPParameters)))
						.addGroup(gl_panelParameters.createParallelGroup(Alignment.LEADING)
							.addComponent(panelExpiry, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
					);
			
			GroupLayout gl_expiryPanel = new GroupLayout( panelExpiry);
			gl_expiryPanel.setHorizontalGroup(
				gl_expiryPanel.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_expiryPanel.createSequentialGroup()
						.addGap(5)
						.addGroup(gl_expiryPanel.createParallelGroup(Alignment.LEADING)
							.addComponent(lblExpiryWorkflow)
							.addComponent(lblExpiryGroupRecipients)
							.addComponent(lblExpiryRecipients)
							.addComponent(lblExpiryDate)
							.addComponent(lblExpiryAction))
						.addGap(5)
						.addGroup(gl_expiryPanel.createParallelGroup(Alignment.LEADING)
							.addGroup(Alignment.TRAILING, gl_expiryPanel.createSequentialGroup()
								.addComponent(cbExpiryAction, 0, 335, Short.MAX_VALUE))
							.addGroup(gl_expiryPanel.createSequentialGroup()
								.addGroup(gl_expiryPanel.createParallelGroup(Alignment.TRAILING)
									.addComponent(txtExpiryWorkflow, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 297, Short.MAX_VALUE)
									.addComponent(txtExpiryGroupRecipients, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 297, Short.MAX_VALUE)
									.addComponent(txtExpiryRecipients, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 297, Short.MAX_VALUE)
									.addComponent(txtExpiryDate, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 297, Short.MAX_VALUE))
								.addGroup(gl_expiryPanel.createParallelGroup(Alignment.LEADING, false)
									.addGroup(gl_expiryPanel.createSequentialGroup()
										.addGap(5)
										.addGroup(gl_expiryPanel.createParallelGroup(Alignment.LEADING, false)
											.addComponent(btnExpiryWorkflow)
											.addComponent(btnExpiryGroupRecipients)
											.addComponent(btnExpiryRecipients)
											.addComponent(btnExpiryDate))))))
						.addGap(5))
				);
			gl_expiryPanel.setVerticalGroup(
				gl_expiryPanel.createParallelGroup(Alignment.LEADING)
					.addGroup(gl_expiryPanel.createSequentialGroup()
						.addGap(5)
						.addGroup(gl_expiryPanel.createParallelGroup(Alignment.BASELINE)
							.addComponent(lblExpiryAction)
							.addComponent(cbExpiryAction, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addGap(5)
						.addGroup(gl_expiryPanel.createParallelGroup(Alignment.BASELINE)
							.addComponent(lblExpiryDate)
							.addComponent(txtExpiryDate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(btnExpiryDate))
						.addGap(5)
						.addGroup(gl_expiryPanel.createParallelGroup(Alignment.BASELINE)
							.addComponent(lblExpiryRecipients)
							.addComponent(txtExpiryRecipients, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(btnExpiryRecipients))
						.addGap(5)
						.addGroup(gl_expiryPanel.createParallelGroup(Alignment.BASELINE)
							.addComponent(lblExpiryGroupRecipients)
							.addComponent(txtExpiryGroupRecipients, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(btnExpiryGroupRecipients))
						.addGroup(gl_expiryPanel.createParallelGroup(Alignment.BASELINE)
							.addComponent(lblExpiryWorkflow)
							.addComponent(txtExpiryWorkflow, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(btnExpiryWorkflow))
						.addGap( 5))
				);
			
			
			// Give the labels the same width
			gl_panelParameters.linkSize( SwingConstants.HORIZONTAL, new Component[] { lblRecipients, 
																				lblCCRecipients, 
																				lblBCCRecipients,
																				lblGroupRecipients, 
																				lblGroupCCRecipients, 
																				lblGroupBCCRecipients,
																				lblDescription, 
																				lblTemplate, 
																				lblDirective, 
																				lblNotificationVariables, 
																				lblHTTPParameters});
				
			// Set the layout of parameters panel
			this.setLayout( gl_panelParameters);
		
			// Keep the space of the expiry panel even when it is hidden
			gl_panelParameters.setHonorsVisibility( panelExpiry, false);
		}
}
