/*
 * Displays the clip pad data model as a single-selection tree with a hidden root, with a renderer
 * that labels each node by its user object.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.StudioTransferable;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

import org.tigris.gef.util.ResourceLoader;

/**
 * The tree of the docked clip explorer. It shows the clip pad's data model directly: its folders
 * and the clips in them.
 */
public class AnchoredClipManagerTree extends JTree {

	public AnchoredClipManagerTree(ClipManagerDataModel dataModel) {
		super(dataModel);
		setRootVisible(false);
		setShowsRootHandles(true);
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setCellRenderer(new DefaultTreeCellRenderer() {
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
					boolean expanded, boolean leaf, int row, boolean hasFocus) {
				// Assumes every node is a DefaultMutableTreeNode; clips show their label, anything
				// else its string form.
				Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
				String text = userObject instanceof StudioTransferable ? ((StudioTransferable) userObject).getLabel()
						: String.valueOf(userObject);
				super.getTreeCellRendererComponent(tree, text, selected, expanded, leaf, row, hasFocus);
				// String user objects are folders and get an open or closed folder icon by
				// expansion state; every other node gets the file icon.
				if (userObject instanceof String) {
					setIcon(ResourceLoader.lookupIconResource(expanded ? "folder_opened" : "folder_closed"));
				} else {
					setIcon(ResourceLoader.lookupIconResource("file"));
				}
				return this;
			}
		});
	}
}
