package com.ralnoro.workflow.studio.drawing.base;

import java.awt.event.MouseEvent;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.ModeModify;

/**
 * Moves or reshapes the selected figures; entered from StudioModeSelect. While the hand tool
 * pans the drawing, mouse drags are left to it.
 */
public class StudioModeModify extends ModeModify {

	public StudioModeModify(Editor editor) {
		super(editor);
	}

	public void mouseDragged(MouseEvent me) {
		if (StudioModeDragScroll._isInPanningMode) {
			return;
		}
		super.mouseDragged(me);
	}
}
