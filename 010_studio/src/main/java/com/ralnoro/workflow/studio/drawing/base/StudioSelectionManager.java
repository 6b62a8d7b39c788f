package com.ralnoro.workflow.studio.drawing.base;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.SelectionManager;

/**
 * The selection manager of the studio's editors.
 */
public class StudioSelectionManager extends SelectionManager {

	/**
	 * Passes the editor to GEF's SelectionManager and adds no behaviour.
	 */
	public StudioSelectionManager(Editor editor) {
		super(editor);
	}
}
