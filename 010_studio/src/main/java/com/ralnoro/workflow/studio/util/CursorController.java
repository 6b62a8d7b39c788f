package com.ralnoro.workflow.studio.util;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Wraps action listeners so that a component shows the wait cursor while they run.
 */
public final class CursorController {

	/**
	 * Only static use is allowed.
	 */
	private CursorController() {
	}

	/**
	 * @param component the component (usually a window) that shows the wait cursor
	 * @param listener the listener doing the work
	 * @return a listener that runs the given one with the wait cursor shown, and restores the
	 *         cursor afterwards, also when the listener fails
	 */
	public static ActionListener createListener(final Component component, final ActionListener listener) {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The previous cursor is restored rather than the default one, so a custom cursor
				// comes back.
				Cursor old = component.getCursor();
				component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try {
					// The listener runs on the calling thread, so the wait cursor shows only for
					// its duration.
					listener.actionPerformed(e);
				} finally {
					component.setCursor(old);
				}
			}
		};
	}
}
