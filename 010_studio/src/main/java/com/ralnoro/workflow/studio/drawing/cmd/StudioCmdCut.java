/*
 * Removes the selected figures from a drawing panel and places them on the studio's local
 * clipboard for a later paste. It reads the editor's selection manager and wraps each process
 * holder as a ProcessTreeSelection and each other StudioBaseFig as a StudioFigSelection of its
 * copy. Unlike the copy command, it records the original tree and object on each wrapper, sets
 * paste mode 1 and passes the wrapper to the frame listener's delete. Several figures go to the
 * clipboard as one list wrapper in selection mode 1; a single figure is wrapped alone.
 * StudioCmdGenEdit.CURRENT_OPERATION holds CUT during the run.
 */
package com.ralnoro.workflow.studio.drawing.cmd;

import com.ralnoro.workflow.studio.drawing.base.StudioFigSelection;
import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.graphics.FigProcessHolder;
import com.ralnoro.workflow.studio.drawing.graphics.StudioBaseFig;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.graphics.ProcessTree;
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

public class StudioCmdCut extends Cmd {

	/**
	 * Static frame listener, refreshed from StudioGlobals at the start of every doIt before any
	 * delete call uses it.
	 */
	private static StudioFrameListener sfListener = null;

	private Vector vFigs;
	private DrawingPanel currentDP;

	public StudioCmdCut(Vector selFigs, DrawingPanel dp){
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

		sfListener = StudioGlobals.getStudioFrameListener();

		ProcessTree processTree = StudioGlobals.getProcessTree();
		StudioFigSelection selFig = null;

		StudioCmdGenEdit.CURRENT_OPERATION = StudioCmdGenEdit.CUT;

		SelectionManager sm  = currentDP.getEditor().getSelectionManager();

		Fig fig = null;

		if(sm.getFigs().isEmpty()) return;

		// A multi-selection replaces the constructor's figures; exactly one selected figure goes
		// to fig instead.
		if(sm.getFigs().size() > 1){
			vFigs = new Vector();
			vFigs.addAll(sm.getFigs());
		} else if(1 == sm.getFigs().size()){
			fig = sm.getFigs().get(0);
		}

		// Each wrapper is passed to the frame listener's delete as soon as it is built, before the
		// list reaches the clipboard.
		if(null == fig && null != vFigs && vFigs.size() > 1){
			Vector vFigCopies = new Vector();
			Iterator iter = vFigs.iterator();
			Object obj = null;
			while(iter.hasNext()){
				obj = iter.next();
				if(obj instanceof StudioBaseFig){
					if(obj instanceof FigProcessHolder){
						DefaultMutableTreeNode node = ((FigProcessHolder)obj).
								getProcessNode(StudioGlobals.getProcessTree());
						ProcessTreeSelection treeSel = 
								getProcessTreeSelection(node);
						// Paste mode 1 and the original tree and node are recorded on the wrapper
						// before it is deleted.
						treeSel.setPasteMode(1);
						treeSel.setOriginalSelectedData(sfListener.getTree(), node);
						vFigCopies.add(treeSel);
						sfListener.delete(treeSel);
					} else {
						StudioBaseFig copiedFig = ((StudioBaseFig)obj).copy();
						if(null != copiedFig){
							StudioFigSelection figSel = new StudioFigSelection(copiedFig);
							figSel.setOriginalSelectedData(sfListener.getTree(), obj);
							figSel.setPasteMode(1);
							vFigCopies.add(figSel);
							sfListener.delete(figSel);
						}
					}
				}
			}
			StudioFigSelection multiSel = new StudioFigSelection(vFigCopies);
			multiSel.setSelectionMode(1);
			StudioFrameListener.getLocalClipboard().
							setContents(multiSel, multiSel);
		} else if (null != fig && fig instanceof StudioBaseFig) {        	
			StudioBaseFig copiedFig = ((StudioBaseFig)fig).copy();
			if(null != copiedFig){
				selFig = new StudioFigSelection(copiedFig);
			}
		}

		// A single process holder is not wrapped here: the current clipboard contents are cast to
		// ProcessTreeSelection and reused, and the command stops when the clipboard holds nothing.
		if(null != fig && fig instanceof FigProcessHolder){
			ProcessTreeSelection ptSelect = (ProcessTreeSelection)
									StudioFrameListener.getLocalClipboard().getContents(this);
			if(null == ptSelect) return;
			DefaultMutableTreeNode treeNode = ((FigProcessHolder)fig).getProcessNode(processTree);
			ptSelect.setPasteMode(1);
			ptSelect.setOriginalSelectedData(sfListener.getTree(), treeNode);

			sfListener.delete(ptSelect);

			return;
		}
		// For any other single figure, the copy goes on the clipboard before the delete, with the
		// same paste mode and original data as in the list path.
		if(null != selFig){
			selFig.setOriginalSelectedData(sfListener.getTree(), fig);
			selFig.setPasteMode(1);
			StudioFrameListener.getLocalClipboard().setContents(selFig,selFig);
			sfListener.delete(selFig);
		}

		StudioCmdGenEdit.CURRENT_OPERATION = StudioCmdGenEdit.NO_OPERATION;

	}

	/**
	 * Reaches the tree adapter's popup action listener, which must be a TreePopupListener for the
	 * cast to succeed.
	 */
	private ProcessTreeSelection getProcessTreeSelection
										(DefaultMutableTreeNode treeNode){
		return ((TreePopupListener)StudioGlobals.getStudioFrameListener().getTreeAdapter().getPopupActionListener()).
										getProcessTreeSelection(treeNode);
	}

}
