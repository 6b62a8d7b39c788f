/*
 * Shows the clip pad folders as an editable, single-selection JTree that accepts dragged items
 * onto its folders. Drag feedback goes through static state in StudioFrameListener. The
 * drop-target dragOver decides whether the hovered folder accepts the current draggable and stores
 * that flag. The drag-source dragOver reads the same flag to choose the cursor. On drop, the
 * draggable is pasted through ClipManager; when it came from the clip pad itself, the source node
 * is then removed from the view, the folder mappings and the data model, so the paste acts as a
 * move.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.StudioTransferable;
import com.ralnoro.workflow.studio.drawing.base.StudioFigSelection;
import com.ralnoro.workflow.studio.listeners.ProcessTreeSelection;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.BorderFactory;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * ClipManagerTree is a JTree for displaying contents of the ClipPad.
 */
public class ClipManagerTree extends JTree implements DragSourceListener,
		DropTargetListener, DragGestureListener {
	private ClipManager clipManager = null;

	private DragSource dragSource = null;

	private DragSourceContext dragSourceContext = null;

	/**
	 * Saved when a drag enters the tree and restored when the pointer is over no row or leaves the
	 * tree, so hovering during a drag does not lose the user's selection.
	 */
	private TreePath beforeDragPath = null;

	/**
	 * Static, so each new tree replaces it, and getTreeCellRenderer returns the renderer of the
	 * most recently built tree.
	 */
	private static DefaultTreeCellRenderer treeCellRenderer = null;

	/**
	 * Creates a ClipManagerTree with an attached model object.
	 * 
	 * @param treeModel
	 *            The model of this JTree.
	 * @param manager
	 *            The ClipManager holding this JTree.
	 */
	public ClipManagerTree(DefaultTreeModel treeModel, ClipManager manager) {
		super(treeModel);

		clipManager = manager;

		setRootVisible(false);
		setShowsRootHandles(true);
		setEditable(true);
		setInvokesStopCellEditing(true);

		treeCellRenderer = new ClipManagerTreeRenderer();

		setCellRenderer(treeCellRenderer);
		setCellEditor(new WideCellEditor(this, treeCellRenderer));
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		// 0 is TreeSelectionModel.SINGLE_TREE_SELECTION. The drag code highlights a target by
		// replacing the selection with one path and later restores one saved path.
		getSelectionModel().setSelectionMode(0);

		initDragNDrop();
	}

	private void initDragNDrop() {
		dragSource = DragSource.getDefaultDragSource();
		DragGestureRecognizer dgr = dragSource
				.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
		dgr.setSourceActions(dgr.getSourceActions() & 
				~ 4);
		new DropTarget(this, this);
	}

	public void dragEnter(DragSourceDragEvent dsde) {		
	}

	/**
	 * The cursor follows the acceptance flag last written by whichever drop target is under the
	 * pointer, this tree or another component.
	 */
	public void dragOver(DragSourceDragEvent dsde){		
		dragSourceContext = dsde.getDragSourceContext();
		
		if (StudioFrameListener
				.getIsDropTargetAccepted()) {
			dragSourceContext.setCursor(DragSource.DefaultCopyDrop);
		} else {
			dragSourceContext.setCursor(DragSource.DefaultCopyNoDrop);
		}
	}
	public void dropActionChanged(DragSourceDragEvent dsde) {
	}

	public void dragExit(DragSourceEvent dse) {
	}

	public void dragDropEnd(DragSourceDropEvent dsde) {
	}
	
	public void dragEnter(DropTargetDragEvent dtde) {
		beforeDragPath = getSelectionPath();
	}

	public void dragOver(DropTargetDragEvent dtde) {
		Point p = dtde.getLocation();
				
		// Null when the point is between or below rows; the saved selection then returns and the
		// drop is refused.
		TreePath destinationPath = getPathForLocation(p.x, p.y);
		if (null != destinationPath) {
			setSelectionPath(destinationPath);

			Transferable transferable = StudioFrameListener.getCurrentDraggable();
			StudioFrameListener.setIsDropTargetAccepted(testDropTarget(destinationPath, 
					transferable));
			
			if (StudioFrameListener.getIsDropTargetAccepted()) {				
				StudioFrameListener.setIsDropTargetAccepted(true);				
			} else {
				StudioFrameListener.setIsDropTargetAccepted(false);
			}
		} else
		{
			setSelectionPath(beforeDragPath);
			StudioFrameListener.setIsDropTargetAccepted(false);
		}
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {		
	}

	public void dragExit(DropTargetEvent dte) {
		setSelectionPath(beforeDragPath);
		StudioFrameListener.setIsDropTargetAccepted(false);
	}

	public void drop(DropTargetDropEvent dtde) {
		Object draggable = StudioFrameListener.getCurrentDraggable();
		StudioTransferable sTransferable = (StudioTransferable)draggable;
		
		// Cleared before the target checks, so the drag state ends even when the drop is refused
		// and the method returns early.
		StudioFrameListener.setDragInProgress(false, null);
		
		Point point = dtde.getLocation();
		TreePath dropTargetPath = getPathForLocation(point.x, point.y);

		if (null == dropTargetPath
				|| testDropTarget(dropTargetPath, sTransferable) == false) {
			return;
		}

		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) dropTargetPath
		.getLastPathComponent();

		if (draggable instanceof ProcessTreeSelection)
		{
			draggable = ((ProcessTreeSelection) draggable)
			.getAvailableTransferData();
		}
		else if (draggable instanceof StudioFigSelection)
		{
			draggable = ((StudioFigSelection) draggable)
			.getAvailableTransferData();
		}		
		
			// A null process tree marks a drag from within the clip pad. If a folder (String user
			// object) outside the repository is dropped onto its current parent, nothing moves:
			// only the contents viewer is refreshed, and paste is skipped so no copy is made.
			if (null == sTransferable.getProcessTree()) {
				DefaultMutableTreeNode original = (DefaultMutableTreeNode) sTransferable.getOriginalSelectedData();
				if (original.getUserObject() instanceof String
						&& !clipManager.getDataModel().isFromClipPadRepository(original)) {
					DefaultMutableTreeNode viewNode = getTreeNodeInPath(original.getPath(), (DefaultTreeModel) getModel());
					if (null != viewNode && selectedNode.equals(viewNode.getParent())) {
						clipManager.updateFolderContentsViewer(selectedNode);
						return;
					}
				}
			}

			// Paste runs before the removal below, so a move creates the copy first and deletes
			// the original only afterwards.
			clipManager.paste(sTransferable);
	
			/*
			 * When the dragged data does not come from a process tree, the
			 * original node is removed from its source after the paste.
			 */
			if (null == sTransferable.getProcessTree()) {
				DefaultMutableTreeNode model_treeNode =  (DefaultMutableTreeNode) sTransferable.getOriginalSelectedData(); 
				
				// If the treenode is in the CLIPPAD_REPOSITORY_KEY, then we have no business
				// removing it from its actual tree
				if(clipManager.getDataModel().isFromClipPadRepository(model_treeNode) == true)
				{
					// Repository nodes stay where they are, so the drop acts as a copy and only
					// the viewer for the current selection is refreshed.
					clipManager.updateFolderContentsViewer((DefaultMutableTreeNode) clipManager.getTree().getLastSelectedPathComponent());
					return;
				}
				
				if(model_treeNode.getUserObject() instanceof String)
				{
					// Now get the corresponding viewer node and delete it from the tree. 
					TreeNode[] treeNodes = model_treeNode.getPath() ;
					DefaultTreeModel view_treeModel = (DefaultTreeModel) getModel();
					
					DefaultMutableTreeNode view_childNode = getTreeNodeInPath(treeNodes, view_treeModel);
					// Dropping onto the folder's current parent keeps the node in place; only
					// the contents viewer is refreshed.
					if(view_childNode.getParent().equals(selectedNode)) 
					{
						clipManager.updateFolderContentsViewer(selectedNode);
						return;
					}
					
					((DefaultTreeModel)getModel()).removeNodeFromParent(view_childNode);
					// The view node was the key to its model folder, so its mapping entry goes
					// with it.
					clipManager.getFolderMappings().remove(view_childNode);
				} 

				clipManager.getDataModel().removeNodeFromParent(
						model_treeNode);
				model_treeNode.setUserObject(null);

			}
			
			clipManager.updateFolderContentsViewer(selectedNode);
	}
	
	public void dragGestureRecognized(DragGestureEvent dge) {
	}

	/**
	 * Returns false for a missing path or draggable. For a clip pad folder drag, the view node
	 * under the pointer is mapped to its model folder. The drop is refused when the dragged folder
	 * is that folder or one of its ancestors; for example, dragging A onto A or onto A/B fails.
	 * Any other draggable is accepted.
	 */
	private boolean testDropTarget(TreePath destinationPath,
			Transferable transferable) {
		if (null == destinationPath || null == transferable) {
			return false;
		}

		if (transferable instanceof ClipPadSelection) {
			/*
			 * Make sure we are not trying to paste data from a folder into its
			 * subfolder, that results in infinite paste recursion.
			 */
			if (null != ((ClipPadSelection) transferable)
					.getTransferData(ClipPadSelection.folderFlavor)) {
				DefaultMutableTreeNode model_treeNode = (DefaultMutableTreeNode) ((ClipPadSelection) transferable)
						.getOriginalSelectedData();
				DefaultMutableTreeNode model_treeNode_dest = clipManager
						.getFolderMappings().get(destinationPath.getLastPathComponent());

				if (model_treeNode_dest.isNodeAncestor(model_treeNode)) {
					return false;
				}
			}
		}

		return true;
	}
	
	/**
	 * Finds the node of treeModel that matches a path taken from another tree, walking down from
	 * the root one level at a time. User objects are compared by identity, so equal strings that
	 * are different objects don't match. For a path [root, F1, F2], k=0 checks the root and moves
	 * to its F1 child; k=1 checks F1 and moves to its F2 child, which is returned. An empty path
	 * or a mismatch gives null, and the final getChild result may itself be null.
	 */
	public DefaultMutableTreeNode getTreeNodeInPath(TreeNode[] treeNodes, DefaultTreeModel treeModel)
	{
		DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) treeModel.getRoot(); 
		
		int i = treeNodes.length;
		
		if(i <= 0)
			return null;
		
		for (int k = 0; k < i-1; k++)
		{
			DefaultMutableTreeNode castedNode = (DefaultMutableTreeNode) treeNodes[k] ;
			
			if(null == currentNode || currentNode.getUserObject() != castedNode.getUserObject()) 
			{
				return null;
			}
			
			castedNode = (DefaultMutableTreeNode) treeNodes[k+1] ;
			currentNode = ClipManagerDataModel.getChild(currentNode, castedNode.getUserObject());
		}		
		return currentNode;		
	}
	
	public static DefaultTreeCellRenderer getTreeCellRenderer() {
		return treeCellRenderer;
	}
}
