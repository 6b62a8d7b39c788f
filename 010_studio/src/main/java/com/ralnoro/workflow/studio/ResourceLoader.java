package com.ralnoro.workflow.studio;

import com.ralnoro.framework.commons.util.BuildInfo;
import com.ralnoro.workflow.i18n.Localizer;
import com.ralnoro.workflow.studio.graphics.UILabel;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.StudioOperand;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.studio.policy.PolicyPanel;
import com.ralnoro.workflow.studio.util.VersionInfo;
import com.ralnoro.workflow.xml.XMLObject;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.TreeBidiMap;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Utility methods to load the configuration files.
 */
public class ResourceLoader {
	/**
	 * Utility log4j logger
	 */
	private static Logger logger = Logger.getLogger(ResourceLoader.class);

	/**
	 * Read once when the class is initialised; if studio.home is unset this is null and every
	 * policy path built from it begins with the text "null".
	 */
	public static final String STUDIO_HOME_PROPERTY = System.getProperty("studio.home");

	// POLICIES RELATED members.
	private static final String KEY_DECISION_NODE_POLICY_FILE = "decisionNodePolicy";
	/**
	 * Each key names an entry in Utils.config whose value is a policy file path relative to the
	 * studio home; each loader has its own default path.
	 */
	private static final String KEY_SWIMLANE_POLICY_FILE = "swimlaneToolPolicyFile";
	private static final String KEY_TIMERTOOL_POLICY_FILE = "timerToolPolicy";
	private static final String KEY_NOTIFY_POLICY_FILE = "policy.notifyParticipant";

	/**
	 * Policy fields stay null when their file is missing, unreadable or has no policy_type, so
	 * callers must check for null.
	 */
	private static StudioPolicy swimlanePolicy;

	private static StudioPolicy decisionNodePolicy;

	private static StudioPolicy timerToolPolicy;
	
	private static StudioPolicy notifyParticipantPolicy;

	/**
	 * Keyed by policy type; the decision and timer policies are stored under both the plain and
	 * the underscore-prefixed name, because getPolicyPanelClass strips one leading underscore
	 * before its lookup.
	 */
	private static Map<String, PolicyPanel> panelPolicyMap = new HashMap<String, PolicyPanel>();
	
	private static List<String> calendars = new ArrayList<String>();
	
	private static Map<String, Integer> aclTypesMap = new LinkedHashMap<String, Integer>();
	
	private static Properties versionProperties = new Properties();

	private static Map<String, StudioOperand> defaultOperands = new HashMap<String, StudioOperand>();
	
	private static Map<String, String> aclMap = new HashMap<String, String>();

	/**
	 * Maps the internal status name to its localized text in both directions; filled lazily on
	 * first lookup, so a locale switch after that is not reflected.
	 */
	private static BidiMap statusMap = new TreeBidiMap(); 

	private static final String DEFAULT_BUILDINFO_FILE = "/build/buildinfo.xml";

	/**
	 * Loads the operands, messages, version properties, ACL types and policies.
	 */
	protected static void loadResources() {
		// Operands and the locale switch run before the policies so that RB lookups made later see
		// the default locale.
		loadDefaultOperands();
		loadMessageResources();
		loadVersionProperties();

		// Not guarded against a second call; the map keys are fixed, so calling it again only
		// rewrites the same four entries.
		initializeACLTypesMap();
		
		// The swimlane load triggers getPolicyPanelClass, which uses reflection; the other loaders
		// only fill in fields and map entries, so this order is not required by anything shown.
		loadDecisionPolicy(KEY_DECISION_NODE_POLICY_FILE);
		loadSwimlanePolicy(KEY_SWIMLANE_POLICY_FILE);
		loadTimerToolPolicy(KEY_TIMERTOOL_POLICY_FILE);
		loadNotifyParticipantPolicy(KEY_NOTIFY_POLICY_FILE);
	}

	/**
	 * Method getCalendars. Returns a non-null list of calendars as strings.
	 * 
	 * @return List<String>
	 */
	public static List<String> getCalendars() {
		return calendars;
	}

	/**
	 * Returns the Default Operands.
	 * 
	 * @return Collection<StudioOperand> the default operands
	 */
	protected static Collection<StudioOperand> getDefaultOperands() {
		return defaultOperands.values();
	}

	/**
	 * Method getACLTypesMap. Returns a map of integers that correspond to db codes. 
	 * 
	 * @return Map<String,Integer> Map<ACL Type String Name, ACL Integer Value>
	 */
	public static Map<String, Integer> getACLTypesMap() {
		return aclTypesMap;
	}

	/**
	 * This method returns the <code>JMenuItem</code> that correcsponds to the
	 * given key that exists in the property file.
	 * 
	 * @param key -
	 *            the key to the message resource
	 * @param iconName -
	 *            the name of the icon to use (or null)
	 * @param actionCommand -
	 *            this is the actionCommand
	 * @return the new menu item
	 */
	public static JMenuItem getMenuItemForLabel(String key, String iconName, String actionCommand) {
		UILabel uiLabel = new UILabel(RB.getString(key));
		JMenuItem menuItem;
		// A blank or whitespace-only icon name is treated as no icon.
		if (null == StringUtils.trimToNull(iconName)) {
			menuItem = new JMenuItem(uiLabel.getLabelWithoutMnemonic());
		} else {
			menuItem = new JMenuItem(uiLabel.getLabelWithoutMnemonic(), org.tigris.gef.util.ResourceLoader.lookupIconResource(iconName));
		}
		
		// getMnemonic returns -1 when the label text has no mnemonic marker; in that case no
		// mnemonic is set.
		if (uiLabel.getMnemonic() != -1) {
			menuItem.setMnemonic(uiLabel.getMnemonic());
			menuItem.setDisplayedMnemonicIndex(uiLabel.getMnemonicPosition());
		}

		// The action command is trimmed; a blank value leaves the Swing default, which is the
		// item's text.
		if (null != StringUtils.trimToNull(actionCommand)) {
			menuItem.setActionCommand(actionCommand.trim());
		}

		return menuItem;
	}

	/**
	 * This method returns the <code>JMenu</code> that correcsponds to the given key that exists in the property file.
	 * 
	 * @param key -
	 *            the key to the message resource
	 * @return the new menu
	 */
	public static JMenu getMenuForLabel(String key) {
		UILabel uiLabel = new UILabel(RB.getString(key));
		JMenu menu = new JMenu(uiLabel.getLabelWithoutMnemonic());

		if (-1 != uiLabel.getMnemonic()) {
			menu.setMnemonic(uiLabel.getMnemonic());
			menu.setDisplayedMnemonicIndex(uiLabel.getMnemonicPosition());
		}

		return menu;
	}

	/**
	 * This method returns the <code>Radio Button</code> that correcsponds to the given key that exists in the property file.
	 * 
	 * @param key -
	 *            the key to the message resource
	 * @return the new button
	 */
	public static JRadioButton getRadioButtonForLabel(String key) {
		UILabel uiLabel = new UILabel(RB.getString(key));
		JRadioButton radioButton = new JRadioButton(uiLabel.getLabelWithoutMnemonic());
		setButtonMnemonic(radioButton, uiLabel);
		return radioButton;
	}

	/**
	 * This method returns the <code>JButton</code> that correcsponds to the given key that exists in the property file.
	 * 
	 * @param key -
	 *            the key to the message resource
	 * @return the new button
	 */
	public static JButton getButtonForLabel(String key) {
		UILabel uiLabel = new UILabel(RB.getString(key));
		JButton button = new JButton(uiLabel.getLabelWithoutMnemonic());
		setButtonMnemonic(button, uiLabel);
		return button;
	}

	/**
	 * This method returns the <code>JCheckBox</code> that correcsponds to the given key that exists in the property file.
	 * 
	 * @param key -
	 *            the key to the message resource
	 * @return the new check box
	 */
	public static JCheckBox getCheckBoxForLabel(String key) {
		UILabel uiLabel = new UILabel(RB.getString(key));
		JCheckBox button = new JCheckBox(uiLabel.getLabelWithoutMnemonic());
		setButtonMnemonic(button, uiLabel);
		return button;
	}

	/**
	 * Sets a Button's mnemonic
	 * 
	 * @param button the button
	 * @param uiLabel the label containing the mnemonic
	 */
	protected static void setButtonMnemonic(AbstractButton button, UILabel uiLabel) {
		// A null label is accepted here and leaves the button without a mnemonic.
		if (null != uiLabel && -1 != uiLabel.getMnemonic()) {
			button.setMnemonic(uiLabel.getMnemonic());
			button.setDisplayedMnemonicIndex(uiLabel.getMnemonicPosition());
		}
	}

	/**
	 * This method returns the JLabel instance for the corresponding key
	 * 
	 * @param key -
	 *            The key to the message resource
	 * @param labelFor -
	 *            The Component that the label is for
	 * @return The JLabel for the given key
	 */
	public static JLabel getLabelFor(String key, Component labelFor) {
		UILabel uiLabel = new UILabel(RB.getString(key));
		JLabel label = new JLabel(uiLabel.getLabelWithoutMnemonic());

		if (-1 != uiLabel.getMnemonic()) {
			label.setDisplayedMnemonic(uiLabel.getMnemonic());
			label.setDisplayedMnemonicIndex(uiLabel.getMnemonicPosition());
		}

		if (null != labelFor) {
			label.setLabelFor(labelFor);
		}

		return label;
	}

	/**
	 * Switches the message resources to the default Locale
	 */
	private static void loadMessageResources() {
		Localizer.switchCurrentLocale(Locale.getDefault());
	}

	/**
	 * Reads buildinfo.xml again on every call; any failure, including a missing resource, falls
	 * back to the localized not-found text instead of throwing.
	 */
	public static String getVersion() {
		String app_version = null;
		try {
			InputStream is = ResourceLoader.class.getResourceAsStream(DEFAULT_BUILDINFO_FILE);
			BuildInfo buildInfo = new BuildInfo(is);
			app_version = buildInfo.getApplicationDataValue("app_version");
		}
		catch (Exception e) {
			// buildinfo.xml not found. Can't display version.
		}
		return null != app_version ? app_version : RB.getString("property.notFound.txt");
	}

	public static String getDate() {
		String build_date = null;
		try {
			InputStream is = ResourceLoader.class.getResourceAsStream(DEFAULT_BUILDINFO_FILE);
			BuildInfo buildInfo = new BuildInfo(is);
			build_date = buildInfo.getFormattedBuildTimeStamp(Utils.getLocale());
		}
		catch (Exception e) {
			// buildinfo.xml not found. Can't display date.
		}
		return null != build_date ? build_date : RB.getString("property.notFound.txt");
	}

	/**
	 * Loads the StudioVersion.properties resource, if present.
	 */
	private static void loadVersionProperties() {
		// A missing StudioVersion.properties leaves versionProperties empty; read errors are
		// swallowed.
		InputStream in = null;

		try {
			in = ResourceLoader.class.getResourceAsStream("StudioVersion.properties");
			if (null != in) {
				versionProperties.load(in);
			}
		} catch (IOException e) {
			// ignored
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException ioe) {
					// ignored
				}
			}
		}
	}

	/**
	 * Creates the default process invoker and process title operands.
	 */
	private static void loadDefaultOperands() {

		StudioOperand operand = new StudioOperand();
		operand.setLabel(RB.getString("defaultDataObject.process.invoker.label.txt"));
		operand.setDescription(RB.getString("defaultDataObject.process.invoker.description.txt"));
		operand.setDataType("Short Text");
		// Keyed by the localized label, so two operands whose translated labels are equal would
		// overwrite each other.
		defaultOperands.put(operand.getLabel(), operand);

		operand = new StudioOperand();
		operand.setLabel(RB.getString("defaultDataObject.process.title.label.txt"));
		operand.setDescription(RB.getString("defaultDataObject.process.title.description.txt"));
		operand.setDataType("Short Text");
		defaultOperands.put(operand.getLabel(), operand);

	}

	/**
	 * The map is rebuilt only while it is empty; with an empty PREDEFINED_STATUSES it stays empty
	 * and is rebuilt on every call.
	 */
	private static BidiMap getStatusMap() {
		if (statusMap.isEmpty()) {
			for (int idx=0; idx<Constants.PREDEFINED_STATUSES.length; idx++) {
				statusMap.put(Constants.PREDEFINED_STATUSES[idx], RB.get("status." + Constants.PREDEFINED_STATUSES[idx].toLowerCase() + ".txt"));
			}
		}
		return statusMap;
	}
	
	/**
	 * Returns the translated status, keyed off of the NON-internationalized status
	 * @param status
	 * @return String
	 */
	public static String getLocalizedStatus(String status) {
		if (ResourceLoader.statusMap.isEmpty()) {
			ResourceLoader.statusMap = getStatusMap();
		}
		if (ResourceLoader.statusMap.containsKey(status)) {
			String localizeLabel = (String)ResourceLoader.statusMap.get(status); 
			// A translation that equals the key is taken to mean no resource was found, and "" is
			// returned, as it is for an unknown status.
			if (!localizeLabel.equals(status)) {
				return localizeLabel;
			}
		}
		return "";
	}

	/**
	 * Returns the non-translated status, keyed off of the internationalized status 
	 * @param status
	 * @return String
	 */
	public static String getStatusLocalized(String status) {
		if (ResourceLoader.statusMap.isEmpty()) {
			ResourceLoader.statusMap = getStatusMap();
		}
		// Reverse lookup through the BidiMap; if two statuses shared a translation, only one of
		// them would stay mapped, because a BidiMap keeps values unique.
		if (ResourceLoader.statusMap.containsValue(status)) {
			String localizedLabel = (String)ResourceLoader.statusMap.getKey(status);
			if (!localizedLabel.equals(status)) {
				return localizedLabel;
			}
		}
		return "";		
	}

	/**
	 * Fills the map of ACL type names to their db codes.
	 */
	private static void initializeACLTypesMap() {
		// The integers are database codes, and callers depend on them; LinkedHashMap keeps this
		// insertion order for iteration.
		aclTypesMap.put("User", 3);
		aclTypesMap.put("Group", 5);
		aclTypesMap.put("Title", 4);
		aclTypesMap.put("Privilege", 6);

	}

	/**
	 * Loads the roles to which we can map participants (e.g., 'ActualOwner', 'TaskInitiator', etc.)
	 */
    protected static void loadAclRoles() {
    	// Loads only once; the display names come from keys of the form acl.role.<lowercased
    	// role>.txt, for example acl.role.taskinitiator.txt.
    	if (!aclMap.isEmpty()) {
    		return;
    	}
    	aclMap.put("TaskInitiator", RB.get("acl.role." + "TaskInitiator".toLowerCase() + ".txt"));
    	aclMap.put("ActualOwner", RB.get("acl.role." + "ActualOwner".toLowerCase() + ".txt"));
    	aclMap.put("PotentialOwner", RB.get("acl.role." + "PotentialOwner".toLowerCase() + ".txt"));
    	aclMap.put("ExcludedOwner", RB.get("acl.role." + "ExcludedOwner".toLowerCase() + ".txt"));
    	aclMap.put("BusinessAdministrator", RB.get("acl.role." + "BusinessAdministrator".toLowerCase() + ".txt"));
    	aclMap.put("TaskStakeHolder", RB.get("acl.role." + "TaskStakeHolder".toLowerCase() + ".txt"));
    	aclMap.put("NotificationRecipient", RB.get("acl.role." + "NotificationRecipient".toLowerCase() + ".txt"));
    }

    /**
     * Method getAclRolesMap. Returns an non-null map of possible ACL Roles. 
     * @return Map<String,String> Map<ACL String Role Name, ACL String Show Name>
     */
    public static Map<String, String> getAclRolesMap() {
    	if (aclMap.isEmpty()) {
    		loadAclRoles();
    	}
    	return aclMap;
    }
    
	/**
	 * Method getACLRoles. Returns a non-null string array of possible ACL Roles. 
	 * @return String[]
	 */
	public static String[] getACLRoles() {
    	if (aclMap.isEmpty()) {
    		loadAclRoles();
    	}
    	// HashMap key order is unspecified, so the role order in this array is not stable.
    	return aclMap.keySet().toArray(new String[0]);
	}

	/**
	 * Loads the DecisionNode Policy
	 */
	private static void loadDecisionPolicy(String configEntry) {

		String filename = Utils.config.getProperty(configEntry, "actions/DecisionNode.xml");
		Element policyEle = getPolicyElementFromFile(filename);
		if (null == policyEle) {
			return;
		}

		decisionNodePolicy = getStudioPolicyFromElement(policyEle, new File(filename));

		// The decision policy needs no real panel, so a no-op holder carries the policy for
		// lookups through getPolicy.
		PolicyPanelHolder dummyPanel = new PolicyPanelHolder();
		dummyPanel.setPolicy(decisionNodePolicy);
		panelPolicyMap.put("_DecisionNode", dummyPanel);
		panelPolicyMap.put("DecisionNode", dummyPanel);

	}

	/**
	 * Loads the SwimlaneTool Policy
	 */
	private static void loadSwimlanePolicy(String configEntry) {

		String filename = Utils.config.getProperty(configEntry, "actions/SwimlaneToolPolicy.xml");
		Element policyEle = getPolicyElementFromFile(filename);
		if (null == policyEle) {
			return;
		}

		swimlanePolicy = getStudioPolicyFromElement(policyEle, new File(filename));

		// SEE: getPolicyPanelClass(String)
		getPolicyPanelClass("SwimlaneToolPolicy");
	}

	/**
	 * Loads the TimerTool Policy
	 */
	private static void loadTimerToolPolicy(String configEntry) {

		String filename = Utils.config.getProperty(configEntry, "actions/TimerToolPolicy.xml");
		Element policyEle = getPolicyElementFromFile(filename);
		if (null == policyEle) {
			return;
		}

		timerToolPolicy = getStudioPolicyFromElement(policyEle, new File(filename));

		PolicyPanelHolder dummyPanel = new PolicyPanelHolder();
		dummyPanel.setPolicy(timerToolPolicy);
		panelPolicyMap.put("_TimerToolPolicy", dummyPanel);
		panelPolicyMap.put("TimerToolPolicy", dummyPanel);

	}

	/**
	 * Loads the Notify Participant policy actions
	 */
	private static void loadNotifyParticipantPolicy(String configEntry) {
		String filename = Utils.config.getProperty(configEntry, "actions/NotifyParticipant.xml");
		Element policyEle = getPolicyElementFromFile(filename);
		if (null == policyEle) {
			return;
		}

		notifyParticipantPolicy = getStudioPolicyFromElement(policyEle, new File(filename));
		
		// May store null if reflection fails, and getPolicyPanelClass would then retry on the next
		// lookup.
		panelPolicyMap.put("NotifyParticipant", getPolicyPanelClass("NotifyParticipant") );

	}

	/**
	 * Reads the given file below the studio home and returns its root element, or null on read errors.
	 */
	private static Element getPolicyElementFromFile(String filename) {
		// The filename is joined onto the studio home even when it is absolute, for example
		// "/opt/studio" + "/" + "actions/DecisionNode.xml".
		String filePath = STUDIO_HOME_PROPERTY + File.separatorChar + filename;
		StringBuilder buf = new StringBuilder(1000);
		BufferedInputStream in = null;
		try {
			// Open the file for reading.
			in = new BufferedInputStream(new FileInputStream(filePath));
			// Read the file into memory in chunks
			int bufSize = 8 * 1024;
			byte[] buffer = new byte[bufSize];
			int bytes = in.read(buffer, 0, bufSize);
			while (bytes != -1) {
				// Each chunk is decoded on its own with the platform charset, so a multi-byte
				// character split across an 8 KB boundary can be garbled.
				buf.append(new String(buffer,0,bytes));
				bytes = in.read(buffer, 0, bufSize);
			} 
		} catch (IOException e) {
			logger.error("Error occurred while reading the 'OperandDialog' file '" + filePath + "'.", e);
			return null;
		} finally {
			// Close the file if it has been opened for reading.
			if (null != in) {
				try {
					in.close();
				} catch (IOException ioe) {
				}
				in = null;
			}
		}

		// Only read errors return null here; what happens on malformed XML depends on XMLObject.
		XMLObject xmlObject = new XMLObject(buf.toString());
		return xmlObject.toElement();
	}

	/**
	 * Builds a StudioPolicy from the given policy element; rewrites the file if operand attributes were found.
	 */
	private static StudioPolicy getStudioPolicyFromElement(Element policyEle, File file) {
		String policyType;
		if (null == policyEle) {
			logger.error("Error occurred while reading the 'Policies' file '" + file.getName() + "'.");
			logger.error("Could not get root element of xml.");
			return null;
		}
		policyType = policyEle.getChildTextTrim("policy_type");
		if (null == StringUtils.trimToNull(policyType)) {
			logger.error("Error occurred while reading the 'Policies' file '" + file.getName() + "'.");
			logger.error("Element 'PolicyType' was null or empty.");
			return null;
		}

		StudioPolicy policy = new StudioPolicy();
		policy.setPolicyType(policyType);
		policy.setSourceCode(policyEle.getChildText("source"));
		policy.setDescription(policyEle.getChildText("description"));
		policy.setLanguage(policyEle.getChildText("language"));
		// Every policy loaded here is given source code type 1.
		policy.setSourceCodeType(1);
		Map<String, PolicyParameterBean> parameters = new LinkedHashMap<String, PolicyParameterBean>();
		List<String> parameterList = new ArrayList<String>();
		Element parametersEle = policyEle.getChild("parameters");
		// we allow zero parameters in policy
		if (null == parametersEle) {
			policy.setParameters(parameters);
			return policy;
		}
		Element paramEle;
		PolicyParameterBean bean;
		String name;
		Element elem_dataType;
		boolean operandAttribExists = false;
		for (Iterator<Element> itr = parametersEle.getChildren("parameter").iterator(); itr.hasNext();) {
			paramEle = itr.next();
			if (null != paramEle) {
				name = paramEle.getChildTextTrim("name");
				// Parameters without a name are dropped; a repeated name replaces the earlier bean
				// but stays in insertion position.
				if (null == StringUtils.trimToNull(name)) {
					continue;
				}
				bean = new PolicyParameterBean();
				bean.setName(name);
				parameterList.add(name);
				elem_dataType = paramEle.getChild("data_type");
				Attribute attrib = paramEle.getAttribute("operand");
				// change the data type if we are an operand
				if (null != attrib) {
					String isOperand = attrib.getValue();
					if (isOperand.equalsIgnoreCase("true")) {
						// we are an operand, so set data type
						elem_dataType.setText("Operand");
					}
					paramEle.removeAttribute(attrib);
					operandAttribExists = true;
				}
				// Assumes every parameter has a data_type child; if it is missing this throws a
				// NullPointerException.
				bean.setDataType(elem_dataType.getText());
				bean.setValue(paramEle.getChildTextTrim("default"));
				bean.setDependOn(paramEle.getChildTextTrim("depends_on"));

				if (logger.isDebugEnabled()) {
                    logger.debug("bean: " + bean);
                }

				// Add the parameter info to the policy
				parameters.put(name, bean);
			}
		}

		policy.setParameters(parameters);
		if (operandAttribExists) {
			updatePolicyActionFile(file, policyEle);
		}
		return policy;
	}

	/**
	 * Updates the Policy Action File to remove any operand values
	 * @param file the policy action file to update
	 * @param policyEle
	 */
	private static void updatePolicyActionFile(File file, Element policyEle) {
		// Resolve the file below the studio home, the same way it was read.
		file = new File(STUDIO_HOME_PROPERTY + File.separatorChar + file.getPath());
		XMLObject xmlObj = new XMLObject(policyEle);
		String contents = xmlObj.prettyString();
		FileWriter writer = null;
		try {
			// Overwrites the policy file in place; on failure the in-memory policy still holds the
			// converted data types.
			writer = new FileWriter(file, false);
			writer.write(contents);
			logger.info("Policy action file, " + file.getAbsolutePath() + " was successfully updated.");
		} catch (IOException io) {
			logger.warn("Studio was not able to update and rewrite the policy action file, '" + file.getAbsolutePath() + "'.", io);
		} finally {
			// Close the file if it has been opened for writing.
			if (null != writer) {
				try {
					writer.close();
				} catch (IOException ioe) {
				}
				writer = null;
			}
		}
	}


	/**
	 * Returns the swimlane policy, loading it first if needed
	 */
	public static StudioPolicy getSwimlanePolicy() {
		// The only lazily loading getter; if the load fails it returns null and tries again on the
		// next call.
		if (null == swimlanePolicy) {
			String filename = Utils.config.getProperty(ResourceLoader.KEY_SWIMLANE_POLICY_FILE, "actions/SwimlaneToolPolicy.xml");
			Element policyEle = getPolicyElementFromFile(filename);
			if (null == policyEle) {
				return null;
			}
	
			swimlanePolicy = getStudioPolicyFromElement(policyEle, new File(filename));
		}
		return  swimlanePolicy; 
	}

	/**
	 * Returns the decisionNodePolicy
	 */
	public static StudioPolicy getDecisionNodePolicy() {
		return decisionNodePolicy;
	}

	/**
	 * Returns the timerToolPolicy
	 */
	public static StudioPolicy getTimeToolPolicy() {
		return timerToolPolicy;
	}

	/**
	 * Returns the Notify Participant policy
	 * @return StudioPolicy
	 */
	public static StudioPolicy getNotifyParticipantPolicy(boolean forActivityStart) {
		// Mutates the shared policy's Subject and Message defaults on every call, so a caller
		// holding an earlier result sees the values from the latest call.
		if (null == notifyParticipantPolicy)
			return null;
		// -- Let's set the default values here.
		if (forActivityStart) {
			initNotifyPolicyParameters(RB.getString("defaultStartProcessNoteSubject.txt"), RB.getString("defaultStartProcessNoteMessage.txt"));
		} else {
			initNotifyPolicyParameters(RB.getString("defaultEndProcessNoteSubject.txt"), RB.getString("defaultEndProcessNoteMessage.txt"));
		}
		return notifyParticipantPolicy;
	}
	
	/**
	 * Initializes the default values of the notify policy parameter values 
	 * @param subject
	 * @param message
	 */
	private static void initNotifyPolicyParameters(String subject, String message) {
		Map<String,PolicyParameterBean> parameters = notifyParticipantPolicy.getParameters();
		String name;
		for (PolicyParameterBean bean : parameters.values()) {
			name = bean.getName();
			if ("Subject".equals(name)) {
				bean.setValue(subject);
			} else if ("Message".equals(name)) {
				bean.setValue(message);
			}
		}
	}


	/**
	 * Returns the panelPolicyMap
	 */
	public static Map<String, PolicyPanel> getPanelPolicyMap() {
		return panelPolicyMap;
	}

	public static StudioPolicy getPolicy(String policyType) {
		// Throws a NullPointerException when the panel class cannot be created, since null is
		// returned and cached.
		return getPolicyPanelClass(policyType).getPolicy();
	}

	public static PolicyPanel getPolicyPanel(String policyType) {
		return getPolicyPanelClass(policyType);
	}

	/**
	 * Returns the cached panel for the policy type, instantiating PolicyPanel&lt;policyType&gt; by reflection if needed.
	 */
	private static PolicyPanel getPolicyPanelClass(String policyType) {
		// Only one leading underscore is removed, so "_X" and "X" resolve to the same cache entry.
		if (policyType.startsWith("_")) {
			policyType = policyType.substring(1);
		}
		PolicyPanel panel = panelPolicyMap.get(policyType);

		if (null != panel) {
			return panel;
		}

		Class<?> clazz;
		try {
			// The class name is built from the policy type, for example "NotifyParticipant"
			// becomes com.ralnoro.workflow.studio.policy.PolicyPanelNotifyParticipant.
			clazz = Class.forName("com.ralnoro.workflow.studio.policy." + "PolicyPanel" + policyType);
			panel = (PolicyPanel) clazz.newInstance();
		} catch (IllegalAccessException e) {
			logger.error("IllegalAccessException for policyType='" + policyType + "'.");
		} catch (ClassNotFoundException e) {
			logger.error("Class not found for policyType='" + policyType + "', className='" + "com.ralnoro.workflow.studio.policy." + "PolicyPanel" + policyType
					+ "'.");
		} catch (InstantiationException e) {
			logger.error("Could not instantiate the class for policyType='" + policyType + "'.");
		}

		// Stores null on failure; because map lookups treat null as absent, the reflection is
		// retried on the next call.
		panelPolicyMap.put(policyType, panel);

		return panel;
	}

	/**
	 * PolicyPanelHolder class. Governs the PolicyPanelHolder instance.
	 */
	static class PolicyPanelHolder extends PolicyPanel {

		/**
		 * Override abstract method. Does nothing.
		 * 
		 */
		@Override
		public void doStatusUpdates() {
			// do nothing
		}
	}

	/**
	 * Method getImplementationVersion. Returns the manifest Implementation Version as a string for this Studio build.
	 * Returns not found string if it is unable to be found.
	 * 
	 * @return String
	 */
	public static String getImplementationVersion() {
		try {
			VersionInfo info = VersionInfo.getVersionInfo(ResourceLoader.class.getName());
			String value = info.getImplementationVersion();
			// A missing manifest entry or a ClassNotFoundException both give the localized
			// not-found text.
			return null != value ? value : RB.getString("property.notFound.txt");
		} catch (ClassNotFoundException e) {
			return RB.getString("property.notFound.txt");
		}
	}
}
