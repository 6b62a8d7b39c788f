/*
 * Puts copies of the figures selected in a drawing panel's editor on the studio's local clipboard.
 * doIt reads the editor's selection manager. With several figures it builds one StudioFigSelection
 * in selection mode 1, holding a ProcessTreeSelection for each process holder and a
 * StudioFigSelection for each copy of another StudioBaseFig. With one figure it wraps a single
 * copy. StudioCmdGenEdit.CURRENT_OPERATION is set to COPY while the command runs and back to
 * NO_OPERATION at the end of a completed run.
 */
package com.ralnoro.workflow.studio.drawing.cmd;

import com.ralnoro.workflow.studio.drawing.base.StudioFigSelection;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.graphics.FigProcessHolder;
import com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.ProcessTreeSelection;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.studio.listeners.TreePopupListener;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.util.ResourceLoader;

public class StudioCmdCopy extends Cmd {

	/**
	 * Single selected figure from the last doIt; set to null when several figures are selected, so
	 * the multi-figure branch is taken.
	 */
	private Fig fig;
	/**
	 * Figures given to the constructor; doIt replaces them with the selection manager's figures
	 * when more than one is selected, and sets them to null at the end of a completed run.
	 */
	private Vector vFigs;
	private DrawingPanel currentDP;

	public StudioCmdCopy(Vector selFigs, DrawingPanel dp){
		super(RB.getString("menuItem.edit.copy.txt"));
		this.vFigs = selFigs;
		this.currentDP = dp;
		setIcon();
	}

	private void setIcon(){
		Icon icon = ResourceLoader.lookupIconResource("copy16");
		putValue(SMALL_ICON, icon);
	}

	public void undoIt() {}

	public void doIt() {

		StudioCmdGenEdit.CURRENT_OPERATION = StudioCmdGenEdit.COPY;

		SelectionManager sm  = currentDP.getEditor().getSelectionManager();

		if(sm.getFigs().isEmpty()) return;

		if(sm.getFigs().size() > 1){
			vFigs = new Vector();
			vFigs.addAll(sm.getFigs());
			fig = null;
		} else if(1 == sm.getFigs().size()){
			fig = sm.getFigs().get(0);
		}

		StudioFigSelection sFigSelection = null;

		// Figures that are not StudioBaseFig are skipped, and a copy() returning null adds
		// nothing; with three selected figures of which one is a plain Fig, the list holds two
		// entries.
		if(null == fig && null != vFigs && vFigs.size() > 1){
			Vector vFigCopies = new Vector();
			Iterator iter = vFigs.iterator();
			Object obj = null;
			while(iter.hasNext()){
				obj = iter.next();
				if(obj instanceof StudioBaseFig){
					// A process holder is copied as the selection for its node in the global
					// process tree rather than as a figure copy.
					if(obj instanceof FigProcessHolder){
						DefaultMutableTreeNode node = ((FigProcessHolder)obj).
								getProcessNode(StudioGlobals.getProcessTree());
						vFigCopies.add(getProcessTreeSelection(node));
					} else {
						StudioBaseFig copied = ((StudioBaseFig)obj).copy();
						if(null != copied) vFigCopies.add(new StudioFigSelection(copied));
					}
				}
			}
			sFigSelection = new StudioFigSelection(vFigCopies);
			// Mode 1 is set only on the wrapper built from the list; the single-figure path leaves
			// the mode unchanged.
			sFigSelection.setSelectionMode(1);
			StudioFrameListener.getLocalClipboard().
							setContents(sFigSelection, sFigSelection);
		} else 	if (null != fig && fig instanceof StudioBaseFig) {        	
			sFigSelection = new StudioFigSelection(((StudioBaseFig)fig).copy());

			// The process tree data flavors are created when any of the six static flavors is
			// still null.
			if(null == ProcessTreeSelection.aceFlavor || null == ProcessTreeSelection.operandFlavor ||
					null == ProcessTreeSelection.policyFlavor || null == ProcessTreeSelection.processFlavor ||
					null == ProcessTreeSelection.statusFlavor || null == ProcessTreeSelection.vectorFlavor)
				ProcessTreeSelection.createFlavors();
			
			// A single selected process holder ends the command here, after the flavors exist,
			// without writing to the clipboard or resetting the operation state.
			if(null != fig && fig instanceof com.ralnoro.workflow.studio.drawing.graphics.FigProcessHolder){
				return;
			}

			if(null != sFigSelection) {  //local clipboard holds drawings and process trees
				StudioFrameListener.getLocalClipboard().
								setContents(sFigSelection,sFigSelection);
			} 
		}

		vFigs = null;
		sFigSelection = null;
		StudioCmdGenEdit.CURRENT_OPERATION = StudioCmdGenEdit.NO_OPERATION;

	}

	/**
	 * Reaches the tree adapter's popup action listener, which must be a TreePopupListener for the
	 * cast to succeed.
	 */
	private ProcessTreeSelection getProcessTreeSelection(DefaultMutableTreeNode treeNode){
	return ((TreePopupListener)StudioGlobals.getStudioFrameListener().getTreeAdapter().getPopupActionListener()).
										getProcessTreeSelection(treeNode);
	}

}
