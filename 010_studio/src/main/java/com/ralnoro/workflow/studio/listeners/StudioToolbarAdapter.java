/*
 * Runs the GEF command registered for whichever toolbar button fired, using a button-to-command
 * map that callers fill through getButtonCommandsMap. After a studio command runs, its "className"
 * or "desiredModeClass" argument decides whether panning ends. Any class other than the
 * drag-scroll mode clears the static panning flag and pops a drag-scroll mode off the current
 * editor. getButtonForClass does the reverse lookup, from such a class back to its button.
 */
package com.ralnoro.workflow.studio.listeners;

import com.ralnoro.workflow.studio.drawing.base.StudioModeDragScroll;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmd;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdCreateNode;
import com.ralnoro.workflow.studio.drawing.cmd.StudioCmdSetMode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.base.FigModifyingMode;
import org.tigris.gef.base.Globals;

public class StudioToolbarAdapter implements ActionListener {

	public static final String CMD_SELECT = "select";

	public static final String CMD_HAND = "hand";

	public static final String CMD_ACTIVITY = "activity";

	public static final String CMD_CONNECTION = "connection";

	public static final String CMD_LOGIC = "logic";

	public static final String CMD_SWIMLANE = "swimlane";

	public static final String CMD_NOTES = "notes";

	public static final String CMD_JOINBAR = "joinbar";

	public static final String CMD_DECISION = "decision";

	public static final String CMD_TIMER = "timer";

	public static final String CMD_STOPNODE = "stopNode";

	/**
	 * Keys must be AbstractButton and values Cmd: actionPerformed casts values to Cmd and
	 * getButtonForClass casts keys to AbstractButton.
	 */
	private HashMap buttonCommands = new HashMap();

	private AbstractButton defaultButton;
	

	public void actionPerformed(ActionEvent e) {
		Object eventSource = e.getSource();
		// check if button known in mapping
		Set buttons = buttonCommands.keySet();
		// Events from buttons not in the map are ignored.
		if (buttons.contains(eventSource)) {
			// find command
			Cmd cmd = (Cmd) buttonCommands.get(eventSource);
			cmd.doIt();

			if (cmd instanceof StudioCmd) {
				Object value = ((StudioCmd) cmd).getArgValue("className");
				// Node tools keep their class under "className", mode tools under "desiredModeClass".
				if (null == value) {
					value = ((StudioCmd) cmd).getArgValue("desiredModeClass");
				}
				// we've found a cmd that is not the pan mode,
				//  so we'll disable it
				if (null != value && !value.equals(StudioModeDragScroll.class)) {
					// A command with neither argument, or one naming the drag-scroll mode itself,
					// leaves panning as it is.
					StudioModeDragScroll._isInPanningMode = false;
					FigModifyingMode mode = Globals.curEditor()
							.getModeManager().top();
					// Only the top mode is checked, so a drag-scroll mode deeper in the stack
					// stays.
					if (mode instanceof StudioModeDragScroll) {
						Globals.curEditor().getModeManager().pop();
					}
				}
			}

		}
	}

	/**
	 * Returns the button commands map
	 */
	public Map getButtonCommandsMap() {
		return buttonCommands;
	}

	/**
	 * Walks the map in HashMap order and returns the first button whose create-node "className" or
	 * set-mode "desiredModeClass" equals actionType, or null. Other StudioCmd types never match,
	 * and with duplicate matches any one may win.
	 */
	public AbstractButton getButtonForClass(Object actionType) {
		AbstractButton result = null;
		Cmd cmd = null;
		Iterator iter = buttonCommands.keySet().iterator();
		while (iter.hasNext()) {
			AbstractButton btn = (AbstractButton) iter.next();
			cmd = (Cmd) buttonCommands.get(btn);
			if (null != cmd && cmd instanceof StudioCmd) {
				Object value = null;
				if (cmd instanceof StudioCmdCreateNode) {
					value = ((StudioCmd) cmd).getArgValue("className");
				}
				else if (cmd instanceof StudioCmdSetMode) {
					value = ((StudioCmd) cmd).getArgValue("desiredModeClass");
				}
				if (null != value && value.equals(actionType)) {
					result = btn;
					break;
				}
			}
		}
		return result;
	}

	public void setDefaultButton(AbstractButton button) {
		defaultButton = button;
	}

	public AbstractButton getDefaultButton() {
		return defaultButton;
	}

}
