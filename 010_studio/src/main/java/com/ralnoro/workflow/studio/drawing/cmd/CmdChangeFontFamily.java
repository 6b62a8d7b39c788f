/*
 * Sets the font family of the selected figures. When nothing is selected or no drawing is open, it
 * instead offers to make the family the default for new process figures. doIt changes the font
 * name on each selected RepaintableFig and skips other figures, then repaints the editor and marks
 * the drawing as needing a save. setDefault shows a don't-show-again dialog and, on OK, stores the
 * family under processFig.text.defaultFont in the graphics configuration and hands it to
 * ProcessFig.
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
 *	The CmdChangeFontFamily class. This class changes the font family of text in a diagram
 * 
 */

public class CmdChangeFontFamily extends Cmd {

	private String newFontFamily;
	
	public CmdChangeFontFamily( String fontFamily ) {
		super ("CmdChangeFontFamily");
		this.newFontFamily = fontFamily;
	}


	public void doIt() {
		DrawingPanel drawingPanel = StudioFrameListener.getCurrentDrawingPanel();
		if (null == drawingPanel) {
			setDefault();
			return;
		}
		SelectionManager sm = drawingPanel.getEditor().getSelectionManager();
		Vector v_selectedFigs = sm.getFigs();
		// An empty selection is treated like a missing drawing: the family becomes a candidate
		// default instead of being applied.
		if (v_selectedFigs.isEmpty()) {
			setDefault();
		} else {
			for (Iterator iter = v_selectedFigs.iterator(); iter.hasNext(); ) {
				Fig fig = (Fig) iter.next();
				if (fig instanceof RepaintableFig) {
					RepaintableFig repFig = (RepaintableFig) fig;
					repFig.setFontName(this.newFontFamily);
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
		String msg = RB.getString("cmdChangeFontFamily.message.default.txt");
		String approveTxt = "cmdChangeFontFamily.dialog.approve.txt";
		String cancelTxt =  "cmdChangeFontFamily.dialog.cancel.txt";
		DontShowAgainDialogAdapter adapter = new DontShowAgainDialogAdapter("shouldAskChangeDefaultFont", msg, true, approveTxt, cancelTxt);
		int result = adapter.showDialog();
		// The configuration is saved before ProcessFig is updated; any result other than OK leaves
		// both untouched.
		if (result == JOptionPane.OK_OPTION) {
			Utils.graphicsConfig.setProperty("processFig.text.defaultFont", this.newFontFamily);
			Utils.saveGraphicsConfig();
			ProcessFig.setDefaultFontFamily(this.newFontFamily);
		}
	}
}
