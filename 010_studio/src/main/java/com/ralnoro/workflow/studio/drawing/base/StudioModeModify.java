package com.ralnoro.workflow.studio.drawing.base;

import java.awt.event.MouseEvent;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.ModeModify;

import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

/**
 * Moves or reshapes the selected figures; entered from StudioModeSelect. While the hand tool
 * pans the drawing, mouse drags are left to it.
 */
public class StudioModeModify extends ModeModify {

	public StudioModeModify(Editor editor) {
		super(editor);
	}

	public void mouseDragged(MouseEvent me) {
		// Skipping super while panning keeps the drag from also moving the selection as the hand
		// tool scrolls.
		if (StudioModeDragScroll._isInPanningMode) {
			return;
		}
		super.mouseDragged(me);
	}

	public void mouseReleased(MouseEvent me) {
		// a drag that moved or reshaped the selection changes the drawing; a plain click does not
		if (null != _lastPoint && !_lastPoint.equals(_anchor)) {
			// Marks the current drawing as needing a save.
			StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
		}
		super.mouseReleased(me);
	}
}
