/*
 * Wraps one clip pad payload for drag and drop: a process tree selection, a drawing selection, a
 * folder node, or a vector of further ClipPadSelections. Each payload has its own DataFlavor, held
 * in static fields that every constructor rebuilds. getTransferData returns the field for the
 * requested flavor, which is null when the instance carries a different payload. clone makes an
 * independent copy, serialising a folder through ClipManagerDataModel into a fresh model, and
 * getInnerTransferable unwraps a selection into what a paste consumes. The source node rides along
 * so ClipManagerTree can remove it after a drop.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.StudioTransferable;
import com.ralnoro.workflow.studio.drawing.base.StudioFigSelection;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.ProcessTreeSelection;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.log4j.Logger;

/**
 * ClipPadSelection is the class that transfers data to and from the ClipPad. It is capable
 * of transfering four kinds of data: <br>
 * 1) Process tree items<br>
 * 2) Drawing items<br>
 * 3) Viewer folders<br>
 * 4) Vectors of selections
 */
public class ClipPadSelection implements StudioTransferable, ClipboardOwner, Cloneable {
	
	private static Logger logger = Logger.getLogger(ClipPadSelection.class);
	
	/** Flavor specification for various data transferred via Drag and Drop */
	public static DataFlavor  treeItemFlavor,
  							  drawingItemFlavor,
  							  folderFlavor,
  							  vectorFlavor;
	

	/** The data that is being transfered */
	private ProcessTreeSelection pTreeSelection;
	private StudioFigSelection    figSelection;
	private DefaultMutableTreeNode folderSelection;
	
	/**
	 * Set through setOriginalSelectedData; ClipManagerTree.drop reads it to find and remove the
	 * source folder node after a move.
	 */
	private Object dataSource = null;

	/**
	 * Only 1 or 2 is ever stored; for example, setPasteMode(0) or setPasteMode(3) both give 2.
	 */
	private int pasteMode = 2;

	private Vector<ClipPadSelection> vMultiSelection = null;
	private int selectionMode = 0;
	/**
	 * Built while the four flavor fields are still null, so it holds four nulls until a
	 * constructor calls createFlavors, which replaces the array.
	 */
	private static DataFlavor[] supportedFlavors = {treeItemFlavor, drawingItemFlavor, folderFlavor, vectorFlavor};
	/**
	 * ClipPadSelection Constructor
	 * 
	 * @param transferable
	 *            a StudioTransferable, a data that is being transfered
	 */
	public ClipPadSelection(StudioTransferable transferable) {
		// Any other StudioTransferable leaves every payload null, so all four flavors then yield
		// null.
		if (transferable instanceof ProcessTreeSelection) {
			pTreeSelection = (ProcessTreeSelection) transferable;
		} else if (transferable instanceof StudioFigSelection) {
			figSelection = (StudioFigSelection) transferable;
		}
				
		// Each construction replaces the static flavor objects. Lookups still match across
		// instances because DataFlavor.equals compares MIME types, not object identity.
		createFlavors();
	}

	public ClipPadSelection(DefaultMutableTreeNode folderTreeNode) {
		folderSelection = folderTreeNode;
		
		createFlavors();
	}
	
	public ClipPadSelection(Vector<ClipPadSelection> vSelection) {
		vMultiSelection = vSelection;
		
		createFlavors();
	}

	/**
	 * set paste mode; 1 is kept, anything else becomes 2
	 */
	public void setPasteMode(int mode) {
		if (mode == 1) {
			pasteMode = 1;
		} else
			pasteMode = 2;
	}
	
	/**
	 * get paste mode
	 */
	public int getPasteMode() {
		return pasteMode;
	}
	
	/**
	 * set original selected data
	 */
	public void setOriginalSelectedData(ProcessTree tree, Object obj) {
		// Only obj is kept; the tree argument is ignored.
		dataSource = obj;
	}
	
	/**
	 * get original selected data
	 */
	public Object getOriginalSelectedData() {
		return dataSource;
	}
	
	/**
	 * get the process tree; a ClipPad selection has none
	 */
	public ProcessTree getProcessTree() {
		// ClipManagerTree.drop uses this null to recognise a clip pad drag and remove the source
		// node after pasting.
		return null;
	}
	
	/* Implementation of StudioTransferable interface */
	public DataFlavor[] getTransferDataFlavors() {
		return supportedFlavors;
	}

	/* Implementation of StudioTransferable interface */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		if(flavor.equals(treeItemFlavor) || flavor.equals(drawingItemFlavor) 
				|| flavor.equals(folderFlavor) || flavor.equals(vectorFlavor))
			return true;
		
		return false;
	}

	/* Implementation of StudioTransferable interface */
	public Object getTransferData(DataFlavor flavor) {
		// Returns null for an unknown flavor, and also for a known flavor whose payload this
		// instance doesn't hold.
		if (flavor.equals(treeItemFlavor)) {			
			return pTreeSelection;
		} else if (flavor.equals(drawingItemFlavor)) {
			return figSelection;
		} else if (flavor.equals(folderFlavor)) {
			return folderSelection;
		} else if (flavor.equals(vectorFlavor)) {
			return vMultiSelection;
		}

		return null;
	}

	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}

	/**
	 * Class.forName resolves the payload classes, and the descriptions come from the resource
	 * bundle. If a class is missing, the error is logged, the fields not yet assigned keep their
	 * earlier values, and supportedFlavors is not rebuilt.
	 */
	public static void createFlavors() {
		try {
			folderFlavor  = new DataFlavor(Class.forName("javax.swing.tree.DefaultMutableTreeNode"), 
					RB.getString("clipPadSelection.viewerFolder.txt"));
			drawingItemFlavor = new DataFlavor(
					Class
							.forName("com.ralnoro.workflow.studio.drawing.base.StudioFigSelection"), RB.getString("clipPadSelection.drawingItem.txt"));
			treeItemFlavor = new DataFlavor(Class
					.forName("com.ralnoro.workflow.studio.listeners.ProcessTreeSelection"), RB.getString("clipPadSelection.processTreeItem.txt"));
			vectorFlavor = new DataFlavor(Class.forName("java.util.Vector"), "Vector");
			
			supportedFlavors = new DataFlavor[]{treeItemFlavor, drawingItemFlavor, folderFlavor, vectorFlavor};

		} catch (ClassNotFoundException e) {
			logger.error("Class not not found", e);
		}
	}

	/* Implementation of Cloneable */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value="CN_IDIOM_NO_SUPER_CALL", justification = "")
	public Object clone() {
		// Drawing and process tree payloads are cloned and rewrapped, and a vector is cloned
		// element by element. Only the payload carries over, so the copy has the default paste
		// mode, selection mode 0 and no original data. With no payload, the result wraps null.
		Object cloneData = null;
		if (null != folderSelection)
		{
			/*
			 * Note we can't simply call clone() to clone the folder node as the 
			 * clone() doesn't recurse down the subchildren of the node and clones them.
			 * Thus we use the toString, since we know the toString() recurses down sub-object
			 * tables
			 */
			DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
			DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
			
			String xmlStr = ClipManagerDataModel.toString(treeModel, folderSelection, false);
			ClipManagerDataModel.setContents(xmlStr, treeModel);
			
			// The parsed copy hangs under rootNode's first child. getFolderTreeNode searches that
			// subtree for the node whose user object equals the folder's and whose depth matches.
			cloneData = new ClipPadSelection(getFolderTreeNode((DefaultMutableTreeNode) rootNode.getChildAt(0), folderSelection));
		}
		else
		{
			if(null != figSelection)
			{
				cloneData = figSelection.clone();
			}
			else if(null != pTreeSelection)
			{
				cloneData = pTreeSelection.clone();
			}
			else if(null != vMultiSelection)
			{
				Vector<ClipPadSelection> vClone = new Vector<ClipPadSelection>();
				for (ClipPadSelection sel : vMultiSelection)
				{
					// Each element goes through this same clone, so folders inside the vector are
					// deep-copied too.
					vClone.add((ClipPadSelection) sel.clone());
				}
				return new ClipPadSelection(vClone);
			}
			
			cloneData = new ClipPadSelection((StudioTransferable)cloneData);
		}
		
		return cloneData;
	}

	/* Implementation of StudioTransferable interface */
	public String getLabel() {
		if (null != pTreeSelection)
			return pTreeSelection.getLabel();
		else if (null != figSelection)
			return figSelection.getLabel();
		else if (null != folderSelection)
			return (String) folderSelection.getUserObject();

		return null;
	}
	
	
	/* Implementation of StudioTransferable interface */
	public Object getAvailableTransferData()
	{		
		// Returns the first non-null payload, in the order drawing, process tree, folder, vector.
		if(null != figSelection)
		{
			return figSelection;
		}
		else if(null != pTreeSelection)
		{
			return pTreeSelection;
		}
		else if(null != folderSelection)
		{
			return folderSelection;
		}
		else if(null != vectorFlavor)
		{
			return vMultiSelection;
		}
		
		return null;
	}

	/**
	 * DefaultMutableTreeNode.clone copies the user object reference but no children, so children
	 * are copied recursively. Each copy is appended as the last child through the model, which
	 * notifies its listeners of every insertion.
	 */
	private void deepCopyTreeNode(DefaultTreeModel treeModel, DefaultMutableTreeNode parentNode, DefaultMutableTreeNode childToClone)
	{
		DefaultMutableTreeNode cloneNode = (DefaultMutableTreeNode) childToClone.clone();
		treeModel.insertNodeInto(cloneNode, parentNode, parentNode.getChildCount());
		
		Enumeration enm = childToClone.children();
		while(enm.hasMoreElements())
		{
			deepCopyTreeNode(treeModel, cloneNode, (DefaultMutableTreeNode) enm.nextElement());
		}
	}
	
	
	/**
	 * A drawing selection is returned as it is, then a process tree selection. Failing both, a
	 * folder becomes one ProcessTreeSelection built from the ProcessTreeSelection user objects of
	 * its direct children. For children [p1, "Sub", p2] the result holds [p1, p2], since other
	 * user objects such as a String are skipped. A folder with no such children gives null, and a
	 * vector selection is returned unchanged.
	 */
	public static StudioTransferable getInnerTransferable(ClipPadSelection transferable)
	{
		Object realPastable = transferable.getTransferData(
				ClipPadSelection.drawingItemFlavor);
		if(null == realPastable)
		{
			realPastable = transferable.getTransferData(
					ClipPadSelection.treeItemFlavor);
			
			if(null != realPastable && (realPastable instanceof StudioTransferable))
				return (StudioTransferable) realPastable;
		}
		
		if(null == realPastable)
		{
			realPastable = transferable;
			Object cpSelection = 
				((ClipPadSelection)realPastable).getTransferData(
						ClipPadSelection.folderFlavor);
			
			if(cpSelection instanceof  DefaultMutableTreeNode)
			{
				// Pasting from folder
				DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) cpSelection; 
				DefaultMutableTreeNode childNode;
				Enumeration enm = selectedNode.children();
				
				// Construct the vector of processTreeSelection objects.
				Object userObj = null;
				Vector<Object> vPastables = new Vector<Object>();	
				
				while(enm.hasMoreElements())
				{
					childNode = (DefaultMutableTreeNode) enm.nextElement();
					userObj = childNode.getUserObject();
					
					if(userObj != null && (userObj instanceof ProcessTreeSelection))
					{	
						vPastables.add(userObj);
					}
				}
				
				if(vPastables.isEmpty() == true)
					return null;
				
				return new ProcessTreeSelection(vPastables);				
			}
		}
		
		return (StudioTransferable) realPastable;
	}

	/**
	 * set selection mode
	 */
	public void setSelectionMode(int selectionMode) {
		// Stored as given; this class reads it only in getSelectionMode.
		this.selectionMode = selectionMode;
	}
	
	/**
	 * get selection mode
	 */
	public int getSelectionMode() {
		return selectionMode;
	}
	
	/**
	 * Depth-first search that checks each node before its children. It returns the first node
	 * whose user object equals the folder's and whose level matches, or null if none does.
	 */
	private DefaultMutableTreeNode getFolderTreeNode(DefaultMutableTreeNode rootNode, DefaultMutableTreeNode folderSelection)
	{
		if(rootNode.getUserObject().equals(folderSelection.getUserObject())
				&& rootNode.getLevel() == folderSelection.getLevel())
			return rootNode;
		
		Enumeration enm = rootNode.children();
		if(null != enm)
		{
			while(enm.hasMoreElements())
			{
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) enm.nextElement();
				DefaultMutableTreeNode descendant = getFolderTreeNode(child, folderSelection);
				if(null != descendant)
				{
					return descendant;
				}
			}
		}
		
		return null;
	}
}
