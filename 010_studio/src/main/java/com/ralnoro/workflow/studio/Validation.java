/*
 * Checks a workflow definition, given as XML, before it is activated, and collects localized error
 * and warning messages. validateBeforeActiviting is the entry point. It resets the static state,
 * loads the process mediation objects through a DrawingMediator and builds a graph of drawing
 * connections in objectConnectionMappingList. It then checks the start, logic, decision and timer
 * nodes of each drawing against that graph, and finally checks decision expressions, access
 * control entries and data object substitutions. All results live in static fields shared by the
 * methods, so runs must not overlap, and getErrorMessage and getWarningMsg reflect only the latest
 * run.
 */
package com.ralnoro.workflow.studio;

import com.ralnoro.svcs.identity.client.IdentityInformationService;
import com.ralnoro.workflow.engine.IdentifierMappingException;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.ClientIdToLabelPathMapper;
import com.ralnoro.workflow.engine.mediation.ACE;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.xml.ProcessMediationObjectConstructionException;
import com.ralnoro.workflow.engine.mediation.xml.objects.ProcessObject;
import com.ralnoro.workflow.policy.client.decision.DecisionBooleanExpression;
import com.ralnoro.workflow.policy.client.decision.EvaluationException;
import com.ralnoro.workflow.policy.client.decision.Evaluator;
import com.ralnoro.workflow.policy.client.decision.StudioOperandRetriever;
import com.ralnoro.workflow.policy.client.decision.i18n.ParserRB;
import com.ralnoro.workflow.policy.client.decision.parse.ParseException;
import com.ralnoro.workflow.policy.client.decision.parse.TokenMgrError;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.graphics.SwimLaneFig;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.mediation.Decision;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.studio.server.ServerMediator;
import com.ralnoro.workflow.util.Template;
import com.ralnoro.workflow.xml.XMLObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jdom.Element;

public class Validation {

    private static Logger logger = Logger.getLogger(Validation.class);

    /**
     * Errors of the current run. The same list object is returned to callers and cleared at the
     * start of the next run, so a caller that keeps the reference sees it emptied.
     */
    private static List<String> errorMessage = new ArrayList<String>();

    /**
     * Warnings of the current run, filled only from noConnStartNode and invalidSubflow at the end
     * of validateBeforeActiviting.
     */
    private static List<String> warnMessage = new ArrayList<String>();

    /**
     * Gathers ",<label path>" for each drawing whose start node has no outgoing edge to an allowed
     * node type; the leading comma is dropped when the warning is built.
     */
    private static StringBuilder noConnStartNode = new StringBuilder();

    /**
     * Gathers ", <label path> " for each drawing whose process has no subprocesses; the first two
     * characters are dropped when the warning is built.
     */
    private static StringBuilder invalidSubflow = new StringBuilder();

    /**
     * All mediation objects of the definition under validation, keyed by id. The field is replaced
     * by the DrawingMediator's map on each run and serves every label path lookup.
     */
    private static Map<WorkflowObjectId,ProcessMediationObject> processMediationMap = new HashMap<WorkflowObjectId,ProcessMediationObject>();

    /**
     * Edge list of all drawings. Each element is a one-entry map whose key is the source node map
     * and whose value is the target node map. Each node map holds one entry from a node key to its
     * type, for example a LabelPath to a process Type, or "processId:nodeId" to "logic_node".
     * validateNodeConnect finds nodes here by map equality.
     */
    private static List<Map<Object, Object>> objectConnectionMappingList = new ArrayList<Map<Object, Object>>();

    public static final String STR_DRAWING = "Drawing";

    public static final String STR_PROCESSNODE = "process_node";

    public static final String STR_STARTNODE = "start_node";

    public static final String STR_STOPNODE = "stop_node";

    public static final String STR_TIMER = "timer_tool_node";

    public static final String STR_JOINBARNODE = "joinbar_node";

    public static final String STR_LOGICNODE = "logic_node";

    public static final String STR_LOGIC = "logic";

    public static final String STR_NODEID = "id";

    public static final String STR_CONNECTIONS = "connections";

    public static final String STR_CONNECTION = "connection";

    public static final String STR_CONNECTFROM = "from";

    public static final String STR_CONNECTTO = "to";

    public static final String STR_SWIMLANENODE = "swimlane_node";

    /**
     * Set by validateBeforeActiviting and used by checkIdentity to reach the identity, admin and
     * privilege services.
     */
    private static ServerMediator serverMediator;

    public Validation() {

    }

    /**
     * Returns the live static list, not a copy; its contents change on the next validation run.
     */
    public static List<String> getWarningMsg() {

        return warnMessage;
    }

    /**
     * Runs all checks on the definition XML and returns the static error list; warnings are read
     * through getWarningMsg. It throws when the drawing cannot be loaded, when the XML or a
     * checked drawing lacks its root or nodes element, or when setObjectConnectionMap meets a node
     * or connection it cannot resolve.
     */
    public static List<String> validateBeforeActiviting(String xml, ServerMediator serverMediatorParm)
            throws ProcessMediationObjectConstructionException {

        // Stored before any check, because validateACL(Process) reaches it through checkIdentity
        // during the decision step.
        serverMediator = serverMediatorParm;

        // clear all static variable for each after each validation time.
        if (!errorMessage.isEmpty())
            errorMessage.clear();

        // A fresh builder replaces the old one, which has the same effect as clearing it.
        if (noConnStartNode.length() > 0) {
            noConnStartNode = new StringBuilder();
        }

        invalidSubflow.setLength(0);

        if (!warnMessage.isEmpty())
            warnMessage.clear();

        if (!Validation.processMediationMap.isEmpty()) {
            processMediationMap.clear();
        }

        if (!objectConnectionMappingList.isEmpty()) {
            objectConnectionMappingList.clear();
        }

        // Construct studio's ProcessMediationObjects
        DrawingMediator drawingMediator = new DrawingMediator(StudioGlobals.getStudioFrameListener()); // get the drawing
                                                                                                         // mediator
        if (null == drawingMediator.loadDrawingFromXML(xml))
            throw new ProcessMediationObjectConstructionException(RB.getString("CouldNotConstructProcessFromXML.txt"));

        // The map built by the mediator replaces the field, so all later lookups see only objects
        // from this XML.
        processMediationMap = drawingMediator.getProcessMediationMap();

        // Must run before the per-drawing checks, since validateNodeConnect searches only the
        // edges recorded here. It also throws on unresolved process nodes and connections before
        // any node check runs.
        setObjectConnectionMap();

        // validate each Process drawing XML
        XMLObject xmlObject = new XMLObject(xml);
        // Parsing the full XML serves only as a guard here: a null root aborts the run.
        Element root = xmlObject.toElement();
        if (null == root) {
            throw new ProcessMediationObjectConstructionException("could not get root element");
        }

        // The drawings sit in a HashMap, so processes, and the order of their messages, follow no
        // fixed order.
        Map<com.ralnoro.workflow.engine.mediation.Process, String> drawingMap = getDrawings();
        Iterator i = drawingMap.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<com.ralnoro.workflow.engine.mediation.Process, String> entry = (Map.Entry) i.next();
            com.ralnoro.workflow.engine.mediation.Process process = entry.getKey();

            // A drawing whose process has no subprocesses is noted as an invalid subflow, and none
            // of its node checks run. For processes P1 and P2 the builder holds ", P1 , P2 ",
            // which is shown as "P1 , P2 ".
            if (process.getSubprocesses().isEmpty()) {
                String lpProcess = getLabelPath(new WorkflowObjectId(process.getId()));
                invalidSubflow.append(", ");
                invalidSubflow.append(lpProcess);
                invalidSubflow.append(" ");
                logger.warn("Invalid drawing metadata is found in " + lpProcess);
                continue;
            }

            String drawingXML = entry.getValue();
            Element processPlan = new XMLObject(drawingXML).toElement();
            if (null == processPlan) {
                logger.error("Could not get root element of drawing xml.");
                throw new ProcessMediationObjectConstructionException("could not get processPlan element");
            }

            Element nodes = processPlan.getChild("nodes");
            if (null == nodes) {
                logger.error("Could not get nodes element of drawing xml.");
                throw new ProcessMediationObjectConstructionException("could not get nodes element");
            }
            Element startNode = nodes.getChild(Validation.STR_STARTNODE);
            // A drawing without a start_node is reported as an unconnected start node.
            validateStarNodeConnector(startNode, process);

            List<Element> logicNodes = nodes.getChildren(Validation.STR_LOGICNODE);
            validateLogicNodeConnector(logicNodes, process);

            // Only process nodes whose resolved process has the Type "decision" are checked by
            // this call.
            List<Element> processNodes = nodes.getChildren(Validation.STR_PROCESSNODE);
            validateProcessNodeConnector(processNodes, process);

            List<Element> timerToolNode = nodes.getChildren(Validation.STR_TIMER);
            validateTimerToolNodeConnector(timerToolNode, process);

        }

        // substring(1) drops the comma that precedes each entry, so ",P1,P2" becomes "P1,P2".
        if (noConnStartNode.length() > 0) {
            warnMessage.add(RB.formatString("dialog.validation.startnodeConnectToObject.fmt", noConnStartNode.substring(1)));
        }

        if (invalidSubflow.length() > 0) {
            warnMessage.add(RB.formatString("dialog.validation.subflow.invalid.fmt", invalidSubflow.substring(2)));
        }

        // Check each studio decision process node and collect the errors found.
        List<String> decisionErrorList = Validation.validateStudioProcessNode(processMediationMap);
        // validateStudioProcessNode has already added ACL errors straight to errorMessage, so
        // those come before the decision errors appended here.
        if (!decisionErrorList.isEmpty()) {
            errorMessage.addAll(decisionErrorList);
        }

        // Check each studio data object substitution
        List<String> dataObjectSubstitutionErrorList = Validation.validateDataObjectSubstitution(processMediationMap);
        if (!dataObjectSubstitutionErrorList.isEmpty()) {
            errorMessage.addAll(dataObjectSubstitutionErrorList);
        }

        // Returns the static list itself; later runs clear and refill this same object.
        return errorMessage;
    }

    /**
     * Resolves the label path of each process node. When the process Type is "decision", the node
     * must have at least one outgoing and at least one incoming edge of any type. Each missing
     * side adds one error naming the decision and the label path of the drawing's process.
     */
    private static void validateProcessNodeConnector(List<Element> processNodes, com.ralnoro.workflow.engine.mediation.Process process) {
        for (Element processNode : processNodes) {
            LabelPath lp = Validation.getLabelPathFromElement(processNode);
            // setObjectConnectionMap has already thrown, over the same drawings, for any
            // process_node that does not resolve to a process with a Type.
            com.ralnoro.workflow.engine.mediation.Process lpToProcess = ProcessMediation.getProcessUsingLabelPath(lp,
                    processMediationMap);

            if ("decision".equals(lpToProcess.getAttribute("Type"))) {
                // The key has the same shape setObjectConnectionMap uses for process nodes, a
                // LabelPath mapped to the Type, so map equality can find it in the edge list.
                Map<Object, Object> decisionNode = new HashMap<Object, Object>();
                decisionNode.put(lp, lpToProcess.getAttribute("Type"));

                if (false == validateNodeConnect(decisionNode, Validation.STR_CONNECTTO, null)) {
                    errorMessage.add(RB.formatString("dialog.validation.connectToObject.fmt", lpToProcess.getLabel(),
                            getLabelPath(new WorkflowObjectId(process.getId()))));
                }

                if (false == validateNodeConnect(decisionNode, Validation.STR_CONNECTFROM, null)) {
                    errorMessage.add(RB.formatString("dialog.validation.connectFromObject.fmt", lpToProcess.getLabel(),
                            getLabelPath(new WorkflowObjectId(process.getId()))));
                }
            }

        }
    }

    /**
     * The start node is keyed by the drawing's process id alone, matching setObjectConnectionMap,
     * so all start nodes of a drawing share one key. The check passes only if some outgoing edge
     * ends at a node of an allowed type. Target types are either a process Type or the
     * connection's "to" value plus "_node", so a link to a logic node is typed "logic_node". A
     * failure becomes a warning through noConnStartNode, not an error.
     */
    private static void validateStarNodeConnector(Element startNode, com.ralnoro.workflow.engine.mediation.Process process) {
        Map<Object, Object> start_node = new HashMap<Object, Object>();
        start_node.put(process.getId(), Validation.STR_STARTNODE);
        List<String> connectList = new ArrayList<String>();
        connectList.add("activity");
        connectList.add("subprocess");
        connectList.add("decision");
        connectList.add("logic_node");
        if (!validateNodeConnect(start_node, Validation.STR_CONNECTTO, connectList)) {
            noConnStartNode.append(",");
            noConnStartNode.append(getLabelPath(new WorkflowObjectId(process.getId())));
        }
    }

    /**
     * Checks logic nodes for incoming and outgoing edges, but reports each side at most once per
     * drawing. After the first node that lacks an outgoing edge, the "to" search stops; the same
     * holds for "from". The loop ends once both sides have failed. With nodes L1 (connected both
     * ways), L2 (no outgoing) and L3 (no incoming), L2 adds the one "to" error, L3 adds the one
     * "from" error, and the loop then breaks.
     */
    private static void validateLogicNodeConnector(List<Element> logicNodes, com.ralnoro.workflow.engine.mediation.Process process) {

        boolean connectToObject = true;
        boolean connectedFrom = true;
        int searchTimesTo = 0;
        int serachTimeSFrom = 0;
        for (Element logicNode : logicNodes) {

            // A logic node without an id child is not looked up. The flags keep the previous
            // node's values, and any earlier failure has already raised its counter, so such a
            // node adds no error of its own.
            if (null != logicNode.getChildTextTrim(Validation.STR_NODEID)) {
                Map<Object, Object> logicNodeMap = new HashMap<Object, Object>();
                // This is the same "processId:nodeId" key that setObjectConnectionMap gives nodes
                // with an id child.
                logicNodeMap.put(process.getId() + ":" + logicNode.getChildTextTrim(Validation.STR_NODEID),
                        logicNode.getName());

                // Zero means no "to" error has been reported yet for this drawing; once one is
                // reported, the check is skipped for later nodes.
                if (0 == searchTimesTo) {
                    connectToObject = validateNodeConnect(logicNodeMap, Validation.STR_CONNECTTO, null);
                }

                if (0 == serachTimeSFrom) {
                    connectedFrom = validateNodeConnect(logicNodeMap, Validation.STR_CONNECTFROM, null);
                }
            }

            if (false == connectToObject && 0 == searchTimesTo) {

                searchTimesTo++;
                errorMessage.add(RB.formatString("dialog.validation.connectToObject.fmt", RB.getString("LogicNode.txt"),
                        getLabelPath(new WorkflowObjectId(process.getId()))));

            }

            if (false == connectedFrom && 0 == serachTimeSFrom) {
                serachTimeSFrom++;
                errorMessage.add(RB.formatString("dialog.validation.connectFromObject.fmt", RB.getString("LogicNode.txt"),
                        getLabelPath(new WorkflowObjectId(process.getId()))));

            }

            if (false == connectToObject && false == connectedFrom) {
                break;
            }

        }
    }

    /**
     * Looks for node, a one-entry map, as a source or target map in objectConnectionMappingList.
     * Equality depends on the equals method of the key, such as a LabelPath or the process id.
     * With connectedObject null, "to" succeeds if node is the source of any edge, and "from"
     * succeeds if it is the target of any edge. With a list, the type at the other end of the
     * edge, taken by toString, must also be in the list. An empty edge list or any other toOrFrom
     * value gives false.
     */
    private static boolean validateNodeConnect(Map<Object, Object> node, String toOrFrom,
            List<String> connectedObject) {
        for (Map<Object, Object> objectConnectinMap : objectConnectionMappingList) {
            if (null == connectedObject) {
                if (Validation.STR_CONNECTTO.equals(toOrFrom)) {
                    if (objectConnectinMap.containsKey(node)) {
                        return true;
                    }
                } else if (Validation.STR_CONNECTFROM.equals(toOrFrom)) {
                    if (objectConnectinMap.containsValue(node)) {
                        return true;
                    }
                }
            } else {
                // Each edge map holds exactly one entry, so this inner loop sees one source and
                // one target.
                Iterator it = objectConnectinMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    Map<Object, Object> toObejct = (Map<Object, Object>) entry.getKey();
                    Map<Object, Object> fromObject = (Map<Object, Object>) entry.getValue();
                    if (Validation.STR_CONNECTTO.equals(toOrFrom) && node.equals(toObejct)) {
                        for (Object value : fromObject.values()) {

                            if (connectedObject.contains(value.toString())) {
                                return true;
                            }
                        }
                    }
                    if (Validation.STR_CONNECTFROM.equals(toOrFrom) && node.equals(fromObject)) {
                        for (Object value : toObejct.values()) {

                            if (connectedObject.contains(value.toString())) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Collects each Process in processMediationMap that carries "Drawing" metadata and maps it to
     * that drawing XML; other object kinds and processes without a drawing are left out. It is
     * called twice per run: once to build edges and once to check nodes.
     */
    private static Map<com.ralnoro.workflow.engine.mediation.Process, String> getDrawings() {
        Map<com.ralnoro.workflow.engine.mediation.Process, String> map = new HashMap<com.ralnoro.workflow.engine.mediation.Process, String>();

        Collection<ProcessMediationObject> PMOSet = processMediationMap.values();
        Iterator pmoIterator = PMOSet.iterator();
        while (pmoIterator.hasNext()) {
            Object pmo = (ProcessMediationObject) pmoIterator.next();
            if (pmo instanceof com.ralnoro.workflow.engine.mediation.Process) {
                com.ralnoro.workflow.engine.mediation.Process process = (com.ralnoro.workflow.engine.mediation.Process) pmo;
                if (null != process.getMetadata(Validation.STR_DRAWING)) {
                    map.put(process, process.getMetadata(Validation.STR_DRAWING));
                }
            }
        }

        return map;
    }

    /**
     * Fills objectConnectionMappingList from the nodes element of every drawing. It gives each
     * node a key, lists the node's outgoing connections with getConnectedObjects and stores one
     * edge per connection. Drawings whose XML or nodes element is missing are skipped here. The
     * node checks later throw for them, unless the process has no subprocesses.
     */
    private static void setObjectConnectionMap() throws ProcessMediationObjectConstructionException {
        Map<com.ralnoro.workflow.engine.mediation.Process, String> drawingMap = getDrawings();
        Iterator i = drawingMap.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<com.ralnoro.workflow.engine.mediation.Process, String> entrySet = (Map.Entry) i.next();
            String drawingXML = entrySet.getValue();
            com.ralnoro.workflow.engine.mediation.Process process = entrySet.getKey();
            Element processPlan = new XMLObject(drawingXML).toElement();
            if (null != processPlan) {
                Element nodes = processPlan.getChild("nodes");
                if (null != nodes) {
                    Iterator nodeIterator = nodes.getChildren().iterator();
                    while (nodeIterator.hasNext()) {
                        Element node = (Element) nodeIterator.next();
                        // A fresh one-entry key map is made per node, and every edge of this node
                        // shares that same map object.
                        Map<Object, Object> nodeMap = new HashMap<Object, Object>();
                        // The key depends on the element name. A process_node uses its LabelPath
                        // mapped to the process Type. A timer_tool_node uses its policy text. A
                        // start_node uses the process id. Any other element with an id child, such
                        // as a logic_node, uses "processId:nodeId" mapped to the element name.
                        // Elements that match none of these get no key and no edges.
                        if (Validation.STR_PROCESSNODE.equals(node.getName())) {
                            LabelPath lp = Validation.getLabelPathFromElement(node);
                            com.ralnoro.workflow.engine.mediation.Process lpToProcess = ProcessMediation.getProcessUsingLabelPath(lp,
                                    processMediationMap);

                            // An unresolved label path leaves lpToProcess null and reaches the
                            // error below.
                            if (null != lpToProcess && null != lpToProcess.getAttribute("Type")) {
                                // value is used for only help to check node type if the node type is targetted by
                                // objects.
                                nodeMap.put(lp, lpToProcess.getAttribute("Type"));
                                List<Map<Object, Object>> connections = getConnectedObjects(process, node);
                                nodeToConnectedObjectMapping(nodeMap, connections);
                            } else {
                                logger.error("process_node XML Element should config properly");
                                throw new ProcessMediationObjectConstructionException(
                                        "process_node XML Element should config properly");
                            }

                        } else if (Validation.STR_TIMER.equals(node.getName())) {
                            // A timer without a policy_group or policy text gets no edges;
                            // validateTimerToolNodeConnector reports that case as an error.
                            if (null != node.getChild("policy_group")) {

                                String policy = node.getChild("policy_group").getChildText("policy");
                                if (null != policy) {
                                    nodeMap.put(policy, node.getName());
                                    List<Map<Object, Object>> connections = getConnectedObjects(process, node);
                                    nodeToConnectedObjectMapping(nodeMap, connections);
                                }

                            }
                        } else if (Validation.STR_STARTNODE.equals(node.getName())) {
                            nodeMap.put(process.getId(), node.getName());
                            List<Map<Object, Object>> connections = getConnectedObjects(process, node);
                            nodeToConnectedObjectMapping(nodeMap, connections);
                        }

                        else if (null != node.getChildTextTrim(Validation.STR_NODEID)) {

                            nodeMap.put(process.getId() + ":" + node.getChildTextTrim(Validation.STR_NODEID), node.getName());
                            List<Map<Object, Object>> connections = getConnectedObjects(process, node);
                            nodeToConnectedObjectMapping(nodeMap, connections);
                        }
                    }
                }

            }
        }
    }

    /**
     * Returns one target map for each connection child that has a "to" attribute; connections
     * without that attribute are skipped. A "process" target is keyed by its label path mapped to
     * the resolved process Type, and the method throws if that path does not resolve or has no
     * Type. Any other target needs an id child and is keyed "processId:nodeId" with the type
     * "<to>_node", so to="logic" gives "logic_node". A node without a connections element gives an
     * empty list.
     */
    private static List<Map<Object, Object>> getConnectedObjects(com.ralnoro.workflow.engine.mediation.Process process,
            Element node) throws ProcessMediationObjectConstructionException {

        List<Map<Object, Object>> connectionList = new ArrayList<Map<Object, Object>>();
        if (null != node.getChild(Validation.STR_CONNECTIONS)) {
            Element connectionsElement = node.getChild(Validation.STR_CONNECTIONS);
            Iterator<Element> connectionIterator = connectionsElement.getChildren(Validation.STR_CONNECTION).iterator();
            while (connectionIterator.hasNext()) {
                Element connectionElement = connectionIterator.next();

                if (null != connectionElement.getAttribute(Validation.STR_CONNECTTO)) {

                    Map<Object, Object> toObjectsMap = new HashMap<Object, Object>();
                    String toDes = connectionElement.getAttributeValue(Validation.STR_CONNECTTO);
                    if ("process".equals(toDes)) {
                        LabelPath lp = Validation.getLabelPathFromElement(connectionElement);
                        com.ralnoro.workflow.engine.mediation.Process lpToProcess = ProcessMediation.getProcessUsingLabelPath(lp,
                                processMediationMap);
                        if (null != lpToProcess && null != lpToProcess.getAttribute("Type")) {

                            toObjectsMap.put(lp, lpToProcess.getAttribute("Type"));
                            connectionList.add(toObjectsMap);
                        } else {
                            logger.error("connection object LabelPath XML Element error");
                            throw new ProcessMediationObjectConstructionException(
                                    "connection object LabelPath XML Element error");
                        }
                    } else {
                        if (null != connectionElement.getChildTextTrim(Validation.STR_NODEID)) {

                            toObjectsMap.put(process.getId() + ":" + connectionElement.getChildTextTrim(Validation.STR_NODEID),
                                    toDes + "_node");
                            connectionList.add(toObjectsMap);
                        } else {
                            logger.error("conection object ID XML Element error");
                            throw new ProcessMediationObjectConstructionException("conection object ID XML Element error");
                        }
                    }
                }

            }
        }

        return connectionList;
    }

    /**
     * Wraps each target in an edge keyed by nodeMap. A node with no targets adds nothing, so it
     * never matches as a source in validateNodeConnect.
     */
    private static void nodeToConnectedObjectMapping(Map<Object, Object> nodeMap, List<Map<Object, Object>> connections) {
        Iterator<Map<Object, Object>> i = connections.iterator();
        while (i.hasNext()) {
            Map<Object, Object> objectConnectionMap = new HashMap<Object, Object>();
            objectConnectionMap.put(nodeMap, i.next());
            objectConnectionMappingList.add(objectConnectionMap);
        }
    }

    /**
     * Builds a LabelPath by appending the trimmed text of each label child of label_path, in
     * document order. A null element or a missing label_path gives an empty LabelPath rather than
     * null.
     */
    private static LabelPath getLabelPathFromElement(Element e) {
        LabelPath labelPath = null;
        labelPath = new LabelPath();
        if (null == e) {
            return labelPath;
        }

        Element lpElement = e.getChild("label_path");
        if (null != lpElement) {
            Iterator<Element> iterator = lpElement.getChildren("label").iterator();
            while (iterator.hasNext()) {
                Element labelEle = iterator.next();
                labelPath.append(labelEle.getTextTrim());
            }
        }
        return labelPath;
    }

    /**
     * Returns the live static list that validateBeforeActiviting clears and refills.
     */
    public static List<String> getErrorMessage() {
        return errorMessage;
    }

    // Method to get LabelPath for ID
    private static String getLabelPath(WorkflowObjectId id) {

        // Resolves the id against the static processMediationMap. A null id, a mapping failure or
        // a null path all yield "", so callers never receive null.
        if (null == id)
            return "";

        ClientIdToLabelPathMapper mapper = new ClientIdToLabelPathMapper(Validation.processMediationMap);
        LabelPath labelPath = null;

        try {
            labelPath = mapper.getLabelPath(id);
        } catch (IdentifierMappingException e) {
            // If we can't find the label path, we just return an empty string.
            return "";
        }

        if (null == labelPath)
            return "";

        return labelPath.getPath();
    }

    /**
     * Works like the single-argument getLabelPath, but resolves against the given map; a null id,
     * a mapping failure or a null path all yield "".
     */
    private static String getLabelPath(WorkflowObjectId id, Map<WorkflowObjectId, ProcessMediationObject> map) {

        if (null == id)
            return "";

        ClientIdToLabelPathMapper mapper = new ClientIdToLabelPathMapper(map);
        LabelPath labelPath = null;

        try {
            labelPath = mapper.getLabelPath(id);
        } catch (IdentifierMappingException e) {
            // If we can't find the label path, we just return an empty string.
            return "";
        }

        if (null == labelPath)
            return "";

        return labelPath.getPath();
    }

    /**
     * Each Decision in map must have at least one boolean expression, and every expression is
     * checked; messages are collected in a local list. For each Process, validateACL also runs,
     * and it adds straight to the static errorMessage rather than to the returned list. An object
     * that is both kinds gets both checks.
     */
    private static List<String> validateStudioProcessNode(Map<WorkflowObjectId, ProcessMediationObject> map) {
        // Local variable to hold error messages list
        List<String> errMessage = new ArrayList<String>();
        String error;

        // Get all the decision processes

        Collection<ProcessMediationObject> PMOSet = map.values();
        Iterator pmoIterator = PMOSet.iterator();
        while (pmoIterator.hasNext()) {
            Object pmo = (ProcessMediationObject) pmoIterator.next();
            if (pmo instanceof Decision) {
                Vector booleanExpress = ((Decision) pmo).getBooleanExpressions(map);
                // Getting the path from the Decision
                String path = getLabelPath(new WorkflowObjectId(((Decision) pmo).getId()), map);
                // An empty expression list gives one message naming the decision's label path.
                if (booleanExpress.isEmpty()) {
                    if (null == path) {
                        error = "";
                    } else {
                        error = RB.formatString("dialog.validation.emptyBooleanExpression.fmt", path);
                    }
                    errMessage.add(error);
                } else {
                    // Validate each Expression
                    for (int i = 0; i < booleanExpress.size(); i++) {
                        DecisionBooleanExpression expr = (DecisionBooleanExpression) booleanExpress.get(i);
                        // A valid expression yields "OK". Any other text is a message, which gets
                        // the expression name and the decision path appended.
                        String result = Validation.performExpressionValidation(expr, (Decision) pmo, processMediationMap);
                        if (!result.equals("OK")) {
                            errMessage.add(result
                                    + RB.formatString("dialog.validation.operandBooleanExpression.fmt",
                                            expr.getExpressionName(), path));
                        }
                    }
                }
            }
            if (pmo instanceof com.ralnoro.workflow.engine.mediation.Process) {
                validateACL((com.ralnoro.workflow.engine.mediation.Process)pmo);               
            }
        }
        return errMessage;

    }

    // Performs the validation for each DecisionBooleanExpression
    private static String performExpressionValidation(DecisionBooleanExpression expr, Decision decisionProcess,
            Map<WorkflowObjectId, ProcessMediationObject> processMedMap) {
        // The expression first checks its own syntax. Evaluating it with a StudioOperandRetriever
        // over processMedMap and this decision then surfaces operand problems as exceptions. Each
        // of the three caught exception kinds replaces the syntax result with its formatted
        // message, so one message at most comes back per expression.
        Evaluator evaluator = new Evaluator();
        String result = null;
        try {
            // First we validate the syntax
            result = expr.performExpressionValidition();
            // Then we validate the operands
            StudioOperandRetriever operandRetriever = new StudioOperandRetriever(processMedMap, decisionProcess);
            evaluator.setOperandRetriever(operandRetriever);
            // Evaluate should give a exception if there is a problem with the operands
            evaluator.evaluate(expr.getBoolExpression());
        } catch (TokenMgrError tme2) {
            result = formatExpressionException(tme2.getResponseCode(), tme2.getMessageArguments());

        } catch (EvaluationException eex) {
            result = formatExpressionException(eex.getResponseCode(), eex.getMessageArguments());

        } catch (ParseException pex) {
            result = formatExpressionException(pex.getResponseCode(), pex.getMessageArguments());
        }

        return result;
    }

    // Method to Format the Error Message based on the code passed
    private static String formatExpressionException(int code, Object[] args) {
        // The code selects the resource key. Without arguments,
        // "DecisionParserErrorCodes.<code>.txt" is read. Otherwise
        // "DecisionParserErrorCodes.<code>.fmt.txt" is formatted with args, so code 12 with
        // arguments uses "DecisionParserErrorCodes.12.fmt.txt".
        if (null == args) {
            return ParserRB.getString("DecisionParserErrorCodes." + code + ".txt");
        }
        return ParserRB.formatString("DecisionParserErrorCodes." + code + ".fmt.txt", args);
    }

    private static List<String> validateSwimlane(Map<com.ralnoro.workflow.engine.mediation.Process, String> drawingMap) {

        List<String> errMesage = new ArrayList<String>();
        List<SwimLaneFig> swimLaneFigs = getAllSwimLanesFromDrawing(drawingMap);

        if (!swimLaneFigs.isEmpty() && serverMediator.isLoggedIn()) {
            String messageSTR = null;
            for (SwimLaneFig slf : swimLaneFigs) {
                ACE ace = slf.getACE();
                boolean userPolicy = slf.getUsePolicy();
                if (null != ace) {
                    messageSTR = checkIdentity(ace, userPolicy);
                    if (null != messageSTR) {
                        errMesage.add(messageSTR);
                    }
                } else {
                    errMesage.add(RB.formatString("dialog.validation.swimlane.nullACE.fmt", slf.getLabel()));
                }
            }
        } else {
            return errMesage;
        }

        return errMesage;
    }

    /**
     * Each timer node needs a policy_group with a policy path, a policy found at that path that
     * has a timer, and a process at the parent of that path; its connections are then checked. The
     * first three failures each add one error and end the loop, so later timer nodes in the
     * drawing go unchecked. A connection without a "to" attribute ends only the scan of that
     * node's connections. An unresolved connected process adds an error, and the scan continues.
     */
    private static void validateTimerToolNodeConnector(List<Element> timerToolNodes, com.ralnoro.workflow.engine.mediation.Process process) {
        // each Timer shape should have one policy_group,
        // each policy_group should Only contain one policy_lp point to one timer specification,
        // which is associated to one process.
        for (Element timerToolNode : timerToolNodes) {
            if (null == timerToolNode.getChild("policy_group")
                    || null == timerToolNode.getChild("policy_group").getChildText("policy")) {
                // TimerToolNode is not connected to timer specification
                errorMessage.add(RB.formatString("dialog.validation.connectToObject.fmt", RB.get("FigTimerTool.timerTool.txt"),
                        getLabelPath(new WorkflowObjectId(process.getId()))));
                break;
            }

            // get policy object
            String str_policy_lp = timerToolNode.getChild("policy_group").getChildText("policy");
            LabelPath policy_lp = new LabelPath();
            policy_lp.setType(6);
            policy_lp.setPath(str_policy_lp);

            // Any policy found at this path must be a StudioPolicy for the cast to succeed.
            StudioPolicy policy = (StudioPolicy) ProcessMediation.getPolicyUsingLabelPath(policy_lp, processMediationMap);
            if (null == policy) {
                // Linked policy for TimerToolNode not found
                errorMessage.add(RB.formatString("dialog.validation.timertool.policy.missing.fmt", policy_lp.getPath()));
                break;
            }

            if (null == policy.getTimer()) {
                // Linked policy for TimerToolNode has no timer specification
                errorMessage.add(RB.formatString("dialog.validation.timertool.policy.timerspecs.missing.fmt", policy_lp
                        .getPath()));
                break;
            }

            // get associated process of policy object
            LabelPath assocProcess_lp = new LabelPath();
            assocProcess_lp.setType(3);
            // The associated process path is the policy path up to, but not including, its last
            // "/"; for "P/Q/R" it is "P/Q". The policy path must contain a "/" for substring to
            // succeed.
            assocProcess_lp.setPath(str_policy_lp.substring(0, str_policy_lp.lastIndexOf("/")));
            com.ralnoro.workflow.engine.mediation.Process assocProcess = ProcessMediation.getProcessUsingLabelPath(assocProcess_lp,
                    processMediationMap);
            if (null == assocProcess) {
                // associated process of timer specification linked to TimerToolNode not found
                errorMessage.add(RB.formatString("dialog.validation.timertool.associatedprocess.missing.fmt", assocProcess_lp
                        .getPath()));
                break;
            }
            if (null != timerToolNode.getChild("connections")) {
                Element connections = timerToolNode.getChild("connections");
                List<Element> connectionList = connections.getChildren(Validation.STR_CONNECTION);
                for (Element connection : connectionList) {
                    if (null == connection.getAttribute(Validation.STR_CONNECTTO)) {
                        // a timer shape should connect with one or zero process. Here is zero.
                        errorMessage.add(RB.formatString("dialog.validation.connectToObject.fmt", RB
                                .get("FigTimerTool.timerTool.txt"), getLabelPath(new WorkflowObjectId(process.getId()))));
                        break;
                    } else if ("process".equals(connection.getAttributeValue(Validation.STR_CONNECTTO))) {
                        // timer specification validation on connected target process
                        LabelPath connectedProcess_lp = getLabelPathFromElement(connection);
                        // The path read from the connection gets the same type value as the
                        // associated process path before the lookup.
                        connectedProcess_lp.setType(3);

                        com.ralnoro.workflow.engine.mediation.Process connectedProcess = ProcessMediation.getProcessUsingLabelPath(
                                connectedProcess_lp, processMediationMap);
                        if (null == connectedProcess) {
                            // Linked process for TimerToolNode not found
                            errorMessage.add(RB.formatString("dialog.validation.timertool.connectedprocess.missing.fmt",
                                    assocProcess_lp.getPath()));
                        }
                    }
                }
            }

        }
    }

    private static List<SwimLaneFig> getAllSwimLanesFromDrawing(
            Map<com.ralnoro.workflow.engine.mediation.Process, String> drawingMap) {

        List<SwimLaneFig> swimlaneList = new ArrayList<SwimLaneFig>();

        for (String drawingXML : drawingMap.values()) {

            Element processPlan = new XMLObject(drawingXML).toElement();
            if (null != processPlan) {
                Element nodes = processPlan.getChild("nodes");
                if (null != nodes) {
                    List<Element> swimlanes = nodes.getChildren(Validation.STR_SWIMLANENODE);
                    if (null != swimlanes) {
                        for (Element swimlane : swimlanes) {

                            Element aceElement = swimlane.getChild("ace");
                            Element operandElement = swimlane.getChild("operand");
                            SwimLaneFig slf = new SwimLaneFig();
                            if (null != aceElement) {

                                ACE ace = new ACE(Integer.parseInt(aceElement.getAttributeValue("type")),
                                        aceElement.getAttributeValue("name"), aceElement.getAttributeValue("role"));

                                slf.setAce(ace);
                            }

                            if (null != operandElement) {
                                slf.setUsePolicy(true);
                            }
                            swimlaneList.add(slf);
                        }
                    }
                }
            }

        }
        return swimlaneList;
    }

    /**
     * Adds one error to errorMessage for each ACE in the process ACL whose identity is not found;
     * it runs from validateStudioProcessNode.
     */
    private static void validateACL(com.ralnoro.workflow.engine.mediation.Process process) {

        for (Iterator<ACE> it = process.getACL().iterator(); it.hasNext();) {
            ACE ace = it.next();
            String error = checkIdentity(ace, process);
            if (null != error) {
                errorMessage.add(error);
            }
        }

    }

    /**
     * Trims the ACE name to null and checks it by kind. Users and groups go through the identity
     * service, titles are checked as role names through the workflow admin service, and privileges
     * go through the privilege service. The first check that matches the ACE kind and fails
     * returns a message naming the identity and the process label. Otherwise, or for an ACE of
     * none of these kinds, the result is null. serverMediator must already be set by
     * validateBeforeActiviting.
     */
    private static String checkIdentity(ACE ace, com.ralnoro.workflow.engine.mediation.Process process) {
        String error = null;
        String name = StringUtils.trimToNull(ace.getName());
        IdentityInformationService idInfoService = serverMediator.getIdentityInformationService();

        if (ace.isUser() && !idInfoService.userExists(name)) {
            return error = RB.formatString("dialog.validation.participant.invalidUser.fmt", name, process.getLabel());
        } else if (ace.isGroup() && !idInfoService.groupExists(name)) {
            return error = RB.formatString("dialog.validation.participant.invalidGroup.fmt", name, process.getLabel());
        } else if (ace.isTitle() && !serverMediator.getWorkflowAdminService().roleExistsByName(name)) {
            return error = RB.formatString("dialog.validation.participant.invalidOrganizational.fmt", name, process.getLabel());
        } else if (ace.isPrivilege() && null == serverMediator.getPrivilegeService().getPrivilegeByName(name)) {
            return error = RB.formatString("dialog.validation.participant.invalidPrivilege.fmt", name, process.getLabel());
        }

        return error;
    }

    private static String checkIdentity(ACE ace, boolean usePolicy) {
        String error = null;
        String name = StringUtils.trimToNull(ace.getName());

        if (null == name) {
            return error = RB.getString("dialog.validation.swimlane.emptyIdentity.txt");
        } else if (usePolicy) {
            return error;
        }

        IdentityInformationService idInfoService = serverMediator.getIdentityInformationService();

        if (ace.isUser() && !idInfoService.userExists(name)) {
            return error = RB.formatString("dialog.validation.swimlane.invalidUser.fmt", name);
        } else if (ace.isGroup() && !idInfoService.groupExists(name)) {
            return error = RB.formatString("dialog.validation.swimlane.invalidGroup.fmt", name);
        } else if (ace.isTitle() && !serverMediator.getWorkflowAdminService().roleExistsByName(name)) {
            return error = RB.formatString("dialog.validation.swimlane.invalidOrganizational.fmt", name);
        } else if (ace.isPrivilege() && null == serverMediator.getPrivilegeService().getPrivilegeByName(name)) {
            return error = RB.formatString("dialog.validation.swimlane.invalidPrivilege.fmt", name);
        }

        return error;

    }

    /**
     * Checks one identity by type on the given mediator, not the static one. It returns false when
     * the mediator is not logged in or when any service call throws. "User", "Group" and
     * "Privilege" pick their services; any other type, null included, is checked as a role name.
     */
    public static boolean validateACL(String name, String type, ServerMediator serverMediator) {

        if (!serverMediator.isLoggedIn()) {
            return false;
        } else {
            // Matcher.quoteReplacement puts a backslash before each backslash and dollar sign, so
            // "a$b" is looked up as "a\$b".
            name = Matcher.quoteReplacement(name);
            {
                try {
                    if ("User".equals(type)) {
                        return (serverMediator.getIdentityInformationService().userExists(name));
                    } else if ("Group".equals(type)) {
                        return (serverMediator.getIdentityInformationService().groupExists(name));
                    } else if ("Privilege".equals(type)) {
                        if (null != serverMediator.getPrivilegeService().getPrivilegeByName(name)) {
                            return true;
                        }
                        return false;
                    } else {
                        return (serverMediator.getWorkflowAdminService().roleExistsByName(name));
                    }
                } catch (Exception e) {
                    logger.error("invoking getIdentityInformationService failed!");
                    return false;
                }
            }
        }

    }

    /**
     * Returns false only when the process root has an object reference without a label path, and
     * logs a warning in that case. A missing root or a missing reference counts as valid.
     */
    public static boolean isValidObjectReference(ProcessObject processObj) {
        boolean isValid = true;

        // check sas_workflow_common:object_reference
        if (null != processObj.getProcessRoot() && null != processObj.getProcessRoot().getObjectReference()) {
            if (null == processObj.getProcessRoot().getObjectReference().getLabelPath()) {
                logger.warn("process " + processObj.getLabel()
                        + ", sas_workflow_common:object_reference of process:processRoot had no sas_workflow_common:label_path");
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * For each Policy, the values of attributes whose keys start with "$" are checked; empty
     * values are skipped. Invalid fragments from checkDataObjectSubstitution are joined, and a
     * fragment whose exact text is already in the builder is not added again. Each policy with
     * failures gives one message that carries its label path.
     */
    private static List<String> validateDataObjectSubstitution(Map<WorkflowObjectId, ProcessMediationObject> map) {
        // Local variable to hold error messages list
        List<String> errMessage = new ArrayList<String>();
        // Iterate all policies

        Collection<ProcessMediationObject> PMOSet = map.values();
        Iterator pmoIterator = PMOSet.iterator();
        while (pmoIterator.hasNext()) {
            Object pmo = (ProcessMediationObject) pmoIterator.next();
            if (pmo instanceof Policy) {
                StringBuilder strBuilder = new StringBuilder();
                Policy policy = (Policy) pmo;
                Iterator<String> param_keys = policy.getAttributes().keySet().iterator();
                while (param_keys.hasNext()) {
                    String key = param_keys.next();
                    if (StringUtils.startsWith(key, "$")) {
                        String param_value = policy.getAttributes().get(key);
                        if (!StringUtils.isEmpty(param_value)) {
                            String invalid = checkDataObjectSubstitution(param_value, policy.getProcess(), map);
                            if (!StringUtils.isEmpty(invalid) && 0 > strBuilder.indexOf(invalid)) {
                                strBuilder.append(invalid);
                            }
                        }
                    }
                }
                if (0 < strBuilder.length()) {
                    // Each fragment ends in ", ", so dropping the last two characters leaves a
                    // plain list: "${a}, ${b}, " becomes "${a}, ${b}".
                    errMessage.add(RB.formatString("dialog.validation.dataobject.substitution.invalid.fmt", strBuilder
                            .substring(0, strBuilder.length() - 2), getLabelPath(new WorkflowObjectId(policy.getId()))));
                }
            }
        }
        return errMessage;
    }

    /**
     * Builds a Template from substitution, resolves each of its keys as a label path relative to
     * root, and looks that path up as an operand in map. Each key that does not resolve adds
     * "${key}, " to the result. When every key resolves, or there are no keys, the method returns
     * null instead of an empty string.
     */
    public static String checkDataObjectSubstitution(String substitution, WorkflowObjectId root,
            Map<WorkflowObjectId, ProcessMediationObject> map) {
        StringBuilder invalid = new StringBuilder();
        Template template = new Template(substitution);
        Set<String> operand_labelPaths = template.keySet();
        Iterator<String> iter = operand_labelPaths.iterator();
        while (iter.hasNext()) {
            String str_operand_lp = iter.next();

            LabelPath relativeLabelPath = new LabelPath(root, str_operand_lp);

            logger.debug("Data Object Substitution: " + relativeLabelPath.getPath() + " Relative Label Path: "
                    + relativeLabelPath.toString());

            if (null == ProcessMediation.getOperandUsingLabelPath(relativeLabelPath, map)) {
                invalid.append("${").append(str_operand_lp).append("}").append(", ");
                logger.error("Data Object Substitution is invalid: ${" + str_operand_lp + "}");
            }
        }
        if (0 < invalid.length()) {
            return invalid.toString();
        }
        return null;
    }
}
