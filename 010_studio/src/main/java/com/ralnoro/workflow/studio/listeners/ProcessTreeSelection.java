package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.ClientIdToLabelPathMapper;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.ProcessMediationException;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.engine.mediation.xml.ACEBuilder;
import com.ralnoro.workflow.engine.mediation.xml.ACEConstructionException;
import com.ralnoro.workflow.engine.mediation.xml.ACEOutputter;
import com.ralnoro.workflow.engine.mediation.xml.ACLConstructionException;
import com.ralnoro.workflow.engine.mediation.xml.ChangeConstructionException;
import com.ralnoro.workflow.engine.mediation.xml.ConditionConstructionException;
import com.ralnoro.workflow.engine.mediation.xml.OperandBuilder;
import com.ralnoro.workflow.engine.mediation.xml.OperandConstructionException;
import com.ralnoro.workflow.engine.mediation.xml.OperandOutputter;
import com.ralnoro.workflow.engine.mediation.xml.PolicyBuilder;
import com.ralnoro.workflow.engine.mediation.xml.PolicyConstructionException;
import com.ralnoro.workflow.engine.mediation.xml.PolicyOutputter;
import com.ralnoro.workflow.engine.mediation.xml.ProcessConstructionException;
import com.ralnoro.workflow.engine.mediation.xml.StatusBuilder;
import com.ralnoro.workflow.engine.mediation.xml.StatusConstructionException;
import com.ralnoro.workflow.engine.mediation.xml.StatusOutputter;
import com.ralnoro.workflow.engine.mediation.xml.TimerSpecConstructionException;
import com.ralnoro.workflow.engine.mediation.xml.WorkflowObjectIdConstructionException;
import com.ralnoro.workflow.studio.StudioTransferable;
import com.ralnoro.workflow.studio.XMLDrawingManager;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdGenEdit;
import com.ralnoro.workflow.studio.drawing.graphics.FigProcessHolder;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessFig;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.mediation.ClipboardProcess;
import com.ralnoro.workflow.studio.mediation.StudioOperand;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.studio.mediation.StudioTimerSpec;
import com.ralnoro.workflow.xml.XMLObject;

import java.awt.Dimension;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.IllegalAddException;

/**
 * This wrapper class holds process model artifacts for cut and paste in SAS
 * Workflow Studio. It converts the Status, Operand, Policy, Process and ACE
 * objects to XML and rebuilds the objects from that XML. This allows us to
 * clone these objects.
 * 
 */

public class ProcessTreeSelection implements StudioTransferable, ClipboardOwner, Cloneable {
    private static Logger logger = Logger.getLogger(ProcessTreeSelection.class);

    private static final String UNABLE_TO_SAVE_A_PROCESS_TREE_OBJECT_MSG = "Studio was unable to save a process tree object";

    private static final String SAS_WORKFLOW_PATH = "com.ralnoro.workflow.engine.mediation.";

    /* xml */
    public static final String S_PROCESSTREE_NODE = "processTree_node";

    private static final String SAS_WORKFLOW_STUDIO_PATH = "com.ralnoro.workflow.studio.mediation.";

    public static DataFlavor aceFlavor;
    public static DataFlavor statusFlavor;
    public static DataFlavor operandFlavor;
    public static DataFlavor policyFlavor;
    public static DataFlavor processFlavor;
    public static DataFlavor vectorFlavor;

    private ACE selectedACE;
    private Status selectedStatus;
    private StudioOperand selectedOperand;
    private StudioPolicy selectedPolicy;
    private ClipboardProcess selectedProcess;
    private Vector selectedGroup;
    private ProcessTree processTree = null;
    private DefaultMutableTreeNode dataSource = null;
    private int pasteMode = 2;
    private int selectionMode = 0;
    private String folderName;

    /**
     * Built when the instance is created, from the static flavor fields as they stand then;
     * createFlavors runs later in each constructor, so before any earlier instance has called it
     * every entry here is null.
     */
    private DataFlavor[] supportedFlavors = { vectorFlavor, aceFlavor, statusFlavor, operandFlavor, policyFlavor,
            processFlavor, };

    /**
     * Creates a ProcessTreeSelection based on a Vector of objects.
     * 
     * @param vGroup
     *            the Vector of objects.
     */
    public ProcessTreeSelection(Vector vGroup) {
	selectedGroup = vGroup;
	createFlavors();
    }

    /**
     * 
     * Creates a ProcessTreeSelection based on a ProcessMediationObject
     * (status, operand, policy or process).
     * 
     * 
     * @param PMO
     */
    public ProcessTreeSelection(ProcessMediationObject PMO) {
	// A Status, Operand, StudioPolicy or Process is accepted; anything else leaves every field
	// null. An Operand that is not a StudioOperand, or a Process that is not a ClipboardProcess,
	// fails the cast.
	if (PMO instanceof Status) {
	    selectedStatus = (Status) PMO;
	} else if (PMO instanceof Operand) {
	    selectedOperand = (StudioOperand) PMO;
	} else if (PMO instanceof StudioPolicy) {
	    selectedPolicy = (StudioPolicy) PMO;
	} else if (PMO instanceof com.ralnoro.workflow.engine.mediation.Process) {
	    selectedProcess = (ClipboardProcess) PMO;
	}
	createFlavors();
    }

    /**
     * Constructs a ProcessTreeSelection based on an ACE.
     * 
     * @param ace
     *            the ace object.
     */
    public ProcessTreeSelection(ACE ace) {
	selectedACE = ace;
	createFlavors();
    }

    /**
     * Rebuilds the metadata objects based on the XML.
     * 
     * @param treeNodeData
     *            the xml for a rebuild
     */

    public ProcessTreeSelection(Element treeNodeData) {
	this(treeNodeData, true);
    }

    /**
     * ProcessTreeSelection constructor.
     * 
     * Rebuilds the metadata objects based on the XML.
     * 
     * @param treeNodeData
     *            - The XML to rebuild the objects from.
     * @param rebuildPolicyMetadata
     *            - Not used by this constructor.
     */
    public ProcessTreeSelection(Element treeNodeData, boolean rebuildPolicyMetadata) {
	Element elem_object;
	Iterator iter = treeNodeData.getChildren().iterator();
	try {
	    // Two or more children make a group: each child becomes its own single-object
	    // ProcessTreeSelection inside selectedGroup, and children with unrecognised names are
	    // skipped.
	    if (treeNodeData.getChildren().size() > 1) {
		selectedGroup = new Vector();
		while (iter.hasNext()) {
		    elem_object = (Element) iter.next();
		    String name = elem_object.getName();
		    if (name.equals("process")) {
			com.ralnoro.workflow.engine.mediation.xml.ProcessBuilder builder = new com.ralnoro.workflow.engine.mediation.xml.ProcessBuilder();
			selectedGroup.add(new ProcessTreeSelection(new ClipboardProcess(builder.build(elem_object),
				new ProcessFig())));
		    } else if (name.equals("operand")) {
			OperandBuilder builder = new OperandBuilder();
			StudioOperand operand = new StudioOperand(builder.build(elem_object));
			selectedGroup.add(new ProcessTreeSelection(operand));
		    } else if (name.equals("status")) {
			StatusBuilder builder = new StatusBuilder();
			selectedGroup.add(new ProcessTreeSelection(builder.build(elem_object)));
		    } else if (name.equals("policy")) {
			PolicyBuilder builder = new PolicyBuilder();
			StudioPolicy policy = new StudioPolicy(builder.build(elem_object));
			StudioPolicy.loadParameterDetails(policy.getAttribute(StudioPolicy.KEY_POLICY_METADATA), policy,
				true);
			selectedGroup.add(new ProcessTreeSelection(policy));
		    } else if (name.equals("ace")) {
			ACEBuilder builder = new ACEBuilder();
			selectedGroup.add(new ProcessTreeSelection(builder.build(elem_object)));
		    }
		}
	    } else if (1 == treeNodeData.getChildren().size()) {
		elem_object = (Element) iter.next();
		String name = elem_object.getName();
		if (name.equals("status")) {
		    StatusBuilder builder = new StatusBuilder();
		    selectedStatus = builder.build(elem_object);
		} else if (name.equals("operand")) {
		    OperandBuilder builder = new OperandBuilder();
		    selectedOperand = new StudioOperand(builder.build(elem_object));
		} else if (name.equals("policy")) {
		    PolicyBuilder builder = new PolicyBuilder();
		    selectedPolicy = new StudioPolicy(builder.build(elem_object));
		    StudioPolicy.loadParameterDetails(selectedPolicy.getAttribute(StudioPolicy.KEY_POLICY_METADATA),
			    selectedPolicy, true);

		} else if (name.equals("objects")) {
		    Element elem_process = elem_object;
		    Element elem_fig = elem_process.getChild("fig");
		    ProcessFig fig = new ProcessFig();
		    // The size is applied to the new figure; the point is parsed but its result is
		    // discarded, so the figure keeps its default location.
		    Element elem_size = elem_fig.getChild("size");
		    XMLDrawingManager.setSizeFromElement(fig, elem_size);
		    XMLDrawingManager.getPointFromElement(elem_fig.getChild("point"));
		    Element elem_customDisplay = elem_fig.getChild("custom_display");
		    XMLObject xmlObj = new XMLObject(elem_process);
		    // The element is detached from treeNodeData before being turned into a string, so the
		    // caller's tree loses this child.
		    elem_process.getParent().removeContent(elem_process);
		    String processDefinition = xmlObj.prettyString();
		    XMLDrawingManager xmlDrawingManager = new XMLDrawingManager();
		    HashMap processMediationMap = new HashMap();
		    xmlDrawingManager.setProcessMediationMap(processMediationMap);
		    com.ralnoro.workflow.engine.mediation.Process process = null;
		    try {
			process = xmlDrawingManager.getProcessFromXML(processDefinition, processMediationMap, true);
		    } catch (ProcessMediationException pmue) {
			logger.error("ProcessMediationException", pmue);
		    }
		    // If the process could not be parsed the exception is only logged, selectedProcess
		    // stays null and the selection carries nothing.
		    if (null != process) {
			selectedProcess = new ClipboardProcess(process, fig);
			if (null != elem_customDisplay) {
			    selectedProcess.setCustomDisplayElement((Element) elem_customDisplay.clone());
			}
			selectedProcess.setProcessMediationMap(processMediationMap);
			// Policies nested in the process get their policy type and, in some cases, their
			// parameters restored from the metadata XML attribute.
			for (Iterator iter2 = processMediationMap.values().iterator(); iter2.hasNext();) {
			    Object item = iter2.next();
			    if (item instanceof Policy) {
				StudioPolicy policy = (StudioPolicy) item;
				String xml = policy.getAttribute(StudioPolicy.KEY_POLICY_METADATA);
				XMLObject xmlObject = new XMLObject(xml);

				Element rootEle = xmlObject.toElement();
				// An empty metadata root, or no parameters element further down, skips to the
				// next policy in the map.
				if (null == rootEle) {
				    logger.error("root element of policy meta data was null");
				    policy.setParameters(new HashMap());
				    continue;
				}
				String policyType = rootEle.getChildTextTrim("policy_type");
				policy.setPolicyType(policyType);
				// Parameters are reloaded only when CURRENT_OPERATION is PASTE and this selection is
				// not the local clipboard's current contents.
				if (StudioCmdGenEdit.CURRENT_OPERATION == StudioCmdGenEdit.PASTE) {
				    if (this != StudioFrameListener.getLocalClipboard().getContents(this)) {
					Element elem_parameters = rootEle.getChild("parameters");
					if (null == elem_parameters) {
					    policy.setParameters(new HashMap());
					    continue;
					}
					StudioPolicy.setPolicyParameters(elem_parameters, policy, null, true);
				    }
				}

			    }
			}
		    }
		} else if (name.equals("ace")) {
		    ACEBuilder builder = new ACEBuilder();
		    selectedACE = builder.build(elem_object);
		}
	    }
	} catch (WorkflowObjectIdConstructionException roie) {
	    logger.error("There was a problem rebuilding the Workflow Object ID of PMO clip object.", roie);
	} catch (StatusConstructionException roie) {
	    logger.error("There was a problem rebuilding the status clip object.", roie);
	} catch (OperandConstructionException roie) {
	    logger.error("There was a problem rebuilding the operand clip object.", roie);
	} catch (PolicyConstructionException roie) {
	    logger.error("There was a problem rebuilding the policy clip object.", roie);
	} catch (ProcessConstructionException roie) {
	    logger.error("There was a problem rebuilding the process clip object.", roie);
	} catch (ACEConstructionException roie) {
	    logger.error("There was a problem rebuilding the ACE clip object.", roie);
	} catch (ACLConstructionException roie) {
	    logger.error("There was a problem rebuilding the ACL clip object.", roie);
	} catch (ConditionConstructionException roie) {
	    logger.error("There was a problem rebuilding the pre condition of a process clip object.", roie);
	} catch (ChangeConstructionException roie) {
	    logger.error("There was a problem rebuilding the change condition of a process clip object.", roie);
	} catch (TimerSpecConstructionException roie) {
	    logger.error("There was a problem rebuilding the timer spec of a process clip object.", roie);
	} catch (Exception e) {
	    logger.error("There was a problem rebuilding the ?? clip object.", e);
	}
	createFlavors();
    }

    /** {@inheritDoc} */
    @Override
    public DataFlavor[] getTransferDataFlavors() {
	return supportedFlavors;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
	// All six flavors are reported as supported, whichever object this selection actually holds;
	// getTransferData returns null for flavors that do not match it.
	if (flavor.equals(vectorFlavor) || flavor.equals(aceFlavor) || flavor.equals(statusFlavor)
		|| flavor.equals(operandFlavor) || flavor.equals(policyFlavor) || flavor.equals(processFlavor)) {
	    return true;
	}
	return false;
    }

    /** {@inheritDoc} */
    @Override
    public Object getTransferData(DataFlavor flavor) {
	if (flavor.equals(vectorFlavor)) {
	    return selectedGroup;
	} else if (flavor.equals(aceFlavor)) {
	    return selectedACE;
	} else if (flavor.equals(statusFlavor)) {
	    return selectedStatus;
	} else if (flavor.equals(operandFlavor)) {
	    return selectedOperand;
	} else if (flavor.equals(policyFlavor)) {
	    return selectedPolicy;
	} else if (flavor.equals(processFlavor)) {
	    return selectedProcess;
	}
	return null;
    }

    /** {@inheritDoc} */
    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
	// nothing to do
    }

    /**
     * Creates the objects to indicate the various flavors of data that are
     * supported by SAS Workflow Studio.
     */
    public static void createFlavors() {
	// Reassigns the shared static flavors each time any instance is built; flavors already handed
	// out stay equal by value.
	try {
	    aceFlavor = new DataFlavor(Class.forName(SAS_WORKFLOW_PATH + "ACE"), "ace");
	    // The status flavor uses the same human-readable name as the ACE flavor; DataFlavor
	    // equality here depends on the representation class, not on this name.
	    statusFlavor = new DataFlavor(Class.forName(SAS_WORKFLOW_PATH + "Status"), "ace");
	    operandFlavor = new DataFlavor(Class.forName(SAS_WORKFLOW_STUDIO_PATH + "StudioOperand"), "studio operand");
	    policyFlavor = new DataFlavor(Class.forName(SAS_WORKFLOW_STUDIO_PATH + "StudioPolicy"), "studio policy");
	    processFlavor = new DataFlavor(Class.forName(SAS_WORKFLOW_PATH + "Process"), "process");
	    vectorFlavor = new DataFlavor(Class.forName("java.util.Vector"), "Vector");

	} catch (ClassNotFoundException e) {
	    logger.error("Class not found", e);
	}
    }

    /**
     * Always returns null.
     * 
     * @param processFig
     *            - The Process Figure.
     * @return Null - default value.
     */
    public static Element getXMLfor(FigProcessHolder processFig) {

	// Kept only to satisfy callers; it never produces XML.
	return null;
    }

    /**
     * Appends the XML of a single (non-group) transferable to the given node.
     * 
     * @param parentNode
     *            the node the XML is added to.
     * @param transferable
     *            the transferable whose data is converted.
     */
    private void getXML(Element parentNode, StudioTransferable transferable) {
	// Nested groups are not written; only single-object selections inside a group become XML.
	if (!(transferable.getAvailableTransferData() instanceof Vector)) {
	    if (transferable instanceof ProcessTreeSelection) {
		Object data = transferable.getAvailableTransferData();

		try {
		    if (data instanceof ProcessMediationObject) {
			parentNode.addContent(getXML((ProcessMediationObject) data));
		    } else if (data instanceof ACE) {
			parentNode.addContent(getXML((ACE) data));
		    }
		} catch (IllegalAddException e) {
		    logger.error(UNABLE_TO_SAVE_A_PROCESS_TREE_OBJECT_MSG, e);
		}
	    }
	}
    }

    /**
     * Converts the various metadata objects that are supported by SAS Workflow
     * Studio and covered by this class to XML and creates a wrapper element
     * with the name of "processTree_node".
     * 
     * @return the processTree_node with the XML inserted in it.
     */

    public Element getXML() {
	return getXML(true);
    }

    /**
     * Converts the various metadata objects that are supported by SAS Workflow
     * Studio and covered by this class to XML and creates a wrapper element
     * with the name of "processTree_node".
     * 
     * @param rebuildPolicyMetadata
     *            - flag indicating that we want to rebuild the policy metadata.
     * @return the processTree_node with the XML inserted in it.
     */

    public Element getXML(boolean rebuildPolicyMetadata) {

	Element nodes = new Element(S_PROCESSTREE_NODE);
	Object item;
	Object data = getAvailableTransferData();
	// For a group, each member is written with the group's default rebuild setting;
	// rebuildPolicyMetadata applies only to a single object.
	if (data instanceof Vector) {
	    int size = selectedGroup.size();
	    for (int i = 0; i < size; i++) {
		item = selectedGroup.elementAt(i);
		if (item instanceof ProcessTreeSelection) {
		    getXML(nodes, (ProcessTreeSelection) item);
		}
	    }
	} else if (data instanceof ACE) {
	    try {
		nodes.addContent(getXML(selectedACE));
	    } catch (IllegalAddException e) {
		logger.error(UNABLE_TO_SAVE_A_PROCESS_TREE_OBJECT_MSG, e);
	    }
	} else if (data instanceof ProcessMediationObject) {
	    try {
		nodes.addContent(getXML((ProcessMediationObject) data, rebuildPolicyMetadata));
	    } catch (IllegalAddException e) {
		logger.error(UNABLE_TO_SAVE_A_PROCESS_TREE_OBJECT_MSG, e);
	    }
	}
	return nodes;
    }

    /**
     * Converts the ACE into its corresponding XML element.
     * 
     * @param ace
     *            the ACE object.
     * @return the ACE object as an XML element.
     */
    private static Element getXML(ACE ace) {
	ACEOutputter outputter = new ACEOutputter();
	return outputter.outputElement(ace);
    }

    /**
     * Converts the process mediation object into its corresponding XML element.
     * 
     * @param pmo
     *            the process mediation object (status, policy, operand,
     *            process).
     * @return the process mediation object as an XML element.
     */
    private static Element getXML(ProcessMediationObject pmo) {
	return getXML(pmo, true);
    }

    /**
     * Converts the process mediation object into its corresponding XML element.
     * 
     * @param pmo
     *            - The process mediation object (status, policy, operand,
     *            process).
     * 
     * @param rebuildPolicyMetadata
     *            - To rebuild the Policy metadata information.
     * 
     * @return the process mediation object as an XML element.
     */
    private static Element getXML(ProcessMediationObject pmo, boolean rebuildPolicyMetadata) {
	Element elem_pmo = null;
	// The mapper is created and dropped straight away; nothing keeps a reference to it.
	new ClientIdToLabelPathMapper(new HashMap());
	if (pmo instanceof Status) {
	    StatusOutputter statusOutputter = new StatusOutputter(true);
	    elem_pmo = statusOutputter.outputElement((Status) pmo);
	} else if (pmo instanceof Operand) {
	    OperandOutputter operandOutputter = new OperandOutputter(true);
	    elem_pmo = operandOutputter.outputElement((StudioOperand) pmo);
	} else if (pmo instanceof StudioPolicy) {
	    PolicyOutputter policyOutputter = new PolicyOutputter(true);
	    elem_pmo = policyOutputter.outputElement((StudioPolicy) pmo);
	} else if (pmo instanceof com.ralnoro.workflow.engine.mediation.Process) {
	    ClipboardProcess cbProcess = (ClipboardProcess) pmo;
	    XMLDrawingManager xmlDrawingManager = new XMLDrawingManager();
	    WorkflowObjectId rootProcessId = cbProcess.getRootProcess();
	    if (null != rootProcessId) {
		// A root process id that is not found in the process's own mediation map is cleared before
		// output, so the written XML does not refer to a process outside the copy.
		if (null == cbProcess.getProcessMediationMap().get(rootProcessId)) {
		    cbProcess.setRootProcess(null);
		}
	    }
	    xmlDrawingManager.setProcessMediationMap(cbProcess.getProcessMediationMap());
	    elem_pmo = xmlDrawingManager.getXML(cbProcess, rebuildPolicyMetadata);
	    Element elem_fig = new Element("fig");
	    Element sizeEle = new Element("size");
	    Dimension dimension = cbProcess.getFigDimensions();
	    // A zero dimension is replaced by a default size, e.g. a 0 x 0 figure is written as height
	    // 40 and width 92.
	    sizeEle.setAttribute("height", String.valueOf(0 == dimension.height ? 40 : dimension.height));
	    sizeEle.setAttribute("width", String.valueOf(0 == dimension.width ? 92 : dimension.width));
	    elem_fig.addContent(sizeEle);
	    Element locationEle = XMLDrawingManager.getPointElement(cbProcess.getLocation());
	    elem_fig.addContent(locationEle);
	    Element customDisplayElement = cbProcess.getCustomDisplayElement();
	    if (null != customDisplayElement) {
		// The custom display element is cloned, so the written XML does not take over the element
		// held by the process.
		elem_fig.addContent((Element) customDisplayElement.clone());
	    }
	    elem_pmo.addContent(elem_fig);
	}
	return elem_pmo;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPasteMode(int mode) {
	// Only 1 and 2 are ever stored.
	if (mode == 1) {
	    pasteMode = 1;
	} else {
	    // any other value falls back to mode 2
	    pasteMode = 2;
	}
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPasteMode() {
	return pasteMode;
    }

    public String getFolderName() {
	return folderName;
    }

    public void setFolderName(String folderName) {
	this.folderName = folderName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setOriginalSelectedData(ProcessTree tree, Object obj) {
	// obj must be a DefaultMutableTreeNode or null, or the cast fails.
	this.dataSource = (DefaultMutableTreeNode) obj;
	this.processTree = tree;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getOriginalSelectedData() {
	return dataSource;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ProcessTree getProcessTree() {
	return processTree;
    }

    /**
     * Return the current available transferable data.
     * 
     * @return the current available transferable data.
     */
    @Override
    public Object getAvailableTransferData() {
	// The first non-null field wins, in the order process, operand, policy, status, ACE, group;
	// the constructors set at most one of them.
	if (null != selectedProcess) {
	    return selectedProcess;
	}
	if (null != selectedOperand) {
	    return selectedOperand;
	}
	if (null != selectedPolicy) {
	    return selectedPolicy;
	}
	if (null != selectedStatus) {
	    return selectedStatus;
	}
	if (null != selectedACE) {
	    return selectedACE;
	}
	if (null != selectedGroup) {
	    return selectedGroup;
	}
	return null;
    }

    /**
     * Replaces the currently held object with the given one.
     * 
     * @param newData
     *            the replacement object.
     */
    protected void replaceData(Object newData) {
	// The process branch needs newData to be a Process; otherwise the field that is already set is
	// replaced with newData cast to its type, which fails if the types differ.
	if (null != selectedProcess && newData instanceof com.ralnoro.workflow.engine.mediation.Process) {
	    selectedProcess = (ClipboardProcess) newData;
	} else if (null != selectedOperand) {
	    selectedOperand = (StudioOperand) newData;
	} else if (null != selectedPolicy) {
	    selectedPolicy = (StudioPolicy) newData;
	} else if (null != selectedStatus) {
	    selectedStatus = (Status) newData;
	} else if (null != selectedACE) {
	    selectedACE = (ACE) newData;
	} else if (null != selectedGroup) {
	    selectedGroup = (Vector) newData;
	}

    }

    /**
     * Return a deep copy of this ProcessTreeSelection object, made by
     * converting it to XML and rebuilding it.
     * 
     * @return a deep clone of this object.

     */
    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "CN_IDIOM_NO_SUPER_CALL", justification = "")
    public Object clone() {

	ProcessTreeSelection clone;
	// Policy metadata is rebuilt only when this selection is not the one currently held on the
	// local clipboard.
	boolean rebuildPolicyMetadata = this != StudioFrameListener.getLocalClipboard().getContents(this);
	Element elem_xml = getXML(rebuildPolicyMetadata);
	Object data;
	Object availableObject = getAvailableTransferData();
	if (availableObject instanceof ProcessMediationObject) {
	    data = (ProcessMediationObject) availableObject;
	}
	// The copy is made by writing this selection out to XML and parsing it back, so the clone
	// shares no objects with the source except where they are copied explicitly below.
	clone = new ProcessTreeSelection(elem_xml);
	clone.setFolderName(getFolderName());
	// The XML round trip does not carry the policy parameters, timer tool node or timer, so they
	// are copied from the source policy onto the rebuilt one here.
	if (null != selectedPolicy) {
	    if (null != clone.getAvailableTransferData()) {
		Map parametersSource = selectedPolicy.getParameters();
		StudioPolicy policy = (StudioPolicy) clone.getAvailableTransferData();
		policy.populateParameters(parametersSource, true);
		if (null != selectedPolicy.getTimerToolNode()) {
		    policy.setTimerToolNode(selectedPolicy.getTimerToolNode().copy());
		}
		if (null != selectedPolicy.getTimer()) {
		    policy.setTimer((StudioTimerSpec) selectedPolicy.getTimer().copy());
		}

	    }
	}
	return clone;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLabel() {
	String label = null;
	Object data = this.getAvailableTransferData();
	if (data instanceof ProcessMediationObject) {
	    label = ((ProcessMediationObject) data).getLabel();
	} else if (data instanceof ACE) {
	    label = ((ACE) data).getName();
	}
	return label;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSelectionMode() {
	return selectionMode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSelectionMode(int selectionMode) {
	this.selectionMode = selectionMode;
    }

}
