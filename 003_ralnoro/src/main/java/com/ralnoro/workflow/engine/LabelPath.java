package com.ralnoro.workflow.engine;

import java.io.Serializable;

import org.jdom.Element;

/**
 * A label path names workflow objects by the labels of the processes that hold
 * them, for example <code>def:/Approval</code> (the definition labelled
 * Approval), <code>status://&lt;root id&gt;/Scheduled</code> (the status
 * Scheduled of the process with that id) or <code>object:/./Data</code>
 * (the object labelled Data in the current process).
 * <p>
 * The string form is <code>type:/label/label...</code> or, with a default
 * root, <code>type://rootId/label/label...</code>. A path may start with
 * <code>.</code> (the current process) and <code>..</code> (its parent).
 * </p>
 */
public class LabelPath implements Serializable {

	private static final long serialVersionUID = -5263393713329416785L;

	public static final int DEFINITION_TYPE = 1;
	public static final int INSTANCE_TYPE = 2;
	public static final int PROCESS_TYPE = 3;
	public static final int OPERAND_TYPE = 4;
	public static final int STATUS_TYPE = 5;
	public static final int POLICY_TYPE = 6;
	public static final int OBJECT_TYPE = 7;
	public static final int ANY_TYPE = 21;

	public static final String SEPARATOR = "/";

	/**
	 * TYPES and TYPE_NAMES are parallel, so the same index gives a type and its name. Keep both in
	 * step when adding a type.
	 */
	private static final int[] TYPES = { DEFINITION_TYPE, INSTANCE_TYPE, PROCESS_TYPE, OPERAND_TYPE,
			STATUS_TYPE, POLICY_TYPE, OBJECT_TYPE, ANY_TYPE };
	private static final String[] TYPE_NAMES = { "def", "instance", "process", "operand",
			"status", "policy", "object", "any" };

	/**
	 * A new path names an object, has no root and has no labels.
	 */
	protected int type = OBJECT_TYPE;
	protected WorkflowObjectId defaultRoot = null;
	protected String path = "";

	/**
	 * Creates an empty object label path.
	 */
	public LabelPath() {
	}

	/**
	 * Parses the string form of a label path.
	 * @param labelPath for example <code>def:/Approval</code>
	 * @throws LabelPathFormatException if the string is not a label path
	 */
	public LabelPath(String labelPath) throws LabelPathFormatException {
		if (null == labelPath) {
			throw new LabelPathFormatException("label path is null");
		}
		// The type is the text before the first colon. A path with no colon, or one starting with
		// a colon, has no type.
		int colon = labelPath.indexOf(':');
		if (colon <= 0) {
			throw new LabelPathFormatException("label path '" + labelPath + "' has no type");
		}
		type = typeOf(labelPath.substring(0, colon));
		// typeOf returns 0 for an unknown name, and no type constant is 0.
		if (0 == type) {
			throw new LabelPathFormatException("label path '" + labelPath + "' has an unknown type");
		}
		String rest = labelPath.substring(colon + 1);
		if (rest.startsWith("//")) {
			rest = rest.substring(2);
			int slash = rest.indexOf(SEPARATOR);
			String root = (slash < 0) ? rest : rest.substring(0, slash);
			if (0 == root.length()) {
				throw new LabelPathFormatException("label path '" + labelPath + "' has an empty root");
			}
			defaultRoot = new WorkflowObjectId(root);
			setPath((slash < 0) ? "" : rest.substring(slash + 1));
		} else if (rest.startsWith(SEPARATOR)) {
			setPath(rest.substring(1));
		} else {
			// For example def:Approval and def:Approval/x are refused.
			throw new LabelPathFormatException("label path '" + labelPath + "' must start with type:/");
		}
	}

	/**
	 * Creates an object label path relative to a root process.
	 * @param defaultRoot the process that a leading . refers to
	 * @param path the labels, separated by /
	 */
	public LabelPath(WorkflowObjectId defaultRoot, String path) {
		this(OBJECT_TYPE, defaultRoot, path);
	}

	/**
	 * Creates a label path.
	 * @param type the type of object named, for example {@link #OPERAND_TYPE}
	 * @param defaultRoot the process that a leading . refers to, or null
	 * @param path the labels, separated by /
	 */
	public LabelPath(int type, WorkflowObjectId defaultRoot, String path) {
		this.type = type;
		this.defaultRoot = defaultRoot;
		setPath(path);
	}

	private static int typeOf(String name) {
		for (int i = 0; i < TYPE_NAMES.length; i++) {
			// Names match case-sensitively, so Def is unknown.
			if (TYPE_NAMES[i].equals(name)) {
				return TYPES[i];
			}
		}
		return 0;
	}

	private static String nameOf(int type) {
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i] == type) {
				return TYPE_NAMES[i];
			}
		}
		// TYPE_NAMES[6] is "object". A type not in TYPES prints as object, so the parsed string
		// names OBJECT_TYPE.
		return TYPE_NAMES[6];
	}

	public int getType() {
		return type;
	}

	/**
	 * Not checked against the type constants.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public WorkflowObjectId getDefaultRoot() {
		return defaultRoot;
	}

	public void setDefaultRoot(WorkflowObjectId defaultRoot) {
		this.defaultRoot = defaultRoot;
	}

	/**
	 * @return the labels of this path, separated by /
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Sets the labels of this path, separated by /. Leading and trailing separators are dropped.
	 */
	public void setPath(String path) {
		// Trims whitespace and strips every outer separator, so " //a/b// " becomes a/b. Inner
		// empty labels stay: a//b keeps an empty label.
		String p = (null == path) ? "" : path.trim();
		while (p.startsWith(SEPARATOR)) {
			p = p.substring(1);
		}
		while (p.endsWith(SEPARATOR)) {
			p = p.substring(0, p.length() - 1);
		}
		this.path = p;
	}

	/**
	 * @return the labels of this path
	 */
	public String[] getLabelArray() {
		if (0 == path.length()) {
			return new String[0];
		}
		// The path never ends with a separator, so no trailing labels are lost to split.
		return path.split(SEPARATOR);
	}

	/**
	 * Adds a label (or a path of labels) at the end of this path.
	 */
	public void append(String label) {
		if (null == label || 0 == label.length()) {
			return;
		}
		// A label may hold several labels. Appending b/c to a gives a/b/c.
		setPath((0 == path.length()) ? label : path + SEPARATOR + label);
	}

	/**
	 * Adds a label (or a path of labels) at the start of this path.
	 */
	public void prepend(String label) {
		if (null == label || 0 == label.length()) {
			return;
		}
		setPath((0 == path.length()) ? label : label + SEPARATOR + path);
	}

	/**
	 * @return the string form of the label path of the process that holds the object named here
	 */
	public String getOwningProcessPath() {
		String owner = "";
		int slash = path.lastIndexOf(SEPARATOR);
		if (slash > 0) {
			owner = path.substring(0, slash);
		}
		return new LabelPath(PROCESS_TYPE, defaultRoot, owner).toString();
	}

	/**
	 * @return a <code>labelPath</code> element holding the string form of this path
	 */
	public Element toElement() {
		Element element = new Element("labelPath");
		element.setText(toString());
		return element;
	}

	@Override
	public String toString() {
		// For a known type, this form parses back with LabelPath(String) into an equal path.
		StringBuilder sb = new StringBuilder(nameOf(type)).append(':');
		if (null != defaultRoot) {
			sb.append("//").append(defaultRoot.getId());
		}
		return sb.append(SEPARATOR).append(path).toString();
	}

	@Override
	public boolean equals(Object obj) {
		// Equal when type name, root id and labels print the same. A path of an unknown type int
		// equals the same object path.
		return (obj instanceof LabelPath) && toString().equals(obj.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
