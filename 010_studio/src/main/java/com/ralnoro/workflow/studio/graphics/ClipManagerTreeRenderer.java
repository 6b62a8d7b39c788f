package com.ralnoro.workflow.studio.graphics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.tigris.gef.util.ResourceLoader;

/**
 * Renders the components used in a tree node in the ClipManager.
 */
public class ClipManagerTreeRenderer extends DefaultTreeCellRenderer {
	public static ImageIcon img_clipLibrary;

	public static ImageIcon img_clipExpandFolder;

	public static ImageIcon img_clipCloseFolder;

	/**
	 * Creates a renderer for the node in the ClipManager.
	 */
	public ClipManagerTreeRenderer() {
		// Opaque is required so the background colors set per cell are actually painted.
		setOpaque(true);

		Font treeFont = new Font("Dialog", Font.PLAIN, 12);
		setFont(treeFont);
		setForeground(Color.black);

		// The icons are static and are reloaded each time a renderer is built, so the last
		// renderer built sets them for all.
		img_clipLibrary = ResourceLoader
				.lookupIconResource("clipLibrary");
		img_clipExpandFolder = ResourceLoader
				.lookupIconResource("folder_opened");
		img_clipCloseFolder = ResourceLoader
				.lookupIconResource("folder_closed");
	}

	/**
	 * Returns the rendering component for a node in the the ClipManager.
	 * 
	 * @param tree
	 *            The Tree.
	 * @param value
	 *            The Tree Node value.
	 * @param isSelected
	 *            True if the node is selected, false otherwise.
	 * @param expanded
	 *            True if the node is expanded, false otherwise.
	 * @param leaf
	 *            True if the node is a leaf, false otherwise.
	 * @param row
	 *            The row of the node.
	 * @param focus
	 *            True if the node has the focus, false otherwise.
	 * @return Component This renderer, configured for the node.
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean isSelected, boolean expanded, boolean leaf, int row,
			boolean focus) {
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;

		Object objValue = treeNode.getUserObject();

		// Every node's user object must be a String; any other type throws ClassCastException
		// here.
		setText((String) objValue);

		// Direct children of the hidden root are shown as libraries, and deeper nodes show as open
		// or closed folders according to their expansion state.
		if (treeNode.getParent() == tree.getModel().getRoot()) {
			setIcon(img_clipLibrary);
		} else if (expanded) {
			setIcon(img_clipExpandFolder);
		} else {
			setIcon(img_clipCloseFolder);
		}

		// The background comes from four ClipManager colors chosen by tree focus and selection.
		if (tree.hasFocus()) {
			if (isSelected) {
				setBackground(ClipManager.focusedSelectedBGColor);
			} else {
				setBackground(ClipManager.focusedNonSelectedBGColor);
			}
		} else {
			if (isSelected) {
				setBackground(ClipManager.nonFocusedSelectedBGColor);
			} else {
				setBackground(ClipManager.nonFocusedNonSelectedBGColor);
			}
		}

		return this;
	}
}
