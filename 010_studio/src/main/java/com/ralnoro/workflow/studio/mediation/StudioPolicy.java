package com.ralnoro.workflow.studio.mediation;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.studio.PolicyParameterBean;
import com.ralnoro.workflow.studio.XMLDrawingManager;
import com.ralnoro.workflow.studio.drawing.graphics.SwimLaneFig;
import com.ralnoro.workflow.studio.drawing.nodes.TimerToolNode;
import com.ralnoro.workflow.util.UniqueId;
import com.ralnoro.workflow.xml.XMLObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jdom.Element;

/**
 * Studio-side extension of com.ralnoro.workflow.engine.mediation.Policy. This class holds
 * transient references to mediation objects while editing occurs in Studio.
 */
public class StudioPolicy extends Policy {
	/** Prefix to denote a mediation operand that is not a literal in parameter values */
	public static String OPERAND_PREFIX = "PolicyOperand:";

	/**
	 * String key containing policy metadata. This is the central piece of information that defines
	 * a policy.
	 */
	public static String KEY_POLICY_METADATA = "policyMetaData";

	/** policy type that adds a status to the process */
	public static String TYPE_ADDSTATUS_THEN_END_PROCESS = "AddStatusToProcess";

	/** policy type for stop nodes */
	public static String TYPE_STOP_NODE = "StopNode";

	/**
	 * transient process source identifer, does not persist.
	 */
	private WorkflowObjectId processSource;

	/**
	 * transient status source identifer, does not persist.
	 */
	private WorkflowObjectId statusSource;

	/**
	 * transient operand source identifer, does not persist.
	 */
	private WorkflowObjectId operandSource;

	/**
	 * type of policy, also available as the metadata attribute called policy_type.
	 */
	private String policyType;

	/**
	 * contains key-value pairs of parameter names to parameter value beans respectively.
	 */
	private Map<String, PolicyParameterBean> parameters = new LinkedHashMap<String, PolicyParameterBean>();

	/** timer specification of this policy */
	private StudioTimerSpec timer;

	/**
	 * Associated swimlane. This is a Studio-only property that holds a transient reference to the
	 * swimlane.
	 */
	private SwimLaneFig mySwimLane = null;

	/** associated Timer Tool node */
	private TimerToolNode myTimerToolNode = null;

	/** character prepended for swimlane references */
	public static final char SWIMLANE_PREPENDER = '@';

	/**
	 * Policy type name reserved for policies created by the swimlane tool.
	 */
	public static final String TYPE_SWIMLANE_POLICY = "_SwimlaneToolPolicy";

	/**
	 * Creates an empty StudioPolicy
	 */
	public StudioPolicy() {
		super();

		// New policies default to Java source; a copy made through this constructor keeps these
		// unless its setters override them.
		setLanguage("java");

		setSourceCodeType(1);
	}

	/**
	 * Creates a StudioPolicy from a Policy that may or may not have a metadata attribute with
	 * "policyMetaData" defined. The XML metadata is parsed into the parameters of this policy.
	 *
	 * @param anotherPolicy
	 */
	public StudioPolicy(Policy anotherPolicy) {
		super();
		// Fields are assigned directly rather than through setters, so any side effects of the
		// Policy setters are not run while copying.
		id = anotherPolicy.getId();
		definitionId = anotherPolicy.getDefinitionId();
		label = anotherPolicy.getLabel();
		description = anotherPolicy.getDescription();
		acl = anotherPolicy.getACL();
		eventName = anotherPolicy.getEventName();
		eventSource = anotherPolicy.getEventSource();
		setEventAttributes(anotherPolicy.getEventAttributes());
		language = anotherPolicy.getLanguage();
		securityPolicy = anotherPolicy.getSecurityPolicy();
		sourceCode = anotherPolicy.getSourceCode();
		sourceCodeType = anotherPolicy.getSourceCodeType();
		process = anotherPolicy.getProcess();

		// load metadata attributes (also within anotherPolicy)
		for (Iterator iterator = anotherPolicy.getMetadata().keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			putMetadata(key, anotherPolicy.getMetadata(key));
		}

		// load data attributes (also within anotherPolicy)
		for (Iterator iterator = anotherPolicy.getAttributes().keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			putAttribute(key, anotherPolicy.getAttribute(key));
		}

		// Event attributes are set a second time after metadata and attributes have been loaded,
		// so a value carried in those maps cannot override them.
		setEventAttributes(anotherPolicy.getEventAttributes());

		// read attribute "policyMetaData"
		String policyMetaDataString = getAttribute("policyMetaData");

		// parse metadata XML definition and set transient parameters
		StudioPolicy.loadParameterDetails(policyMetaDataString, this, false);
	}

	/**
	 * Creates a copy of this StudioPolicy
	 *
	 * @param p
	 */
	public StudioPolicy(StudioPolicy p) {
		super();

		id = p.getId();
		definitionId = p.getDefinitionId();
		label = p.getLabel();
		description = p.getDescription();
		acl = p.getACL();
		eventName = p.getEventName();
		eventSource = p.getEventSource();
		setEventAttributes(p.getEventAttributes());
		language = p.getLanguage();
		securityPolicy = p.getSecurityPolicy();
		sourceCode = p.getSourceCode();
		sourceCodeType = p.getSourceCodeType();
		process = p.getProcess();

		// load metadata attributes (key-value string pairs)
		for (Iterator iterator = p.getMetadata().keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			putMetadata(key, p.getMetadata(key));
		}

		// load data attributes
		for (Iterator iterator = p.getAttributes().keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			putAttribute(key, p.getAttribute(key));
		}

		// load transient (non-mediation) objects from the policy parameters
		this.parameters = p.getParameters();
		this.policyType = p.getPolicyType();

		// copy timer
		if (null != p.getTimer()) {
			// The timer and timer node are copied, so editing the copy's schedule leaves p
			// unchanged.
			timer = (StudioTimerSpec) p.getTimer().copy();
		}

		// copy event "Timer Tool" node
		if (null != p.getTimerToolNode()) {
			myTimerToolNode = p.getTimerToolNode().copy();
		}
	}

	/**
	 * @return process id of this policy
	 */
	public WorkflowObjectId getProcessSource() {
		// Returns the persisted process id, not the transient processSource field set by
		// setProcessSource.
		return getProcess();
	}

	/**
	 * @return statusSource
	 */
	public WorkflowObjectId getStatusSource() {
		return statusSource;
	}

	/**
	 * @return operandSource
	 */
	public WorkflowObjectId getOperandSource() {
		return operandSource;
	}

	/**
	 * @param statusSource sets statusSource
	 */
	public void setStatusSource(WorkflowObjectId statusSource) {
		this.statusSource = statusSource;
	}

	/**
	 * @param operandSource sets operandSource
	 */
	public void setOperandSource(WorkflowObjectId operandSource) {
		this.operandSource = operandSource;
	}

	/**
	 * policy type; when not set, it is taken from the "policy_type" attribute.
	 *
	 */
	public String getPolicyType() {
		// A blank or whitespace-only type counts as unset; the attribute value is then cached in
		// the field, so later changes to "policy_type" are ignored once a type is found.
		if ((null == StringUtils.trimToNull(policyType)) && (null != getAttribute("policy_type"))) {
			policyType = getAttribute("policy_type");
		}

		return policyType;
	}

	/**
	 * sets the policy type
	 * @param policyType
	 */
	public void setPolicyType(String policyType) {
		this.policyType = policyType;
	}

	/**
	 * @param newParameters populates parmeters
	 */
	public void setParameters(Map<String, PolicyParameterBean> newParameters) {
		parameters = newParameters;
	}

	/**
	 * @return parameters (transient)
	 */
	public Map<String, PolicyParameterBean> getParameters() {
		return parameters;
	}

	/**
	 * @param timer sets timer transient timer property (does not persist)
	 */
	public void setTimer(StudioTimerSpec timer) {
		this.timer = timer;
	}

	/**
	 * @return transient timer property (does not persist)
	 */
	public StudioTimerSpec getTimer() {
		return timer;
	}

	/**
	 * compare policy parameters for equality
	 */
	public boolean doParametersMatch(Map<String, PolicyParameterBean> otherParameters) {
		// A null map matches only a null map, and an empty map matches only an empty map. Order is
		// ignored; entries are compared by name and value only.
		if (null != otherParameters) {
			if (null == parameters) {
				return false;
			}

			if (otherParameters.size() != parameters.size()) {
				return false;
			}

			for (String key:otherParameters.keySet()) {
				if (null == parameters.get(key)) {
					return false;
				}

				if (!parameters.get(key).getName().equals(otherParameters.get(key).getName())) {
					return false;
				}

				// A null value matches only a null value.
				if ((null == parameters.get(key).getValue()) ? (null != otherParameters.get(key).getValue()) : !parameters.get(key).getValue().equals(otherParameters.get(key).getValue())) {
					return false;
				}
			}
		}
		else {
			if (null != parameters) {
				return false;
			}
		}

		return true;
	}

	/**
	 * @return associated swimlane
	 */
	public SwimLaneFig getSwimLaneFig() {
		return mySwimLane;
	}

	/**
	 * @param swimlane associates policy with that swimlane
	 */
	public void setSwimLaneFig(SwimLaneFig swimlane) {
		mySwimLane = swimlane;
	}

	/**
	 * creates a new StudioPolicy from this one, linked to the given process
	 * @param thisProcess process for the newly created StudioPolicy
	 * @return policy
	 */
	public StudioPolicy createStudioPolicy(com.ralnoro.workflow.engine.mediation.Process thisProcess) {
		// first, set basic required parameters
		StudioPolicy policy = new StudioPolicy();
		policy.setId(UniqueId.getId());
		// The parameter map is copied from this policy, so the "Process" entry added below does
		// not appear in this policy's parameters.
		policy.setParameters(new LinkedHashMap<String, PolicyParameterBean>(this.getParameters()));
		policy.setDescription(this.getDescription());
		policy.setEventAttributes(this.getEventAttributes());
		policy.setEventName(this.getEventName());
		policy.setEventSource(this.getEventSource());
		policy.setLabel(this.getLabel());
		policy.setLanguage(this.getLanguage());
		policy.setPolicyType(this.getPolicyType());
		policy.setSourceCode(this.getSourceCode());
		policy.setSourceCodeType(this.getSourceCodeType());

		// link this policy with the process
		WorkflowObjectId processId = new WorkflowObjectId(thisProcess.getId());
		policy.setProcess(processId);

		// add parameters
		PolicyParameterBean bean = new PolicyParameterBean();
		bean.setProcessMediationObjectId(processId);
		bean.setDataType("Process");
		bean.setOptional(false);
		bean.setName("Process");
		// The key is "Process"; any existing parameter under that name is replaced by this process
		// reference.
		policy.getParameters().put(bean.getName(), bean);

		return policy;
	}

	/**
	 * Returns true if this StudioPolicy is identical to the given StudioPolicy.
	 *
	 * @param o
	 * @return boolean
	 */
	@Override
	public boolean isSameAs(Object o) {
		// Casts o to StudioPolicy without a type check, so any other type throws
		// ClassCastException.
		boolean isSame = super.isSameAs(o);

		// must include timer
		boolean isSameTimer = true;

		// Timers match when both are null or when StudioTimerSpec.isSameAs finds them equal.
		if (null != timer) {
			if (!timer.isSameAs(((StudioPolicy) o).timer)) {
				isSameTimer = false;
			}
		}
		else {
			if (null != ((StudioPolicy) o).timer) {
				isSameTimer = false;
			}
		}

		return isSame && isSameTimer;
	}

	@Override
	public ProcessMediationObject copy() {
		StudioPolicy newPolicy = new StudioPolicy();

		String str = null;
		// Null string fields become "" in the copy, so a copy may differ from its source under a
		// null-sensitive comparison.
		str = (null == getLabel()) ? "" : getLabel();
		newPolicy.setLabel(str);

		str = (null == getDescription()) ? "" : getDescription();
		newPolicy.setDescription(str);

		str = (null == getLanguage()) ? "" : getLanguage();
		newPolicy.setLanguage(str);

		str = (null == getEventName()) ? "" : getEventName();
		newPolicy.setEventName(str);

		str = (null == getSourceCode()) ? "" : getSourceCode();
		newPolicy.setSourceCode(str);

		str = (null == getEventName()) ? "" : getEventName();
		newPolicy.setEventName(str);

		newPolicy.setSourceCodeType(getSourceCodeType());
		// Unlike createStudioPolicy, the copy keeps the same id and definition id.
		newPolicy.setId(getId());
		newPolicy.setDefinitionId(getDefinitionId());

		newPolicy.setStatusSource(getStatusSource());
		newPolicy.setOperandSource(getOperandSource());

		if (null != getTimer()) {
			newPolicy.setTimer((StudioTimerSpec) getTimer().copy());
		}
		str = (null == getEventSource()) ? "" : getEventSource();
		newPolicy.setEventSource(str);

		str = (null == getPolicyType()) ? "" : getPolicyType();
		newPolicy.setPolicyType(str);

		// Parameters are shared with the copy, while the timer and timer tool node are duplicated.
		newPolicy.setParameters(getParameters());

		// load metadata and attributes (key-value string pairs)
		for (Iterator iterator = getMetadata().keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			newPolicy.putMetadata(key, getMetadata(key));
		}

		for (Iterator iterator = getAttributes().keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			newPolicy.putAttribute(key, getAttribute(key));
		}

		newPolicy.setEventAttributes(getEventAttributes());

		if (null != getTimerToolNode()) {
			newPolicy.setTimerToolNode(getTimerToolNode().copy());
		}

		return newPolicy;
	}

	/**
	 * Builds the policy metadata XML and stores it in the policy attribute "policyMetaData".
	 *
	 * @param policy required policy
	 * @param processMediationMap process mediation objects used to build the metadata
	 */
	public static void buildMetaDataString(StudioPolicy policy, Map processMediationMap) {
		// The metadata is stored as a data attribute, which is where the StudioPolicy(Policy)
		// constructor reads it back.
		String metadataString = XMLDrawingManager.getPolicyMetaData(policy, processMediationMap, false, null, true);
		policy.putAttribute(KEY_POLICY_METADATA, metadataString);
	}

	protected static void setPolicyMetaData(StudioPolicy policy) {
		// Reads from the metadata map, whereas buildMetaDataString writes to the attributes.
		String xml = policy.getMetadata(KEY_POLICY_METADATA);
		XMLObject xmlObject = new XMLObject(xml);
		Element rootEle = xmlObject.toElement();

		if (null == rootEle) {
			// Unparseable or missing XML leaves the policy with an empty, non-null parameter map.
			policy.setParameters(new HashMap<String, PolicyParameterBean>());

			return;
		}

		String policyType = rootEle.getChildTextTrim("policy_type");
		policy.setPolicyType(policyType);

		Element parametersEle = rootEle.getChild("parameters");

		if (null == parametersEle) {
			policy.setParameters(new HashMap<String, PolicyParameterBean>());

			return;
		}

		// A HashMap does not keep document order, unlike loadParameterDetails.
		Map<String, PolicyParameterBean> parameters = new HashMap<String, PolicyParameterBean>();
		List<String> parameterList = new ArrayList<String>();

		for (Iterator iterator=parametersEle.getChildren("parameter").iterator(); iterator.hasNext();) {
			Element paramEle = (Element) iterator.next();

			if (null == paramEle) {
				continue;
			}

			// at a minimum, the name must be defined
			PolicyParameterBean bean = new PolicyParameterBean();

			String name = paramEle.getChildTextTrim("name");

			// Parameters without a name are skipped; a later duplicate name replaces the earlier
			// one.
			if (null == StringUtils.trimToNull(name)) {
				continue;
			}
			bean.setName(name);

			String dataType = paramEle.getChildTextTrim("data_type");
			bean.setDataType(dataType);

			String value = paramEle.getChildTextTrim("value");
			bean.setValue(value);

			if (null == value) {
				bean.setProcessMediationObjectId(null);
			}

			parameters.put(name, bean);
			parameterList.add(name);
		}

		policy.setParameters(parameters);
	} // setPolicyMetaData

	/**
	 * Loads the parameters defined in the policy metadata XML into the given policy. When
	 * useDefaultValue is set, the default value of a parameter is used if one is given.
	 * @param xml
	 * @param policy
	 * @param useDefaultValue
	 *
	 */
	public static void loadParameterDetails(String xml, StudioPolicy policy, boolean useDefaultValue) {
		XMLObject xmlObject = new XMLObject(xml);
		Element rootEle = xmlObject.toElement();

		if (null == rootEle) {
			policy.setParameters(new LinkedHashMap<String, PolicyParameterBean>());

			return;
		}

		// set the policy type; see getPolicyType() for the fallback when it is empty
		String policyType = rootEle.getChildTextTrim("policy_type");
		policy.setPolicyType(policyType);

		Element parametersEle = rootEle.getChild("parameters");

		if (null == parametersEle) {
			policy.setParameters(new LinkedHashMap<String, PolicyParameterBean>());

			return;
		}

		Map<String, PolicyParameterBean> parameters = new LinkedHashMap<String, PolicyParameterBean>();
		List<String> parameterList = new ArrayList<String>();

		for (Iterator iterator=parametersEle.getChildren("parameter").iterator(); iterator.hasNext();) {
			Element paramEle = (Element) iterator.next();

			if (null == paramEle) {
				continue;
			}

			PolicyParameterBean bean = new PolicyParameterBean();

			String name = paramEle.getChildTextTrim("name");

			// getChildTextTrim already trims, so this check skips parameters whose name is empty
			// or blank.
			if ((null == name) || (name.length() <= 0)) {
				continue;
			}

			bean.setName(name);

			String dataType = paramEle.getChildTextTrim("data_type");
			bean.setDataType(dataType);

			String value = paramEle.getChildTextTrim("value");

			if (useDefaultValue) {
				// The "default" element takes priority over "value"; "value" is used only when the
				// default is missing or blank.
				value = paramEle.getChildTextTrim("default");

				if (null == StringUtils.trimToNull(value)) {
					value = paramEle.getChildTextTrim("value");
				}
			}

			bean.setValue(value);

			if (null == dataType) {
				bean.setValue(value);
			}

			// A parameter without a value is kept but has no mediation object linked.
			if (null == value) {
				bean.setValue(null);
				bean.setProcessMediationObjectId(null);
			}

			Element optional = paramEle.getChild("optional");

			// The optional element only needs to exist; its text is not read.
			if (null != optional) {
				bean.setOptional(true);
			}

			parameters.put(name, bean);
			parameterList.add(name);
		}

		// populates the object
		policy.setParameters(parameters);
	} // loadParameterDetails

	/**
	 * Copies the parameter names and values
	 * @param otherParameters
	 * @param copyParamValues
	 *
	 */
	public void populateParameters(Map otherParameters) {
		populateParameters(otherParameters, false);
	}

	public void populateParameters(Map otherParameters, boolean copyParamValues) {
		// The existing map is replaced rather than merged, so parameters absent from
		// otherParameters are dropped.
		parameters = new LinkedHashMap<String, PolicyParameterBean>();

		for (Iterator iterator = otherParameters.keySet().iterator();iterator.hasNext();) {
			String key = (String) iterator.next();
			PolicyParameterBean bean = new PolicyParameterBean();

			PolicyParameterBean bean2copy = (PolicyParameterBean) otherParameters.get(key);

			bean.setName(bean2copy.getName());
			bean.setDataType(bean2copy.getDataType());
			bean.setOptional(bean2copy.isOptional());
			bean.setProcessMediationObjectId(bean2copy.getProcessMediationObjectId());
			// Without copyParamValues the new beans have no value, giving only the parameter
			// shape. A null bean in otherParameters throws NullPointerException.
			if (copyParamValues) {
				bean.setValue(bean2copy.getValue());
			}
			this.getParameters().put(bean.getName(), bean);
		}
	}

	/**
	 * define process source of associated operands that parameters may point
	 * @param parentProcessId process source for operands
	 */
	public void setProcessSource(WorkflowObjectId parentProcessId) {
		processSource = parentProcessId;
	}

	/**
	 * sets parameters
	 *
	 * @param elem_parameters JDOM representation for "policy metadata parameters"
	 * @param policy instance being populated
	 * @param anotherProcessMediationMap process mediation object map
	 * @param useDefaultValue FALSE means use value, TRUE means use default value if none exists for
	 *            new parameter
	 */
	public static void setPolicyParameters(Element elem_parameters, StudioPolicy policy,
			Map anotherProcessMediationMap, boolean useDefaultValue) {
		if (null == elem_parameters) {
			policy.setParameters(new LinkedHashMap<String, PolicyParameterBean>());

			return;
		}

		Map<String, PolicyParameterBean> parameters = new LinkedHashMap<String, PolicyParameterBean>();
		List<String> parameterList = new ArrayList<String>();

		for (Iterator iterator=elem_parameters.getChildren("parameter").iterator(); iterator.hasNext();) {
			Element paramEle = (Element) iterator.next();

			if (null == paramEle) {
				continue;
			}

			String name = paramEle.getChildTextTrim("name");

			if ((null == name) || (name.length() <= 0)) {
				continue;
			}

			String value = paramEle.getChildTextTrim("value");

			// Without defaults, a parameter with no value is dropped entirely rather than kept
			// empty.
			if ((null == StringUtils.trimToNull(value)) && !useDefaultValue) {
				// skip parameters without a value unless default values are used
				continue;
			}

			PolicyParameterBean bean = new PolicyParameterBean();

			bean.setName(name);
			bean.setValue(value);

			String dataType = paramEle.getChildTextTrim("data_type");
			bean.setDataType(dataType);

			String dependOn = paramEle.getChildTextTrim("depends_on");
			bean.setDependOn(dependOn);

			if (useDefaultValue && (null == StringUtils.trimToNull(value))) {
				String defaultValue = paramEle.getChildTextTrim("default");
				// A blank default keeps the original value. Example: value "" with default "5"
				// gives "5".
				bean.setValue((null == StringUtils.trimToNull(defaultValue)) ? value : defaultValue);
			}

			// resolve the process mediation object for the value
			XMLDrawingManager.setProcessMediationObject(bean, value, policy, anotherProcessMediationMap);

			// mark the parameter optional when tagged as such
			Element optional = paramEle.getChild("optional");

			if (null != optional) {
				bean.setOptional(true);
			}

			parameters.put(name, bean);
			parameterList.add(name);
		}

		policy.setParameters(parameters);
	} // setPolicyParameters

	/**
	 * @param timerToolNode sets timerToolNode
	 *
	 */
	public void setTimerToolNode(TimerToolNode timerToolNode) {
		myTimerToolNode = timerToolNode;
	}

	/**
	 * @return myTimerToolNode
	 */
	public TimerToolNode getTimerToolNode() {
		return myTimerToolNode;
	}

} // StudioPolicy
