/*
 * Turns action commands from the looks component into frame actions and drawing commands. The
 * adapter builds its own GraphicLooksPanel and passes itself in, so that panel's events come back
 * to actionPerformed. Change commands read the new value from the panel when the event arrives.
 * Mode switches return early if the panel is already in the requested mode. Otherwise they hide
 * the component, switch its mode, show it again and refresh the view menu.
 */
package com.ralnoro.workflow.studio.graphics;

import com.ralnoro.workflow.studio.drawing.cmd.CmdChangeFontFamily;
import com.ralnoro.workflow.studio.drawing.cmd.CmdChangeFontSize;
import com.ralnoro.workflow.studio.drawing.cmd.CmdChangeFontStyle;
import com.ralnoro.workflow.studio.drawing.cmd.CmdChangeImageIcon;
import com.ralnoro.workflow.studio.drawing.cmd.CmdChangeLineWidth;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This adapter creates the {@link GraphicLooksPanel} and listens to its ActionEvents, running the matching drawing commands and
 * updating the studio frame.
 */
public class GraphicLooksComponentAdapter implements ActionListener {
	/**
	 * The panel is created when the adapter is constructed, and getComponent always returns this
	 * same instance.
	 */
	private GraphicLooksComponent myPanel = new GraphicLooksPanel(this);

	public static final String KEY_SWITCH_TO_PANEL = "switchToPanelMode";
	/**
	 * GradientFilledTitleBar also sends this command from its toolbar button.
	 */
	public static final String KEY_SWITCH_TO_TOOLBAR = "switchToToolbarMode";
	
	public void actionPerformed(ActionEvent actionEvt) {
		// The command must not be null because equals is called on it. A command that matches no
		// branch does nothing.
		String cmd = actionEvt.getActionCommand();
		
		if (cmd.equals("hide")) {
			StudioFrameListener.getFrame().hideGraphicLooksComponent();
			StudioFrameListener.getFrame().updateViewMenu();
		}else if (cmd.equals("show")) {
			StudioFrameListener.getFrame().showGraphicLooksComponent();
			StudioFrameListener.getFrame().updateViewMenu();
		} else if (cmd.equals("selectImage")) {
			new CmdChangeImageIcon(CmdChangeImageIcon.CHANGE_IMAGE).doIt();
		} else if (cmd.equals("removeImage")) {
			new CmdChangeImageIcon(CmdChangeImageIcon.REMOVE_IMAGE).doIt();
		} else if (cmd.equals("changeLineWidth")) {
			// The value comes from the panel, so the panel must already hold the new width when it
			// fires this command.
			float newLineWidth = myPanel.getLineWidth();
			new CmdChangeLineWidth(newLineWidth).doIt();
		} else if (cmd.equals("changeFontFamily")) {
			String newFontName = myPanel.getFontName();
			// If the panel reports no font name, the command falls back to "Dialog".
			new CmdChangeFontFamily(null==newFontName?"Dialog":newFontName).doIt();
		} else if (cmd.equals("changeFontSize")) {
			int newFontSize = myPanel.getFontSize();
			new CmdChangeFontSize(newFontSize).doIt();
		} else if (cmd.equals("changeFontStyle")) {
			int newFontStyle = myPanel.getFontStyle();
			new CmdChangeFontStyle(newFontStyle).doIt();
		}else if (cmd.equals(KEY_SWITCH_TO_PANEL)) {
			if(myPanel.getCurrentMode()==GraphicLooksComponent.MODE_PANEL) return; //already in panel mode
			// The component is hidden before its mode changes and shown again only afterwards.
			StudioFrameListener.getFrame().setGraphicLooksPanelVisible(false);
			
			myPanel.switchMode(GraphicLooksComponent.MODE_PANEL);
			
			StudioFrameListener.getFrame().setGraphicLooksPanelVisible(true, true);
			
			StudioFrameListener.getFrame().updateViewMenu();
		}else if (cmd.equals(KEY_SWITCH_TO_TOOLBAR)) {
			if(myPanel.getCurrentMode()==GraphicLooksComponent.MODE_TOOLBAR) return; //already in toolbar mode
			StudioFrameListener.getFrame().setGraphicLooksPanelVisible(false);
			
			myPanel.switchMode(GraphicLooksComponent.MODE_TOOLBAR);
			
			StudioFrameListener.getFrame().setGraphicLooksPanelVisible(true, true);
			
			StudioFrameListener.getFrame().updateViewMenu();
		}
	}
	
	public GraphicLooksComponent getComponent(){
		return myPanel;
	}
}
