/*
 * Applies a combined bold, italic and underline setting to the selected figures. When nothing is
 * selected or no drawing is open, it instead offers to make the setting the default for new
 * process figures. The style arrives as one bit mask. doIt decodes the mask into three separate
 * flags on each selected RepaintableFig, then repaints the editor and flags the drawing for
 * saving. setDefault stores the undecoded mask in the graphics configuration and on ProcessFig
 * when the dialog returns OK.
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
 *	The CmdChangeFontStyle class. This class sets bold, italic and underline on text in a diagram
 */

public class CmdChangeFontStyle extends Cmd {

	private int newFontStyle = java.awt.Font.PLAIN;
	
	public CmdChangeFontStyle( int fontStyle ) {
		super ("cmdChangeFontStyle");
		this.newFontStyle = fontStyle;
	}

	public void undoIt() {

	}

	public void doIt() {
		DrawingPanel drawingPanel = StudioFrameListener.getCurrentDrawingPanel();
		if (null == drawingPanel) {
			setDefault();
			return;
		}
		SelectionManager sm = drawingPanel.getEditor().getSelectionManager();
		Vector v_selectedFigs = sm.getFigs();
		if (v_selectedFigs.isEmpty()) {
			setDefault();
		} else {
			for (Iterator iter = v_selectedFigs.iterator(); iter.hasNext(); ) {
				Fig fig = (Fig) iter.next();
				if (fig instanceof RepaintableFig) {
					// Every flag is set to true or false, so earlier styling is replaced, not
					// added to. A mask of 5 gives 5&1 = 1 (bold on), 5&2 = 0 (italic off) and 5&4
					// = 4 (underline on).
					RepaintableFig repFig = (RepaintableFig) fig;
					// style bits: 1 = bold, 2 = italic, 4 = underline
					repFig.setTextBoldened(RepaintableFig.INT_BOLD == (RepaintableFig.INT_BOLD & this.newFontStyle));
					repFig.setTextItalicized(RepaintableFig.INT_ITALIC == (RepaintableFig.INT_ITALIC & this.newFontStyle));
					repFig.setTextUnderlined(RepaintableFig.INT_UNDERLINE == (RepaintableFig.INT_UNDERLINE & this.newFontStyle));
				}
			}
			Graphics g = drawingPanel.getEditor().getJComponent().getGraphics();
			drawingPanel.getEditor().paint(g);
			StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
		}
	}


	private void setDefault() {
		String msg = RB.getString("cmdChangeFontStyle.message.default.txt");
		String approveTxt = "cmdChangeFontStyle.dialog.approve.txt";
		String cancelTxt =  "cmdChangeFontStyle.dialog.cancel.txt";
		DontShowAgainDialogAdapter adapter = new DontShowAgainDialogAdapter("shouldAskChangeDefaultFontStyle", msg, true, approveTxt, cancelTxt);
		int result = adapter.showDialog();
		if (result == JOptionPane.OK_OPTION) {
			// The whole mask is saved as one number, so bold plus italic is saved as "3".
			Utils.graphicsConfig.setProperty("processFig.text.defaultStyle", String.valueOf(this.newFontStyle));
			Utils.saveGraphicsConfig();
			ProcessFig.setDefaultFontStyle(this.newFontStyle);
		}
	}
}
