/*
 * Converts between the studio's editable workflow model and XML, in both directions. On save, each
 * figure on each drawing panel is written as XML into the process metadata under Drawing, labeled
 * entities and policy parameters are written into metadata as well, and every process mediation
 * object below the root is marshalled through JAXB, ordered by label path. On load, objects are
 * built from the XML into the mediation map, timers and policy metadata are turned into studio
 * objects, and loadDrawingFromProcess then rebuilds figures and edges from the saved Drawing XML.
 * The instance fields processMediationMap, isGettingASubprocess and currentRootProcess are shared
 * by all these steps; for a subprocess export, label paths are written relative to the parent of
 * currentRootProcess. The export temporarily adds timers, long timer event names and metadata to
 * the live model, and the cleanup calls that follow strip the timers, shorten the names and drop
 * stop node policies, so their order matters.
 */
package com.ralnoro.workflow.studio;

import com.ralnoro.svcs.labeledentity.client.Label;
import com.ralnoro.svcs.labeledentity.client.LabeledEntity;
import com.ralnoro.util.Comparator;
import com.ralnoro.workflow.engine.IdentifierMappingException;
import com.ralnoro.workflow.engine.InternalWorkflowEvent;
import com.ralnoro.workflow.engine.LabelPath;
import com.ralnoro.workflow.engine.LabelPathFormatException;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.ClientIdToLabelPathMapper;
import com.ralnoro.workflow.engine.client.ClientLabelPathToIdMapperAndCreator;
import com.ralnoro.workflow.engine.client.ProcessNavigator;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.Policy;
import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.engine.mediation.ProcessChangeCondition;
import com.ralnoro.workflow.engine.mediation.ProcessCondition;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.ProcessPrecondition;
import com.ralnoro.workflow.engine.mediation.ProcessStateEqualsCondition;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.engine.mediation.TimerSpec;
import com.ralnoro.workflow.engine.mediation.xml.OperandBuilder;
import com.ralnoro.workflow.engine.mediation.xml.OperandOutputter;
import com.ralnoro.workflow.engine.mediation.xml.PolicyBuilder;
import com.ralnoro.workflow.engine.mediation.xml.PolicyOutputter;
import com.ralnoro.workflow.engine.mediation.xml.ProcessMediationObjectConstructionException;
import com.ralnoro.workflow.engine.mediation.xml.ProcessOutputter;
import com.ralnoro.workflow.engine.mediation.xml.StatusBuilder;
import com.ralnoro.workflow.engine.mediation.xml.StatusOutputter;
import com.ralnoro.workflow.engine.mediation.xml.objects.ObjectFactory;
import com.ralnoro.workflow.engine.mediation.xml.objects.ObjectsObject;
import com.ralnoro.workflow.engine.mediation.xml.objects.OperandObject;
import com.ralnoro.workflow.engine.mediation.xml.objects.PolicyObject;
import com.ralnoro.workflow.engine.mediation.xml.objects.ProcessObject;
import com.ralnoro.workflow.engine.mediation.xml.objects.StatusObject;
import com.ralnoro.workflow.mediation.Conjunction;
import com.ralnoro.workflow.studio.drawing.base.ConnectionEdge;
import com.ralnoro.workflow.studio.drawing.base.LogicConnectionEdge;
import com.ralnoro.workflow.studio.drawing.base.NoteFigConnectionEdge;
import com.ralnoro.workflow.studio.drawing.base.StudioBaseEdge;
import com.ralnoro.workflow.studio.drawing.base.StudioEditor;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.cmd.CmdAddSwimLane;
import com.ralnoro.workflow.studio.drawing.cmd.CmdChangeStatus;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdCreateNode;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdGenEdit;
import com.ralnoro.workflow.studio.drawing.graphics.FigActivityTerminator;
import com.ralnoro.workflow.studio.drawing.graphics.FigDecision;
import com.ralnoro.workflow.studio.drawing.graphics.FigProcessHolder;
import com.ralnoro.workflow.studio.drawing.graphics.FigTimerTool;
import com.ralnoro.workflow.studio.drawing.graphics.JoinBarFig;
import com.ralnoro.workflow.studio.drawing.graphics.LogicEdge;
import com.ralnoro.workflow.studio.drawing.graphics.LogicFig;
import com.ralnoro.workflow.studio.drawing.graphics.NoteEdge;
import com.ralnoro.workflow.studio.drawing.graphics.NoteFig;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessFig;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessNodeLine;
import com.ralnoro.workflow.studio.drawing.graphics.RepaintableFig;
import com.ralnoro.workflow.studio.drawing.graphics.RepaintableLine;
import com.ralnoro.workflow.studio.drawing.graphics.StartFig;
import com.ralnoro.workflow.studio.drawing.graphics.StopFig;
import com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig;
import com.ralnoro.workflow.studio.drawing.graphics.StudioFigEdgePoly;
import com.ralnoro.workflow.studio.drawing.graphics.StudioFigPoly;
import com.ralnoro.workflow.studio.drawing.graphics.SwimLaneFig;
import com.ralnoro.workflow.studio.drawing.nodes.ActivityNode;
import com.ralnoro.workflow.studio.drawing.nodes.ActivityTerminatorNode;
import com.ralnoro.workflow.studio.drawing.nodes.FigDecisionNode;
import com.ralnoro.workflow.studio.drawing.nodes.JoinBarNode;
import com.ralnoro.workflow.studio.drawing.nodes.LogicNode;
import com.ralnoro.workflow.studio.drawing.nodes.NoteFigNode;
import com.ralnoro.workflow.studio.drawing.nodes.StartNode;
import com.ralnoro.workflow.studio.drawing.nodes.StopNode;
import com.ralnoro.workflow.studio.drawing.nodes.TimerToolNode;
import com.ralnoro.workflow.studio.drawing.util.SwimLaneManager;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.ClipManagerAdapter;
import com.ralnoro.workflow.studio.listeners.ConditionAdapter;
import com.ralnoro.workflow.studio.listeners.OperandDialogAdapter;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.listeners.StudioMenuListener;
import com.ralnoro.workflow.studio.mediation.ClipboardProcess;
import com.ralnoro.workflow.studio.mediation.Decision;
import com.ralnoro.workflow.studio.mediation.StudioOperand;
import com.ralnoro.workflow.studio.mediation.StudioPolicy;
import com.ralnoro.workflow.studio.mediation.StudioTimerSpec;
import com.ralnoro.workflow.studio.policy.PolicyPanel;
import com.ralnoro.workflow.util.ObjectDereferencingException;
import com.ralnoro.workflow.util.UniqueId;
import com.ralnoro.workflow.xml.XMLObject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXHandler;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.tigris.gef.base.Globals;
import org.tigris.gef.graph.presentation.DefaultGraphModel;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdgePoly;
import org.xml.sax.SAXException;

/**
 * An instance keeps state between calls: the mediation map, the subprocess flag and the root
 * process being exported. Several methods change these fields and only some of them restore the
 * old values, so one export or load should finish before the next one starts on the same instance.
 */
public class XMLDrawingManager {
    private static Logger logger = Logger.getLogger(XMLDrawingManager.class);

    /**
     * Tool names passed to StudioCmdCreateNode when figures are recreated on load; they are labels
     * for the creation command, not keys in the drawing XML.
     */
    private static final String TIMER_TOOL_NODE_TXT = "Timer Tool Node";
    
    private static final String ADD_NOTE_TOOL_TXT = "Add Note Tool";
    
    /**
     * Name of the child element, or for activity terminator connections the attribute, that holds
     * the id of a referenced figure, status, policy or process in the drawing XML.
     */
    private static final String ID_TXT = "id";
    
    private static final String ADD_ACTIVITY_TERMINATOR_TOOL = "Add Activity Terminator Tool";
    
    private static final String STOP_TXT = "Stop";
    
    private static final String LOGIC_TXT = "Logic";
    
    /**
     * Supplies the labeled entity map, the drawing panels, figure lookups and additions to the
     * mediation map. It is null when the instance is built with the no-argument constructor, and
     * loadDrawing can replace it with the panel's own mediator while stop nodes are loaded.
     */
    private DrawingMediator drawingMediator;

    /**
     * Rebuilt from the current mediation map at the start of every XML export, so objects added
     * since the previous export resolve. The four outputters and the sorting comparator all share
     * the one instance.
     */
    private ClientIdToLabelPathMapper idToLabelPathMapper;

    /**
     * Replaced by a new mapper at the start of every parse, so each load resolves label paths from
     * an empty mapping instead of one left over from an earlier load.
     */
    private ClientLabelPathToIdMapperAndCreator labelPathToIdMapper;

    /**
     * Map from WorkflowObjectId to the process, status, operand and policy objects that every id
     * lookup and label path computation reads. getXML(Process, boolean) and
     * getProcessFromXML(String, Map, boolean) replace it for the length of the call and then
     * restore the previous map.
     */
    private Map processMediationMap;

    public static final String S_NOTE_VALUE = "value";

    public static final String S_POSITION = "position";
    
    /**
     * Child element that holds a figure's or an edge's line colour and thickness, fill and text
     * colour, and font. getCustomDisplayElement writes it and setCustomDisplayFromElement reads it
     * back.
     */
    private static final String S_CUSTOM_DISPLAY = "custom_display";
    
    private static final String S_TEXT_COLOR = "text_color";
    
    private static final String S_FILL_COLOR = "fill_color";
    
    private static final String S_LINE_COLOR = "line_color";
    
    private static final String S_LINE_THICKNESS = "line_thickness";
    
    private static final String S_FONT = "font";
    
    private static final String S_FONT_FAMILY = "family";
    
    private static final String S_FONT_SIZE = "size";
    
    private static final String S_FONT_STYLE = "style";

    private static final String S_CONNECTIONS = "connections";

    private static final String S_CONNECTION = "connection";

    public static final String S_POINT = "point";

    private static final String S_POINTS = "points";

    /**
     * Index of the port on the source figure. When srcPort is missing on load, both indexes stay
     * at -1 and connectFigs picks the pair of ports whose centres are closest.
     */
    private static final String S_SRC_PORT = "srcPort";

    private static final String S_DEST_PORT = "destPort";

    public static final String S_JOINBAR_NODE = "joinbar_node";
    
    public static final String S_SWIMLANE_NODE = "swimlane_node"; 

    public static final String S_LOGIC_NODE = "logic_node";

    private static final String S_LOGIC = "logic";

    public static final String S_NOTE_NODE = "note_node";
    
    public static final String S_TIMER_TOOL_NODE = "timer_tool_node";

    /**
     * Element name for activity terminator figures. Connections to a terminator are resolved
     * through FigIdMapper, whereas logic figures use logicMap and stop figures use stopMap.
     */
    private static final String ELEM_ACTIVITY_TERMINATOR = "activityTerminator_node";
    
    private static final String S_STOP_NODE = "stop_node";
    
    /**
     * A label path is written as a label_path element with one label child per segment. For
     * example, the path A/B/C becomes three label children holding A, B and C, in that order.
     */
    private static final String STR_LABELPATH = "label_path";
    
    private static final String STR_ELEM_LABEL = "label";
    
    public static final String STR_ELEM_OPERAND = "operand"; 

    /**
     * On a timer tool node, policy_group holds one policy element per policy the timer drives,
     * each containing that policy's full label path.
     */
    private static final String S_POLICY_GROUP = "policy_group";

    private static final String S_POLICY = "policy";
    
    private static final String S_EXPRESSION = "expression";
    
    /**
     * Number of connection ports a figure had when it was saved. On load, join bars use this count
     * to recreate their ports before their edges are reattached.
     */
    private static final String S_CONNECTION_PORT_COUNT = "portCount";
    
    private static final String STR_IMAGE_FILE = "image";

    /**
     * True while the process being exported has a parent. Figure and connection label paths are
     * then written relative to the parent of currentRootProcess rather than from the top of the
     * tree.
     */
    private boolean isGettingASubprocess = false;

    /**
     * Process whose drawing is being exported. getLabelPathElement(LabelPath, LabelPath) strips
     * the path of this process's parent from every path it writes while isGettingASubprocess is
     * set.
     */
    private Process currentRootProcess = null;
    
    /**
     * Metadata key under which a process keeps its drawing XML. Older files instead hold the
     * drawing in an operand with this label, which loadDrawing reads once and then deletes.
     */
    private static final String KEY_DRAWING = "Drawing";
    
    /**
     * Cleared before each export and checked after it, so that a warning dialog about stop nodes
     * sharing the same conditions is shown at most once per save.
     */
    private boolean hasMultipleStatusHavingSameConditions = false;

    /**
     * Static, so it is shared by every instance. It is set when a decision read from XML carries
     * change conditions, and isLoadingRequiresSaving reads and clears it.
     */
    private static boolean endOfLoadingShouldSave = false;
    
    /**
     * Constructor, sets the process mediator and creates a new label path
     * mapper object.
     * 
     * @param drawingMediator The mediator for the studio drawing.
     */
    public XMLDrawingManager(DrawingMediator drawingMediator) {

        this.drawingMediator = drawingMediator;

        // getProcessFromXML replaces this mapper at the start of every parse, so the one created
        // here only serves calls made before the first load.
        labelPathToIdMapper = new ClientLabelPathToIdMapperAndCreator();
    }

    /**
     * Constructor.
     */
    public XMLDrawingManager() {

        this.drawingMediator = null;
        // The map starts out null. setProcessMediationMap must be called before any export or
        // load, because every dereference and every label path lookup reads this field.
        this.processMediationMap = null;
        labelPathToIdMapper = new ClientLabelPathToIdMapperAndCreator();
    }

    public void setProcessMediationMap(Map processMediationMap) {

        // The caller keeps ownership of the map. Loading adds objects to it through the drawing
        // mediator and removes legacy operands from it, and exporting reads it to compute label
        // paths.
        this.processMediationMap = processMediationMap;
    }

    /**
     * Returns an XML point element for a <code>Point</code> object
     * 
     * @param gfPoint the <code>Point</code> object.
     */
    public static Element getPointElement(Point gfPoint) {

        // Writes integer x and y attributes. getPointFromElement reads them back into a Point,
        // which is how edge bend points and figure positions survive a save and load.
        Element point = new Element(S_POINT);
        point.setAttribute("x", String.valueOf(gfPoint.x));
        point.setAttribute("y", String.valueOf(gfPoint.y));
        return point;
    }

    /**
     * Compiles an XML points element containing all of the points for a
     * StudioBaseEdge instance.
     * 
     * @param line The StudioBaseEdge instance.
     * @return The compiled XML points element.
     */
    private Element getPointsElement(StudioBaseEdge line) {

        Element points = new Element(S_POINTS);
        // Points are taken from the edge's polyline in drawing order. On load, connectFigs treats
        // the first point as the source end and the last as the destination end, and restores the
        // bend points by index.
        Point[] gfPoints = line.getLine().getPoints();
        for (int idx = 0; idx < gfPoints.length; idx++) {
            points.addContent(getPointElement(gfPoints[idx]));
        }
        return points;
    }

    private static Element getSizeElement(Fig fig) {
        // Size is saved as height and width attributes. setSizeFromElement passes them back to the
        // figure as strings when the drawing is rebuilt.
        Dimension dimension = fig.getSize();
        Element sizeEle = new Element("size");

        sizeEle.setAttribute("height", String.valueOf(dimension.height));
        sizeEle.setAttribute("width", String.valueOf(dimension.width));

        return sizeEle;
    }

    /**
     * Compiles an XML connections element containing all of the connections for
     * a note figure.
     * 
     * @param go The note figure.
     * @param useIds Whether or not Ids should be specified.
     * @return the compiled XML connections element.
     */
    private Element getConnectionsElement(NoteFig go, boolean useIds) {

        // For each port of the note, writes one connection for every edge attached to that port.
        // Each connection records the source port index, the destination port index, a 'to' kind
        // naming the target, and an id or label path identifying the target.
        Element connections = new Element(S_CONNECTIONS);
        int length = go.getConnectionPorts().length;
        for (int idx = 0; idx < length; idx++) {
            // ConditionAdapter returns the edges attached to port idx of the note. The loop over
            // these edges is what gives one connection element per edge.
            Vector attachedLines = ConditionAdapter.getAttachedLinesToMe(go, idx);
            Enumeration edges = attachedLines.elements();
            while (edges.hasMoreElements()) {
                StudioFigEdgePoly edge = (StudioFigEdgePoly) edges.nextElement();
                Element connection = new Element(S_CONNECTION);
                connection.setAttribute(S_SRC_PORT, String.valueOf(idx));
                // Edges attached to a note are expected to be owned by a NoteFigConnectionEdge; an
                // edge with a different owner makes this cast fail.
                NoteFigConnectionEdge connectionEdge = (NoteFigConnectionEdge) edge.getOwner();

                // The destination port index is looked up on the end figure, so that on load the
                // edge is reattached to the same port it left.
                StudioBaseFig endNode = (StudioBaseFig) connectionEdge.getLine().getDestFigNode();
                connection
                        .setAttribute(S_DEST_PORT, String.valueOf(endNode.getPortIndex(connectionEdge
                                .getLine().getDestPortFig())));
                if (endNode instanceof StopFig) {
                    connection.setAttribute("to", "stop");
                } else if (endNode instanceof StartFig) {
                    connection.setAttribute("to", "start");
                } else if (endNode instanceof FigProcessHolder) {
                    connection.setAttribute("to", "process");
                    FigProcessHolder procFig = (FigProcessHolder) endNode;
                    // With useIds the raw process id is written. Otherwise a label path is
                    // written, which makeConnections resolves back to a process through the
                    // mediation map on load.
                    if (useIds) {
                        Element idEle = new Element(ID_TXT);
                        idEle.addContent(procFig.getProcess().getId());
                        connection.addContent(idEle);
                    } else {
                        LabelPath labelPath = ProcessMediation.getLabelPath(new WorkflowObjectId(
                                procFig.getProcess().getId()), processMediationMap);
                        // A process with no label path in the map ends this iteration before the
                        // connection is added, so that edge is left out of the output altogether.
                        if (null == labelPath) {
                            continue;
                        }

                        Element labelPathEle = null;
                        // For a subprocess export, the path is shortened to start at the exported
                        // root's own label, so it still resolves when the subprocess is placed
                        // somewhere else.
                        if (isGettingASubprocess) {
                            LabelPath rootPath = ProcessMediation.getLabelPath(
                                    new WorkflowObjectId(currentRootProcess.getId()),
                                    processMediationMap);
                            labelPathEle = getLabelPathElement(labelPath, rootPath);

                        } else {
                            labelPathEle = getLabelPathElement(labelPath);
                        }
                        connection.addContent(labelPathEle);
                    }
                } else if (endNode instanceof LogicFig) {

                    // Join bars are also written with 'to' set to logic. On load, LogicFig and
                    // JoinBarFig share one logicMap keyed by integer id, so the same kind serves
                    // both.
                    connection.setAttribute("to", "logic");

                    Element idEle = new Element(ID_TXT);
                    idEle.addContent(((LogicFig) endNode).getMetaObject().toString());
                    connection.addContent(idEle);
                } else if (endNode instanceof JoinBarFig) {

                    connection.setAttribute("to", "logic");

                    Element idEle = new Element(ID_TXT);
                    idEle.addContent(((JoinBarFig) endNode).getMetaObject().toString());
                    connection.addContent(idEle);

                } else if (endNode instanceof SwimLaneFig) {
                    // The swim lane id is written here, but on load makeConnections finds the swim
                    // lane from the panel location of the last saved point rather than from this
                    // id.
                    connection.setAttribute("to", "swimlane");
                    SwimLaneFig swimlaneFig = (SwimLaneFig) endNode;
                    Element idEle = new Element(ID_TXT);
                    idEle.addContent(swimlaneFig.getSwimLaneId().toString());
                    connection.addContent(idEle);
                }

                // The points come after the target information. Each connection reaches the output
                // only by getting through every continue above it.
                connection.addContent(getPointsElement(connectionEdge));
                connections.addContent(connection);
            }
        }
        return connections;
    }

    /**
     * Compiles an XML connections element containing all of the connections for
     * a StudioBaseFig figure.
     * 
     * @param go The StudioBaseFig figure.
     * @param useIds Whether or not Ids should be specified.
     * @return the compiled XML connections element.
     */
    private Element getConnectionsElement(StudioBaseFig go, boolean useIds) {
        // The field is copied into a local variable here, so every label path lookup in this
        // method reads the same map.
        Map map = processMediationMap;
        Element connections = new Element(S_CONNECTIONS);
        // A figure without connection ports records a port count of 0 and no connections. On load,
        // that gives join bars nothing to recreate.
        if (null == go.getConnectionPorts()) {
            connections.setAttribute(S_CONNECTION_PORT_COUNT, String.valueOf(0));
            return connections;
        }
        int length = go.getConnectionPorts().length;
        // portCount holds the number of ports the figure had at save time, including ports with no
        // edges. loadDrawing reads it when it rebuilds join bars.
        connections.setAttribute(S_CONNECTION_PORT_COUNT, String.valueOf(length));
        for (int portIndex = 0; portIndex < length; portIndex++) {
            Vector<StudioFigEdgePoly> attachedLines = ConditionAdapter.getAttachedLinesToMe(go,
                    portIndex);
            Fig figPort1 = go.getPortFig(portIndex);
            Enumeration<StudioFigEdgePoly> en = attachedLines.elements();
            while (en.hasMoreElements()) {
                StudioFigEdgePoly edge = en.nextElement();
                StudioBaseEdge connectionEdge = (StudioBaseEdge) edge.getOwner();

                Fig figPort2 = edge.getSourcePortFig();
                // Skips edges whose source and destination port are the same, and edges that only
                // end at this port. Edges that end here are written by their source figure, so
                // each edge is saved exactly once.
                if (edge.getSourcePortFig() == edge.getDestPortFig()
                        || !(figPort1.equals(figPort2))) {
                    continue;
                }

                Element connection = new Element(S_CONNECTION);
                connection.setAttribute(S_SRC_PORT, String.valueOf(portIndex));
                // An edge may carry a status or a policy. Its reference is written as a status or
                // policy child, by id or by label path.
                if (null != connectionEdge.getProcessMediationObject()) {

                    if (connectionEdge.getProcessMediationObject() instanceof Status) {

                        Element statusEle = new Element("status");
                        if (useIds) {

                            Element idEle = new Element(ID_TXT);
                            idEle.addContent(connectionEdge.getProcessMediationObject().getId());

                            statusEle.addContent(idEle);

                        } else {
                            LabelPath labelPath = ProcessMediation
                                    .getLabelPath(
                                            new WorkflowObjectId(connectionEdge
                                                    .getProcessMediationObject().getId()), map);
                            // A status that has no label path ends this iteration before the
                            // connection is added, so the edge is not written at all, not even its
                            // target.
                            if (null == labelPath) {
                                continue;
                            }
                            // The absolute element is built first. For a subprocess export it is
                            // then replaced by the relative form, so only one label_path is ever
                            // added.
                            Element labelPathEle = getLabelPathElement(labelPath);
                            if (isGettingASubprocess) {
                                LabelPath rootPath = ProcessMediation.getLabelPath(
                                        new WorkflowObjectId(currentRootProcess.getId()),
                                        processMediationMap);
                                labelPathEle = getLabelPathElement(labelPath, rootPath);

                            }
                            statusEle.addContent(labelPathEle);
                        }

                        connection.addContent(statusEle);

                    } else if (connectionEdge.getProcessMediationObject() instanceof Policy) {

                        Element policyEle = new Element(S_POLICY);

                        if (useIds) {
                            Element idEle = new Element(ID_TXT);
                            idEle.addContent(connectionEdge.getProcessMediationObject().getId());
                            policyEle.addContent(idEle);

                        } else {

                            LabelPath labelPath = ProcessMediation
                                    .getLabelPath(
                                            new WorkflowObjectId(connectionEdge
                                                    .getProcessMediationObject().getId()), map);
                            if (null == labelPath) {
                                continue;
                            }
                            Element labelPathEle = getLabelPathElement(labelPath);
                            if (isGettingASubprocess) {
                                LabelPath rootPath = ProcessMediation.getLabelPath(
                                        new WorkflowObjectId(currentRootProcess.getId()),
                                        processMediationMap);
                                labelPathEle = getLabelPathElement(labelPath, rootPath);
                            }
                            policyEle.addContent(labelPathEle);
                        }

                        connection.addContent(policyEle);
                    }

                }

                StudioBaseFig endNode = (StudioBaseFig) connectionEdge.getLine().getDestFigNode();

                connection
                        .setAttribute(S_DEST_PORT, String.valueOf(endNode.getPortIndex(connectionEdge.getLine()
                                .getDestPortFig())));
                // Targets are handled in a fixed chain: stop, activity terminator, process holder,
                // logic, then join bar. A connection is added to the output only inside one of
                // these branches.
                if (endNode instanceof StopFig) {

                    connection.setAttribute("to", "stop");

                    Element idEle = new Element(ID_TXT);
                    // A stop figure's meta object holds its integer id. When its text is null the
                    // id 0 is written and the error is logged.
                    String id = ((StopFig) endNode).getMetaObject().toString();
                    if (null == id) {
                        logger.error("Studio was not able to get the id of a stop figure.");
                        id = "0";
                    }
                    idEle.addContent(id);
                    connection.addContent(idEle);

                    connection.addContent(getPointsElement(connectionEdge));

                    Element customDisplayEle = getCustomDisplayElement(edge);
                    connection.addContent(customDisplayEle);
                    connections.addContent(connection);

                } else if (endNode instanceof FigActivityTerminator) {
                    connection.setAttribute("to", "terminator");

                    String id = (String) ((FigActivityTerminator) endNode).getMetaObject();
                    if (null == id) {
                        logger
                                .error("Studio was not able to get the id of a terminator figure. It is possible that this figure will not be reloaded.");
                        id = "0";
                    }
                    // Unlike every other target, the terminator id is stored as an attribute of
                    // the connection. makeConnections reads it from the attribute for the same
                    // reason.
                    connection.setAttribute(ID_TXT, id);

                    connection.addContent(getPointsElement(connectionEdge));
                    Element customDisplayEle = getCustomDisplayElement(edge);
                    connection.addContent(customDisplayEle);
                    connections.addContent(connection);

                } else if (endNode instanceof FigProcessHolder) {

                    connection.setAttribute("to", "process");
                    // The process holder's meta object is the Process itself. Its id, or its label
                    // path (relative for a subprocess export), identifies the target on load.
                    Process process = (Process) ((FigProcessHolder) endNode).getMetaObject();
                    if (useIds) {
                        Element idEle = new Element(ID_TXT);
                        idEle.addContent(process.getId());
                        connection.addContent(idEle);
                    } else {
                        LabelPath labelPath = ProcessMediation.getLabelPath(new WorkflowObjectId(
                                process.getId()), map);
                        if (null == labelPath) {
                            continue;
                        }

                        Element labelPathEle = getLabelPathElement(labelPath);
                        if (isGettingASubprocess) {
                            LabelPath rootPath = ProcessMediation.getLabelPath(
                                    new WorkflowObjectId(currentRootProcess.getId()),
                                    processMediationMap);
                            labelPathEle = getLabelPathElement(labelPath, rootPath);
                        }
                        connection.addContent(labelPathEle);
                    }

                    connection.addContent(getPointsElement(connectionEdge));

                    Element customDisplayEle = getCustomDisplayElement(edge);
                    connection.addContent(customDisplayEle);
                    connections.addContent(connection);

                } else if (endNode instanceof LogicFig) {

                    connection.setAttribute("to", "logic");

                    // Logic and join bar figures keep an Integer id in their meta object. This is
                    // the key that loadDrawing puts into logicMap.
                    Integer id = (Integer) ((LogicFig) endNode).getMetaObject();
                    Element idEle = new Element(ID_TXT);
                    idEle.addContent(id.toString());
                    connection.addContent(idEle);
                    Element pointsEle = getPointsElement(connectionEdge);
                    connection.addContent(pointsEle);

                    Element customDisplayEle = getCustomDisplayElement(edge);
                    connection.addContent(customDisplayEle);
                    connections.addContent(connection);
                } else if (endNode instanceof JoinBarFig) {
                    connection.setAttribute("to", "logic");

                    Integer id = (Integer) ((JoinBarFig) endNode).getMetaObject();
                    Element idEle = new Element(ID_TXT);
                    idEle.addContent(id.toString());
                    connection.addContent(idEle);

                    Element pointsEle = getPointsElement(connectionEdge);
                    connection.addContent(pointsEle);

                    Element customDisplayEle = getCustomDisplayElement(edge);
                    connection.addContent(customDisplayEle);
                    connections.addContent(connection);
                }
            }
        }
        return connections;
    }

    private void convertTimerSpecToStudioTimerSpec(Process process) {

        // Replaces the timers of this process, and recursively of each subprocess, with
        // StudioTimerSpec wrappers. Each wrapper also carries the label paths of the schedule date
        // and end date operands.
        Map map = processMediationMap;
        List<TimerSpec> timers = new ArrayList<>();
        Iterator iterator = process.getTimers().iterator();
        ClientIdToLabelPathMapper mapper = new ClientIdToLabelPathMapper(map);
        LabelPath lp = null;
        while (iterator.hasNext()) {
            TimerSpec timerSpec = (TimerSpec) iterator.next();
            StudioTimerSpec studioTimerSpec = new StudioTimerSpec(timerSpec);

            try {
                if (null != timerSpec.getScheduleDateId()) {
                    // The ids are resolved through a mapper built on the current map. Resolving
                    // the schedule date first means a failure there also stops the end date from
                    // being resolved.
                    lp = mapper.getLabelPath(timerSpec.getScheduleDateId());
                    studioTimerSpec.setScheduleDateLabelPath(lp.getPath());
                }
                if (null != timerSpec.getEndDateId()) {
                    lp = mapper.getLabelPath(timerSpec.getEndDateId());
                    studioTimerSpec.setEndDateLabelPath(lp.getPath());
                }
            } catch (IdentifierMappingException e) {
                // When a mapping fails the error is logged but the timer is still added. It simply
                // lacks whichever label paths had not been set yet.
                logger.error("Error mapping operand id '" + timerSpec.getScheduleDateId() + "'", e);
            }
            timers.add(studioTimerSpec);
        }

        // The timer list is replaced as a whole, so from here on every timer on the process is a
        // StudioTimerSpec. getTimer relies on this when it casts.
        process.setTimers(timers);

        Iterator i = process.getSubprocesses().iterator();
        while (i.hasNext()) {
            WorkflowObjectId id = (WorkflowObjectId) i.next();
            Process subprocess = null;
            try {
                // A subprocess that fails to dereference, or resolves to null, is logged and
                // skipped, together with all of its own descendants.
                subprocess = (Process) id.dereference(Process.class, map);
            } catch (ObjectDereferencingException e) {
                logger.error("Error deferencing operand id '" + id + "'", e);
                continue;
            }
            if (null == subprocess) {
                logger.error("Could not get subprocess object with id '" + id + "'");
                continue;
            }

            convertTimerSpecToStudioTimerSpec(subprocess);
        }
    }

    private String constructCompleteXMLWithLabelPaths(Process p) {

        // Builds the saved XML: the root process first, then every descendant object sorted by
        // label path. The result is marshalled through JAXB into a JDOM document and returned
        // pretty-printed.
        ProcessNavigator navigator = drawingMediator.getProcessNavigator();

        OperandOutputter operandOutputter = new OperandOutputter();
        StatusOutputter statusOutputter = new StatusOutputter();
        PolicyOutputter policyOutputter = new PolicyOutputter();
        ProcessOutputter processOutputter = new ProcessOutputter();

        // The mapper is rebuilt from the current map so that newly added objects resolve. The
        // outputters write references as label paths through it, and the comparator sorts with it.
        idToLabelPathMapper = new ClientIdToLabelPathMapper(processMediationMap);
        processOutputter.setMapper(idToLabelPathMapper);
        statusOutputter.setMapper(idToLabelPathMapper);
        operandOutputter.setMapper(idToLabelPathMapper);
        policyOutputter.setMapper(idToLabelPathMapper);

        WorkflowObjectId id = null;
        ObjectFactory obFactory = new ObjectFactory();
        ObjectsObject objects = obFactory.createObjectsObject();
        // The studio version and the XML format version are each written twice: as attributes of
        // the objects root and as entries in the root process metadata.
        String attribName = "sas-workflow-studio-version";
        String attribValue = ResourceLoader.getVersion();
        objects.setSasWorkflowStudioVersion(attribValue);
        p.putMetadata(attribName, attribValue);

        attribName = "sas-workflow-xml-version";
        attribValue = "1.2";
        objects.setSasWorkflowXmlVersion(attribValue);
        p.putMetadata(attribName, attribValue);
        
        try {
            // Stop node change conditions are first collected from the drawing into the bean, then
            // created as labeled conditions in the mediation map. This has to happen before the
            // outputters run so that the conditions appear in the XML.
            ConditionAdapter conditionAdapter = new ConditionAdapter();
            StopNodeChangeConditionBean stopNodeChangeConditionBean = new StopNodeChangeConditionBean();
            conditionAdapter.updateChangeConditionForStopNodePolicy(drawingMediator,
                    stopNodeChangeConditionBean);
            conditionAdapter.createLabeledStopNodeConditions(processMediationMap,
                    stopNodeChangeConditionBean);
            // The root process is added before sorting, so it is always the first child element.
            // The sorted descendants follow it.
            objects.getProcessOrStatusOrOperand().add(processOutputter.outputObject(p));

            // The comparator orders by label path text and never returns 0, so two objects with
            // the same path are both kept. A TreeSet would otherwise treat them as equal and drop
            // one.
            Set sortedList = new TreeSet(new ProcessMediationComparator(idToLabelPathMapper));
            Iterator iterator = navigator.getDescendantAssociations(new WorkflowObjectId(p.getId()))
                    .iterator();
            Object object = null;
            while (iterator.hasNext()) {
                id = (WorkflowObjectId) iterator.next();
                object = processMediationMap.get(id);
                // Only process mediation objects are exported. Ids whose map value is missing or
                // of another type are passed over silently.
                if (object instanceof ProcessMediationObject) {
                    sortedList.add(object);
                }
            }

            iterator = sortedList.iterator();
            while (iterator.hasNext()) {
                object = iterator.next();
                if (object instanceof Process) {
                    // Removes duplicate preconditions that test the same process id and state.
                    // Iterating over a copy lets the live set be changed during the loop. For
                    // example, two preconditions on process abc with state 2 both produce the key
                    // abc&2, so the second one is removed.
                    Set preconditions = ((Process) object).getPreconditions();
                    if (null != preconditions) {
                        Set preconditionsCopy = new HashSet(preconditions);
                        Set existingCondSet = new HashSet();
                        Iterator preCondSet = preconditionsCopy.iterator();
                        while (preCondSet.hasNext()) {
                            Object precond = preCondSet.next();
                            if (precond instanceof ProcessPrecondition) {
                                ProcessPrecondition processPrecondition = (ProcessPrecondition) precond;
                                Object cond = processPrecondition.getCondition();
                                if (cond instanceof ProcessStateEqualsCondition) {
                                    ProcessStateEqualsCondition procStateEqualsCond = (ProcessStateEqualsCondition) cond;
                                    String key = procStateEqualsCond.getProcessId() + "&" + procStateEqualsCond.getState();
                                    if (existingCondSet.contains(key)) {
                                        // drop duplicate process state conditions
                                        preconditions.remove(precond);
                                    } else {
                                        existingCondSet.add(key);
                                    }
                                }
                            }
                        }
                    }
                    ProcessObject processObj = processOutputter.outputObject((Process) object);
                    // An object reference that fails validation is cleared only on the output
                    // object, so the process in the map keeps its reference.
                    if (!Validation.isValidObjectReference(processObj)) {
                        processObj.getProcessRoot().setObjectReference(null);
                    }

                    objects.getProcessOrStatusOrOperand().add(processObj);
                }

                // Processes are handled above, and here status, operand and policy objects each go
                // to their own outputter. Other object types are not written.
                if (object instanceof Status) {
                    StatusObject statusObj = statusOutputter.outputObject((Status) object);
                    objects.getProcessOrStatusOrOperand().add(statusObj);

                } else if (object instanceof Operand) {
                    OperandObject operandObj = operandOutputter.outputObject((Operand) object);
                    objects.getProcessOrStatusOrOperand().add(operandObj);

                } else if (object instanceof Policy) {
                    PolicyObject policyObj = policyOutputter.outputObject((Policy) object);
                    objects.getProcessOrStatusOrOperand().add(policyObj);
                }

            }

        } catch (ObjectDereferencingException e) {
            logger.error("Error deferencing operand id '" + id + "'", e);
        }

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            DocumentBuilder db = dbf.newDocumentBuilder();

            Document document = null;

            // The JAXB context comes from the package of the generated object classes. The
            // marshaller is asked for formatted output.
            JAXBContext jaxbContext = JAXBContext.newInstance("com.ralnoro.workflow.engine.mediation.xml.objects");
            Marshaller marshaller = jaxbContext.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

            // Marshalling into a SAX handler produces a JDOM document. The handler wraps text
            // containing <, > or & in CDATA sections rather than escaping it.
            CDataContentHandler handler = new CDataContentHandler();
            marshaller.marshal(objects, handler);
            document = handler.getDocument();

            XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
            return outputter.outputString(document);

        } catch (Exception e) {
            // Any failure while marshalling or printing is logged, and the method returns an empty
            // string instead of throwing.
            logger.error("Error marshalling objects: " + e);
        }

        return "";
    }

    /**
     * Returns an XML representation of a drawing.
     * 
     * @param drawingPanel The DrawingPanel object to use in building the XML.
     * @return an XML-formatted string
     */
    protected String getXML(DrawingPanel drawingPanel) {

        // Each timer tool first refreshes the set of policies it drives, so the timer and policy
        // metadata written below matches the current drawing.
        refreshAllTimerToolPolicies();

        // The buildDrawingInfo setting, which defaults to true, decides whether figure layout is
        // saved. When it is off, the Drawing metadata holds the text 'not included' instead of
        // XML.
        String includeDrawing = Utils.config.getProperty("buildDrawingInfo", "true");

        if ("true".equalsIgnoreCase(includeDrawing)) {
            // Passing null stores the drawing on the panel's own process, and recursively on each
            // subprocess panel's process.
            storeDrawingInMetaData(drawingPanel, null);
        } else {
            drawingPanel.getProcessMediator().getProcess().putMetadata(KEY_DRAWING,
                    "not included");
        }

        storeLabeledEntityInMetadata(drawingPanel);

        ProcessMediator processMediator = drawingPanel.getEditor().getProcessMediator();
        Process process = processMediator.getProcess();
        Utils.setProcessPropertiesInfo(process, false);

        // For every policy, this writes the parameter XML into its metadata attribute, then
        // rebuilds its event attributes and timers. Those timers are attached to processes only
        // until the cleanup after output.
        storePolicyMetaDataInOperand(process);
        String xml = null;

        // The flag is reset so that only a problem found during this export triggers the warning
        // dialog.
        hasMultipleStatusHavingSameConditions = false;

        // The XML is built from the live model while it still holds the timers, long event names
        // and stop node policies that were added for export.
        xml = constructCompleteXMLWithLabelPaths(process);
        if (hasMultipleStatusHavingSameConditions) {
            String headerMsg = RB.getString("Warning.window.title.txt");
            String errorMsg = RB.getString("MultipleStopNodesSameConditions.txt");
            JOptionPane.showMessageDialog(StudioGlobals.getStudioFrame(), errorMsg, headerMsg,
                    JOptionPane.WARNING_MESSAGE);
        }

        // After the XML is built, timers are removed from every process, TimerExpired event names
        // are shortened back, and stop node policies are dropped. This returns the live model to
        // its editing form.
        removeTimersFromProcesses(process);
        resetTimerEventName(process);
        removeStopNodePolicyFromProcesses(process);
        return xml;
    }

    public void storeDrawingInMetadata(DrawingPanel drawingPanel, Process process) {

        // Sets the subprocess flag and the export root from the given process, which must be
        // non-null. A ClipboardProcess brings its own mediation map, which replaces the field and
        // is not restored afterwards.
        if (null == process.getParent()) {
            isGettingASubprocess = false;
        } else {
            isGettingASubprocess = true;
        }
        currentRootProcess = process;
        if (process instanceof ClipboardProcess) {
            processMediationMap = ((ClipboardProcess) process).getProcessMediationMap();
        }
        // Without a panel, only the subprocess flag, the root and the map are updated. Nothing is
        // written into metadata.
        if (null != drawingPanel) {
            storeDrawingInMetaData(drawingPanel, currentRootProcess);
        }

    }

    public Element getXML(Process process, boolean rebuildPolicyMetadata) {

        // Writes the process and its descendants as a JDOM objects element, using the outputters'
        // element form directly. There is no sorting and no JAXB step.
        if (null == process.getParent()) {
            isGettingASubprocess = false;
        } else {
            isGettingASubprocess = true;
        }
        currentRootProcess = process;

        // The previous map is saved because a ClipboardProcess swaps in its own. It is put back at
        // the end of the method.
        Map origMap = processMediationMap;

        if (process instanceof ClipboardProcess) {
            processMediationMap = ((ClipboardProcess) process).getProcessMediationMap();

        }

        ProcessNavigator navigator = new ProcessNavigator(processMediationMap);

        OperandOutputter operandOutputter = new OperandOutputter();
        StatusOutputter statusOutputter = new StatusOutputter();
        PolicyOutputter policyOutputter = new PolicyOutputter();
        ProcessOutputter processOutputter = new ProcessOutputter();

        idToLabelPathMapper = new ClientIdToLabelPathMapper(processMediationMap);
        processOutputter.setMapper(idToLabelPathMapper);
        statusOutputter.setMapper(idToLabelPathMapper);
        operandOutputter.setMapper(idToLabelPathMapper);
        policyOutputter.setMapper(idToLabelPathMapper);

        Element objects = new Element("objects");
        WorkflowObjectId id = null;
        try {
            objects.addContent(processOutputter.outputElement(process));

            // Descendants are visited in the order the navigator returns them. Each id is
            // dereferenced in the current map, which may be the clipboard's.
            Iterator iterator = navigator.getDescendantAssociations(new WorkflowObjectId(process.getId())).iterator();
            while (iterator.hasNext()) {
                id = (WorkflowObjectId) iterator.next();
                Object object = id.dereference(processMediationMap);

                if (object instanceof Process) {

                    Process proc = (Process) object;
                    // A root process reference that no longer resolves in the map is cleared on
                    // the live process before output. The export therefore also changes the model.
                    WorkflowObjectId rootProcessId = proc.getRootProcess();
                    if (null != rootProcessId) {
                        if (null == processMediationMap.get(rootProcessId)) {
                            // remove the root process association which doesn't exist.
                            proc.setRootProcess(null);
                        }
                    }

                    Element processEle = processOutputter.outputElement((Process) object);
                    objects.addContent(processEle);

                }

                if (object instanceof Status) {
                    Element statusEle = statusOutputter.outputElement((Status) object);
                    objects.addContent(statusEle);

                } else if (object instanceof Operand) {
                    Element operandEle = operandOutputter.outputElement((Operand) object);
                    objects.addContent(operandEle);

                } else if (object instanceof Policy) {
                    // Every policy in the map must be a StudioPolicy for this cast to succeed; the
                    // XML loaders wrap each built policy in one.
                    StudioPolicy policy = (StudioPolicy) object;
                    // Policy metadata is rebuilt only when the caller asks for it and no copy,
                    // cut, paste or clip-pad operation is running in either the edit command or
                    // the clip manager. Otherwise the metadata already on the policy is written as
                    // is.
                    if (rebuildPolicyMetadata
                            && (StudioCmdGenEdit.CURRENT_OPERATION != StudioCmdGenEdit.COPY)
                            && (StudioCmdGenEdit.CURRENT_OPERATION != StudioCmdGenEdit.ADD_TO_CLIPPAD)
                            && (StudioCmdGenEdit.CURRENT_OPERATION != StudioCmdGenEdit.CUT)
                            && (ClipManagerAdapter.CURRENT_OPERATION != StudioCmdGenEdit.PASTE)
                            && (ClipManagerAdapter.CURRENT_OPERATION != StudioCmdGenEdit.COPY)) {
                        StudioPolicy.buildMetaDataString(policy, processMediationMap);
                    }
                    Element policyEle = policyOutputter.outputElement(policy);
                    objects.addContent(policyEle);
                }
            }

        } catch (ObjectDereferencingException e) {
            logger.error("Error deferencing operand id '" + id + "'", e);
        }

        // Timers are removed and timer event names reset afterwards, but unlike
        // getXML(DrawingPanel) stop node policies stay. The state fields are then cleared and the
        // map restored.
        removeTimersFromProcesses(process);
        resetTimerEventName(process);
        isGettingASubprocess = false;
        currentRootProcess = null;
        processMediationMap = origMap;

        return objects;
    }

    private void resetTimerEventName(Process process) {
        // Policies whose event name starts with TimerExpired are set back to the bare
        // TimerExpired, recursively through subprocesses. For example, with process path Root/Sub
        // and label Notify, setPolicyAttributes produces TimerExpiredRoot/Sub/Notify, and this
        // method turns it back into TimerExpired.
        Iterator iterator = process.getPolicies().iterator();
        while (iterator.hasNext()) {
            WorkflowObjectId id = (WorkflowObjectId) iterator.next();
            if (null == id) {
                continue;
            }
            Policy policy = (Policy) processMediationMap.get(id);
            if (null == policy) {
                continue;
            }
            // indexOf returns 0 only when the name begins with TimerExpired. A name that merely
            // contains it further along is left alone.
            if (null == policy.getEventName()
                    || 0 != policy.getEventName().indexOf("TimerExpired")) {
                continue;
            }

            policy.setEventName("TimerExpired");
        }

        Iterator i = process.getSubprocesses().iterator();
        while (i.hasNext()) {
            WorkflowObjectId subprocessId = (WorkflowObjectId) i.next();
            if (null == subprocessId) {
                continue;
            }
            // Null ids and ids that are missing from the map are skipped, along with everything
            // below them.
            Process subprocess = (Process) processMediationMap.get(subprocessId);
            if (null == subprocess) {
                continue;
            }
            resetTimerEventName(subprocess);
        }
    }

    private void removeTimersFromProcesses(Process process) {

        // Each process gets a new empty timer list, recursively. While editing, timers live on the
        // policies as StudioTimerSpec and are attached to processes only by setPolicyAttributes
        // during export.
        List<TimerSpec> timers = new ArrayList<>();
        process.setTimers(timers);
        Iterator i = process.getSubprocesses().iterator();
        while (i.hasNext()) {
            WorkflowObjectId id = (WorkflowObjectId) i.next();
            if (null == id) {
                continue;
            }
            Process subprocess = (Process) processMediationMap.get(id);
            if (null == subprocess) {
                continue;
            }
            removeTimersFromProcesses(subprocess);
        }
    }

    private void loadPolicyMetaDataFromOperand(Process process) {
        // Restores each policy's type and parameters from its metadata attribute. When the
        // attribute is missing, it reads them from the operand labelled
        // StudioPolicy.OPERAND_PREFIX plus the policy label instead. It then repeats this for
        // every subprocess.
        Map map = processMediationMap;
        Iterator iterator = process.getPolicies().iterator();
        String xml = null;
        StudioPolicy policy = null;
        while (iterator.hasNext()) {
            WorkflowObjectId id = (WorkflowObjectId) iterator.next();
            if (null == id) {
                continue;
            }
            try {
                // Every policy id is expected to point to a StudioPolicy. A dereferencing failure
                // is logged and that policy is skipped.
                policy = (StudioPolicy) id.dereference(map);
            } catch (ObjectDereferencingException e) {
                logger.error("Error deferencing operand id '" + id + "'.", e);
                continue;
            }
            xml = policy.getAttribute(StudioPolicy.KEY_POLICY_METADATA);
            if (null == xml) {
                String policyLabel = policy.getLabel();
                Operand policyOperand = ProcessMediation.getOperandUsingLabel(process,
                        StudioPolicy.OPERAND_PREFIX + policyLabel, map);
                if (null == policyOperand) {
                    // A policy with neither the attribute nor the operand gets an empty parameter
                    // map, so later code can iterate its parameters without a null check.
                    policy.setParameters(new HashMap());
                    continue;
                }
                xml = policyOperand.getIndexValue();
                WorkflowObjectId operandId = new WorkflowObjectId(policyOperand.getId());
                // remove the operand
                process.removeOperand(operandId);

                drawingMediator.removeFromProcessMediationMap(operandId);
            }

            // Parameters are parsed with useDefaultParamValues set to false, and the event
            // attributes are then turned into source ids and a timer.
            setPolicyMetaData(xml, policy, processMediationMap);
        }

        Iterator i = process.getSubprocesses().iterator();
        while (i.hasNext()) {
            WorkflowObjectId id = (WorkflowObjectId) i.next();
            if (null == id) {
                continue;
            }
            Process subprocess = null;
            try {
                subprocess = (Process) id.dereference(map);
            } catch (ObjectDereferencingException e) {
                logger.error("Error deferencing operand id '" + id + "'.", e);
                continue;
            }
            if (null == subprocess) {
                continue;
            }
            loadPolicyMetaDataFromOperand(subprocess);
        }
    }

    private static boolean isRelativePath(String path) {

        // Only paths that start with object:/. count as relative; null and every other path count
        // as absolute. For example, object:/./Order gives true and Root/Order gives false.
        if ((null != path) && (path.startsWith("object:/."))) {
            return true;
        } else {
            return false;
        }
    }

    public static void setProcessMediationObject(PolicyParameterBean bean, String value,
            StudioPolicy policy, Map anotherProcessMediationMap) {

        // Resolves a parameter value that names a process, status, policy or operand. The object's
        // id and its full label path are stored in the bean. Values of other data types are stored
        // as given.
        WorkflowObjectId id = null;
        WorkflowObjectId policyId = new WorkflowObjectId(policy.getId());

        String dataType = bean.getDataType();
        // Without a data type, the value is stored unchanged and nothing is resolved.
        if (null == dataType) {
            bean.setValue(value);
            return;
        }

        // A null value clears both the value and the object id, so the parameter no longer refers
        // to anything.
        if (null == value) {
            bean.setValue(null);
            bean.setProcessMediationObjectId(null);
            return;
        }

        Set<String> pmoType = new HashSet<>();
        pmoType.add("Operand");
        pmoType.add("Status");
        pmoType.add("Policy");
        pmoType.add("Process");

        // Resolution runs only for the four object types and only when the map has more than one
        // entry. Otherwise the bean keeps its old value and id.
        if (pmoType.contains(dataType) && (null != anotherProcessMediationMap)
                && (anotherProcessMediationMap.size() > 1)) {

            Class filterClass = null;
            // filterClass limits each lookup to one object type, so a status and an operand with
            // the same label path do not get mixed up.
            if (("Operand".equals(bean.dataType))) {
                filterClass = Operand.class;

            } else if (("Status").equals(bean.dataType)) {
                filterClass = Status.class;
            } else if (("Policy").equals(bean.dataType)) {
                filterClass = Policy.class;
            } else if (("Process").equals(bean.dataType)) {
                filterClass = Process.class;
            }

            try {
                try {
                    // During a paste, an absolute path is looked up directly in the target map. A
                    // relative path, or any path outside a paste, is resolved relative to the
                    // policy by dereferenceLabelPath.
                    if ((StudioCmdGenEdit.CURRENT_OPERATION == StudioCmdGenEdit.PASTE)
                            && (!(isRelativePath(value)))) {
                        ProcessMediationObject targetPMO = ProcessMediation
                                .getPmoUsingAbsolutePath(value, anotherProcessMediationMap,
                                        filterClass);
                        if (null != targetPMO) {
                            id = new WorkflowObjectId(targetPMO.getId());
                        }
                    } else {

                        id = ProcessMediation.dereferenceLabelPath(new LabelPath(value),
                                filterClass, policyId, anotherProcessMediationMap);
                    }

                } catch (LabelPathFormatException e1) {
                    // A malformed label path is logged with the policy's own path to help locate
                    // it. id stays null, which the checks below then handle.
                    logger.error("LabelpathFormatException encountered while manipulating the policy, '"
                            + ProcessMediation
                                    .getLabelPath(new WorkflowObjectId(policy.getId()),
                                            anotherProcessMediationMap).getPath() + "'.", e1);
                }
                // A paste that finds nothing throws on purpose, which moves control into the catch
                // block. There an absolute path lookup is tried as a fallback.
                if ((null == id)
                        && (StudioCmdGenEdit.CURRENT_OPERATION == StudioCmdGenEdit.PASTE)) {
                    throw new Exception();
                }

                bean.setProcessMediationObjectId(id);

            } catch (Exception e) {

                // The catch block retries by treating the value as an absolute path in the target
                // map, for any exception raised above.
                ProcessMediationObject targetPMO = ProcessMediation.getPmoUsingAbsolutePath(value,
                        anotherProcessMediationMap, filterClass);
                if (null != targetPMO) {
                    id = new WorkflowObjectId(targetPMO.getId());
                }
                if (null == id) {
                    // The error dialog appears only outside copy, cut, paste and clip-pad
                    // operations, so clipboard work does not interrupt the user with a dialog for
                    // each unresolved parameter.
                    if ((StudioCmdGenEdit.CURRENT_OPERATION != StudioCmdGenEdit.COPY)
                            && (StudioCmdGenEdit.CURRENT_OPERATION != StudioCmdGenEdit.ADD_TO_CLIPPAD)
                            && (StudioCmdGenEdit.CURRENT_OPERATION != StudioCmdGenEdit.CUT)
                            && (ClipManagerAdapter.CURRENT_OPERATION != StudioCmdGenEdit.PASTE)
                            && (ClipManagerAdapter.CURRENT_OPERATION != StudioCmdGenEdit.COPY)) {
                        LabelPath policyLabelPath = ProcessMediation.getLabelPath(
                                new WorkflowObjectId(policy.getId()), anotherProcessMediationMap);

                        String errorMsg = RB.formatString("InvalidValueInPMOParameter.fmt", bean
                                .getName(), "policy, " + policyLabelPath.getPath());
                        JOptionPane.showMessageDialog(StudioGlobals.getStudioFrame(), errorMsg,
                                RB.formatString("ErrorLoadingParamters.title.fmt", "policy"),
                                JOptionPane.ERROR_MESSAGE);
                        logger.error(errorMsg, e);
                    }

                }

            }
            // When an object is found, the value becomes its full label path, so relative input
            // ends up stored in absolute form. Otherwise the original text is kept.
            if (null == id) {
                bean.setValue(value);
            } else {

                LabelPath labelPath = ProcessMediation.getLabelPath(id, anotherProcessMediationMap);
                if (null == labelPath) {
                    bean.setValue(value);
                } else {
                    bean.setValue(labelPath.getPath());
                }

            }
        }
    }

    private static void setPolicyMetaData(String xml_policyMetadata, StudioPolicy policy,
            Map processMediationMap) {

        // Delegates with useDefaultParamValues set to false. This is the form used when metadata
        // is loaded from a saved file.
        setPolicyMetaData(xml_policyMetadata, policy, processMediationMap, false);
    }

    public static void setPolicyMetaData(String xml_policyMetadata, StudioPolicy policy,
            Map processMediationMap, boolean useDefaultParamValues) {

        // Parses the policy_data XML that getPolicyMetaData writes. policy_type sets the type, the
        // parameters go to StudioPolicy.setPolicyParameters, and the event attributes are then
        // turned into source ids and a timer.
        XMLObject xmlObject = new XMLObject(xml_policyMetadata);
        Element rootEle = xmlObject.toElement();
        // A missing root element or policy_type leaves the policy with empty parameters and logs
        // the error.
        if (null == rootEle) {
            logger.error("The root element of policy metadata was null.");
            policy.setParameters(new HashMap());
            return;
        }
        String policyType = rootEle.getChildTextTrim("policy_type");
        if (null == policyType) {
            logger.error("The policy_type element of policy meta data was null.");
            policy.setParameters(new HashMap());
            return;
        }
        policy.setPolicyType(policyType);

        Element parametersEle = rootEle.getChild("parameters");
        // Without a parameters element the method returns before getPolicyAttributes, so event
        // sources and the timer are not restored either.
        if (null == parametersEle) {
            policy.setParameters(new HashMap());
            return;
        }
        StudioPolicy.setPolicyParameters(parametersEle, policy, processMediationMap,
                useDefaultParamValues);
        getPolicyAttributes(policy, processMediationMap);
        return;
    }

    private void setPolicyAttributes(StudioPolicy policy, Map map) {

        // Turns a policy's source ids into label path event attributes that are relative to the
        // policy. For a TimerExpired policy it instead attaches the policy's timer to its source
        // process. getPolicyAttributes performs the reverse step on load.
        LabelPath labelPath = null;
        if (null != policy.getEventName()) {

            // The test is an exact match. After an earlier save the name was reset to the bare
            // TimerExpired, so the long name is rebuilt here.
            if (policy.getEventName().equals("TimerExpired")) {
                Map attributes = new HashMap();
                LabelPath processLabelPath = null;
                // The policy's path relative to itself is only a check that the policy is in the
                // map. If it is not, the method returns without changing the attributes at all.
                labelPath = ProcessMediation.getRelativeLabelPath(
                        new WorkflowObjectId(policy.getId()), new WorkflowObjectId(policy.getId()),
                        map);
                if (null == labelPath) {
                    return;
                }
                WorkflowObjectId processId = policy.getProcessSource();
                if (null != processId) {
                    Process process = null;
                    try {
                        process = (Process) processId.dereference(Process.class, map);
                    } catch (ObjectDereferencingException e) {
                        logger.error("Error deferencing operand id + '" + processId + "'", e);
                        return;
                    }
                    if (null == process) {
                        return;
                    }

                    // A timer policy without a timer, or without a source process that resolves,
                    // is left with its current attributes and event name.
                    StudioTimerSpec timer = policy.getTimer();
                    if (null == timer) {
                        return;
                    }

                    labelPath = ProcessMediation.getLabelPath(new WorkflowObjectId(process.getId()),
                            map);
                    if (null == labelPath) {
                        return;
                    }
                    processLabelPath = labelPath;

                    labelPath = ProcessMediation.getLabelPath(
                            new WorkflowObjectId(policy.getId()), map);
                    if (null == labelPath) {
                        return;
                    }
                    // The timer description ends with the policy's full label path. getTimer uses
                    // that suffix to find the timer again on load.
                    timer.setDescription("TimerForPolicy:" + labelPath.getPath());

                    // The event is named TimerExpired followed by the process label path, a slash
                    // and the policy label. It is bound to the source process, and the timer is
                    // then added to that process.
                    InternalWorkflowEvent event = new InternalWorkflowEvent(
                            "TimerExpired" + processLabelPath.getPath() + "/"
                                    + policy.getLabel(), null, attributes, new WorkflowObjectId(
                                    process.getId()));
                    timer.setEvent(event);
                    process.addTimer(timer);
                }
                // The policy's event name gets the same long form. It stays on the live policy
                // until resetTimerEventName shortens it after output.
                if (null != processLabelPath) {
                    policy.setEventName("TimerExpired"
                            + processLabelPath.getPath() + "/" + policy.getLabel());
                }
                // A timer policy's attributes are replaced with an empty map; everything it needs
                // is encoded in its event name.
                policy.setEventAttributes(attributes);
            } else {
                Map attributes = new HashMap();
                String eventName = policy.getEventName();
                // For OperandUpdated, the process and operand sources are stored as
                // ProcessLabelPath and OperandLabelPath, each relative to the policy.
                if ("OperandUpdated".equals(eventName)) {

                    WorkflowObjectId processId = policy.getProcessSource();
                    if (null != processId) {
                        labelPath = ProcessMediation.getRelativeLabelPath(processId,
                                new WorkflowObjectId(policy.getId()), map);
                        if (null != labelPath) {
                            attributes.put("ProcessLabelPath", labelPath);
                        }
                    }
                    WorkflowObjectId operandId = policy.getOperandSource();
                    if (null != operandId) {
                        labelPath = ProcessMediation.getRelativeLabelPath(operandId,
                                new WorkflowObjectId(policy.getId()), map);
                        if (null != labelPath) {
                            attributes.put("OperandLabelPath", labelPath);
                        }
                    }
                } else if ("StatusAddition".equals(eventName)
                        || "StatusRemoval".equals(eventName)
                        || "ProcessStarted".equals(eventName)
                        || "ProcessFinished".equals(eventName)) {

                    // Status and process events store the process source as ProcessLabelPath and
                    // the status source as StatusLabelPath. A source whose path cannot be found is
                    // left out.
                    WorkflowObjectId processId = policy.getProcessSource();

                    if (null != processId) {
                        labelPath = ProcessMediation.getRelativeLabelPath(processId,
                                new WorkflowObjectId(policy.getId()), map);
                        if (null != labelPath) {
                            attributes.put("ProcessLabelPath", labelPath);
                        }
                    }
                    WorkflowObjectId statusId = policy.getStatusSource();

                    if (null != statusId) {

                        labelPath = ProcessMediation.getRelativeLabelPath(statusId,
                                new WorkflowObjectId(policy.getId()), map);

                        if (null != labelPath) {
                            LabelPath statusLabelPath = labelPath;
                            attributes
                                    .put("StatusLabelPath", statusLabelPath);
                        }
                    }

                } else if (("ProcessStarted".equals(eventName))
                        || ("ProcessFinished".equals(eventName))) {
                    WorkflowObjectId processId = policy.getProcessSource();
                    if ((null != processId)) {
                        labelPath = ProcessMediation.getRelativeLabelPath(processId,
                                new WorkflowObjectId(policy.getId()), map);

                        if (null != labelPath) {
                            LabelPath processLabelPath = labelPath;
                            attributes.put("ProcessLabelPath", processLabelPath);
                        }
                    }

                }
                // The attributes built above replace whatever the policy had before, so keys for
                // sources that are now unset disappear.
                policy.setEventAttributes(attributes);
            }
        }
    }

    private static void getPolicyAttributes(StudioPolicy policy, Map map) {

        // Reads each event attribute and sets the policy's process, status or operand source from
        // it. A label path may arrive as a LabelPath or as a string, and is resolved relative to
        // the policy.
        Map eventAttributes = policy.getEventAttributes();
        Iterator i = eventAttributes.entrySet().iterator();
        while (i.hasNext()) {
            Object o = i.next();
            Map.Entry entry = (Map.Entry) o;
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            // Entries with a null key or a null value are skipped, so a partly filled attribute
            // map still loads.
            if ((null == value) || (null == key)) {
                continue;
            }
            // StatusID and OperandID hold raw ids, which are wrapped without any lookup. Label
            // path keys further down can then overwrite the sources set here.
            if (key.equals("StatusID")) {
                String id = value.toString();
                if (null != id) {
                    policy.setStatusSource(new WorkflowObjectId(id));
                }
            }
            if (key.equals("OperandID")) {
                String id = value.toString();
                if (null != id) {
                    policy.setOperandSource(new WorkflowObjectId(id));
                }
            }
            if (key.equals("ProcessLabelPath")) {
                LabelPath lp = null;
                // A string is parsed into a LabelPath. A malformed path is logged and leaves the
                // process source unchanged.
                if (!(value instanceof LabelPath)) {
                    try {
                        lp = new LabelPath(value.toString());
                    } catch (LabelPathFormatException e) {
                        logger.error("Invalid labelpath format.", e);
                        lp = null;
                    }
                } else {
                    lp = (LabelPath) value;
                }
                if (null != lp) {
                    WorkflowObjectId id = ProcessMediation.dereferenceLabelPath(lp, Process.class,
                            new WorkflowObjectId(policy.getId()), map);
                    policy.setProcessSource(id);
                }
            } else if (key.equals("StatusLabelPath")) {
                LabelPath lp = null;
                if (!(value instanceof LabelPath)) {
                    try {
                        lp = new LabelPath(value.toString());
                    } catch (LabelPathFormatException e) {
                        logger.error("Invalid labelpath format.", e);
                    }
                } else {
                    lp = (LabelPath) value;
                }
                if (null != lp) {
                    WorkflowObjectId id = ProcessMediation.dereferenceLabelPath(lp, Status.class,
                            new WorkflowObjectId(policy.getId()), map);
                    policy.setStatusSource(id);
                }
            } else if (key.equals("OperandLabel")) {
                // OperandLabel holds a bare label. getOperand searches the policy's process and
                // then each ancestor for an operand with that label, and an operand that is not
                // found leaves the source unchanged.
                if (!(value instanceof LabelPath)) {
                    // operands that cannot be found by label are ignored
                    WorkflowObjectId processId = policy.getProcess();
                    WorkflowObjectId operandId = getOperand(value.toString(), processId, map);
                    if (null == operandId) {
                        continue;
                    }

                    policy.setOperandSource(operandId);
                }
            } else if (key.equals("OperandLabelPath")) {
                LabelPath lp = null;
                if (!(value instanceof LabelPath)) {
                    try {
                        lp = new LabelPath(value.toString());
                    } catch (LabelPathFormatException e) {
                        logger.error("Invalid labelpath format.", e);
                    }
                } else {
                    lp = (LabelPath) value;
                }
                if (null != lp) {
                    WorkflowObjectId id = ProcessMediation.dereferenceLabelPath(lp, Operand.class,
                            new WorkflowObjectId(policy.getId()), map);
                    policy.setOperandSource(id);
                }
            }

        }

        String eventName = policy.getEventName();
        if (null != eventName) {
            // A long timer name has the process path between the TimerExpired prefix and the last
            // slash, followed by the policy label. For example, TimerExpiredRoot/Sub/Notify gives
            // the process path Root/Sub. The name is cut back to TimerExpired first.
            if (0 == eventName.indexOf("TimerExpired")) {
                policy.setEventName("TimerExpired");
                int index = eventName.lastIndexOf("/");
                // Every failure from here on leaves the policy with a new empty StudioTimerSpec
                // rather than null, so callers can always read a timer.
                if (index < 0) {
                    logger.error("Event name did not have '/'");
                    policy.setTimer(new StudioTimerSpec());
                    return;
                }
                Process process = null;
                // The policy's own process is preferred. The path taken from the event name is
                // used only when that process is missing or does not resolve.
                if (null != policy.getProcess()) {
                    process = (Process) policy.getProcess().dereference(Process.class, map);
                }
                if (null == process) {
                    String processLabelPath = eventName.substring("TimerExpired"
                            .length(), index);
                    process = ProcessMediation.getProcessUsingLabelPath(new LabelPath(
                            3, null, processLabelPath), map);
                }
                if (null == process) {
                    logger.error("Could not get process to get timer.");
                    policy.setTimer(new StudioTimerSpec());
                    return;
                }

                // The process source is set before the timer lookup, so it survives even when no
                // matching timer is found.
                policy.setProcessSource(new WorkflowObjectId(process.getId()));

                LabelPath policyLabelPath = null;
                policyLabelPath = ProcessMediation.getLabelPath(
                        new WorkflowObjectId(policy.getId()), map);
                if (null == policyLabelPath) {
                    logger.error("Could not get PolicyLabelPath to get timer.");
                    policy.setTimer(new StudioTimerSpec());
                    return;
                }
                // The timer is found by the suffix of the policy's full label path in its
                // description. The policy stores the result of timer.copy() rather than the
                // process's own instance.
                StudioTimerSpec timer = getTimer(process, policyLabelPath.getPath());
                if (null == timer) {
                    logger.error("Process did not contain the timer.");
                    policy.setTimer(new StudioTimerSpec());
                    return;
                }

                policy.setTimer((StudioTimerSpec) timer.copy());

            }
        }
    }

    /**
     * Returns the first timer whose description ends with the path. The "TimerForPolicy:" prefix
     * comes before the path in the description.
     */
    private static StudioTimerSpec getTimer(Process process, String policyLabelPath) {

        // The first timer in iteration order whose description ends with the path is returned.
        // Timers must be StudioTimerSpec instances, which convertTimerSpecToStudioTimerSpec
        // ensures on load.
        Iterator iterator = process.getTimers().iterator();

        while (iterator.hasNext()) {
            StudioTimerSpec timer = (StudioTimerSpec) iterator.next();
            String description = (timer).getDescription();
            if ((null != description) && description.endsWith(policyLabelPath)) {
                return timer;
            }
        }

        return null;
    }

    private void storePolicyMetaDataInOperand(Process process) {

        // For every policy, recursively: refresh its script from the predefined template of its
        // type, store the parameter XML in the metadata attribute, and rebuild the event
        // attributes and timers.
        Map map = processMediationMap;
        Iterator iterator = process.getPolicies().iterator();
        while (iterator.hasNext()) {
            WorkflowObjectId id = (WorkflowObjectId) iterator.next();
            if (null == id) {
                continue;
            }
            // Policy ids are dereferenced without catching ObjectDereferencingException here. A
            // failure therefore ends the whole export walk rather than skipping one policy.
            StudioPolicy policy = (StudioPolicy) id.dereference(map);
            setPredefinedData(policy);
            // The subprocess flag and the export root are passed along, so object-valued
            // parameters are written with the paths the current export uses.
            policy.putAttribute(StudioPolicy.KEY_POLICY_METADATA, getPolicyMetaData(policy, map,
                    isGettingASubprocess, currentRootProcess));
            setPolicyAttributes(policy, map);
        }

        Iterator itr = process.getSubprocesses().iterator();
        while (itr.hasNext()) {
            WorkflowObjectId id = (WorkflowObjectId) itr.next();
            if (null == id) {
                continue;
            }
            Process subprocess = null;
            try {
                subprocess = (Process) id.dereference(map);
            } catch (ObjectDereferencingException e) {
                // A subprocess that fails to dereference is logged. It then stays null and is
                // skipped by the check below.
                logger.error("Error deferencing operand id '" + id + "'.", e);
            }
            if (null == subprocess) {
                continue;
            }
            storePolicyMetaDataInOperand(subprocess);
        }
    }

    private void setPredefinedData(StudioPolicy policy) {

        // Only policy types listed in PolicyPanel.POLICIES are refreshed. Any other type keeps its
        // current source code and is only logged.
        String policyType = policy.getPolicyType();

        if (!(PolicyPanel.POLICIES.contains(policyType))) {
            logger.error("Unknown policy type: " + policyType);
            return;
        }

        StudioPolicy predefinedPolicy = ResourceLoader.getPolicy(policy.getPolicyType());
        if (null == predefinedPolicy) {
            logger.error("Unknown policy for type, '" + policy.getPolicyType() + "'.");
            return;
        }

        // Source code, its type and its language always come from the predefined policy, so saved
        // scripts track the current templates. Parameter values are then substituted into them.
        policy.setSourceCode(predefinedPolicy.getSourceCode());
        policy.setSourceCodeType(predefinedPolicy.getSourceCodeType());
        policy.setLanguage(predefinedPolicy.getLanguage());

        substituteParameters(policy);

        return;
    }

    private void substituteParameters(StudioPolicy policy) {

        // Writes each parameter's value into the policy script under its key. Object-valued
        // parameters are first rewritten as label paths relative to the policy.
        Map parameters = policy.getParameters();

        if (parameters.isEmpty()) {
            return;
        }

        // The arrays are sized for every entry. Blank keys are skipped without advancing
        // substIndex, so the trailing slots stay unused.
        String[] keys = new String[parameters.size()];
        String[] substs = new String[parameters.size()];

        LabelPath labelPath = null;

        Iterator i = parameters.keySet().iterator();
        int substIndex = -1;
        while (i.hasNext()) {
            String key = (String) i.next();
            // For example, with the keys '' and Role, substIndex ends at 0, and only Role is set
            // as a script parameter.
            if ((null == key) || (key.length() <= 0)) {
                continue;
            }
            substIndex++;
            keys[substIndex] = key;
            PolicyParameterBean bean = ((PolicyParameterBean) (parameters.get(key)));

            if (null != bean.getProcessMediationObjectId()) {
                WorkflowObjectId id = null;
                id = bean.getProcessMediationObjectId();

                if (null != id) {
                    // The relative label path replaces the bean's stored value on the live policy;
                    // when none exists the value becomes empty.
                    labelPath = ProcessMediation.getRelativeLabelPath(id, new WorkflowObjectId(
                            policy.getId()), processMediationMap);
                    if (null != labelPath) {
                        bean.setValue(labelPath.getPath());
                    } else {
                        bean.setValue("");
                    }
                }

            }

            substs[substIndex] = bean.getValue();
        }

        // Script parameters are applied only after every value has been computed, in the order the
        // keys were collected.
        for (int idx = 0; idx <= substIndex; idx++) {
            policy.setScriptParameter(keys[idx], substs[idx]);
        }
    }

    private static String getPolicyMetaData(StudioPolicy policy, Map processMediationMap,
            boolean isExtractingASubProcess, Process subProcess) {
        // Delegates without default values. This is the form storePolicyMetaDataInOperand uses
        // during export.
        return (getPolicyMetaData(policy, processMediationMap, isExtractingASubProcess,
                subProcess, false));
    }

    public static String getPolicyMetaData(StudioPolicy policy, Map processMediationMap,
            boolean isExtractingASubProcess, Process subProcess, boolean includeDefaultValue) {

        // Builds the policy_data XML: a policy_type, then one parameter per entry with name,
        // data_type, an optional default, value and depends_on. setPolicyMetaData parses the same
        // layout.
        LabelPath labelPath = null;
        Element policyDataEle = new Element("policy_data");
        Element policyTypeEle = new Element("policy_type");
        policyTypeEle.addContent(policy.getPolicyType());
        policyDataEle.addContent(policyTypeEle);

        Element parametersEle = new Element("parameters");

        Map parameters = policy.getParameters();
        if (null != parameters) {

            Iterator iterator = policy.getParameters().keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                PolicyParameterBean bean = ((PolicyParameterBean) (parameters.get(key)));
                // A null parameter bean is logged and reported to the user with a warning dialog.
                // It is then left out of the XML.
                if (null == bean) {
                    logger.error("Policy contained a null parameter bean. label: "
                            + policy.getLabel() + " and type " + policy.getPolicyType() + ".");
                    JOptionPane.showMessageDialog(
                            null,
                            RB.formatString("InvalidValueInPMOParameter.fmt",
                                    "null", policy.getLabel()), RB
                                    .getString("Warning.window.title.txt"),
                            JOptionPane.WARNING_MESSAGE);
                    continue;
                }

                Element paramEle = new Element("parameter");
                Element nameEle = new Element("name");
                nameEle.addContent(key);
                paramEle.addContent(nameEle);

                Element dataTypeEle = new Element("data_type");
                dataTypeEle.addContent(bean.getDataType());
                paramEle.addContent(dataTypeEle);

                Element valueEle = new Element("value");

                // An object-valued parameter is written as a path relative to the policy when the
                // policy has a process and such a path exists. Otherwise the bean's stored text is
                // written.
                if (null != bean.getProcessMediationObjectId()) {
                    // With no map there is nothing to resolve against, so the bean's stored text
                    // is written unchanged.
                    if (null == processMediationMap) {
                        valueEle.addContent(bean.getValue());

                    } else {

                        WorkflowObjectId id = null;
                        id = bean.getProcessMediationObjectId();
                        if (null == policy.getProcess()) {
                            labelPath = null;
                        } else {
                            labelPath = ProcessMediation.getRelativeLabelPath(id,
                                    new WorkflowObjectId(policy.getId()), processMediationMap);
                        }
                        if (null != labelPath) {
                            valueEle.addContent(labelPath.toString());
                        } else {
                            valueEle.addContent(bean.getValue());
                        }

                        // After writing, the bean's value is updated to the object's full label
                        // path, so the editor shows an absolute path even though the XML holds a
                        // relative one.
                        labelPath = ProcessMediation.getLabelPath(id, processMediationMap);
                        if (null != labelPath) {
                            bean.setValue(labelPath.getPath());
                        }
                    }

                } else {
                    valueEle.addContent(bean.getValue());
                }
                // The default element is written only when requested and only when the bean has a
                // value. It holds the same text as value and comes before it.
                if (includeDefaultValue) {
                    Element elem_default = new Element("default");
                    // a default value should be added
                    if (null != bean.getValue()) {
                        elem_default.addContent(bean.getValue());
                        paramEle.addContent(elem_default);
                    }
                }
                paramEle.addContent(valueEle);

                Element dependOnEle = new Element("depends_on");
                dependOnEle.addContent(bean.getDependOn());
                paramEle.addContent(dependOnEle);

                parametersEle.addContent(paramEle);
            }
        }
        policyDataEle.addContent(parametersEle);
        XMLObject xmlObject = new XMLObject(policyDataEle);

        // Returned as pretty-printed text; callers store it in the policy's metadata attribute.
        return (xmlObject.prettyString());

    }

    private void storeLabeledEntityInMetadata(DrawingPanel drawingPanel) {
        // Writes every labeled entity in the mediator's map as an entity element with a uuid, an
        // entity id and a default locale. Each entity gets one localizations child per label, and
        // the result is stored under labeled_entities in the process metadata.
        Element entities = new Element("labeled_entities");
        Map<String, LabeledEntity> leMap = drawingMediator.getLabeledEntityMap();
        Iterator<String> it = leMap.keySet().iterator();

        while (it.hasNext()) {
            Element entity = new Element("entity");
            entities.addContent(entity);
            String key = it.next();
            LabeledEntity lEntity = leMap.get(key);
            entity.setAttribute("uuid", key);
            // An entity with no id is written with an empty entityID rather than leaving the
            // attribute out.
            entity.setAttribute("entityID", (null != lEntity.getId() ? lEntity
                    .getId() : ""));
            entity.setAttribute("defaultlocale", lEntity.getDefaultLocale()
                    .toString());
            Map<Locale, Label> labels = lEntity.getLabels();
            Iterator<Locale> itLocale = labels.keySet().iterator();
            while (itLocale.hasNext()) {
                Element label = new Element("localizations");
                Locale locale = itLocale.next();
                // The locale attribute comes from the Label's own locale rather than from the map
                // key.
                label.setAttribute("locale", labels.get(locale).getLocale()
                        .toString());
                label.setText(labels.get(locale).getValue());
                entity.addContent(label);
            }
        }

        Process process = drawingPanel.getEditor().getProcessMediator().getProcess();
        process.putMetadata("labeled_entities", (new XMLObject(entities))
                .prettyString());
    }

    private void storeDrawingInMetaData(DrawingPanel drawingPanel, Process processToEdit) {

        // Writes each figure of the panel's editor as a node under process_plan/nodes. The XML is
        // stored under the Drawing metadata key, and the same is then done for every subprocess
        // panel.
        Element processPlan = new Element("process_plan");

        Element nodes = new Element("nodes");
        processPlan.addContent(nodes);

        ProcessMediator processMediator = drawingPanel.getEditor().getProcessMediator();

        Element elem_figSpecs = null;

        Fig fig = null;
        Enumeration figs = drawingPanel.getEditor().figs();
        while (figs.hasMoreElements()) {
            fig = (Fig) figs.nextElement();
            elem_figSpecs = convertFigToElement(fig);
            // Figures that convertFigToElement cannot handle, and process figures without a label
            // path, give null and are left out.
            if (null != elem_figSpecs) {
                nodes.addContent(elem_figSpecs);
            }
        }

        Process process;

        // An explicit target process, such as a clipboard copy, receives the drawing. Otherwise
        // the panel's own process does.
        if (null != processToEdit) {
            process = processToEdit;
        } else {
            process = processMediator.getProcess();
        }
        process.putMetadata(KEY_DRAWING, (new XMLObject(processPlan)).prettyString());

        Iterator iterator = drawingPanel.getSubprocessDrawingPanels().iterator();
        while (iterator.hasNext()) {
            DrawingPanel subprocessDrawingPanel = (DrawingPanel) iterator.next();
            // For an explicit target, the subprocess panel is matched to the child of that process
            // with the same label. The lookup uses the clipboard's map when the target is a
            // ClipboardProcess.
            if (null != processToEdit) {
                Process subprocess = drawingPanel.getDrawingMediator().getProcessFromMap(
                        subprocessDrawingPanel);

                String subprocessLabel = subprocess.getLabel();

                Process processToModify = null;
                Iterator iter = process.getSubprocesses().iterator();
                while (iter.hasNext()) {
                    WorkflowObjectId processId = (WorkflowObjectId) iter.next();
                    Process p = null;
                    if (process instanceof ClipboardProcess) {
                        p = (Process) ((ClipboardProcess) process).getProcessMediationMap().get(
                                processId);
                    } else {
                        p = (Process) processMediationMap.get(processId);
                    }
                    if (p.getLabel().equals(subprocessLabel)) {
                        processToModify = p;
                        break;
                    }
                }

                // When no child has a matching label, processToModify stays null. The recursion
                // then stores that subprocess drawing on the panel's own process instead.
                storeDrawingInMetaData(subprocessDrawingPanel, processToModify);

            } else {
                storeDrawingInMetaData(subprocessDrawingPanel, null);
            }
        }
    }

    public static Point getPointFromElement(Element point) {

        // Each coordinate is parsed as a double and rounded by Point.setLocation, so 12.6 becomes
        // 13. A missing attribute makes the parse throw.
        String x = point.getAttributeValue("x");
        String y = point.getAttributeValue("y");
        Point gfPoint = new Point();
        gfPoint.setLocation(Double.parseDouble(x), Double.parseDouble(y));
        return gfPoint;
    }

    private Vector<Point> getPointsFromPointsElement(Element points) {

        // Every child element is treated as a point, in document order. That order is how
        // connectFigs tells source from destination.
        Iterator iterator = points.getChildren().iterator();
        Vector<Point> v = new Vector<Point>();
        while (iterator.hasNext()) {
            Element point = (Element) iterator.next();
            Point gfPoint = getPointFromElement(point);
            v.add(gfPoint);
        }
        return v;
    }

    private void connectFigs(StudioBaseFig startGO, StudioBaseFig endGO, Object status,
            Vector<Point> v, DrawingPanel drawingPanel, int srcPortIndex, int destPortIndex,
            Element elem_customDisplay) {

        // Before connecting, each join bar port is moved to the first or last saved point, so the
        // new edge starts and ends where it did when saved.
        if (startGO instanceof JoinBarFig) {
            Point srcPt = v.get(0);
            ((JoinBarFig) startGO).setPortFigLocation(srcPortIndex, srcPt.x, srcPt.y);
        }

        if (endGO instanceof JoinBarFig) {
            Point destPt = v.get(v.size() - 1);
            ((JoinBarFig) endGO).setPortFigLocation(destPortIndex, destPt.x, destPt.y);
        }

        // When either port index is missing, every pair of ports is tried and the pair with the
        // closest centres wins. Ties keep the first pair found. For example, pairs 40 and 25 apart
        // choose the 25 pair.
        if ((srcPortIndex == -1) || (destPortIndex == -1)) {
            Line2D.Double shortestLine = null;
            for (int idx = 0; idx < startGO.getConnectionPorts().length; idx++) {

                for (int jdx = 0; jdx < endGO.getConnectionPorts().length; jdx++) {
                    Line2D.Double lineTwo = new Line2D.Double(
                            startGO.getPortFig(startGO.getPort(idx)).center(), endGO.getPortFig(
                                    endGO.getPort(jdx)).center());
                    if ((null == shortestLine)
                            || (shortestLine.getP1().distance(shortestLine.getP2()) > lineTwo
                                    .getP1().distance(lineTwo.getP2()))) {
                        shortestLine = lineTwo;
                        srcPortIndex = idx;
                        destPortIndex = jdx;
                    }
                }
            }
        }
        // The graph model creates the edge between the two ports, and the code below locates that
        // edge again on the source port.
        DefaultGraphModel dgm = (DefaultGraphModel) drawingPanel.getEditor().getGraphModel();

        if ((null != startGO) && (null != endGO)) {
            dgm.connect(startGO.getPort(srcPortIndex), endGO.getPort(destPortIndex));
        }
        // The new edge is taken to be the last one on the source port. If that port reports no
        // edges, the count from the first port that has any is used instead.
        int edgeCount = startGO.getPort(srcPortIndex).getEdges().size();

        if (0 == edgeCount) {
            for (int idx = 0; (idx < startGO.getConnectionPorts().length) && (0 == edgeCount); idx++) {
                if (startGO.getPort(idx).getEdges().size() > 0) {
                    edgeCount = startGO.getPort(idx).getEdges().size();
                }
            }
        }

        StudioBaseEdge edge = (StudioBaseEdge) startGO.getPort(srcPortIndex)
                .getEdges().get(edgeCount - 1);
        if (edge instanceof ConnectionEdge) {
            ConnectionEdge cedge = (ConnectionEdge) edge;
            // Points and status are applied only when the edge really runs between the two chosen
            // ports, so an older edge sharing the port is left untouched.
            if ((cedge.getSourcePort() == startGO.getPort(srcPortIndex))
                    && (cedge.getDestPort() == endGO.getPort(destPortIndex))) {
                ProcessNodeLine sel = (ProcessNodeLine) edge.getLine();

                int size = v.size();
                // Saved points are copied by index onto the new polyline, which restores the saved
                // bend points.
                for (int idx = 0; idx < size; idx++) {
                    Point point = v.get(idx);
                    ((StudioFigPoly) (sel.getFig())).setPoint(idx, point);
                }
                // status is either a Status or plain label text. Its toString becomes the shown
                // label, and the command applies it to the line.
                new CmdChangeStatus(sel, status, status.toString(), drawingPanel).doIt();
            }
        } else if (edge instanceof LogicConnectionEdge) {

            LogicConnectionEdge lcEdge = (LogicConnectionEdge) edge;
            if ((lcEdge.getSourcePort() == startGO.getPort(srcPortIndex))
                    && (lcEdge.getDestPort() == endGO.getPort(destPortIndex))) {
                LogicEdge le = (LogicEdge) edge.getLine();
                for (int idx = 0; idx < v.size(); idx++) {
                    Point point = v.get(idx);
                    ((StudioFigPoly) (le.getFig())).setPoint(idx, point);
                }
                // A logic edge changes which conditions hold, so the process mediator updates them
                // from the edge.
                drawingPanel.getProcessMediator().updateConditions(le);

            }
        } else if (edge instanceof NoteFigConnectionEdge) {
            NoteEdge noteEdge = (NoteEdge) edge.getLine();
            for (int i = 0; i < v.size(); i++) {
                Point point = v.get(i);
                ((StudioFigPoly) (noteEdge.getFig())).setPoint(i, point);
            }

        }
        // Custom colours and line thickness are applied after the points, so an edge saved without
        // them keeps its defaults.
        if (null != elem_customDisplay) {
            setCustomDisplayFromElement(elem_customDisplay, edge.getLine());
        }

        // The route is recomputed from the restored points and the area repainted.
        edge.getLine().computeRoute();
        edge.getLine().damage();
    }

    private void makeConnections(StudioBaseFig studioBaseGO, Map<Integer, StopFig> stopMap,
            StartFig startGO, Element connectionsEle, Process p, DrawingPanel drawingPanel,
            Map logicMap, FigIdMapper figIdMap, boolean useIds) {

        // Reads each saved connection of a figure, resolves its status or policy and its target
        // figure, and calls connectFigs. A null connections element means nothing to do.
        if (null == connectionsEle) {
            return;
        }

        Map map = processMediationMap;
        if (null == connectionsEle.getChildren(S_CONNECTION)) {
            return;
        }

        Iterator iterator = connectionsEle.getChildren(S_CONNECTION).iterator();
        while (iterator.hasNext()) {
            Element connection = (Element) iterator.next();
            Element points = connection.getChild(S_POINTS);

            Vector<Point> v = getPointsFromPointsElement(points);

            String connectedTo = connection.getAttributeValue("to");
            String textGO = "";
            Status status = null;
            ProcessMediationObject pmo = null;

            // A status child, or failing that a policy child, sets the edge label. When neither
            // exists or the lookup fails, the label is the localised any-status text. A policy
            // found by id leaves the label empty.
            Element statusElement = connection.getChild("status");
            if (null != statusElement) {
                if (useIds) {
                    String id = statusElement.getChildTextTrim(ID_TXT);
                    if (null != id) {
                        status = (Status) new WorkflowObjectId(id).dereference(map);
                        if (null != status) {
                            textGO = status.toString();
                            pmo = status;

                        } else {
                            textGO = RB.getString("drawing.anyStatus.txt");
                            logger.error("Did not find status for '" + id + "'");
                        }
                    } else {
                        textGO = RB.getString("drawing.anyStatus.txt");
                        logger.error("Id was null");
                    }

                } else {
                    LabelPath labelPath = getLabelPathFromElement(statusElement
                            .getChild(STR_LABELPATH));
                    if (null != labelPath) {
                        labelPath.setType(5);
                        status = ProcessMediation.getStatusUsingLabelPath(labelPath, map);
                        if (null != status) {
                            textGO = status.toString();
                            pmo = status;
                        } else {
                            textGO = RB.getString("drawing.anyStatus.txt");
                            logger.error("Could not get status for label path '" + labelPath + "'");
                        }
                    } else {
                        textGO = RB.getString("drawing.anyStatus.txt");
                        logger.error("Element 'LabelPath' was null.");
                    }
                }

            } else {
                Element policyElement = connection.getChild("policy");
                if (null != policyElement) {
                    if (useIds) {
                        String id = policyElement.getChildTextTrim(ID_TXT);
                        if (null != id) {
                            Policy policy = (Policy) new WorkflowObjectId(id).dereference(map);
                            if (null != policy) {
                                pmo = policy;
                            } else {
                                textGO = RB.getString("drawing.anyStatus.txt");

                                logger.error("Did not find policy for '" + id + "'");
                            }
                        } else {
                            textGO = RB.getString("drawing.anyStatus.txt");
                            logger.error("Element 'Id' was null.");
                        }

                    } else {
                        LabelPath labelPath = getLabelPathFromElement(policyElement
                                .getChild(STR_LABELPATH));
                        if (null != labelPath) {
                            labelPath.setType(6);
                            Policy policy = ProcessMediation.getPolicyUsingLabelPath(labelPath, map);
                            if (null != policy) {
                                textGO = policy.toString();
                                pmo = policy;
                            } else {
                                textGO = RB.getString("drawing.anyStatus.txt");
                                logger.error("Did not find policy for LabelPath '" + labelPath
                                        + "'");
                            }

                        } else {
                            textGO = RB.getString("drawing.anyStatus.txt");
                            logger.error("Element 'LabelPath' was null.");
                        }
                    }
                } else {
                    textGO = RB.getString("drawing.anyStatus.txt");
                }
            }

            // Both ports default to -1, which makes connectFigs choose the nearest pair. When
            // srcPort is present both are parsed, and a missing or bad value becomes 0.
            int srcPortIndex = -1;
            int destPortIndex = -1;
            if (null != connection.getAttributeValue(S_SRC_PORT)) {
                try {
                    srcPortIndex = Integer.parseInt(connection.getAttributeValue(S_SRC_PORT));
                } catch (NumberFormatException nfe) {
                    srcPortIndex = 0;
                }

                try {
                    destPortIndex = Integer.parseInt(connection.getAttributeValue(S_DEST_PORT));

                } catch (NumberFormatException nfe) {
                    destPortIndex = 0;
                }

            }

            // A connection without a 'to' attribute is ignored. Its label and ports are resolved,
            // but no edge is made.
            if (null != connectedTo) {

                Element elem_customDisplay = connection.getChild(S_CUSTOM_DISPLAY);

                if (connectedTo.equals("process")) {

                    Process subprocess = null;
                    if (useIds) {
                        String id = connection.getChildTextTrim(ID_TXT);
                        if (null != id) {
                            subprocess = (Process) new WorkflowObjectId(id).dereference(map);
                        }
                    } else {

                        LabelPath labelPath = getLabelPathFromElement(connection
                                .getChild(STR_LABELPATH));
                        if (null != labelPath) {
                            labelPath.setType(3);
                            subprocess = ProcessMediation.getProcessUsingLabelPath(labelPath, map,
                                    p);
                        }
                    }
                    // The target figure is found through the mediator's process-to-figure map. A
                    // process that cannot be resolved gives no figure and therefore no edge.
                    StudioBaseFig go = (StudioBaseFig) drawingMediator.getFigFromMap(subprocess);
                    if (null != go) {
                        if (null != status) {
                            connectFigs(studioBaseGO, go, status, v, drawingPanel,
                                    srcPortIndex, destPortIndex, elem_customDisplay);
                        } else {
                            connectFigs(studioBaseGO, go, textGO, v, drawingPanel,
                                    srcPortIndex, destPortIndex, elem_customDisplay);
                        }
                    }
                }
                if (connectedTo.equals("swimlane")) {
                    Vector nodes = getPointsFromPointsElement(connection.getChild(S_POINTS));

                    // A swim lane target is found by the panel location of the last saved point,
                    // not by the saved id.
                    SwimLaneFig swimLaneFig = (SwimLaneManager.getSwimLaneFig(drawingPanel,
                            (Point) nodes.get(nodes.size() - 1)));

                    if (null == swimLaneFig) {
                        // Here and in the logic and stop branches, a failed lookup returns from
                        // the method, so the figure's remaining connections are not made either.
                        // The terminator branch uses continue instead.
                        return;
                    }
                    connectFigs(studioBaseGO, swimLaneFig, textGO, v, drawingPanel,
                            srcPortIndex, destPortIndex, elem_customDisplay);
                } else if (connectedTo.equals("logic")) {

                    String id = connection.getChildTextTrim(ID_TXT);

                    Integer logicId = null;
                    if (null != id) {
                        try {
                            logicId = Integer.valueOf(id);
                        } catch (NumberFormatException e) {
                            logger.error("Invalid logic id provided. Id should be integer.", e);
                            return;
                        }
                    }
                    if (null == logicId) {
                        return;
                    }

                    StudioBaseFig logicGO = (StudioBaseFig) logicMap.get(logicId);

                    if (null == logicGO) {
                        return;
                    }

                    if (null != status) {
                        connectFigs(studioBaseGO, logicGO, status, v, drawingPanel,
                                srcPortIndex, destPortIndex, elem_customDisplay);
                    } else {
                        connectFigs(studioBaseGO, logicGO, textGO, v, drawingPanel,
                                srcPortIndex, destPortIndex, elem_customDisplay);
                    }
                } else if (connectedTo.equals("stop")) {

                    String id = connection.getChildTextTrim(ID_TXT);
                    Integer stopId = null;
                    if (null != id) {
                        try {
                            stopId = Integer.valueOf(id);
                        } catch (NumberFormatException e) {
                            logger.error("Stop id was not a valid numeric.", e);
                            return;
                        }
                    } else {
                        // A stop connection without an id element refers to stop 0.
                        stopId = 0;
                    }

                    if (null == stopId) {
                        return;
                    }

                    StudioBaseFig stopGO = (StudioBaseFig) stopMap.get(stopId);

                    if (null == stopGO) {
                        return;
                    }

                    if (null != status) {
                        connectFigs(studioBaseGO, stopGO, status, v, drawingPanel,
                                srcPortIndex, destPortIndex, elem_customDisplay);
                    } else {
                        connectFigs(studioBaseGO, stopGO, textGO, v, drawingPanel,
                                srcPortIndex, destPortIndex, elem_customDisplay);
                    }
                } else if (connectedTo.equals("terminator")) {

                    // Terminators are looked up in FigIdMapper by id and class name. The new
                    // FigActivityTerminator only supplies the class for the key.
                    String id = connection.getAttributeValue(ID_TXT);
                    if (null == id) {
                        id = "0";
                    }
                    FigActivityTerminator figTerminator = new FigActivityTerminator();
                    figTerminator = (FigActivityTerminator) figIdMap.dereferrenceFig(id,
                            figTerminator);

                    if (null == figTerminator) {
                        continue;
                    }

                    if (null != status) {
                        connectFigs(studioBaseGO, figTerminator, status, v,
                                drawingPanel, srcPortIndex, destPortIndex, elem_customDisplay);
                    } else {
                        connectFigs(studioBaseGO, figTerminator, textGO, v,
                                drawingPanel, srcPortIndex, destPortIndex, elem_customDisplay);
                    }
                } else if (connectedTo.equals("start")) {
                    // startGO is whatever the caller passes. For process and logic figures
                    // loadDrawing passes null, and for terminators, notes and timer tools it
                    // passes the start figure.
                    connectFigs(studioBaseGO, startGO, textGO, v, drawingPanel,
                            srcPortIndex, destPortIndex, elem_customDisplay);
                }
            }

        }
    }

    protected Process getProcessFromXML(String xml) throws ProcessMediationObjectConstructionException {

        // Parses the saved objects XML into the mediator's map. Children marked with Type decision
        // become Decision objects, and timers and policy metadata are then put into editing form.
        // It throws when the root element or a parentless process is missing.
        Process rootProcess = null;
        // A new mapper is used for every parse, and all four builders share it so that label paths
        // resolve consistently.
        labelPathToIdMapper = new ClientLabelPathToIdMapperAndCreator();

        com.ralnoro.workflow.engine.mediation.xml.ProcessBuilder processBuilder = new com.ralnoro.workflow.engine.mediation.xml.ProcessBuilder();
        OperandBuilder operandBuilder = new OperandBuilder();
        StatusBuilder statusBuilder = new StatusBuilder();
        PolicyBuilder policyBuilder = new PolicyBuilder();
        processBuilder.setMapper(labelPathToIdMapper);
        operandBuilder.setMapper(labelPathToIdMapper);
        statusBuilder.setMapper(labelPathToIdMapper);
        policyBuilder.setMapper(labelPathToIdMapper);

        XMLObject xmlObject = new XMLObject(xml);
        Element root = xmlObject.toElement();
        if (null == root) {
            throw new ProcessMediationObjectConstructionException("could not get root element");
        }
        Iterator iterator = root.getChildren().iterator();
        Vector<Decision> vDecisions = new Vector<Decision>();

        while (iterator.hasNext()) {
            Element e = (Element) iterator.next();
            if (null == e) {
                continue;
            }
            String name = e.getName();

            if ("process".equals(name)) {
                Process process = processBuilder.build(e);

                // A process without a parent is the root. If several exist, the last one read
                // wins.
                if (null == process.getParent()) {
                    rootProcess = process;
                } else {

                    if ("decision".equals(process
                            .getAttribute("Type"))) {
                        // The Decision takes a fresh unique id, which setId then overwrites with
                        // the process id, so existing references to the process still resolve to
                        // the decision.
                        Decision decision = new Decision(new WorkflowObjectId(UniqueId.getId()));
                        decision.setLabel(process.getLabel());
                        decision.setDescription(process.getDescription());
                        decision.setId(process.getId());
                        decision.setDefinitionId(process.getDefinitionId());
                        decision.setParent(process.getParent());
                        // A state of 0 is changed to 1 on the source process before being copied
                        // to the decision.
                        if (0 == process.getState()) {
                            process.setState(1);
                        }
                        decision.setState(process.getState());

                        decision.setStatuses(process.getStatuses());
                        decision.setPolicies(process.getPolicies());
                        Iterator itr = process.getMetadata().keySet().iterator();
                        while (itr.hasNext()) {
                            String key = (String) itr.next();
                            decision.putMetadata(key, process.getMetadata(key));
                        }
                        Iterator itr1 = process.getAttributes().keySet().iterator();
                        while (itr1.hasNext()) {
                            String key = (String) itr1.next();
                            decision.putAttribute(key, process.getAttribute(key));
                        }
                        decision.setPreconditions(process.getPreconditions());
                        // Change conditions are not copied to the decision. When any exist, the
                        // static flag is set so that isLoadingRequiresSaving reports true after
                        // loading.
                        if (!process.getChangeConditions().isEmpty()) {
                            endOfLoadingShouldSave = true;
                        }

                        process = decision;
                        vDecisions.add(decision);
                    }

                }

                // Objects are added through the mediator, but the steps after the loop read the
                // processMediationMap field. The two must refer to the same map.
                drawingMediator.addToProcessMediationMap(process);
            } else if (STR_ELEM_OPERAND.equals(name)) {
                StudioOperand operand = new StudioOperand(operandBuilder.build(e));
                // An operand whose data type is not one of the predefined ones is passed to
                // processUnsupportedOperandDataType before it is stored.
                if (!(OperandDialogAdapter.getPredefinedOperands().contains(operand.getDataType()))) {
                    StudioOperand.processUnsupportedOperandDataType(operand);
                }

                drawingMediator.addToProcessMediationMap(operand);

            }

            else if ("status".equals(name)) {
                Status status = statusBuilder.build(e);
                drawingMediator.addToProcessMediationMap(status);

            }

            else if ("policy".equals(name)) {
                StudioPolicy policy = new StudioPolicy(policyBuilder.build(e));

                drawingMediator.addToProcessMediationMap(policy);

            }
        }
        // Without a root process the user sees an error dialog and construction fails.
        if (null == rootProcess) {
            JOptionPane.showMessageDialog(StudioGlobals.getStudioFrame(), RB
                    .getString("NoRootToLoad.txt"), RB
                    .getString("ProcessLoadingError.window.title.txt"), JOptionPane.ERROR_MESSAGE);
            throw new ProcessMediationObjectConstructionException();
        }
        // The order matters. Decisions are initialised once every object is in the map, and timers
        // become StudioTimerSpec before policy metadata copies them onto policies. Only then are
        // process timers cleared, stop node policies dropped and stray change conditions removed.
        initializeDecisions(vDecisions, processMediationMap);
        convertTimerSpecToStudioTimerSpec(rootProcess);
        loadPolicyMetaDataFromOperand(rootProcess);
        removeTimersFromProcesses(rootProcess);
        removeStopNodePolicyFromProcesses(rootProcess);
        removeUnnecessaryChangeCondition(rootProcess);
        
        return rootProcess;
    }

    private void removeUnnecessaryChangeCondition(Process rootProcess) {
        // Drops root change conditions whose conjunction tests the state of a process whose parent
        // is not the root. For example, a condition on Root/A/B is dropped, while one on Root/A is
        // kept.
        Set unnecessaryConditions = new HashSet();
        Set changeConditions =  rootProcess.getChangeConditions();
        Iterator changeConditionsIterator = changeConditions.iterator();
        while (changeConditionsIterator.hasNext()) {
            
            ProcessChangeCondition processChangeCondition = (ProcessChangeCondition)changeConditionsIterator.next();
            ProcessCondition procesCondition = processChangeCondition.getCondition();

            // Only conjunctions are examined. A single condition that is not a conjunction is
            // always kept.
            if (procesCondition instanceof Conjunction) {
                Set conditionSet = ((Conjunction)procesCondition).getConditions();
                for(Object condition : conditionSet ) {
                    if (condition instanceof ProcessStateEqualsCondition) {
                        WorkflowObjectId id = ((ProcessStateEqualsCondition) condition).getProcessId();
                        Process process = (Process) id.dereference(processMediationMap);
                        if (null != process.getParent()) {
                            Process parentProcess = (Process) process.getParent().dereference(processMediationMap);
                            if (!(parentProcess.isRootProcess())) {
                                logger.warn("the condition change object" + process.getLabel() + " should not appear in the root process");
                                unnecessaryConditions.add(processChangeCondition);
                                // One condition that matches is enough to drop the whole change
                                // condition, so the rest of the conjunction is not checked.
                                break;
                            }
                        }

                    }
                }

            }

        }
        // Removal happens after the loop, so the set is not changed while it is being iterated.
        changeConditions.removeAll(unnecessaryConditions);

    }

    private void initializeDecisions(Vector<Decision> vDecisions, Map processMediationMap) {

        // Decisions initialise from the map, so this runs only after every object has been added.
        for (int idx = 0; idx < vDecisions.size(); idx++) {
            Decision d = vDecisions.get(idx);
            d.initialize(processMediationMap);
        }

    }

    public Process getProcessFromXML(String xml, Map mapToFill, boolean buildPmosOnly)
            throws ProcessMediationObjectConstructionException {

        // Fills the caller's map instead of the mediator's. Decision conversion, operand type
        // checks and stop node cleanup are not done here.
        Process rootProcess = null;
        labelPathToIdMapper = new ClientLabelPathToIdMapperAndCreator();

        com.ralnoro.workflow.engine.mediation.xml.ProcessBuilder processBuilder = new com.ralnoro.workflow.engine.mediation.xml.ProcessBuilder();
        OperandBuilder operandBuilder = new OperandBuilder();
        StatusBuilder statusBuilder = new StatusBuilder();
        PolicyBuilder policyBuilder = new PolicyBuilder();
        processBuilder.setMapper(labelPathToIdMapper);
        operandBuilder.setMapper(labelPathToIdMapper);
        statusBuilder.setMapper(labelPathToIdMapper);
        policyBuilder.setMapper(labelPathToIdMapper);

        XMLObject xmlObject = new XMLObject(xml);
        Element root = xmlObject.toElement();
        if (null == root) {
            throw new ProcessMediationObjectConstructionException("could not get root element");
        }
        Iterator iterator = root.getChildren().iterator();
        while (iterator.hasNext()) {

            Element e = (Element) iterator.next();
            if (null == e) {

                continue;
            }
            String name = e.getName();
            if ("process".equals(name)) {
                Process process = processBuilder.build(e);
                if (null == process.getParent()) {

                    rootProcess = process;

                }
                // Every object is stored under its own id, with no check for duplicates, so a
                // later object with the same id replaces an earlier one.
                mapToFill.put(new WorkflowObjectId(process.getId()), process);
            } else if (STR_ELEM_OPERAND.equals(name)) {
                StudioOperand operand = new StudioOperand(operandBuilder.build(e));
                mapToFill.put(new WorkflowObjectId(operand.getId()), operand);

            }

            else if ("status".equals(name)) {
                Status status = statusBuilder.build(e);
                mapToFill.put(new WorkflowObjectId(status.getId()), status);

            }

            else if ("policy".equals(name)) {
                StudioPolicy policy = new StudioPolicy(policyBuilder.build(e));

                mapToFill.put(new WorkflowObjectId(policy.getId()), policy);

            }
        }

        // The field is pointed at the filled map for the processing steps, and finally restores it
        // even when a step throws.
        Map origMap = processMediationMap;
        processMediationMap = mapToFill;
        try {
            convertTimerSpecToStudioTimerSpec(rootProcess);
            // With buildPmosOnly, the objects are built and their timers converted, but policies
            // keep their raw metadata.
            if (!buildPmosOnly) {
                loadPolicyMetaDataFromOperand(rootProcess);
            }
            removeTimersFromProcesses(rootProcess);
        } finally {
            processMediationMap = origMap;
        }

        return rootProcess;
    }

    public static void setSizeFromElement(StudioBaseFig go, Element sizeEle) {

        // Both attributes are needed. The values reach the figure as strings, and a rejected value
        // is logged.
        String height = sizeEle.getAttributeValue("height");
        String width = sizeEle.getAttributeValue("width");

        if ((null != height) && (null != width)) {
            try {

                go.setWidth(width);
                go.setHeight(height);

                go.damage();
            } catch (Exception e) {
                logger.error("Invalid width and height provided. Value should be float", e);
            }
        }
    }

    private void loadDrawing(Process p, DrawingPanel drawingPanel, boolean useIds) {

        // Recreates a panel's figures from the Drawing XML in a fixed order: start, logic and join
        // bars, stops, terminators, swim lanes, process figures, notes and timer tools. Most
        // connections are collected and made only after their targets exist, and conditions are
        // updated before notes are added.
        Map map = processMediationMap;
        // The start figure is always added, even when the process has no drawing data.
        StartNode strtNode = new StartNode();
        StartFig startGO = strtNode.getStartFig();
        drawingPanel.getEditor().add(startGO);

        String drawingData = null;
        
        drawingData = p.getMetadata(KEY_DRAWING);
        
        // Older files keep the drawing in an operand labelled "Drawing". It is read once and then
        // removed. A process with neither has no drawing, which the check below reports.
        Operand drawingOperand = (null == drawingData) ? ProcessMediation.getOperandUsingLabel(p, KEY_DRAWING, map) : null;
        if (null != drawingOperand) {
            drawingData = drawingOperand.getIndexValue();
            WorkflowObjectId operandId = new WorkflowObjectId(drawingOperand.getId());

            // no longer need to keep this operand.
            p.removeOperand(operandId);
            drawingMediator.removeFromProcessMediationMap(operandId);
        }

        // With no drawing data, only the start figure is left on the panel.
        if ((null == drawingData) || (drawingData.trim().length() <= 0)) {
            logger.error("Cannot create drawing. Details of drawing were not available in the operand.");
            return;
        }

        XMLObject xmlObjectTwo = new XMLObject(drawingData);

        Element processPlan = xmlObjectTwo.toElement();

        if (null == processPlan) {
            logger.error("Could not get root element of drawing xml.");
            return;
        }

        Element nodes = processPlan.getChild("nodes");
        if (null == nodes) {
            logger.error("Could not get nodes element of drawing xml.");
            return;
        }
        Vector vPendingConnections = new Vector();
        
        // used to map ids of figs
        FigIdMapper figIdMapper = new FigIdMapper();

        // Logic nodes are created first, so that connections made later can find them in logicMap
        // by integer id.
        Iterator nodesIterator = nodes.getChildren(S_LOGIC_NODE).iterator();
        Integer logicId = null;
        // map to keep track of logic fig objects.
        Map logicMap = new HashMap();
        while (nodesIterator.hasNext()) {
            Element logicNode = (Element) nodesIterator.next();
            LogicNode ln = ((LogicNode) new StudioCmdCreateNode(LogicNode.class, true, LOGIC_TXT)
                    .makeNode());
            LogicFig logicGO = (LogicFig) ln.getLogicFig();

            String id = logicNode.getChildTextTrim(ID_TXT);
            if (null == id) {
                logicId = drawingPanel.getProcessMediator().getLogicId();
            }

            try {
                // Each parsed id is passed to setPreNextLogicId, and an id that cannot be parsed
                // falls back to a new one from getLogicId.
                logicId = Integer.valueOf(id);
                drawingPanel.getProcessMediator().setPreNextLogicId(logicId);
            } catch (NumberFormatException e) {
                logger.error("Invalid logic id provided. Id should be integer.", e);
                logicId = drawingPanel.getProcessMediator().getLogicId();
            }

            logicGO.setMetaObject(logicId);
            logicGO.initFig(logicNode);

            // logicMap is shared by logic figures and join bars. A join bar with the same id
            // replaces the logic figure under that key.
            logicMap.put(logicId, logicGO);

            Element customDisplayEle = logicNode.getChild(S_CUSTOM_DISPLAY);
            setCustomDisplayFromElement(customDisplayEle, logicGO);

            drawingPanel.getEditor().add(ln.getLogicFig());

        }

        nodesIterator = nodes.getChildren(S_JOINBAR_NODE).iterator();
        logicId = null;
        while (nodesIterator.hasNext()) {
            Element logicNode = (Element) nodesIterator.next();
            JoinBarNode jbn = ((JoinBarNode) new StudioCmdCreateNode(JoinBarNode.class, true,
                    LOGIC_TXT).makeNode());
            JoinBarFig logicGO = (JoinBarFig) jbn.getLogicFig();

            String id = logicNode.getChildTextTrim(ID_TXT);
            if (null == id) {
                logicId = drawingPanel.getProcessMediator().getLogicId();
            }

            try {
                logicId = Integer.valueOf(id);
                drawingPanel.getProcessMediator().setPreNextLogicId(logicId);
            } catch (NumberFormatException e) {
                logger.error("Invalid logic id provided. Id should be integer", e);
                logicId = drawingPanel.getProcessMediator().getLogicId();
            }

            logicGO.setMetaObject(logicId);

            logicGO.initFig(logicNode);

            logicMap.put(logicId, logicGO);
            drawingPanel.getEditor().add(jbn.getLogicFig());
        }

        // The start node is optional. When present, its size and position are restored and its
        // connections are queued.
        Element startNode = nodes.getChild("start_node");
        if (null != startNode) {
            Element position = startNode.getChild(S_POSITION);
            Element pointEle = position.getChild(S_POINT);
            Point point = getPointFromElement(pointEle);

            Element sizeEle = startNode.getChild("size");
            if (null != sizeEle) {
                setSizeFromElement((StudioBaseFig) startGO, sizeEle);
            }

            startGO.setX(point);
            startGO.setY(point);

            Element connections = startNode.getChild(S_CONNECTIONS);
            vPendingConnections.add(new ProcessFigConnectibles(startGO, connections));
        }

        nodesIterator = nodes.getChildren(S_STOP_NODE).iterator();
        Integer stopId = null;
        Map<Integer, StopFig> stopMap = new HashMap<Integer, StopFig>();
        while (nodesIterator.hasNext()) {
            Element stopElem = (Element) nodesIterator.next();
            StopNode stopNode = (StopNode) new StudioCmdCreateNode(StopNode.class, true, STOP_TXT)
                    .makeStopNode(true);
            StopFig stopGO = stopNode.getStopFig();

            String id = stopElem.getChildTextTrim(ID_TXT);
            String label = stopElem.getChildTextTrim(STR_ELEM_LABEL);
            try {
                stopId = Integer.valueOf(id);
                drawingPanel.getProcessMediator().setPreNextStopId(stopId);
            } catch (NumberFormatException e) {
                logger.error("Stop id was not a valid numeric.", e);
                stopId = 0;
                drawingPanel.getProcessMediator().setPreNextStopId(stopId);
            }

            stopGO.setMetaObject(stopId);
            // A stop label is the full label path of a status. All statuses of the tree are mapped
            // by path to find it, and the stop figure is then linked to that status.
            if (null != label) {
                // The instance's drawingMediator field is replaced by the panel's mediator and
                // keeps that value after the load.
                drawingMediator = drawingPanel.getDrawingMediator();
                Process process = drawingMediator.getProcessTree().getRootProcess();
                Map processMediationMap = drawingMediator.getProcessMediationMap();
                ClientIdToLabelPathMapper mapper = new ClientIdToLabelPathMapper(
                        processMediationMap);
                HashMap labelPathMap = new HashMap();
                createStatusIDLabelpathMap(process, mapper, processMediationMap, labelPathMap);
                Iterator iLabelPathMap = labelPathMap.keySet().iterator();
                WorkflowObjectId statusId = null;
                while (iLabelPathMap.hasNext()) {
                    String strKey = iLabelPathMap.next().toString();
                    String strId = labelPathMap.get(strKey).toString();
                    if (strKey.equals(label)) {
                        statusId = new WorkflowObjectId(strId);
                        break;
                    }
                }
                if (null != statusId) {
                    // The status is dereferenced in map, the field copied at the start of the
                    // method. The local processMediationMap declared above shadows the field only
                    // inside this block.
                    Status status = (Status) statusId.dereference(Status.class, map);
                    stopGO.setStatus(status);
                    stopGO.setLabel(status.getLabel());
                }
            } else {
                label = "";
            }
            stopGO.initFig(stopElem);
            // Stops are keyed by id, and two stops with the same id leave only the later one.
            stopMap.put(stopId, stopGO);
            drawingPanel.getEditor().add(stopNode.getStopFig());
        }

        nodesIterator = nodes.getChildren(ELEM_ACTIVITY_TERMINATOR).iterator();
        while (nodesIterator.hasNext()) {
            Element elem_activityTerminator = (Element) nodesIterator.next();

            ActivityTerminatorNode node_terminator = (ActivityTerminatorNode) new StudioCmdCreateNode(
                    ActivityTerminatorNode.class, true, ADD_ACTIVITY_TERMINATOR_TOOL).makeNode();

            FigActivityTerminator figTerminator = (FigActivityTerminator) node_terminator.getFig();

            Element elem_id = elem_activityTerminator.getChild(ID_TXT);
            String id = "0";
            if (null != elem_id) {
                id = elem_id.getText();
            }

            figTerminator.setMetaObject(id);

            // Terminators are registered before their own connections are made. Those connections
            // run right away, so they find only stops, logic figures, earlier terminators and
            // process figures already in the mediator's map.
            figIdMapper.addToMap(id, figTerminator);
            figTerminator.initFig(elem_activityTerminator);

            drawingPanel.getEditor().add(figTerminator);

            Element connections = elem_activityTerminator.getChild(S_CONNECTIONS);
            makeConnections(figTerminator, stopMap, startGO, connections, p, drawingPanel, logicMap,
                    figIdMapper, useIds);
        }
        
        // The panel's terminator counter is rebuilt from how many terminators were saved.
        drawingPanel.rebuildActivityTerminatorId(nodes.getChildren(ELEM_ACTIVITY_TERMINATOR).size());
        
        nodesIterator = nodes.getChildren(S_SWIMLANE_NODE).iterator();
        while (nodesIterator.hasNext()) {
            Element elem_swimlane = (Element) nodesIterator.next();
            SwimLaneFig slf = new SwimLaneFig(elem_swimlane, false);
            // Each swim lane gets a fresh unique id, which is why connections find swim lanes by
            // location rather than by saved id.
            slf.setSwimLaneId(UniqueId.getId());
            slf.initFig(elem_swimlane, p, drawingPanel);
            
            
           new CmdAddSwimLane(slf).doIt();
        }
        
        // A second pass over logic and join bar nodes collects their connections. A HashSet is
        // used, so the order in which they are later connected is not the document order.
        HashSet logicFigConnectibles = new HashSet();

        nodesIterator = nodes.getChildren(S_LOGIC_NODE).iterator();
        while (nodesIterator.hasNext()) {
            Element logicNode = (Element) nodesIterator.next();
            String id = logicNode.getChildTextTrim(ID_TXT);
            if (null == id) {
                continue;
            }
            try {
                logicId = Integer.valueOf(id);
            } catch (NumberFormatException e) {
                logger.error("Invalid logic id provided. Id should be integer.", e);
                logicId = drawingPanel.getProcessMediator().getLogicId();
            }
            LogicFig logicGO = (LogicFig) (logicMap.get(logicId));
            logicMap.put(logicId, logicGO);

            Element connections = logicNode.getChild(S_CONNECTIONS);

            logicFigConnectibles.add(new ProcessFigConnectibles(logicGO, connections));
        }

        nodesIterator = nodes.getChildren(S_JOINBAR_NODE).iterator();
        while (nodesIterator.hasNext()) {
            Element logicNode = (Element) nodesIterator.next();
            String id = logicNode.getChildTextTrim(ID_TXT);
            if (null == id) {
                continue;
            }
            try {
                logicId = Integer.valueOf(id);
            } catch (NumberFormatException e) {
                logger.error("Invalid logic id provided. Id should be integer", e);
                logicId = drawingPanel.getProcessMediator().getLogicId();
            }

            JoinBarFig logicGO = (JoinBarFig) (logicMap.get(logicId));
            logicMap.put(logicId, logicGO);

            Element connections = logicNode.getChild(S_CONNECTIONS);

            logicFigConnectibles.add(new ProcessFigConnectibles(logicGO, connections));

        }

        nodesIterator = nodes.getChildren("process_node").iterator();
        while (nodesIterator.hasNext()) {
            Element processNode = (Element) nodesIterator.next();
            Process subprocess = null;
            // Process nodes are resolved by id or by label path. Their figures were created
            // already by loadDrawingFromProcess and are found through the mediator.
            if (useIds) {
                String id = processNode.getChildTextTrim(ID_TXT);
                if (null == id) {
                    continue;
                }
                subprocess = (Process) new WorkflowObjectId(id).dereference(map);
            } else {
                LabelPath labelPath = getLabelPathFromElement(processNode.getChild(STR_LABELPATH));
                if (null != labelPath) {
                    labelPath.setType(3);
                    subprocess = ProcessMediation.getProcessUsingLabelPath(labelPath, map, p);
                }
            }

            StudioBaseFig processGO = (StudioBaseFig) drawingMediator.getFigFromMap(subprocess);
            if (null == processGO) {
                continue;
            }

            // Non-decision processes that have subprocesses get the nested look.
            if ((subprocess.getSubprocesses().size() > 0)
                    && (!(subprocess instanceof Decision))) {
                ((ProcessFig) processGO).setLooks(true);
            }

            Element position = processNode.getChild(S_POSITION);
            Element pointEle = position.getChild(S_POINT);
            Point point = getPointFromElement(pointEle);

            // just to do the initialization
            processGO.setPrivateData("_");

            processGO.setLocation(point.x, point.y);

            Element customDisplayEle = processNode.getChild(S_CUSTOM_DISPLAY);
            Element elem_image = (null == customDisplayEle) ? null : customDisplayEle.getChild(STR_IMAGE_FILE);
            ImageIcon image = ((processGO instanceof ProcessFig) && (null != elem_image)) ? getImage(elem_image.getText()) : null;

            Element sizeEle = processNode.getChild("size");
            if (null != sizeEle) {
                setSizeFromElement(processGO, sizeEle);
                if (null != image) {
                    // the saved size holds the image and the gap above the label, which setIcon adds again
                    processGO.setHeight(String.valueOf(processGO.getHeight() - image.getIconHeight() - ProcessFig.textIconGap));
                }
                // After the size is restored, the label is set again. ProcessFig uses the
                // two-argument form of setPrivateData.
                String label = ((FigProcessHolder) processGO).getProcess(drawingPanel).getLabel();
                if (processGO instanceof ProcessFig) {
                    ((ProcessFig) processGO).setPrivateData(label, false);
                } else {
                    processGO.setPrivateData(label);
                }
            }

            setCustomDisplayFromElement(customDisplayEle, processGO);
            
            if (null != image) {
                ((ProcessFig) processGO).setIcon(image);
            }
             
            Element connections = processNode.getChild(S_CONNECTIONS);
            vPendingConnections.add(new ProcessFigConnectibles(processGO,
                    connections));
            // Decisions are kept out of swim lane assignment. Other process figures are assigned
            // to every swim lane they overlap.
            if (subprocess instanceof Decision) {
                continue;
            }
            // The current editor must be this panel's editor; both loadDrawingFromProcess methods
            // set it before calling loadDrawing.
            Enumeration swimlanes = ((StudioEditor) Globals.curEditor()).getSwimLanes();

            ProcessTree processTree = drawingPanel.getDrawingMediator().getProcessTree();

            while (swimlanes.hasMoreElements()) {
                SwimLaneFig swimlane = (SwimLaneFig) swimlanes.nextElement();

                if (swimlane.getBounds().intersects(processGO.getBounds())) {
                    SwimLaneManager.update(processTree, (ProcessFig) processGO, swimlane);
                }
            }
        }

        // Queued connections are made after all figures exist. Edge routes are computed only once
        // every edge is in place.
        for (int i = 0; i < vPendingConnections.size(); i++) {
            ProcessFigConnectibles pfc = (ProcessFigConnectibles) vPendingConnections.get(i);
            makeConnections(pfc.studioFig, stopMap, null, pfc.connections, p, drawingPanel, logicMap, figIdMapper,
                    useIds);
        }

        for (int i = 0; i < vPendingConnections.size(); i++) {

            ProcessFigConnectibles pfc = (ProcessFigConnectibles) vPendingConnections.get(i);

            Iterator iter = pfc.studioFig.getFigEdges().iterator();
            while (iter.hasNext()) {
                FigEdgePoly edge = (FigEdgePoly) iter.next();
                edge.computeRoute();
            }
        }

        Iterator iter = logicFigConnectibles.iterator();
        while (iter.hasNext()) {
            ProcessFigConnectibles pfc = (ProcessFigConnectibles) iter.next();
            boolean tooBigBugPresent = false;
            if (pfc.studioFig instanceof JoinBarFig) {
                // For example, a join bar saved with portCount 6, two connections of its own and
                // one queued entry gets three ports. It is trimmed again after connecting.
                int portCount = Integer.parseInt(pfc.connections
                        .getAttributeValue(S_CONNECTION_PORT_COUNT));
                int allConnections = pfc.connections.getChildren(S_CONNECTION).size()
                        + vPendingConnections.size();
                tooBigBugPresent = allConnections < portCount;
                portCount = (allConnections < portCount) ? allConnections : portCount;

                ((JoinBarFig) (pfc.studioFig)).createConnectionPorts(portCount);
            }
            // Join bar ports are recreated before makeConnections, because connectFigs moves each
            // port to its saved point.
            makeConnections(pfc.studioFig, stopMap, null, pfc.connections, p, drawingPanel, logicMap, figIdMapper,
                    useIds);

            if (tooBigBugPresent && (pfc.studioFig instanceof JoinBarFig)) {
                ((JoinBarFig) (pfc.studioFig)).trimConnectionPorts();
            }

        }

        iter = logicFigConnectibles.iterator();
        while (iter.hasNext()) {

            ProcessFigConnectibles pfc = (ProcessFigConnectibles) iter.next();
            Iterator iter2 = pfc.studioFig.getFigEdges().iterator();
            while (iter2.hasNext()) {

                FigEdgePoly edge = (FigEdgePoly) iter2.next();
                edge.computeRoute();
            }

        }

        // Conditions are updated after every logic edge exists. Notes and timer tools are added
        // only afterwards.
        updateAllConditions(drawingPanel.getProcessMediator(), drawingPanel.getDrawingMediator(), p);

        nodesIterator = nodes.getChildren(S_NOTE_NODE).iterator();
        while (nodesIterator.hasNext()) {

            Element elem_noteFig = (Element) nodesIterator.next();
            NoteFigNode nfn = ((NoteFigNode) new StudioCmdCreateNode(NoteFigNode.class, true,
                    ADD_NOTE_TOOL_TXT).makeNode());
            NoteFig noteGO = (NoteFig) nfn.getFig();

            noteGO.initFig(elem_noteFig);
            Element customDisplayEle = elem_noteFig.getChild(S_CUSTOM_DISPLAY);
            setCustomDisplayFromElement(customDisplayEle, noteGO);
            Element connections = elem_noteFig.getChild(S_CONNECTIONS);
            drawingPanel.getEditor().add(noteGO);

            // Notes are connected as soon as they are added. Every other kind of target exists by
            // this point.
            makeConnections(noteGO, stopMap, startGO, connections, p, drawingPanel, logicMap, figIdMapper,
                    useIds);
        }
        
        nodesIterator = nodes.getChildren(S_TIMER_TOOL_NODE).iterator();
        
        while (nodesIterator.hasNext()) {

            Element elem_timerToolFig = (Element) nodesIterator.next();
            TimerToolNode timerToolNode = (TimerToolNode) new StudioCmdCreateNode(TimerToolNode.class, true,
                    TIMER_TOOL_NODE_TXT).makeNode();
            FigTimerTool fig = (FigTimerTool) timerToolNode.getFig();
            fig.initFig(elem_timerToolFig);
            Element connections = elem_timerToolFig.getChild(S_CONNECTIONS);
            drawingPanel.getEditor().add(fig);
            fig.snapToFigBounds(true);
            makeConnections(fig, stopMap, startGO, connections, p, drawingPanel, logicMap, figIdMapper, useIds);
            // The saved schedule expression becomes the timer's expression and the node's text.
            String expression= elem_timerToolFig.getChildTextTrim(S_EXPRESSION);
            
            StudioTimerSpec timerSpec = timerToolNode.getTimerSpec();
            timerSpec.setScheduleExpression(expression);
            timerToolNode.setText(expression);
            
            Element elem_policyGrp = elem_timerToolFig.getChild(S_POLICY_GROUP);
            if (null != elem_policyGrp) {
                List list = elem_policyGrp.getChildren(S_POLICY);
                if ((null != list) && (list.size() > 0)) {
                    // the timer drives one or more policies
                    HashSet set_policies = timerToolNode.getTimerExpiredPolicies();
                    if (null == set_policies) {
                        set_policies= timerToolNode.initializePolicySet();
                    }
                    Iterator iter2 = list.iterator();
                    while (iter2.hasNext()) {
                        Element elem_policy = (Element)iter2.next();
                        String path = elem_policy.getText();
                        LabelPath lp = null;
                        lp = new LabelPath();
                        lp.setType(6);
                        lp.setPath(path);
                        StudioPolicy policy = (StudioPolicy) ProcessMediation.getPolicyUsingLabelPath(lp, processMediationMap);
                        if (null != policy) {
                            // Each resolved policy's timer becomes the node's timer spec, so with
                            // several policies the last one resolved wins.
                            timerToolNode.setTimerSpec(policy.getTimer());
                            policy.setTimerToolNode(timerToolNode);
                            set_policies.add(policy);
                        }
                    }
                }
            }
            // A timer tool with no policies is marked inactive, one with policies active. The
            // resulting state is then recorded as the last state.
            if ((null == timerToolNode.getTimerExpiredPolicies()) || (0 == timerToolNode.getTimerExpiredPolicies().size())) {
                timerToolNode.initializePolicySet();
                timerToolNode.setActive(false, false);
            } else {
                timerToolNode.setActive(true, false);
            }
            timerToolNode.setLastState(timerToolNode.getCurrentState());
        }
    }

    public static void loadSwimlanePolicy(Process subProcess,
            DrawingMediator drawingMediator, Element elem_operand, SwimLaneFig slf) {

        // Builds the swim lane's policy from the template: ProcessStarted event, Role taken from
        // the ACE, and Name pointing to the operand found by label path within the subprocess.
        // When that operand is missing the user is told and the policy is marked unused.
        Element elem_labelPath = elem_operand.getChild(STR_LABELPATH);
        LabelPath tempOperandLP = getLabelPathFromElement(elem_labelPath);
        String str_operandLabelPath = tempOperandLP.getPath();

        Map processMediationMap = drawingMediator.getProcessMediationMap();
        String processLabelPath = ProcessMediation.getLabelPath(
                new WorkflowObjectId(subProcess.getId()), processMediationMap).getPath();
        WorkflowObjectId operandId = ProcessMediation.getOperandUsingLabelPath(tempOperandLP,
                processMediationMap, processLabelPath);
        // A missing operand shows an error but does not stop the method; the policy is still built
        // with an empty Name.
        if (null == operandId) {
            JOptionPane.showMessageDialog(StudioGlobals.getStudioFrame(), RB.formatString(
                    "NoObjectForSwimlane.fmt", str_operandLabelPath), RB
                    .getString("SwimLaneInitError.window.title.txt"), JOptionPane.ERROR_MESSAGE);
            logger
                    .error("The swimlane is using the following Operand, '"
                            + str_operandLabelPath + "' which cannot be located.");
        }
        StudioPolicy template = ResourceLoader.getSwimlanePolicy();

        StudioPolicy studioPolicy = new StudioPolicy(template);
        studioPolicy.setEventName("ProcessStarted");

        studioPolicy.setEventSource("ProcessCommandService");

        studioPolicy.populateParameters(template.getParameters());

        // The policy label is @ followed by the ACE name, and the description names the swim lane.
        studioPolicy.setLabel('@' + slf.getACE().getName());
        studioPolicy.setDescription("SwimLanePolicy for " + slf.getLabel());

        Map parameters = studioPolicy.getParameters();

        PolicyParameterBean bean = (PolicyParameterBean) parameters.get("Role");

        bean.setValue(slf.getACE().getRole());

        bean = (PolicyParameterBean) parameters.get("Name");
        if (null != operandId) {
            bean.setProcessMediationObjectId(operandId);
            slf.setUsePolicy(true);
            LabelPath lp = ProcessMediation.getLabelPath(operandId, processMediationMap);

            bean.setValue(lp.getPath());
        } else {
            bean.setValue("");
            slf.setUsePolicy(false);
        }
        slf.updatePolicy(studioPolicy);
        studioPolicy.setSwimLaneFig(slf);
        // The swim lane is registered under its id once the policy is attached.
        SwimLaneManager.add(slf.getSwimLaneId(), slf);
    }

    public static void loadSwimlanePolicy(Element elem_operand, SwimLaneFig slf) {
        // This variant has no mediation map. Name holds the raw label path text, Type is also set
        // from the ACE, and the policy is always marked as used.
        Element elem_labelPath = elem_operand.getChild(STR_LABELPATH);
        LabelPath tempOperandLP = getLabelPathFromElement(elem_labelPath);
        String str_operandLabelPath = tempOperandLP.getPath();

        StudioPolicy template = ResourceLoader.getSwimlanePolicy();

        StudioPolicy studioPolicy = new StudioPolicy(template);
        studioPolicy.setEventName("ProcessStarted");

        studioPolicy.setEventSource("ProcessCommandService");

        studioPolicy.populateParameters(template.getParameters());

        studioPolicy.setLabel('@' + slf.getACE().getName());
        studioPolicy.setDescription("SwimLanePolicy for " + slf.getLabel());

        Map parameters = studioPolicy.getParameters();

        PolicyParameterBean bean = (PolicyParameterBean) parameters.get("Role");

        bean.setValue(slf.getACE().getRole());

        bean = (PolicyParameterBean) parameters.get("Type");
        bean.setValue(String.valueOf(slf.getACE().getType()));

        bean = (PolicyParameterBean) parameters.get("Name");

        bean.setValue(str_operandLabelPath);
        SwimLaneManager.add(slf.getSwimLaneId(), slf);
        slf.setUsePolicy(true);
        slf.updatePolicy(studioPolicy);

        studioPolicy.setSwimLaneFig(slf);

    }

    private void loadDrawingFromProcess(DefaultMutableTreeNode parentProcessNode,
            Process p, DrawingPanel parentDrawingPanel, boolean useIds)
            throws ProcessMediationObjectConstructionException {

        // Finds the tree node for p among the parent's subprocess nodes; if none matches, the last
        // child is used. It then creates a subprocess panel and adds a figure for each child,
        // recursing into children that have their own children, and finally loads p's layout.
        DefaultMutableTreeNode subprocessesNode = ProcessTree.getSubprocessesNode(parentProcessNode);
        DefaultMutableTreeNode processTreeNode = null;
        Enumeration en = subprocessesNode.children();
        while (en.hasMoreElements()) {
            processTreeNode = (DefaultMutableTreeNode) en.nextElement();
            Object object = processTreeNode.getUserObject();
            if (object.equals(p)) {
                break;
            }
        }
        DrawingPanel drawingPanel = DrawingFactory.createNewSubprocessDrawingPanel(
                drawingMediator.getStudioFrameListener(), processTreeNode, parentDrawingPanel,
                false);

        boolean isOfTypeDecision = false;

        if (null != p.getSubprocesses()) {

            Iterator iterator = p.getSubprocesses().iterator();
            // Iterates by count while drawing ids from the iterator, so null entries are skipped
            // without breaking the count.
            for (int idx = 0; idx < p.getSubprocesses().size(); idx++) {
                WorkflowObjectId subprocessId;
                if (null != (subprocessId = (WorkflowObjectId) iterator.next())) {
                    Process subprocess = null;
                    subprocess = (Process) subprocessId.dereference(processMediationMap);
                    // The current drawing panel is set before each node is made.
                    StudioFrameListener.setCurrentDrawingPanel(drawingPanel);

                    isOfTypeDecision = false;
                    // Type decision selects a decision figure, and anything else an activity.
                    if ((null != subprocess.getAttribute("Type"))
                            && (0 == subprocess.getAttribute("Type").compareTo(
                                    "decision"))) {
                        isOfTypeDecision = true;
                    }
                    ActivityNode activity = null;
                    StudioBaseFig processGO = null;

                    if (isOfTypeDecision) {
                        activity = ((FigDecisionNode) new StudioCmdCreateNode(
                                FigDecisionNode.class, true, "Decision")
                                .makeNode(false));
                        processGO = new FigDecision();
                        // A plain process marked as a decision is converted, and its tree node is
                        // given the new Decision so that the tree and the map agree.
                        if (!(subprocess instanceof Decision)) {

                            Decision decision = Decision.createDecisionFromProcess(subprocess,
                                    subprocessId, processMediationMap);

                            DefaultMutableTreeNode treeNode = drawingMediator.getProcessTree()
                                    .getTreeNodeForProcess(subprocess);
                            treeNode.setUserObject(decision);
                            subprocess = decision;

                        }

                    } else {
                        activity = ((ActivityNode) new StudioCmdCreateNode(ActivityNode.class,
                                true, "Activity").makeNode(false));
                        processGO = new ProcessFig();
                    }

                    processGO.setPrivateData(subprocess.toString());
                    // This figure-to-process mapping is what makeConnections and loadDrawing use
                    // to find process figures.
                    drawingMediator.addToFigProcessMap(processGO, subprocess);
                    processGO.setMetaObject(subprocess);

                    activity.setProcessFig(processGO);
                    activity.setProcess(subprocess);
                    processGO.setOwner(activity);
                    drawingPanel.getEditor().add(activity.getProcessFig());

                    // Nested children are drawn before p's own layout, so that their panels exist
                    // when loadDrawing runs.
                    if (subprocess.getSubprocesses().size() > 0) {
                        loadDrawingFromProcess(processTreeNode, subprocess, drawingPanel, useIds);
                    }

                }
            }
        }
        // The current panel is restored afterwards, but Globals.curEditor keeps pointing at this
        // panel's editor.
        DrawingPanel oldDP = StudioFrameListener.getCurrentDrawingPanel();
        StudioFrameListener.setCurrentDrawingPanel(drawingPanel);
        Globals.curEditor(drawingPanel.getEditor());

        loadDrawing(p, drawingPanel, useIds);

        StudioFrameListener.setCurrentDrawingPanel(oldDP);
    }

    protected void loadDrawingFromProcess(DefaultMutableTreeNode processTreeNode,
            DrawingPanel drawingPanel, boolean useIds)
            throws ProcessMediationObjectConstructionException {

        // Entry point for the root process. Its tree node's user object must be a Process.
        Object object = processTreeNode.getUserObject();
        if (!(object instanceof Process)) {
            throw new ProcessMediationObjectConstructionException(
                    "Invalid process object");
        }
        Process p = (Process) object;
        boolean isOfTypeDecision = false;

        if (null != p.getSubprocesses()) {

            Iterator iterator = p.getSubprocesses().iterator();
            while (iterator.hasNext()) {

                WorkflowObjectId subprocessId = (WorkflowObjectId) iterator.next();
                Process subprocess = null;
                subprocess = (Process) subprocessId.dereference(processMediationMap);
                isOfTypeDecision = false;
                if ((null != subprocess.getAttribute("Type"))
                        && (0 == subprocess.getAttribute("Type").compareTo(
                                "decision"))) {
                    isOfTypeDecision = true;
                }
                ActivityNode activity = null;
                StudioBaseFig processGO = null;

                if (isOfTypeDecision) {
                    activity = ((FigDecisionNode) new StudioCmdCreateNode(FigDecisionNode.class,
                            true, "Decision").makeNode(false));
                    processGO = new FigDecision();
                    if (!(subprocess instanceof Decision)) {
                        Decision decision = Decision.createDecisionFromProcess(subprocess,
                                subprocessId, processMediationMap);

                        DefaultMutableTreeNode treeNode = drawingMediator.getProcessTree()
                                .getTreeNodeForProcess(subprocess);
                        treeNode.setUserObject(decision);
                        subprocess = decision;

                    }

                } else {
                    activity = ((ActivityNode) new StudioCmdCreateNode(ActivityNode.class, true,
                            "Activity").makeNode(false));
                    processGO = new ProcessFig();
                }

                // The figure label is the trimmed process label, whereas the nested loader uses
                // the process's toString.
                processGO.setPrivateData(subprocess.getLabel().trim());
                drawingMediator.addToFigProcessMap(processGO, subprocess);
                processGO.setMetaObject(subprocess);

                activity.setProcessFig(processGO);
                activity.setProcess(subprocess);
                processGO.setOwner(activity);
                drawingPanel.getEditor().add(activity.getProcessFig());

                if (subprocess.getSubprocesses().size() > 0) {

                    loadDrawingFromProcess(processTreeNode, subprocess, drawingPanel, useIds);
                }

            }
        }
        // A panel without a frame listener skips swapping the current drawing panel, but still
        // sets the current editor before loading.
        if (null != drawingPanel.getStudioFrameListener()) {
            DrawingPanel oldDP = StudioFrameListener.getCurrentDrawingPanel();
            StudioFrameListener.setCurrentDrawingPanel(drawingPanel);
            Globals.curEditor(drawingPanel.getEditor());
            loadDrawing(p, drawingPanel, useIds);

            StudioFrameListener.setCurrentDrawingPanel(oldDP);
        } else {
            Globals.curEditor(drawingPanel.getEditor());
            loadDrawing(p, drawingPanel, useIds);
        }
    }

    private static Element getLabelPathElement(LabelPath labelPath, LabelPath root) {

        // Drops the prefix up to the last slash of the root path, so the result starts at the
        // root's own label. For example, root /A/B and path /A/B/C give remove /A/, and the result
        // is B/C.
        String remove = root.getPath();
        int endIndex = remove.lastIndexOf("/");
        // When the root's only slash comes first, as in /A, the whole root path is removed: /A/C
        // becomes /C, which yields just C.
        if (endIndex > 0) {
            remove = remove.substring(0, endIndex + 1).trim();
        }

        String path = labelPath.getPath();
        endIndex = remove.length();
        if ((remove.length() > 0) && (path.length() > remove.length())
                && (0 == path.substring(0, endIndex).compareTo(remove))) {
            path = path.substring(endIndex).trim();
        }

        // StringTokenizer skips empty tokens, so leading or doubled slashes never produce empty
        // labels.
        StringTokenizer t = new StringTokenizer(path, "/");
        Element pathElement = new Element(STR_LABELPATH);
        while (t.hasMoreTokens()) {
            Element e = new Element(STR_ELEM_LABEL);
            e.addContent(t.nextToken());
            pathElement.addContent(e);
        }
        return pathElement;
    }

    private static Element getLabelPathElement(LabelPath labelPath) {

        Element pathElement = new Element(STR_LABELPATH);
        // The full path is split on slashes, one label per segment, for use when no relative form
        // is needed.
        StringTokenizer t = new StringTokenizer(labelPath.getPath(), "/");
        while (t.hasMoreTokens()) {
            Element e = new Element(STR_ELEM_LABEL);
            e.addContent(t.nextToken());
            pathElement.addContent(e);
        }
        return pathElement;
    }

    private static Element getLabelPathElement(String labelPath) {

        Element pathElement = new Element(STR_LABELPATH);
        // Same split applied to raw text. Used for a swim lane operand path when there is no map
        // to resolve it.
        StringTokenizer t = new StringTokenizer(labelPath, "/");
        while (t.hasMoreTokens()) {
            Element e = new Element(STR_ELEM_LABEL);
            e.addContent(t.nextToken());
            pathElement.addContent(e);
        }
        return pathElement;
    }

    private static LabelPath getLabelPathFromElement(Element e) {

        // Always returns a LabelPath, which is empty when the element is null. Each trimmed label
        // child is appended in order.
        LabelPath labelPath = null;
        labelPath = new LabelPath();

        if (null == e) {
            return (labelPath);
        }

        Iterator iterator = e.getChildren(STR_ELEM_LABEL).iterator();
        while (iterator.hasNext()) {
            Element labelEle = (Element) iterator.next();

            labelPath.append(labelEle.getTextTrim());
        }
        return labelPath;
    }

    /**
     * Pairs a figure with its saved connections element until every target figure exists and the
     * connections can be made.
     */
    private static class ProcessFigConnectibles {

        Element connections;

        StudioBaseFig studioFig;

        public ProcessFigConnectibles(StudioBaseFig fig, Element e) {

            studioFig = fig;
            connections = e;

        }
    }

    /**
     * Keys join the id and the class name, so a terminator 2 is stored as 2 followed by its class
     * name and cannot collide with another figure type using id 2.
     */
    private static class FigIdMapper {
        private HashMap map = new HashMap();

        public void addToMap(String figId, Fig fig) {
            map.put(figId + fig.getClass().getName(), fig);
        }

        public Fig dereferrenceFig(String figId, Fig figType) {
            String key = figId + figType.getClass().getName();
            Fig item = (Fig) map.get(key);
            if (null != item) {
                return item;
            } else {
                return null;
            }
        }
    }

    public Element convertFigToElement(Fig fig) {

        // Serialises one figure as its node element. Unknown figure types, and process figures
        // without a label path, give null.
        if (null == fig) {
            return null;
        }
        if (fig instanceof StartFig) {
            StartFig startFig = (StartFig) fig;
            Element startNode = new Element("start_node");
            startNode.addContent(getSizeElement(startFig));
            Element position = new Element(S_POSITION);
            startNode.addContent(position);
            Point gfPoint = startFig.getLocation();
            position.addContent(getPointElement(gfPoint));

            // Start connections use label paths, never ids; every call to getConnectionsElement in
            // this method passes false.
            startNode.addContent(getConnectionsElement(startFig, false));

            return startNode;
        } else if (fig instanceof FigProcessHolder) {

            StudioBaseFig proFig = (StudioBaseFig) fig;
            Element processNode = new Element("process_node");
            processNode.addContent(getSizeElement(proFig));

            Element position = new Element(S_POSITION);
            processNode.addContent(position);
            Point gfPoint = proFig.getLocation();
            position.addContent(getPointElement(gfPoint));
            // Display settings and the image path are added inside a try, so a failure is logged
            // and the node is kept without them.
            if (fig instanceof RepaintableFig) {
                try {
                    Element elem_customDisplay = getCustomDisplayElement(fig);
                    if (fig instanceof ProcessFig) {
                        elem_customDisplay.addContent(getImageFileElement((ProcessFig)fig, drawingMediator));
                    }
                    processNode.addContent(elem_customDisplay);
                } 
                catch (Exception e) {
                    logger.error("There was an error converting a process figure to xml, " + ((FigProcessHolder) fig).getPrivateData(), e);
                }
            }
            // The meta object must be the Process. Its label path is written relative to the
            // export root for a subprocess export.
            Process process = (Process) proFig.getMetaObject();

            LabelPath labelPath = ProcessMediation.getLabelPath(new WorkflowObjectId(process
                    .getId()), processMediationMap);
            if (null == labelPath) {
                return null;
            }
            Element labelPathEle = getLabelPathElement(labelPath);
            if (isGettingASubprocess) {

                LabelPath rootPath = ProcessMediation.getLabelPath(new WorkflowObjectId(
                        currentRootProcess.getId()), processMediationMap);
                labelPathEle = getLabelPathElement(labelPath, rootPath);
            }

            processNode.addContent(labelPathEle);

            processNode.addContent(getConnectionsElement(proFig, false));
            return processNode;

        } else if (fig instanceof StopFig) {

            StopFig stopFig = (StopFig) fig;
            Element stopNode = new Element(S_STOP_NODE);
            stopNode.addContent(getSizeElement(stopFig));
            Element position = new Element(S_POSITION);
            stopNode.addContent(position);
            Point gfPoint = stopFig.getLocation();
            position.addContent(getPointElement(gfPoint));

            // A stop's id and the label path of its status are written only when the stop has a
            // meta object.
            if (null != stopFig.getMetaObject()) {
                Element idEle = new Element(ID_TXT);
                idEle.addContent(stopFig.getMetaObject().toString());
                stopNode.addContent(idEle);

                Status status = stopFig.getStatus();
                Element labelEle = new Element(STR_ELEM_LABEL);
                if (null != status) {
                    // The path is found by scanning every status of the frame's tree root, using
                    // that tree's map rather than this instance's map.
                    Process process = StudioGlobals.getStudioFrameListener().getTree()
                            .getRootProcess();
                    Map map = StudioGlobals.getStudioFrameListener().getTree()
                            .getDrawingMediator().getProcessMediationMap();
                    ClientIdToLabelPathMapper mapper = new ClientIdToLabelPathMapper(map);
                    HashMap labelPathMap = new HashMap();
                    createStatusIDLabelpathMap(process, mapper, map, labelPathMap);
                    Iterator iLabelPathMap = labelPathMap.keySet().iterator();
                    String strLabelPath = "";
                    while (iLabelPathMap.hasNext()) {
                        String strKey = iLabelPathMap.next().toString();
                        String strId = labelPathMap.get(strKey).toString();
                        if (strId.equals(stopFig.getStatus().getId())) {
                            strLabelPath = strKey;
                            break;
                        }
                    }
                    labelEle.addContent(strLabelPath);
                } else {
                    labelEle.addContent("");
                }
                stopNode.addContent(labelEle);
            }
            return stopNode;
        } else if (fig instanceof LogicFig) {

            LogicFig logicFig = (LogicFig) fig;
            Element logicNode = new Element(S_LOGIC_NODE);
            logicNode.addContent(getSizeElement(logicFig));
            // The logic attribute stores the figure's private data, and the id stores its integer
            // meta object.
            logicNode.setAttribute(S_LOGIC, logicFig.getPrivateData());
            Element position = new Element(S_POSITION);
            logicNode.addContent(position);
            Point gfPoint = logicFig.getLocation();
            position.addContent(getPointElement(gfPoint));
            
            if (null != logicFig.getMetaObject()) {
                Element idEle = new Element(ID_TXT);
                idEle.addContent(logicFig.getMetaObject().toString());
                logicNode.addContent(idEle);
            }
            
            if (fig instanceof RepaintableFig) {
                try {
                    Element elem_customDisplay = getCustomDisplayElement(fig);
                    logicNode.addContent(elem_customDisplay);
                } catch (NullPointerException e) {
                }
            }
            logicNode.addContent(getConnectionsElement(logicFig, false));
            return logicNode;

        } else if (fig instanceof SwimLaneFig) {

            SwimLaneFig swimFig = (SwimLaneFig) fig;
            Element swimNode = new Element(S_SWIMLANE_NODE);

            swimNode.addContent(getSizeElement(swimFig));
            Element position = new Element(S_POSITION);

            swimNode.addContent(position);

            Point gfPoint = swimFig.getLocation();
            position.addContent(getPointElement(gfPoint));

            // The ACE's name, role and type are stored as attributes for the swim lane's access
            // entry.
            if (null != swimFig.getACE()) {
                Element ace = new Element("ace");
                ace.setAttribute("name", swimFig.getACE().getName());
                ace.setAttribute("role", swimFig.getACE().getRole());
                ace.setAttribute("type", swimFig.getACE().getType() + "");
                swimNode.addContent(ace);
            }
            // An operand is written only when the swim lane uses its policy. Without a map, the
            // Name parameter's text is split into labels.
            if (swimFig.getUsePolicy()) {
                Element elem_operandUsed = new Element(STR_ELEM_OPERAND);
                StudioPolicy slfPolicy = swimFig.getPolicy();
                try {
                    PolicyParameterBean bean = slfPolicy.getParameters()
                            .get("Name");
                    WorkflowObjectId operandId = bean.getProcessMediationObjectId();
                    LabelPath opLP = ProcessMediation.getLabelPath(operandId,
                            processMediationMap);
                    if (null == processMediationMap) {
                        Element elem_labelPath = getLabelPathElement(bean.getValue());
                        elem_operandUsed.addContent(elem_labelPath);
                    } else {
                        Element elem_labelPath = getLabelPathElement(opLP);
                        elem_operandUsed.addContent(elem_labelPath);
                    }
                    swimNode.addContent(elem_operandUsed);
                } catch (NullPointerException npe) {
                }
            }
            return swimNode;

        } else if (fig instanceof NoteFig) {

            NoteFig noteFig = (NoteFig) fig;
            Element noteFigNode = new Element(S_NOTE_NODE);
            noteFigNode.addContent(getSizeElement(noteFig));
            Element position = new Element(S_POSITION);
            noteFigNode.addContent(position);
            Point gfPoint = noteFig.getLocation();
            position.addContent(getPointElement(gfPoint));

            Element noteValue = new Element(S_NOTE_VALUE);
            noteFigNode.addContent(noteValue);
            // The note's text is saved as the content of its value element.
            noteValue.addContent(noteFig.getPrivateData());

            if (fig instanceof RepaintableFig) {
                Element elem_customDisplay = getCustomDisplayElement(fig);
                noteFigNode.addContent(elem_customDisplay);
            }

            noteFigNode.addContent(getConnectionsElement(noteFig, false));

            return noteFigNode;

        } else if (fig instanceof FigActivityTerminator) {
            FigActivityTerminator terminatorFig = (FigActivityTerminator) fig;
            Element elem_terminator = new Element(ELEM_ACTIVITY_TERMINATOR);

            elem_terminator.addContent(getSizeElement(terminatorFig));

            Element position = new Element(S_POSITION);
            elem_terminator.addContent(position);

            Point gfPoint = terminatorFig.getLocation();
            position.addContent(getPointElement(gfPoint));
            Element idEle = new Element(ID_TXT);
            
            // A terminator must have a meta object; its text becomes the id that FigIdMapper uses
            // on load.
            idEle.addContent(terminatorFig.getMetaObject().toString());
            
            elem_terminator.addContent(idEle);

            elem_terminator.addContent(getConnectionsElement(terminatorFig, false));
            return elem_terminator;
        } else if (fig instanceof JoinBarFig) {

            JoinBarFig joinBarFig = (JoinBarFig) fig;
            Element joinBarFigNode = new Element(S_JOINBAR_NODE);
            joinBarFigNode.addContent(getSizeElement(joinBarFig));
            joinBarFigNode.setAttribute(S_LOGIC, joinBarFig.getPrivateData());

            Element position = new Element(S_POSITION);
            Point gfPoint = joinBarFig.getLocation();
            position.addContent(getPointElement(gfPoint));
            // The join bar's orientation is saved on the position element.
            position.setAttribute("orientation", String.valueOf(joinBarFig.getOrientation()));
            joinBarFigNode.addContent(position);

            if (null != joinBarFig.getMetaObject()) {
                Element idEle = new Element(ID_TXT);
                idEle.addContent(joinBarFig.getMetaObject().toString());
                joinBarFigNode.addContent(idEle);
            }
            
            // trim unused connection ports before saving the connections
            joinBarFig.trimConnectionPorts();
            joinBarFigNode.addContent(getConnectionsElement(joinBarFig, false));

            return joinBarFigNode;
        } else if (fig instanceof FigTimerTool) {
            FigTimerTool timerToolFig = (FigTimerTool) fig;
            Element elem_timerTool = new Element(S_TIMER_TOOL_NODE);
            
            elem_timerTool.addContent(getSizeElement(timerToolFig));

            Element position = new Element(S_POSITION);
            Point gfPoint = timerToolFig.getLocation();
            position.addContent(getPointElement(gfPoint));
            elem_timerTool.addContent(position);
            
            elem_timerTool.addContent(getConnectionsElement(timerToolFig, false));
            // A timer tool's owner is its TimerToolNode. The schedule expression and the full
            // paths of the policies it drives come from that node.
            TimerToolNode timerToolNode = (TimerToolNode) timerToolFig.getOwner();
            
            Element elem_timerExpression = new Element(S_EXPRESSION);
            elem_timerExpression.setText(timerToolNode.getTimerSpec().getScheduleExpression());
            
            elem_timerTool.addContent(elem_timerExpression);
            
            Element elem_policyGrp = new Element(S_POLICY_GROUP);
            ClientIdToLabelPathMapper mapper = new ClientIdToLabelPathMapper(processMediationMap);
            WorkflowObjectId policyId = null;
            HashSet set = timerToolNode.getTimerExpiredPolicies();
            // With no policies, the policy_group element is left out entirely.
            if ((null != set) && (0 != set.size())) {
                Iterator iter = set.iterator();
                while (iter.hasNext()) {
                    StudioPolicy policy = (StudioPolicy)iter.next();
                    policyId = new WorkflowObjectId(policy.getId());
                    LabelPath lp = ProcessMediation.getLabelPath(policyId, mapper);
                    if (null != lp) {
                        Element elem_policy = new Element(S_POLICY);
                        elem_policy.setText(lp.getPath());
                        elem_policyGrp.addContent(elem_policy);
                    }
                }
                elem_timerTool.addContent(elem_policyGrp);
            }
            return elem_timerTool;
        }
        
        return null;
    }

    private static WorkflowObjectId getOperand(String operandLabel, WorkflowObjectId processId,
            Map processMediationMap) {

        // Walks from processId up through the parents and returns the first operand whose label
        // matches. For example, with label Qty missing in Sub but present in Root, Root's operand
        // is returned; when no ancestor has one, the result is null.
        boolean found = false;
        StudioOperand operand = null;
        WorkflowObjectId operandId = null;

        while ((!found) && (null != processId)) {

            Process process = (Process) processId.dereference(Process.class, processMediationMap);
            Set setOperands = process.getOperands();
            setOperands.iterator();
            Iterator iter = setOperands.iterator();
            while (iter.hasNext() && (!found)) {
                operandId = (WorkflowObjectId) iter.next();
                operand = (StudioOperand) operandId.dereference(Operand.class,
                        processMediationMap);

                if (operand.getLabel().equals(operandLabel)) {
                    found = true;
                }
            }
            if (found) {
                break;
            }

            operandId = null;
            processId = process.getParent();
        }
        return operandId;
    }

    private void updateAllConditions(ProcessMediator processMediator,
            DrawingMediator drawingMediator, Process rootProcess) {

        // Delegates to the mediator's ConditionAdapter, passing true as its final argument.
        drawingMediator.getConditionAdapter().updateAllConditions(processMediator, rootProcess,
                drawingMediator, true);
    }

    private static void createStatusIDLabelpathMap(Process process,
            ClientIdToLabelPathMapper mapper, Map map, Map labelPathMap) {

        // Fills labelPathMap with each status's full label path mapped to its id, for the process
        // and all its descendants. Equal paths overwrite each other.
        Iterator iterator = (process.getStatuses()).iterator();

        while (iterator.hasNext()) {
            WorkflowObjectId id = (WorkflowObjectId) iterator.next();
            if (null == id) {
                continue;
            }
            LabelPath labelPath = null;

            try {
                labelPath = mapper.getLabelPath(id);
            } catch (IdentifierMappingException e) {
                logger.error("Could not get label path for id '" + id + "'.", e);
                continue;
            }
            if (null == labelPath) {
                continue;
            }
            labelPathMap.put(labelPath.getPath(), id);
        }

        Iterator i = process.getSubprocesses().iterator();
        while (i.hasNext()) {
            WorkflowObjectId processId = (WorkflowObjectId) i.next();
            if (null == processId) {
                continue;
            }
            Process subprocess = null;
            try {
                subprocess = (Process) processId.dereference(Process.class, map);
            } catch (ObjectDereferencingException e) {
                logger.error("Error deferencing operand id '" + processId + "'", e);
                continue;
            }
            if (null == subprocess) {
                continue;
            }

            createStatusIDLabelpathMap(subprocess, mapper, map, labelPathMap);
        }
    }

    private void removeStopNodePolicyFromProcesses(Process process) {

        // Reads each policy's metadata, and policies whose type is the stop node type are removed.
        // A policy with no or unreadable metadata gets an empty type and is kept.
        Map map = processMediationMap;
        Set setPolicies = process.getPolicies();
        Iterator iSetPolicies = setPolicies.iterator();
        HashSet markedPolicies = new HashSet();
        while (iSetPolicies.hasNext()) {
            WorkflowObjectId policyId = (WorkflowObjectId) iSetPolicies.next();
            Policy policy = (Policy) policyId.dereference(map);
            String strMetadata = "";
            String strPolicyType = "";
            // check policy meta data
            try {
                strMetadata = policy.getAttribute(StudioPolicy.KEY_POLICY_METADATA);
                XMLObject xmlObject = new XMLObject(strMetadata);
                Element rootMetadata = xmlObject.toElement();
                Element elePolicyType = rootMetadata.getChild("policy_type");
                strPolicyType = elePolicyType.getText();
            } catch (NullPointerException e1) {
            }

            if (StudioPolicy.TYPE_STOP_NODE.equals(strPolicyType)) {
                markedPolicies.add(new WorkflowObjectId(policy.getId()));
            }
        }

        // Policies are removed after the loop, so the set is not changed while being iterated.
        Iterator iMarkedPolicies = markedPolicies.iterator();
        while (iMarkedPolicies.hasNext()) {
            process.removePolicy((WorkflowObjectId) iMarkedPolicies.next());
        }

        Iterator i = process.getSubprocesses().iterator();
        while (i.hasNext()) {
            WorkflowObjectId id = (WorkflowObjectId) i.next();
            if (null == id) {
                continue;
            }
            Process subprocess = null;
            try {
                subprocess = (Process) id.dereference(Process.class, map);
            } catch (ObjectDereferencingException e) {
                logger.error("Error deferencing operand id '" + id + "'", e);
                continue;
            }
            if (null == subprocess) {
                continue;
            }
            removeStopNodePolicyFromProcesses(subprocess);
        }
    }
    
    private void refreshAllTimerToolPolicies() {
        // Without a mediator there are no panels to refresh, so the method returns at once.
        if (null == drawingMediator) {
            return;
        }
        Iterator iter = drawingMediator.getDrawingPanelMap().values().iterator();
        while (iter.hasNext()) {
            DrawingPanel drawingPanel = (DrawingPanel)iter.next();
            Enumeration figEnum = drawingPanel.getEditor().figs();
            while (figEnum.hasMoreElements()) {
                Fig fig = (Fig) figEnum.nextElement();
                // Each timer tool's node refreshes its policy set from its panel before export.
                if (fig instanceof FigTimerTool) {
                    ((TimerToolNode)fig.getOwner()).updatePolicies(drawingPanel);
                }
            }
        }
    }
    
    /**
     * Returns an empty image element when no image is used, and null if no relative path can be
     * worked out. The path is relative to the folder of the root panel's source file (the saved
     * workflow), or to studio.home when there is no mediator.
     */
    private Element getImageFileElement(ProcessFig fig, DrawingMediator drawingMediator) {
        // A figure that uses no image gets an empty image element. That text is blank, so getImage
        // returns null on load.
        if (!(fig.isUsingImage())) {
            Element elem_image = new Element(STR_IMAGE_FILE);
            elem_image.addContent("");
            return elem_image;
        }
        File fromFolder = null;
        if (null != drawingMediator) {
            String filepath = null;
            // The first panel whose root panel has a source file sets the folder the image path is
            // made relative to.
            Iterator iter = drawingMediator.getDrawingPanelMap().values().iterator();
            while (iter.hasNext()) {
                DrawingPanel dp = (DrawingPanel)iter.next();
                filepath = dp.getRootDrawingPanel().getSourceFile();
                if (null != filepath) {
                    break;
                }
            }
            if ((null != filepath) && (filepath.trim().length() > 0)) {
                File xmlFile = new File(filepath);
                fromFolder = xmlFile.getParentFile();
            }

        } else {
            String studioHome = System.getProperty("studio.home");
            fromFolder = new File(studioHome);
        }
        String relativePath = fig.getIconFilePath(fromFolder);

        // A blank relative path gives null; that null is what convertFigToElement adds to the
        // custom display element.
        if (null==StringUtils.trimToNull(relativePath)) {
        	return null;
        }
        Element elem_image = new Element(STR_IMAGE_FILE);
        elem_image.addContent(relativePath);
        return elem_image;
    }
    
    private ImageIcon getImage(String relativePath) {
        // The image is resolved against the last accessed folder; both that folder and the path
        // must be non-blank.
        String filepath = StudioMenuListener.getLastAccessedFolder();
        if ((null != relativePath) && (relativePath.trim().length() > 0) && (null != filepath) && (filepath.trim().length() > 0)) {
            // an image that RelativePath could not make relative (no folder, another drive) is kept absolute
            filepath = new File(relativePath).isAbsolute() ? relativePath : filepath + File.separatorChar + relativePath;

            ImageIcon img = new ImageIcon(filepath);
            // ImageIcon reports -1 for dimensions it could not load, so an image that failed to
            // load gives null.
            if ((null != img) && ((img.getIconHeight() != -1) || (img.getIconWidth() != -1))) {
                return img;
            }
        }
        return null;
    }
    
    public static Element getCustomDisplayElement(Fig fig) {
        // A RepaintableLine contributes line colour and thickness; a RepaintableFig contributes
        // fill and text colour and font. A figure may be both, and then both sets are written.
        Element elem_customDisplay = new Element(S_CUSTOM_DISPLAY);
        
        Element lineColorEle = new Element(S_LINE_COLOR);
        Element lineThicknessEle = new Element(S_LINE_THICKNESS); 
        if (fig instanceof RepaintableLine) {
            lineColorEle.addContent(((RepaintableLine)fig).getLineColorString());
            elem_customDisplay.addContent(lineColorEle);
            lineThicknessEle.addContent(Float.toString(((RepaintableLine)fig).getLineThickness()));            
            elem_customDisplay.addContent(lineThicknessEle);
            
            
        }
        
        
        if (fig instanceof RepaintableFig) {
            RepaintableFig repFig = (RepaintableFig)fig;
            Element elem_color = new Element(S_FILL_COLOR);
            elem_color.addContent(repFig.getFillColorString());
            elem_customDisplay.addContent(elem_color);
            
            elem_color = new Element(S_TEXT_COLOR);
            elem_color.addContent(repFig.getTextColorString());
            elem_customDisplay.addContent(elem_color);
            
            
            Element newElement = new Element(S_FONT);
            Attribute newAttrib = new Attribute(S_FONT_FAMILY, repFig.getFontName());
            
            newElement.setAttribute(newAttrib);
            newAttrib = new Attribute(S_FONT_SIZE, String.valueOf(repFig.getFontSize()));
            newElement.setAttribute(newAttrib);
            // style bits: 1 bold, 2 italic, 4 underlined
            int style = 0;
            // For example, bold and underlined text gives 1 | 4, stored as style 5.
            style |= (repFig.isTextBoldened()?1:0);
            style |= (repFig.isTextItalicized()?2:0);
            style |= (repFig.isTextUnderlined()?4:0);
            newAttrib = new Attribute(S_FONT_STYLE, String.valueOf(style));
            newElement.setAttribute(newAttrib);
            elem_customDisplay.addContent(newElement);
            
        }
        return elem_customDisplay;
    }

    public static void setCustomDisplayFromElement(Element elem_customDisplay, Fig fig) {
        // Reading stops at the first missing child or bad number. Settings applied before that
        // point stay in effect, and the error is logged.
        if (null == elem_customDisplay) {
            return;
        }
        try {
            if (fig instanceof RepaintableLine) {
                Element outlineColorEle = elem_customDisplay.getChild(S_LINE_COLOR);
                Element lineThicknessEle = elem_customDisplay.getChild(S_LINE_THICKNESS);
                RepaintableLine rLine = (RepaintableLine)fig;
                Color color = Utils.makeColorFromString(outlineColorEle.getTextTrim());
                rLine.setLineColor(color);
                rLine.setLineThickness(Float.parseFloat(lineThicknessEle.getTextTrim()));                 
            }
            
            
            if (fig instanceof RepaintableFig) {
                Element fillColorEle = elem_customDisplay.getChild(S_FILL_COLOR);
                Element textColorEle = elem_customDisplay.getChild(S_TEXT_COLOR);
                RepaintableFig rf = (RepaintableFig)fig;
                Color color = Utils.makeColorFromString(fillColorEle.getTextTrim());
                rf.setFillColor(color);

                color = Utils.makeColorFromString(textColorEle.getTextTrim());
                rf.setTextColor(color);
    
                Element elem_font = elem_customDisplay.getChild(S_FONT);
                String value = elem_font.getAttributeValue(S_FONT_FAMILY);
                rf.setFontName(value);
                value = elem_font.getAttributeValue(S_FONT_SIZE);
                int intVal = Integer.parseInt(value);
                rf.setFontSize(intVal);
                
                value = elem_font.getAttributeValue(S_FONT_STYLE);
                intVal = Integer.parseInt(value);
                // The style bits are read back with RepaintableFig's INT_ constants, each tested
                // on its own.
                rf.setTextBoldened(RepaintableFig.INT_BOLD == (intVal & RepaintableFig.INT_BOLD));
                rf.setTextItalicized(RepaintableFig.INT_ITALIC == (intVal & RepaintableFig.INT_ITALIC));
                rf.setTextUnderlined(RepaintableFig.INT_UNDERLINE == (intVal & RepaintableFig.INT_UNDERLINE));
            }
        } catch (Exception e) {
            logger.error("There was an error loading display configurations for a figure.", e);
        }
        
    }
    
    public static boolean isLoadingRequiresSaving() {
        // Reads the flag and clears it, so a second call returns false until another load sets it
        // again.
        boolean value = endOfLoadingShouldSave;
        endOfLoadingShouldSave = false;
        return value;
    }
    
    public static void setEndOfLoadingShouldSave(boolean endOfLoadingShouldSave) {
        XMLDrawingManager.endOfLoadingShouldSave = endOfLoadingShouldSave;
    }
    
    /**
     * Orders process mediation objects by the text of their label paths, for the export TreeSet.
     */
    class ProcessMediationComparator implements Comparator {
        private Logger logger = Logger.getLogger(XMLDrawingManager.class);

        private ClientIdToLabelPathMapper mapper;

        public ProcessMediationComparator(ClientIdToLabelPathMapper idmapper) {

            mapper = idmapper;
        }

        @Override
        public int compare(Object o1, Object o2) {

            ProcessMediationObject pmo1 = (ProcessMediationObject) o1;
            ProcessMediationObject pmo2 = (ProcessMediationObject) o2;
            String lp1 = null;
            String lp2 = null;

            try {
                // An id that cannot be mapped makes compare return 1, so that object is still kept
                // in the set.
                lp1 = mapper.getLabelPath(pmo1.getId()).toString();
            } catch (IdentifierMappingException e) {
                logger.info(e);
                return 1;
            }
            try {
                lp2 = mapper.getLabelPath(pmo2.getId()).toString();
            } catch (IdentifierMappingException e) {
                logger.info(e);
                return 1;
            }

            int compareVal = lp1.compareTo(lp2);
            // Returning 1 for equal paths keeps objects with the same label path as separate
            // entries. For example, B against A is positive, and A against A gives 1.
            return (0 == compareVal) ? 1 : compareVal;
        }
    }

    private class CDataContentHandler extends SAXHandler {

        /**
         * Text containing any of <, > or & is wrapped in CDATA instead of being escaped.
         */
        private final Pattern XML_CHARS = Pattern.compile("[<>&]");

        public CDataContentHandler() {
            super();
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {

            // Each chunk of characters is checked on its own. SAX may split one text node into
            // several chunks, and only the chunks containing one of these characters are wrapped.
            boolean useCData = XML_CHARS.matcher(new String(ch, start, length)).find();

            if (useCData)
                super.startCDATA();
            super.characters(ch, start, length);
            if (useCData)
                super.endCDATA();

        }
    }

}
