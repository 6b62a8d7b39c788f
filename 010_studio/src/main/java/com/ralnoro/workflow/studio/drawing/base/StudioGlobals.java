/*
 * Holds studio-wide static state on top of GEF's Globals: the shared frame listener and the
 * current mode. StudioEditor reads mode() when the mouse enters and when a mode finishes, so a
 * StudioModeSelect is created lazily if no mode has been set.
 */
package com.ralnoro.workflow.studio.drawing.base;

import com.ralnoro.workflow.studio.graphics.ProcessTree;
import com.ralnoro.workflow.studio.graphics.StudioFrame;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import org.tigris.gef.base.FigModifyingMode;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.Mode;

/**
 * GEF Globals customization
 */
public class StudioGlobals extends Globals {

	private StudioGlobals() {
	}

	/**
	 * Listener of the studio frame, shared application-wide.
	 */
	private static StudioFrameListener studioFrameListener;

	public static void setStudioFrameListener(StudioFrameListener sfl) {
		studioFrameListener = sfl;
	}

	public static StudioFrameListener getStudioFrameListener() {
		return studioFrameListener;
	}

	public static ProcessTree getProcessTree() {
		// Throws ClassCastException unless the current editor is a StudioEditor, and
		// NullPointerException if it has no process mediator.
		return ((StudioEditor) _curEditor).getProcessMediator().getDrawingMediator().getProcessTree();
	}

	public static StudioFrame getStudioFrame() {
		return StudioFrameListener.getFrame();
	}

	/**
	 * Supplies a StudioModeSelect as the default mode, bound to the current editor.
	 */
	protected static Mode defaultMode() {
		// The new mode is bound to whichever editor is current when it is created.
		Mode defaultMode = new StudioModeSelect();
		if (defaultMode instanceof FigModifyingMode)
			((FigModifyingMode) defaultMode).setEditor(Globals.curEditor());
		return defaultMode;
	}

	public static Mode mode() {
		// Created only once and cached in _mode, so later calls return that same instance until
		// _mode is replaced.
		if (null == _mode)
			_mode = defaultMode();
		return _mode;
	}
}
