package com.ralnoro.workflow.studio.drawing.graphics;

import com.ralnoro.workflow.engine.mediation.Process;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.ProcessTree;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * FigProcessHolder interface
 *
 */
public interface FigProcessHolder
{

	/**
	 * @param text
	 */
	void setPrivateData(String text);

	/**
	 * @return java.lang.String
	 */
	String getPrivateData();

	/**
	 * Answer the processTree node which represents the process drawn by this Fig.
	 * 
	 * @param processTree the tree
	 * @return Node in the tree
	 */
	DefaultMutableTreeNode getProcessNode(ProcessTree processTree);
    
    /**
    * Answer the sas.workflow.engine.mediation.Process object which represents 
    * the process drawn by this Fig.
    * 
    * @param drawingPanel
    * @return Process represented by this Fig
    */
	 Process getProcess(DrawingPanel drawingPanel);

    /**
    * Answer the sas.workflow.engine.mediation.Process object which represents 
    * the process drawn by this Fig.
    *
    * @return Process represented by this Fig
    */
    Process getProcess();    

	/**
	 * Delete this shape and its associated process without notifying the user.
	 */
	public void deleteRightAway();
	
	/**
	 * @return Object
	 */
	Object getMetaObject();

	/**
	 * @param imageIcon
	 */
	void setIcon(ImageIcon imageIcon);
}
