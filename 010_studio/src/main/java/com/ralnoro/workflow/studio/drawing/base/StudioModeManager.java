package com.ralnoro.workflow.studio.drawing.base;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.ModeManager;

/**
 * The mode manager of the studio's editors.
 */
public class StudioModeManager extends ModeManager {

	/**
	 * Passes the editor to GEF's ModeManager and adds no behaviour.
	 */
	public StudioModeManager(Editor editor) {
		super(editor);
	}
}
