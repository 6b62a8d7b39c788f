/*
 * Sets the line thickness of the selected line figures. When nothing is selected or no drawing is
 * open, it instead offers to make the width the default outline width of process figures. doIt
 * applies the width only to RepaintableLine figures and skips others, then repaints the editor.
 * setDefault asks through a don't-show-again dialog and, on OK, writes the width to
 * ProcessFig.OUTLINE_WIDTH and to the saved graphics configuration.
 */
package com.ralnoro.workflow.studio.drawing.cmd;

import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessFig;
import com.ralnoro.workflow.studio.drawing.graphics.RepaintableLine;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.DontShowAgainDialogAdapter;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.awt.Graphics;
import java.util.Iterator;

import javax.swing.JOptionPane;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.presentation.Fig;

/**
 *	The CmdChangeLineWidth class. This class changes the line width of a diagram fig
 */

public class CmdChangeLineWidth extends Cmd {

	private float newWidth = 0.5f;
	
	public CmdChangeLineWidth( float width ) {
		super ("CmdChangeLineWidth");
		this.newWidth = width;
	}

	public void doIt() {
		DrawingPanel drawingPanel = StudioFrameListener.getCurrentDrawingPanel();
		if (null != drawingPanel ) {
			Editor editor = drawingPanel.getEditor();
			SelectionManager sm = editor.getSelectionManager();
			// Selection size decides the path: any selected figure means apply, even if none of
			// them is a line.
			if (0 != sm.size()) {
				for (Iterator iter = sm.getFigs().iterator(); iter.hasNext(); ) {
					Fig fig = (Fig) iter.next();
					if (fig instanceof RepaintableLine) {
						RepaintableLine rl = (RepaintableLine) fig;
						rl.setLineThickness(this.newWidth);
					}
				}
				Graphics g = editor.getJComponent().getGraphics();
				drawingPanel.getEditor().paint(g);
				
			} else {
				// Control then falls through to the save flag below, so the drawing is marked as
				// changed even though no figure changed.
				setDefault();
			}
			StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
		} else {
			setDefault();
		}
	}

	public void undoIt() {

	}
	
	private void setDefault() {
		String msg = RB.getString("cmdChangeOutlineWidth.message.default.txt");
		String approveTxt = "cmdChangeLineWidth.dialog.approve.txt";
		String cancelTxt =  "cmdChangeLineWidth.dialog.cancel.txt";
		DontShowAgainDialogAdapter adapter = new DontShowAgainDialogAdapter("shouldAskOutlineWidth", msg, true, approveTxt, cancelTxt);
		int result = adapter.showDialog();
		if (result == JOptionPane.OK_OPTION) {
			ProcessFig.OUTLINE_WIDTH = newWidth;
			// The float is saved as its decimal text, so 1.5f is written as "1.5".
			Utils.graphicsConfig.setProperty("PF_OUTLINE_WIDTH", String.valueOf(newWidth));
			Utils.saveGraphicsConfig();
		}
	}
	
}
