package com.ralnoro.workflow.studio.drawing.graphics;

/**
 * A text that is drawn along the path of a line, for example the status shown on a connection.
 * It is placed on the line as a path item of the line's FigEdge.
 */
public class StudioTextPathItem extends StudioFigText {

	/**
	 * @param x the LHS
	 * @param y the top
	 * @param w the width
	 * @param h the height
	 */
	public StudioTextPathItem(int x, int y, int w, int h) {
		// Passes null for the last two StudioFigText arguments.
		super(x, y, w, h, null, null);
	}
}
