/*
 * Builds the Swing form that configures an InvokeWebService policy. It has three stacked sections:
 * the service (endpoint URL, action, input and output operands), the error-value mapping, and
 * authentication. Each field is passed to setTextComponentParameters under the key set just before
 * it, and the collected parameters are attached to a new StudioPolicy at the end of the
 * constructor. When the URL field loses focus while logged in, loadWebService fetches the service
 * and fills the action combo box from getOperationActions. doStatusUpdates resyncs buttons, the
 * action list and the password with the current state, then drops the cached webService.
 */
package com.ralnoro.workflow.studio.policy;

import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.util.SasPasswordString;
import com.ralnoro.workflow.studio.Constants;
import com.ralnoro.workflow.studio.ResourceLoader;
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
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * UI panel configuration for InvokeWebService policy. Provides the fields of
 * the InvokeWebService policy (endpoint URL, action, input operand,
 * output operand, error code and message, username and password).
 */
public class PolicyPanelInvokeWebService extends PolicyPanel {
  private static Logger logger = Logger.getLogger(PolicyPanelInvokeWebService.class);
  /**
   * Maps each operand panel's type key to its localized display name. It is filled once, when the
   * class loads, by the static block below.
   */
  private static final HashMap<Object,String> typeMap = new HashMap<Object,String>();
  private StudioTextField txtEndpointUrl;
  private StudioTextField txtServiceName;
  private JComboBox txtAction;
  private StudioTextField txtInputOperand;
  private StudioTextField txtOutputOperand;
  private StudioTextField txtUsername;
  private StudioTextField enPassword;
  private JPasswordField txtPassword;
  private StudioTextField txtErrorCode;
  private StudioTextField txtErrorMessage;
  private JButton btnErrorCode;
  private JButton btnErrorMessage;
  private JButton btnEndpointUrl;
  private JButton btnInputOperand;
  private JButton btnOutputOperand;
  private JButton btnUsername;

  // map of operand types to their localized names
  static {
    // Each panel is instantiated only to read its localized type name, so this block costs eight
    // panel constructions at class load.
    typeMap.put(OperandPanelDate.getOperandType(), new OperandPanelDate().getLocalizedOperandType());
    typeMap.put(OperandPanelEmail.getOperandType(), new OperandPanelEmail().getLocalizedOperandType());
    typeMap.put(OperandPanelItemList.getOperandType(), new OperandPanelItemList().getLocalizedOperandType());
    typeMap.put(OperandPanelLongText.getOperandType(), new OperandPanelLongText().getLocalizedOperandType());
    typeMap.put(OperandPanelNumber.getOperandType(), new OperandPanelNumber().getLocalizedOperandType());
    typeMap.put(OperandPanelShortText.getOperandType(), new OperandPanelShortText().getLocalizedOperandType());
    typeMap.put(OperandPanelURL.getOperandType(), new OperandPanelURL().getLocalizedOperandType());
    typeMap.put(OperandPanelXMLObject.getOperandType(), new OperandPanelXMLObject().getLocalizedOperandType());
  }

  /**
   * Creates new instance of PolicyPanel that renders Invoke Web Service configuration.
   */
  public PolicyPanelInvokeWebService() {
    super();
    // A fresh policy per panel instance. The type string and source-code class name tie this form
    // to the engine-side InvokeWebService policy.
    policy = new StudioPolicy();
    policy.setPolicyType("InvokeWebService");
    policy.setDescription(RB.getString("policyPanel.invokeWebService.policy.desc.txt"));
    policy.setSourceCode("com.ralnoro.workflow.engine.policy.InvokeWebService");

    //
    // Endpoint URL field.
    //
    key = "EndpointUrl";
    JLabel lblEndpointUrl = ResourceLoader.getLabelFor("policyPanel.invokeWebService.endpointurl.txt", null);
    // This field's text is the endpoint passed to loadWebService, getOperation and
    // getOperationActions. A blank value also empties the action list in doStatusUpdates.
    txtEndpointUrl = new StudioTextField();
    lblEndpointUrl.setLabelFor(txtEndpointUrl);
    
    //when it loses focus, load the webservice and its operation actions
    txtEndpointUrl.addFocusListener(new FocusListener(){

		@Override
		public void focusGained(FocusEvent e) {
			//do nothing
		}

		// Leaving the URL field loads the service only when the server mediator reports a login.
		// Offline edits leave the action list as it was.
		@Override
		public void focusLost(FocusEvent e) {
			if(serverMediator.isLoggedIn())
				loadWebService(txtEndpointUrl.getText());
		}	
	});
    
    // The URL field uses an empty second argument, while the operand fields below pass "Operand".
    setTextComponentParameters(key, "", txtEndpointUrl, lblEndpointUrl);

    btnEndpointUrl = ResourceLoader.getButtonForLabel("policyPanel.invokeWebService.btn.pickService.txt");
    btnEndpointUrl.setToolTipText(RB.getString("policyPanel.invokeWebService.btn.pickService.tootip.txt"));
    // The pick-service button hands both the URL field and the hidden service-name field to
    // actionWebServices, so both can be filled from one choice.
    btnEndpointUrl.addActionListener(new ActionListener() {          
      public void actionPerformed(ActionEvent e) {
        actionWebServices(txtEndpointUrl,txtServiceName);
      }});

    //txtServiceName is not visible, but it is used to save the service name
    txtServiceName = new StudioTextField();
    // txtServiceName is created here but is not placed in any panel or passed to
    // setTextComponentParameters in this constructor, so it only carries a value for
    // actionWebServices.
    txtServiceName.setEditable(false);
    
    key = "Action";
    JLabel lblAction = ResourceLoader.getLabelFor("policyPanel.invokeWebService.action.txt", null);
    txtAction = new JComboBox();
    lblAction.setLabelFor(txtAction);
    // The combo box is editable, so an action can be typed even when no service was loaded and the
    // list is empty.
    txtAction.setEditable(true);
    setTextComponentParameters(key, "", txtAction, lblAction);
    
    
    key = "InputOperand";
    JLabel lblInputOperand = ResourceLoader.getLabelFor("policyPanel.invokeWebService.inputoperand.txt", null);
    txtInputOperand = new StudioTextField();
    // Operand fields are read-only. Their values are set through the button that getButton builds
    // for the same key.
    txtInputOperand.setEditable(false);
    setTextComponentParameters(key, "Operand", txtInputOperand, lblInputOperand);
    // getButton runs after setTextComponentParameters with the same key, and the label points at
    // the button rather than the read-only field.
    btnInputOperand = getButton(key, 'X', RB.getString("policyPanel.invokeWebService.btn.inputoperand.tooltip.txt"));     
    lblInputOperand.setLabelFor(btnInputOperand);
    
    key = "OutputOperand";
    JLabel lblOutputOperand = ResourceLoader.getLabelFor("policyPanel.invokeWebService.outputoperand.txt", null);
    txtOutputOperand = new StudioTextField();
    txtOutputOperand.setEditable(false);
    setTextComponentParameters(key, "Operand", txtOutputOperand, lblOutputOperand);
    btnOutputOperand = getButton(key, 'X', RB.getString("policyPanel.invokeWebService.btn.outputoperand.tooltip.txt"));     
    lblOutputOperand.setLabelFor(btnOutputOperand);
    
    //general panel for the first panel
    JPanel genPane = new JPanel();
    genPane.setLayout(new BorderLayout(5,5));
    
    JPanel urlPnl = new JPanel(new BorderLayout(5,5));
    urlPnl.add(lblEndpointUrl, BorderLayout.WEST);
    urlPnl.add(txtEndpointUrl);
    urlPnl.add(btnEndpointUrl,BorderLayout.EAST);
    genPane.add(urlPnl, BorderLayout.NORTH);
    
    JPanel actionPnl = new JPanel(new BorderLayout(5,5));
    actionPnl.add(lblAction, BorderLayout.WEST);
    actionPnl.add(txtAction);
    
    JPanel servicePnl = new JPanel(new BorderLayout(5,5));
    servicePnl.add(actionPnl,BorderLayout.SOUTH);
    genPane.add(servicePnl, BorderLayout.CENTER);
    
    // Every label in the form gets the wider of the URL and Action labels' preferred widths, so
    // all fields start at the same x. For example, widths of 90 and 60 give every label a width of
    // 90, with the URL label's height.
    Dimension size1 = lblEndpointUrl.getPreferredSize();
    Dimension size2 = lblAction.getPreferredSize();
    int width = Math.max(size1.width, size2.width);
    Dimension size = new Dimension(width,size1.height);
    lblEndpointUrl.setPreferredSize(size);
    lblAction.setPreferredSize(size);

    
    JPanel inputPnl = new JPanel(new BorderLayout(5,5));
    inputPnl.add(lblInputOperand, BorderLayout.WEST);
    inputPnl.add(txtInputOperand);
    inputPnl.add(btnInputOperand, BorderLayout.EAST);
    
    JPanel outputPnl = new JPanel(new BorderLayout(5,5));
    outputPnl.add(lblOutputOperand, BorderLayout.WEST);
    outputPnl.add(txtOutputOperand);
    outputPnl.add(btnOutputOperand, BorderLayout.EAST);
    
    JPanel inoutPnl = new JPanel(new BorderLayout(5,5));
    inoutPnl.add(inputPnl, BorderLayout.NORTH);
    inoutPnl.add(outputPnl, BorderLayout.SOUTH);
    genPane.add(inoutPnl, BorderLayout.SOUTH);
    lblInputOperand.setPreferredSize(size);
    lblOutputOperand.setPreferredSize(size);
    
    
    JPanel errorcodePane = new JPanel(new BorderLayout(5,5));
    // Section heading that also paints a gray rule. The rule runs from 5 px past the end of the
    // text to the label's right edge, at half its height. For example, 120 px of text in a 400 px
    // label draws a line from x=125 to x=400.
    JLabel mappingLbl = new JLabel(RB.getString("policyPanel.invokeWebService.errorvalues.txt")){
      public void paintComponent(Graphics g){
        super.paintComponent(g);
        int x1 = SwingUtilities.computeStringWidth(g.getFontMetrics(), getText()) + 5;
        int x2 = getWidth();
        int y = getHeight()/2;
        Color oldColor = g.getColor();
        g.setColor(Color.gray);
        g.drawLine(x1, y, x2, y);
        g.setColor(oldColor);
      }
    };
    
    key = "Error Code";
    JLabel lblCode = ResourceLoader.getLabelFor("policyPanel.invokeWebService.errorcode.txt", null);
    txtErrorCode = new StudioTextField();
    txtErrorCode.setEditable(false);
    // The error fields, username and password use the five-argument form with false. The service
    // and operand fields use the four-argument form.
    setTextComponentParameters(key, "Operand", txtErrorCode, lblCode,false);
    // The error-code and error-message buttons pass different characters ('N' and 'T') to
    // getButton, while both operand buttons pass 'X'.
    btnErrorCode = getButton(key, 'N', RB.getString("policyPanel.invokeWebService.btn.errocode.tooltip.txt"));     
    lblCode.setLabelFor(btnErrorCode);
    
    key = "Error Message";
    JLabel lblText = ResourceLoader.getLabelFor("policyPanel.invokeWebService.errormessage.txt", null);
    txtErrorMessage = new StudioTextField();
    txtErrorMessage.setEditable(false);
    setTextComponentParameters(key, "Operand", txtErrorMessage, lblText,false);
    lblCode.setPreferredSize(size);
    lblText.setPreferredSize(size);
    btnErrorMessage = getButton(key, 'T', RB.getString("policyPanel.invokeWebService.btn.erromessage.tooltip.txt"));        
    lblText.setLabelFor(btnErrorMessage);
    
    // arrange error code and error message fields top to bottom 
    JPanel codetxtPane = new JPanel();

    // Horizontally, two label–field–button rows sit in parallel. Vertically, the rows are stacked
    // with baseline alignment. Each text field prefers 200 px and can grow to Short.MAX_VALUE, so
    // it takes the extra width while labels and buttons keep their size.
    GroupLayout gl_codetxtPane = new GroupLayout(codetxtPane);

    //Add horizontal layout
    gl_codetxtPane.setHorizontalGroup(gl_codetxtPane.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGap(5)
        .addGroup(gl_codetxtPane.createSequentialGroup()
            .addComponent(lblCode)
            .addGap(5)
            .addComponent(txtErrorCode, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
            .addGap(5)
            .addComponent(btnErrorCode)
        )
        .addGap(5)
        .addGroup(gl_codetxtPane.createSequentialGroup()
            .addComponent(lblText)
            .addGap(5)
            .addComponent(txtErrorMessage, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
            .addGap(5)
            .addComponent(btnErrorMessage)
        )
        .addGap(5)
    );

    //Add vertical layout
    gl_codetxtPane.setVerticalGroup(gl_codetxtPane.createSequentialGroup()
        .addGap(5)
        .addGroup(gl_codetxtPane.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(lblCode)
            .addGap(5)
            .addComponent(txtErrorCode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGap(5)
            .addComponent(btnErrorCode)
        )
        .addGap(5)
        .addGroup(gl_codetxtPane.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(lblText)
            .addGap(5)
            .addComponent(txtErrorMessage, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGap(5)
            .addComponent(btnErrorMessage)
        )
        .addGap(5)
    );

    // Linking the two labels' widths keeps the code and message fields left-aligned even if their
    // texts differ in length.
    gl_codetxtPane.linkSize(SwingConstants.HORIZONTAL, new Component[] {lblCode, lblText});
    codetxtPane.setLayout(gl_codetxtPane);
    errorcodePane.add(mappingLbl, BorderLayout.NORTH);
    errorcodePane.add(codetxtPane, BorderLayout.CENTER);
  
    // username pane start
    key = "Username";
    JLabel lblUsername = ResourceLoader.getLabelFor("policyPanel.invokeWebService.username.txt", null);
    txtUsername = new StudioTextField();
    lblUsername.setLabelFor(txtUsername);
    // The username can be typed or filled by doUserPicker. A blank value clears both password
    // fields in doStatusUpdates.
    setTextComponentParameters(key, "", txtUsername, lblUsername,false);
    
    btnUsername = ResourceLoader.getButtonForLabel("policyPanel.invokeWebService.btn.search.txt");
    // The tooltip reuses the ACL dialog's user-button resource string.
    btnUsername.setToolTipText(RB.getString("dialog.acl.identity.btn.user.txt"));
    btnUsername.addActionListener(new ActionListener() {          
      public void actionPerformed(ActionEvent e) {
        doUserPicker();
      }});

    key = "Password";
    JLabel lblPassword = ResourceLoader.getLabelFor("policyPanel.invokeWebService.password.txt", null);
    /* the password parameter is stored encoded in enPassword */
    enPassword = new StudioTextField();
    txtPassword = new JPasswordField();
    lblPassword.setLabelFor(txtPassword);
    txtPassword.addFocusListener(new FocusListener(){

      @Override
      public void focusGained(FocusEvent e) {                
      }

      @Override
      public void focusLost(FocusEvent e) {
        // The password is re-encoded each time the password field loses focus. If encoding fails,
        // only an error is logged and enPassword keeps its previous encoded value.
        try {
          enPassword.setText(SasPasswordString.encode(new String(txtPassword.getPassword())));
        } catch (SasPasswordEncodingException ex) {
          logger.error("Error occured when encoding password.");
        }
      }});    
    // The hidden encoded field is registered here instead of txtPassword, so the stored parameter
    // is the encoded text.
    setTextComponentParameters(key, "", enPassword, lblPassword,false);
    lblUsername.setPreferredSize(size);
    lblPassword.setPreferredSize(size);
    
    // authentication panel for user name and password
    JPanel authPane = new JPanel(new BorderLayout());
    JLabel titleLbl = new JLabel(RB.getString("policyPanel.invokeWebService.auth.txt")){
      public void paintComponent(Graphics g){
        super.paintComponent(g);
        int x1 = SwingUtilities.computeStringWidth(g.getFontMetrics(), getText()) + 5;
        int x2 = getWidth();
        int y = getHeight()/2;
        Color oldColor = g.getColor();
        g.setColor(Color.gray);
        g.drawLine(x1, y, x2, y);
        g.setColor(oldColor);
      }
    };
    JPanel userpswPane = new JPanel();
    // arrange user name and password top to bottom    
    GroupLayout gl_userpswPane = new GroupLayout(userpswPane);

    //Add horizontal layout
    gl_userpswPane.setHorizontalGroup(gl_userpswPane.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGap(5)
        .addGroup(gl_userpswPane.createSequentialGroup()
            .addComponent(lblUsername)
            .addGap(5)
            .addComponent(txtUsername, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
            .addGap(5)
            .addComponent(btnUsername)
        )
        .addGap(5)
        .addGroup(gl_userpswPane.createSequentialGroup()
            .addComponent(lblPassword)
            .addGap(5)
            .addComponent(txtPassword, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
        )
        .addGap(5)
    );

    //Add vertical layout
    gl_userpswPane.setVerticalGroup(gl_userpswPane.createSequentialGroup()
        .addGap(5)
        .addGroup(gl_userpswPane.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(lblUsername)
            .addGap(5)
            .addComponent(txtUsername, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGap(5)
            .addComponent(btnUsername)
        )
        .addGap(5)
        .addGroup(gl_userpswPane.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(lblPassword)
            .addGap(5)
            .addComponent(txtPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        )
        .addGap(5)
    );

    gl_userpswPane.linkSize(SwingConstants.HORIZONTAL, new Component[] {lblUsername, lblPassword});
    userpswPane.setLayout(gl_userpswPane);
    authPane.add(titleLbl, BorderLayout.NORTH);
    authPane.add(userpswPane,BorderLayout.CENTER);
    
    // add panels to north, center and south areas
    setLayout(new BorderLayout());
    add(genPane, BorderLayout.NORTH);
    add(errorcodePane, BorderLayout.CENTER);
    add(authPane, BorderLayout.SOUTH);
    
    // Parameters are attached only after every setTextComponentParameters call above has run.
    policy.setParameters(parameters);
  }

  /**
   * Update status of the panel.
   */
  @Override
  public void doStatusUpdates() {    
    // The pick-service and user-search buttons both need the server, so they follow the login
    // state together.
    if (serverMediator.isLoggedIn()) {
      btnEndpointUrl.setEnabled(true);
      btnUsername.setEnabled(true);
    } else {
      btnEndpointUrl.setEnabled(false);
      btnUsername.setEnabled(false);
    }
    
    // The action list is cut down to just the selected item, dropping the other loaded actions.
    // For example, [a, b, c] with b selected becomes [b]. The cast holds because items come from
    // String arrays or typed text.
    if(null != txtAction.getSelectedItem()){
      String action = (String) txtAction.getSelectedItem();
      txtAction.removeAllItems();
      txtAction.addItem(action);
    }
    
    // An empty or whitespace-only URL clears even the kept selection, so no action remains without
    // an endpoint.
    if(null == StringUtils.trimToNull(txtEndpointUrl.getText()))
      txtAction.removeAllItems();
    
    // A blank username wipes both the encoded and the visible password. Because enPassword is then
    // empty, the decode step below is skipped.
    if(null == StringUtils.trimToNull(txtUsername.getText())){
      enPassword.setText("");
      txtPassword.setText("");
    }
    
    // The encoded parameter is decoded back into the visible password field. If decoding fails,
    // the error is logged and txtPassword keeps whatever it held.
    if(null != StringUtils.trimToNull(enPassword.getText())){
      try {
        txtPassword.setText(SasPasswordString.decode(enPassword.getText()));
      } catch (SasPasswordEncodingException e1) {
        logger.error("Error occured when decoding password.");
      }
    }
    
    // Clearing webService makes getOperation and getOperationActions return null until
    // loadWebService runs again.
    webService = null;
  }
  
  
  /**
   * Load the web service and fill the action list with its operation actions.
   */
  @Override
  protected void loadWebService(String endpointURL){
    // The busy cursor is shown for the duration of the load, which includes super.loadWebService
    // and the action lookup.
    setCursor(Constants.BUSY_CURSOR);
    // The superclass call is expected to set webService. If it leaves webService null, the action
    // list is not changed.
    super.loadWebService(endpointURL);
    if(null != webService){
        txtAction.removeAllItems();
        
        // If no actions are found, the list stays empty after the removeAllItems above.
        String[] actions = getOperationActions(endpointURL);
        if (actions != null) {
          txtAction.setModel(new DefaultComboBoxModel(actions));
          // The new model is installed with no selection, so no action is pre-chosen after a load.
          txtAction.setSelectedItem(null);
        }
    }
    setCursor(Constants.DEFAULT_CURSOR);
  }

  /**
   * Get the operation defined by the given action
   * 
   * @param endpintURL - the endpoint URL
   * @param action - the name of the operation
   * 
   * @return EnpointOperation the operation corresponding to the action
   */
  private EndpointOperation getOperation(String endpintURL, String action){
    // The exact endpoint matching the URL is tried first. If none matches, the first endpoint, in
    // getEndpoints order, that defines the action supplies the operation.
    if(null == webService)
      return null;
    
    Endpoint endpoint = webService.findEndpoint(endpintURL);
    if(null != endpoint)
      return endpoint.findOperation(action);
    else{
      for (Endpoint e : webService.getEndpoints()){
        EndpointOperation operation = e.findOperation(action);
        if(null != operation)
          return operation;
      }
      return null;
    }
  }
  
  /**
   * Get all operation actions defined within the web service 
   * 
   * @return String[] the array of all the actions defined with the web service
   */
  private String[] getOperationActions(String endpointURL){
    // An exact endpoint match returns that endpoint's actions unchanged.
    if(null == webService)
      return null;
    
    Endpoint endpoint = webService.findEndpoint(endpointURL);
    if(null != endpoint)
        return endpoint.getOperationActions();
    else{
      // When no endpoint matches the URL, all endpoints' actions are merged in a TreeSet, which
      // sorts them and drops duplicates. For example, {b, a} and {a, c} give [a, b, c]. An empty
      // result yields null, which loadWebService treats as no actions.
      TreeSet<String> allEndpointActions = new TreeSet<String>();
      for (Endpoint e : webService.getEndpoints()){
        String[] actions = e.getOperationActions();
        if(null != actions)
          for(int i=0; i<actions.length;i++)
            allEndpointActions.add(actions[i]);
      }   
      return ( (allEndpointActions.isEmpty()) ? null : allEndpointActions.toArray(new String[0]) );
    }
    
  }
  
  private void doUserPicker(){
    // The selection is read right after the dialog is constructed. A null selection leaves the
    // current username unchanged.
    UserGroupRoleDialog dialog = new UserGroupRoleDialog(editPolicyDialog, "User");
    if(null != dialog.getSelection())
      txtUsername.setText(dialog.getSelection());
    
    EndpointOperation op = getOperation(txtEndpointUrl.getText(),"");
    if(op == null)
      return;
  }
  
  /**
   * Checks the URL with a HEAD request; any response other than "Not Found" indicates success
   * 
   * @param strLink - URL of the remote file
   * 
   * @return <strong>boolean</strong> - boolean value indicating if the URL exists
   */
  private boolean isValid(String strLink) {
    // Sends a HEAD request and judges the result only by the response message text. Exactly "Not
    // Found" means false, and any other message means true, so a server error still counts as
    // valid.
    try{
      URL url = new URL(strLink);
      HttpURLConnection connt = (HttpURLConnection) url.openConnection();
      connt.setRequestMethod("HEAD");
      String strMessage = connt.getResponseMessage();
      if(strMessage.compareTo("Not Found") == 0){   
        return false;    
      }
      connt.disconnect();
    }
    catch(Exception e){
      // Any exception gives false, including a malformed URL, an I/O failure, a non-HTTP
      // connection failing the cast, or a null response message.
      return false;
    }
    
    return true;
  }

}
