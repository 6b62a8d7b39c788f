/*
 * Sets the font size of the selected figures. When nothing is selected or no drawing is open, it
 * instead offers to make the size the default for new process figures. doIt calls setFontSize on
 * each selected RepaintableFig and ignores other figures, then repaints the editor and flags the
 * drawing for saving. setDefault asks through a don't-show-again dialog and, only on OK, stores
 * the size under processFig.text.defaultSize and passes it to ProcessFig.
 */
package com.ralnoro.workflow.studio.drawing.cmd;

import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessFig;
import com.ralnoro.workflow.studio.drawing.graphics.RepaintableFig;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.DontShowAgainDialogAdapter;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.awt.Graphics;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.presentation.Fig;

/**
 *	The CmdChangeFontSize class. This class changes the font size of text in a diagram.
 */

public class CmdChangeFontSize extends Cmd {

	private int newFontSize = 11;

	public CmdChangeFontSize( int fontSize ) {
		super ("cmdChangeFontSize");
		this.newFontSize = fontSize;
	}

	
	public void doIt() {
		DrawingPanel drawingPanel = StudioFrameListener.getCurrentDrawingPanel();
		if (null == drawingPanel) {
			setDefault();
			return;
		}
		SelectionManager sm = drawingPanel.getEditor().getSelectionManager();
		Vector v_selectedFigs = sm.getFigs();
		// With nothing selected the size is offered as a default rather than applied to any
		// figure.
		if (v_selectedFigs.isEmpty()) {
			setDefault();
		} else {
			for (Iterator iter = v_selectedFigs.iterator(); iter.hasNext(); ) {
				Fig fig = (Fig) iter.next();
				if (fig instanceof RepaintableFig) {
					RepaintableFig repFig = (RepaintableFig) fig;
					repFig.setFontSize(this.newFontSize);
				}
			}
			Graphics g = drawingPanel.getEditor().getJComponent().getGraphics();
			drawingPanel.getEditor().paint(g);
			StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
		}
	}

	public void undoIt() {

	}
	
	
	private void setDefault() {
		String msg = RB.getString("cmdChangeFontSize.message.default.txt");
		String approveTxt = "cmdChangeFontSize.dialog.approve.txt";
		String cancelTxt =  "cmdChangeFontSize.dialog.cancel.txt";
		DontShowAgainDialogAdapter adapter = new DontShowAgainDialogAdapter("shouldAskChangeDefaultFontSize", msg, true, approveTxt, cancelTxt);
		int result = adapter.showDialog();
		if (result == JOptionPane.OK_OPTION) {
			// The size is stored as its decimal text, so 14 is saved as "14".
			Utils.graphicsConfig.setProperty("processFig.text.defaultSize", String.valueOf(this.newFontSize));
			Utils.saveGraphicsConfig();
			ProcessFig.setDefaultFontSize(this.newFontSize);
		}
	}
}
