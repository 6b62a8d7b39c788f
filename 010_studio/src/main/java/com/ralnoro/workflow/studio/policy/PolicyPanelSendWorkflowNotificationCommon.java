/*
 * Builds the Swing controls shared by the send-workflow-notification policy panels: recipient,
 * group, description, template, directive, notification-variable and HTTP-parameter inputs, plus a
 * titled expiry section. The expiry combo box holds the sorted keys of getExpiryTypes, and
 * ExpiryRenderer shows each key as its localized text from that same map. Picking an action fires
 * a listener that hides every expiry row, reveals only the rows that action uses, and repacks the
 * inherited dialog. formatExpiryPanel arranges those rows, and doStatusUpdates sets editability
 * from the login state and forces a "None" default.
 */
package com.ralnoro.workflow.studio.policy;

import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.util.StudioTextArea;
import com.ralnoro.workflow.studio.util.StudioTextField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * This class contains all of the panel components for all policies which trigger a Notification.
 */
public class PolicyPanelSendWorkflowNotificationCommon extends PolicyPanel {

	protected JLabel				lblRecipients;
	protected StudioTextField		txtRecipients;
	protected JLabel				lblGroupRecipients;
	protected StudioTextField		txtGroupRecipients;
	protected JLabel				lblDescription;
	protected StudioTextField		txtDescription;
	protected JLabel				lblTemplate;
	protected StudioTextField		txtTemplate;
	protected JLabel				lblDirective;
	protected StudioTextField		txtDirective;
	protected JLabel				lblNotificationVariables;
	protected StudioTextField		txtNotificationVariables;
	protected JLabel				lblHTTPParameters;
	protected StudioTextArea		txtHTTPParameters;
	protected JScrollPane			scrollHTTPParameters;
	protected JButton				btnRecipients;
	protected JButton				btnGroupRecipients;
	protected JButton				btnDirective;
	
	protected JLabel				lblExpiryAction;
	protected JPanel				panelExpiry;
	protected JComboBox				cbExpiryAction;
	protected StudioTextField		txtExpiryDate;
	protected JLabel				lblExpiryDate;
	protected JButton				btnExpiryDate;
	protected JLabel				lblExpiryRecipients;
	protected StudioTextField		txtExpiryRecipients;
	protected JButton				btnExpiryRecipients;
	protected JLabel				lblExpiryGroupRecipients;
	protected StudioTextField		txtExpiryGroupRecipients;
	protected JButton				btnExpiryGroupRecipients;
	
	protected JLabel				lblExpiryWorkflow;
	protected StudioTextField		txtExpiryWorkflow;
	/**
	 * Maps each expiry action key held by the combo box to its localized display text. It is built
	 * lazily by getExpiryTypes and read by ExpiryRenderer, so both always agree on the same keys.
	 */
	protected Map<String, String> expiryTypesMap;
	protected JButton				btnExpiryWorkflow;
	protected JLabel				lblExpiryWarning;
	
	/**
	 * Each label comes from a resource key and is tied to its input with setLabelFor. None of the
	 * button fields is assigned in this constructor, yet the expiry listener and formatExpiryPanel
	 * both use them.
	 */
	public PolicyPanelSendWorkflowNotificationCommon() {
		//The following fields are common to all Send WF Notification policies
		lblRecipients = ResourceLoader.getLabelFor("policyPanel.sendWorkflowNotification.recipients.txt", null);
		txtRecipients = new StudioTextField();
		lblRecipients.setLabelFor(txtRecipients);
		lblGroupRecipients = ResourceLoader.getLabelFor("policyPanel.sendWorkflowNotification.group.recipients.txt", null);
		txtGroupRecipients = new StudioTextField();
		lblGroupRecipients.setLabelFor(txtGroupRecipients);
		lblDescription = ResourceLoader.getLabelFor("policyPanel.sendWorkflowNotification.description.txt", null);
		txtDescription = new StudioTextField();
		lblDescription.setLabelFor(txtDescription);
		lblTemplate = ResourceLoader.getLabelFor("policyPanel.sendWorkflowNotification.template.txt", null);
		txtTemplate = new StudioTextField();
		lblTemplate.setLabelFor(txtTemplate);
		lblDirective = ResourceLoader.getLabelFor("policyPanel.sendWorkflowNotification.directive.txt", null);
		txtDirective = new StudioTextField();
		lblDirective.setLabelFor(txtDirective);
		lblNotificationVariables = ResourceLoader.getLabelFor("policyPanel.sendWorkflowNotification.notification.variables.txt", null);
		txtNotificationVariables = new StudioTextField();
		lblNotificationVariables.setLabelFor(txtNotificationVariables);
		lblHTTPParameters = ResourceLoader.getLabelFor("policyPanel.sendWorkflowNotification.http.parameters.txt", null);
		txtHTTPParameters = new StudioTextArea();
		lblHTTPParameters.setLabelFor(txtHTTPParameters);
		txtHTTPParameters.setWrapStyleWord(true);
		txtHTTPParameters.setLineWrap(true);
		// Word wrapping plus a scroll pane with no horizontal bar makes long parameter text wrap
		// at word boundaries and scroll only vertically.
		scrollHTTPParameters = new JScrollPane(txtHTTPParameters, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
		// The following fields are for Timed Events
		panelExpiry = new JPanel();
		panelExpiry.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), RB.getString("policyPanel.sendWorkflowNotification.expiry.panel.title.txt"), TitledBorder.LEADING, TitledBorder.TOP, null, null));
				    
		lblExpiryAction = ResourceLoader.getLabelFor("policyPanel.sendWorkflowNotification.expiry.action.txt", null);
		// HashMap key order is unspecified, so the keys are sorted to get a fixed order. The sort
		// is by key, not display text: "None", "SAS_NOTIFICATION_EXPIRY_REROUTE",
		// "SAS_NOTIFICATION_EXPIRY_RESEND", "Start workflow", because 'N' sorts before 'S' and
		// uppercase 'A' sorts before lowercase 't'.
		Object[] tmpExpActions = getExpiryTypes().keySet().toArray();
		// need to sort
		Arrays.sort(tmpExpActions);
		// Building the combo box from an array selects its first item, "None", which matches the
		// expiry rows starting hidden.
		cbExpiryAction = new JComboBox(tmpExpActions);
		lblExpiryAction.setLabelFor(cbExpiryAction);
		cbExpiryAction.setRenderer(new ExpiryRenderer());
		
	    // The listener is added after the model is filled, so construction does not fire it. It
	    // uses expiry components created further down, which exist by the time a later selection
	    // fires it.
	    cbExpiryAction.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               // Keys are Strings, so the cast holds; the value is null when nothing is selected.
               String selVal = (String) cbExpiryAction.getSelectedItem();
               		
               if ("None".equals(selVal))
               {
            	   lblExpiryRecipients.setVisible(false);
	               txtExpiryRecipients.setVisible(false);
	               btnExpiryRecipients.setVisible(false);
	               lblExpiryGroupRecipients.setVisible(false);
	               txtExpiryGroupRecipients.setVisible(false);
	               btnExpiryGroupRecipients.setVisible(false);
	               lblExpiryWorkflow.setVisible(false);
	               txtExpiryWorkflow.setVisible(false);
	               btnExpiryWorkflow.setVisible(false);
	               
	               lblExpiryDate.setVisible(false);
	               txtExpiryDate.setVisible(false);
				   btnExpiryDate.setVisible(false);
				   lblExpiryWarning.setVisible(false);
				   // With no expiry action, the date field is passed false through the inherited
				   // setTextComponentParameters, along with the other hidden rows.
				   setTextComponentParameters("Expiration Date", "Operand", txtExpiryDate, lblExpiryDate, "", false);
               }
               else
               {
            	   // Every row is hidden first so that rows shown for an earlier choice do not
            	   // linger; the checks below then reveal only what the new choice needs.
            	   lblExpiryDate.setVisible(false);
				   txtExpiryDate.setVisible(false);
				   btnExpiryDate.setVisible(false);
				   lblExpiryWorkflow.setVisible(false);
	               txtExpiryWorkflow.setVisible(false);
	               btnExpiryWorkflow.setVisible(false);
	               lblExpiryWarning.setVisible(false);
	               
	               lblExpiryRecipients.setVisible(false);
	               txtExpiryRecipients.setVisible(false);
	               btnExpiryRecipients.setVisible(false);
	               lblExpiryGroupRecipients.setVisible(false);
	               txtExpiryGroupRecipients.setVisible(false);
	               btnExpiryGroupRecipients.setVisible(false);
	               
                   // A null selection reaches this branch too; it passes false instead of true and
                   // reveals no rows below.
                   if (null != selVal) {
                	   	setTextComponentParameters("Expiration Date", "Operand", txtExpiryDate, lblExpiryDate, "", true);
                   } else {
                       setTextComponentParameters("Expiration Date", "Operand", txtExpiryDate, lblExpiryDate, "", false);
                   }					            	   
	               
	               // For example, RESEND shows only the date row, REROUTE adds the recipient rows,
	               // the group recipient rows and the warning, and "Start workflow" adds the
	               // workflow row to the date row.
	               if ("SAS_NOTIFICATION_EXPIRY_REMOVE".equals(selVal) || "SAS_NOTIFICATION_EXPIRY_RESEND".equals(selVal)) {
	            	   lblExpiryDate.setVisible(true);
					   txtExpiryDate.setVisible(true);
					   btnExpiryDate.setVisible(true);
	               } else if ("SAS_NOTIFICATION_EXPIRY_REROUTE".equals(selVal)) {
	            	   lblExpiryDate.setVisible(true);
					   txtExpiryDate.setVisible(true);
					   btnExpiryDate.setVisible(true);
					   lblExpiryRecipients.setVisible(true);
		               txtExpiryRecipients.setVisible(true);
		               btnExpiryRecipients.setVisible(true);
		               lblExpiryGroupRecipients.setVisible(true);
		               txtExpiryGroupRecipients.setVisible(true);
		               btnExpiryGroupRecipients.setVisible(true);
					   lblExpiryWarning.setVisible(true);
	               } else if ("Start workflow".equals(selVal)) {
	            	   lblExpiryDate.setVisible(true);
					   txtExpiryDate.setVisible(true);
					   btnExpiryDate.setVisible(true);
	            	   lblExpiryWorkflow.setVisible(true);
		               txtExpiryWorkflow.setVisible(true);
		               btnExpiryWorkflow.setVisible(true);
	               } 
               }
               
               // The dialog is repacked because the set of visible rows has changed and its size
               // must follow.
               editPolicyDialog.pack();
   	        }
        });
		
		lblExpiryDate = ResourceLoader.getLabelFor("policyPanel.sendWorkflowNotification.expiry.date.txt", null);
		txtExpiryDate = new StudioTextField();
		// The expiry date field is read-only, so its text can only be set from code.
		txtExpiryDate.setEditable(false);
		lblExpiryWarning = ResourceLoader.getLabelFor("policyPanel.sendWorkflowNotification.expiry.warning.txt", null);
							
		lblExpiryRecipients = ResourceLoader.getLabelFor("policyPanel.sendWorkflowNotification.expiry.recipients.txt", null);
		txtExpiryRecipients = new StudioTextField();
		lblExpiryRecipients.setLabelFor(txtExpiryRecipients);
		// These rows start hidden to match the initial "None" selection. The date row is not
		// hidden here; doStatusUpdates hides it.
		lblExpiryRecipients.setVisible(false);
		txtExpiryRecipients.setVisible(false);
		
		lblExpiryGroupRecipients = ResourceLoader.getLabelFor("policyPanel.sendWorkflowNotification.expiry.group.recipients.txt", null);
		txtExpiryGroupRecipients = new StudioTextField();
		lblExpiryGroupRecipients.setLabelFor(txtExpiryGroupRecipients);
		lblExpiryGroupRecipients.setVisible(false);
		txtExpiryGroupRecipients.setVisible(false);
				
		lblExpiryWorkflow = ResourceLoader.getLabelFor("policyPanel.sendWorkflowNotification.expiry.workflow.txt", null);
		txtExpiryWorkflow = new StudioTextField();
		lblExpiryWorkflow.setLabelFor(txtExpiryWorkflow);	
		lblExpiryWorkflow.setVisible(false);
		txtExpiryWorkflow.setVisible(false);
		// Unlike the date field, the expiry workflow field accepts typed input.
		txtExpiryWorkflow.setEditable(true);
	}
	
	/**
	 * Builds the expiry section with a GroupLayout of stacked rows, each a label, a field and
	 * usually a button, separated by 5-pixel gaps. GroupLayout rejects null components, so every
	 * button named here must be assigned before this runs. Hidden components take no space by
	 * default in GroupLayout, which is why toggling visibility and then packing shrinks the
	 * section.
	 */
	protected void formatExpiryPanel() {
		GroupLayout gl_expiryPanel = new GroupLayout(panelExpiry);
		// The action row has no trailing button, so its combo box gets a wider preferred width
		// (335) than the text fields (297). All of them may stretch to Short.MAX_VALUE.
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
							.addComponent(lblExpiryWorkflow)
							.addGap(5)
							.addComponent(txtExpiryWorkflow, GroupLayout.DEFAULT_SIZE, 297, Short.MAX_VALUE)
							.addGap(5)
							.addComponent(btnExpiryWorkflow))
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
							.addComponent(btnExpiryGroupRecipients)))
					.addGap(5))
		);
		// Rows align on the baseline, and each field is pinned to its preferred height so that it
		// does not stretch vertically.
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
						.addComponent(lblExpiryWorkflow)
						.addComponent(txtExpiryWorkflow, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnExpiryWorkflow))
					.addGap(5)
					.addGroup(gl_expiryPanel.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblExpiryWarning))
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
					.addGap(5))
		);
		// Linking the label widths makes the fields in every row start at the same x position,
		// whichever label text is longest.
		gl_expiryPanel.linkSize(SwingConstants.HORIZONTAL, new Component[] {lblExpiryAction, lblExpiryDate, lblExpiryRecipients, lblExpiryGroupRecipients, lblExpiryWorkflow});
		panelExpiry.setLayout(gl_expiryPanel);
	}
	
	/**
	 * Rebuilds the map whenever it is null or empty and otherwise returns the same instance, so
	 * changes a caller makes to the returned map are seen by the renderer.
	 */
	public Map<String, String> getExpiryTypes() {
		if (null == expiryTypesMap || expiryTypesMap.isEmpty()) {
			expiryTypesMap = new HashMap<String, String>();
			expiryTypesMap.put("None", RB.getString("expiry.action.default.txt"));
			expiryTypesMap.put("SAS_NOTIFICATION_EXPIRY_REROUTE", RB.getString("expiry.action.reroute.txt"));
			expiryTypesMap.put("SAS_NOTIFICATION_EXPIRY_RESEND", RB.getString("expiry.action.resend.txt"));
			expiryTypesMap.put("Start workflow", RB.getString("expiry.action.start.worklow.txt"));
		}
		return expiryTypesMap;
	}
	
	/**
	 * Class to render the IDs/Keys in the expiration dropdown as their display names
	 *
	 */
	protected class ExpiryRenderer extends BasicComboBoxRenderer {
		/**
		 * The constructor already fills the map through getExpiryTypes before creating this
		 * renderer, so this check only matters if the map was cleared in between.
		 */
		public ExpiryRenderer() {
			super();
			if (null == expiryTypesMap || expiryTypesMap.isEmpty()) {
				expiryTypesMap = getExpiryTypes();
			}
		}
		 
		/**
		 * The base call applies the selection and focus colours first; only the text is then
		 * replaced with the display name.
		 */
		public Component getListCellRendererComponent(JList list, 
			Object value, int index, 
			boolean isSelected, 
			boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// An empty selection shows the "None" text. A value that is not a key in the map gets
			// null text.
			if (value == null) {
				setText(expiryTypesMap.get("None"));
			} else {
				setText(expiryTypesMap.get(value));
			}
			return this;
		}
	}

	/**
	 * Uses the inherited serverMediator. While logged in, the directive text is locked and the
	 * directive and expiry-workflow buttons are enabled. While logged out, the text is editable
	 * and the buttons are disabled.
	 */
	public void doStatusUpdates() {
		if (serverMediator.isLoggedIn()) {
			txtDirective.setEditable(false);
			btnDirective.setEnabled(true);
			btnExpiryWorkflow.setEnabled(true);
		} else {
			txtDirective.setEditable(true);
			btnDirective.setEnabled(false);
			btnExpiryWorkflow.setEnabled(false);
		}
		
		// Setting the item fires the combo box's action listener, which hides the rows for "None".
		if (null == cbExpiryAction.getSelectedItem()) cbExpiryAction.setSelectedItem("None");
		
		// Hides the date row even when the selection did not change, since the listener runs only
		// on selection events. Unlike the listener, it passes an empty string as the second
		// argument of setTextComponentParameters.
		if ("None".equals(cbExpiryAction.getSelectedItem())) {
			lblExpiryDate.setVisible(false);
			txtExpiryDate.setVisible(false);
			btnExpiryDate.setVisible(false);
			setTextComponentParameters("Expiration Date", "", txtExpiryDate, lblExpiryDate, "", false);
		}
	}
}
