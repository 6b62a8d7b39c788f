package com.ralnoro.workflow.studio.policy;

import com.ralnoro.svcs.directives.client.DirectiveServiceInterface;
import com.ralnoro.svcs.registry.client.RegisteredService;
import com.ralnoro.workflow.studio.Constants;
import com.ralnoro.workflow.studio.PolicyParameterBean;
import com.ralnoro.workflow.studio.ResourceLoader;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.graphics.DirectiveDialog;
import com.ralnoro.workflow.studio.graphics.EditPolicyDialog;
import com.ralnoro.workflow.studio.graphics.PolicyParameterGraphicBean;
import com.ralnoro.workflow.studio.graphics.WebServicesDialog;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.studio.server.ServerMediator;
import com.ralnoro.workflow.studio.util.StudioTextField;
import com.ralnoro.workflow.studio.webservice.UnknownWSDLFormatException;
import com.ralnoro.workflow.studio.webservice.WSDLParser;
import com.ralnoro.workflow.studio.webservice.WSDLParserFactory;
import com.ralnoro.workflow.studio.webservice.WebService;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.StringUtils;

/**
 * Provides the main panel for a policy parameter dialog. Each parameter has its own panel with the
 * actual parameter inputs.
 * 
 */
public abstract class PolicyPanel extends JPanel {

	/** Names of the standard policies. */
	private static final String[] POLICIES_ARRAY =
			{ "AddStatusToProcess", "AddStatusToProcessWithID", "CopyACLtoProcess",
					"CopyLocalOperandWithID", "CopyOperand", "CopyRemoteOperandWithID",
					"ExecuteJESJob", "ExtractFromXmlOperand", "HttpRequest", "IncrementOperand",
					"InvokeRESTWebService", "InvokeSASCode", "InvokeWebService",
					"NotifyParticipant", "RemoveStatusFromProcess", "ScheduleProcess",
					"SendNotification", "SendWorkflowGroupNotification", "SendWorkflowNotification",
					"SetACLofProcess", "SetMultipleProcessACEs", "SetOverdueStatus",
					"StartProcess", "StartProcessWithLabel", "StopProcess", "StopProcessWithID",
					"_DecisionNode", "_SwimlaneToolPolicy", "_TimerToolPolicyAction" };

	/** List of standard policies. */
	public static Set<String> POLICIES = (Set<String>) new TreeSet<String>(Arrays
			.asList(POLICIES_ARRAY));

	/** Constant to distinguish type and key for button actionCommand. */
	public static final String BTN_COMMAND_SPLITER = "##";

	private static final String DATETIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss"; //$NON-NLS-1$
	/**
	 * SimpleDateFormat is not thread safe, and this single instance is shared by all panels. Use
	 * it only on the event thread.
	 */
	protected static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATETIME_PATTERN);

	private static final Font bold = new Font("Dialog", Font.BOLD, 11); //$NON-NLS-1$
	private static final Font plain = new Font("Dialog", Font.PLAIN, 11); //$NON-NLS-1$

	private static String PANEL_TITLE_TXT = RB.getString("policyPanel.properties.title.txt"); //$NON-NLS-1$

	// invalid value dialog
	protected static String INVALID_VALUE_WINDOW_TITLE_TXT = RB
			.getString("policyPanel.invalidValue.window.title.txt"); //$NON-NLS-1$

	protected Map<String, PolicyParameterBean> parameters;
	protected Map<String, PolicyParameterGraphicBean> graphicsParameters;
	protected StudioPolicy policy;
	protected StudioPolicy newPolicy;
	protected EditPolicyDialog editPolicyDialog;
	protected String key;
	private EditPolicyDialog.RoleRenderer roleRenderer = new EditPolicyDialog.RoleRenderer();
	private EditPolicyDialog.ACLTypesRenderer aclTypesRenderer = new EditPolicyDialog.ACLTypesRenderer();
	protected ServerMediator serverMediator;
	protected Set<String> availableDataObj;
	protected WebService webService;

	/**
	 * Initialize PolicyPanel.
	 */
	public PolicyPanel() {
		// Every policy panel gets the same titled border. Subclasses then add their own layout.
		setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
				PANEL_TITLE_TXT, TitledBorder.LEADING, TitledBorder.TOP, null, null));
		parameters = new LinkedHashMap<String, PolicyParameterBean>();
		graphicsParameters = new LinkedHashMap<String, PolicyParameterGraphicBean>();
		// Requires the studio frame listener to exist before any panel is constructed.
		serverMediator = StudioGlobals.getStudioFrameListener().getServerMediator();
	}

	/**
	 * This extended method forces implementing classes to do their UI status updates.
	 */
	public abstract void doStatusUpdates();

	/**
	 * Returns the parameters that need validation.
	 * 
	 * @return Map<String, PolicyParameterBean>
	 */
	public Map<String, PolicyParameterBean> getParameters() {
		return this.parameters;
	}

	/**
	 * Sets the parameters that need validation.
	 * 
	 * @param parameters Map<String, PolicyParameterBean>
	 */
	public void setParameters(Map<String, PolicyParameterBean> parameters) {
		this.parameters = parameters;
	}

	/**
	 * Adds parameters based on component keys and labels, and sets parameter and graphic parameter
	 * properties. The Default dependOn will be an empty string to represent ""
	 * 
	 * @param name Field parameter name
	 * @param dataType Field parameter data type
	 * @param component The field type parameter component
	 * @param labelComponent The component label
	 */
	protected void setTextComponentParameters(String name, String dataType, JComponent component,
			final JLabel labelComponent) {
		setTextComponentParameters(name, dataType, component, labelComponent, null, "", true); //$NON-NLS-1$
	}

	/**
	 * Adds parameters based on component keys and labels, and sets parameter and graphic parameter
	 * properties. This will use the default dependOn for the properties, which is "" (empty
	 * string).
	 * 
	 * @param name Field parameter name
	 * @param dataType Field parameter data type
	 * @param component The field type parameter component
	 * @param labelComponent The component label
	 * @param required Indicates if field parameter is required
	 */
	protected void setTextComponentParameters(String name, String dataType, JComponent component,
			JLabel labelComponent, boolean required) {
		setTextComponentParameters(name, dataType, component, labelComponent, null, "", required); //$NON-NLS-1$
	}

	/**
	 * Adds parameters based on component keys and labels, and sets parameter and graphic parameter
	 * properties. The Default alternatives will be null to represent no alternatives.
	 * 
	 * @param name Field parameter name
	 * @param dataType Field parameter data type
	 * @param component The field type parameter component
	 * @param labelComponent The component label
	 * @param dependOn The field parameter is dependent
	 * @param required Indicates if field parameter is required
	 */
	protected void setTextComponentParameters(String name, String dataType, JComponent component,
			JLabel labelComponent, String dependOn, boolean required) {
		setTextComponentParameters(name, dataType, component, labelComponent, null, dependOn,
				required);
	}

	/**
	 * Adds parameters based on component keys and labels, and sets parameter and graphic parameter
	 * properties. For optional parameters, figure out and set which components (keys) are
	 * alternatives to this parameter.
	 * 
	 * @param name Field parameter name
	 * @param dataType Field parameter data type
	 * @param component The field type parameter component
	 * @param labelComponent The component label
	 * @param alternativeComponentKeys The keys of all alternative parameters or components
	 * @param dependOn The field parameter is dependent
	 * @param required Indicates if field parameter is required
	 */
	protected void setTextComponentParameters(String name, String dataType, JComponent component,
			JLabel labelComponent, String[] alternativeComponentKeys, String dependOn,
			boolean required) {

		PolicyParameterBean policyParameterBean = new PolicyParameterBean(name, dataType);
		// An empty dependOn means "depends on nothing", so the bean's dependOn is left unset
		// rather than set to "".
		if (!"".equals(dependOn)) //$NON-NLS-1$
			policyParameterBean.setDependOn(dependOn);

		if (null != labelComponent && null != labelComponent.getText()) {
			String label = labelComponent.getText();
			// A trailing colon and anything after the last ':' is dropped from the label text. For
			// example, "Process:" becomes "Process". A colon at index 0 is kept, because idx must
			// be greater than 0.
			int idx = label.lastIndexOf(":"); //$NON-NLS-1$
			if (idx > 0)
				label = label.substring(0, idx);
			policyParameterBean.setLabel(label);
		} else
			policyParameterBean.setLabel(name);

		policyParameterBean.setOptional(!required);
		// set which components are alternatives to this parameter
		policyParameterBean.setAlternativeComponentKeys(alternativeComponentKeys);

		// Both maps are LinkedHashMaps keyed by name. Registration order is iteration order, and
		// reusing a name replaces the earlier entry in both maps.
		parameters.put(name, policyParameterBean);

		PolicyParameterGraphicBean policyParameterGraphicBean = new PolicyParameterGraphicBean(
				policyParameterBean);
		policyParameterGraphicBean.setValueHolder(component);
		graphicsParameters.put(name, policyParameterGraphicBean);

		// Required fields get a bold label and optional ones a plain label, so the font alone
		// signals which inputs must be filled.
		if (required) {
			if (null != labelComponent)
				labelComponent.setFont(bold);
		} else {
			if (null != labelComponent)
				labelComponent.setFont(plain);
		}
	}

	/**
	 * Removes parameters based on component keys.
	 * 
	 * @param keys The keys of parameters or components to be removed
	 */
	protected void removeComponentParameters(Set<String> keys) {
		for (String key: keys) {
			parameters.remove(key);
			graphicsParameters.remove(key);
		}
	}

	/**
	 * Adds parameters for Role type of component, and sets parameter and graphic parameter
	 * properties. Maps role names and objects to combo box for selection.
	 * 
	 * @param name Field parameter name
	 * @param component The field type parameter component
	 * @param labelComponent The component label
	 */
	protected void setRoleComponentParameters(String name, JComponent component,
			JLabel labelComponent) {
		PolicyParameterBean policyParameterBean = new PolicyParameterBean(name, "Role"); //$NON-NLS-1$
		policyParameterBean.setOptional(false);

		if (null != labelComponent && null != labelComponent.getText()) {
			String label = labelComponent.getText();
			int idx = label.lastIndexOf(":"); //$NON-NLS-1$
			if (idx > 0)
				label = label.substring(0, idx);
			policyParameterBean.setLabel(label);
		} else
			policyParameterBean.setLabel(name);

		parameters.put(name, policyParameterBean);

		PolicyParameterGraphicBean policyParameterGraphicBean = new PolicyParameterGraphicBean(
				policyParameterBean);
		policyParameterGraphicBean.setValueHolder(component);
		graphicsParameters.put(name, policyParameterGraphicBean);

		// setup the combo box
		JComboBox cb = (JComboBox) component;
		cb.setModel(new DefaultComboBoxModel<Object>(ResourceLoader.getACLRoles()));
		cb.setRenderer(roleRenderer);

		if (null != labelComponent)
			labelComponent.setFont(bold);
	}

	/**
	 * Adds parameters for aceType component, and sets parameter graphic parameter properties. Maps
	 * ACLTypes name and objects to combo box for selection.
	 *
	 * @param name Field parameter name
	 * @param component The field type parameter component
	 * @param labelComponent The component label
	 */
	protected void setACEComponentParameters(String name, JComponent component,
			JLabel labelComponent) {
		PolicyParameterBean policyParameterBean = new PolicyParameterBean(name, "aceType"); //$NON-NLS-1$
		policyParameterBean.setOptional(false);

		if (null != labelComponent && null != labelComponent.getText()) {
			String label = labelComponent.getText();
			int idx = label.lastIndexOf(":"); //$NON-NLS-1$
			if (idx > 0)
				label = label.substring(0, idx);
			policyParameterBean.setLabel(label);
		} else
			policyParameterBean.setLabel(name);

		parameters.put(name, policyParameterBean);

		PolicyParameterGraphicBean policyParameterGraphicBean = new PolicyParameterGraphicBean(
				policyParameterBean);
		policyParameterGraphicBean.setValueHolder(component);
		graphicsParameters.put(name, policyParameterGraphicBean);

		// setup the combo box
		JComboBox cb = (JComboBox) component;
		// The combo holds the ACL type names, which are the map keys. setValues converts stored
		// numbers to these same keys.
		cb.setModel(new DefaultComboBoxModel<Object>(ResourceLoader.getACLTypesMap().keySet()
				.toArray()));
		cb.setRenderer(aclTypesRenderer);

		if (null != labelComponent)
			labelComponent.setFont(bold);
	}

	/**
	 * Adds parameters for Expiry Action type of component, and sets parameter and graphic parameter
	 * properties.
	 * 
	 * @param name Field parameter name
	 * @param component The field type parameter component
	 */
	protected void setExpiryActionParameters(String name, JComponent component) {
		// An empty dataType with optional=true means this parameter is never required.
		PolicyParameterBean policyParameterBean = new PolicyParameterBean(name, ""); //$NON-NLS-1$
		policyParameterBean.setOptional(true);

		parameters.put(name, policyParameterBean);

		PolicyParameterGraphicBean policyParameterGraphicBean = new PolicyParameterGraphicBean(
				policyParameterBean);
		policyParameterGraphicBean.setValueHolder(component);
		graphicsParameters.put(name, policyParameterGraphicBean);
	}

	/**
	 * Adds parameters for CheckBox type of component, and sets parameter and graphic parameter
	 * properties.
	 * 
	 * @param name Field parameter name
	 * @param component The field type parameter component
	 */
	protected void setCheckBox(String name, JComponent component) {
		// Optional is left at the bean's default here, unlike setExpiryActionParameters.
		PolicyParameterBean policyParameterBean = new PolicyParameterBean(name, ""); //$NON-NLS-1$

		parameters.put(name, policyParameterBean);

		PolicyParameterGraphicBean policyParameterGraphicBean = new PolicyParameterGraphicBean(
				policyParameterBean);
		policyParameterGraphicBean.setValueHolder(component);
		graphicsParameters.put(name, policyParameterGraphicBean);
	}

	/**
	 * Creates standard button for dialog property "more" button for getting more selections.
	 * 
	 * @param parameterKey The field type parameter key
	 * @return JButton
	 */
	protected JButton getButton(String parameterKey) {
		return getButton(parameterKey, ' ', null);
	}

	/**
	 * Creates a standard button with tooltip for getting more selections.
	 * 
	 * @param parameterKey The field type parameter key
	 * @param tooltip The tooltip
	 * @return JButton
	 */
	protected JButton getButton(String parameterKey, String tooltip) {
		return getButton(parameterKey, ' ', tooltip);
	}

	/**
	 * Creates standard button with object type for getting more selections.
	 * 
	 * @param parameterKey The field type parameter key
	 * @param objectTtype The object type
	 * @return JButton
	 */
	protected JButton getButton(String parameterKey, char objectTtype) {
		return getButton(parameterKey, objectTtype, null);
	}

	/**
	 * Creates a standard button with object type and tooltip for getting more selections.
	 * 
	 * @param parameterKey The field type parameter key
	 * @param objectType The object type
	 * @param tooltip The tooltip
	 * @return JButton
	 */
	protected JButton getButton(String parameterKey, char objectType, String tooltip) {
		return getButton(parameterKey, String.valueOf(objectType), tooltip);
	}

	/**
	 * Creates a standard button with string object type and tooltip for getting more selections.
	 * 
	 * @param parameterKey The field type parameter key
	 * @param objectType The object type
	 * @param tooltip The tooltip
	 * @return JButton
	 */
	protected JButton getButton(String parameterKey, String objectType, String tooltip) {
		JButton button = new JButton("..."); //$NON-NLS-1$
		// The action command is objectType + "##" + parameterKey. For example, getButton("Status")
		// gives " ##Status", because the default type is a single space. The dialog's handler
		// splits on BTN_COMMAND_SPLITER, so neither part may contain "##".
		button.setActionCommand(objectType + BTN_COMMAND_SPLITER + parameterKey);
		if (null != tooltip)
			button.setToolTipText(tooltip);
		button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				// editPolicyDialog is read when the button is clicked, not when it is built.
				// setDialog must therefore run before any button is used.
				editPolicyDialog.buttonMoreParameterActionPerformed(evt);
			}
		});

		return button;
	}

	/**
	 * Returns the studio policy.
	 * 
	 * @return the policy
	 */
	public StudioPolicy getPolicy() {
		return policy;
	}

	/**
	 * Sets the studio policy.
	 */
	public void setPolicy(StudioPolicy policy) {
		this.policy = policy;
	}

	/**
	 * Sets the new studio policy.
	 */
	public void setNewPolicy(StudioPolicy policy) {
		this.newPolicy = policy;
	}

	/**
	 * Sets text values for policy parameters.
	 * 
	 * @param policy
	 */
	public void setValues(StudioPolicy policy) {
		Map<String, PolicyParameterBean> parms = policy.getParameters();
		if (null == parms)
			return;

		// An empty parameter map clears every bound field to "" except the one named "HTTP
		// Method". That field keeps whatever it already shows, so a method picker is never
		// blanked.
		if (0 >= parms.size()) {
			Iterator<Map.Entry<String, PolicyParameterGraphicBean>> it = this.graphicsParameters
					.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, PolicyParameterGraphicBean> entry = it.next();
				PolicyParameterGraphicBean graphicBean = entry.getValue();
				if (!("HTTP Method".equals(graphicBean.getName()))) //$NON-NLS-1$
					graphicBean.setValueHolderValue(""); //$NON-NLS-1$
			}
			return;
		}
		// Only keys that already have a graphic bean on this panel are filled. Policy parameters
		// unknown to this panel are ignored.
		for (String parameterKey: parms.keySet()) {
			PolicyParameterGraphicBean graphicBean = this.graphicsParameters.get(parameterKey);
			if (null != graphicBean) {
				String value = parms.get(parameterKey).getValue();
				findit: {
					// aceType values are stored as the integer of an ACL type. They are mapped
					// back to the key of ResourceLoader.getACLTypesMap() so the combo box can
					// select the matching entry. Blank input leaves the value as "".
					if ("aceType".equals(graphicBean.getDataType())) { //$NON-NLS-1$
						value = StringUtils.trimToEmpty(value);
						if ("".equals(value)) //$NON-NLS-1$
							break findit;

						// replace the stored ACE type number by its name
						Integer integer = Integer.valueOf(value);
						for (Map.Entry<String, Integer> entry: ResourceLoader.getACLTypesMap()
								.entrySet()) {
							if (integer.equals(entry.getValue())) {
								value = entry.getKey();
								break findit;
							}
						}
					}
				} // end label:

				graphicBean.setValueHolderValue(value);
			}
		}
	}

	/**
	 * Returns the parameter graphic parameters.
	 * 
	 * @return Map<String, PolicyParameterGraphicBean>
	 */
	public Map<String, PolicyParameterGraphicBean> getGraphicsParameters() {
		return graphicsParameters;
	}

	/**
	 * Sets the edit policy dialog.
	 * 
	 * @param editPolicyDialog The editPolicyDialog to set.
	 */
	public void setDialog(EditPolicyDialog editPolicyDialog) {
		this.editPolicyDialog = editPolicyDialog;
	}

	/**
	 * Handles the actions for the "Select a Directive" dialog.
	 */
	protected void actionDirectives(final StudioTextField directiveText) {
		editPolicyDialog.setCursor(Constants.BUSY_CURSOR);

		// fill in the directives dialog
		DirectiveServiceInterface directiveService = serverMediator.getDirectiveService();
		List<String> directivesList = directiveService.getDirectiveNames();
		Object[] directives = directivesList.toArray();
		// Directive names are sorted so the dialog lists them alphabetically.
		Arrays.sort(directives);

		final DirectiveDialog dialog = new DirectiveDialog(editPolicyDialog);
		dialog.addItems(directives);

		// initialize directive selection
		if (null != directiveText.getText()) {
			dialog.setSelectedItem(directiveText.getText());
		}

		JButton okButton = dialog.getOKButton();
		if (null != okButton) {
			okButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					String directive = StringUtils.trimToNull(dialog.getSelectedItem());

					// A blank or whitespace-only selection clears the field instead of writing
					// spaces.
					if (null != directive)
						directiveText.setText(directive);
					else
						directiveText.setText(""); //$NON-NLS-1$

					dialog.setVisible(false);
					dialog.dispose();
				}
			});
		}
		dialog.setLocationRelativeTo(editPolicyDialog);
		// The busy cursor is reset before the dialog is shown, because a modal dialog would hold
		// it until closed.
		editPolicyDialog.setCursor(Constants.DEFAULT_CURSOR);
		dialog.setVisible(true);
	}

	/**
	 * Handles the actions for the "Select a Web Service" dialog.
	 */
	protected void actionWebServices(final StudioTextField url, final StudioTextField name) {
		editPolicyDialog.setCursor(Constants.BUSY_CURSOR);

		// fill in the SOAP services dialog
		final Map<String, RegisteredService> webServicesMap = serverMediator
				.getSOAPWebServices();
		// TreeSet sorts the service names for display.
		SortedSet<String> webServices = new TreeSet<String>(webServicesMap.keySet());
		final WebServicesDialog dialog = new WebServicesDialog(editPolicyDialog);
		dialog.addItems(webServices.toArray());

		// initialize name selection
		if (null != name.getText()) {
			dialog.setSelectedItem(name.getText());
		}

		JButton okButton = dialog.getOKButton();
		if (null != okButton) {
			okButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					String item = StringUtils.trimToNull(dialog.getSelectedItem());
					String endpointURL = null;

					if (null != item) {
						// The selected name must be a key of webServicesMap. Items come only from
						// its key set.
						endpointURL = (webServicesMap.get(item)).getUrl();
						url.setText(endpointURL);
						name.setText(item);
					}

					dialog.setVisible(false);
					dialog.dispose();

					// The WSDL is loaded after the dialog is disposed, so the dialog closes before
					// the parse, which may be slow.
					if (null != endpointURL)
						loadWebService(endpointURL);
				}
			});
		}
		dialog.setLocationRelativeTo(editPolicyDialog);
		editPolicyDialog.setCursor(Constants.DEFAULT_CURSOR);
		dialog.setVisible(true);
	}

	/**
	 * Handles the actions for the "Select a REST Web Service" dialog.
	 */
	protected void actionRESTWebServices(final StudioTextField url) {
		editPolicyDialog.setCursor(Constants.BUSY_CURSOR);

		// fill in the REST services dialog
		final Map<String, RegisteredService> webServicesMap = serverMediator
				.getRESTWebServices();
		SortedSet<String> webServices = new TreeSet<String>(webServicesMap.keySet());
		final WebServicesDialog dialog = new WebServicesDialog(editPolicyDialog);
		dialog.addItems(webServices.toArray());

		JButton okButton = dialog.getOKButton();
		if (null != okButton) {
			okButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					String item = StringUtils.trimToNull(dialog.getSelectedItem());
					String endpointURL = null;
					
					if (null != item) {
						endpointURL = (webServicesMap.get(item)).getUrl();
						url.setText(endpointURL);
					}

					dialog.setVisible(false);
					dialog.dispose();
				}
			});
		}
		dialog.setLocationRelativeTo(editPolicyDialog);
		editPolicyDialog.setCursor(Constants.DEFAULT_CURSOR);
		dialog.setVisible(true);
	}

	/**
	 * Sets available data objects.
	 * 
	 * @param availableDataObj Set<String>
	 */
	public void setAvailableDataObj(Set<String> availableDataObj) {
		this.availableDataObj = availableDataObj;
	}

	/**
	 * Reads the specified wsdl file.
	 * 
	 * @param endpointURL
	 */
	protected void loadWebService(String endpointURL) {
		WSDLParser parser = WSDLParserFactory.createWSDLParser();
		// Cleared before parsing so a failed load never leaves the previous service in place.
		webService = null;
		try {
			try {
				// The ".wsdl" suffix is tried first and "?wsdl" only after an IOException. Either
				// failure, or an unknown format, returns with webService left null, so callers
				// must check it.
				webService = parser.parse(endpointURL + ".wsdl"); //$NON-NLS-1$
			} catch (IOException ioe1) {
				try {
					webService = parser.parse(endpointURL + "?wsdl"); //$NON-NLS-1$
				} catch (IOException ioe2) {
					return;
				}
			}
		} catch (UnknownWSDLFormatException ufe) {
			return;
		}
	}
}
