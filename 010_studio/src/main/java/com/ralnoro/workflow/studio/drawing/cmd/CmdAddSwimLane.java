/*
 * Creates a swim lane figure, or takes one already built, and places it in the current editor's
 * diagram. doIt gives the figure a fresh id from UniqueId and registers it with SwimLaneManager
 * under that id. It then adds the figure to the editor and sends it behind the other figures of
 * the active layer. Last, it marks the current drawing as needing a save when a studio frame
 * listener is set.
 */
package com.ralnoro.workflow.studio.drawing.cmd;

import com.ralnoro.workflow.studio.drawing.base.StudioGlobals;
import com.ralnoro.workflow.studio.drawing.graphics.SwimLaneFig;
import com.ralnoro.workflow.studio.drawing.util.SwimLaneManager;
import com.ralnoro.workflow.studio.listeners.StudioFrameListener;
import com.ralnoro.workflow.util.UniqueId;

import org.tigris.gef.base.Cmd;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;

/**
 *	The CmdAddSwimLane class. This class creates a swim lane fig and adds it to the 
 *	diagram.
 */

public class CmdAddSwimLane extends Cmd {

	private int x;
	private int y;
	private int width;
	private int hieght;
	private String name;
	/**
	 * Set directly by the second constructor; otherwise doIt builds it on first run from the
	 * stored position, size and name.
	 */
	private SwimLaneFig swimLane;
	
	public CmdAddSwimLane(int x, int y, int width, int hieght, String name) {
		
		super("SwimLane");
		this.x = x;
		this.y = y;
		this.width = width;
		this.hieght = hieght;
		this.name = name;
	}
	
	public CmdAddSwimLane(SwimLaneFig swimLane) {

		super("SwimLane");
		this.swimLane = swimLane;
		
	}
	
	public void doIt() {
		
		Editor ce = Globals.curEditor();
		ce.getLayerManager().findLayerNamed("Grid");

		if (null == this.swimLane) {
			this.swimLane = new SwimLaneFig(x, y, width, hieght, name, true, false);
		}
		// A new id is assigned on every run, even for a figure passed in, so any earlier id is
		// replaced before registration.
		this.swimLane.setSwimLaneId(UniqueId.getId());
		SwimLaneManager.add(this.swimLane.getSwimLaneId(), this.swimLane);
		ce.add(this.swimLane);
		// Sending to back keeps figures already on the active layer drawn on top of the lane.
		ce.getLayerManager().getActiveLayer().sendToBack(this.swimLane);
		if (null != StudioGlobals.getStudioFrameListener()) {
			StudioFrameListener.getCurrentDrawingPanel().setShouldSave(true);
		}
	}
	
	public void undoIt(){}

}
