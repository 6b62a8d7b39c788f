/*
 * Applies a chosen color to one part of the selected figures. When nothing is selected or no
 * drawing is open, it instead offers to make the color the default for new process figures. doIt
 * walks the selection: a RepaintableFig takes the color on its fill, outline or text according to
 * figPart, and a RepaintableLine takes it as line color. It then repaints the editor and marks the
 * drawing as needing a save. setDefault asks through a don't-show-again dialog and, on OK, writes
 * the color into a static field on ProcessFig and into the saved graphics configuration.
 */
package com.ralnoro.workflow.studio.drawing.cmd;

import com.ralnoro.workflow.studio.Utils;
import com.ralnoro.workflow.studio.drawing.graphics.ProcessFig;
import com.ralnoro.workflow.studio.drawing.graphics.RepaintableFig;
import com.ralnoro.workflow.studio.drawing.graphics.RepaintableLine;
import com.ralnoro.workflow.studio.graphics.DrawingPanel;
import com.ralnoro.workflow.studio.i18n.RB;
import com.ralnoro.workflow.studio.listeners.DontShowAgainDialogAdapter;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.presentation.Fig;

/**
 *	This class is responsible for changing the colors of Figs.
 */
public class CmdChangeFigColor extends Cmd {
	
	/**
	 * Part codes that choose which color is changed; the constructor reduces its argument modulo 3
	 * toward this range.
	 */
	public static final int FILL_COLOR = 0;
	public static final int OUTLINE_COLOR = 1;
	public static final int TEXT_COLOR = 2; 
	
	private int figPart = FILL_COLOR;
	private Color newColor;
	
	public CmdChangeFigColor( int part, Color aColor ) {
		super ("CmdChangeFigColor");
		// Java's remainder keeps the sign, so 4 becomes 1 (outline) but -1 stays -1. A value of -1
		// matches no part: RepaintableFigs are left unchanged and setDefault shows no dialog.
		this.figPart = part % 3;
		this.newColor = aColor;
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
					RepaintableFig rf = (RepaintableFig) fig;
					switch (this.figPart) {
						case FILL_COLOR:
							rf.setFillColor(newColor);
							break;
						case OUTLINE_COLOR:
							rf.setLineColor(newColor);
							break;
						case TEXT_COLOR:
							rf.setTextColor(newColor);
							break;
						default:
					}
				} else if (fig instanceof RepaintableLine) {
					RepaintableLine rl = (RepaintableLine) fig;
					rl.setLineColor(newColor);
				}
			}
			// Paints with the component's current Graphics so the new colors show at once.
			Graphics g = drawingPanel.getEditor().getJComponent().getGraphics();
			drawingPanel.getEditor().paint(g);
			StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
		}
	}

	public void undoIt() {

	}
	
	
	/**
	 * Each part maps to its own message fragment and its own don't-show-again key, so the question
	 * can be silenced for one part without the others.
	 */
	private void setDefault() {
		String strPart = null;
		String key = null;
		if (this.figPart == FILL_COLOR) {
			strPart = RB.getString("cmdChangeFigColor.message.part.fill.txt");
			key = "shouldAskFillColor";
		} else if (this.figPart == OUTLINE_COLOR) {
			strPart = RB.getString("cmdChangeFigColor.message.part.outline.txt");
			key = "shouldAskOutlineColor";
		} else if (this.figPart == TEXT_COLOR) {
			strPart = RB.getString("cmdChangeFigColor.message.part.text.txt");
			key = "shouldAskTextColor";
		}
		if (null != key) {
			String msg = RB.formatString("cmdChangeFigColor.message.default.fmt", strPart);
			String approveTxt = "cmdChangeFigColor.dialog.approve.txt";
			String cancelTxt =  "cmdChangeFigColor.dialog.cancel.txt";
			DontShowAgainDialogAdapter adapter = new DontShowAgainDialogAdapter(key, msg, true, approveTxt, cancelTxt);
			int result = adapter.showDialog();
			// Only OK changes the defaults. The ProcessFig static applies to figures created
			// afterwards, and the PF_ key written through saveGraphicsConfig keeps the color in
			// the graphics configuration.
			if (result == JOptionPane.OK_OPTION) {
				String keyForSaving = null;
				if (this.figPart == FILL_COLOR) {
					ProcessFig.FILL_COLOR = newColor;
					keyForSaving = "PF_FILLCOLOR";
				} else if (this.figPart == OUTLINE_COLOR) {
					ProcessFig.OUTLINE_COLOR = newColor;
					keyForSaving = "PF_OUTLINECOLOR";
				} else if (this.figPart == TEXT_COLOR) {
					ProcessFig.TEXT_COLOR = newColor;
					keyForSaving = "PF_TEXTCOLOR";
				}
				if (null  != keyForSaving) {
					Utils.graphicsConfig.setProperty(keyForSaving, Utils.makeStringFromColor(newColor));
					Utils.saveGraphicsConfig();
				}
			}
		}
	}
}
