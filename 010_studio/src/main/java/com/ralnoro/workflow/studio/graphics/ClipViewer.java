package com.ralnoro.workflow.studio.graphics;

import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * ClipViewer is the interface through which the contents of the ClipPad are
 * displayed to the users.
 */
public interface ClipViewer {
	/**
	 * Returns the data model that is currently contained in the viewer.
	 * 
	 * @return DataModel being displayed in the viewer.
	 */
	public ClipManagerDataModel getDataModel();

	/**
	 * Returns a JPanel to be displayed in the right panel of the ClipManager.
	 * 
	 * @return JPanel to be displayed in the right panel of the ClipManager.
	 */
	public JPanel getViewingPanel();

	/**
	 * Returns number of objects being viewed.
	 * 
	 * @return viewableItemsCount Number of objects being viewed.
	 */
	public int getViewableItemsCount();

	/**
	 * Returns the JComponent used to display the contents of the Pasteboard.
	 * 
	 * @return JComponent used to display the contents of the PasteBoard.
	 */
	public JComponent getComponentDisplayingData();

	/**
	 * Pastes the pasteable data onto the Viewer.
	 * 
	 * @param pastable
	 *            data to be pasted.
	 */
	public void paste(Object pastable);

	/**
	 * Returns the ActionListener of the viewer.
	 * 
	 * @return ActionListener of the viewer.
	 */
	public ActionListener getActionListener();

	/**
	 * Notification for updates of node. Implementors can choose to do something
	 * or not.
	 * 
	 * @param node
	 *            Node that has been selected by the user.
	 */
	public void updateFolderContentsViewer(DefaultMutableTreeNode node);

	/**
	 * Builds the viewer from the data model passed in.
	 * 
	 * @param dataModel
	 *            Data Module with which viewer is to be built.
	 */
	public void rebuildView(ClipManagerDataModel dataModel);

	/**
	 * Loads the contents of the viewer from a file. Optional method.
	 */
	public void loadFromFile();

	/**
	 * Enables the use of the panel holding this viewer.
	 * 
	 * @param enable
	 *            True if it is to be enabled, False if it is not.
	 */
	public void setEnabled(boolean enable);

	/**
	 * Loads configurations for the viewer
	 * 
	 * @param parentFrame
	 *            Frame that is launching the viewer's configuration info.
	 */
	public void loadViewerConfig(Frame parentFrame);

	/**
	 * Saves the configurations for the viewer
	 */
	public void saveViewerConfig();
}
