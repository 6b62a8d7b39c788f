/*
 * Keeps the shared lookup tables for one workflow drawing and answers queries that cross them:
 * drawn figures to workflow objects, process tree nodes to drawing panels, ids to process
 * mediation objects, and uuids to labeled entities. The XML drawing manager is given the process
 * mediation map again before each export or load, and the process navigator receives it at
 * construction. Most add and remove methods also mark the current drawing panel as needing a save.
 * Labeled entities are first read from process metadata by loadLabeledEntityInfo, and
 * removeOrphanedLabeledEntity then strips object attributes that point to uuids not in that map.
 */
package com.ralnoro.workflow.studio;

import com.ralnoro.svcs.labeledentity.client.Label;
import com.ralnoro.svcs.labeledentity.client.LabeledEntity;
import com.ralnoro.workflow.engine.WorkflowObjectId;
import com.ralnoro.workflow.engine.client.ProcessNavigator;
import com.ralnoro.workflow.engine.mediation.Operand;
import com.ralnoro.workflow.engine.mediation.ProcessMediationObject;
import com.ralnoro.workflow.engine.mediation.Status;
import com.ralnoro.workflow.engine.mediation.xml.ProcessMediationObjectConstructionException;
import com.ralnoro.workflow.studio.drawing.base.ConnectionEdge;
import com.ralnoro.workflow.studio.drawing.graphics.FigProcessHolder;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessFig;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessNodeLine;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.ConditionAdapter;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.xml.XMLObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.tigris.gef.presentation.Fig;

/**
 * Serves as Facade and at the same time as a Mediator
 * 
 */
public class DrawingMediator implements TreeModelListener
{
	private static Logger logger = Logger.getLogger(DrawingMediator.class);
	private StudioFrameListener studioFrameListener;
	private ProcessTree processTree;
	/**
	 * Maps each drawn figure to the workflow object it shows, such as a Process or a Status.
	 * Reverse lookups by value scan every entry.
	 */
	private HashMap<Fig, Object> map_figProcess;
	private ConditionAdapter conditionAdapter;
	private Operand drawingOperand;
	private XMLDrawingManager xmlDrawingManager;
	/**
	 * Keyed by a WorkflowObjectId built from each object's own id; getInvalidEdgeStatusReferences
	 * resolves subprocess ids through this map.
	 */
	private Map<WorkflowObjectId, ProcessMediationObject> processMediationMap;
	/**
	 * Keyed by process tree node; the node's user object is cast to Process by
	 * getProcessFromMap(DrawingPanel) and compared to a Process by getDrawingPanel(Process).
	 */
	private Map<DefaultMutableTreeNode, DrawingPanel> drawingPanelMap;
	private String drawingTitle;
	private boolean isNew;
	private ProcessNavigator navigator;
	// labeled entities, keyed by uuid
	private Map<String, LabeledEntity> labeledEntityMap;

	/**
	 * Constructor for DrawingMediator.
	 */
	public DrawingMediator(StudioFrameListener studioFrameListener)
	{
		processMediationMap = new HashMap<WorkflowObjectId, ProcessMediationObject>();
		drawingPanelMap = new HashMap<DefaultMutableTreeNode, DrawingPanel>();
		map_figProcess = new HashMap<Fig, Object>();
		this.studioFrameListener = studioFrameListener;
		conditionAdapter = new ConditionAdapter();
		// The manager is given a back-reference to this mediator.
		xmlDrawingManager = new XMLDrawingManager(this);
		// The navigator receives the process mediation map at construction.
		navigator = new ProcessNavigator(processMediationMap);
		isNew = true;

		labeledEntityMap = new HashMap<String, LabeledEntity>();
	}

	/**
	 * @param isNew The isNew to set.
	 */
	public void setIsNew(boolean isNew)
	{
		this.isNew = isNew;
	}

	/**
	 * @return Returns the title.
	 */
	public String getTitle()
	{
		return drawingTitle;
	}

	/**
	 * @param drawingTitle The title to set.
	 */
	public void setTitle(String drawingTitle)
	{
		this.drawingTitle = drawingTitle;
	}

	/**
	 * @return Returns the drawingOperand.
	 */
	public Operand getDrawingOperand()
	{
		return drawingOperand;
	}

	/**
	 * @param drawingOperand The drawingOperand to set.
	 */
	public void setDrawingOperand(Operand drawingOperand)
	{
		this.drawingOperand = drawingOperand;
	}

	/**
	 * @param processTree The processTree to set.
	 */
	public void setProcessTree(ProcessTree processTree)
	{
		this.processTree = processTree;
	}

	public ProcessTree getProcessTree()
	{
		return (processTree);
	}

	/**
	 * The save flag is raised only when a frame listener is set, but the flagged panel is the
	 * frame's current panel, reached through a static call.
	 */
	public void addToFigProcessMap(Fig go, Object WorkflowObj)
	{
		map_figProcess.put(go, WorkflowObj);
		if (null != studioFrameListener)
		{
			StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
		}
	}

	/**
	 * Unlike the add methods, removal does not mark any panel as needing a save.
	 */
	public void removeFromMap(Fig go)
	{
		map_figProcess.remove(go);
	}

	/**
	 * @return Returns the drawingManager.
	 */
	public XMLDrawingManager getXMLDrawingManager()
	{
		return xmlDrawingManager;
	}

	public void addToProcessMediationMap(ProcessMediationObject processMediationObject)
	{
		processMediationMap.put(new WorkflowObjectId(processMediationObject.getId()), processMediationObject);

		if (null != getStudioFrameListener().getCurrentDrawingPanel()) StudioFrameListener.getCurrentDrawingPanel()
				.setShouldSave(true);
	}

	public void removeFromProcessMediationMap(WorkflowObjectId id)
	{
		processMediationMap.remove(id);
		if (null == getStudioFrameListener()) return;
		StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
	}

	public Map getProcessMediationMap()
	{
		return (processMediationMap);
	}

	public StudioFrameListener getStudioFrameListener()
	{
		return studioFrameListener;
	}

	/**
	 * @param studioFrameListener The studioFrameListener to set.
	 */
	public void setStudioFrameListener(StudioFrameListener studioFrameListener)
	{
		this.studioFrameListener = studioFrameListener;
	}

	public ConditionAdapter getConditionAdapter()
	{
		return conditionAdapter;
	}

	public ProcessNavigator getProcessNavigator()
	{
		return navigator;
	}

	/**
	 * Reverse lookup: walks every entry and returns the first figure whose value equals the
	 * object. HashMap order is unspecified, so if several figures map to equal objects, which one
	 * is returned is not defined. A null argument returns null without scanning.
	 */
	public Fig getFigFromMap(Object object)
	{
		if (null == object) return null;

		Iterator iterator = map_figProcess.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry entry = (Map.Entry) iterator.next();
			if (null != (entry.getValue()) && object.equals(entry.getValue()))
			{
				return (Fig) entry.getKey();
			}
		}
		return null;
	}

	public void addToDrawingPanelMap(DefaultMutableTreeNode processNode, DrawingPanel drawingPanel)
	{
		drawingPanelMap.put(processNode, drawingPanel);
		// A panel that has no frame listener yet is stored without raising its save flag.
		if (null != drawingPanel.getStudioFrameListener()) //already being loaded?
			drawingPanel.setShouldSave(true);
	}

	public DrawingPanel getFromDrawingPanelMap(DefaultMutableTreeNode processNode)
	{
		return drawingPanelMap.get(processNode);
	}

	public void removeFromDrawingPanelMap(Object processNode)
	{
		drawingPanelMap.remove(processNode);

		StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
	}

	/**
	 * Returns early for the tree root, which has no parent. Otherwise the node's parent is the
	 * grouping node and the grandparent is the owning process. That owner's panel drops the
	 * subprocess's panel, and its process mediator removes the holder figure found through the
	 * figure map.
	 */
	public void removeProcess(DefaultMutableTreeNode processNode)
	{
		DrawingPanel drawingPanel = this.getFromDrawingPanelMap(processNode);

		if (null == processNode.getParent()) return;
		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) processNode.getParent().getParent();
		drawingPanel = getFromDrawingPanelMap(parentNode);
		drawingPanel.removeSubprocessDrawingPanel(processNode);

		drawingPanel.getProcessMediator()
				.removeSubprocess((FigProcessHolder) getFigFromMap(processNode.getUserObject()), processNode);
	}

	/**
	 * @return String with xml code
	 */
	public String getXML()
	{
		xmlDrawingManager.setProcessMediationMap(processMediationMap);
		DrawingPanel drawingPanel = studioFrameListener.getSelectedTabDrawingPanel();
		// Export starts at the top-level panel rather than at whichever subprocess tab is
		// selected.
		drawingPanel = drawingPanel.getRootDrawingPanel();

		return (xmlDrawingManager.getXML(drawingPanel));
	}

	/**
	 * 
	 * @param xml
	 * @return
	 * @throws ProcessMediationObjectConstructionException
	 * @throws NullPointerException
	 */
	public com.ralnoro.workflow.engine.mediation.Process loadDrawingFromXML(String xml)
			throws ProcessMediationObjectConstructionException, NullPointerException
	{
		xmlDrawingManager.setProcessMediationMap(processMediationMap);
		com.ralnoro.workflow.engine.mediation.Process process = xmlDrawingManager.getProcessFromXML(xml);

		// A null result from the manager is turned into a construction exception with a localized
		// message, so callers never receive null.
		if (null == process) throw new ProcessMediationObjectConstructionException(RB
				.getString("CouldNotConstructProcessFromXML.txt"));

		return (process);
	}

	/**
	 * Loads the drawing starting at the root node of the process tree into the current drawing panel.
	 * 
	 * @throws ProcessMediationObjectConstructionException
	 */
	public void loadDrawingFromProcess() throws ProcessMediationObjectConstructionException
	{
		xmlDrawingManager.setProcessMediationMap(processMediationMap);
		xmlDrawingManager.loadDrawingFromProcess(processTree.getRootNode(), StudioFrameListener
				.getCurrentDrawingPanel(), false);
	}

	public void loadLabeledEntityInfo(com.ralnoro.workflow.engine.mediation.Process process)
	{
		//	init labeled entities map
		String leXML;
		// get metadata blob version
		leXML = process.getMetadata("labeled_entities");
		// convert raw stored xml to XMLObj...
		XMLObject xobj = new XMLObject(leXML);
		// ...then to Element
		Element le = xobj.toElement();
		if (null == le)
		{
			logger.warn("No labeled entity metadata root/xml found.");
			return;
		}

		// Each "entity" child supplies entityID, defaultlocale and uuid attributes, plus
		// "localizations" children whose text is one label. The entity is stored under its uuid,
		// and an existing entry with the same uuid is replaced.
		Iterator<Element> iter = le.getChildren("entity").iterator();
		while (iter.hasNext())
		{
			Element el = iter.next();

			String labeledEntityId = el.getAttributeValue("entityID");
			String defaultLocale = el.getAttributeValue("defaultlocale");
			String uuid = el.getAttributeValue("uuid");
			List<Label> listLabels = new ArrayList<Label>();
			Iterator<Element> iterLoc = el.getChildren("localizations").iterator();
			while (iterLoc.hasNext())
			{
				Element inner = iterLoc.next();
				// A localization without a locale attribute makes getAttribute return null, so
				// this call throws.
				String locale = inner.getAttribute("locale").getValue();
				String value = inner.getText();
				// The locale is split at its first underscore: "en_US" becomes Locale("en", "US"),
				// "fr" becomes Locale("fr"), and "de_CH_x" becomes language "de" with country
				// "CH_x".
				int split = locale.indexOf("_");
				Locale l;
				if (split == -1)
				{
					l = new Locale(locale);
				}
				else
				{
					String lang = locale.substring(0, split);
					String country = locale.substring(split + 1);
					l = new Locale(lang, country);
				}
				listLabels.add(new Label(l, value));
			}
			// Unlike the localizations, the default locale string is passed whole, so "en_US" here
			// becomes a single language value rather than a language and a country.
			LabeledEntity leObj = new LabeledEntity(new Locale(defaultLocale), listLabels);
			leObj.setId(labeledEntityId);
			this.putLabeledEntity(uuid, leObj);
		}
	}

	/*!----------------Begin TreeModelListener Implementation -----------------!*/
	public void treeNodesInserted(TreeModelEvent e)
	{
		// The event path ends at the parent of the inserted nodes. Only inserts under the
		// localized subprocesses grouping node matter; the process figure of that node's parent is
		// then restyled.
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) e.getTreePath().getLastPathComponent();
		if (treeNode.getUserObject().equals(Constants.SUBPROCESSES_TXT_LOCALIZED))
		{
			DefaultMutableTreeNode processNode = (DefaultMutableTreeNode) treeNode.getParent();
			ProcessFig processGO = (ProcessFig) getFigFromMap(processNode.getUserObject());
			if (null != processGO)
				processGO.setLooks(true); //don't interfere while loading, no processGO created yet
		}
	}

	public void treeNodesChanged(TreeModelEvent e)
	{
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) e.getTreePath().getLastPathComponent();
		if (null == e.getChildIndices()) return;
		int index = e.getChildIndices()[0];
		DefaultMutableTreeNode nodeChanged = (DefaultMutableTreeNode) treeNode.getChildAt(index);

	}
	
	public void treeStructureChanged(TreeModelEvent e){
		
	}

	public void treeNodesRemoved(TreeModelEvent e)
	{
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) e.getTreePath().getLastPathComponent();
		if (null == e.getChildren()) return;
		DefaultMutableTreeNode nodeRemoved = (DefaultMutableTreeNode) e.getChildren()[0];
	}

	/*!----------------End TreeModelListener Implementation -----------------!*/

	public int getProcessFigCount()
	{
		return map_figProcess.size();
	}

	public com.ralnoro.workflow.engine.mediation.Process getProcessFromMap(Fig fig)
	{
		Object pFig;

		// Only process-holder figures are looked up. A null figure, another figure type or an
		// unmapped holder yields null, and a mapped value is cast to Process.
		if (null != fig && fig instanceof FigProcessHolder)
		{
			Iterator<Fig> iter = map_figProcess.keySet().iterator();

			while (iter.hasNext())
			{

				pFig = iter.next();

				if (pFig.equals(fig))
				{
					return ((com.ralnoro.workflow.engine.mediation.Process) map_figProcess.get(fig));
				}
			}
			return null;
		}
		else
		{
			return null;
		}

	}

	/**
	 * @param panel
	 * @return The process whose drawing panel is <code>panel</code>, or null.
	 */
	public com.ralnoro.workflow.engine.mediation.Process getProcessFromMap(DrawingPanel panel)
	{
		com.ralnoro.workflow.engine.mediation.Process process = null;
		DefaultMutableTreeNode processNode;
		DrawingPanel drwPanel;

		// Returns the user object of the first tree node mapped to an equal panel; a null or
		// unknown panel yields null.
		Iterator<DefaultMutableTreeNode> iter = drawingPanelMap.keySet().iterator();

		while (iter.hasNext())
		{
			processNode = iter.next();
			drwPanel = drawingPanelMap.get(processNode);

			if (drwPanel.equals(panel))
			{
				process = (com.ralnoro.workflow.engine.mediation.Process) processNode.getUserObject();
				break;
			}
		}

		return (process);

	}

	public Map<DefaultMutableTreeNode, DrawingPanel> getDrawingPanelMap()
	{
		return drawingPanelMap;
	}

	/**
	 * @param manager New XMLDrawingManager
	 */
	public void setXMLDrawingManager(XMLDrawingManager manager)
	{
		xmlDrawingManager = manager;
	}

	/**
	 * Populates vDrawingPanels with all the drawing panels that reside under parentDrawingPanel
	 * 
	 * @param parentDrawingPanel
	 * @param vDrawingPanels
	 */
	public static void getAllDrawingPanels(DrawingPanel parentDrawingPanel, Vector<DrawingPanel> vDrawingPanels)
	{
		// Depth-first pre-order that appends without clearing the vector. For a root R with
		// subprocess panels A (which holds A1) and B, the vector gains R, A, A1, B, with siblings
		// in the order getSubprocessDrawingPanels returns them.
		vDrawingPanels.add(parentDrawingPanel);

		Iterator iter = parentDrawingPanel.getSubprocessDrawingPanels().iterator();
		while (iter.hasNext())
		{
			getAllDrawingPanels((DrawingPanel) iter.next(), vDrawingPanels);
		}
	}

	/**
	 * @param rootProcess The process whose edges and subprocesses are checked
	 * @param idsOfVisibleProcesses Set of the ids of visible processes which should
	 *            always be considered valid unless this process is an ancestor node, above
	 *            those in the set of ids.
	 * @return The status references of edges that point to processes that are not visible
	 */
	public Vector<Status> getInvalidEdgeStatusReferences(com.ralnoro.workflow.engine.mediation.Process rootProcess,
			Set<String> idsOfVisibleProcesses)
	{
		// Collects Status objects mapped to edge figures in rootProcess's panel whose owning
		// process is not visible. It then recurses into each direct subprocess. If no panel is
		// mapped for rootProcess, the result is an empty vector.
		Vector<Status> vInvalidEdges = new Vector<Status>();
		DrawingPanel drawingPanel;
		DefaultMutableTreeNode processNode = getProcessTree().getTreeNodeForProcess(rootProcess);
		drawingPanel = getDrawingPanelMap().get(processNode);

		if (null == drawingPanel) return (vInvalidEdges); //something is wrong

		// Copies the caller's set so the caller never sees the ids added here; rootProcess itself
		// always counts as visible.
		Set<String> idsOfVisibleProcesses2 = new HashSet<String>();
		idsOfVisibleProcesses2.addAll(idsOfVisibleProcesses);
		idsOfVisibleProcesses2.add(rootProcess.getId());

		Enumeration figs = drawingPanel.getEditor().figs();
		Fig fig = null;

		while (figs.hasMoreElements())
		{
			fig = (Fig) figs.nextElement();
			if (fig instanceof ProcessNodeLine)
			{
				ProcessNodeLine edge = (ProcessNodeLine) fig;
				ConnectionEdge connectionEdge = (ConnectionEdge) edge.getOwner();
				Object object = (map_figProcess.get(edge));

				if (object instanceof Status)
				{
					// A fresh copy for each edge, so an edge's source process id makes only that
					// one edge valid.
					Set<String> visibleAncestors = new HashSet<String>();
					visibleAncestors.addAll(idsOfVisibleProcesses2);
					if (edge.getSourceFigNode() instanceof ProcessFig)
					{
						com.ralnoro.workflow.engine.mediation.Process p = ((ProcessFig) edge.getSourceFigNode())
								.getProcess(this);
						visibleAncestors.add(p.getId());
					}

					Status status = (Status) object;
					String statusProcessId = status.getProcess().getId();

					// Example: with visible ids {R} and an edge whose source is a ProcessFig for
					// S, a Status owned by S passes, while one owned by T is collected.
					if (!visibleAncestors.contains(statusProcessId))
					{
						vInvalidEdges.add(status);

					}
				}
			}
		}
		// The same expanded set is reused for every subprocess. For root R with subprocesses S1
		// (children C1) and S2 (children C2), S1 is checked with R and C1 visible, then S2 with R,
		// C1 and C2, and each call adds its own id.
		Iterator iter = rootProcess.getSubprocesses().iterator();
		WorkflowObjectId subProcessId = null;
		com.ralnoro.workflow.engine.mediation.Process subProcess = null;
		while (iter.hasNext())
		{
			subProcessId = (WorkflowObjectId) iter.next();
			// Subprocess ids are resolved through the mediation map and cast to Process.
			subProcess = (com.ralnoro.workflow.engine.mediation.Process) processMediationMap.get(subProcessId);

			Iterator iter2 = subProcess.getSubprocesses().iterator();
			while (iter2.hasNext())
			{
				WorkflowObjectId item = (WorkflowObjectId) iter2.next();
				idsOfVisibleProcesses2.add(item.getId());
			}
			vInvalidEdges.addAll(getInvalidEdgeStatusReferences(subProcess, idsOfVisibleProcesses2));
		}
		return (vInvalidEdges);
	}

	/**
	 * @param fig Fig with which PMO is associated
	 * @return
	 */
	public ProcessMediationObject getPMO(Fig fig)
	{
		ProcessMediationObject object;
		// Direct lookup cast to ProcessMediationObject; an unmapped figure yields null.
		object = (ProcessMediationObject) map_figProcess.get(fig);
		return (object);
	}

	/**
	 * @param fig
	 * @return The DrawingPanel that contains <code>fig</code>.
	 */
	public DrawingPanel getDrawingPanel(Fig fig)
	{
		// Asks each panel's editor for figures of the same runtime class and returns the first
		// panel whose list contains this figure. Panel order is unspecified, and the result is
		// null when no panel holds the figure.
		DrawingPanel drawingPanel = null;
		Iterator<DrawingPanel> iter = drawingPanelMap.values().iterator();
		while (iter.hasNext())
		{
			drawingPanel = iter.next();
			Vector vFigs = drawingPanel.getEditor().getFigs(fig.getClass());
			if (null != vFigs && vFigs.contains(fig)) return (drawingPanel);
		}
		return (null);
	}

	/**
	 * 
	 * @param p
	 * @return The DrawingPanel that contains <code>p</code>.
	 */
	public DrawingPanel getDrawingPanel(com.ralnoro.workflow.engine.mediation.Process p)
	{
		Iterator<DefaultMutableTreeNode> iter = drawingPanelMap.keySet().iterator();
		while (iter.hasNext())
		{
			DefaultMutableTreeNode treeNode = iter.next();
			// Matches on the tree node's user object; the first match in unspecified map order
			// wins.
			if (treeNode.getUserObject().equals(p))
				return (drawingPanelMap.get(treeNode));
		}
		return (null);
	}

	public Map<String, LabeledEntity> getLabeledEntityMap()
	{
		// Recreated lazily because setLabeledEntityMap accepts null.
		if (null == labeledEntityMap) labeledEntityMap = new HashMap<String, LabeledEntity>();
		return labeledEntityMap;
	}

	public LabeledEntity getLabeledEntity(String id)
	{
		return getLabeledEntityMap().get(id);
	}

	/**
	 * @param labeledEntityMap The labeledEntityMap to set.
	 */
	public void setLabeledEntityMap(Map<String, LabeledEntity> labeledEntityMap)
	{
		this.labeledEntityMap = labeledEntityMap;
	}

	public void putLabeledEntity(String id, LabeledEntity labeledEntity)
	{
		getLabeledEntityMap().put(id, labeledEntity);
	}

	//	scan everything for labeled entity references, then cross-reference to actual labeled
	// entities
	public void removeOrphanedLabeledEntity()
	{
		// Only Process, Operand and Status objects have their labeled entity attributes checked.
		Iterator<ProcessMediationObject> iter = processMediationMap.values().iterator();
		while (iter.hasNext())
		{
			ProcessMediationObject pmo = iter.next();
			if (pmo instanceof com.ralnoro.workflow.engine.mediation.Process || pmo instanceof Operand
					|| pmo instanceof Status)
				verifyLabeledEntityAttributes(pmo);
		}
	}

	/**
	 * Removes UUID attributes of <code>pmo</code> that reference no known labeled entity.
	 * 
	 * @param pmo
	 */
	private void verifyLabeledEntityAttributes(ProcessMediationObject pmo)
	{
		Map<String, LabeledEntity> labeledEntities = getLabeledEntityMap();
		Map<String, String> attributes = pmo.getAttributes();
		// Every attribute whose key contains "UUID" (case-sensitive) must hold a non-null value
		// that is a key of the labeled entity map. Otherwise the attribute is removed, and the
		// drawing manager is flagged to request a save once loading ends.
		for (String key : attributes.keySet())
		{
			if (key.contains("UUID"))
			{
				String value = attributes.get(key);
				if (null != value && labeledEntities.containsKey(value)) continue;
				logger.warn("The labeled entity attribute for " + pmo.getLabel() + ": " + key
						+ " doesnt't exist, will be remvoed.");
				pmo.removeAttribute(key);
				XMLDrawingManager.setEndOfLoadingShouldSave(true);
			}
		}
	}

}
