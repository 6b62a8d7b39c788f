package com.ralnoro.workflow.engine.services.policy;

import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.LabelPathFormatException;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.ACL;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.util.ObjectDereferencingException;
import com.ralnoro.workflow.util.spring.WorkflowServiceUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Gives a running policy the objects around it: its process, the data objects and processes that
 * its parameters name, relative to the policy (<code>./label</code> is an object of the policy's
 * process, <code>../label</code> one of the same process, <code>../../label</code> one of its
 * parent), and writes data object values and participants back through the engine.
 */
public class Navigator {

	private static final Logger logger = Logger.getLogger(Navigator.class);

	/** ACE type of a user participant */
	private static final int USER_ACE_TYPE = 3;

	private final Policy policy;
	private final Process process;

	/**
	 * @param policy the policy that runs
	 * @throws ObjectDereferencingException if the process of the policy cannot be read
	 */
	public Navigator(Policy policy) throws ObjectDereferencingException {
		this.policy = policy;
		// The process is read once, here. getCurrentProcess returns this same object for the life
		// of the navigator.
		try {
			this.process = (Process) WorkflowServiceUtil.getEngineService().get(policy.getProcess());
		} catch (Exception e) {
			throw new ObjectDereferencingException("Could not read the process of policy " + policy.getId(), e);
		}
		// An absent process is refused at construction, so logError and OperandSubstitutor can use
		// the process without a null check.
		if (null == this.process) {
			throw new ObjectDereferencingException("Policy " + policy.getId() + " has no process");
		}
	}

	public Policy getCurrentPolicy() {
		return policy;
	}

	public Process getCurrentProcess() {
		return process;
	}

	/**
	 * @param path a label path relative to the policy, or the string form of a label path
	 * @return the label path, or null if there is no path
	 */
	public LabelPath getRelativeLabelPath(String path) {
		if (null == path) {
			return null;
		}
		// Only a string with ":/" after at least one character is parsed as a full label path. A
		// string that fails to parse falls through and is taken as labels.
		if (path.indexOf(":/") > 0) {
			try {
				return new LabelPath(path);
			} catch (LabelPathFormatException e) {
				// not a label path string: taken as labels
			}
		}
		// The path is resolved from the policy's own id. For example, "./label" names an object of
		// the policy's process.
		return new LabelPath(LabelPath.OBJECT_TYPE, new WorkflowObjectId(policy.getId()), path);
	}

	/**
	 * @return the label path held by the named parameter of the policy, or null if it has none
	 */
	public LabelPath getParameterAsLabelPath(String parameterName) {
		return getRelativeLabelPath(policy.getScriptParameter(parameterName));
	}

	/**
	 * @throws NavigatorException if no data object has the path
	 */
	public Operand getOperand(LabelPath path) throws NavigatorException {
		return (Operand) get(path, Operand.class);
	}

	/**
	 * @throws NavigatorException if no process has the path
	 */
	public Process getProcess(LabelPath path) throws NavigatorException {
		return (Process) get(path, Process.class);
	}

	private ProcessMediationObject get(LabelPath path, Class type) throws NavigatorException {
		if (null == path) {
			throw new NavigatorException("No label path given for a " + type.getSimpleName());
		}
		try {
			// If several ids match, the first one in the set's iteration order is used. For an
			// unordered set that order is not fixed.
			Set<WorkflowObjectId> ids = WorkflowServiceUtil.getProcessObjectService().labelPathToIdSet(path, type, false);
			if (null == ids || ids.isEmpty()) {
				throw new NavigatorException("No " + type.getSimpleName() + " has the label path '" + path + "'");
			}
			return WorkflowServiceUtil.getEngineService().get(ids.iterator().next());
		} catch (NavigatorException e) {
			throw e;
		} catch (Exception e) {
			throw new NavigatorException("Could not read the " + type.getSimpleName() + " '" + path + "'", e);
		}
	}

	/**
	 * Sets the value of a data object and saves it: numbers and dates as such, anything else as text.
	 */
	public void setOperandValue(LabelPath path, Object value) throws NavigatorException {
		Operand operand = getOperand(path);
		try {
			// Number and Date values are stored as typed, whatever the data type. A string is
			// parsed only for a "Number" data object, so " 12.50 " becomes 12.50. An unparseable
			// string ends as a NavigatorException. A null value clears the value.
			if (value instanceof Number) {
				operand.setNumber((Number) value);
			} else if (value instanceof Date) {
				operand.setDate((Date) value);
			} else if ("Number".equals(operand.getDataType())) {
				operand.setNumber((null == value) ? null : new BigDecimal(value.toString().trim()));
			} else {
				operand.setText((null == value) ? null : value.toString());
			}
			// Only this one data object is saved.
			Set<ProcessMediationObject> objects = new HashSet<ProcessMediationObject>();
			objects.add(operand);
			WorkflowServiceUtil.getEngineService().setObjects(objects);
		} catch (Exception e) {
			throw new NavigatorException("Could not set the value of data object '" + path + "'", e);
		}
	}

	/**
	 * Makes the users named in a data object, separated by the delimiter, the participants of the
	 * role on the process, in place of the role's former participants.
	 */
	public void setACLofProcess(LabelPath processPath, String role, LabelPath namesPath, String delimiter)
			throws NavigatorException {
		Process target = getProcess(processPath);
		Operand names = getOperand(namesPath);
		// A process with no ACL gets a new, empty one.
		ACL acl = (null == target.getACL()) ? new ACL() : new ACL(target.getACL());
		// The role is removed first, so this replaces rather than adds. With null or empty text
		// the role is left with no users.
		acl.removeRole(role);
		String text = names.getText();
		// Each character of the delimiter is a separator, and empty tokens are skipped. With ";",
		// "a; b;;c" gives a, b and c.
		StringTokenizer st = new StringTokenizer((null == text) ? "" : text, delimiter);
		while (st.hasMoreTokens()) {
			String name = st.nextToken().trim();
			// Tokens that are blank after trimming are skipped.
			if (name.length() > 0) {
				acl.add(new ACE(USER_ACE_TYPE, name, role));
			}
		}
		try {
			WorkflowServiceUtil.getEngineService().setACLOnObject(new WorkflowObjectId(target.getId()), acl, Process.class);
		} catch (Exception e) {
			throw new NavigatorException("Could not set the participants of role '" + role + "' on '" + processPath + "'", e);
		}
	}

	/**
	 * Logs an error of the policy, naming the policy and its process.
	 */
	public void logError(String message) {
		logger.error("Policy (" + policy.getLabel() + ':' + policy.getId() + ") on process '" + process.getLabel() + "': "
				+ message);
	}
}
