package com.ralnoro.workflow.studio.drawing.base;

import com.ralnoro.workflow.studio.StudioTransferable;
import com.ralnoro.workflow.studio.XMLDrawingManager;
import com.ralnoro.workflow.studio.drawing.graphics.FigProcessHolder;
import com.ralnoro.workflow.studio.drawing.graphics.FigTimerTool;
import com.ralnoro.workflow.studio.drawing.graphics.JoinBarFig;
import com.ralnoro.workflow.studio.drawing.graphics.LogicFig;
import com.ralnoro.workflow.studio.drawing.graphics.NoteFig;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessFig;
import com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig;
import com.ralnoro.workflow.studio.drawing.graphics.SwimLaneFig;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.listeners.ProcessTreeSelection;
import com.ralnoro.workflow.util.UniqueId;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Simple class to pass data between a clipboard and the process tree.
 */

public class StudioFigSelection implements StudioTransferable, ClipboardOwner, Cloneable {
    private static Logger logger = Logger.getLogger(StudioFigSelection.class);

    /**
     * fig subclasses live under this package name
     */
    private static final String STUDIOFIGS_PATH = "com.ralnoro.workflow.studio.drawing.graphics.";
    public static final String S_STUDIOFIG_NODE = "figgroup_node";
    
    public static DataFlavor activityFlavor;
    public static DataFlavor logicFigFlavor;
    public static DataFlavor joinBarFigFlavor;
    public static DataFlavor noteFigFlavor;
    public static DataFlavor swimlaneFlavor;
    public static DataFlavor vectorFlavor;
    public static DataFlavor figTimerToolFlavor; 
    
    private FigProcessHolder selActivityFig;
    private LogicFig selLogicFig;
    private JoinBarFig selJoinBarFig;
    private NoteFig selNoteFig;
    private SwimLaneFig selSwimlaneFig;
    private FigTimerTool selFigTimerTool; 	
    private Vector selectedGroup;
   
    private ProcessTree processTree = null;
    
    private StudioBaseFig dataSource = null;
    private int pasteMode = 2;
    private int selectionMode = 0;
    /**
     * The flavor fields are read when this array is built, before the constructor runs
     * createFlavors, so getTransferDataFlavors builds it again from the current flavors.
     */
    private DataFlavor supportedFlavors[] = {vectorFlavor, activityFlavor, logicFigFlavor, joinBarFigFlavor, noteFigFlavor,
    		swimlaneFlavor, figTimerToolFlavor};

    public StudioFigSelection(Vector vGroup) {
	selectedGroup = vGroup;
	createFlavors();
    }
    
    /**
     * Wraps a single fig.
     * 
     * @param studioFig
     *                a single object into the flavor object
     */
    public StudioFigSelection(StudioBaseFig studioFig) {
	// Only the first matching type is stored; any other fig type leaves every single-fig field
	// null.
	if (studioFig instanceof FigProcessHolder)
	    selActivityFig = (FigProcessHolder) studioFig;
	else if (studioFig instanceof LogicFig)
	    selLogicFig = (LogicFig) studioFig;
	else if (studioFig instanceof JoinBarFig)
	    selJoinBarFig = (JoinBarFig) studioFig;
	else if (studioFig instanceof NoteFig)
	    selNoteFig = (NoteFig) studioFig;
	else if (studioFig instanceof SwimLaneFig)
	    selSwimlaneFig = (SwimLaneFig) studioFig;
	else if (studioFig instanceof FigTimerTool)
	    selFigTimerTool = (FigTimerTool) studioFig;
	createFlavors();
    }

    /**
     * Rebuilds a selection from its XML description. Used for cloning.
     * 
     * @param figData
     *                the description of the node.
     */
    public StudioFigSelection(Element figData) {
	Iterator iter = figData.getChildren().iterator();
	Element elem_figProperties = null;

	try {
	    while (iter.hasNext()) {
		elem_figProperties = (Element) iter.next();
		// If several supported children are present, each later one overwrites the earlier one of
		// the same kind, while the members of a group are all kept; unknown names are skipped.
		if (0 == elem_figProperties.getName().compareTo("logic_node")) {
		    LogicFig logicGO = new LogicFig(false);
		    logicGO.initFig(elem_figProperties);
		    selLogicFig = logicGO;
		} else if (0 == elem_figProperties.getName().compareTo("joinbar_node")) {
		    JoinBarFig joinBarGO = new JoinBarFig(false);
		    joinBarGO.initFig(elem_figProperties);
		    selJoinBarFig = joinBarGO;
		} else if (0 == elem_figProperties.getName().compareTo("note_node")) {
		    NoteFig noteGO = new NoteFig();
		    noteGO.initFig(elem_figProperties);
		    selNoteFig = noteGO;
		} else if (0 == elem_figProperties.getName().compareTo("swimlane_node")) {
		    SwimLaneFig slf = new SwimLaneFig(elem_figProperties, false);
		    // A cloned swimlane gets a fresh id, so a paste never shares an id with the lane it
		    // came from.
		    slf.setSwimLaneId(UniqueId.getId());
		    slf.initFig(elem_figProperties, null, null);
		    selSwimlaneFig = slf;
		} else if (0 == elem_figProperties.getName().compareTo("timer_tool_node")) {
		    FigTimerTool slf = new FigTimerTool();
		    slf.initFig(elem_figProperties);
		    selFigTimerTool = slf; 
		} else if (0 == elem_figProperties.getName().compareTo(S_STUDIOFIG_NODE)
			|| 0 == elem_figProperties.getName().compareTo(ProcessTreeSelection.S_PROCESSTREE_NODE)) {
		    // a member of a group, as getXML writes it
		    if (null == selectedGroup)
			selectedGroup = new Vector();
		    selectedGroup.addElement(0 == elem_figProperties.getName().compareTo(S_STUDIOFIG_NODE)
			    ? new StudioFigSelection(elem_figProperties) : new ProcessTreeSelection(elem_figProperties));
		}
	    }
	} catch (Exception e) {
	    logger.error("There was a problem rebuilding a clip object.", e);
	}
	createFlavors();
    }

    /**
     * The static flavors are rebuilt on every construction, so flavors obtained before this call
     * may be different objects from the current ones.
     */
    private static void createFlavors() {
	try {
	    activityFlavor = new DataFlavor(Class.forName(STUDIOFIGS_PATH + "ProcessFig"), "ProcessFig");
	    logicFigFlavor = new DataFlavor(Class.forName(STUDIOFIGS_PATH + "LogicFig"), "LogicFig");
	    joinBarFigFlavor = new DataFlavor(Class.forName(STUDIOFIGS_PATH + "JoinBarFig"), "JoinBarFig");
	    noteFigFlavor = new DataFlavor(Class.forName(STUDIOFIGS_PATH + "NoteFig"), "NoteFig");
	    swimlaneFlavor = new DataFlavor(Class.forName(STUDIOFIGS_PATH + "SwimLaneFig"), "SwimLaneFig");
	    vectorFlavor = new DataFlavor(Class.forName("java.util.Vector"), "Vector");
	    figTimerToolFlavor = new DataFlavor(Class.forName(STUDIOFIGS_PATH + "FigTimerTool"), "FigTimerTool");
	} catch (ClassNotFoundException e) {
	    logger.error("Class not found in CreateFlavors", e);
	}
    }

    /**
     * Gets the data flavors to be provided.
     */
    public DataFlavor[] getTransferDataFlavors() {
	supportedFlavors = new DataFlavor[] {vectorFlavor, activityFlavor, logicFigFlavor, joinBarFigFlavor, noteFigFlavor,
		swimlaneFlavor, figTimerToolFlavor};
	return supportedFlavors;
    }

    /**
     * Determines if the requested flavor is supported.
     * 
     * @return True if the requested DataFlavor is supported and false if not.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
	if (flavor.equals(vectorFlavor) || flavor.equals(activityFlavor) || flavor.equals(logicFigFlavor) || flavor.equals(joinBarFigFlavor)
		|| flavor.equals(swimlaneFlavor) || flavor.equals(noteFigFlavor) || flavor.equals(figTimerToolFlavor))
	    return true;
	else
	    return false;
    }

    /**
     * Returns the data to be transferred or null.
     * 
     * @return The transfer object based on how the input is presented. Otherwise, returns null.
     */
    public Object getTransferData(DataFlavor flavor) {
	if (flavor.equals(vectorFlavor))
	    return selectedGroup;
	else if (flavor.equals(activityFlavor))
	    return selActivityFig;
	else if (flavor.equals(logicFigFlavor))
	    return selLogicFig;
	else if (flavor.equals(joinBarFigFlavor))
	    return selJoinBarFig;
	else if (flavor.equals(swimlaneFlavor))
	    return selSwimlaneFig;
	else if (flavor.equals(noteFigFlavor))
	    return selNoteFig;
	else if (flavor.equals(figTimerToolFlavor))
	    return selFigTimerTool;    
	else
	    return null;
    }

    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }

    public Element getXML(XMLDrawingManager xmlDrawingManager) {
	Element elem_figSpecs = null;
	Element nodes = new Element(S_STUDIOFIG_NODE);

	if (null != selectedGroup) {
	    int selectedGroupSize = selectedGroup.size();
	    for (int idx = 0; idx < selectedGroupSize; idx++) {
		// A group holds one selection per fig, each written in its own node.
		Object member = selectedGroup.elementAt(idx);
		if (member instanceof StudioFigSelection)
		    elem_figSpecs = ((StudioFigSelection) member).getXML(xmlDrawingManager);
		else
		    elem_figSpecs = ((ProcessTreeSelection) member).getXML(false);
		/*
		 * add the node to the structure
		 */
		if (null != elem_figSpecs)
		    nodes.addContent(elem_figSpecs);
	    }
	} else {
		StudioBaseFig nonNullFig = null;
	    if (null != selActivityFig) {
	    	nonNullFig = (StudioBaseFig) selActivityFig;
	    } else if (null != selLogicFig) {
	    	nonNullFig = selLogicFig;
	    } else if (null != selJoinBarFig) {
	    	nonNullFig = selJoinBarFig;
	    } else if (null != selNoteFig) {
	    	nonNullFig = selNoteFig;
	    } else if (null != selSwimlaneFig) {
	    	nonNullFig = selSwimlaneFig;
	    } else if (null != selFigTimerTool) {
	    	nonNullFig = selFigTimerTool;
	    }
	    
	    // With no selected fig, or a fig type getXML does not handle, this yields null and nothing
	    // is added below.
	    elem_figSpecs = getXML(nonNullFig, xmlDrawingManager);
	    if (null != elem_figSpecs)
		nodes.addContent(elem_figSpecs);
	}

	return nodes;
    }

    /**
     * Produces the XML for a fig so that it can be passed via the clipboard.
     * 
     * @param fig
     *                inbound fig
     * @param xmlDrawingManager
     *                generates the XML for drawing
     * @return JDOM element representing the fig object
     */
    private static Element getXML(StudioBaseFig fig, XMLDrawingManager xmlDrawingManager) {
	// Process holders use the process tree XML format; all other supported types go through the
	// drawing manager.
	if ((fig instanceof LogicFig) || (fig instanceof JoinBarFig) || (fig instanceof NoteFig) || (fig instanceof SwimLaneFig)
		|| (fig instanceof FigTimerTool)) {
	    return xmlDrawingManager.convertFigToElement(fig);
	} else if (fig instanceof FigProcessHolder) {
	    return ProcessTreeSelection.getXMLfor((FigProcessHolder) fig);
	} else
	    return null;
    }

    /**
     * Populates the copy and paste mode for this selection object.
     * 
     * @param mode
     *                        1 selects mode 1; any other value selects mode 2.
     */
    public void setPasteMode(int mode) {
	if (mode == 1)
	    pasteMode = 1;
	else
	    pasteMode = 2;
    }

    /**
     * Retrieves the paste mode choice.
     * 
     * @return the enumerated value of the copy and paste mode
     */
    public int getPasteMode() {
	return pasteMode;
    }

    /**
     * This data also needs to pass the model object and the actual data object that was selected.
     */
    public void setOriginalSelectedData(ProcessTree tree, Object obj) {
    	dataSource = (StudioBaseFig) obj;
		processTree = tree;
    }

    public Object getOriginalSelectedData() {
		return dataSource;

    }

    public ProcessTree getProcessTree() {
		return processTree;
    }

    /**
     * Must implement clone since we are being cast to StudioTransferable.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "CN_IDIOM_NO_SUPER_CALL", justification = "")
    public Object clone() {
    	
    	// A timer tool is copied directly instead of going through XML.
    	if (null != selFigTimerTool) {
    		return new StudioFigSelection(selFigTimerTool.copy());
    	} else if (null != selectedGroup) {
    		// A group holds one selection per fig; each is cloned on its own.
    		Vector vGroup = new Vector();
    		for (int idx = 0; idx < selectedGroup.size(); idx++) {
    			vGroup.addElement(((StudioTransferable) selectedGroup.elementAt(idx)).clone());
    		}
    		StudioFigSelection cloneData = new StudioFigSelection(vGroup);
    		cloneData.setSelectionMode(selectionMode);
    		return cloneData;
    	} else {
    		// Any other content is cloned by writing it to XML and rebuilding from it, so the
    		// clone holds new fig objects and not the originals.
    		Element elem_xml = getXML(new XMLDrawingManager());
			return new StudioFigSelection(elem_xml);
    	}
    	
    }

    public Object getAvailableTransferData() {
	    // The lookup order here differs from getXML, and a group is checked only after the single
	    // figs, so mixed content may be reported differently by each.
	    if (null != this.selActivityFig)
			return this.selActivityFig;
		else if (null != this.selJoinBarFig)
			return this.selJoinBarFig;
		else if (null != this.selLogicFig)
			return this.selLogicFig;
		else if (null != this.selSwimlaneFig)
			return this.selSwimlaneFig;
		else if (null != this.selNoteFig)
			return this.selNoteFig;
		else if (null != this.selectedGroup)
			return this.selectedGroup;
		else if (null != this.selFigTimerTool)
			return this.selFigTimerTool;		
		else
			return null;
    }

    public String getLabel() {
    	
		Object data = this.getAvailableTransferData();
		
		// A process fig is labelled by its private data, other figs by their lowercase class name,
		// and a group gives null.
		if (data instanceof ProcessFig)
		    return ((ProcessFig) data).getPrivateData();
		else if (data instanceof StudioBaseFig)
		    return ((StudioBaseFig) data).getClass().getName().toLowerCase();
		else 
			return null;
    }

    public int getSelectionMode() {
	return this.selectionMode;
    }

    public void setSelectionMode(int selectionMode) {
	this.selectionMode = selectionMode;
    }

}
