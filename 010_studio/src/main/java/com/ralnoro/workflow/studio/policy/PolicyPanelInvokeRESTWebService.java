/*
 * Builds the editor form for an "InvokeRESTWebService" workflow policy and ties it to a
 * StudioPolicy whose type, description and engine class are fixed in the constructor. The
 * constructor creates each widget, passes it with a string key to the inherited
 * setTextComponentParameters, and hands the inherited parameters to the policy as its last step.
 * The widgets are laid out in three stacked sections: service settings, error-value mapping and
 * authentication. Leaving the endpoint field runs a blocking HEAD request that checks the URL. The
 * password travels between a visible password field and a hidden text parameter: it is encoded
 * when focus leaves and decoded again in doStatusUpdates.
 */
package com.ralnoro.workflow.studio.policy;

import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.util.SasPasswordString;
import com.ralnoro.workflow.studio.Constants;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.graphics.UserGroupRoleDialog;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.studio.operand.OperandPanelDate;
import com.ralnoro.workflow.studio.operand.OperandPanelEmail;
import com.ralnoro.workflow.studio.operand.OperandPanelItemList;
import com.ralnoro.workflow.studio.operand.OperandPanelLongText;
import com.ralnoro.workflow.studio.operand.OperandPanelNumber;
import com.ralnoro.workflow.studio.operand.OperandPanelShortText;
import com.ralnoro.workflow.studio.operand.OperandPanelURL;
import com.ralnoro.workflow.studio.operand.OperandPanelXMLObject;
import com.ralnoro.workflow.studio.util.StudioTextField;
import com.ralnoro.workflow.studio.webservice.Endpoint;
import com.ralnoro.workflow.studio.webservice.EndpointOperation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class PolicyPanelInvokeRESTWebService extends PolicyPanel {

	/**
	 * Used only to log password encode or decode failures; the exception itself is not passed
	 * along.
	 */
	private static Logger logger = Logger.getLogger(PolicyPanelInvokeRESTWebService.class);
	/**
	 * Maps each operand panel's type, as returned by its static getOperandType, to the localized
	 * type name. It is filled once when the class loads and is shared by every instance.
	 */
	private static final HashMap<Object, String> typeMap = new HashMap<Object, String>();	
	private StudioTextField txtEndpointUrl;
	/**
	 * A combo box despite its prefix, registered under the key "HttpMethod".
	 */
	private JComboBox txtHttpMethod;
	private StudioTextField txtInputOperand;
	private StudioTextField txtOutputOperand;
	private StudioTextField txtUsername;
	/**
	 * Holds the encoded password and is what gets registered under "Password"; none of this file's
	 * layouts place it, so the user only ever sees passPassword.
	 */
	private StudioTextField txtPassword;
	/**
	 * Shows the plain password. Its text is copied, encoded, into txtPassword on focus loss and
	 * restored from it in doStatusUpdates.
	 */
	private JPasswordField passPassword;
	private StudioTextField txtErrorCode;
	private StudioTextField txtErrorMessage;
	private StudioTextField txtContentType;
	private JButton btnEndpointUrl;
	private JButton btnErrorCode;
	private JButton btnErrorMessage;
	private JButton btnInputOperand;
	private JButton btnOutputOperand;
	private JButton btnUsername;


	static {
		// Each entry builds a throwaway panel instance only to read its localized name, so the
		// static block constructs eight panels when the class loads.
		typeMap.put(OperandPanelDate.getOperandType(),		
				(new OperandPanelDate()).getLocalizedOperandType()          
		);
		typeMap.put(OperandPanelEmail.getOperandType(),
				(new OperandPanelEmail()).getLocalizedOperandType()          
		);
		typeMap.put(OperandPanelItemList.getOperandType(),
				(new OperandPanelItemList()).getLocalizedOperandType()          
		);
		typeMap.put(OperandPanelLongText.getOperandType(),
				(new OperandPanelLongText()).getLocalizedOperandType()          
		);
		typeMap.put(OperandPanelNumber.getOperandType(),
				(new OperandPanelNumber()).getLocalizedOperandType()          
		);
		typeMap.put(OperandPanelShortText.getOperandType(),
				(new OperandPanelShortText()).getLocalizedOperandType()          
		);
		typeMap.put(OperandPanelURL.getOperandType(),
				(new OperandPanelURL()).getLocalizedOperandType()          
		);
		typeMap.put(OperandPanelXMLObject.getOperandType(),
				(new OperandPanelXMLObject()).getLocalizedOperandType()          
		);
	}

	public PolicyPanelInvokeRESTWebService() {
		super();

		// Each panel instance gets its own StudioPolicy; the source code string names the
		// engine-side class that runs the policy.
		policy = new StudioPolicy();
		policy.setPolicyType("InvokeRESTWebService");
		policy.setDescription(RB.getString("policyPanel.invokeRESTWebService.policy.desc.txt"));
		policy.setSourceCode("com.ralnoro.workflow.engine.policy.InvokeRESTWebService");

		// key is an inherited field reused for every parameter, so each section must set it before
		// its setTextComponentParameters and getButton calls, or the widget would be stored under
		// the previous section's name.
		key = "EndpointUrl";
		JLabel lblEndpointUrl = ResourceLoader.getLabelFor("policyPanel.invokeWebService.endpointurl.txt", null);
		txtEndpointUrl = new StudioTextField();
		lblEndpointUrl.setLabelFor(txtEndpointUrl);
		// The check runs every time focus leaves the field, even if the text did not change. An
		// empty field fails too, because new URL("") throws, so the dialog also appears on a blank
		// URL. The dialog only warns: the text stays and focus still moves on.
		txtEndpointUrl.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				if (!isValid(txtEndpointUrl.getText())) {
					JOptionPane.showMessageDialog(StudioGlobals.getStudioFrame(),
							RB.formatString("policyPanel.invokeWebService.location.validation.error.fmt", editPolicyDialog.getPolicyName()),
							RB.getString("dialog.edit.policy.title.txt"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		setTextComponentParameters(key, "", txtEndpointUrl, lblEndpointUrl);
		btnEndpointUrl = ResourceLoader.getButtonForLabel("policyPanel.invokeWebService.btn.pickService.txt");
		btnEndpointUrl.setToolTipText(RB.getString("policyPanel.invokeWebService.btn.pickService.tootip.txt"));
		// Hands the field itself to the inherited actionRESTWebServices, so whatever that picker
		// chooses can be written straight back into the endpoint URL.
		btnEndpointUrl.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionRESTWebServices(txtEndpointUrl);
			}
		});
		
		
		key = "HttpMethod";
		JLabel lblHttpMethod = ResourceLoader.getLabelFor("policyPanel.invokeWebService.httpmethod.txt", null);
		txtHttpMethod = new JComboBox();
		lblHttpMethod.setLabelFor(txtHttpMethod);
		// The array order is the order shown in the list. DefaultComboBoxModel selects the first
		// item, so a new policy starts with "GET".
		String[] actions = new String[] { "GET", "PUT", "POST", "DELETE"};
		txtHttpMethod.setModel(new DefaultComboBoxModel(actions));
		setTextComponentParameters(key, "", txtHttpMethod, lblHttpMethod);
		
		// The key strings, including the space in this one, are passed exactly as written.
		key = "Content Type";
		JLabel lblContentType = ResourceLoader.getLabelFor("policyPanel.invokeWebService.contenttype.txt", null);
		txtContentType = new StudioTextField();
		lblContentType.setLabelFor(txtContentType);		
		setTextComponentParameters(key, "", txtContentType, lblContentType, false);
				
		key = "InputOperand";	
		JLabel lblInputOperand = ResourceLoader.getLabelFor("policyPanel.invokeWebService.inputoperand.txt", null);
		txtInputOperand =  new StudioTextField();
		// The operand fields are read-only, so their values can only be filled through the button
		// created just below.
		txtInputOperand.setEditable(false);
		setTextComponentParameters(key, "Operand", txtInputOperand, lblInputOperand, false);

		// The error code button passes 'N' here where the other operand buttons pass 'T'.
		btnInputOperand = getButton(key, 'T',
				RB.getString("policyPanel.invokeWebService.btn.inputoperand.tooltip.txt"));
		// The label is tied to the button and not to the read-only field, so the label's mnemonic
		// moves focus to something the user can act on.
		lblInputOperand.setLabelFor(btnInputOperand);

		key = "OutputOperand";	
		JLabel lblOutputOperand = ResourceLoader.getLabelFor("policyPanel.invokeWebService.outputoperand.txt", null);
		txtOutputOperand =  new StudioTextField();
		txtOutputOperand.setEditable(false);
		setTextComponentParameters(key, "Operand", txtOutputOperand, lblOutputOperand, false);
		
		btnOutputOperand = getButton(key, 'T',
				RB.getString("policyPanel.invokeWebService.btn.outputoperand.tooltip.txt"));
		lblOutputOperand.setLabelFor(btnOutputOperand);

		JPanel servicePane = new JPanel();
		GroupLayout gl_servicePane = new GroupLayout(servicePane);
		// Every row is a sequential group inside one parallel group. Each text field has a default
		// minimum, a preferred width of 200 and a maximum of Short.MAX_VALUE, so it takes all
		// extra width while labels and buttons keep their preferred sizes.
		gl_servicePane.setHorizontalGroup(gl_servicePane
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(5)
				.addGroup(
						gl_servicePane
								.createSequentialGroup()
								.addComponent(lblEndpointUrl)
								.addGap(5)
								.addComponent(txtEndpointUrl, GroupLayout.DEFAULT_SIZE,
										200, Short.MAX_VALUE)
								.addGap(5).addComponent(btnEndpointUrl))
				.addGap(5)
				.addGroup(
						gl_servicePane
								.createSequentialGroup()
								.addComponent(lblHttpMethod)
								.addGap(5)
								.addComponent(txtHttpMethod, GroupLayout.DEFAULT_SIZE,
										200, Short.MAX_VALUE))
				.addGap(5)
				.addGroup(
						gl_servicePane
								.createSequentialGroup()
								.addComponent(lblContentType)
								.addGap(5)
								.addComponent(txtContentType, GroupLayout.DEFAULT_SIZE,
										200, Short.MAX_VALUE))
				.addGap(5)
				.addGroup(
						gl_servicePane
								.createSequentialGroup()
								.addComponent(lblInputOperand)
								.addGap(5)
								.addComponent(txtInputOperand, GroupLayout.DEFAULT_SIZE,
										200, Short.MAX_VALUE)
								.addGap(5).addComponent(btnInputOperand))
				.addGap(5)
				.addGroup(
						gl_servicePane
								.createSequentialGroup()
								.addComponent(lblOutputOperand)
								.addGap(5)
								.addComponent(txtOutputOperand, GroupLayout.DEFAULT_SIZE,
										200, Short.MAX_VALUE)
								.addGap(5).addComponent(btnOutputOperand))
				.addGap(5));
		// Stacks the same rows top to bottom with 5-pixel gaps, aligning the parts of each row on
		// their text baseline. Each field is fixed at its preferred height.
		gl_servicePane.setVerticalGroup(gl_servicePane
				.createSequentialGroup()
				.addGap(5)
				.addGroup(
						gl_servicePane
								.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(lblEndpointUrl).addGap(5)
								.addComponent(txtEndpointUrl, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addGap(5).addComponent(btnEndpointUrl)).addGap(5)
				.addGroup(
						gl_servicePane
								.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(lblHttpMethod).addGap(5)
								.addComponent(txtHttpMethod, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)).addGap(5)
				.addGroup(
						gl_servicePane
								.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(lblContentType).addGap(5)
								.addComponent(txtContentType, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)).addGap(5)
				.addGroup(
						gl_servicePane
								.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(lblInputOperand).addGap(5)
								.addComponent(txtInputOperand, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addGap(5).addComponent(btnInputOperand)).addGap(5)
				.addGroup(
						gl_servicePane
								.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(lblOutputOperand).addGap(5)
								.addComponent(txtOutputOperand, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addGap(5).addComponent(btnOutputOperand)).addGap(5));
		// Forces the five labels to one width, the widest of them, so the fields in every row
		// start at the same x position.
		gl_servicePane.linkSize(SwingConstants.HORIZONTAL, new Component[] {
				lblEndpointUrl, lblHttpMethod, lblContentType,lblInputOperand,
				lblOutputOperand });
		servicePane.setLayout(gl_servicePane);
		
		JPanel errorcodePane = new JPanel(new BorderLayout(5, 5));
		// Section header that draws a gray rule from just past its text to its right edge at half
		// its height. For example, text 80 pixels wide in a label 300 wide and 20 high draws from
		// x=85 to x=300 at y=10. The old color is restored so later painting is not affected.
		JLabel mappingLbl = new JLabel(RB.getString("policyPanel.invokeWebService.errorvalues.txt")) {
			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				int x1 = SwingUtilities.computeStringWidth(g.getFontMetrics(),
						getText()) + 5;
				int x2 = getWidth();
				int y = getHeight() / 2;
				Color oldColor = g.getColor();
				g.setColor(Color.gray);
				g.drawLine(x1, y, x2, y);
				g.setColor(oldColor);
			}
		};
		
		key = "Error Code";
		JLabel lblCode = ResourceLoader.getLabelFor("policyPanel.invokeWebService.errorcode.txt", null);
		txtErrorCode =  new StudioTextField();
		txtErrorCode.setEditable(false);
		setTextComponentParameters(key, "Operand", txtErrorCode, lblCode, false);
		
		btnErrorCode = getButton(key, 'N',
				RB.getString("policyPanel.invokeWebService.btn.errocode.tooltip.txt"));
		lblCode.setLabelFor(btnErrorCode);

		key = "Error Message";
		JLabel lblText = ResourceLoader.getLabelFor("policyPanel.invokeWebService.errormessage.txt", null);
		txtErrorMessage =  new StudioTextField();
		txtErrorMessage.setEditable(false);
		setTextComponentParameters(key, "Operand", txtErrorMessage, lblText, false);
		
		// linkSize only aligns labels inside one GroupLayout, so the error and auth labels copy
		// the endpoint label's preferred size to line their fields up with the service section.
		// The size is read here during construction, before the panel is shown.
		Dimension size = lblEndpointUrl.getPreferredSize();
		lblCode.setPreferredSize(size);
		lblText.setPreferredSize(size);
		btnErrorMessage = getButton(key, 'T',
				RB.getString("policyPanel.invokeWebService.btn.erromessage.tooltip.txt"));
		
		lblText.setLabelFor(btnErrorMessage);
		
		JPanel codetxtPane = new JPanel();
		GroupLayout gl_codetxtPane = new GroupLayout(codetxtPane);
		gl_codetxtPane.setHorizontalGroup(gl_codetxtPane
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(5)
				.addGroup(
						gl_codetxtPane
								.createSequentialGroup()
								.addComponent(lblCode)
								.addGap(5)
								.addComponent(txtErrorCode, GroupLayout.DEFAULT_SIZE,
										200, Short.MAX_VALUE).addGap(5)
								.addComponent(btnErrorCode))
				.addGap(5)
				.addGroup(
						gl_codetxtPane
								.createSequentialGroup()
								.addComponent(lblText)
								.addGap(5)
								.addComponent(txtErrorMessage, GroupLayout.DEFAULT_SIZE,
										200, Short.MAX_VALUE).addGap(5)
								.addComponent(btnErrorMessage)).addGap(5));

		gl_codetxtPane.setVerticalGroup(gl_codetxtPane
				.createSequentialGroup()
				.addGap(5)
				.addGroup(
						gl_codetxtPane
								.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(lblCode).addGap(5)
								.addComponent(txtErrorCode, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE).addGap(5)
								.addComponent(btnErrorCode)).addGap(5)
				.addGroup(
						gl_codetxtPane
								.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(lblText).addGap(5)
								.addComponent(txtErrorMessage, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE).addGap(5)
								.addComponent(btnErrorMessage)).addGap(5));

		gl_codetxtPane.linkSize(SwingConstants.HORIZONTAL, new Component[] {
				lblCode, lblText });
		codetxtPane.setLayout(gl_codetxtPane);
		
		errorcodePane.add(mappingLbl, BorderLayout.NORTH);
		errorcodePane.add(codetxtPane, BorderLayout.CENTER);
		
		key = "Username";
		JLabel lblUsername = ResourceLoader.getLabelFor("policyPanel.invokeWebService.username.txt", null);
		txtUsername = new StudioTextField();
		lblUsername.setLabelFor(txtUsername);
		setTextComponentParameters(key, "",
				txtUsername, lblUsername, false);

		btnUsername = ResourceLoader
				.getButtonForLabel("policyPanel.invokeWebService.btn.search.txt");
		btnUsername.setToolTipText(RB.getString("dialog.acl.identity.btn.user.txt"));
		btnUsername.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doUserPicker();
			}
		});
		
		key = "Password";
		JLabel lblPassword = ResourceLoader.getLabelFor("policyPanel.invokeWebService.password.txt", null);
		txtPassword = new StudioTextField();
		passPassword = new JPasswordField();
		lblPassword.setLabelFor(passPassword);
		
		// On focus loss the plain text is encoded into txtPassword; an empty field encodes the
		// empty string. If encoding fails, txtPassword keeps its earlier value and only a log line
		// records it.
		passPassword.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}
			
			public void focusLost(FocusEvent e) {				
				try {
					txtPassword.setText(SasPasswordString.encode(new String(passPassword.getPassword())));									
				} catch (SasPasswordEncodingException e1) {
					logger.error("Error occured when encoding password.");
				}
			}
		});
		
		setTextComponentParameters(key, "", txtPassword,
				lblPassword, false);
		lblUsername.setPreferredSize(size);
		lblPassword.setPreferredSize(size);
		// Built the same way as the error section: a ruled header on top and a two-row GroupLayout
		// below it.
		JPanel authPane = new JPanel(new BorderLayout());
		JLabel titleLbl = new JLabel(RB.getString("policyPanel.invokeWebService.auth.txt")) {
			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				int x1 = SwingUtilities.computeStringWidth(g.getFontMetrics(),
						getText()) + 5;
				int x2 = getWidth();
				int y = getHeight() / 2;
				Color oldColor = g.getColor();
				g.setColor(Color.gray);
				g.drawLine(x1, y, x2, y);
				g.setColor(oldColor);
			}
		};
		
		
		JPanel userpswPane = new JPanel();
		GroupLayout gl_userpswPane = new GroupLayout(userpswPane);
		gl_userpswPane.setHorizontalGroup(gl_userpswPane
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(5)
				.addGroup(
						gl_userpswPane
								.createSequentialGroup()
								.addComponent(lblUsername)
								.addGap(5)
								.addComponent(txtUsername, GroupLayout.DEFAULT_SIZE,
										200, Short.MAX_VALUE)
								.addGap(5).addComponent(btnUsername))
				.addGap(5)
				.addGroup(gl_userpswPane.createSequentialGroup().addComponent(lblPassword)
						.addGap(5)
						.addComponent(passPassword, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
				.addGap(5));
		gl_userpswPane.setVerticalGroup(gl_userpswPane
				.createSequentialGroup()
				.addGap(5)
				.addGroup(
						gl_userpswPane
								.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(lblUsername).addGap(5)
								.addComponent(txtUsername, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE).addGap(5)
								.addComponent(btnUsername)).addGap(5)
				.addGroup(gl_userpswPane.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(lblPassword).addGap(5)
						.addComponent(passPassword, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(5));

		gl_userpswPane.linkSize(SwingConstants.HORIZONTAL, new Component[] {
				lblUsername, lblPassword});
		userpswPane.setLayout(gl_userpswPane);
		
		authPane.add(titleLbl, BorderLayout.NORTH);
		authPane.add(userpswPane, BorderLayout.CENTER);
		
		
		// Service settings go north, the error mapping fills the center and authentication sits
		// south, so extra height goes to the error section.
		setLayout(new BorderLayout());
		add(servicePane, BorderLayout.NORTH);
		add(errorcodePane, BorderLayout.CENTER);
		add(authPane, BorderLayout.SOUTH);
				
		// Placed after every setTextComponentParameters call in the constructor, so all keys set
		// above have already gone through it.
		policy.setParameters(parameters);
	}

	
	/**
	 * Enables the service picker and user search buttons only while serverMediator reports a
	 * login, because both need the server. It then syncs the two password fields and discards the
	 * cached webService.
	 */
	public void doStatusUpdates() {
		if (serverMediator.isLoggedIn()) {
			btnEndpointUrl.setEnabled(true);			
			btnUsername.setEnabled(true);			
		} else {
			btnEndpointUrl.setEnabled(false);			
			btnUsername.setEnabled(false);			
		}	
		
		// clear password if username is blank
		if (null == StringUtils.trimToNull(txtUsername.getText())) {
			passPassword.setText("");
			txtPassword.setText("");
		}
		
		// Runs after the blank-username check, so once that check has cleared txtPassword nothing
		// gets decoded. Otherwise the stored encoded value is decoded back into the visible field.
		// If decoding fails, the visible field keeps its old text.
		if (null != StringUtils.trimToNull(txtPassword.getText())) {
			try {
				passPassword.setText(SasPasswordString.decode(txtPassword.getText()));
			} catch (SasPasswordEncodingException e) {
				logger.error("Error occured when decoding password.");
			}
		}

		// Clearing the cached service makes getOperation return null until loadWebService fills it
		// again.
		webService = null;
	}

	// just add a wait cursor
	@Override
	protected void loadWebService(String endpointURL) {
		// The cursor change and the load both run on the calling thread, so the busy cursor shows
		// only for as long as the inherited load blocks.
		setCursor(Constants.BUSY_CURSOR);
		super.loadWebService(endpointURL);
		setCursor(Constants.DEFAULT_CURSOR);
	}		

	/**
	 * Looks first in the endpoint whose URL matches exactly. If none matches, it returns the first
	 * operation named action found in any endpoint, in getEndpoints order. It returns null when no
	 * service is loaded or no endpoint has that operation.
	 */
	private EndpointOperation getOperation(String endpintURL, String action) {

		if (null == webService) {
			return null;
		}

		Endpoint endpoint = webService.findEndpoint(endpintURL);
		if (null != endpoint) {
			return endpoint.findOperation(action);
		}

		// try to find operation if endpoint URL is not found
		for (Endpoint e : webService.getEndpoints()) {
			EndpointOperation operation = e.findOperation(action);
			if (null != operation) {
				return operation;
			}
		}

		return null;
	}

	
	/**
	 * Opens the user picker and copies its selection into the username field. A null selection,
	 * for example when the user cancels, leaves the current username as it is.
	 */
	private void doUserPicker() {
		UserGroupRoleDialog dialog = new UserGroupRoleDialog(editPolicyDialog, "User");

		if (null != dialog.getSelection()) {
			txtUsername.setText(dialog.getSelection());
		}
		
		EndpointOperation op = getOperation(txtEndpointUrl.getText(), "");
		if (op == null) {
			return;
		}
	}
	
	/**
	 * Treats the URL as valid only when a HEAD request gets a response whose message is not
	 * exactly "Not Found". A malformed URL, a non-HTTP scheme (the cast throws), a refused
	 * connection, a timeout or a null response message all land in the catch and count as invalid.
	 * The call blocks the event thread until the server answers, the connection fails or the
	 * connect or read timeout of 5 seconds passes.
	 */
	private boolean isValid(String strLink) {
		try {
			URL url = new URL(strLink);
			HttpURLConnection connt =
					(HttpURLConnection)url.openConnection();
			// A HEAD request gets only the status line and headers, so checking a URL does not
			// download the response body.
			connt.setRequestMethod("HEAD");
			connt.setConnectTimeout(5000);
			connt.setReadTimeout(5000);
			String strMessage = connt.getResponseMessage();
			// The comparison is exact and case-sensitive: a server that answers 404 with any other
			// reason text, or an error other than 404, still counts as valid.
			if(strMessage.compareTo("Not Found") == 0) {
				return false;
			} else {
				connt.disconnect();
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}
	
}
